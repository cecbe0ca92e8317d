/*
 * Splash screen that, after a short delay, either logs in again with saved credentials or opens
 * the login screen. If the last login succeeded, doLogin sends the stored username and password
 * after 1000 ms. On success it stores the user id, credentials and session id, then calls
 * toNewPlat to fetch a token and route to NewsListActivity or MainActivity. Any login failure goes
 * to LoginActivity, while a toNewPlat failure still goes to MainActivity. Both requests reuse the
 * inherited paramsMap, so each clears it first.
 */
package com.priteren.environment.en.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.model.LoginResultModel;
import com.priteren.environment.en.model.ToNewPlatformResponse;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;

/**
 * 程序启动页面
 */
public class StartActivity extends BaseActivity {
	
	/**
	 * Runs the delayed start-up runnable; onDestroy removes mRunnable from it so no navigation
	 * fires after this activity is destroyed.
	 */
	public Handler mHandler = new Handler();
	/**
	 * Must stay the very object that was posted, because removeCallbacks in onDestroy matches by
	 * reference.
	 */
	public Runnable mRunnable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only schedules the decision between auto-login and the login screen; nothing is
		// requested synchronously here.
		initDataAndViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 自动登录.
	 */
	private void doLogin(){
		// These values were saved by an earlier successful login; missing keys send empty strings.
		String loginname = PreferenceUtil.getString(mInstance, "preference_last_loginname", "");
		final String pwd = PreferenceUtil.getString(mInstance, "preference_last_pwd", "");
		// paramsMap is shared with other requests, so stale keys are dropped and only username and
		// password are sent.
		paramsMap.clear();
		paramsMap.put("username", loginname);
		paramsMap.put("password", pwd);

		// Every error path finishes this screen into LoginActivity; only a successful response
		// moves on to toNewPlat.
		APIActionOld.userActionLogin(this, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
			@Override
			public void onRequestBefore() {
			}
			
			@Override
			public void onError(HttpResponse response, int code, Exception e) {
				// Unlike onFailure, an error response switches screens without a toast.
				IntentUtil.startActivityAndFinish(mInstance, LoginActivity.class);
			}
			
			@Override
			public void onFailure(HttpRequest request, Exception e) {
				ToastUtil.showToast(R.string.toast_server_error);
                IntentUtil.startActivityAndFinish(mInstance, LoginActivity.class);
			}
			
			@Override
			public void onSuccess(HttpResponse response, String result) {
                // The body is parsed twice: first as the base model to read the success flag, then
                // as the full login model.
                BaseResponseModel resultModel =  JsonUtil.fromJson(result, BaseResponseModel.class);
				if(!resultModel.isSuccess()){
					// 登录失败，跳转到登录页
					IntentUtil.startActivityAndFinish(mInstance, LoginActivity.class);
				}else{
					LoginResultModel mLoginResultModel = JsonUtil.fromJson(result, LoginResultModel.class);
					// 登录成功
					PreferenceUtil.putBoolean(mInstance, "preference_success_login", true);
					// 登录成功后保存用户Id
					PreferenceUtil.putString(mInstance, "preference_last_userId",
							mLoginResultModel.getUser().getId()+"");
					// 登录成功后吧当前的用户名和密码保存以备退出登录时自动填充
					PreferenceUtil.putString(mInstance, "preference_last_loginname", loginname);
					// The credentials are saved again so they stay in step with the session that
					// just succeeded.
					PreferenceUtil.putString(mInstance, "preference_last_pwd", pwd);
					// 登录成功后保存sessionid
					String sid = mLoginResultModel.getJSESSIONID();
					PreferenceUtil.putString(mInstance, "preference_success_login_session", sid);
					
					// Called only from this callback, because toNewPlat reclears paramsMap and
					// must not run before the login request has used it.
					toNewPlat();
				}
			}
		});
	}
	
	/**
	 * 跳转到新平台.
	 */
	private void toNewPlat(){
		// Clearing removes the username and password left by doLogin, so they are not sent with
		// this request.
		paramsMap.clear();
		paramsMap.put("loginType", "2");
		paramsMap.put("userTest", String.valueOf(0));

		APIActionOld.toNewPlat(mInstance, mOkHttpHelper, paramsMap,
				new HttpCallback<String>() {
			@Override
			public void onRequestBefore() {
			}
			
			@Override
			public void onError(HttpResponse response, int code, Exception e) {
				// Login already succeeded, so failures here still open MainActivity; every path
				// hides the loading dialog first.
				hideLoadingDialog();
				IntentUtil.startActivityAndFinish(mInstance, MainActivity.class);
			}
			
			@Override
			public void onFailure(HttpRequest request, Exception e) {
				hideLoadingDialog();
				IntentUtil.startActivityAndFinish(mInstance, MainActivity.class);
			}
			
			@Override
			public void onSuccess(HttpResponse response, String result) {
				hideLoadingDialog();
				
				// A failed result shows a toast but still continues to MainActivity.
				BaseResponseModel resultModel =  JsonUtil.fromJson(result, BaseResponseModel.class);
				if(!resultModel.isSuccess()){
					// 请求失败
					ToastUtil.showToast(getString(R.string.toast_server_error));
					IntentUtil.startActivityAndFinish(mInstance, MainActivity.class);
				}else{
					ToNewPlatformResponse mToNewPlatformResponse = JsonUtil.fromJson(result, ToNewPlatformResponse.class);
					// 保存token
					PreferenceUtil.putString(mInstance, "token", mToNewPlatformResponse.getToken());
					// 检查是否由推送通知启动（extras中含有google的键）
					boolean isFavorite = false;
		            // With no extras there is nothing to scan and MainActivity opens.
		            if (getIntent().getExtras() != null) {
		                for (String key : getIntent().getExtras().keySet()) {
		                    // Once a key matches, the flag stays true while the loop checks the
		                    // remaining keys; for example a key "google.message_id" matches
		                    // because contains is a substring test.
		                    if (!isFavorite && key.contains("google")){
		                    	isFavorite = true;
		                    }
		                }
		                if(isFavorite){
		                	// 调转到消息留言页面
		                	Intent favoriteIntent = new Intent(mInstance, NewsListActivity.class);
		                	// The intent is built as a launcher main entry in a new task before
		                	// this splash screen is finished.
		                	favoriteIntent.setAction(Intent.ACTION_MAIN);
		                	favoriteIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		                	favoriteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                	startActivity(favoriteIntent);
		                	finish();
		                }else{
		                	// 调转到首页
		                	IntentUtil.startActivityAndFinish(mInstance, MainActivity.class);
		                }
		            }else{
		            	// 调转到首页
		            	IntentUtil.startActivityAndFinish(mInstance, MainActivity.class);
		        	}
				}
			}
		});
	}
	
	@Override
	public void initDataAndViews() {
		// 检测上一次会话是否成功
        boolean isLastLoginSuccess = PreferenceUtil.getBoolean(mInstance, "preference_success_login", false);
       
        // The flag is written true by doLogin after a successful login.
        if(isLastLoginSuccess){
        	// 如果上一次会话成功，自动登录
        	 mRunnable = new Runnable() {
     			@Override
     			public void run() {
     				doLogin();
     			}
     		};
     		// 延迟1000ms
     		mHandler.postDelayed(mRunnable, 1000);
        }else{
        	// 上次会话失败，跳转到登录页
        	mRunnable = new Runnable() {
     			@Override
     			public void run() {
     				// This local map shadows the inherited paramsMap and only passes
     				// isFromStart=true to LoginActivity.
     				Map<String, Object> paramsMap = new HashMap<String, Object>();
     				paramsMap.put("isFromStart", true);
     				IntentUtil.startActivityAndFinish(mInstance, LoginActivity.class, paramsMap);
     				// Called right after starting the next activity so the switch uses a fade
     				// instead of the default animation.
     				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
     			}
     		};
     		// 延迟1500ms
     		mHandler.postDelayed(mRunnable, 1500);
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the runnable if the screen is destroyed before the 1000 or 1500 ms delay
		// elapses.
		mHandler.removeCallbacks(mRunnable);
	}
}
