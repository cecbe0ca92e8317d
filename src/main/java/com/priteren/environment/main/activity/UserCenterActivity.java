/*
 * Shows the signed-in user's name and preferred temperature unit, and handles three tappable rows.
 * The feedback row opens another screen. The unit row opens a single-choice dialog whose pick is
 * stored under "preference_temperature_unit". The delete row asks for confirmation and then sends
 * a delete request. The name is read once in onCreate from stored preferences, while the unit
 * label is re-read in onResume so it matches the stored preference whenever the screen returns.
 * The delete response is parsed into BaseResponseModel and either leads to the login screen or
 * shows a failure toast.
 */
package com.priteren.environment.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ResourceUtil;
import com.priteren.core.util.ToastUtil;
import com.priteren.environment.app.APIAction;
import com.priteren.environment.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.main.helper.MDDialogUtil;
import com.priteren.environment.model.base.BaseResponseModel;
import com.priteren.environment.util.IntentUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class UserCenterActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_back)
    TextView tv_back;


    @BindView(R.id.tv_user_name)
    TextView mTvUserName;

    @BindView(R.id.rl_user_name)
    RelativeLayout mRlUserName;

    @BindView(R.id.rl_user_feedback)
    RelativeLayout mRlUserFeedback;

    @BindView(R.id.rl_temperature_unit)
    RelativeLayout rl_temperature_unit;

    @BindView(R.id.rl_user_delete)
    RelativeLayout rl_user_delete;

    @BindView(R.id.tv_temperature_unit)
    TextView tv_temperature_unit;

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // Binding must run before loadUserInfo, which writes into mTvUserName and the title views;
        // without it those fields would still be null.
        ButterKnife.bind(this);
        loadUserInfo();
    }

     @Override
     protected void onResume() {
         super.onResume();
         // Re-read on every resume rather than only in onCreate, so the label follows the stored
         // preference after returning from other screens.
         loadTemperatureUnit();
     }

    @OnClick({R.id.rl_user_feedback,R.id.rl_temperature_unit,R.id.rl_user_delete})
    public void onClick(View view){

        switch (view.getId()){
            case R.id.rl_user_feedback:
                openFeedback();
                break;
            case R.id.rl_temperature_unit:
                // The dialog's preselected row comes from the label text. Only an exact match with
                // the first symbol selects row 0, so any other text, including an empty label,
                // preselects row 1.
                String currentUnit=tv_temperature_unit.getText().toString();
                final String[] unit=new String[]{"\u2103","\u2109"};
                int selectIndex;
                if(currentUnit.equals(unit[0])){
                    selectIndex=0;
                }else {
                    selectIndex=1;
                }
                new MaterialDialog.Builder(context)
                        .title(R.string.content_preferred_units)
                        .items(unit)
                        .itemsDisabledIndices()
                        .itemsCallbackSingleChoice(selectIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // The label and the stored preference are updated together here,
                                // so the next onResume reloads the same value the label already
                                // shows.
                                tv_temperature_unit.setText(unit[which]);
                                PreferenceUtils.putString(context,"preference_temperature_unit",unit[which]);
                                return false;
                            }
                        })
                        .positiveText(R.string.action_set)
                        .negativeText(R.string.label_cancel)
                        .show();
                break;
            case R.id.rl_user_delete:
                MDDialogUtil.showTipsDialog(context, getString(R.string.dialog_content_account_delete), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // With no stored id the request goes out with an empty userId; the name
                        // sent is whatever the label currently shows.
                        String userId = PreferenceUtils.getString(context, "preference_last_userId","");
                        // params is shared across requests, so it is cleared first to keep keys
                        // from an earlier call out of this one.
                        params.clear();
                        params.put("userId", userId);
                        params.put("username",mTvUserName.getText().toString());
                        APIAction.deleteUser(context,httpHelper, params, new BaseCallback<String>() {
                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                Log.e(tag, "onFailure called", e);
                                ToastUtil.showRes(R.string.toast_server_error);
                            }

                            @Override
                            public void onError(Response response, int errorCode, Exception e) {
                                Log.e(tag, "onError called", e);
                                ToastUtil.showRes(R.string.toast_server_error);
                            }

                            @Override
                            public void onSuccess(Response response, String result) {
                                Log.i(tag, "result->" + result);

                                // isSuccess decides the outcome. On failure, a String result of
                                // exactly "login" sends the user to log in again instead of
                                // showing the failure toast.
                                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                                if (baseResponseModel.isSuccess()) {
                                    ToastUtil.showText(getString(R.string.toast_delete_account_success));
                                    gotoLoginActivity();
                                } else {
                                    // The result field may hold any type, so it is type-checked
                                    // before the cast; a non-String result is treated as an
                                    // ordinary failure.
                                    if(baseResponseModel.getResult() instanceof  String){
                                        if (((String) baseResponseModel.getResult()).equals("login")) {
                                            gotoLoginActivity();
                                        } else {
                                            ToastUtil.showText(getString(R.string.toast_delete_account_failed));
                                        }
                                    }else {
                                        ToastUtil.showText(getString(R.string.toast_delete_account_failed));
                                    }
                                }
                            }
                        });

                    }
                });
                break;


        }

    }

    /**
     * 发送意见反馈
     */
    private void openFeedback() {
        IntentUtil.startActivity(context, FeedBackActivity.class);
    }

    /**
     * 加载用户信息
     */
    protected void loadUserInfo() {
        String title = ResourceUtil.getString(context,R.string.title_user_center);
        setTitleWithBackButton(tv_title, title, tv_back);
        if(PreferenceUtils.getBoolean(context,"preference_success_login",false)){
            this.title = PreferenceUtils.getString(context,"preference_success_login_session", "");
        }

        // Empty when no login name has been stored.
        String userName =PreferenceUtils.getString(context,"preference_last_loginname","");
        mTvUserName.setText(userName);

    }

    private  void loadTemperatureUnit(){

        // Falls back to the first of the dialog's two symbols when nothing has been saved, which
        // matches row 0 of the picker.
        String unit=PreferenceUtils.getString(context,"preference_temperature_unit","\u2103");
        tv_temperature_unit.setText(unit);
    }





    /**
     * Maps message codes to toasts: what 0 shows the cache-delete success text, 1 the failure
     * text, and any other code is ignored.
     */
    private Handler mBaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    Log.i(tag, "MSG_ID_SUCCESS:" + msg.what);
                    ToastUtil.showText(getString(R.string.toast_delete_cache_success));
                    break;

                case 1:
                    Log.i(tag, "MSG_ID_FAILURE:" + msg.what);
                    ToastUtil.showText(getString(R.string.toast_delete_cache_fail));
                    break;
            }
        }
    };
}
