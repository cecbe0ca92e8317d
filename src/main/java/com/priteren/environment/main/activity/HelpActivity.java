/*
 * Shows a user-help page in a WebView and offers a "contact us" action in the title bar. onCreate
 * sets the layout, binds the views and then calls initView. initView sets the title, makes the
 * right-hand label open a dialog sized to 90% of the screen width, and finally calls setupWebView.
 * setupWebView configures zoom and layout by screen density and loads a bundled HTML page, English
 * or Chinese, chosen by a stored language preference.
 */
package com.priteren.environment.main.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ResourceUtil;
import com.priteren.environment.base.BaseActivity;
import com.priteren.environment.en.R;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.wv_help)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ButterKnife.bind(this);

        // Must follow bind, since initView and setupWebView use the bound fields.
        initView();
    }

    protected void initView() {

        String title = ResourceUtil.getString(context, R.string.title_user_help);
        setTitleWithBackButton(tv_title, title, tv_back);

        tv_right.setText(R.string.tv_contact_us);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflated with no parent, so the dialog supplies the layout around this view.
                final View contentView = LayoutInflater.from(context).inflate(R.layout.layout_custom_popup_contact_us, null);
                final Dialog dialog = new MaterialDialog.Builder(context)
                        .customView(contentView, false)
                        .show();
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_bg);
                Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
                WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
                // For example, a 720-px-wide display gives 720 × 0.9 = 648.0, which the cast turns
                // into a width of 648.
                p.width = (int) (d.getWidth() * 0.9); //宽度设置为屏幕的0.9

                // Only the width is fixed. The height follows the dialog's content.
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;

                dialog.getWindow().setAttributes(p); //设置生效
            }
        });
        setupWebView();
    }

    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Using a wide viewport together with overview mode makes the page start zoomed out to fit
        // the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Paired with the built-in zoom below, this allows pinch zoom while hiding the on-screen
        // zoom buttons.
        settings.setDisplayZoomControls(false);

        /** enalbe javascript **/
        settings.setJavaScriptEnabled(true);
        /** allow file access **/
        settings.setAllowFileAccess(true);

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        /** 只从缓存加载 **/
        settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int SCALE = metrics.densityDpi;
        // High, xhigh and TV densities use FAR, low uses CLOSE, and medium uses MEDIUM. Any other
        // density, such as xxhigh, falls through to MEDIUM.
        if (SCALE == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (SCALE == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (SCALE == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (SCALE == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (SCALE == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // 设置网页布局类型：
        settings.setLayoutAlgorithm (WebSettings. LayoutAlgorithm.NARROW_COLUMNS);


        // A missing preference reads as 0. Only the value 1 picks the Chinese page, and every
        // other value keeps the English one.
        int language = PreferenceUtils.getInt(context, "pref_change_language", 0);
        String url = "file:///android_asset/www/help_en.html";
        if(language == 1){
            url = "file:///android_asset/www/help_ch.html";
        }
        // Both choices point into the app's own assets folder.
        webView.loadUrl(url);
    }
}
