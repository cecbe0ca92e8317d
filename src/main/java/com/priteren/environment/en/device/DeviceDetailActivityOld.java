/*
 * Shows one monitoring device: its probes with current readings, its online state and its serial
 * number. The device is fetched from the server on resume and then again every 10 seconds while
 * the screen is visible. From here the user can open a probe's own screen, rename the device, open
 * help, pick a date range to export readings to an .xls file, or open a bottom settings dialog to
 * change the logging interval, reset Wi-Fi or delete the device. Every request clears and refills
 * the shared paramsMap and headersMap, adds the stored session as the JSESSIONID header, and reads
 * a BaseResponseModel whose string result flag ("login", "error" and others) picks a toast or a
 * call to relogin(). mApiDeviceVo is assigned only by getDevice, and most handlers read it;
 * myHandler delivers the delayed export results and the calendar reset.
 */
package com.priteren.environment.en.device;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.add.AddDeviceTipActivity;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.common.CommonAdapter;
import com.priteren.environment.en.common.ViewHolder;
import com.priteren.environment.en.main.activity.ExportActivity;
import com.priteren.environment.en.main.activity.HelpActivity;
import com.priteren.environment.en.main.activity.MainActivity;
import com.priteren.environment.en.main.helper.MDDialogUtil;
import com.priteren.environment.en.model.DeviceDataChartModel;
import com.priteren.environment.en.model.DeviceParamModel;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiDeviceParamVo;
import com.priteren.environment.en.model.vo.ApiDeviceVo;
import com.priteren.environment.en.model.vo.ApiProbeVo;
import com.priteren.environment.en.util.AirLevelUtil;
import com.priteren.environment.en.util.DateUtils;
import com.priteren.environment.en.util.ExportExcelUtil;
import com.priteren.environment.en.util.IntentUtil;
import com.priteren.environment.en.util.ParamTypeUtil;
import com.priteren.environment.en.widget.ContainsEmojiEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityStyleHelper;
import unnamed.CalendarDay;
import unnamed.CalendarDialog;
import unnamed.DaysSelectionListener;
import unnamed.DensityUtil;
import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import com.alibaba.fastjson.JSON;
import unnamed.PreferenceUtil;
import com.priteren.core.util.wheel.TimePicker;
import unnamed.ToastUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 设备详细信息界面
 */

public class DeviceDetailActivityOld extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills the BindView fields, so they stay null until that call;
     * initDataAndViews must run after it.
     */
    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.iv_signalStrength)
    public ImageView iv_signalStrength;
    @BindView(R.id.iv_battery)
    public ImageView iv_battery;
    @BindView(R.id.tv_device_name)
    public TextView tv_device_name;
    @BindView(R.id.lv_probe)
    public ListView lv_probe;
    @BindView(R.id.tv_export)
    public TextView tv_export;
    @BindView(R.id.tv_instructions)
    public TextView tv_instructions;
    @BindView(R.id.tv_setting)
    public TextView tv_setting;

    /**
     * Read from the "deviceId" extra, defaulting to 0 when the extra is absent, and sent as "id"
     * by getDevice.
     */
    public long deviceId; // 设备id
    public String deviceName; // 设备名称
    /**
     * Read from the "deviceType" extra and sent unchanged as "type" by getDevice.
     */
    public String deviceType; // 设备类型
    /**
     * Latest device returned by getDevice, null until the first successful reply; click handlers
     * return early while it is null.
     */
    public ApiDeviceVo mApiDeviceVo;
    /**
     * Logging interval in minutes; requestParamData overwrites it with the value of parameter key
     * 4099.
     */
    public int logging_interval = 10; // 初始默认记录间隔
    /**
     * Shown while the spreadsheet is built; myHandler dismisses it when EXPORT_PDF_OK or
     * EXPORT_PDF_FAIL arrives.
     */
    public ProgressDialog waitDialog; // 生成excel进度条对话框
    /**
     * Backing list of commonAdapter; getDevice clears and refills it in the order of the device's
     * probe array.
     */
    public ArrayList<ApiProbeVo> arrays = new ArrayList<>();
    public CommonAdapter<ApiProbeVo> commonAdapter;
    /**
     * 2 * 1000 * 5 = 10000 ms, so the device is polled every 10 seconds while the activity is
     * resumed.
     */
    public static final int TIMER_INTERVALS = 2 * 1000 * 5; //定时器间隔时间
    /**
     * Key of the logging-interval parameter; requestParamData looks for it in the reply and
     * setParamData writes it.
     */
    public static int LOGGING_INTERVAL_PARAM_KEY = 4099; //记录间隔key
    @BindView(R.id.tv_device_guid)
    public TextView tv_device_guid;//序列号
    /**
     * Assigned only when the settings dialog is built and null before that, which is why
     * requestParamData checks it before writing.
     */
    public TextView tv_logging_interval;//记录间隔
    public TextView tv_device_name_dialog;//设备名称
    /**
     * Interval text made by DateUtils.getTimeDifference; kept in a field so that a reopened
     * settings dialog can show it before the new reply arrives.
     */
    public String oldInterval;
    /**
     * Only the first SET_INIT_TIME_DIALOG message clears the calendar selection; after that the
     * flag stays false.
     */
    public boolean firstLoadCalendarDialog = true;
    public CalendarDialog calendarDialog;
    /**
     * Filled from the DeviceDataChartModel reply in requestData and passed to ExportExcelUtil
     * together with the probes.
     */
    public List<List<String>> dataArray = new ArrayList<>();
    public List<String> timeArray = new ArrayList<>();
    /**
     * Message codes handled by myHandler: export succeeded, export failed, and reset the calendar
     * after it is shown.
     */
    public static final int EXPORT_PDF_OK = 100;
    public static final int EXPORT_PDF_FAIL = 101;
    public static final int SET_INIT_TIME_DIALOG = 103;

    /**
     * 初始化界面
     */
    @Override
    public void initDataAndViews() {
        // The battery icon is always hidden on this screen.
        iv_battery.setVisibility(View.GONE);

        // The session is read once here and reused as the JSESSIONID header by every request; it
        // is an empty string if none was stored.
        mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        tv_device_name.setText(deviceName);
        commonAdapter = new CommonAdapter<ApiProbeVo>(mInstance, R.layout.item_device_probe, arrays) {
            @Override
            public void convert(ViewHolder holder, ApiProbeVo apiProbeVo) {
                holder.setText(R.id.tv_probe_name, apiProbeVo.getName());
                String unit = "";
                // The unit comes from the row position, not from the probe: rows 0 and 2 get
                // mg/m³, row 1 gets μg/m³, and any later row gets an empty unit. The labels
                // therefore depend on the order of probes in the server reply.
                switch (holder.getPosition()) {
                    case 0:
                        unit = "mg/m³";
                        break;
                    case 1:
                        unit = "μg/m³";
                        break;
                    case 2:
                        unit = "mg/m³";
                        break;
                }
                holder.setText(R.id.tv_probe_unit, unit);
                // The value text and the level icon are set by shared helpers from the probe's
                // name, current value and type.
                MainActivity.setProbeValue(apiProbeVo, (TextView) holder.getView(R.id.tv_probe_value));
                AirLevelUtil.setLevelImage(apiProbeVo.getName(), apiProbeVo.getCurrentValue(), apiProbeVo.getType(),
                        (ImageView) holder.getView(R.id.iv_probe_state));


            }
        };
        lv_probe.setAdapter(commonAdapter);
        lv_probe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //每次切换上一次的时间
                PreferenceUtil.put(mInstance, "time", "");
                // Rows exist only after getDevice has filled arrays, which happens after
                // mApiDeviceVo is set, so the device passed on is never null here. The row index i
                // matches the index in the device's probe array.
                Map<String, Object> map = new HashMap<>();
                map.put("device", mApiDeviceVo);
                map.put("probeIndex", i);
                IntentUtil.startActivity(mInstance, DeviceAllProbeActivityOld.class, map);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_device_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mApiDeviceVo == null) {
                    return;
                }
                // Tapping the title opens the same rename dialog that the settings dialog offers.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance);
                builder.title(R.string.dialog_title_rename);
                builder.content(R.string.dialog_content_input_device_name);
                builder.inputType(InputType.TYPE_CLASS_TEXT);
                // The input accepts only 1 to 30 characters.
                builder.inputRange(1, 30);
                // The field is pre-filled with the current name; the callback runs when the
                // positive button is pressed.
                builder.input(mApiDeviceVo.getName(), mApiDeviceVo.getName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        String str = charSequence.toString();
                        // Text containing emoji shows a toast and leaves the dialog open. Only
                        // valid text dismisses it.
                        if (!ContainsEmojiEditText.containsEmoji(str)) {
                            materialDialog.dismiss();
                            // An unchanged name sends no request.
                            if (!mApiDeviceVo.getName().equals(str)) {
                                doRename(mApiDeviceVo.getId() + "", str);
                            }
                        } else {
                            Toast.makeText(mInstance, R.string.toast_unsupport_emoji, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.positiveText(R.string.label_sure);
                builder.negativeText(R.string.label_cancel);
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                    }
                });
                // With auto-dismiss off, the buttons do not close the dialog by themselves, so the
                // input callback dismisses it and the negative handler cancels it explicitly.
                builder.autoDismiss(false);
                builder.show();
            }
        });

        // Tapping the signal icon opens the Wi-Fi setup tips for this device's wifiType.
        iv_signalStrength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mApiDeviceVo == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("wifiType", mApiDeviceVo.getWifiType());
                IntentUtil.startActivity(mInstance, AddDeviceTipActivity.class, map);
            }
        });
        tv_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String file = "";
                // A stored language of 1 picks the Chinese help page; any other value, including
                // the default 0, picks the English page.
                int lang = PreferenceUtil.getInt(mInstance, "pref_change_language", 0);
                if (lang == 1) {
                    file = "help_ch.html";
                } else {
                    file = "help_en.html";
                }
                Map<String, Object> map = new HashMap<>();
                map.put("fileName", file);
                IntentUtil.startActivity(mInstance, HelpActivity.class, map);
            }
        });
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceDetail();
            }
        });
        tv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mApiDeviceVo == null) {
                    return;
                }
                //隐藏底部导航栏
                calendarDialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
                // The full-screen flags are applied again on every change of system UI visibility,
                // so bars the user brings back are hidden again.
                calendarDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                int UI_OPTIONS =
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                                // On KITKAT and later one further flag bit is added; older
                                // versions add the low-profile flag instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    UI_OPTIONS |= 0x00001000;
                                } else {
                                    UI_OPTIONS |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                                }
                                calendarDialog.getWindow().getDecorView().setSystemUiVisibility(UI_OPTIONS);
                            }
                        });
                calendarDialog.show();
                // myHandler handles this message 500 ms after show(), and only the first time does
                // it clear and refresh the calendar view.
                Message msg = new Message();
                msg.what = SET_INIT_TIME_DIALOG;
                myHandler.sendMessageDelayed(msg, 500);
            }
        });
    }

    /**
     * Opens an hour/minute wheel, pre-selects the interval parsed from the given text, and on
     * confirm converts the choice to minutes and writes it to the device.
     */
    private void onTimePicker(final TextView tv_logging_interval) {
        // Captured before the picker opens so that confirming the same value sends nothing.
        final String oldTime = tv_logging_interval.getText().toString();

        TimePicker timePickerDialog = new TimePicker(this, 3);
        timePickerDialog.setCycleDisable(true);
        timePickerDialog.setCancelable(false);
        timePickerDialog.setLabel(getString(R.string.logger_hour), getString(R.string.logger_minute));
        // The shortest interval (the range start) depends on the device type code.
        if (mApiDeviceVo.getTypeCode() == 35117) {
            timePickerDialog.setRangeStart(0, 10);
        } else {
            timePickerDialog.setRangeStart(0, 5);
        }
        // The upper end is 23 h 59 min, so the largest interval is 23 * 60 + 59 = 1439 minutes.
        timePickerDialog.setRangeEnd(23, 59);

        // The text is parsed only when it contains both unit labels; otherwise the wheel keeps its
        // default selection.
        if (!TextUtils.isEmpty(oldTime) && oldTime.contains(getString(R.string.logger_hour)) && oldTime.contains(getString(R.string.logger_minute))) {
            // Takes the two characters just before the hour label, so the text must have at least
            // two characters there. With an hour label written here as H, "05H 30M" gives "05".
            String hour = oldTime.substring(oldTime.indexOf(getString(R.string.logger_hour)) - 2, oldTime.indexOf(getString(R.string.logger_hour)));
            int curHour = 0;
            // A leading zero keeps only the second digit ("05" gives 5); otherwise both digits are
            // parsed ("12" gives 12).
            if (hour.startsWith("0")) {
                curHour = Integer.parseInt(hour.substring(1, 2));
            } else {
                curHour = Integer.parseInt(hour.substring(0, 2));
            }

            // Minutes are taken the same way: the two characters before the minute label.
            String minute = oldTime.substring(oldTime.indexOf(getString(R.string.logger_minute)) - 2, oldTime.indexOf(getString(R.string.logger_minute)));
            int curMinute = 0;
            if (minute.startsWith("0")) {
                curMinute = Integer.parseInt(minute.substring(1, 2));
            } else {
                curMinute = Integer.parseInt(minute.substring(0, 2));
            }
            timePickerDialog.setSelectedItem(curHour, curMinute);
        }
        timePickerDialog.setTopLineVisible(true);
        timePickerDialog.setSubmitText(getString(R.string.label_confirm));
        timePickerDialog.setCancelText(getString(R.string.label_cancel));
        timePickerDialog.setTopPadding(DensityUtil.dpToPx(mInstance, 15.0F));
        timePickerDialog.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String minute, String seconds) {
                // Builds the text in the same "two digits, label, space, two digits, label" shape
                // that getIntInterval and the parser above read.
                String newTime = minute + getString(R.string.logger_hour) + " " + seconds + getString(R.string.logger_minute);

                // If the picked time matches the old text, no request is sent.
                if (!oldTime.equals(newTime)) {
                    int interval = getIntInterval(newTime);
                    // Sent as an "INT" parameter under key 4099. The label is updated only when
                    // the device reports success.
                    setParamData("INT", String.valueOf(LOGGING_INTERVAL_PARAM_KEY), String.valueOf(interval), tv_logging_interval, newTime);
                }
            }
        });
        // While the wheels turn, the title shows the current hour and minute selection.
        timePickerDialog.setOnWheelListener(new TimePicker.OnWheelListener() {
            @Override
            public void onHourWheeled(int index, String hour) {
                timePickerDialog.setTitleText(hour + getString(R.string.logger_hour) + " " + timePickerDialog.getSelectedMinute() + getString(R.string.logger_minute));
            }

            @Override
            public void onMinuteWheeled(int index, String minute) {
                timePickerDialog.setTitleText(timePickerDialog.getSelectedHour() + getString(R.string.logger_hour) + " " + minute + getString(R.string.logger_minute));
            }
        });
        timePickerDialog.show();
    }

    /**
     * Turns text shaped like "05H 30M" into minutes, returning 10 for empty text. The local
     * variable shadows the field, so the field is not changed here.
     */
    private int getIntInterval(String formatInterval) {
        int logging_interval = 10;
        if (!TextUtils.isEmpty(formatInterval)) {
            // Like the picker, reads the two characters before each label and drops a leading
            // zero.
            String h_str = formatInterval.substring(formatInterval.indexOf(getString(R.string.logger_hour)) - 2, formatInterval.indexOf(getString(R.string.logger_hour)));
            int hours = 0;
            if (h_str.startsWith("0")) {
                hours = Integer.parseInt(h_str.substring(1, 2));
            } else {
                hours = Integer.parseInt(h_str.substring(0, 2));
            }
            String m_str = formatInterval.substring(formatInterval.indexOf(getString(R.string.logger_minute)) - 2, formatInterval.indexOf(getString(R.string.logger_minute)));
            int minutes = 0;
            if (m_str.startsWith("0")) {
                minutes = Integer.parseInt(m_str.substring(1, 2));
            } else {
                minutes = Integer.parseInt(m_str.substring(0, 2));
            }

            // For example, "01H 30M" gives 1 * 60 + 30 = 90 minutes.
            logging_interval = hours * 60 + minutes;
        }
        return logging_interval;
    }

    /**
     * Deletes the device by id. Only onSuccess acts: a success toast closes the activity, and
     * failure flags pick a message.
     */
    private void doDeleteDevice(final String deviceId) {
        paramsMap.clear();
        paramsMap.put("device.id", deviceId);
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);
        APIActionOld.deviceActionDeleteDevice(this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int code, Exception e) {

            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
            }

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                BaseResponseModel baseModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                // A failure is reported only when the result is a String; any other result type
                // shows nothing.
                if (!baseModel.isSuccess()) {
                    if (baseModel.getResult() instanceof String) {
                        String flag = (String) baseModel.getResult();
                        if (TextUtils.isEmpty(flag)) {
                            ToastUtil.show(R.string.toast_server_error);
                        } else if ("error".equals(flag)) {
                            ToastUtil.show(R.string.toast_server_error);
                        } else if ("noauthority".equals(flag)) {
                            ToastUtil.show(getString(R.string.toast_delete_no_authority));
                        } else if ("notsupport".equals(flag)) {
                            ToastUtil.show(getString(R.string.toast_delete_not_support));
                        } else if ("login".equals(flag)) {
                            // The "login" flag calls relogin() instead of showing a toast.
                            relogin();
                        }
                    }
                } else {
                    ToastUtil.show(getString(R.string.toast_delete_success));
                    finish();
                }
            }
        });
    }

    /**
     * Turns the calendar's date text into start and end timestamps and passes them to requestData.
     * Text of length 10 is one day d, giving "d 00:00:00" to "d 23:59:59". Text containing " ~ "
     * is a range whose halves become the start and end. Any other text does nothing.
     */
    private void export(String date) {
        if (mCurLang == 1) {
            if (date.length() == 10) {
                String startDate = date + " 00:00:00";
                String endDate = date + " 23:59:59";
                requestData(startDate, endDate);
            } else if (date.contains(" ~ ")) {
                String start = date.split(" ~ ")[0];
                String end = date.split(" ~ ")[1];
                String startDate = start + " 00:00:00";
                String endDate = end + " 23:59:59";
                requestData(startDate, endDate);
            }
        } else {
            // For language values other than 1, the dates arrive as MM-dd-yyyy and are converted
            // by DateUtils before the times are added.
            if (date.length() == 10) {
                String startDate = DateUtils.getYYMMDDFromMMDDYY(date) + " 00:00:00";
                String endDate = DateUtils.getYYMMDDFromMMDDYY(date) + " 23:59:59";
                requestData(startDate, endDate);
            } else if (date.contains(" ~ ")) {
                String start = date.split(" ~ ")[0];
                String end = date.split(" ~ ")[1];
                String startDate = DateUtils.getYYMMDDFromMMDDYY(start) + " 00:00:00";
                String endDate = DateUtils.getYYMMDDFromMMDDYY(end) + " 23:59:59";
                requestData(startDate, endDate);
            }
        }
    }

    /**
     * Sends the new name for the given id and shows a loading dialog for the duration of the
     * request.
     */
    private void doRename(final String deviceId, final String newName) {
        paramsMap.clear();
        paramsMap.put("device.id", deviceId);
        paramsMap.put("device.name", newName);
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);
        APIActionOld.deviceActionUpdateDevice(this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();
                ToastUtil.show(R.string.toast_server_error);
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                hideLoadingDialog();
                ToastUtil.show(R.string.toast_server_error);
            }

            @Override
            public void onRequestBefore() {
                showLoadingDialog();

            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                // Before parsing, the raw reply must contain both "success" and "result";
                // otherwise the dialog is hidden, a server-error toast is shown, and the reply is
                // not parsed.
                if (result.contains("success") && result.contains("result")) {
                    hideLoadingDialog();
                } else {
                    hideLoadingDialog();
                    ToastUtil.show(R.string.toast_server_error);
                    return;
                }
                BaseResponseModel baseModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                if (!baseModel.isSuccess()) {

                    if (baseModel.getResult() instanceof String) {
                        String flag = (String) baseModel.getResult();
                        if (TextUtils.isEmpty(flag)) {
                            ToastUtil.show(R.string.toast_server_error);
                        } else if ("error".equals(flag)) {
                            ToastUtil.show(R.string.toast_server_error);
                        } else if ("noauthority".equals(flag)) {
                            ToastUtil.show(getString(R.string.toast_delete_no_authority));
                        } else if ("login".equals(flag)) {
                            relogin();
                        }
                    }
                } else {
                    // On success the local model, the title and, if it exists, the dialog label
                    // are updated at once, without waiting for the next poll.
                    ToastUtil.show(getString(R.string.toast_rename_success));
                    mApiDeviceVo.setName(newName);
                    tv_device_name.setText(newName);
                    // the settings dialog may not have been opened yet
                    if (tv_device_name_dialog != null) {
                        tv_device_name_dialog.setText(newName);
                    }
                }
            }
        });
    }

    /**
     * The order matters: the layout is set, then views are bound, then extras are read and the
     * dialogs are created, and only then does initDataAndViews run, because it uses the bound
     * views, and its export button shows calendarDialog.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        ButterKnife.bind(this);
        ActivityStyleHelper.setStyle(this);
        Intent intent = getIntent();
        deviceId = intent.getLongExtra("deviceId", 0L);
        deviceName = intent.getStringExtra("deviceName");
        deviceType = intent.getStringExtra("deviceType");

        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.pd_logger_content_export));
        calendarDialog = new CalendarDialog(mInstance);
        // Choosing 2 to 31 days exports a range made of the first and last entries. More than 31
        // days shows a toast and returns without dismissing, so the user can choose again. Exactly
        // one day exports that day. An empty selection only dismisses.
        calendarDialog.setOnDaysSelectionListener(new DaysSelectionListener() {
            @Override
            public void onDaysSelected(List<CalendarDay> days) {
                if (days.size() > 1) {
                    if (days.size() <= 31) {
                        CalendarDay dateStartRage = days.get(0);
                        CalendarDay dateEndRage = days.get(days.size() - 1);
                        String date;
                        String start = "";
                        String end = "";
                        // The date pattern depends on the language so that export() can tell which
                        // form it received.
                        if (mCurLang == 1) {
                            start = DateUtils.formatDateTime(dateStartRage.getCalendar().getTime(), "yyyy-MM-dd");
                            end = DateUtils.formatDateTime(dateEndRage.getCalendar().getTime(), "yyyy-MM-dd");
                        } else {
                            start = DateUtils.formatDateTime(dateStartRage.getCalendar().getTime(), "MM-dd-yyyy");
                            end = DateUtils.formatDateTime(dateEndRage.getCalendar().getTime(), "MM-dd-yyyy");
                        }
                        date = start + " ~ " + end;
                        export(date);
                    } else {
                        ToastUtil.show(getString(R.string.toast_query_time_too_long));
                        return;
                    }
                } else if (days.size() == 1) {
                    String date = "";
                    if (mCurLang == 1) {
                        date = DateUtils.formatDateTime(days.get(0).getCalendar().getTime(), "yyyy-MM-dd");
                    } else {
                        date = DateUtils.formatDateTime(days.get(0).getCalendar().getTime(), "MM-dd-yyyy");
                    }
                    export(date);
                }
                calendarDialog.dismiss();
            }
        });


        initDataAndViews();
    }

    /**
     * Fetches at once, then removes any pending poll before posting a new one, so repeated resumes
     * still leave only one 10-second chain; onPause stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDevice();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, TIMER_INTERVALS);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created while the activity is constructed, so it runs the poll on that thread's Looper.
     */
    public Handler handler = new Handler();
    /**
     * Each run fetches the device and posts itself again 10 seconds later, until removeCallbacks
     * stops the chain.
     */
    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            getDevice();
            //实现定时操作
            handler.postDelayed(this, TIMER_INTERVALS);
        }
    };
    /**
     * Handles the delayed export result and the one-time calendar reset posted by the export
     * button.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXPORT_PDF_OK:
                    // The progress dialog is dismissed only if it is showing, so a second result
                    // message does nothing to it.
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(mInstance, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    // After a successful export, opens the screen that lists exported files.
                    IntentUtil.startActivity(mInstance, ExportActivity.class);
                    break;
                case EXPORT_PDF_FAIL:
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(mInstance, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
                case SET_INIT_TIME_DIALOG:
                    // Only the first opening clears and refreshes the calendar; later openings
                    // keep the previous selection.
                    if (firstLoadCalendarDialog) {
                        calendarDialog.getCalendarView().clearSelection();
                        calendarDialog.getCalendarView().refresh();
                    }
                    firstLoadCalendarDialog = false;
                    break;
            }
        }
    };

    /**
     * Loads the readings for the range and writes them into an .xls file under the app's external
     * files directory, in the Export folder. The result is reported through myHandler one second
     * later.
     */
    private void requestData(String startDate, String endDate) {

        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(mApiDeviceVo.getId()));
        paramsMap.put("startDate", startDate);
        paramsMap.put("endDate", endDate);
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);
        APIActionOld.dataActionList(DeviceDetailActivityOld.this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                BaseResponseModel baseModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                if (!baseModel.isSuccess()) {

                    if (baseModel.getResult() instanceof String) {
                        String flag = (String) baseModel.getResult();
                        if ("error".equals(flag)) {
                            ToastUtil.show(R.string.toast_server_error);
                        } else if ("login".equals(flag)) {
                            relogin();
                        }
                    }
                } else {
                    DeviceDataChartModel model = JsonUtil.fromJson(result, DeviceDataChartModel.class);
                    // Both lists are cleared before filling, so each export holds only this
                    // reply's data.
                    timeArray.clear();
                    timeArray.addAll(model.getTimeArray());
                    dataArray.clear();
                    dataArray.addAll(model.getDataArray());
                    if (timeArray != null && timeArray.size() > 0) {
                        File dir;
                        // The export needs the app-specific external directory. If
                        // getExternalFilesDir returns null, nothing is written and no message
                        // appears.
                        File phoneStorage = getApplicationContext().getExternalFilesDir(null);
                        if (phoneStorage != null) {
                            dir = new File(phoneStorage.getPath() + "/Export");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            String excelName = "";
                            // The file name is the device name, an underscore and the current
                            // time, ordered by language: yyyyMMddHHmm for language 1, otherwise
                            // MMddyyyyHHmm.
                            if (mCurLang == 1) {
                                excelName = mApiDeviceVo.getName() + "_" + DateUtils.getTodayDate("yyyyMMddHHmm");
                            } else {
                                excelName = mApiDeviceVo.getName() + "_" + DateUtils.getTodayDate("MMddyyyyHHmm");
                            }
                            // Characters that are not allowed in file names (: / ? " | < >) are
                            // removed from the device name and timestamp before ".xls" is added.
                            excelName = excelName.replaceAll(":", "");
                            excelName = excelName.replaceAll("/", "");
                            excelName = excelName.replaceAll("\\?", "");
                            excelName = excelName.replaceAll("\"", "");
                            excelName = excelName.replaceAll("\\|", "");
                            excelName = excelName.replaceAll("<", "");
                            excelName = excelName.replaceAll(">", "");
                            File excelfile = new File(dir, excelName + ".xls");
                            // The progress dialog is shown, then createExcel runs within this
                            // callback before the result message is posted with a delay of 1000
                            // ms.
                            waitDialog.show();
                            ExportExcelUtil exportExcelUtil = new ExportExcelUtil(mInstance, excelfile, timeArray, dataArray, mApiDeviceVo.getProbes());
                            boolean createExcelOk = exportExcelUtil.createExcel();
                            if (createExcelOk) {
                                myHandler.sendEmptyMessageDelayed(EXPORT_PDF_OK, 1000);
                            } else {
                                myHandler.sendEmptyMessageDelayed(EXPORT_PDF_FAIL, 1000);
                            }
                        }
                    } else {
                        // A reply with no time entries shows an "export data empty" toast and
                        // writes no file.
                        ToastUtil.show(R.string.export_data_empty);
                    }
                }
            }
        });


    }

    /**
     * Fetches the device by id and type and refreshes the header and the probe list. Network
     * errors are ignored. A "login" flag calls relogin(), and any other failure flag shows a
     * server-error toast.
     */
    private void getDevice() {

        paramsMap.clear();
        paramsMap.put("id", String.valueOf(deviceId));
        paramsMap.put("type", deviceType);
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);
        APIActionOld.getDevice(mInstance, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int code, Exception e) {
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                BaseResponseModel baseModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                if (!baseModel.isSuccess()) {

                    if (baseModel.getResult() instanceof String) {
                        String flag = (String) baseModel.getResult();
                        if (TextUtils.isEmpty(flag)) {
                            ToastUtil.show(R.string.toast_server_error);
                        } else if ("login".equals(flag)) {
                            relogin();
                        } else {
                            ToastUtil.show(R.string.toast_server_error);
                        }
                    }
                } else {
                    // The result arrives as a generic object, so it is written back to JSON and
                    // parsed again as ApiDeviceVo.
                    String json = JSON.toJSONString(baseModel.getResult());
                    final ApiDeviceVo deviceVo = JSON.parseObject(json, ApiDeviceVo.class);
                    if (deviceVo == null) {
                        return;
                    }
                    mApiDeviceVo = deviceVo;
                    tv_device_guid.setText(mApiDeviceVo.getGuid());
                    // Only two icons are used: full signal when online, empty when offline.
                    if (mApiDeviceVo.isOnline()) {
                        iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_4);
                    } else {
                        iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_0);
                    }
                    // The list is rebuilt in probe-array order, and that order decides the unit
                    // shown in each row.
                    arrays.clear();
                    for (int i = 0; i < deviceVo.getProbes().length; i++) {
                        ApiProbeVo item = deviceVo.getProbes()[i];
                        arrays.add(item);
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads the device's parameter list and takes the logging interval from the entry with key
     * 4099. Called each time the settings dialog opens.
     */
    private void requestParamData() {
        paramsMap.clear();
        paramsMap.put("deviceGuid", mApiDeviceVo.getGuid());
        // The sub-unit id is always sent as "0", the same as in setParamData.
        paramsMap.put("deviceSubuid", "0");
        paramsMap.put("deviceType", mApiDeviceVo.getType());
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);
        APIActionOld.deviceParamActionGetList(DeviceDetailActivityOld.this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                BaseResponseModel baseModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                if (!baseModel.isSuccess()) {

                    if (baseModel.getResult() instanceof String) {
                        String flag = (String) baseModel.getResult();
                        if ("error".equals(flag)) {
                            ToastUtil.show(R.string.toast_server_error);
                        } else if ("login".equals(flag)) {
                            relogin();
                        }
                    }
                } else {
                    DeviceParamModel model = JsonUtil.fromJson(result, DeviceParamModel.class);
                    List<ApiDeviceParamVo> params = model.getResult();
                    if (params != null) {
                        for (ApiDeviceParamVo param : params) {
                            if (param.getKey().intValue() == LOGGING_INTERVAL_PARAM_KEY) {
                                Object temp = param.getValue();
                                if (temp != null) {
                                    // The value is read as a Double and cut to whole minutes, so
                                    // 15.0 becomes 15.
                                    double interval = (Double) temp;
                                    logging_interval = (int) interval;
                                    // Stored as formatted text so that both the open dialog and a
                                    // later opening show the same interval.
                                    oldInterval = DateUtils.getTimeDifference(mInstance, logging_interval);
                                    if (tv_logging_interval != null) {
                                        tv_logging_interval.setText(oldInterval);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * 参数设置配置
     *
     * @param paramKind 参数种类
     * @param paramKey  参数Key
     * @param paramValue 参数值
     * @param textView  要设置的textview
     * @param newValue  textview 的新的显示值
     */
    private void setParamData(final String paramKind, final String paramKey, final String paramValue, final TextView textView, final String newValue) {
        // Writes one parameter to the device. Its field names come from ParamTypeUtil: a kind that
        // maps to T is sent as "T.key" and "T.value".
        paramsMap.clear();
        paramsMap.put("deviceGuid", mApiDeviceVo.getGuid());
        paramsMap.put("deviceSubuid", "0");
        paramsMap.put("deviceType", mApiDeviceVo.getType());
        String paramType = ParamTypeUtil.mapParamType(paramKind);
        paramsMap.put(paramType + ".key", paramKey);
        paramsMap.put(paramType + ".value", paramValue);
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);
        APIActionOld.deviceParamActionCfg(DeviceDetailActivityOld.this, mOkHttpHelper, paramsMap,
                headersMap, new HttpCallback<String>() {
                    @Override
                    public void onError(HttpResponse response, int code, Exception e) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onRequestBefore() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(HttpResponse response, String result) {
                        hideLoadingDialog();
                        BaseResponseModel baseModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                        // When the request fails, the flag names the cause: "dataerror" shows an
                        // invalid-input toast, "isrunning" a setting-in-progress toast, "offline"
                        // a device-offline toast, and anything unknown a server-error toast.
                        if (!baseModel.isSuccess()) {

                            if (baseModel.getResult() instanceof String) {
                                String flag = (String) baseModel.getResult();
                                if ("error".equals(flag)) {
                                    ToastUtil.show(R.string.toast_server_error);
                                } else if ("login".equals(flag)) {
                                    relogin();
                                } else if ("dataerror".equals(flag)) {
                                    Toast.makeText(mInstance, R.string.toast_input_illegal, Toast.LENGTH_SHORT).show();
                                } else if ("neterror".equals(flag)) {
                                    Toast.makeText(mInstance, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                                } else if ("isrunning".equals(flag)) {
                                    Toast.makeText(mInstance, R.string.toast_device_is_setting, Toast.LENGTH_SHORT).show();
                                } else if ("offline".equals(flag)) {
                                    Toast.makeText(mInstance, R.string.toast_device_offline, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mInstance, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Even when the request succeeds, the result string says whether the
                            // device applied the change: only "success" updates the text, while
                            // "fail", "timeout" and other values show toasts.
                            final String flag = (String) baseModel.getResult();
                            if ("success".equals(flag)) {
                                Toast.makeText(mInstance, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                                // The label changes only when a view and a non-empty new value
                                // were given.
                                if (textView != null && !TextUtils.isEmpty(newValue)) {
                                    textView.setText(newValue);
                                }
                            } else if ("fail".equals(flag)) {
                                Toast.makeText(mInstance, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            } else if ("timeout".equals(flag)) {
                                Toast.makeText(mInstance, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mInstance, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Builds and shows the bottom settings sheet. It assigns the tv_logging_interval and
     * tv_device_name_dialog fields so that later replies can update the open sheet.
     */
    private void showDeviceDetail() {
        if (mApiDeviceVo == null) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.content_device_setting_old, null);
        // This local variable shadows the bound field of the same name; only the sheet's own
        // serial number view is set here.
        TextView tv_device_guid = (TextView) contentView.findViewById(R.id.tv_device_guid_dialog);
        tv_device_guid.setText(mApiDeviceVo.getGuid());
        tv_logging_interval = (TextView) contentView.findViewById(R.id.tv_logging_interval);
        // oldInterval is null until a parameter reply has arrived; the requestParamData call at
        // the end of this method fills it in.
        tv_logging_interval.setText(oldInterval);
        tv_device_name_dialog = (TextView) contentView.findViewById(R.id.tv_device_name_dialog);
        tv_device_name_dialog.setText(mApiDeviceVo.getName());

        RelativeLayout rl_device_name = (RelativeLayout) contentView.findViewById(R.id.rl_device_name);
        rl_device_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance);
                builder.title(R.string.dialog_title_rename);
                builder.content(R.string.dialog_content_input_device_name);
                builder.inputType(InputType.TYPE_CLASS_TEXT);
                builder.inputRange(1, 30);
                builder.input(mApiDeviceVo.getName(), mApiDeviceVo.getName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        String str = charSequence.toString();
                        if (!ContainsEmojiEditText.containsEmoji(str)) {
                            materialDialog.dismiss();
                            if (!mApiDeviceVo.getName().equals(str)) {
                                doRename(mApiDeviceVo.getId() + "", str);
                            }
                        } else {
                            Toast.makeText(mInstance, R.string.toast_unsupport_emoji, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.positiveText(R.string.label_sure);
                builder.negativeText(R.string.label_cancel);
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                    }
                });
                builder.autoDismiss(false);
                builder.show();
            }
        });

        RelativeLayout rl_set_interval = (RelativeLayout) contentView.findViewById(R.id.rl_set_interval);
        rl_set_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the sheet's interval view so that a successful write updates it.
                onTimePicker(tv_logging_interval);
            }
        });

        RelativeLayout rl_reset_wifi = (RelativeLayout) contentView.findViewById(R.id.rl_reset_wifi);
        rl_reset_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<>();
                map.put("wifiType", mApiDeviceVo.getWifiType());
                IntentUtil.startActivity(mInstance, AddDeviceTipActivity.class, map);
            }
        });

        RelativeLayout rl_device_delete = (RelativeLayout) contentView.findViewById(R.id.rl_device_delete);
        // Deletion runs only after the user confirms; on success the activity closes.
        rl_device_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MDDialogUtil.showConfirmDialog(mInstance,
                        getString(R.string.dialog_content_delete_device), new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                doDeleteDevice(mApiDeviceVo.getId() + "");
                            }
                        });
            }
        });

        dialog.setContentView(contentView);
        // Layout params exist only after setContentView. Width is the full screen and height is
        // nine tenths of it; a 2000-pixel-tall screen gives 1800.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 9 / 10;
        contentView.setLayoutParams(layoutParams);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        // Requested after tv_logging_interval is assigned, so the reply can write into the sheet.
        requestParamData();
    }
}
