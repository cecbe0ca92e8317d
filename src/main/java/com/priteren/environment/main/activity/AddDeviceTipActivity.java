/*
 * Wi-Fi setup tip screen. It reads wifiType and deviceId from the intent extras and hides the
 * Wi-Fi tip when wifiType is 1. On Next it starts one of two Wi-Fi configuration screens and
 * passes deviceId on. wifiType 3 picks EspConfigActivity; any other value, including the default 0
 * when the extra is missing, picks SmartLinkConfigActivity.
 */
package com.priteren.environment.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.core.util.ResourceUtil;
import com.priteren.environment.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

public class AddDeviceTipActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_wifi_tip)
    TextView tv_wifi_tip;

    private int wifiType;
    private long deviceId;

    protected void initViews() {
        String titleText = ResourceUtil.getString(context, R.string.title_add_device);
        setTitleWithBackButton(tv_title, titleText, tv_back);
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acb_next:
                jumpToConfig();
                break;
            default:
                break;
        }
    }

    private void jumpToConfig() {
        Map<String, Object> extras = new HashMap<>();
        // deviceId is 0 when the extra was missing and is passed on unchanged.
        extras.put("deviceId", deviceId);

        if (wifiType == 3) {
            //EspTouch配网
            IntentUtil.startWithExtras(context, EspConfigActivity.class, extras);
        } else {
            //SmartLink配网
            IntentUtil.startWithExtras(context, SmartLinkConfigActivity.class, extras);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_tip);
        ButterKnife.bind(this);
        // Read after binding, because the check below touches the bound tv_wifi_tip.
        wifiType = getIntent().getIntExtra("wifiType", 0);
        deviceId = getIntent().getLongExtra("deviceId", 0);
        if (wifiType == 1) {
            //隐藏WiFi提示
            tv_wifi_tip.setVisibility(View.GONE);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
