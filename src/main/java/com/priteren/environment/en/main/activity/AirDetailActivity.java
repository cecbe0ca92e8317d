/*
 * Shows a detail page for one air measure named by the "airType" intent extra. onCreate picks one
 * of four layouts by that name, binds the title views, and then initDataAndViews shows the same
 * name as the page title.
 */
package com.priteren.environment.en.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.base.BaseActivity;

public class AirDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_back)
    public TextView tv_back;

    public String airType;

    @Override
    public void initDataAndViews() {
        // The title is the raw extra value, such as "PM2.5" or "TVOC".
        setTitle(tv_title, airType, tv_back);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        airType = intent.getStringExtra("airType");
        // A switch on a null String throws NullPointerException, so the extra must be present; a
        // value outside the four cases sets no layout before binding.
        switch (airType) {
            case "PM2.5":
                setContentView(R.layout.activity_air_pm25);
                break;
            case "HCHO":
                setContentView(R.layout.activity_air_hcho);
                break;
            case "AQI":
                setContentView(R.layout.activity_air_aqi);
                break;
            case "TVOC":
                setContentView(R.layout.activity_air_tvoc);
                break;
        }
        ButterKnife.bind(this);
        // 初始化
        initDataAndViews();
    }
}
