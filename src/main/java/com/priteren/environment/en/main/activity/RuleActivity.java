/*
 * Shows a web page in a WebView, taking the initial toolbar title and the address from the "title"
 * and "url" intent extras. Setup configures the WebView settings and default zoom by screen
 * density, ties a progress bar to load progress, and replaces the toolbar title with each page's
 * own title once reported. Every finished page URL is appended to loadHistoryUrls, and the back
 * key uses that list to reload the previous page, closing the activity when no earlier page is
 * recorded.
 */
package com.priteren.environment.en.main.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * description  使用规则
 */
public class RuleActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.progressBar1)
    public ProgressBar pg1;
    @BindView(R.id.webview_request)
    public WebView webView;

    public String title;
    public String url;
    //存放webView历史加载的URL
    public List<String> loadHistoryUrls = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        ButterKnife.bind(this);
        // The extras are read before initDataAndViews because the toolbar uses title and
        // loadFlowHtml uses url; a missing extra leaves its field null.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initDataAndViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initDataAndViews() {
        setToolBarAndTitle(mToolbar, title, true, mTvTitle);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar; any lower value shows it with that value, so each
                // new navigation brings it back.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    pg1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    pg1.setProgress(newProgress);//设置进度值
                }
            }

            // The page's own title replaces the one from the intent as soon as the WebView reports
            // it.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTvTitle.setText(title);
            }
        };
        webView.setWebChromeClient(wvcc);
        loadFlowHtml();
    }

    public void loadFlowHtml() {
        WebSettings settings = webView.getSettings();
        //允许JavaScript自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true);
        //不显示缩放控件
        settings.setDisplayZoomControls(false);
        //设置此属性，先给他一个支持JavaScript的权限
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        //设置WebView缓存方式：不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        /*
         *判断设备屏幕的dpi
         */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置WebView缩放的默认级别,即进入WebView的页面的默认缩放大小
        int densityDpi = dm.densityDpi;
        // Default zoom follows the screen density: 240 dpi, DENSITY_XHIGH and DENSITY_TV give FAR,
        // 160 gives MEDIUM, 120 gives CLOSE, and any other density, such as 480, falls back to
        // MEDIUM.
        if (densityDpi == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        //自适应屏幕大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //加载需要显示的网页
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            // Returning true tells the WebView the host handled the URL; the host then loads it
            // into this same view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNew) {
                view.loadUrl(urlNew);
                return true;
            }

            // Each finished load, including the reloads issued by the back key, appends its URL;
            // the back-key logic treats the last entry as the page currently shown.
            @Override
            public void onPageFinished(WebView view, String url) {
                //添加历史记录
                loadHistoryUrls.add(url);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果有上一个网页的话，webview返回到上一个网页，若果不做处理的话，按返回
            //直接退出该activity
            if (webView.canGoBack()) {
                //返回上一页面，上一页面存在
                if (loadHistoryUrls.size() > 1) {
                    String historyUrl = loadHistoryUrls.get(loadHistoryUrls.size() - 2);
                    loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                    if (loadHistoryUrls.size() > 0) {
                        loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                    }
                    webView.loadUrl(historyUrl);
                    return true;
                } else {
                    //上一节面不存在
                    finish();//直接返回上一节面
                }
            } else {
                //返回上一节面
                finish();//直接返回上一节面
            }
        }
        // Other keys, and a back press that called finish, return false so the event is not
        // reported as consumed.
        return false;
    }

}
