/*
 * Shows a tip screen before Wi-Fi setup and decides which setup screen to open next. onCreate
 * reads wifiType and deviceType from the intent and runs one Wi-Fi scan. Pressing next goes on at
 * once if a scan has already found an SSID containing "Temtop_". Otherwise a background loop
 * repeats the scan on the UI thread until such an SSID shows up or 300 rounds pass. doNext then
 * opens the ESP, AP-link or smart-link setup screen, and a successful result from it is passed
 * back to this screen's caller.
 */
package com.priteren.environment.en.add;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.environment.en.R;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.configwifi.EspConfigActivity;
import com.priteren.environment.en.configwifi.SmartAPLinkConfigActivity;
import com.priteren.environment.en.configwifi.SmartLinkConfigActivity;
import com.priteren.environment.en.util.IntentUtil;

import java.util.List;

import unnamed.ContextColors;

public class AddDeviceTipActivity extends BaseActivity{

    @BindView(R.id.tv_title) public TextView tv_title;
    @BindView(R.id.tv_back) public TextView tv_back;
    @BindView(R.id.tv_wifi_tip) public TextView tv_wifi_tip;

    public int wifiType, deviceType;
    public static final int REQUEST_CODE_CONFIG_WIFI = 2;
    public WifiManager wifiManager;
    /**
     * Set by scanWifiInfo on the UI thread and read by the polling thread; nothing here sets it
     * back to false, so once a match is seen it stays true.
     */
    public boolean containAP = false;
    /**
     * Counts polling rounds and is reset to zero each time next is pressed.
     */
    public int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_tip);
        ButterKnife.bind(this);
        wifiType = getIntent().getIntExtra("wifiType", 0);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // With wifiType 1 the Wi-Fi tip text is hidden.
        if(wifiType == 1){
            tv_wifi_tip.setVisibility(View.GONE);
        }
        initDataAndViews();

        // Must be assigned before scanWifiInfo runs, because that method uses it directly.
        wifiManager = (WifiManager)mInstance.getSystemService(Context.WIFI_SERVICE);
        scanWifiInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_CODE_CONFIG_WIFI whose extras hold "result" true is
        // passed on; any other reply leaves this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CONFIG_WIFI) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    boolean result = bundle.getBoolean("result");
                    if (result) {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putBoolean("result", true);
                        intent.putExtras(b);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initDataAndViews() {
        String title = ContextColors.getString(mInstance, R.string.title_add_device);
        setTitle(tv_title, title, tv_back);
    }

    @OnClick(value = R.id.acb_next)
    public void onClick(View w){
        switch (w.getId()){
            case R.id.acb_next:
                if (!containAP) {//还未扫描到设备的AP,最多重复扫描300次
                    count = 0;
                    showLoadingDialog();
                    // Each round posts a scan to the UI thread and then sleeps 10 ms. If no match
                    // appears, the loop runs 300 rounds, about 300 × 10 ms = 3 s plus scheduling
                    // delay.
                    new Thread(new  Runnable(){
                        @Override
                        public void run() {
                            while (!containAP && count < 300) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        scanWifiInfo();
                                    }
                                });
                                try {
                                    count++;
                                    // count rises before the sleep, so an interrupted sleep still
                                    // moves the loop toward its limit.
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Back on the UI thread, the dialog closes and doNext chooses the
                            // screen from whatever containAP holds at that moment.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    doNext();
                                }
                            });
                        }
                    }).start();

                }else{//已扫描到设备的AP
                    doNext();
                }
                break;
        }
    }

    /**
     * Starts the chosen setup screen with REQUEST_CODE_CONFIG_WIFI, so its reply reaches
     * onActivityResult.
     */
    private void doNext(){
        if(wifiType == 3){//esp配网,可直接到配网页面
            IntentUtil.startActivity(mInstance, EspConfigActivity.class, true, REQUEST_CODE_CONFIG_WIFI);
        }else {
            if(!containAP){//未扫描到设备的AP
                IntentUtil.startActivity(mInstance, SmartLinkConfigActivity.class, true, REQUEST_CODE_CONFIG_WIFI);
            }else{//已扫描到设备的AP
                IntentUtil.startActivity(mInstance, SmartAPLinkConfigActivity.class, true, REQUEST_CODE_CONFIG_WIFI);
            }
        }
    }

    /**
     * Turns Wi-Fi on, asks for a new scan and checks the latest results the manager holds.
     * startScan does not wait, so the results read here may come from an earlier scan.
     */
    private void scanWifiInfo(){
        wifiManager.setWifiEnabled(true);
        wifiManager.startScan();

        List<ScanResult> scanResults = wifiManager.getScanResults();
        //得到扫描结果
        for (ScanResult scanResult : scanResults) {
            String ssid = scanResult.SSID;
            // The text can appear anywhere in the SSID, so "Temtop_01" matches; null or empty
            // SSIDs are skipped.
            if(!TextUtils.isEmpty(ssid) && ssid.contains("Temtop_")){
                containAP = true;
            }
        }
    }
}
