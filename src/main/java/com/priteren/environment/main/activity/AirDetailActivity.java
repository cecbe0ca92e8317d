/*
 * Picks one of four air-quality detail layouts from the "airType" intent extra, then binds the
 * title and back views and titles the screen with that same extra. initTitle reads the value that
 * onCreate stored in airType.
 */
package com.priteren.environment.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.base.BaseActivity;
import com.priteren.environment.en.R;

public class AirDetailActivity extends BaseActivity {

    private String airType;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_back)
    TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        airType = getIntent().getStringExtra("airType");
        int index = -1;
        switch (airType) {
            case "PM2.5": index = 0; break;
            case "HCHO": index = 1; break;
            case "AQI": index = 2; break;
            case "TVOC": index = 3; break;
        }
        // Any airType other than the four listed leaves index at -1, so no case matches and no
        // layout is set here.
        switch (index) {
            case 0:
                setContentView(R.layout.activity_air_pm25);
                break;
            case 1:
                setContentView(R.layout.activity_air_hcho);
                break;
            case 2:
                setContentView(R.layout.activity_air_aqi);
                break;
            case 3:
                setContentView(R.layout.activity_air_tvoc);
                break;
        }
        // Binding has to come after setContentView because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);
        initTitle();
    }

    protected void initTitle() {
        setTitleWithBackButton(tv_title, airType, tv_back);
    }
}
