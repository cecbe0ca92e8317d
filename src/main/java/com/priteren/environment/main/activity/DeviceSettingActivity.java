/*
 * Shows one device's settings and sends the user's changes to the server. The device comes in as a
 * serialized extra and is read in onCreate. On every resume the device's parameters are fetched,
 * so the power status and logging interval rows show the server's values. Tapping a bound row
 * opens a rename dialog, a power on/off choice, an hour/minute picker, the Wi-Fi setup screen or a
 * delete confirmation; all but the Wi-Fi row can end in one HTTP call through APIActionOld. Every
 * request reuses the inherited paramsMap and headersMap and sends the stored session as
 * JSESSIONID.
 */
package com.priteren.environment.main.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.HttpCallback;
import unnamed.DensityUtil;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;
import com.priteren.core.util.wheel.TimePicker;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.en.add.AddDeviceTipActivity;
import com.priteren.environment.en.main.helper.MDDialogUtil;
import com.priteren.environment.en.model.DeviceParamModel;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiDeviceParamVo;
import com.priteren.environment.en.model.vo.ApiDeviceVo;
import com.priteren.environment.en.util.DateUtils;
import com.priteren.environment.en.util.IntentUtil;
import com.priteren.environment.en.util.ParamTypeUtil;
import com.priteren.environment.en.widget.ContainsEmojiEditText;
import unnamed.HttpRequest;
import unnamed.HttpResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_device_guid)
    TextView tv_device_guid;
    @BindView(R.id.tv_device_name)
    TextView tv_device_name;
    @BindView(R.id.tv_power_status)
    TextView tv_power_status;
    @BindView(R.id.tv_logging_interval)
    TextView tv_logging_interval;
    @BindView(R.id.tv_sync_time)
    TextView tv_sync_time;

    /**
     * 当前设备
     */
    private ApiDeviceVo device;
    /**
     * Last power state read from the powerKey parameter. It is false until the first load, so
     * until then the power dialog preselects the off entry.
     */
    private boolean powerOn;
    /**
     * These keys are compared with ApiDeviceParamVo.getKey() when loading and sent as decimal
     * strings via String.valueOf when setting, so 0x1002 goes out as "4098".
     */
    private static int powerKey = 0x1002;        //开关机参数值
    private static int intervalKey = 0x1003;     //记录间隔参数值
    /**
     * Whole minutes of the logging interval. It starts at 10 and is replaced by the server value
     * in loadDeviceParams.
     */
    private int intervalMinutes = 10;
    /**
     * Display text built from intervalMinutes by DateUtils.getTimeDifference and shown in
     * tv_logging_interval.
     */
    private String intervalText;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_back)
    TextView tv_back;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        // Binding must happen before initDataAndViews, which writes into the bound TextViews.
        ButterKnife.bind(this);
        initDataAndViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the parameters each time the screen comes to the foreground, including the first
        // time. onCreate has already set device and mJSession, which the request reads.
        loadDeviceParams();
    }

    /**
     * Reads the device and session, then fills the rows that don't come from the parameter list:
     * GUID, name and last sync time.
     */
    public void initDataAndViews() {

        String tmpTitle = getString(R.string.title_device_detail);
        setTitle(tv_title, tmpTitle, tv_back);

        Bundle arguments = getIntent().getExtras();
        // The calling screen passes the device as a Serializable under "current_device_item".
        if (null != arguments && arguments.containsKey("current_device_item")) {
            device = (ApiDeviceVo) arguments.getSerializable("current_device_item");
        } else {
            Log.e(TAG, "extras not received!");
        }
        // mJSession holds the stored login session value. Every request below
        // sends it as the JSESSIONID header.
        mJSession = PreferenceUtil.getString(mInstance,
                "preference_success_login_session", "");

        tv_device_guid.setText(device.getGuid());
        tv_device_name.setText(device.getName());

        if (device.getSessionTime() != null) {
            SimpleDateFormat sdf;
            // An mCurLang of 1 selects year-first order; any other value selects month-first. Both
            // patterns use the fixed GMT+8 zone instead of the phone's zone, so a time of 0 ms
            // prints as 1970-01-01 08:00:00 in year-first form.
            if (mCurLang == 1) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            }
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // The time field is taken as epoch milliseconds for java.util.Date.
            String formattedDate = sdf.format(new Date(device.getSessionTime().time));
            tv_sync_time.setText(formattedDate);
        } else {
            tv_sync_time.setText("--");
        }

        tv_logging_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 修改设备名称
     */
    private void renameDevice(final String deviceId, final String newName) {

        // The maps are shared by every request on this screen, so each request clears them before
        // filling them. This keeps keys from the previous call out of the new one.
        paramsMap.clear();
        paramsMap.put("device.id", deviceId);
        paramsMap.put("device.name", newName);
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);

        // The update call posts the device id and the new name. The cached device and the row
        // change only after the server reports success.
        APIActionOld.deviceActionUpdateDevice(this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {

            @Override
            public void onRequestBefore() {
                Log.i(TAG, "onRequestBefore called!");
                // The loading dialog shown here is hidden on every path: onError, onFailure and
                // both branches of onSuccess.
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse response, int statusCode,
                          Exception exception) {
                Log.i(TAG, "onError called!");
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                Log.i(TAG, "result->" + result);
                // The body is parsed only when the raw text contains both "success" and "result";
                // any other body dismisses the progress dialog and shows a server error toast.
                if (result.contains("success")
                        && result.contains("result")) {
                    hideLoadingDialog();
                    BaseResponseModel responseModel = JsonUtil.fromJson(result,
                            BaseResponseModel.class);

                    // Updating the cached device as well as the row means a later rename compares
                    // against the new name.
                    if (responseModel.isSuccess()) {
                        Log.i(TAG, "修改设备名称，成功返回");
                        ToastUtil.showToast(getString(R.string.toast_rename_success));
                        device.setName(newName);
                        tv_device_name.setText(newName);
                    } else {
                        // Only a String result maps to a message. An empty string or "error" shows
                        // the server-error toast, "noauthority" shows the no-authority toast,
                        // "login" calls relogin(), and any other string shows nothing.
                        if (responseModel.getResult() instanceof String) {
                            String errorMsg = (String) responseModel.getResult();
                            if (TextUtils.isEmpty(errorMsg)) {
                                ToastUtil.showToast(R.string.toast_server_error);
                            } else {
                                if ("error".equals(errorMsg)) {
                                    ToastUtil.showToast(R.string.toast_server_error);
                                } else if ("noauthority".equals(errorMsg)) {
                                    ToastUtil.showToast(getString(R.string.toast_delete_no_authority));
                                } else if ("login".equals(errorMsg)) {
                                    relogin();
                                }
                            }
                        }
                    }
                } else {
                    hideLoadingDialog();
                    ToastUtil.showToast(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception exception) {
                Log.i(TAG, "onFailure called!");
                hideLoadingDialog();
            }

        });

    }

    /**
     * 删除设备
     */
    private void deleteDevice(final String deviceId) {

        paramsMap.clear();
        paramsMap.put("device.id", deviceId);
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);

        // Unlike the other requests, delete shows no loading dialog. Apart from onSuccess, its
        // callbacks only log.
        APIActionOld.deviceActionDeleteDevice(this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {

            @Override
            public void onRequestBefore() {
                Log.i(TAG, "onRequestBefore called!");
            }

            @Override
            public void onError(HttpResponse response, int statusCode,
                          Exception exception) {
                Log.i(TAG, "onError called!");
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {

                Log.i(TAG, "onSuccess,result->" + result);
                // This body is parsed directly, without the text check that renameDevice applies
                // first.
                BaseResponseModel responseModel = JsonUtil.fromJson(result,
                        BaseResponseModel.class);

                if (responseModel.isSuccess()) {
                    Log.i(TAG, "删除设备，成功返回");
                    ToastUtil.showToast(getString(R.string.toast_delete_success));
                    // Closes this screen once the server confirms the deletion.
                    finish();
                } else {
                    // Each recognised error string shows its toast and returns early, which skips
                    // the closing log line. "login" calls relogin(); it, an unrecognised string
                    // and a non-String result all reach that log line.
                    if (responseModel.getResult() instanceof String) {
                        String errorMsg = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.showToast(R.string.toast_server_error);
                            return;
                        } else {
                            if ("error".equals(errorMsg)) {
                                ToastUtil.showToast(R.string.toast_server_error);
                                return;
                            } else if ("noauthority".equals(errorMsg)) {
                                ToastUtil.showToast(getString(R.string.toast_delete_no_authority));
                                return;
                            } else if ("notsupport".equals(errorMsg)) {
                                ToastUtil.showToast(getString(R.string.toast_delete_not_support));
                                return;
                            } else if ("login".equals(errorMsg)) {
                                relogin();
                            }
                        }
                    }
                }
                Log.i(TAG, "solve result end.");
            }

            @Override
            public void onFailure(HttpRequest request, Exception exception) {
                Log.i(TAG, "onFailure called!");
            }

        });

    }

    /**
     * 获取日志间隔对应的分钟数
     */
    private int parseIntervalMinutes(String interval) {
        int minutes = 10;
        if (!TextUtils.isEmpty(interval)) {
            int index = interval.indexOf(getString(R.string.logger_hour));
            int hour;
            String tmpStr = interval.substring(index - 2, index);
            // A leading '0' selects only the second digit, so "05" is read as 5.
            if (tmpStr.substring(0, 1).equals("0")) {
                hour = Integer.valueOf(tmpStr.substring(1, 2));
            } else {
                hour = Integer.valueOf(tmpStr.substring(0, 2));
            }
            int index2 = interval.indexOf(getString(R.string.logger_minute));
            int minute;
            String tmpStr2 = interval.substring(index2 - 2, index2);
            if (tmpStr2.substring(0, 1).equals("0")) {
                minute = Integer.valueOf(tmpStr2.substring(1, 2));
            } else {
                minute = Integer.valueOf(tmpStr2.substring(0, 2));
            }
            minutes = hour * 60 + minute;
        }
        return minutes;
    }

    /**
     * 设置日志间隔
     */
    private void showIntervalPicker() {
        // The row text is captured before the picker opens. It seeds the wheels and is later
        // compared with the pick, so an unchanged pick is not sent.
        final String currentText = tv_logging_interval.getText().toString();
        final TimePicker picker = new TimePicker(this, 3);
        picker.setCanceledOnTouchOutside(false);
        picker.setHalfScreen(false);
        picker.setLabel(getString(R.string.logger_hour), getString(R.string.logger_minute));
        if (device.getTypeCode() == 35117) { //该类型最小间隔十分钟，其他类型五分钟
            picker.setRangeStart(0, 10);
        } else {
            picker.setRangeStart(0, 5);
        }
        // With the end at 23 hours 59 minutes, the longest pick is 23*60+59 = 1439 minutes; the
        // shortest is 10 or 5 minutes, set by the range start above.
        picker.setRangeEnd(23, 59);
        // The wheels are preselected only when the row already shows both labels, for example
        // after a successful load. The parsing is the same two-characters-before-label scheme as
        // parseIntervalMinutes.
        if (!TextUtils.isEmpty(currentText) && currentText.contains(getString(R.string.logger_hour))
                && currentText.contains(getString(R.string.logger_minute))) {
            String tmpStr = currentText.substring(currentText.indexOf(getString(R.string.logger_hour)) - 2, currentText.indexOf(getString(R.string.logger_hour)));
            int hour;
            if (tmpStr.substring(0, 1).equals("0")) {
                hour = Integer.parseInt(tmpStr.substring(1, 2));
            } else {
                hour = Integer.parseInt(tmpStr.substring(0, 2));
            }
            String tmpStr2 = currentText.substring(currentText.indexOf(getString(R.string.logger_minute)) - 2, currentText.indexOf(getString(R.string.logger_minute)));
            int minute;
            if (tmpStr2.substring(0, 1).equals("0")) {
                minute = Integer.parseInt(tmpStr2.substring(1, 2));
            } else {
                minute = Integer.parseInt(tmpStr2.substring(0, 2));
            }
            picker.setSelectedItem(hour, minute);
        }
        picker.setTopLineVisible(true);
        picker.setSubmitText(getString(R.string.label_confirm));
        picker.setCancelText(getString(R.string.label_cancel));
        picker.setTopPadding(DensityUtil.dpToPx(mInstance, 15.0F));
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                // The result uses the same layout that the parsing reads back. If the picker
                // passes "01" and "30", the text is "01H 30M" (H and M being the labels) and 90 is
                // sent.
                String result = hour + getString(R.string.logger_hour) + " " + minute + getString(R.string.logger_minute);
                if (!currentText.equals(result)) {
                    int time = parseIntervalMinutes(result);
                    // The new text is passed along so that setDeviceParam writes it into
                    // tv_logging_interval only after the device confirms.
                    setDeviceParam("INT", String.valueOf(intervalKey), String.valueOf(time), tv_logging_interval, result);
                }
            }
        });
        // The title follows the wheels live, pairing the wheel that moved with the picker's
        // current value for the other wheel.
        picker.setOnWheelListener(new TimePicker.OnWheelListener() {
            @Override
            public void onHourWheeled(int index, String hour) {
                picker.setTitleText(hour + getString(R.string.logger_hour) + " " + picker.getSelectedMinute() + getString(R.string.logger_minute));
            }

            @Override
            public void onMinuteWheeled(int index, String minute) {
                picker.setTitleText(picker.getSelectedHour() + getString(R.string.logger_hour) + " " + minute + getString(R.string.logger_minute));
            }
        });
        picker.show();
    }

    /**
     * 获取设备参数信息
     */
    private void loadDeviceParams() {

        // The device is identified by GUID, sub-id and type; setDeviceParam sends the same three
        // fields.
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubuid", device.getSubuid());
        paramsMap.put("deviceType", device.getType());
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);

        APIActionOld.deviceParamActionGetList(this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {

            @Override
            public void onRequestBefore() {
                Log.i(TAG, "onRequestBefore called!");
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse response, int statusCode, Exception exception) {
                Log.i(TAG, "onError called!");
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                Log.i(TAG, "onSuccess,result->" + result);
                hideLoadingDialog();
                // The body is parsed twice: first as BaseResponseModel to read the success flag,
                // then as DeviceParamModel to get the typed parameter list.
                BaseResponseModel responseModel = JsonUtil.fromJson(result,
                        BaseResponseModel.class);

                if (responseModel.isSuccess()) {
                    DeviceParamModel deviceParamModel = JsonUtil.fromJson(result,
                            DeviceParamModel.class);
                    List<ApiDeviceParamVo> deviceParams = deviceParamModel.getResult();
                    if (null != deviceParams) {
                        // Only the interval and power keys are used and other parameters are
                        // ignored. A null value leaves that row's current text unchanged.
                        for (ApiDeviceParamVo param : deviceParams) {
                            if (param.getKey() == intervalKey) {
                                Object temp = param.getValue();
                                if (null != temp) {
                                    // The numeric value is read as a Double and truncated to whole
                                    // minutes, so 90.0 becomes 90. It is then formatted into the
                                    // row text that the picker parses back.
                                    intervalMinutes = ((Double) temp).intValue();
                                    intervalText = DateUtils.getTimeDifference(
                                            mInstance, intervalMinutes);
                                    tv_logging_interval.setText(intervalText);
                                }
                            } else if (param.getKey() == powerKey) {
                                Object temp = param.getValue();
                                if (null != temp) {
                                    powerOn = ((Boolean) temp);
                                    if (powerOn) {
                                        tv_power_status.setText(R.string.device_power_on);
                                    } else {
                                        tv_power_status.setText(R.string.device_power_off);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Only "error" and "login" are handled on this path; other failure strings
                    // show nothing.
                    if (responseModel.getResult() instanceof String) {
                        String errorMsg = (String) responseModel.getResult();
                        if ("error".equals(errorMsg)) {
                            ToastUtil.showToast(R.string.toast_server_error);
                        } else if ("login".equals(errorMsg)) {
                            relogin();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception exception) {
                Log.i(TAG, "onFailure called!");
                hideLoadingDialog();
            }

        });
    }

    /**
     * 修改设备参数
     *
     * @param paramType 参数类型
     * @param paramKey  参数key
     * @param newValue  新的数值
     * @param param     需要修改的显示内容TextView
     * @param value     需要修改的显示内容
     */
    private void setDeviceParam(String paramType, final String paramKey, String newValue, final TextView param, final String value) {
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubuid", device.getSubuid());
        paramsMap.put("deviceType", device.getType());
        // ParamTypeUtil turns the type name the callers use ("INT" or "BOOLEAN") into the prefix
        // of the field names. The request then carries prefix.key and prefix.value.
        String paramsType = ParamTypeUtil.mapParamType(paramType);
        paramsMap.put(paramsType + ".key", paramKey);
        // The callers pass newValue already as a string: minutes as a decimal number, or
        // "true"/"false".
        paramsMap.put(paramsType + ".value", newValue);

        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);

        APIActionOld.deviceParamActionCfg(this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {

            @Override
            public void onRequestBefore() {
                Log.i(TAG, "onRequestBefore called!");
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse response, int statusCode, Exception exception) {
                Log.i(TAG, "onError called!");
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {

                Log.i(TAG, "onSuccess,result->" + result);
                hideLoadingDialog();
                BaseResponseModel responseModel = JsonUtil.fromJson(result,
                        BaseResponseModel.class);
                if (responseModel.isSuccess()) {
                    // A successful response carries a String status. "success" updates the row,
                    // "timeout" shows its own toast, and "fail" or any other status shows the
                    // failure toast.
                    String ret = (String) responseModel.getResult();
                    if ("success".equals(ret)) {
                        Toast.makeText(mInstance, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                        // The row changes only here, after the device reports success, so a failed
                        // or timed-out set leaves the old text in place.
                        if (param != null && !TextUtils.isEmpty(value)) {
                            param.setText(value);
                        }
                    } else if ("fail".equals(ret)) {
                        Toast.makeText(mInstance, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    } else if ("timeout".equals(ret)) {
                        Toast.makeText(mInstance, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mInstance, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Failure strings map to toasts: "dataerror" to illegal input, "isrunning" to
                    // setting in progress, "offline" to device offline; "neterror", "error" and
                    // any other string to server error. "login" calls relogin().
                    if (responseModel.getResult() instanceof String) {
                        String errorMsg = (String) responseModel.getResult();
                        if ("error".equals(errorMsg)) {
                            ToastUtil.showToast(R.string.toast_server_error);
                        } else if ("login".equals(errorMsg)) {
                            relogin();
                        } else if ("dataerror".equals(errorMsg)) {
                            Toast.makeText(mInstance, R.string.toast_input_illegal, Toast.LENGTH_SHORT).show();
                        } else if ("neterror".equals(errorMsg)) {
                            Toast.makeText(mInstance, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        } else if ("isrunning".equals(errorMsg)) {
                            Toast.makeText(mInstance, R.string.toast_device_is_setting, Toast.LENGTH_SHORT).show();
                        } else if ("offline".equals(errorMsg)) {
                            Toast.makeText(mInstance, R.string.toast_device_offline, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mInstance, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception exception) {
                Log.i(TAG, "onFailure called!");
                hideLoadingDialog();
            }

        });
    }

    /**
     * Handles the five rows wired by DeviceSettingActivity_ViewBinding; any other id falls through
     * with no action.
     */
    @Override
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_device_name:
                // With autoDismiss(false) the rename dialog stays open after the positive button,
                // so text containing emoji can be corrected. It closes only on accepted input or
                // on cancel, and input length is limited to 1 to 30 characters.
                new MaterialDialog.Builder(mInstance)
                        .title(R.string.dialog_title_rename)
                        .content(R.string.dialog_content_input_device_name)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRange(1, 30)
                        .input(device.getName(), device.getName(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                final String newName = input.toString();
                                if (!ContainsEmojiEditText.containsEmoji(newName)) {
                                    dialog.dismiss();
                                    // An unchanged name closes the dialog without sending a
                                    // request.
                                    if (!device.getName().equals(newName)) {
                                        renameDevice(String.valueOf(device.getId()), newName);
                                    }
                                } else {
                                    Toast.makeText(mInstance, R.string.toast_unsupport_emoji, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .positiveText(R.string.label_sure)
                        .negativeText(R.string.label_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.cancel();
                            }
                        })
                        .autoDismiss(false)
                        .show();
                break;
            case R.id.rl_open_close:
                // Index 0 is on and index 1 is off, so powerOff preselects the entry that matches
                // the last loaded state.
                final String[] items = new String[]{getString(R.string.device_power_on), getString(R.string.device_power_off)};
                int powerOff = powerOn ? 0 : 1;
                new MaterialDialog.Builder(mInstance)
                        .title(R.string.remote_power_on_off)
                        .items(items)
                        .itemsDisabledIndices()
                        .itemsCallbackSingleChoice(powerOff,
                                new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog,
                                                               View itemView, int which, CharSequence text) {
                                        // A negative index means nothing is selected. The choice
                                        // is matched by its label text and sent as "true" or
                                        // "false", together with the label to display.
                                        if (which < 0) {
                                            Toast.makeText(mInstance, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                                        } else {
                                            String selResult;
                                            if (getString(R.string.device_power_on).equals(items[which])) {
                                                selResult = "true";
                                            } else {
                                                selResult = "false";
                                            }
                                            //开关机下发
                                            setDeviceParam("BOOLEAN", String.valueOf(powerKey), selResult, tv_power_status, items[which]);
                                        }
                                        return false;
                                    }
                                })
                        .positiveText(R.string.action_set)
                        .negativeText(R.string.label_cancel)
                        .show();
                break;
            case R.id.rl_set_interval:
                showIntervalPicker();
                break;
            case R.id.rl_reset_wifi:
                Map<String, Object> params = new HashMap<>();
                // The Wi-Fi setup screen receives the device's wifiType as an extra. Coming back
                // to this screen triggers onResume and a fresh parameter load.
                params.put("wifiType", device.getWifiType());
                IntentUtil.startActivity(mInstance, AddDeviceTipActivity.class, params);
                break;
            case R.id.rl_device_delete:
                // Deletion runs only from the confirm dialog's positive button, which passes the
                // numeric id as a string.
                MDDialogUtil.showConfirmDialog(mInstance, getString(R.string.dialog_content_delete_device),
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                deleteDevice(device.getId() + "");
                            }
                        });
                break;
        }
    }

}
