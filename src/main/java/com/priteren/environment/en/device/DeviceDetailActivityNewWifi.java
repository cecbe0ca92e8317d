/*
 * Shows one networked device's live probe readings and lets the user rename it, change its
 * settings, set its location, check for firmware updates, delete it and export its history to a
 * spreadsheet. onCreate reads the device from the intent, builds a STOMP websocket client, and
 * subscribes to the device's queue only when the device is online. Readings pushed on that queue
 * overwrite entries in the shared `arrays` list, which the probe list adapter shows. Two HTTP
 * requests then load the current readings and the parameter list; the parameter beans from that
 * list must arrive before the settings dialog opens or setDeviceParam can save a change. An export
 * goes from the calendar selection through export and requestData to a background MyThread, which
 * reports success or failure back through mHandler.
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
import com.priteren.environment.en.app.APIAction;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.city.MyCityActivity;
import com.priteren.environment.en.common.CommonAdapter;
import com.priteren.environment.en.common.ViewHolder;
import com.priteren.environment.en.configwifi.SmartLinkConfigActivity;
import com.priteren.environment.en.main.activity.ExportActivity;
import com.priteren.environment.en.main.activity.HelpActivity;
import com.priteren.environment.en.main.helper.MDDialogUtil;
import com.priteren.environment.en.model.DeviceCurrentDataResponse;
import com.priteren.environment.en.model.DeviceDataChartResponse;
import com.priteren.environment.en.model.DeviceLastVersionResponse;
import com.priteren.environment.en.model.DeviceListResponse;
import com.priteren.environment.en.model.OtherParamListResponse;
import com.priteren.environment.en.model.base.BaseResponse;
import com.priteren.environment.en.model.vo.ApiProbeVo;
import com.priteren.environment.en.util.AirLevelUtil;
import com.priteren.environment.en.util.DateUtils;
import com.priteren.environment.en.util.ExportExcelUtil;
import com.priteren.environment.en.util.IntentUtil;
import com.priteren.environment.en.util.PickerUtils;
import com.priteren.environment.en.widget.ContainsEmojiEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smart.ble.service.SmartBluetoothService;

import java.io.File;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BluetoothServiceManager;
import unnamed.CalendarDay;
import unnamed.CalendarDialog;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.DaysSelectionListener;
import unnamed.DensityUtil;
import com.afollestad.materialdialogs.DialogAction;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.EventBus;
import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.PreferenceUtil;
import io.reactivex.schedulers.Schedulers;
import unnamed.StompClient;
import unnamed.StompClientFactory;
import com.priteren.core.util.wheel.TimePicker;
import unnamed.ToastUtil;

/**
 * M15
 *
 */
public class DeviceDetailActivityNewWifi extends BaseActivity {

    /**
     * Request code for the city picker. onActivityResult handles it only when the result code is
     * -1, which is Android's RESULT_OK.
     */
    public static final int SELECT_DEVICE_CITY_CODE = 40;
    /**
     * Message codes that MyThread posts to mHandler once writing the .xls file has either
     * succeeded or failed.
     */
    public static final int EXPORT_PDF_OK = 100;
    public static final int EXPORT_PDF_FAIL = 101;
    /**
     * Posted to mHandler 500 ms after the calendar dialog is shown, so that the first opening
     * starts with no selection.
     */
    public static final int SET_INIT_TIME_DIALOG = 103;
    /**
     * Values compared with each ParamListBean's paramKey to tell which setting that bean controls.
     * Both getDeviceSettingList and setDeviceParam branch on these constants.
     */
    public static final int PARAM_KEY_LOG_INTERVAL = 8192;
    public static final int PARAM_KEY_REFRESH_INTERVAL = 8448;
    public static final int PARAM_KEY_TEMPER_UNIT = 8704;
    public static final int PARAM_KEY_CO2_CALIBRATION = 9216;
    public static final int PARAM_KEY_PM_TYPE = 8960;
    /**
     * Created once in onCreate. connect() is called only for a device that reports online, and
     * onDestroy disconnects the client.
     */
    public StompClient mStompClient;
    /**
     * Holds the lifecycle and topic subscriptions. resetSubscriptions clears it and replaces it
     * with a new instance.
     */
    public CompositeDisposable compositeDisposable;
    public int temperUnit = 1;//1：摄氏度；2：华氏度
    /**
     * Server value for the PM display setting. updateParam shows PM2.5 for 1 and PM10 for any
     * other value.
     */
    public int pmType;
    /**
     * Logging interval in minutes. getIntInterval sends hours * 60 + minutes, and the value is
     * shown through DateUtils.getTimeDifference.
     */
    public int logInterval;
    /**
     * Refresh interval in seconds. Its label gets the logger_second suffix, and the picker offers
     * only 1 to 60.
     */
    public int refreshInterval;
    public int battery;
    public Dialog paramSettingDialog;//参数设置dialog
    public Dialog settingClassifyDialog;//分类的设置列表
    /**
     * Each bean is filled by getDeviceSettingList and stays null until that response arrives. The
     * settings button stays blocked while the log, temperature or refresh bean is null; the PM and
     * CO2 beans are checked only when their rows are tapped.
     */
    public OtherParamListResponse.DataBean.ParamListBean logIntervalBean;
    public OtherParamListResponse.DataBean.ParamListBean temperUnitBean;
    public OtherParamListResponse.DataBean.ParamListBean refreshIntervalBean;
    public OtherParamListResponse.DataBean.ParamListBean co2CalibrationBean;
    public OtherParamListResponse.DataBean.ParamListBean pmTypeBean;

    /**
     * ButterKnife fills these fields in onCreate, so none of them can be used before
     * ButterKnife.bind runs.
     */
    @BindView(R.id.tv_device_guid)
    public TextView tv_device_guid;
    @BindView(R.id.tv_device_name)
    public TextView tv_device_name;
    @BindView(R.id.iv_signalStrength)
    public ImageView iv_signalStrength;
    @BindView(R.id.iv_battery)
    public ImageView iv_battery;
    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.lv_probe)
    public ListView lv_probe;
    @BindView(R.id.tv_instructions)
    public TextView tv_instructions;
    @BindView(R.id.tv_setting)
    public TextView tv_setting;
    @BindView(R.id.tv_export)
    public TextView tv_export;

    /**
     * These views belong to the settings dialogs and are assigned only when a dialog is built, so
     * they stay null until then. For that reason updateParam and saveDeviceCity check them for
     * null before writing.
     */
    public TextView tv_location;
    public TextView tv_logging_interval;
    public TextView tv_temper_unit;
    public TextView tv_refresh_interval;
    public TextView tv_pm_type;
    public TextView tv_version;


    /**
     * Adapter over `arrays`. The REST load and the websocket push both change that list in place
     * and then call notifyDataSetChanged.
     */
    public CommonAdapter<DeviceCurrentDataResponse.DataBean> commonAdapter;
    public DeviceListResponse.DataBean deviceVo;
    public Gson gson;
    /**
     * The adapter holds this exact list instance, so the code clears and refills it rather than
     * assigning a new list.
     */
    public List<DeviceCurrentDataResponse.DataBean> arrays = new ArrayList<>();
    public ProgressDialog mProgressDialog;
    /**
     * Built once in onCreate and shown again for each export, so the selection can carry over
     * between openings.
     */
    public CalendarDialog calendarDialog;
    public boolean firstLoadCalendarDialog = true;
    /**
     * Spinner shown while MyThread writes the export file. mHandler dismisses it when the thread
     * reports back.
     */
    public ProgressDialog waitDialog;
    /**
     * Checked with isAlive so that a second export cannot start while one is still being written.
     */
    private MyThread exportThread;
    /**
     * One list of values per probe, in probe order. MyThread fills it, and requestData clears it
     * before starting a new thread.
     */
    public List<List<String>> dataArray = new ArrayList<>();
    /**
     * Timestamps taken from the first probe only. They form the time column for every probe's
     * values.
     */
    public List<String> timeArray = new ArrayList<>();
    /**
     * Chart data from the latest requestData response, one entry per probe.
     */
    public List<DeviceDataChartResponse.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Holds the strings "1" to "60", filled in onCreate for the refresh interval picker.
     */
    public List<String> refreshIntervalList = new ArrayList<>();

    /**
     * The order of steps matters: views are bound first, the websocket client is created, the
     * device is read, and the dialogs are set up. initDataAndViews then creates the adapter, and
     * only after that do the two requests start, because their callbacks use the adapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        ButterKnife.bind(this);
        gson = new Gson();
        // If no token has been stored, an empty string is used, and the URL still ends in
        // `access_token=`.
        String token = PreferenceUtil.get(mInstance, "token", "");
        // The token is sent as a query parameter on the websocket URL, on the server's host.
        String website = APIAction.host(mInstance).replaceFirst("^http", "ws");
        String webSocketUrl = website + "/ws/websocket?access_token=" + token;
        mStompClient = StompClientFactory.create(StompClientFactory.ClientType.OKHTTP, webSocketUrl);
        // Creates compositeDisposable before anything subscribes. connectStomp resets it again
        // before it adds its own subscriptions.
        resetSubscriptions();
        // The intent must carry a Serializable "device" extra. It is cast directly, and every
        // later step reads deviceVo.
        deviceVo = (DeviceListResponse.DataBean) getIntent().getSerializableExtra("device");
        // An online value of 0 shows the offline Wi-Fi icon and skips the websocket connection, so
        // that device gets no live updates. Any other value sets the icon from the Wi-Fi strength
        // and connects.
        if (deviceVo.getOnline() == 0) {
            iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_0);
        } else {
            updatesSignalStrength(deviceVo.getWifi(), iv_signalStrength);
            connectStomp();
        }

        updateBattery(deviceVo.getBattery(), iv_battery);
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.pd_logger_content_export));
        calendarDialog = new CalendarDialog(mInstance);
        // Receives the chosen days in order. A range becomes "start ~ end" and a single day
        // becomes just that date; either string is then passed to export.
        calendarDialog.setOnDaysSelectionListener(new DaysSelectionListener() {
            @Override
            public void onDaysSelected(List<CalendarDay> list) {
                String timeRange = "";
                if (list.size() > 1) {
                    // Selections longer than 31 days are rejected with a toast. The return comes
                    // before dismiss(), so the calendar stays open for the user to pick again.
                    if (list.size() > 31) {
                        ToastUtil.show(getString(R.string.toast_query_time_too_long));
                        return;
                    }
                    CalendarDay startDay = list.get(0);
                    CalendarDay endDay = list.get(list.size() - 1);
                    String startTime;
                    String endTime;
                    // When mCurLang is 1 the dates use yyyy-MM-dd, otherwise MM-dd-yyyy. Both are
                    // 10 characters long, which export relies on to tell a single day from a
                    // range.
                    if (mCurLang == 1) {
                        startTime = DateUtils.formatDateTime(startDay.getDate().getTime(), "yyyy-MM-dd");
                        endTime = DateUtils.formatDateTime(endDay.getDate().getTime(), "yyyy-MM-dd");
                    } else {
                        startTime = DateUtils.formatDateTime(startDay.getDate().getTime(), "MM-dd-yyyy");
                        endTime = DateUtils.formatDateTime(endDay.getDate().getTime(), "MM-dd-yyyy");
                    }
                    timeRange = startTime + " ~ " + endTime;
                    export(timeRange);
                } else if (list.size() == 1) {
                    CalendarDay day = list.get(0);
                    if (mCurLang == 1) {
                        timeRange = DateUtils.formatDateTime(day.getDate().getTime(), "yyyy-MM-dd");
                    } else {
                        timeRange = DateUtils.formatDateTime(day.getDate().getTime(), "MM-dd-yyyy");
                    }
                    export(timeRange);
                }
                // An empty selection matches neither branch and only closes the dialog.
                calendarDialog.dismiss();
            }
        });
        // Builds the strings "1" to "60", so the refresh picker allows 1 to 60 seconds.
        for (int i = 1; i <= 60; i++) {
            refreshIntervalList.add("" + i);
        }
        initDataAndViews();

        // Both requests run at the same time. Readings can show before the parameter beans have
        // arrived.
        getCurrentData();

        getDeviceSettingList();

    }

    /**
     * Each option has the form "key:label". The method returns the label of the first option whose
     * key equals paramDefault, or "" if that option has nothing after the colon, such as "1:". If
     * no key matches, it returns paramDefault unchanged. For example, with ["1:A","2:B"] and "2"
     * it returns "B"; with "3" it returns "3". Options without a colon are skipped.
     */
    public static String getOptionValue(String[] selectOptions, String paramDefault) {
        String selectOption;
        for (String s : selectOptions) {
            if (s != null && s.contains(":")) {
                selectOption = s.split(":")[0];
                if (selectOption.equals(paramDefault)) {
                    return s.split(":").length > 1 ? s.split(":")[1] : "";
                }
            }
        }
        return paramDefault;
    }

    /**
     * 获取参数列表
     */
    public void getDeviceSettingList() {
        // paramsMap is also used by doRename and requestData, so it is cleared before it is filled
        // for this request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceVo.getDeviceId()));
        // Asks for parameter classify "2". Only the first DataBean's paramList in the reply is
        // read.
        paramsMap.put("paramClassify", "2");
        APIAction.selectDeviceParamByClassify(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String responsePayload) {
                BaseResponse baseResponse = JsonUtil.fromJson(responsePayload, BaseResponse.class);
                // A code of 0 means success. Any other code shows the server's message and leaves
                // every bean as it was.
                if (baseResponse.getCode() == 0) {
                    OtherParamListResponse mResponse = JsonUtil.fromJson(responsePayload, OtherParamListResponse.class);
                    List<OtherParamListResponse.DataBean> dataBeans = mResponse.getData();
                    if (dataBeans != null && dataBeans.size() > 0) {
                        OtherParamListResponse.DataBean parentBean = dataBeans.get(0);
                        List<OtherParamListResponse.DataBean.ParamListBean> paramListBeans = parentBean.getParamList();
                        if (paramListBeans != null && paramListBeans.size() > 0) {
                            // Each bean is matched by paramKey, and beans with unknown keys are
                            // ignored. For the log, temperature, refresh and PM keys, paramDefault
                            // must be an integer string, because Integer.parseInt throws on
                            // anything else.
                            for (OtherParamListResponse.DataBean.ParamListBean paramListBean : paramListBeans) {
                                if (paramListBean.getParamKey() == PARAM_KEY_LOG_INTERVAL) {//8192为日志记录间隔
                                    logIntervalBean = paramListBean;
                                    //为了通过服务器返回的值来设置
                                    logInterval = Integer.parseInt(logIntervalBean.getParamDefault());
                                } else if (paramListBean.getParamKey() == PARAM_KEY_TEMPER_UNIT) {//8704为温度单位值ID
                                    temperUnitBean = paramListBean;
                                    temperUnit = Integer.parseInt(temperUnitBean.getParamDefault());
                                } else if (paramListBean.getParamKey() == PARAM_KEY_REFRESH_INTERVAL) {//8448为刷新间隔
                                    refreshIntervalBean = paramListBean;
                                    refreshInterval = Integer.parseInt(refreshIntervalBean.getParamDefault());
                                } else if (paramListBean.getParamKey() == PARAM_KEY_CO2_CALIBRATION) {//9216为CO2校准
                                    // Only the bean is kept, with no current value. CO2
                                    // calibration is a single action that always sends "1".
                                    co2CalibrationBean = paramListBean;
                                } else if (paramListBean.getParamKey() == PARAM_KEY_PM_TYPE) {//8960为PM显示类型
                                    pmTypeBean = paramListBean;
                                    pmType = Integer.parseInt(pmTypeBean.getParamDefault());
                                }
                            }
                        }
                    }

                } else {
                    ToastUtil.show(baseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onError(HttpResponse httpResponse, int errorCode, Exception e) {
                // A 401 status means the session is no longer valid, so the user is sent to log in
                // again. Any other error code gets a generic server error toast.
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }
        });
    }

    /**
     * clear() disposes every subscription held so far. A new container is still created, so later
     * add() calls go into a fresh instance.
     */
    private void resetSubscriptions() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }

        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Both timeouts are 90 * 1000 = 90000 ms. Old subscriptions are dropped first, and both new
     * subscriptions are in place before connect() is called, so they are already listening when
     * the connection starts.
     */
    public void connectStomp() {
        StompClient mStomp = mStompClient;
        mStomp.setConnectTimeout(90 * 1000);
        mStomp.setReadTimeout(90 * 1000);
        resetSubscriptions();

        Disposable dispLifecycle = mStompClient.lifecycle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lifecycleEvent -> {
                    switch (lifecycleEvent.getType()) {

                        case ERROR:
                            lifecycleEvent.getException();
                            break;
                        // When the socket closes, every subscription is disposed. A later
                        // connectStomp call sets them up again.
                        case CLOSED:
                            resetSubscriptions();
                            break;
                        default:
                            break;
                    }
                });

        compositeDisposable.add(dispLifecycle);

        // The topic name is built from the device id. For example, device 42 listens on
        // "/queue/42".
        Disposable dispTopic = mStompClient.topic("/queue/" + deviceVo.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage -> {
                    String payload = "Received " + topicMessage.getPayload();
                    EventBus mEventBus = EventBus.getDefault();
                    // The raw JSON text is posted on the default EventBus before any parsing, so
                    // other subscribers get every push even when this screen ignores it.
                    mEventBus.post(topicMessage.getPayload());
                    // Pushes are ignored until the REST load has filled `arrays`. After that, only
                    // probes already in the list are updated, matched by probeId, and probes that
                    // appear only in a push are not added. For example, if the list holds probes 1
                    // and 2 and a push brings 2 and 3, only probe 2 changes.
                    if (arrays.size() > 0) {
                        List<DeviceCurrentDataResponse.DataBean> beans = gson.fromJson(topicMessage.getPayload(), new TypeToken<List<DeviceCurrentDataResponse.DataBean>>() {
                        }.getType());
                        //数据校验
                        if (beans != null && beans.size() > 0) {
                            for (DeviceCurrentDataResponse.DataBean arr : arrays) {
                                for (DeviceCurrentDataResponse.DataBean bean : beans) {
                                    if (bean.getProbeId() == arr.getProbeId()) {
                                        arr.setProbeName(bean.getProbeName());
                                        arr.setParamValue(bean.getParamValue());
                                        arr.setUnitCode(bean.getUnitCode());
                                        // The search stops at the first pushed bean with a
                                        // matching probeId, so if a probeId repeats in one push,
                                        // only its first occurrence is used.
                                        break;
                                    }
                                }
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    }

                }, throwable -> {
                });
        compositeDisposable.add(dispTopic);
        mStompClient.connect();
    }

    /**
     * 获取当前设备数据
     */
    private void getCurrentData() {
        APIAction.getCurrentData(mInstance, mOkHttpHelper, String.valueOf(deviceVo.getDeviceId()), new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String responsePayload) {
                hideLoadingDialog();
                DeviceCurrentDataResponse mResponse = JsonUtil.fromJson(responsePayload, DeviceCurrentDataResponse.class);
                if (mResponse.getCode() == 0) {//请求成功
                    List<DeviceCurrentDataResponse.DataBean> dataBeans = mResponse.getData();
                    // The list is cleared before the null check, so a reply with null or empty
                    // data leaves the screen with no probes rather than with stale ones.
                    arrays.clear();
                    if (null != dataBeans && dataBeans.size() > 0) {
                        arrays.addAll(dataBeans);
                    }
                    commonAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(mResponse.getMessage());
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
                ToastUtil.show("onFailure called");
                hideLoadingDialog();
            }

            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse httpResponse, int errorCode, Exception e) {
                hideLoadingDialog();
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of -1 is RESULT_OK and 0 is RESULT_CANCELED.
        if (resultCode == -1) {
            switch (requestCode) {
                case SELECT_DEVICE_CITY_CODE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The returned bundle holds either a picked city id or latitude and
                        // longitude with a name. If both are present, the city id is checked first
                        // and wins. The two cases go to the matching saveDeviceCity overload.
                        if (bundle.containsKey("cityId")) {
                            long cityId = bundle.getLong("cityId", 0);
                            String cityName = bundle.getString("city");
                            saveDeviceCity(cityId, cityName);
                        } else if (bundle.containsKey("lat")) {
                            String cityName = bundle.getString("city", "");
                            String lat = bundle.getString("lat", "");
                            String lon = bundle.getString("lon", "");
                            saveDeviceCity(lat, lon, cityName);
                        }
                    }
                    break;
            }
        } else if (resultCode == 0) {
            // A cancelled child screen also closes the setting progress dialog if it is still
            // showing.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * A new dialog is built each time this runs, and tv_location and tv_version are pointed at the
     * new views, so later updates go to the latest dialog.
     */
    private void showSettingClassify() {
        settingClassifyDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.content_device_setting_classify_m15, null);
        ((TextView) contentView.findViewById(R.id.tv_device_guid_dialog)).setText(deviceVo.getGuid());
        TextView tvDeviceNameDialog = contentView.findViewById(R.id.tv_device_name_dialog);
        tvDeviceNameDialog.setText(deviceVo.getDeviceName());//本地名字
        ((RelativeLayout) contentView.findViewById(R.id.rl_device_name)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重命名设备
                renameDialog(tvDeviceNameDialog);
            }
        });

        ((RelativeLayout) contentView.findViewById(R.id.rl_param_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showParamDialog();
            }
        });
        //CO2校准仅M15+显示
        RelativeLayout rlCO2Calibrate = contentView.findViewById(R.id.rl_co2_calibrate);
        // The CO2 row is shown only when the device type name equals "M15+" exactly. Every other
        // type has it hidden.
        if (deviceVo.getDeviceTypeName().equals("M15+")) {
            rlCO2Calibrate.setVisibility(View.VISIBLE);
        } else {
            rlCO2Calibrate.setVisibility(View.GONE);
        }
        rlCO2Calibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击执行CO2校准
                MDDialogUtil.showConfirmDialog(mInstance, getString(R.string.dialog_content_co2_calibration)
                        , new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // A device whose parameter list had no CO2 bean gets an error
                                // toast instead of a request.
                                if (co2CalibrationBean == null) {
                                    ToastUtil.show(getString(R.string.toast_get_param_error));
                                    return;
                                }
                                setDeviceParam(co2CalibrationBean, "1", null);
                            }
                        });
            }
        });

        ((RelativeLayout) contentView.findViewById(R.id.rl_reset_wifi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转配网页面
                IntentUtil.startActivity(mInstance, SmartLinkConfigActivity.class);
            }
        });

        ((RelativeLayout) contentView.findViewById(R.id.rl_device_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDDialogUtil.showConfirmDialog(mInstance, getString(R.string.dialog_content_delete_device), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        //删除设备
                        deleteDevice();
                    }
                });
            }
        });

        // tv_location is kept in a field so that saveDeviceCity can update it when the city picker
        // returns.
        RelativeLayout rlLocation = (RelativeLayout) contentView.findViewById(R.id.rl_set_location);
        tv_location = (TextView) contentView.findViewById(R.id.tv_location);
        if (!TextUtils.isEmpty(deviceVo.getCityName())) {
            tv_location.setText(deviceVo.getCityName());
        }
        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result with SELECT_DEVICE_CITY_CODE. The reply is handled in
                // onActivityResult.
                IntentUtil.startActivity(mInstance, MyCityActivity.class, true, SELECT_DEVICE_CITY_CODE);
            }
        });


        RelativeLayout rlCheckUpdate = (RelativeLayout) contentView.findViewById(R.id.rl_check_update);
        tv_version = (TextView) contentView.findViewById(R.id.tv_version);
        rlCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLastVersion();
            }
        });
        settingClassifyDialog.setContentView(contentView);
        // The dialog takes the full screen width and 9/10 of the height. For example, a 2000 px
        // tall screen gives 2000 * 9 / 10 = 1800 px.
        ViewGroup.LayoutParams mLayoutSetting = contentView.getLayoutParams();
        mLayoutSetting.width = getResources().getDisplayMetrics().widthPixels;
        mLayoutSetting.height = getResources().getDisplayMetrics().heightPixels * 9 / 10;
        contentView.setLayoutParams(mLayoutSetting);
        settingClassifyDialog.getWindow().setGravity(Gravity.BOTTOM);
        settingClassifyDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        settingClassifyDialog.show();
    }


    /**
     * 重命名dialog
     *
     * @param tvDeviceNameDialog tvDeviceNameDialog
     */
    private void renameDialog(TextView tvDeviceNameDialog) {
        // The input is filled in with the current name and accepts 1 to 15 characters.
        // cancelable(false) means only the two buttons can close it.
        MaterialDialog.Builder builderText = new MaterialDialog.Builder(mInstance)
                .title(R.string.dialog_title_rename)
                .content(R.string.dialog_content_input_device_name)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 15)
                .input(deviceVo.getDeviceName(), deviceVo.getDeviceName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String newName = input.toString();
                        // A name with emoji shows a toast without dismissing, so the user can edit
                        // the text and try again.
                        if (ContainsEmojiEditText.containsEmoji(newName)) {
                            Toast.makeText(mInstance, R.string.toast_unsupport_emoji, Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                            // An unchanged name closes the dialog without sending a request.
                            if (!deviceVo.getDeviceName().equals(newName)) {
                                doRename(newName, tvDeviceNameDialog);
                            }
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
                .cancelable(false);
        builderText.show();
    }


    /**
     * The message from the server is shown either way. The local name and its labels change only
     * when the code is 0.
     */
    private void doRename(final String newName, final TextView tvDeviceNameDialog) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceVo.getDeviceId()));
        paramsMap.put("deviceName", newName);
        APIAction.modifyDevice(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String responsePayload) {
                BaseResponse baseResponse = JsonUtil.fromJson(responsePayload, BaseResponse.class);
                ToastUtil.show(baseResponse.getMessage());
                if (baseResponse.getCode() == 0) {
                    deviceVo.setDeviceName(newName);
                    tv_device_name.setText(deviceVo.getDeviceName());
                    // This argument is null when the rename starts from the page header, where
                    // there is no dialog label to update.
                    if (null != tvDeviceNameDialog) {
                        tvDeviceNameDialog.setText(deviceVo.getDeviceName());
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onError(HttpResponse httpResponse, int errorCode, Exception e) {
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }
        });
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        // The id list is sent as its toString form. For example, device 42 is sent as "[42]".
        final List<Long> idList = new ArrayList<>();
        idList.add(deviceVo.getDeviceId());
        APIAction.deleteDevice(mInstance, mOkHttpHelper, idList.toString(), new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String responsePayload) {
                BaseResponse baseResponse = JsonUtil.fromJson(responsePayload, BaseResponse.class);
                ToastUtil.show(baseResponse.getMessage());
                if (baseResponse.getCode() == 0) {
                    // On success the settings dialog is closed first, and then the activity
                    // finishes.
                    if (settingClassifyDialog != null && settingClassifyDialog.isShowing()) {
                        settingClassifyDialog.dismiss();
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onError(HttpResponse httpResponse, int errorCode, Exception e) {
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }
        });
    }


    /**
     * Builds a new dialog each time and reassigns the tv_* fields to its views. updateParam is
     * called only after those fields are assigned, so the rows start with the current values.
     */
    private void showParamDialog() {
        paramSettingDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.content_device_setting_param_m15, null);
        tv_logging_interval = (TextView) contentView.findViewById(R.id.tv_logging_interval);
        RelativeLayout rlSetInterval = contentView.findViewById(R.id.rl_set_interval);
        rlSetInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimePicker();//时间选择
            }
        });

        RelativeLayout rlTemperUnit = contentView.findViewById(R.id.rl_temper_unit);
        tv_temper_unit = (TextView) contentView.findViewById(R.id.tv_temper_unit);
        rlTemperUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // valueRange is a comma-separated list of "key:label" entries. Labels are copied
                // at the same index, and an entry without a colon, or with 2 characters or fewer,
                // leaves a null label. For example, "1:C,2:F" gives keys 1 and 2 with labels C and
                // F.
                String[] selectOptions = ((String) temperUnitBean.getValueRange()).split(",");
                String[] temperUnits = new String[selectOptions.length];
                String selectOption;
                for (int i = 0; i < selectOptions.length; i++) {
                    selectOption = selectOptions[i];
                    if (selectOption != null && selectOption.contains(":") && selectOption.length() > 2) {
                        temperUnits[i] = selectOption.split(":")[1];
                    }
                }
                // The pre-selected row is the option whose key matches temperUnit. When nothing
                // matches, -1 means no row is pre-selected.
                int initPosition = getOptionKey(selectOptions, String.valueOf(temperUnit));
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance)
                        .title(R.string.change_temper_unit)
                        .items(temperUnits)
                        .itemsColorRes(R.color.black)
                        .itemsDisabledIndices()
                        .itemsCallbackSingleChoice(initPosition, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                                // The chosen position points back to the same entry in
                                // selectOptions. Its part before the colon is the key sent, and
                                // "0" is used if the entry has no colon.
                                String nOption = selectOptions[position];
                                String key = "0";
                                if (nOption != null && nOption.contains(":")) {
                                    key = nOption.split(":")[0];
                                }
                                //最后设置
                                setDeviceParam(temperUnitBean, key, dialog);
                                // Returning false leaves closing the dialog to setDeviceParam,
                                // which dismisses it only after the server accepts the change.
                                return false;
                            }
                        })
                        .positiveText(R.string.label_sure);
                builder.show();
            }
        });
        RelativeLayout rlRefreshInterval = contentView.findViewById(R.id.rl_refresh_interval);
        tv_refresh_interval = (TextView) contentView.findViewById(R.id.tv_refresh_interval);
        rlRefreshInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen string, "1" to "60", is sent as it is as the new refresh interval in
                // seconds.
                PickerUtils.onSinglePicker(DeviceDetailActivityNewWifi.this, tv_refresh_interval, refreshIntervalList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String data) {
                        setDeviceParam(refreshIntervalBean, data, null);
                    }
                });
            }
        });
        RelativeLayout rlPmType = contentView.findViewById(R.id.rl_pm_type);
        tv_pm_type = (TextView) contentView.findViewById(R.id.tv_pm_type);
        rlPmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices whose parameter list had no PM bean get an error toast instead of a
                // list.
                if (pmTypeBean == null) {
                    ToastUtil.show(getString(R.string.toast_get_param_error));
                    return;
                }
                String[] selectOptions = ((String) pmTypeBean.getValueRange()).split(",");
                String[] pmTypes = new String[selectOptions.length];
                String selectOption;
                for (int i = 0; i < selectOptions.length; i++) {
                    selectOption = selectOptions[i];
                    if (selectOption != null && selectOption.contains(":") && selectOption.length() > 2) {
                        pmTypes[i] = selectOption.split(":")[1];
                    }
                }
                int initPosition = getOptionKey(selectOptions, String.valueOf(pmType));
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance)
                        .title(R.string.pm_display_type)
                        .items(pmTypes)
                        .itemsColorRes(R.color.black)
                        .itemsDisabledIndices()
                        .itemsCallbackSingleChoice(initPosition, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                                String nOption = selectOptions[position];
                                String key = "0";
                                if (nOption != null && nOption.contains(":")) {
                                    key = nOption.split(":")[0];
                                }
                                //最后设置
                                setDeviceParam(pmTypeBean, key, dialog);
                                return false;
                            }
                        })
                        .positiveText(R.string.label_sure);
                builder.show();
            }
        });
        updateParam();//刷新参数内容
        RelativeLayout rlLightMode = contentView.findViewById(R.id.rl_light_mode);
        rlLightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance)
                        .title(R.string.change_light_level)
                        .items(R.array.select_light_mode)
                        .itemsColorRes(R.color.black)
                        .itemsDisabledIndices()
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                if (which < 0) {
                                    ToastUtil.show(getString(R.string.please_select_level));
                                }
                                return false;
                            }
                        })
                        .positiveText(R.string.label_sure);
                builder.show();
            }
        });
        paramSettingDialog.setContentView(contentView);
        ViewGroup.LayoutParams mLayoutParam = contentView.getLayoutParams();
        mLayoutParam.width = getResources().getDisplayMetrics().widthPixels;
        // The dialog takes the full width and 6/10 of the height. For example, a 2000 px tall
        // screen gives 1200 px.
        mLayoutParam.height = getResources().getDisplayMetrics().heightPixels * 6 / 10;
        contentView.setLayoutParams(mLayoutParam);
        paramSettingDialog.getWindow().setGravity(Gravity.BOTTOM);
        paramSettingDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        paramSettingDialog.show();
    }


    /**
     * Returns the index of the first "key:label" option whose key equals paramDefault, or -1 when
     * none does. For example, with ["1:A","2:B"] and "2" it returns 1.
     */
    public int getOptionKey(String[] selectOptions, String paramDefault) {
        String selectOption;
        for (int i = 0; i < selectOptions.length; i++) {
            selectOption = selectOptions[i];
            if (selectOption != null && selectOption.contains(":") && selectOption.split(":")[0].equals(paramDefault)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 更新参数
     */
    private void updateParam() {
        if (null != tv_logging_interval) {
            String logInterval = DateUtils.getTimeDifference(mInstance, this.logInterval);
            tv_logging_interval.setText(logInterval);
        }
        if (null != tv_refresh_interval) {
            String refresh = refreshInterval + getString(R.string.logger_second);
            tv_refresh_interval.setText(refresh);
        }
        if (null != tv_temper_unit) {
            if (temperUnit == 1) {
                tv_temper_unit.setText("℃");
            } else {
                tv_temper_unit.setText("℉");
            }
        }
        if (null != tv_pm_type) {
            if (pmType == 1) {
                tv_pm_type.setText("PM2.5");
            } else {
                tv_pm_type.setText("PM10");
            }
        }
    }

    /**
     * 日志间隔
     */
    private void onTimePicker() {
        final String oldTime = tv_logging_interval.getText().toString();
        int hour = 0;
        int minute = 0;
        // The range runs from 0 h 1 min to 1 h 0 min, so the interval is always between 1 and 60
        // minutes.
        TimePicker picker = new TimePicker(this, 3);
        picker.setCycleDisable(true);
        picker.setCanceledOnTouchOutside(false);
        picker.setLabel(getString(R.string.logger_hour), getString(R.string.logger_minute));
        picker.setRangeStart(0, 1);
        picker.setRangeEnd(1, 0);

        // Reads the current label back into the wheels. It takes the two characters just before
        // each unit label as the number. For example, with H and M as labels, "01H 05M" gives hour
        // "01" → 1 and minute "05" → 5.
        if (!TextUtils.isEmpty(oldTime) && oldTime.contains(getString(R.string.logger_hour))
                && oldTime.contains(getString(R.string.logger_minute))) {
            String sHour = oldTime.substring(oldTime.indexOf(getString(R.string.logger_hour)) - 2, oldTime.indexOf(getString(R.string.logger_hour)));
            hour = sHour.startsWith("0") ? Integer.parseInt(sHour.substring(1, 2)) : Integer.parseInt(sHour.substring(0, 2));
            String sMinute = oldTime.substring(oldTime.indexOf(getString(R.string.logger_minute)) - 2, oldTime.indexOf(getString(R.string.logger_minute)));
            minute = sMinute.startsWith("0") ? Integer.parseInt(sMinute.substring(1, 2)) : Integer.parseInt(sMinute.substring(0, 2));
            picker.setSelectedItem(hour, minute);
        }

        picker.setTopLineVisible(true);
        picker.setSubmitText(getString(R.string.label_confirm));
        picker.setCancelText(getString(R.string.label_cancel));
        picker.setTopPadding(DensityUtil.dpToPx(mInstance, 15));
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                // Builds the new text in the same "hour label minute label" shape as the old one.
                // Nothing is sent when the two match, and otherwise the text is turned into
                // minutes and saved.
                String newTime = hour + getString(R.string.logger_hour) + " " + minute + getString(R.string.logger_minute);
                if (!oldTime.equals(newTime)) {
                    int intInterval = getIntInterval(newTime);//返回时间 分钟
                    setDeviceParam(logIntervalBean, String.valueOf(intInterval), null);//最后设置
                }
            }
        });

        // Keeps the picker title showing both the hour and minute values while either wheel turns.
        picker.setOnWheelListener(new TimePicker.OnWheelListener() {
            @Override
            public void onHourWheeled(int index, String hour) {
                picker.setTitleText((hour + getString(R.string.logger_hour)) + " " + picker.getSelectedMinute() + getString(R.string.logger_minute));
            }

            @Override
            public void onMinuteWheeled(int index, String minute) {
                picker.setTitleText(picker.getSelectedHour() + getString(R.string.logger_hour) + " " + minute + getString(R.string.logger_minute));
            }
        });
        picker.show();
    }

    /**
     * The bean's paramDefault and deviceId are set before the request goes out, so the shared bean
     * holds the new key even if the save fails. Local fields and labels change only when the reply
     * code is 0. mProgressDialog must already exist (initDataAndViews creates it), because
     * onRequestBefore shows it.
     */
    public void setDeviceParam(final OtherParamListResponse.DataBean.ParamListBean paramBean, final String key, final MaterialDialog dialogPop) {
        paramBean.setParamDefault(key);
        paramBean.setDeviceId(BigInteger.valueOf(deviceVo.getDeviceId()));
        APIAction.saveParam(mInstance, mOkHttpHelper, paramBean, new HttpCallback<String>() {

            @Override
            public void onSuccess(HttpResponse httpResponse, String responsePayload) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                BaseResponse baseResponse = JsonUtil.fromJson(responsePayload, BaseResponse.class);
                // dialogPop is null for the picker-based settings, which have no list dialog to
                // close.
                if (baseResponse.getCode() == 0) {//成功才刷新
                    if (null != dialogPop) {
                        dialogPop.dismiss();
                    }
                    //刷新成单位
                    if (paramBean.getParamKey() == PARAM_KEY_LOG_INTERVAL) {//日志间隔
                        // For the log interval the key is a number of minutes, turned back into
                        // display text with getTimeDifference.
                        logInterval = Integer.parseInt(key);
                        String sInterval = DateUtils.getTimeDifference(mInstance, logInterval);
                        tv_logging_interval.setText(sInterval);
                    } else if (paramBean.getParamKey() == PARAM_KEY_REFRESH_INTERVAL) {
                        refreshInterval = Integer.parseInt(key);
                        String refresh = refreshInterval + getString(R.string.logger_second);
                        tv_refresh_interval.setText(refresh);
                    } else if (paramBean.getParamKey() == PARAM_KEY_TEMPER_UNIT) {//温度单位
                        // For the temperature unit and PM type, the label comes from valueRange
                        // through getOptionValue, so the text the server offers is what the user
                        // sees.
                        String[] selectOptions = ((String) paramBean.getValueRange()).split(",");
                        String selectName = getOptionValue(selectOptions, key);
                        temperUnit = Integer.parseInt(key);
                        tv_temper_unit.setText(selectName);
                    } else if (paramBean.getParamKey() == PARAM_KEY_PM_TYPE) {//PM类型
                        String[] selectOptions = ((String) paramBean.getValueRange()).split(",");
                        String selectName = getOptionValue(selectOptions, key);
                        pmType = Integer.parseInt(key);
                        tv_pm_type.setText(selectName);
                    }
                    // The cast expects `data` to come back as a Double, which then becomes an int.
                    // A value of 0 or less reports the change as done, and a positive value
                    // reports that the device has yet to respond.
                    int paramCode = ((Double) baseResponse.getData()).intValue();
                    if (paramCode <= 0) {
                        ToastUtil.show(getString(R.string.toast_modify_success));
                    } else {
                        ToastUtil.show(getString(R.string.toast_param_wait_response));
                    }
                } else {
                    //失败提示
                    ToastUtil.show(baseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onRequestBefore() {
                //弹窗
                mProgressDialog.setMessage(getString(R.string.dialog_msg_setting));
                mProgressDialog.show();
            }

            @Override
            public void onError(HttpResponse httpResponse, int errorCode, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }
        });
    }

    /**
     * 日志间隔 转 分钟
     */
    private int getIntInterval(String oldTime) {
        // Returns hours * 60 + minutes, taking two digits just before each unit label. For
        // example, "01H 00M" gives 60. Empty text returns 10.
        int logInterval = 10;
        if (!TextUtils.isEmpty(oldTime)) {
            String sTime = oldTime.substring(oldTime.indexOf(getString(R.string.logger_hour)) - 2, oldTime.indexOf(getString(R.string.logger_hour)));
            int hour = sTime.startsWith("0") ? Integer.parseInt(sTime.substring(1, 2)) : Integer.parseInt(sTime.substring(0, 2));
            String eTime = oldTime.substring(oldTime.indexOf(getString(R.string.logger_minute)) - 2, oldTime.indexOf(getString(R.string.logger_minute)));
            int minute = eTime.startsWith("0") ? Integer.parseInt(eTime.substring(1, 2)) : Integer.parseInt(eTime.substring(0, 2));
            logInterval = hour * 60 + minute;
        }
        return logInterval;
    }

    private void getLastVersion() {
        APIAction.getLastVersion(mInstance, mOkHttpHelper, String.valueOf(deviceVo.getDeviceId()), new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String responsePayload) {
                hideLoadingDialog();
                BaseResponse baseResponse = JsonUtil.fromJson(responsePayload, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceLastVersionResponse mResponse = JsonUtil.fromJson(responsePayload, DeviceLastVersionResponse.class);
                    final DeviceLastVersionResponse.DataBean dataBean = mResponse.getData();
                    if (dataBean != null) {
                        //拥有新版本
                        long last = PreferenceUtil.get(mInstance, "last_update_time_" + deviceVo.getGuid(), 0L);
                        // Update times are stored in seconds for each device guid. A new prompt is
                        // suppressed for 5 * 60 = 300 seconds after an update was requested. For
                        // example, last = 1000 and now = 1200 gives 1300 > 1200, so the "updating"
                        // toast shows instead.
                        if (last + 5 * 60 > System.currentTimeMillis() / 1000) {
                            Toast.makeText(mInstance, R.string.toast_updating, Toast.LENGTH_SHORT).show();
                        } else {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance)
                                    .title(R.string.check_update)
                                    .content(R.string.dialog_content_have_new_version)
                                    .positiveText(R.string.label_sure)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            setUpdateVersion(dataBean.getLatestVersionValue());//触发设备升级
                                        }
                                    })
                                    .negativeText(R.string.label_cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        }
                    } else {
                        // Non-null data means a newer version exists. Null data and a non-zero
                        // code both show the "already latest" toast.
                        Toast.makeText(mInstance, R.string.toast_current_latest_version, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mInstance, R.string.toast_current_latest_version, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse httpResponse, int errorCode, Exception e) {
                hideLoadingDialog();
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }
        });
    }

    /**
     * The time is recorded only when the server accepts the request. getLastVersion reads it to
     * hold back repeat prompts for five minutes.
     */
    private void setUpdateVersion(int version) {
        APIAction.setUpdateVersion(mInstance, mOkHttpHelper, String.valueOf(deviceVo.getDeviceId()), String.valueOf(version), new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String responsePayload) {
                hideLoadingDialog();
                BaseResponse baseResponse = JsonUtil.fromJson(responsePayload, BaseResponse.class);
                Toast.makeText(mInstance, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    //设置最近有升级
                    PreferenceUtil.put(mInstance, "last_update_time_" + deviceVo.getGuid(), System.currentTimeMillis() / 1000);
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse httpResponse, int errorCode, Exception e) {
                hideLoadingDialog();
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }
        });
    }

    @Override
    public void initDataAndViews() {
        mJSession = PreferenceUtil.get(mInstance, "preference_success_login_session", "");
        tv_device_guid.setText(deviceVo.getGuid());
        tv_device_guid.setTextIsSelectable(true);
        tv_device_name.setText(deviceVo.getDeviceName());
        mProgressDialog = new ProgressDialog(mInstance);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // A probe with an empty value shows "--". If setting the level image throws for any value,
        // the probe gets a green round shape.
        commonAdapter = new CommonAdapter<DeviceCurrentDataResponse.DataBean>(mInstance, R.layout.item_device_probe, arrays) {
            @Override
            public void convert(ViewHolder viewHolder, DeviceCurrentDataResponse.DataBean dataBean) {
                viewHolder.setText(R.id.tv_probe_name, dataBean.getProbeName());
                viewHolder.setText(R.id.tv_probe_unit, dataBean.getUnitCode());
                if (!TextUtils.isEmpty(dataBean.getParamValue())) {
                    viewHolder.setText(R.id.tv_probe_value, dataBean.getParamValue());
                } else {
                    viewHolder.setText(R.id.tv_probe_value, "--");
                }
                try {
                    ImageView ivProbeState = (ImageView) viewHolder.getView(R.id.iv_probe_state);
                    AirLevelUtil.setLevelImage(dataBean.getProbeName(), dataBean.getParamValue(), dataBean.getUnitCode(), ivProbeState);
                } catch (Exception e) {
                    viewHolder.setImageResource(R.id.iv_probe_state, R.drawable.shape_round_green);
                }
            }
        };
        lv_probe.setAdapter(commonAdapter);
        lv_probe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the stored "time" preference, then opens the probe screen with the whole
                // list, the tapped position and the device.
                PreferenceUtil.put(mInstance, "time", "");
                Map<String, Object> params = new HashMap<>();
                params.put("dataList", arrays);
                params.put("select", position);
                params.put("deviceVo", deviceVo);
                IntentUtil.startActivity(mInstance, DeviceAllProbeActivityNew.class, params);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_device_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog(null);
            }
        });
        iv_signalStrength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mInstance, SmartLinkConfigActivity.class);
            }
        });
        tv_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.get(mInstance, "pref_change_language", 0);
                Map<String, Object> params = new HashMap<>();
                String helpFileName = "help_en_m15.html";
                params.put("fileName", helpFileName);
                IntentUtil.startActivity(mInstance, HelpActivity.class, params);
            }
        });
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen opens only after the log, temperature and refresh beans have
                // arrived.
                if (logIntervalBean == null || temperUnitBean == null || refreshIntervalBean == null) {
                    ToastUtil.show(getString(R.string.toast_get_param_error));
                } else {
                    showSettingClassify();
                }
            }
        });
        tv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the navigation bar. The listener puts the immersive flags back whenever
                // the system shows the bars again. IMMERSIVE_STICKY is used from API 19, and
                // LOW_PROFILE below that.
                calendarDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                calendarDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        int uiOptions;
                        if (Build.VERSION.SDK_INT >= 19) {
                            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        } else {
                            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        }
                        calendarDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                    }
                });
                calendarDialog.show();
                // The 500 ms delay lets the dialog appear before mHandler clears its selection.
                Message msg = new Message();
                msg.what = SET_INIT_TIME_DIALOG;
                mHandler.sendMessageDelayed(msg, 500);
            }
        });
    }

    /**
     * A 10-character string is taken as one day and any string containing " ~ " as a range. Each
     * start day gets 00:00:00 and each end day 23:59:59. When mCurLang is not 1, MM-dd-yyyy dates
     * are first turned into year-first form with DateUtils.getYYMMDDFromMMDDYY.
     */
    private void export(String time) {
        if (mCurLang == 1) {
            if (time.length() == 10) {//只有一天的
                String start = time + " 00:00:00";
                String end = time + " 23:59:59";
                requestData(start, end);
            } else if (time.contains(" ~ ")) {
                String start;
                String end;
                String[] times = time.split(" ~ ");
                start = times[0];
                end = times[1];
                String startTime = start + " 00:00:00";
                String endTime = end + " 23:59:59";
                requestData(startTime, endTime);
            }
        } else {
            if (time.length() == 10) {//只有一天的
                String start = DateUtils.getYYMMDDFromMMDDYY(time) + " 00:00:00";
                String end = DateUtils.getYYMMDDFromMMDDYY(time) + " 23:59:59";
                requestData(start, end);
            } else if (time.contains(" ~ ")) {
                String start;
                String end;
                String[] times = time.split(" ~ ");
                start = times[0];
                end = times[1];
                start = DateUtils.getYYMMDDFromMMDDYY(start);
                end = DateUtils.getYYMMDDFromMMDDYY(end);
                String startTime = start + " 00:00:00";
                String endTime = end + " 23:59:59";
                requestData(startTime, endTime);
            }
        }
    }

    private void requestData(String start, String end) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceVo.getDeviceId()));
        paramsMap.put("deviceTypeId", String.valueOf(deviceVo.getTypeId()));
        // Parses with the device's default time zone and sends Unix seconds, so a day's range
        // covers that local calendar day. If parsing fails, the start and end times are left out
        // of the request.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            paramsMap.put("startTime", String.valueOf(simpleDateFormat.parse(start).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(simpleDateFormat.parse(end).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getDeviceChartDataList(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String responsePayload) {
                hideLoadingDialog();
                BaseResponse baseResponse = JsonUtil.fromJson(responsePayload, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceDataChartResponse mResponse = JsonUtil.fromJson(responsePayload, DeviceDataChartResponse.class);
                    if (mResponse.getData() != null && mResponse.getData().size() > 0) {
                        // A new request while the previous file is still being written only shows
                        // the "exporting" toast.
                        if (exportThread != null && exportThread.isAlive()) {
                            ToastUtil.show(R.string.pd_logger_content_export);
                            return;
                        }
                        dataBeanList.clear();
                        dataBeanList.addAll(mResponse.getData());
                        //数据判定
                        if (dataBeanList != null && dataBeanList.get(0) != null && dataBeanList.get(0).getProbeDataList().size() > 0) {
                            waitDialog.show();
                            timeArray.clear();
                            dataArray.clear();
                            // A new thread is created for each export, because a Java Thread
                            // cannot be started twice.
                            exportThread = new MyThread();
                            exportThread.start();
                        } else {
                            ToastUtil.show(R.string.export_data_empty);
                        }
                    } else {
                        ToastUtil.show(R.string.export_data_empty);
                    }
                } else {
                    ToastUtil.show(baseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse httpResponse, int errorCode, Exception e) {
                hideLoadingDialog();
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }
        });
    }

    /**
     * Created with no Looper argument, so it uses the Looper of the thread that builds the
     * activity. MyThread's delayed messages are therefore handled on that thread, where views and
     * dialogs can be touched.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SET_INIT_TIME_DIALOG:
                    // The selection is cleared and the calendar redrawn only on the first opening.
                    // Later openings keep the user's selection.
                    if (firstLoadCalendarDialog) {
                        calendarDialog.getCalendarView().clearSelection();
                        calendarDialog.getCalendarView().refresh();
                    }
                    firstLoadCalendarDialog = false;
                    break;
                case EXPORT_PDF_OK:
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(mInstance, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    // A successful export opens the export list screen after the toast.
                    IntentUtil.startActivity(mInstance, ExportActivity.class);
                    break;
                case EXPORT_PDF_FAIL:
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(mInstance, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Excel导出线程
     */
    public class MyThread extends Thread {

        @Override
        public void run() {
            // The file is written to an Export folder under the app's external files directory. If
            // that directory is unavailable, nothing is written and no message is posted.
            File dir = getApplicationContext().getExternalFilesDir(null);
            if (dir != null) {
                String dirPath = dir.getPath() + "/Export";
                File filePath = new File(dirPath);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                String fileName;
                if (mCurLang == 1) {
                    // The name is the device name plus the current time. It is year-first when
                    // mCurLang is 1 and month-first otherwise.
                    fileName = deviceVo.getDeviceName() + "_" + DateUtils.getTodayDate("yyyyMMddHHmm");
                } else {
                    fileName = deviceVo.getDeviceName() + "_" + DateUtils.getTodayDate("MMddyyyyHHmm");
                }
                // Strips : ? " | < > / from the name, because the device name is user-entered and
                // goes straight into the file name.
                fileName = fileName.replaceAll(":", "")
                        .replaceAll("/", "")
                        .replaceAll("\\?", "")
                        .replaceAll("\"", "")
                        .replaceAll("\\|", "")
                        .replaceAll("<", "")
                        .replaceAll(">", "");

                File excelFile = new File(filePath, fileName + ".xls");
                // One ApiProbeVo per chart entry, holding the probe's name and unit. Its index
                // matches the value list at the same index in dataArray.
                ApiProbeVo probeVo[] = new ApiProbeVo[dataBeanList.size()];
                List<String> valueList;
                int probeIndex = 0;//探头索引
                for (DeviceDataChartResponse.DataBean chartVo : dataBeanList) {
                    probeVo[probeIndex] = new ApiProbeVo();
                    String name = chartVo.getProbeName();
                    String unit = chartVo.getUnitCode();
                    probeVo[probeIndex].setName(name);
                    probeVo[probeIndex].setType(unit);
                    List<DeviceDataChartResponse.DataBean.ProbeDataListBean> dataList = chartVo.getProbeDataList();
                    valueList = new ArrayList<>();
                    for (DeviceDataChartResponse.DataBean.ProbeDataListBean dataBean : dataList) {
                        // Times are collected only from probe 0. The values of every other probe
                        // are lined up with them by row index.
                        if (probeIndex == 0) {//时间格式
                            timeArray.add(dataBean.getMonitorTime());
                        }
                        valueList.add(dataBean.getValue());
                    }
                    dataArray.add(valueList);
                    probeIndex++;
                }
                ExportExcelUtil excelUtil = new ExportExcelUtil(mInstance, excelFile, timeArray, dataArray, probeVo);
                boolean result = excelUtil.createExcelNew();
                if (result) {
                    // Both results are posted with a 1000 ms delay. mHandler then closes
                    // waitDialog and shows the outcome.
                    mHandler.sendEmptyMessageDelayed(EXPORT_PDF_OK, 1000);
                } else {
                    mHandler.sendEmptyMessageDelayed(EXPORT_PDF_FAIL, 1000);
                }
            }
        }
    }

    /**
     * Saves a picked city by its id. The new name is stored on deviceVo and shown only when the
     * reply code is 0, and the server message is shown either way.
     */
    private void saveDeviceCity(long cityId, final String cityName) {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceVo.getDeviceId());
        paramsObjectMap.put("cityId", cityId);
        APIAction.saveDeviceCity(mInstance, mOkHttpHelper, paramsObjectMap, new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String responsePayload) {
                BaseResponse baseResponse = JsonUtil.fromJson(responsePayload, BaseResponse.class);
                ToastUtil.show(baseResponse.getMessage());
                if (baseResponse.getCode() == 0) {
                    deviceVo.setCityName(cityName);
                    if (tv_location != null) {
                        tv_location.setText(cityName);
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onError(HttpResponse httpResponse, int errorCode, Exception e) {
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }
        });
    }

    /**
     * Saves a location by coordinates and name instead of a city id. It follows the same success
     * rule as the city-id version.
     */
    private void saveDeviceCity(String lat, String lon, final String cityName) {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceVo.getDeviceId());
        paramsObjectMap.put("lat", lat);
        paramsObjectMap.put("lon", lon);
        paramsObjectMap.put("cityName", cityName);
        APIAction.saveDeviceCity(mInstance, mOkHttpHelper, paramsObjectMap, new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String responsePayload) {
                BaseResponse baseResponse = JsonUtil.fromJson(responsePayload, BaseResponse.class);
                ToastUtil.show(baseResponse.getMessage());
                if (baseResponse.getCode() == 0) {
                    deviceVo.setCityName(cityName);
                    if (tv_location != null) {
                        tv_location.setText(cityName);
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onError(HttpResponse httpResponse, int errorCode, Exception e) {
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }
        });
    }

    /**
     * Disconnects the socket and disposes the subscriptions so that no callback reaches this
     * screen after it is destroyed. It also closes every GATT connection on the shared bound
     * Bluetooth service, if one is bound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mStompClient.disconnect();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        SmartBluetoothService bluetoothService = BluetoothServiceManager.boundService;
        if (bluetoothService != null) {
            bluetoothService.closeAllGatts();
        }
    }

    /**
     * Maps a battery percentage to five icons. Above 75 shows level 4, 51–75 level 3, 26–50 level
     * 2, 1–25 level 1, and 0 or below level 0. For example, 60 shows level 3.
     */
    public static void updateBattery(int battery, ImageView iv_battery) {
        if (battery > 75) {
            iv_battery.setImageResource(R.mipmap.ic_device_battery_4);
        } else if (battery > 50) {
            iv_battery.setImageResource(R.mipmap.ic_device_battery_3);
        } else if (battery > 25) {
            iv_battery.setImageResource(R.mipmap.ic_device_battery_2);
        } else if (battery > 0) {
            iv_battery.setImageResource(R.mipmap.ic_device_battery_1);
        } else {
            iv_battery.setImageResource(R.mipmap.ic_device_battery_0);
        }
        iv_battery.setVisibility(View.VISIBLE);
    }

    /**
     * Maps Wi-Fi strength to five icons. 80 or more shows level 4, 51–79 level 3, 21–50 level 2,
     * 0–20 level 1, and any negative value the offline icon. For example, 50 shows level 2.
     */
    public static void updatesSignalStrength(int signalStrength, ImageView iv_signalStrength) {
        if (signalStrength >= 80) {
            iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_4);
        } else if (signalStrength > 50) {
            iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_3);
        } else if (signalStrength > 20) {
            iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_2);
        } else if (signalStrength >= 0) {
            iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_1);
        } else {
            iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_0);
        }
        iv_signalStrength.setVisibility(View.VISIBLE);
    }
}
