/*
 * Registration screen that collects an account, a password typed twice and a verification code,
 * then sends them to the server. The account field works as a phone number or an email address
 * depending on the stored "pref_change_language" value, and both the code request and the
 * registration apply that same check. Requesting a code disables the send button and runs a
 * 60-second countdown on it; the timer's onFinish or a failure path enables it again. A successful
 * registration hands the account and password back as the activity result and closes the screen.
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
import unnamed.LoadingUtil;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;

/**
 * desc   : 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Total lockout time of the send button in milliseconds, 60 * 1000 = 60000, used as the
     * timer's full duration.
     */
    public static final int SEND_CHECK_CODE_INTERVAL = 60 * 1000;
    /**
     * Tick interval; with the 60000 ms total the button label is refreshed about once per second.
     */
    public static final int SEND_CHECK_CODE_TICK = 1000;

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
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.iv_user_count)
    public ImageView iv_user_count;

    /**
     * Built once in initDataAndViews and reused for every code request; onDestroy cancels it so no
     * tick or finish callback reaches the button after the screen is gone.
     */
    public MyCountDownTimer mMyCountDownTimer;

    /**
     * Copies of the submitted account and password, read back in the register success callback to
     * fill the result intent.
     */
    public String temp_account;
    public String temp_pwd;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must come before initDataAndViews, which uses mToolbar, mTvTitle, iv_user_count
        // and mCetAccount.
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
        mMyCountDownTimer.cancel();
    }

    /**
     * Sets the title and creates the timer, then adapts the account field: a stored preference of
     * 1 gives phone mode with a phone icon, phone keyboard and an 11-character limit; any other
     * value, including the default 0 when nothing is stored, gives email mode.
     */
    @Override
    public void initDataAndViews() {
        String _title = ContextColors.getString(mInstance, R.string.title_register);
        setToolBarAndTitle(mToolbar, _title, true, mTvTitle, false);
        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);
        if (PreferenceUtil.getInt(mInstance, "pref_change_language", 0) == 1) {
            iv_user_count.setImageResource(R.mipmap.ic_phone);
            mCetAccount.setHint(R.string.label_phone);
            mCetAccount.setInputType(InputType.TYPE_CLASS_PHONE);
            mCetAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//修改字符串长度
        } else {
            iv_user_count.setImageResource(R.mipmap.ic_email);
            mCetAccount.setHint(R.string.label_email);
            mCetAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    /**
     * Both buttons end up here; the switch on the view id picks the action and any other id does
     * nothing.
     */
    @OnClick({R.id.acb_register, R.id.acb_send_code})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.acb_register:
                doRegister();
                break;

            case R.id.acb_send_code:
                doSendCode();
                break;

            default:
                break;
        }
    }

    /**
     * 点击发送验证码
     */
    private void doSendCode() {
        // The account is checked by the same phone-or-email rule as in initDataAndViews; the first
        // problem shows a toast and returns, so only a valid account reaches the request.
        String account = mCetAccount.getText().toString();
        if (PreferenceUtil.getInt(mInstance, "pref_change_language", 0) == 1) {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showToast(getString(R.string.toast_register_empty_account_phone));
                return;
            }
            if (!EmailValidator.isValidPhone(account)) {
                ToastUtil.showToast(getString(R.string.toast_mobile_no_failure));
                return;
            }
        } else {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showToast(getString(R.string.toast_register_empty_account_email));
                return;
            }
            if (!EmailValidator.isValidEmail(account)) {
                ToastUtil.showToast(getString(R.string.toast_email_failure));
                return;
            }
        }
        // Disabled before the request so repeated taps cannot fire more requests; every failure
        // branch below enables it again, and after success the timer's onFinish does.
        mAcbSendCode.setEnabled(false);
        paramsMap.clear();
        paramsMap.put("username", account);
        String sign = Md5Util.md5Decode32(account + "android");
        paramsMap.put("sign", sign);
        APIActionOld.userActionSendCode(this, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            // The countdown starts as the request goes out, so the button shows the remaining
            // seconds while the reply is awaited.
            @Override
            public void onRequestBefore() {
                mMyCountDownTimer.start();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                BaseResponseModel model = JsonUtil.fromJson(result, BaseResponseModel.class);
                // A rejected reply shows the server-error toast for the result string "error", the
                // send-failure toast for any other string and no toast for a non-string result,
                // then cancels the timer and restores the default label and an enabled button.
                if (model.isSuccess()) {
                    mMyCountDownTimer.start();
                    ToastUtil.showToast(R.string.toast_register_send_code_success);
                } else {
                    if (model.getResult() instanceof String) {
                        String _result = (String) model.getResult();
                        if ("error".equals(_result)) {
                            ToastUtil.showToast(R.string.toast_server_error);
                        } else {
                            ToastUtil.showToast(R.string.toast_register_send_code_fail);
                        }
                    }
                    mMyCountDownTimer.cancel();
                    mAcbSendCode.setText(getString(R.string.label_send_code));
                    mAcbSendCode.setEnabled(true);
                }
            }

            // Transport failures and error responses reset the button exactly like a rejected
            // reply; only the toast differs.
            @Override
            public void onFailure(HttpRequest request, Exception e) {
                ToastUtil.showToast("onFailure called");
                mMyCountDownTimer.cancel();
                mAcbSendCode.setText(getString(R.string.label_send_code));
                mAcbSendCode.setEnabled(true);
            }

            @Override
            public void onError(HttpResponse response, int errCode, Exception e) {
                ToastUtil.showToast(R.string.toast_server_error);
                mMyCountDownTimer.cancel();
                mAcbSendCode.setText(getString(R.string.label_send_code));
                mAcbSendCode.setEnabled(true);
            }
        });

    }

    /**
     * 点击注册
     */
    private void doRegister() {
        // All four fields are read first, then checked in this order, stopping at the first
        // failure with a toast: account format, password present, password length, confirmation
        // present, confirmation equal to password, code present.
        String account = mCetAccount.getText().toString();
        String pwd = mCetPwd.getText().toString();
        String confirmPwd = mCetConfirmPwd.getText().toString();
        String code = mCetSendCode.getText().toString();

        if (PreferenceUtil.getInt(mInstance, "pref_change_language", 0) == 1) {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showToast(getString(R.string.toast_register_empty_account_phone));
                return;
            }
            if (!EmailValidator.isValidPhone(account)) {
                ToastUtil.showToast(getString(R.string.toast_mobile_no_failure));
                return;
            }
        } else {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showToast(getString(R.string.toast_register_empty_account_email));
                return;
            }
            if (!EmailValidator.isValidEmail(account)) {
                ToastUtil.showToast(getString(R.string.toast_email_failure));
                return;
            }
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, R.string.toast_register_empty_pwd, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(pwd)) {
            // Length is measured after trim while the untrimmed password is compared and sent, so
            // "  abcde " counts as 5 and is rejected, "abcdef  " counts as 6 and passes, and 21
            // characters are rejected.
            if (pwd.trim().length() < 6 || pwd.trim().length() > 20) {
                Toast.makeText(this, R.string.reset_password_tip, Toast.LENGTH_SHORT).show();              //"密码长度6~20"
                return;
            }
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(this, R.string.toast_register_empty_pwd_confirm, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            Toast.makeText(this, R.string.toast_register_empty_pwd_not_fit, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.toast_register_empty_code, Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept in fields so the success callback returns exactly the values submitted, even if the
        // inputs change while the request runs.
        temp_account = account;//记录帐号
        temp_pwd = pwd;//记录密码
        paramsMap.clear();
        paramsMap.put("username", account);
        paramsMap.put("authcode", code);
        paramsMap.put("password", pwd);
        APIActionOld.userActionRegister(this, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Each of the three completion callbacks below calls hideLoadingDialog before
                // anything else.
                LoadingUtil.showLoading(mInstance);
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                BaseResponseModel model = JsonUtil.fromJson(result, BaseResponseModel.class);
                // On success the saved account and password go into the result intent under
                // "userAccount" and "pwd", each only when non-empty, and RESULT_OK is set before
                // finish so the caller receives them.
                if (model.isSuccess()) {
                    ToastUtil.showToast(R.string.toast_register_success);
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(temp_account)) {
                        intent.putExtra("userAccount", temp_account);
                    }
                    if (!TextUtils.isEmpty(temp_pwd)) {
                        intent.putExtra("pwd", temp_pwd);
                    }
                    RegisterActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Maps the server's result string to a toast: "error" gives the server-error
                    // text, "errorcode" the wrong-code text, "fail" or any other string the
                    // generic failure text; a non-string result shows nothing and the screen stays
                    // open.
                    if (model.getResult() instanceof String) {
                        String _result = (String) model.getResult();
                        if ("error".equals(_result)) {
                            ToastUtil.showToast(R.string.toast_server_error);
                        } else if ("fail".equals(_result)) {
                            ToastUtil.showToast(R.string.toast_register_fail);
                        } else if ("errorcode".equals(_result)) {
                            ToastUtil.showToast(R.string.toast_register_code_error);
                        } else {
                            ToastUtil.showToast(R.string.toast_register_fail);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                hideLoadingDialog();
                ToastUtil.showToast("onFailure called");
            }

            @Override
            public void onError(HttpResponse response, int errCode, Exception e) {
                hideLoadingDialog();
                ToastUtil.showToast(R.string.toast_server_error);
            }
        });
    }

    /**
     * description  发送验证码倒计时
     * 前者决定了多久倒计时结束
     * 后者时间数值设定,，每跳一次需要的时间
     */
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    倒计时总时间
         * @param countDownInterval 倒计时间隔
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Shows the remaining whole seconds through the label_count_seconds format; the integer
         * division truncates, so 59400 ms left reads 59.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            String str = ContextColors.getString(mInstance, R.string.label_count_seconds);
            mAcbSendCode.setText(String.format(str, millisUntilFinished / 1000));
        }

        /**
         * Ends the lockout started in doSendCode by restoring the default label and enabling the
         * button.
         */
        @Override
        public void onFinish() {
            mAcbSendCode.setText(getString(R.string.label_send_code));
            mAcbSendCode.setEnabled(true);
        }
    }

}
