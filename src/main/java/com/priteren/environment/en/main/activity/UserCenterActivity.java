/*
 * User centre screen whose views are bound by ButterKnife, showing the login name, the preferred
 * temperature unit and the FCM token. initDataAndViews fills these from preferences that the login
 * flow wrote, with the unit defaulting to ℉. onClick opens feedback, lets the user pick a unit
 * that is stored with a change flag, or asks to confirm account deletion. Deletion sends the saved
 * userId and the shown username. relogin is called on success or when the server result is the
 * string "login".
 */
package com.priteren.environment.en.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.main.helper.MDDialogUtil;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.util.IntentUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import unnamed.ContextColors;
import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 用户中心.
 */
public class UserCenterActivity extends BaseActivity {

    /**
     * Public because the generated UserCenterActivity_ViewBinding assigns these fields directly.
     */
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_back)
    public TextView tv_back;

    @BindView(R.id.tv_user_name)
    public TextView mTvUserName;
    @BindView(R.id.rl_user_name)
    public RelativeLayout mRlUserName;

    @BindView(R.id.rl_user_feedback)
    public RelativeLayout mRlUserFeedback;

    @BindView(R.id.rl_temperature_unit)
    public RelativeLayout rl_temperature_unit;
    @BindView(R.id.tv_temperature_unit)
    public TextView tv_temperature_unit;

    @BindView(R.id.rl_user_delete)
    public RelativeLayout rl_user_delete;

    @BindView(R.id.tv_fcm_token)
    public TextView tv_fcm_token;
    @BindView(R.id.rl_fcm_token)
    public RelativeLayout rl_fcm_token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, since the binding looks views up in it.
        setContentView(R.layout.activity_user_center);
        ButterKnife.bind(this);

        // Runs after bind because it writes into the bound TextViews.
        initDataAndViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initDataAndViews() {
        //设置标题
        String name = ContextColors.getString(mInstance, R.string.title_user_center);
        setTitle(tv_title, name, tv_back);

        // 从sp中读取session
        if (PreferenceUtil.getBoolean(mInstance, "preference_success_login", false)) {
            // mJSession is inherited and only changes when the last login succeeded; otherwise it
            // keeps its earlier value.
            mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        }
        // 温度单位，从sp中读取
        String tUnit = PreferenceUtil.getString(mInstance, "preference_last_temper_unit", "℉");
        tv_temperature_unit.setText(tUnit);
        // 用户名
        String mLoginname = PreferenceUtil.getString(mInstance, "preference_last_loginname", "");
        mTvUserName.setText(mLoginname);

        // FCM Token
        try {
            // An empty token leaves the view unchanged, and any exception from the lookup is
            // swallowed so the screen still opens.
            String fcmToken = FirebaseInstanceId.getInstance().getToken();
            if (!TextUtils.isEmpty(fcmToken)) {
                tv_fcm_token.setText(fcmToken);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 用户反馈
     */
    private void showFeedBackActivity() {
        IntentUtil.startActivity(mInstance, FeedBackActivity.class);
    }

    /**
     * Only these three rows react to clicks; the user-name and FCM-token rows have no handler.
     */
    @OnClick({R.id.rl_user_feedback, R.id.rl_temperature_unit, R.id.rl_user_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_user_feedback:
                showFeedBackActivity();
                break;
            case R.id.rl_temperature_unit:
                // Captured as final so the dialog callback can compare the new choice against the
                // value shown before it opened.
                final String oldUnit = tv_temperature_unit.getText().toString();
                int selectedItem = 0;
                // Any text other than ℉ maps to index 1; for example "℃" preselects the second
                // item.
                if (!oldUnit.equals("℉")) {
                    selectedItem = 1;
                }
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance);
                builder.title(R.string.content_preferred_units);
                builder.items(new String[]{"℉", "℃"});
                // An empty array leaves both units selectable.
                builder.itemsDisabledIndices(new Integer[]{});
                builder.itemsCallbackSingleChoice(selectedItem, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The choice is shown and stored at once, and the change flag is set only
                        // when it differs from oldUnit; nothing here ever resets that flag.
                        String unit = text.toString();
                        tv_temperature_unit.setText(unit);
                        PreferenceUtil.putString(mInstance, "preference_last_temper_unit", unit);
                        if(!oldUnit.equals(unit)){
                            PreferenceUtil.putBoolean(mInstance, "preference_change_temperature_unit", true);
                        }
                        return false;
                    }
                });
                builder.positiveText(R.string.action_set);
                builder.negativeText(R.string.label_cancel);
                builder.show();
                break;
            case R.id.rl_user_delete:
                MDDialogUtil.showConfirmDialog(mInstance, getString(R.string.dialog_content_account_delete), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Empty if no login has stored a user id.
                        String userId = PreferenceUtil.getString(mInstance, "preference_last_userId", "");
                        paramsMap.clear();
                        paramsMap.put("userId", userId);
                        // The username comes from the displayed text, which initDataAndViews
                        // loaded from preference_last_loginname.
                        paramsMap.put("username", mTvUserName.getText().toString());

                        APIActionOld.deleteUser(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
                            @Override
                            public void onRequestBefore() {
                            }

                            @Override
                            public void onError(HttpResponse response, int code, Exception e) {
                                ToastUtil.showToast(R.string.toast_server_error);
                            }

                            @Override
                            public void onFailure(HttpRequest request, Exception e) {
                                ToastUtil.showToast(R.string.toast_server_error);
                            }

                            @Override
                            public void onSuccess(HttpResponse response, String result) {
                                BaseResponseModel resultModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                                if (!resultModel.isSuccess()) {
                                    // A failed response whose result is exactly the string "login"
                                    // goes to relogin; any other failure only shows a toast.
                                    if (resultModel.getResult() instanceof String
                                            && resultModel.getResult().equals("login")) {
                                        relogin();
                                    } else {
                                        ToastUtil.showToast(getString(R.string.toast_delete_account_failed));
                                    }
                                } else {
                                    ToastUtil.showToast(getString(R.string.toast_delete_account_success));
                                    // After a successful deletion, relogin follows the toast.
                                    relogin();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancelling only closes the dialog and sends no request.
                        dialog.dismiss();
                    }
                });
                break;
        }
    }
}
