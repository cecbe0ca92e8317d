/*
 * Resets a forgotten password in two steps: doSendCode validates the account and asks the server
 * for a verification code, then doRegister validates the new password, its confirmation and the
 * code and submits them. The account is treated as a phone number when the stored
 * pref_change_language value is 1 and as an email address otherwise, and initDataAndViews shapes
 * the input field the same way. A MyCountDownTimer counts down 60 seconds on the send-code button,
 * which stays disabled until the countdown ends or the request fails. After a successful reset,
 * the account and password are returned to the caller as result extras before the screen closes.
 */
package com.priteren.environment.en.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.util.Md5Util;

import unnamed.ContextColors;
import unnamed.EmailValidator;
import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.LoadingUtil;
import unnamed.ToastUtil;

/**
 * 忘记密码界面
 */

public class FindPwdActivity extends BaseActivity implements View.OnClickListener{
    //发送验证码时距离下次发送的时间
    public static final int SEND_CHECK_CODE_TICK = 1000;
    /**
     * With SEND_CHECK_CODE_TICK at 1000 ms, this gives one-second ticks for sixty seconds before
     * the button is re-enabled.
     */
    public static final int SEND_CHECK_CODE_INTERVAL = 60000;
    /**
     * Created in initDataAndViews, so it is null until onCreate has run; doSendCode's callbacks
     * and onDestroy rely on it.
     */
    public MyCountDownTimer mMyCountDownTimer;

    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.iv_user_count)
    public ImageView iv_user_count;
    @BindView(R.id.cet_account)
    public ClearableEditText mCetAccount;
    @BindView(R.id.cet_pwd)
    public ClearableEditText mCetPwd;
    @BindView(R.id.cet_confirm_pwd)
    public ClearableEditText mCetConfirmPwd;
    @BindView(R.id.cet_send_code)
    public ClearableEditText mCetSendCode;
    @BindView(R.id.acb_send_code)
    public AppCompatButton mAcbSendCode;
    @BindView(R.id.acb_register)
    public AppCompatButton mBtnRegister;
    /**
     * Copies of the submitted account and password, kept for the success callback, which runs
     * later and returns them to the caller.
     */
    public String temp_account,temp_pwd;

    @OnClick({R.id.acb_send_code,R.id.acb_register})
    @Override
    public void onClick(View v){
        // Both buttons reach this method through @OnClick; the binding class forwards clicks on
        // each of them here.
        switch (v.getId()){
            case R.id.acb_send_code://发送验证码
                doSendCode();
                break;
            case R.id.acb_register://重置密码
                doRegister();
                break;
            default:
                break;
        }
    }

    /**
     *重置密码
     */
    private void doRegister(){
        String account = mCetAccount.getText().toString();
        String pwd = mCetPwd.getText().toString();
        String pwd_confirm = mCetConfirmPwd.getText().toString();
        String checkCode = mCetSendCode.getText().toString();

        // Same account rule as doSendCode: the value 1 means phone, and any other value, including
        // the default 0, means email.
        if(PreferenceUtil.getInt(mInstance,"pref_change_language",0)==1){
            if(TextUtils.isEmpty(account)){
                ToastUtil.show(getString(R.string.toast_register_empty_account_phone));
                return;
            }else {
                if(!EmailValidator.isValidPhone(account)){
                    ToastUtil.show(getString(R.string.toast_mobile_no_failure));
                    return;
                }
            }
        }else{
            if(TextUtils.isEmpty(account)){
                ToastUtil.show(getString(R.string.toast_register_empty_account_email));
                return;
            }else {
                if(!EmailValidator.isValidEmail(account)){
                    ToastUtil.show(getString(R.string.toast_email_failure));
                    return;
                }
            }
        }

        if(TextUtils.isEmpty(pwd)){
            Toast.makeText(FindPwdActivity.this,R.string.toast_register_empty_pwd,Toast.LENGTH_SHORT).show();
            return;
        }else{
            // Length is checked on the trimmed text, while the untrimmed text is compared and
            // sent. For example, "  abc12  " trims to 5 characters and is rejected, and a
            // 21-character password is rejected too.
            if(!TextUtils.isEmpty(pwd)&&(pwd.trim().length()<6||pwd.trim().length()>20)){
                Toast.makeText(FindPwdActivity.this,R.string.reset_password_tip,Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Checked after the password so an empty confirmation gets its own message. A mismatch is
        // only reported when both fields are filled, and equals is case-sensitive, so "Abc123" and
        // "abc123" differ.
        if(TextUtils.isEmpty(pwd_confirm)){
            Toast.makeText(FindPwdActivity.this,R.string.toast_register_empty_pwd_confirm,Toast.LENGTH_SHORT).show();
            return;
        }else {
            //两次输入的密码不一致
            if(!pwd.equals(pwd_confirm)){
                Toast.makeText(FindPwdActivity.this,R.string.toast_register_empty_pwd_not_fit,Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if(TextUtils.isEmpty(checkCode)){
            Toast.makeText(FindPwdActivity.this,R.string.toast_register_empty_code,Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the request starts because the callback fires later, and the input fields
        // could be edited in the meantime.
        this.temp_account = account;
        this.temp_pwd = pwd;

        // paramsMap is shared with doSendCode, so it is cleared first; otherwise the sign key from
        // an earlier code request would be sent with the reset too.
        paramsMap.clear();
        paramsMap.put("username",account);
        paramsMap.put("authcode",checkCode);
        paramsMap.put("newpassword",pwd);

        //调用找回密码的后台接口
        APIActionOld.userActionFindPassword(this, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResp, String result) {
                // Each completion callback calls hideLoadingDialog first, after
                // LoadingUtil.showLoading ran in onRequestBefore.
                hideLoadingDialog();
                BaseResponseModel baseResponseModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                if(!baseResponseModel.isSuccess()){
                    // Error codes are only read when the result is a String; any other result type
                    // gets no toast.
                    if ((baseResponseModel.getResult() instanceof String)){
                        String resultStr = (String) baseResponseModel.getResult();
                        if("errorauthcode".equals(resultStr)){//验证码错误
                            ToastUtil.show(R.string.toast_register_code_error);
                        }else if("nouser".equals(resultStr)){//用户不存在
                            ToastUtil.show(R.string.toast_findpwd_user_not_exist);
                        }else if("errorpassword".equals(resultStr)){//密码错误
                            ToastUtil.show(R.string.toast_findpwd_pwd_error);
                        }else if("error".equals(resultStr)){//服务器出错
                            ToastUtil.show(R.string.toast_server_error);
                        }else{
                            ToastUtil.show(R.string.toast_find_password_fail);
                        }
                    }
                }else{
                    ToastUtil.show(R.string.toast_findpwd_success);
                    // The result intent only carries extras that are non-empty; both values passed
                    // validation, so both are normally present.
                    Intent i = new Intent();
                    if(!TextUtils.isEmpty(temp_account)){
                        i.putExtra("userAccount",temp_account);
                    }
                    if(!TextUtils.isEmpty(temp_pwd)){
                        i.putExtra("pwd",temp_pwd);
                    }
                    // The result is set before finish so the caller receives it when this activity
                    // closes.
                    FindPwdActivity.this.setResult(RESULT_OK,i);
                    finish();
                }
            }

            @Override
            public void onError(HttpResponse httpResp, int code, Exception e) {
                hideLoadingDialog();
                ToastUtil.show(R.string.toast_server_error);
            }

            @Override
            public void onFailure(HttpRequest httpReq, Exception e) {
                hideLoadingDialog();
                ToastUtil.show("onFailure called");
            }

            @Override
            public void onRequestBefore() {
                // Shows the loading indicator just before the request is sent; whichever
                // completion callback runs then dismisses it.
                LoadingUtil.showLoading(mInstance);
            }
        });

    }

    /**
     * Validates the account the same way doRegister does, then requests a verification code. The
     * button is disabled before the request and the countdown starts in onRequestBefore, so
     * repeated taps cannot send a second request while one is pending or counting down. Every
     * failure path cancels the timer, restores the label and re-enables the button.
     */
    private void doSendCode(){
        String account = mCetAccount.getText().toString();

        if(PreferenceUtil.getInt(mInstance,"pref_change_language",0)==1){
            if(TextUtils.isEmpty(account)){
                ToastUtil.show(getString(R.string.toast_register_empty_account_phone));
                return;
            }else {
                if(!EmailValidator.isValidPhone(account)){
                    ToastUtil.show(getString(R.string.toast_mobile_no_failure));
                    return;
                }
            }
        }else{
            if(TextUtils.isEmpty(account)){
                ToastUtil.show(getString(R.string.toast_register_empty_account_email));
                return;
            }else {
                if(!EmailValidator.isValidEmail(account)){
                    ToastUtil.show(getString(R.string.toast_email_failure));
                    return;
                }
            }
        }

        //请求期间禁用验证码按钮
        mAcbSendCode.setEnabled(false);

        paramsMap.clear();
        paramsMap.put("username",account);
        // The sign is Md5Util.md5Decode32 applied to the account followed by the fixed text
        // android, so it differs for each account.
        String sign = Md5Util.md5Decode32(account+"android");
        paramsMap.put("sign",sign);
        //调用验证的后台接口
        APIActionOld.userActionSendCode(this, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResp, String result) {
                BaseResponseModel baseResponseModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                // A non-success reply undoes what onRequestBefore did: the running countdown is
                // cancelled, and the button returns to its normal label and enabled state.
                if(!baseResponseModel.isSuccess()){
                    if ((baseResponseModel.getResult() instanceof String)){
                        String resultStr = (String) baseResponseModel.getResult();
                        if("error".equals(resultStr)){//服务异常
                            ToastUtil.show(R.string.toast_server_error);
                        }else{//发送验证码失败，请重新获取或检查邮箱格式
                            ToastUtil.show(R.string.toast_register_send_code_fail);
                        }
                    }
                    mMyCountDownTimer.cancel();
                    mAcbSendCode.setText(getString(R.string.label_send_code));
                    mAcbSendCode.setEnabled(true);
                }else{//启动倒计时
                    // The timer was already started in onRequestBefore; calling start again resets
                    // its end time, so the 60 seconds count from the server's reply.
                    mMyCountDownTimer.start();
                    ToastUtil.show(R.string.toast_register_send_code_success);
                }
            }

            @Override
            public void onError(HttpResponse httpResp, int code, Exception e) {
                // The error and failure paths reset the button exactly as the non-success branch
                // of onSuccess does.
                ToastUtil.show(R.string.toast_server_error);
                mMyCountDownTimer.cancel();
                mAcbSendCode.setText(getString(R.string.label_send_code));
                mAcbSendCode.setEnabled(true);
            }

            @Override
            public void onFailure(HttpRequest httpReq, Exception e) {
                ToastUtil.show("onFailure called");
                mMyCountDownTimer.cancel();
                mAcbSendCode.setText(getString(R.string.label_send_code));
                mAcbSendCode.setEnabled(true);
            }

            @Override
            public void onRequestBefore() {
                // Starting here gives immediate feedback, because the button label begins counting
                // down before any response arrives.
                mMyCountDownTimer.start();
            }
        });
    }

    @Override
    public void initDataAndViews() {
        String title = ContextColors.getString(mInstance,R.string.title_findpwd);
        setToolBarAndTitle(mToolbar,title,true,mTvTitle,false);


        //倒计时
        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);
        // Phone mode uses a phone keypad and limits input to 11 characters; email mode sets an
        // email keyboard with no length limit.
        if (PreferenceUtil.getInt(mInstance,"pref_change_language",0) == 1){
            //设置为电话
            iv_user_count.setImageResource(R.mipmap.ic_phone);
            mCetAccount.setHint(R.string.label_phone);
            mCetAccount.setInputType(InputType.TYPE_CLASS_PHONE);
            mCetAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }else{
            //设置为邮箱
            iv_user_count.setImageResource(R.mipmap.ic_email);
            mCetAccount.setHint(R.string.label_email);
            mCetAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    /**
     * Drives the send-code button label from the countdown and restores it when time runs out. It
     * is an inner class so it can reach mAcbSendCode and mInstance.
     */
    public class MyCountDownTimer extends CountDownTimer{
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String src = ContextColors.getString(mInstance, R.string.label_count_seconds);
            // Integer division truncates, so 59,400 ms left shows as 59 seconds once it is
            // formatted into label_count_seconds.
            long sec = millisUntilFinished /1000;
            mAcbSendCode.setText(String.format(src,sec));
        }

        @Override
        public void onFinish() {
            // Only runs if the timer was not cancelled; it re-enables the button that doSendCode
            // disabled.
            mAcbSendCode.setText(getString(R.string.label_send_code));
            mAcbSendCode.setEnabled(true);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_findpwd);
        // Binding must come after setContentView and before initDataAndViews, which uses the bound
        // views and creates the timer.
        ButterKnife.bind(this);
        initDataAndViews();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further onTick or onFinish call from touching this activity's
        // button after it is destroyed.
        mMyCountDownTimer.cancel();
    }
}
