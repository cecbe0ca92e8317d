/*
 * Base activity that, in onCreate, gets the shared HttpClient, makes empty parameter and header
 * maps, forces day mode, applies theme and layout, and works out a language code from the default
 * locale. That code is stored, and a change from the stored value starts a re-login. A loading
 * dialog is created on first use and reused. onDestroy cancels client work under TAG and hides the
 * dialog. Toolbar helpers install a Toolbar as the support action bar, set its title and back
 * arrow, and can turn the status bar translucent and tinted. Back goes through onBackPressed, and
 * the menu key is swallowed.
 */
package com.priteren.environment.en.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.environment.en.R;
import com.priteren.environment.en.dialog.CustomProgressDialog;
import com.priteren.environment.en.main.activity.LoginActivity;
import com.priteren.environment.en.util.IntentUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ActivityStyleHelper;
import unnamed.HttpClient;
import unnamed.LogUtil;
import unnamed.PreferenceUtil;
import unnamed.StatusBarTintHelper;
import unnamed.ToastUtil;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Shared client from HttpClient.getInstance, fetched in onCreate; onDestroy cancels through it
     * using TAG.
     */
    public HttpClient mOkHttpHelper;
    /**
     * Set to this in onCreate and used as the Context for preferences and for starting
     * LoginActivity.
     */
    public Context mInstance;
    /**
     * The three maps are created empty in each onCreate and are not read or written anywhere else
     * in this class.
     */
    public Map<String, String> paramsMap;
    public Map<String, Object> paramsObjectMap;
    public Map<String, String> headersMap;
    /**
     * Set in onCreate to 1 or 2 from the default locale's country, and saved under
     * "pref_change_language".
     */
    public int mCurLang;                //当前语言
    /**
     * Not assigned anywhere in this class.
     */
    public String mJSession;//session

    /**
     * Null until the first showLoadingDialog call, then reused by every later show and hide.
     */
    public CustomProgressDialog mLoadingDialog;
    /**
     * The runtime simple class name, so each subclass gets its own value, which onDestroy passes
     * to the client's cancel.
     */
    public final String TAG = getClass().getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        mOkHttpHelper = HttpClient.getInstance(this);
        paramsMap = new HashMap<String, String>();
        paramsObjectMap = new HashMap<String, Object>();
        headersMap = new HashMap<String, String>();
        // Pins day mode for the app before the theme and layout helpers run.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        ActivityStyleHelper.applyTheme(this);
        ActivityStyleHelper.applyLayout(this);
        // Default 0 means no language has been saved yet, so the first launch never counts as a
        // change.
        int oldLang = PreferenceUtil.get(mInstance, "pref_change_language", 0);
        Locale defaultLocale = Locale.getDefault();
        Locale curLocale = defaultLocale == null ? Locale.US : defaultLocale;
        String curCountry = curLocale.getCountry();
        // Only the country is compared, against "CN": zh_CN gives 1, while en_US, zh_TW or a
        // locale with no country give 2.
        if (curCountry.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
            mCurLang = 1;
        } else {
            mCurLang = 2;
        }
        // Saved before the comparison so the next onCreate compares against this launch's value.
        PreferenceUtil.put(mInstance, "pref_change_language", mCurLang);
        //检测到语言变化，重新登录
        if (oldLang != 0 && oldLang != mCurLang) {
            // Example: stored 2, device switched to zh_CN, mCurLang 1, so the flag is cleared and
            // relogin opens LoginActivity; relogin also writes this same flag itself.
            PreferenceUtil.put(mInstance, "preference_success_login", false);
            relogin();
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void checkSession() {
    }

    public abstract void initDataAndViews();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled by the setToolBarAndTitle methods, takes the same
            // path as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs before the dialog is hidden, so client work tagged with this class's name is
        // cancelled as the activity goes away.
        mOkHttpHelper.cancel(TAG);
        hideLoadingDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 设置全屏
     */
    public void setFullScreen() {
        // Window features must be requested before setContentView, so this has to be called before
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 屏蔽菜单键，返回键交给onBackPressed处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // Returning true consumes the menu key, so the default menu handling never runs.
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back is handled here and true is returned, so the framework's own back handling
                // does not also run for the same key.
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = CustomProgressDialog.createDialog(this);
        }
        // Touches outside the dialog do not close it, so only hideLoadingDialog or onDestroy
        // removes it.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog(String content) {
        if (mLoadingDialog == null) {
            mLoadingDialog = CustomProgressDialog.createDialog(this);
        }
        // A null or empty content leaves the message from an earlier call in place, because the
        // dialog object is reused.
        if (!TextUtils.isEmpty(content)) {
            mLoadingDialog.setMessage(content);
        }
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * 隐藏加载框
     */
    public void hideLoadingDialog() {
        // Does nothing if no dialog was ever created, so onDestroy can always call it.
        if (mLoadingDialog == null) {
            return;
        }
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void setTitle(TextView title, String text, TextView leftBack) {
        title.setText(text);
        // The given back view closes this activity directly instead of going through
        // onBackPressed.
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 重新登录
     */
    public void relogin() {
        // Unlike the fragment version, this one also shows a toast before going to the login
        // screen.
        ToastUtil.showToast(getString(R.string.token_outline));
        PreferenceUtil.put(mInstance, "preference_success_login", false);//设置已退出状态
        IntentUtil.startActivityWithFlags(mInstance, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TASK);//FLAG_ACTIVITY_CLEAR_TASK 清空栈中其他的Activity
    }


    /**
     * Passes true for isClickOtherCancel, so the status bar step at the end of the five-argument
     * version runs.
     */
    public void setToolBarAndTitle(Toolbar toolbar, String titleText, boolean showBack, TextView title) {
        setToolBarAndTitle(toolbar, titleText, showBack, title, true);
    }

    /**
     * 设置title和ToolBar，titleTextView不为空时在其中以白色显示标题，否则显示在ActionBar上
     */
    public void setToolBarAndTitle1(Toolbar toolbar, String titleText, boolean showBack, TextView titleTextView) {
        // A null toolbar is logged and then raised as a NullPointerException instead of being
        // skipped.
        if (toolbar == null) {
            LogUtil.log("toolbar is null");
            throw new NullPointerException();
        }
        // The toolbar's own title is cleared so that only the text set below is shown.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // If no support action bar is available after installing the toolbar, the title, arrow and
        // status bar steps are all skipped.
        if (supportActionBar == null) {
            return;
        }
        if (showBack) {
            //显示返回按钮
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.mipmap.ic_back);
        }
        if (titleTextView != null) {
            titleTextView.setText(titleText);
            // In this variant the custom title TextView is also coloured white, which the
            // overloads below do not do.
            titleTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            supportActionBar.setTitle(titleText);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Zero elevation removes the action bar's shadow on Lollipop and later.
            supportActionBar.setElevation(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以后
            // Below KitKat the status bar is left unchanged.
            setTranslucentStatus(true);
            StatusBarTintHelper tintHelper = new StatusBarTintHelper(this);
            tintHelper.setTintEnabled(true);
            //设置状态栏颜色
            tintHelper.setTintColor(R.color.colorPrimaryDark);
            //设置状态栏透明
            tintHelper.setTintAlpha(0x00);
            tintHelper.setFitsSystemWindow(true);
        }

    }

    /**
     * Same steps as setToolBarAndTitle1 minus the white title colour; isClickOtherCancel only
     * decides whether the status bar step at the end runs.
     */
    public void setToolBarAndTitle(Toolbar toolbar, String titleText, boolean showBack, TextView titleTextView, boolean isClickOtherCancel) {
        if (toolbar == null) {
            LogUtil.log("toolbar is null");
            throw new NullPointerException();
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar == null) {
            return;
        }
        if (showBack) {
            //显示返回按钮
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.mipmap.ic_back);
        }
        if (titleTextView != null) {
            titleTextView.setText(titleText);
        } else {
            supportActionBar.setTitle(titleText);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportActionBar.setElevation(0);
        }
        // With false, the toolbar and title are set up but the status bar is left as it is.
        if (!isClickOtherCancel) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以后
            setTranslucentStatus(true);
            StatusBarTintHelper tintHelper = new StatusBarTintHelper(this);
            tintHelper.setTintEnabled(true);
            //设置状态栏颜色
            tintHelper.setTintColor(R.color.colorPrimaryDark);
            //设置状态栏透明
            tintHelper.setTintAlpha(0x00);
            tintHelper.setFitsSystemWindow(true);
        }

    }
    /**
     * Same flow as the five-argument version, but it uses the ic_back_normal arrow and makes each
     * non-null image view visible; null image views are skipped.
     */
    public void setToolBarAndTitle(Toolbar toolbar, String titleText, boolean showBack,
                                      TextView titleTextView,
                                      boolean isClickOtherCancel, final ImageView addImgView, final ImageView emergencyButImgView, final ImageView sleepCareImgView) {
        if (toolbar == null) {
            LogUtil.log("toolbar is null");
            throw new NullPointerException();
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar == null) {
            return;
        }
        if (showBack) {
            //显示返回按钮
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.mipmap.ic_back_normal);
        }
        if (titleTextView != null) {
            titleTextView.setText(titleText);
        } else {
            supportActionBar.setTitle(titleText);
        }
        if(addImgView != null){
            addImgView.setVisibility(View.VISIBLE);
        }
        if(emergencyButImgView != null){
            emergencyButImgView.setVisibility(View.VISIBLE);
        }
        if(sleepCareImgView != null){
            sleepCareImgView.setVisibility(View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportActionBar.setElevation(0);
        }
        // The image views are made visible before this check, so they appear even when the status
        // bar step is skipped.
        if (!isClickOtherCancel) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以后
            setTranslucentStatus(true);
            StatusBarTintHelper tintHelper = new StatusBarTintHelper(this);
            tintHelper.setTintEnabled(true);
            //设置状态栏颜色
            tintHelper.setTintColor(R.color.colorPrimaryDark);
            //设置状态栏透明
            tintHelper.setTintAlpha(0x00);
            tintHelper.setFitsSystemWindow(true);
        }

    }

    /**
     * Sets or clears only the translucent status bit in the window flags and leaves the other bits
     * alone; does nothing below KitKat.
     */
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // OR adds the bit whether or not it is already set; AND with the complement clears
                // just that bit.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            // The changed attributes take effect only once they are written back to the window.
            win.setAttributes(winParams);
        }
    }
}
