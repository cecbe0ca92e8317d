/*
 * Runs the login screen. It prefills stored credentials and posts the typed ones. On success it
 * stores the user id, session and credentials, then asks for a new-platform token before opening
 * MainActivity. On creation it shows a rule dialog through Policy: agreeing leads to the location
 * permission check and a saved location fix, and declining closes the screen. The register and
 * find-password screens are opened for a result, and the account and password they return are put
 * into the fields on the next onResume.
 */
package com.priteren.environment.en.main.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.core.util.ime.HideIMEUtil;
import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.model.LoginResultModel;
import com.priteren.environment.en.model.ToNewPlatformResponse;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.util.IntentUtil;
import com.priteren.environment.en.util.Policy;

import java.util.List;

import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener,Policy.RuleListener {


    @BindView(R.id.aiv_logo)
    AppCompatImageView aiv_logo;
    @BindView(R.id.iv_user_count)
    ImageView iv_user_count;
    @BindView(R.id.et_account)
    ClearableEditText mEtAccount;
    @BindView(R.id.et_pwd)
    ClearableEditText mEtPwd;
    @BindView(R.id.iv_eye)
    ImageView mIvEye;
    @BindView(R.id.acb_login)
    AppCompatButton mAcbLogin;
    @BindView(R.id.tv_go_register)
    TextView mTvGoRegister;
    @BindView(R.id.tv_go_findpwd)
    TextView mTvGoFindpwd;

    /**
     * Account and password handed back by the register or find-password screen in
     * onActivityResult. restoreSavedLogin copies them into the fields on each onResume while the
     * account is non-empty. They are never cleared, so every later resume puts them back.
     */
    private String savedAccount ;
    private String savedPassword ;

    /**
     * Assigned in onCreate before the rule dialog is shown, because agreeing leads to
     * requestLocation, which reads it. onDestroy uses it to stop updates.
     */
    private LocationManager locationManager;
    /**
     * True only when the launching intent carried "isFromStart" set to true. restoreSavedLogin
     * resets it once auto-login, this flag and lastLoginSuccess are all true.
     */
    boolean fromStart = false;

    /**
     * Copy of the "preference_success_login" flag read in initDataAndViews; only when it is true
     * is the stored password prefilled.
     */
    boolean lastLoginSuccess = false;

    /**
     * Stores each non-null fix under "preference_last_location" as longitude then latitude, the
     * same format requestLocation writes. For example, longitude 121.5 and latitude 31.2 give
     * "121.5,31.2". The field is nulled once updates are removed, so removal happens at most once
     * across requestLocation and onDestroy.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                String string = "纬度为：" + location.getLatitude() + ",经度为："
                        + location.getLongitude();
                Log.i(TAG, "string" + string);

                //记录最后定位位置
                PreferenceUtil.putString(mInstance, "preference_last_location", location.getLongitude() + "," + location.getLatitude());

            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    @Override
    @OnClick({R.id.iv_eye, R.id.acb_login, R.id.tv_go_register,R.id.tv_go_findpwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_eye:
                // A selected eye icon means the password is shown in plain text. Tapping an
                // unselected icon shows plain text, tapping a selected one masks the password
                // again, and the selected state is then flipped to match.
                if (mIvEye.isSelected()) {
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mIvEye.setSelected(!mIvEye.isSelected());
                break;
            case R.id.acb_login:
                login();
                break;
            case R.id.tv_go_register:
                // Both screens are started for a result with their request codes, so
                // onActivityResult can take the account and password they hand back.
                IntentUtil.startActivity(mInstance, RegisterActivity.class, true,REGISTER_REQUEST_CODE);
                break;
            case R.id.tv_go_findpwd:
                IntentUtil.startActivity(mInstance, FindPwdActivity.class, true,FIND_PASSWORD_CODE);
                break;
        }
    }

    /**
     * paramsMap is shared with toNewPlat, so it is cleared before the two fields are added. The
     * loading dialog is shown in onRequestBefore and hidden on every later outcome: failure, error
     * or success.
     */
    private void login() {
        final String account = mEtAccount.getText().toString();
        final String pwd = mEtPwd.getText().toString();
        // If either field is empty, a toast is shown and no request is sent.
        if (TextUtils.isEmpty(account)||TextUtils.isEmpty(pwd)){
            ToastUtil.showToast(getString(R.string.toast_name_or_pwd_null));
            return;
        }
        paramsMap.clear();
        paramsMap.put("username", account);
        paramsMap.put("password", pwd);
        APIActionOld.userActionLogin(this, mOkHttpHelper, paramsMap, new HttpCallback<String>() {

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                Log.i(TAG, "onFailure called!");
                ToastUtil.showToast(R.string.toast_server_error);
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                Log.i(TAG, "result received");
                hideLoadingDialog();
                BaseResponseModel baseResponseModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                // An unsuccessful reply whose result is the string "error" counts as a server
                // error. Any other string counts as a wrong name or password, and a non-string
                // result also gets the server-error toast.
                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() instanceof String) {
                        String errorMsg = (String) baseResponseModel.getResult();
                        if ("error".equals(errorMsg)) {
                            ToastUtil.showToast(R.string.toast_server_error);
                        } else {
                            ToastUtil.showToast(R.string.toast_name_pwd_error);
                        }
                    } else {
                        ToastUtil.showToast(R.string.toast_server_error);
                    }
                } else {
                    // The same JSON is parsed again as LoginResultModel to get the user and
                    // session id. The success flag, user id, login name, password and session are
                    // stored before toNewPlat runs. initDataAndViews reads the flag, name and
                    // password on a later launch to prefill the form.
                    LoginResultModel loginResultModel = JsonUtil.fromJson(result, LoginResultModel.class);
                    PreferenceUtil.putBoolean(LoginActivity.this.mInstance, "preference_success_login", true);
                    PreferenceUtil.putString(LoginActivity.this.mInstance,"preference_last_userId",String.valueOf(loginResultModel.getUser().getId()));
                    PreferenceUtil.putString(mInstance, "preference_last_loginname", account);
                    PreferenceUtil.putString(mInstance, "preference_last_pwd", pwd);
                    String sessionId = loginResultModel.getJSESSIONID();
                    PreferenceUtil.putString(LoginActivity.this.mInstance, "preference_success_login_session", sessionId);
                    toNewPlat();
                }
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                Log.i(TAG, "onError called!");
                ToastUtil.showToast(R.string.toast_server_error);
                hideLoadingDialog();
            }

            @Override
            public void onRequestBefore() {
                Log.i(TAG, "onRequestBefore called!");
                showLoadingDialog();
            }
        });
    }


    /**
     * The new platform's token for the home screen's calls (as StartActivity gets it after its
     * login), then the home screen.
     */
    private void toNewPlat() {
        // paramsMap is reused here only from the login success callback, after the login reply has
        // arrived.
        paramsMap.clear();
        paramsMap.put("loginType", "2");
        paramsMap.put("userTest", String.valueOf(0));
        APIActionOld.toNewPlat(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                ToNewPlatformResponse model = JsonUtil.fromJson(result, ToNewPlatformResponse.class);
                // A successful reply stores the token under "token"; any other reply shows a
                // toast. On success, error or failure alike, MainActivity is still opened, so the
                // home screen can start without a fresh token.
                if (model.isSuccess()) {
                    PreferenceUtil.putString(mInstance, "token", model.getToken());
                } else {
                    ToastUtil.showToast(R.string.toast_server_error);
                }
                IntentUtil.startActivity(mInstance, MainActivity.class);
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                ToastUtil.showToast(R.string.toast_server_error);
                IntentUtil.startActivity(mInstance, MainActivity.class);
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                IntentUtil.startActivity(mInstance, MainActivity.class);
            }
        });
    }

    /**
     * Needs the bound views, which onCreate sets up before calling this method.
     */
    public void initDataAndViews() {

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null&&bundle.containsKey("isFromStart")){
            fromStart = bundle.getBoolean("isFromStart");
        }
        int pref_change_language = PreferenceUtil.getInt(mInstance, "pref_change_language", 0);
        aiv_logo.setImageResource(R.mipmap.ic_launcher);
        // Language setting 1 means a phone-number account with Celsius. Any other value, including
        // the default 0, means an e-mail account with an e-mail input type and Fahrenheit. The
        // temperature unit preference is rewritten on every call.
        if (pref_change_language == 1) {
            iv_user_count.setImageResource(R.mipmap.ic_phone);
            mEtAccount.setHint(R.string.label_phone);
            PreferenceUtil.putString(this.mInstance, "preference_temperature_unit", "℃");
        } else {
            iv_user_count.setImageResource(R.mipmap.ic_email);
            mEtAccount.setHint(R.string.label_email);
            mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            PreferenceUtil.putString(this.mInstance, "preference_temperature_unit", "℉");
        }
         String lastLoginName = PreferenceUtil.getString(mInstance, "preference_last_loginname", "");
        lastLoginSuccess = PreferenceUtil.getBoolean(mInstance, "preference_success_login", false);
        Log.i(TAG, "isLastLoginSuccess->" + lastLoginSuccess);
        // The stored login name is prefilled whenever it is non-empty. The password is prefilled
        // only if the last login succeeded; otherwise the password field is set to empty.
        String lastPwd = lastLoginSuccess ?  PreferenceUtil.getString(mInstance, "preference_last_pwd", "") : "";
        if(!TextUtils.isEmpty(lastLoginName)){
            mEtAccount.setText(lastLoginName);
            mEtPwd.setText(lastPwd);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initDataAndViews, which writes to the bound views.
        ButterKnife.bind(this);
        handleDuplicateLaunch();
        initDataAndViews();
        HideIMEUtil.attach(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        showRulePolicy();

    }

    /**
     * 应用已在运行时，关闭从桌面图标重复启动的界面
     */
    private void handleDuplicateLaunch() {
        // Only a non-root instance started with the MAIN action and LAUNCHER category is closed.
        // Any other non-root start continues.
        if (!isTaskRoot()) {
            Log.v(TAG, "app has already started!");
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    /**
     * Passes this activity as the RuleListener, so the dialog's link taps and the user's answer
     * arrive in onFirstLinkClick, onSecondLinkClick and onRuleAnswered.
     */
    private void showRulePolicy() {
        String rule = getString(R.string.rule_content);

        Policy.getInstance().showRuleDialog(this, getString(R.string.rule_policy_title),rule,R.color.colorPrimary,this);
    }

    /**
     * Opens RuleActivity with the terms-of-service title and a page address picked by the language
     * setting: value 1 selects the first address, and any other value selects the second.
     */
    @Override
    public void onFirstLinkClick() {

        String pref_change_language = PreferenceUtil.getInt(mInstance, "pref_change_language", 0) == 1 ? "http://www.vendor.example/service/user_service.html" : "http://www.vendor.example/service/agreement.html";
        Intent intent = new Intent(LoginActivity.this, RuleActivity.class);
        intent.putExtra("title",getString(R.string.terms_of_service));
        intent.putExtra("url",pref_change_language);
        startActivity(intent);


    }

    /**
     * Works like onFirstLinkClick, but for the privacy policy page.
     */
    @Override
    public void onSecondLinkClick() {
        String pref_change_language = PreferenceUtil.getInt(mInstance, "pref_change_language", 0) == 1 ? "http://www.vendor-cn.example/dl/help/appright.html" : "http://www.vendor.example/service/privacy_Statement.html";
        Intent intent = new Intent(LoginActivity.this, RuleActivity.class);
        intent.putExtra("title",getString(R.string.privacy_policy));
        intent.putExtra("url",pref_change_language);
        startActivity(intent);
    }

    @Override
    public void onRuleAnswered(boolean agree) {
        // Declining closes the screen. From API 23 on, runtime permissions are checked first;
        // below that, requestLocation runs directly because permissions are granted at install.
        if (agree) {
            // 获取位置信息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermissions();
            } else {
                requestLocation();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates only if the listener is still set, since requestLocation may
        // already have removed and cleared it.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        Log.i(TAG, "onActivityStoped");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreSavedLogin();
    }

    /**
     * Puts a register or find-password result into the fields, overriding what initDataAndViews
     * filled in. Auto-login defaults to true when the preference is absent.
     */
    private void restoreSavedLogin() {
        if(!TextUtils.isEmpty(savedAccount)){
            mEtAccount.setText(savedAccount);
            mEtPwd.setText(savedPassword);
        }
        boolean autoLogin = PreferenceUtil.getBoolean(this.mInstance, "preference_is_auto_login", true);
        if (autoLogin && fromStart && lastLoginSuccess) {
            fromStart = false;
        }
    }

    @SuppressLint("MissingPermission")
    public void requestLocation() {
        String provider = null;
        // Only enabled providers are considered, and GPS is preferred over network. If neither is
        // enabled, nothing happens.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS
            provider = LocationManager.GPS_PROVIDER;
            Log.i(TAG, "is GPS");
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是Network
            Log.i(TAG, "is network");
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider != null) {

            // A cached fix is stored at once and the listener is removed, ending any updates.
            // Without a cached fix, updates are requested with at least 3000 ms and 1 m between
            // them, and they go to locationListener until onDestroy removes them.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                String string = "纬度为：" + location.getLatitude() + ",经度为："
                        + location.getLongitude();
                Log.i(TAG, "string" + string);
                //记录最后定位位置
                PreferenceUtil.putString(mInstance, "preference_last_location", location.getLongitude() + "," + location.getLatitude());
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                    locationListener = null;
                }
                Log.i(TAG, "onActivityStoped");
            } else {
                locationManager.requestLocationUpdates(provider, 3000, 1, locationListener);
            }


        }
    }

    /**
     * Order matters: checkAndRequestPermissions checks each entry by index, and
     * onRequestPermissionsResult reads the result at index 1, which is coarse location.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkAndRequestPermissions() {
        // If any of the four is missing, all four are requested together under code 1000.
        // requestLocation runs right away only when all four are already granted.
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, PERMISSIONS[2]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, PERMISSIONS[3]) != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1000);

        } else {
           requestLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the coarse-location result at index 1 decides; the fine-location and storage
        // results are not read. An empty result array, which Android returns when the request is
        // interrupted, gets the same toast as a denial.
        if (requestCode == 1000) {
            if (grantResults.length > 0) {
                if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(R.string.label_location_reason_need_permission);
                } else {
                    requestLocation();
                }

            } else {
                ToastUtil.showToast(R.string.label_location_reason_need_permission);
            }


        }

    }

    /**
     * Request codes passed to IntentUtil.startActivity and matched in onActivityResult.
     */
    private static final int REGISTER_REQUEST_CODE = 0;
    private static final int FIND_PASSWORD_CODE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is used. Both codes copy "userAccount" and "pwd", with empty
        // strings as the defaults. An empty account leaves the fields untouched in
        // restoreSavedLogin.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REGISTER_REQUEST_CODE:
                    if(data!=null){
                        Bundle args = data.getExtras();
                        savedAccount = args.getString("userAccount","");
                        savedPassword =  args.getString("pwd","");
                    }
                    break;
                case FIND_PASSWORD_CODE:
                    if(data!=null){
                        Bundle args = data.getExtras();
                        savedAccount = args.getString("userAccount","");
                        savedPassword =  args.getString("pwd","");
                    }
                    break;
            }
        }
    }
}
