/*
 * Splash screen that, after a short delay, either logs in again with the credentials saved from
 * the last successful login or opens LoginActivity. scheduleStartup picks the path from a saved
 * flag and posts one runnable, kept in startupTask so onDestroy can cancel it. After a successful
 * automatic login, the callback re-saves the user id, credentials and session and opens
 * MainActivity. An error, a network failure or an unsuccessful response instead falls back to
 * LoginActivity with isFromStart set.
 */
package com.priteren.environment.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ToastUtil;
import com.priteren.environment.app.APIAction;
import com.priteren.environment.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.model.LoginResultModel;
import com.priteren.environment.model.base.BaseResponseModel;
import com.priteren.environment.util.IntentUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 第一页。 未登录页面。
 */
public class StartActivity extends BaseActivity {

    /**
     * Handler:跳转到不同界面
     */
    Handler handler = new Handler();
    Runnable startupTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scheduleStartup();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both values default to empty, so missing entries send empty strings; params is cleared first
     * so earlier entries are not sent with this login.
     */
    private void loginWithSavedCredentials() {
        final String loginName = PreferenceUtils.getString(context, "preference_last_loginname", "");
        final String password = PreferenceUtils.getString(context, "preference_last_pwd", "");
        params.clear();

        params.put("username", loginName);
        params.put("password", password);

        APIAction.login(this, httpHelper, params, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.i(tag, "onError called!");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("isFromStart", true);
                IntentUtil.startActivityWithParams(context, LoginActivity.class, params);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(tag, "onFailure called!");
                ToastUtil.showTextRes(R.string.toast_server_error);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("isFromStart", true);
                IntentUtil.startActivityWithParams(context, LoginActivity.class, params);
            }

            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "result received");
                // The body is parsed twice: first as the generic response to test success, then as
                // LoginResultModel only when it succeeded.
                BaseResponseModel baseResult = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!baseResult.isSuccess()) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("isFromStart", true);
                    IntentUtil.startActivityWithParams(context, LoginActivity.class, params);
                } else {
                    LoginResultModel resultModel = JsonUtils.fromJson(result, LoginResultModel.class);
                    // Re-saving the flag and credentials keeps the next launch on the automatic
                    // login path; the session value is stored exactly as received.
                    PreferenceUtils.setBoolean(context, "preference_success_login", true);
                    PreferenceUtils.setString(context, "preference_last_userId", String.valueOf(resultModel.getUser().getId()));
                    PreferenceUtils.setString(context, "preference_last_loginname", loginName);
                    PreferenceUtils.setString(context, "preference_last_pwd", password);
                    String sessionDecode = resultModel.getJSESSIONID();
                    PreferenceUtils.setString(context, "preference_success_login_session", sessionDecode);

                    IntentUtil.startActivity(context, MainActivity.class);
                }
            }
        });
    }

    /**
     * Returning users wait 1000 ms before the login request; others wait 1500 ms before
     * LoginActivity opens with a fade transition.
     */
    protected void scheduleStartup() {
        boolean isLastLoginSuccess = PreferenceUtils.getBoolean(context, "preference_success_login", false);
        Log.i(tag, "isLastLoginSuccess->" + isLastLoginSuccess);
        if (isLastLoginSuccess) {
            startupTask = new Runnable() {
                @Override
                public void run() {
                    loginWithSavedCredentials();
                }
            };
            handler.postDelayed(startupTask, 1000L);
        } else {
            startupTask = new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("isFromStart", true);
                    IntentUtil.startActivityWithParams(context, LoginActivity.class, params);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            };
            handler.postDelayed(startupTask, 1500L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending runnable, so a screen closed within the delay neither logs in nor
        // opens another activity afterward; a login request already sent is not cancelled here.
        handler.removeCallbacks(startupTask);
    }
}
