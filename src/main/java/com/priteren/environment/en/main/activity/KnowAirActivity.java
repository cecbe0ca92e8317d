/*
 * Shows a screen with four tappable air-measure labels and opens AirDetailActivity for whichever
 * is tapped, passing the measure's name under the "airType" key. onCreate inflates the layout,
 * binds the view fields with ButterKnife, and then calls initDataAndViews, which sets the title
 * and registers this activity as the click listener for all four labels. The order matters because
 * the bound fields stay null until bind runs.
 */
package com.priteren.environment.en.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.en.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.ContextColors;

public class KnowAirActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_pm25)
    TextView tv_pm25;
    @BindView(R.id.tv_hcho)
    TextView tv_hcho;
    @BindView(R.id.tv_aqi)
    TextView tv_aqi;
    @BindView(R.id.tv_tvoc)
    TextView tv_tvoc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_air);
        // Must come after setContentView, because the views are looked up in the layout that was
        // just inflated.
        ButterKnife.bind(this);

        // Uses the bound fields, so it has to run after bind.
        initDataAndViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initDataAndViews() {

        String title = ContextColors.getString(mInstance, R.string.title_know_the_air);
        setTitle(tv_title, title, tv_back);

        tv_pm25.setOnClickListener(this);
        tv_hcho.setOnClickListener(this);
        tv_aqi.setOnClickListener(this);
        tv_tvoc.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A new map is built for each click. An id that matches no case leaves it empty and starts
        // nothing.
        Map<String, Object> params = new HashMap<String, Object>();
        switch (view.getId()){
            case R.id.tv_pm25:
                // For example, tapping tv_pm25 starts AirDetailActivity with airType set to
                // "PM2.5". The other three cases differ only in the string they pass.
                params.put("airType","PM2.5");
                IntentUtil.startActivity(mInstance, AirDetailActivity.class, params);
                break;

            case R.id.tv_hcho:
                params.put("airType","HCHO");
                IntentUtil.startActivity(mInstance, AirDetailActivity.class, params);
                break;

            case R.id.tv_aqi:
                params.put("airType","AQI");
                IntentUtil.startActivity(mInstance, AirDetailActivity.class, params);
                break;

            case R.id.tv_tvoc:
                params.put("airType","TVOC");
                IntentUtil.startActivity(mInstance, AirDetailActivity.class, params);
                break;
        }
    }
}
