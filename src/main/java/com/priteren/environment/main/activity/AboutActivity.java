/*
 * Shows the app logo, the version name and two underlined links, one for the terms of service and
 * one for the privacy policy. Both links open RuleActivity with a title extra and a url extra. The
 * url pair depends on the saved pref_change_language value: 1 selects one set of pages, and any
 * other value selects the other. Logo and version are refreshed in onResume, so they are read
 * again each time the screen returns to the front.
 */
package com.priteren.environment.main.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.core.util.PhoneUtil;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ResourceUtil;
import com.priteren.environment.base.BaseActivity;
import com.priteren.environment.en.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.iv_logo)
    ImageView iv_logo;

    @BindView(R.id.tv_version)
    TextView mTvVersion;

    @BindView(R.id.tv_service)
    TextView tv_service;

    @BindView(R.id.tv_policy)
    TextView tv_policy;

    private void refreshInfo() {
        // Defaults to 0 when the preference was never saved.
        int language = PreferenceUtils.getInt(context, "pref_change_language", 0);
        if (language == 1) {
            iv_logo.setImageResource(R.mipmap.ic_launcher);
        } else {
            iv_logo.setImageResource(R.mipmap.ic_launcher);
        }
        // onResume follows onCreate, so the version is also filled in on the first display.
        String versionMsg = PhoneUtil.getVersionName(context);
        mTvVersion.setText(versionMsg);
    }

    @Override
    public void onClick(View v) {
        // Read again on each click, so the stored value at the moment of the tap decides the page,
        // even if it changed since onResume.
        int language = PreferenceUtils.getInt(context, "pref_change_language", 0);
        // One intent is built before the switch; only the tapped case fills its extras and starts
        // it, and a click on any other view does nothing.
        Intent mIntent = new Intent(this, RuleActivity.class);
        switch (v.getId()) {
            case R.id.tv_service:
                String url1;
                if (language == 1) {
                    url1 = "http://www.vendor.example/service/user_service.html";
                } else {
                    url1 = "http://www.vendor.example/service/agreement.html";
                }

                mIntent.putExtra("title", getString(R.string.terms_of_service));
                mIntent.putExtra("url", url1);
                startActivity(mIntent);
                break;
            case R.id.tv_policy:
                String url2;
                if (language == 1) {
                    url2 = "http://www.vendor-cn.example/dl/help/appright.html";
                } else {
                    url2 = "http://www.vendor.example/service/privacy_Statement.html";
                }

                mIntent.putExtra("title", getString(R.string.privacy_policy));
                mIntent.putExtra("url", url2);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshInfo();
    }

    protected void initViews() {
        String title = ResourceUtil.getString(context, R.string.title_about_us);
        setTitleWithBackButton(tv_title, title, tv_back);

        // setFlags replaces all paint flags with the underline flag alone, so anti-aliasing has to
        // be turned back on right after.
        tv_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_service.getPaint().setAntiAlias(true);

        tv_service.setOnClickListener(this);
        
        tv_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_policy.getPaint().setAntiAlias(true);
        tv_policy.setOnClickListener(this);
    }
}
