/*
 * Lets the user pick how to add a device: by scanning a QR code, by a Bluetooth scan, or by typing
 * it in by hand. hasHost and addedGuidList come from the starting intent and are passed on to the
 * Bluetooth screen. A scanned code is parsed into a QrCodeBean, and if that works its guid is sent
 * to AddDeviceActivity. Each add path is started with REQUEST_CODE_CONFIG_WIFI, and a successful
 * result on that code closes this screen.
 */
package com.priteren.environment.en.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.model.QrCodeBean;
import com.priteren.environment.en.util.IntentUtil;
import com.priteren.zxing.activity.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ContextColors;

public class AddDeviceTypeActivity extends BaseActivity{

    @BindView(R.id.tv_title) public TextView tv_title;
    @BindView(R.id.tv_back) public TextView tv_back;
    @BindView(R.id.iv_right) public ImageView iv_right;
    @BindView(R.id.tv_ble) public TextView tv_ble;
    @BindView(R.id.tv_manual) public TextView tv_manual;

    public boolean hasHost;
    public static final int REQUEST_CODE_QRCODE = 1, REQUEST_CODE_CONFIG_WIFI = 2;
    public QrCodeBean mTempQrCodeBean;//临时扫描出来的二维码对象
    public List<String> addedGuidList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_type);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        hasHost = intent.getBooleanExtra("hasHost", false);
        // Replaces the empty list set at declaration; if the intent has no such extra, this
        // becomes null.
        addedGuidList = intent.getStringArrayListExtra("addedGuidList");
        initDataAndViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not OK, such as a cancelled scan, is ignored, so data is read only on
        // success.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_QRCODE) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("result")) {
                String strQRCode = bundle.getString("result","");
                mTempQrCodeBean = QrCodeBean.generateQRCode(strQRCode);
                // A null bean counts as an unusable code: an error toast is shown and no screen is
                // started.
                if (mTempQrCodeBean == null) {
                    Toast.makeText(mInstance, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                }else{
                    String guid = mTempQrCodeBean.getGuid();
                    Toast.makeText(mInstance, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("guid", guid);
                    // The guid goes in as the "guid" extra, and the shared request code means a
                    // successful add also closes this screen.
                    IntentUtil.startActivity(mInstance, AddDeviceActivity.class, map, true, REQUEST_CODE_CONFIG_WIFI);
                }
            }
        } else if (requestCode == REQUEST_CODE_CONFIG_WIFI) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("result")) {
                boolean result = bundle.getBoolean("result");
                if(result){
                    finish();
                }
            }
        }
    }

    @Override
    public void initDataAndViews() {
        String title = ContextColors.getString(mInstance, R.string.title_add_device);
        setTitle(tv_title, title, tv_back);
        iv_right.setImageResource(R.mipmap.ic_scan_blue);
        iv_right.setVisibility(View.VISIBLE);

        //添加扫一扫
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mInstance, MipcaActivityCapture.class, true, REQUEST_CODE_QRCODE);
            }
        });

        tv_ble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map map = new HashMap<>();
                map.put("hasHost", hasHost);
                map.put("addedGuidList", addedGuidList);
                IntentUtil.startActivity(mInstance, BleScanAddDeviceActivity.class, map, true, REQUEST_CODE_CONFIG_WIFI);
            }
        });

        tv_manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual entry starts AddDeviceActivity with no guid extra, unlike the QR path.
                IntentUtil.startActivity(mInstance, AddDeviceActivity.class, true, REQUEST_CODE_CONFIG_WIFI);
            }
        });

    }

}
