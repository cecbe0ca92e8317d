/*
 * Shows the about screen with a title, logo, app version and two underlined links. onCreate sets
 * the layout, binds views and runs initDataAndViews, which sets the title and styles and wires the
 * links. onResume sets the logo and version each time the screen returns. Tapping a link opens
 * RuleActivity with a title and a URL chosen by the stored language preference: value 1 picks one
 * address, and any other value, including the default 0, picks the other.
 */
package com.priteren.environment.en.main.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.base.BaseActivity;

import unnamed.ContextColors;
import unnamed.PreferenceUtil;
import unnamed.VersionUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_back)
    public TextView tv_back;
    @BindView(R.id.iv_logo)
    public ImageView iv_logo;
    @BindView(R.id.tv_version)
    public TextView mTvVersion;
    @BindView(R.id.tv_service)
    public TextView tv_service;
    @BindView(R.id.tv_policy)
    public TextView tv_policy;

    /**
     * Called from onResume, so the logo and version text are applied every time the screen comes
     * to the front, not only at creation.
     */
    private void resetUI(){
        // 配置Logo
        if (PreferenceUtil.getInt(mInstance, "pref_change_language", 0) == 1) {
            iv_logo.setImageResource(R.mipmap.ic_launcher);
        } else {
            iv_logo.setImageResource(R.mipmap.ic_launcher);
        }
        mTvVersion.setText(VersionUtil.getVersionName(mInstance));
    }

    @Override
    public void initDataAndViews() {
        String local = ContextColors.getString(mInstance, R.string.title_about_us);
        // 配置标题
        setTitle(tv_title, local, tv_back);

        // setFlags replaces the paint's whole flag set with only the underline flag, which is why
        // anti-aliasing is switched back on right after; swapping these two lines would lose it.
        tv_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_service.getPaint().setAntiAlias(true);
        // The activity itself handles clicks on both links in onClick.
        tv_service.setOnClickListener(this);
        tv_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_policy.getPaint().setAntiAlias(true);
        tv_policy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String url;
        // Read again on every click, so a changed language picks the matching address without
        // recreating the screen.
        int curLang = PreferenceUtil.getInt(mInstance,"pref_change_language",0);
        // One intent is prepared up front but started only in the two link cases; any other view
        // id falls to default and opens nothing.
        Intent intent = new Intent(AboutActivity.this,RuleActivity.class);
        switch (v.getId()) {
            case R.id.tv_service:// 服务协议
            url = (curLang==1)?"http://www.company.example/service/user_service.html":"http://www.company.example/service/agreement.html";
                // The title text comes from a string resource; only the URL depends on the
                // language value.
                intent.putExtra("title",getString(R.string.terms_of_service));
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.tv_policy:// 隐私协议
            url=(curLang==1)?"http://www.company-cn.example/dl/help/appright.html":"http://www.company.example/service/privacy_Statement.html";
                intent.putExtra("title",getString(R.string.privacy_policy));
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView so the views exist, and precede initDataAndViews,
        // which uses the bound fields.
        ButterKnife.bind(this);
        // 初始化
        initDataAndViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        resetUI();
    }
}
