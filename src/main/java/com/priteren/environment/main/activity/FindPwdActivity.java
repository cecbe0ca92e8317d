/*
 * Resets a forgotten password with two server calls: sendVerifyCode asks for a code for the
 * account, and resetPassword sends the account, the code and the new password. The account is a
 * phone number when the stored language preference is 1 and an email address otherwise. Both
 * methods check it the same way before reusing the inherited params map and httpHelper. A
 * MyCountDownTimer relabels the send-code button every second and is cancelled on request errors
 * and in onDestroy. After a successful reset, the account and password go back to the caller as
 * result extras and the activity finishes.
 */
package com.priteren.environment.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.util.FormatCheckUtil;
import com.priteren.core.util.InputUtil;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ResourceUtil;
import com.priteren.core.util.ToastUtil;
import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.app.APIAction;
import com.priteren.environment.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.model.base.BaseResponseModel;
import com.priteren.environment.util.Md5Util;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 找回密码Activity
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.cet_account)
    ClearableEditText mCetAccount;

    @BindView(R.id.cet_pwd)
    ClearableEditText mCetPwd;

    @BindView(R.id.cet_confirm_pwd)
    ClearableEditText mCetConfirmPwd;

    @BindView(R.id.acb_send_code)
    AppCompatButton mAcbSendCode;

    @BindView(R.id.cet_send_code)
    ClearableEditText mCetSendCode;

    @BindView(R.id.acb_register)
    AppCompatButton mBtnRegister;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.iv_user_count)
    ImageView iv_user_count;

    /**
     * Created in initView, so the cancel in onDestroy depends on onCreate having run first.
     */
    private MyCountDownTimer countDownTimer;

    /**
     * Copies of the validated account and password, kept so the reset callback can put them in the
     * result intent.
     */
    private String account;

    private String password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);

        ButterKnife.bind(this);

        initView();
    }

    protected void initView() {
        String title = ResourceUtil.getString(context, R.string.title_findpwd);
        setupToolbarWithStatusBar(mToolbar, title, true, mTvTitle, false);

        // 60,000 ms in total with 1,000 ms ticks, so the button counts down for about a minute
        // with one label update per second.
        countDownTimer = new MyCountDownTimer(60000, 1000);
        // 根据语言设置账号输入类型：1 为中国，使用手机号；否则使用邮箱
        if (PreferenceUtils.getInt(context, "pref_change_language", 0) == 1) {
            // 手机号注册
            iv_user_count.setImageResource(R.mipmap.ic_phone);
            mCetAccount.setHint(R.string.label_phone);
            mCetAccount.setInputType(InputType.TYPE_CLASS_PHONE);
            // Phone accounts are capped at 11 characters; the email branch sets no length filter.
            mCetAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else {
            // 邮箱注册
            iv_user_count.setImageResource(R.mipmap.ic_email);
            mCetAccount.setHint(R.string.label_email);
            mCetAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    @Override
    @OnClick({R.id.acb_send_code, R.id.acb_register})
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.acb_send_code:
                sendVerifyCode();
                break;

            case R.id.acb_register:
                resetPassword();
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first problem with a toast: the account for the
     * current language, the password present, the trimmed password 6–20 characters long, the
     * confirmation present and equal, and the code present. For example, " abc12 " trims to 5
     * characters and is rejected.
     */
    private void resetPassword() {
        String account = mCetAccount.getText().toString();
        String pwd = mCetPwd.getText().toString();
        String confirmPwd = mCetConfirmPwd.getText().toString();
        String authcode = mCetSendCode.getText().toString();

        // 美国 0 中国 1
        Integer languageType = PreferenceUtils.getInt(context, "pref_change_language", 0);
        if (languageType == 1) {  // 表示中文
            if(TextUtils.isEmpty(account)) {
                String msg = getString(R.string.toast_register_empty_account_phone);
                ToastUtil.showMessage(msg);
                return;
            } else if(!FormatCheckUtil.isMobile(account)) {
                String msg = getString(R.string.toast_mobile_no_failure);
                ToastUtil.showMessage(msg);
                return;
            }
        } else {
            if(TextUtils.isEmpty(account)) {
                String msg = getString(R.string.toast_register_empty_account_email);
                ToastUtil.showMessage(msg);
                return;
            } else if(!FormatCheckUtil.isEmail(account)) {
                String msg = getString(R.string.toast_email_failure);
                ToastUtil.showMessage(msg);
                return;
            }
        }

        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, R.string.toast_register_empty_pwd, Toast.LENGTH_SHORT).show();
            return;
        }
        // The length check uses the trimmed value, while the untrimmed pwd is what is compared
        // with the confirmation and sent.
        if (!TextUtils.isEmpty(pwd) && (pwd.trim().length() < 6 || pwd.trim().length() > 20)) {
            Toast.makeText(this, R.string.reset_password_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(this, R.string.toast_register_empty_pwd_confirm, Toast.LENGTH_SHORT).show();
            return;
        } else if (!pwd.equals(confirmPwd)) {
            Toast.makeText(this, R.string.toast_register_empty_pwd_not_fit, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(authcode)) {
            Toast.makeText(this, R.string.toast_register_empty_code, Toast.LENGTH_SHORT).show();
            return;
        }

        // Stored on the fields only after every check passes, so the result extras never carry
        // rejected input.
        this.account = account;
        this.password = pwd;

        // params is shared with sendVerifyCode, so it is cleared first to drop the sign entry that
        // request added.
        params.clear();
        params.put("username", account);
        params.put("authcode", authcode);
        params.put("newpassword", pwd);

        APIAction.findPassword(this, httpHelper, params, new BaseCallback<String>() {

            @Override
            public void onError(Response response, int code, Exception error) {
                Log.e(tag, "onError called", error);
                ToastUtil.showMessage("onError called");
            }

            @Override
            public void onBeforeRequest() {
                InputUtil.hideSoftInput(context);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.e(tag, "onFailure called", e);
                ToastUtil.showMessage("onFailure called");
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "result->" + result);
                // A successful response ends the screen with RESULT_OK. Otherwise a string result
                // picks the error toast, and a result that is not a string shows nothing.
                BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (model.isSuccess()) {
                    ToastUtil.showMessageRes(R.string.toast_findpwd_success);
                    Intent data = new Intent();
                    // The local account in resetPassword hides this field, hence the qualified
                    // access.
                    if (!TextUtils.isEmpty(FindPwdActivity.this.account)) {
                        data.putExtra("userAccount", FindPwdActivity.this.account);
                    }
                    if (!TextUtils.isEmpty(password)) {
                        data.putExtra("pwd", password);
                    }
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Object resultModel = model.getResult();
                    if (resultModel instanceof String) {
                        String res = (String) resultModel;
                        if ("errorauthcode".equals(res)) {
                            ToastUtil.showMessageRes(R.string.toast_register_code_error);
                        } else if ("nouser".equals(res)) {
                            ToastUtil.showMessageRes(R.string.toast_findpwd_user_not_exist);
                        } else if ("errorpassword".equals(res)) {
                            ToastUtil.showMessageRes(R.string.toast_findpwd_pwd_error);
                        } else if ("error".equals(res)) {
                            ToastUtil.showMessageRes(R.string.toast_server_error);
                        } else {
                            ToastUtil.showMessageRes(R.string.toast_find_password_fail);
                        }
                    }
                }

            }
        });
    }

    /**
     * Checks the account exactly as resetPassword does, then sends it with a sign computed as the
     * MD5 of the account followed by "android".
     */
    private void sendVerifyCode() {
        String account = mCetAccount.getText().toString();
        // 美国 0 中国 1
        Integer languageType = PreferenceUtils.getInt(context, "pref_change_language", 0);
        if (languageType == 1) {
            if (TextUtils.isEmpty(account)) {
                String msg = getString(R.string.toast_register_empty_account_phone);
                ToastUtil.showMessage(msg);
                return;
            } else if (!FormatCheckUtil.isMobile(account)) {
                String msg = getString(R.string.toast_mobile_no_failure);
                ToastUtil.showMessage(msg);
                return;
            }
        } else {
            if (TextUtils.isEmpty(account)) {
                String msg = getString(R.string.toast_register_empty_account_email);
                ToastUtil.showMessage(msg);
                return;
            } else if (!FormatCheckUtil.isEmail(account)) {
                String msg = getString(R.string.toast_email_failure);
                ToastUtil.showMessage(msg);
                return;
            }
        }

        // Cleared so that newpassword and authcode left over from an earlier reset attempt are not
        // sent.
        params.clear();
        params.put("username", account);

        String sign = Md5Util.md5(account + "android");
        params.put("sign", sign);

        APIAction.sendFindPwdCode(this, httpHelper, params, new BaseCallback<String>() {

            @Override
            public void onError(Response response, int code, Exception error) {
                Log.e(tag, "onError called", error);
                ToastUtil.showMessage("onError called");
                countDownTimer.cancel();
                mAcbSendCode.setText(getString(R.string.label_send_code));
            }

            @Override
            public void onBeforeRequest() {
                // Starts the countdown before the response arrives; onError and onFailure cancel
                // it and restore the button text.
                countDownTimer.start();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.e(tag, "onFailure called", e);
                ToastUtil.showMessage("onFailure called");
                countDownTimer.cancel();
                mAcbSendCode.setText(getString(R.string.label_send_code));
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "result->" + result);
                BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (model.isSuccess()) {
                    countDownTimer.start();
                    ToastUtil.showMessageRes(R.string.toast_register_send_code_success);
                } else {
                    Object resultModel = model.getResult();
                    if (resultModel instanceof String) {
                        String res = (String) resultModel;
                        // Only the string "error" gets the server-error toast. Any other string
                        // gets the generic send failure, and a result that is not a string shows
                        // nothing.
                        if ("error".equals(res)) {
                            ToastUtil.showMessageRes(R.string.toast_server_error);
                        } else {
                            ToastUtil.showMessageRes(R.string.toast_register_send_code_fail);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so that no callback sets text on the button after the activity is
        // destroyed.
        countDownTimer.cancel();
    }

    /**
     * Drives the send-code button label: each tick shows the whole seconds left, and finishing
     * restores the send label.
     */
    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mAcbSendCode.setText(getString(R.string.label_send_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String countDownLabel = ResourceUtil.getString(context, R.string.label_count_seconds);
            // Integer division truncates, so 59,600 ms left shows as 59.
            mAcbSendCode.setText(String.format(countDownLabel, millisUntilFinished / 1000));
        }
    }
}
