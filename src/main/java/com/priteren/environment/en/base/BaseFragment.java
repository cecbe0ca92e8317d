/*
 * Fragment counterpart of the activity base class. In onAttach it takes the host activity as its
 * context, fetches the shared HttpClient and makes empty parameter and header maps. The loading
 * dialog is built on first use against the host activity, reused afterwards, and hidden in
 * onDestroy. relogin clears the login flag and opens LoginActivity with the task cleared, with no
 * toast.
 */
package com.priteren.environment.en.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.priteren.environment.en.dialog.CustomProgressDialog;
import com.priteren.environment.en.main.activity.LoginActivity;
import com.priteren.environment.en.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.HttpClient;
import unnamed.PreferenceUtil;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Null until the first showLoadingDialog call, then reused.
     */
    public CustomProgressDialog mLoadingDialog;
    public Map<String, String> paramsMap, headersMap;
    public Map<String, Object> paramsObjectMap;
    public HttpClient mOkHttpHelper;
    public Context mInstance;
    /**
     * Not assigned anywhere in this class.
     */
    public int mCurLang;                //当前语言
    public final String TAG = getClass().getSimpleName();
    public String mJSession;//session

    /**
     * 隐藏加载框
     */
    public void hideLoadingDialog() {
        if (mLoadingDialog == null) {
            return;
        }
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // After super.onAttach, getActivity returns the host, so mInstance is the attaching
        // activity.
        mInstance = getActivity();
        mOkHttpHelper = HttpClient.getInstance(mInstance);
        paramsMap = new HashMap<String, String>();
        paramsObjectMap = new HashMap<String, Object>();
        headersMap = new HashMap<String, String>();
    }

    /**
     * 初始化数据和View
     */
    public abstract void initDataAndViews();

    /**
     * Empty hook that subclasses may override.
     */
    public void checkSession() {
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
    public void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            // Uses getActivity at show time, so the fragment must be attached when this is called.
            mLoadingDialog = CustomProgressDialog.createDialog(getActivity());
        }
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog(String content) {
        if (mLoadingDialog == null) {
            mLoadingDialog = CustomProgressDialog.createDialog(getActivity());
        }
        // Null or empty content keeps the message already on the reused dialog.
        if (!TextUtils.isEmpty(content)) {
            mLoadingDialog.setMessage(content);
        }
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }
    /**
     * 重新登录
     */
    public void relogin() {
        PreferenceUtil.put(mInstance, "preference_success_login", false);//设置已退出状态
        IntentUtil.startActivityWithFlags(mInstance, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TASK);//FLAG_ACTIVITY_CLEAR_TASK 清空栈中其他的Activity
    }

}
