/*
 * Shows a help page from the app's assets in a WebView, choosing the page by the fileName intent
 * extra, and adds a title-bar button that opens a contact-us dialog. onCreate reads the extra
 * before calling initDataAndViews, so loadFlowHtml, which runs at the end of initDataAndViews, can
 * build the path from it.
 */
package com.priteren.environment.en.main.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.base.BaseActivity;

import unnamed.ContextColors;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 帮助界面
 */

public class HelpActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_back)
    public TextView tv_back;
    @BindView(R.id.tv_right)
    public TextView tv_right;
    @BindView(R.id.wv_help)
    public WebView webView;
    /**
     * Set in onCreate from the fileName extra; if the extra is missing, it stays null and the
     * loaded path ends in the text null.
     */
    public String fileName;
    @Override
    public void initDataAndViews() {
        String titleStr = ContextColors.getString(mInstance,R.string.title_user_help);
        setTitle(tv_title,titleStr,tv_back);
        tv_right.setText(R.string.tv_contact_us);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contactView = LayoutInflater.from(mInstance).inflate(R.layout.layout_custom_popup_contact_us, null);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance);
                builder.customView(contactView,false);
                Dialog dialog = builder.show();
                dialog.setCancelable(true);  //允许取消
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_bg);
                //获取屏幕宽度，对话框宽度取屏幕的90%
                Display d = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                // The product is cast to int, which truncates: a 1080 px wide display gives 972,
                // and a 720 px one gives 648.
                p.width = (int) (d.getWidth() * 0.9);
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(p);
            }
        });
        loadFlowHtml();
    }

    /**
     * Configures the WebView for scripts, file access, zoom and a wide viewport, then loads the
     * page named by fileName from the www folder of the assets.
     */
    public void loadFlowHtml()
    {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Cache-only mode does not use the network; the page itself is a local asset URL.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Picks the default zoom from the screen density: 240 dpi, DENSITY_XHIGH (320) and
        // DENSITY_TV (213) give FAR, 120 gives CLOSE, and 160 or any other value, such as 480,
        // gives MEDIUM.
        int mDensity = dm.densityDpi;
        if (mDensity == 240)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        else if (mDensity == 160)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        else if (mDensity == 120)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        else if (mDensity == DisplayMetrics.DENSITY_XHIGH)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        else if (mDensity == DisplayMetrics.DENSITY_TV)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        else
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        //设为NARROW_COLUMNS 来自动适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        String filePath = "file:///android_asset/www/"+fileName;
        webView.loadUrl(filePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);

        // Read before initDataAndViews, because loadFlowHtml uses it to build the URL.
        fileName = getIntent().getStringExtra("fileName");
        initDataAndViews();
    }
}
