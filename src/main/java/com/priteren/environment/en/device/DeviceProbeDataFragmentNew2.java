/*
 * Shows one probe's current reading, its history chart for a chosen day or range, and, for
 * temperature and humidity probes, sliders that edit and save its alarm limits. The text of
 * tv_time is the hub of the screen. The calendar dialog, the back and next arrows and a restored
 * preference all set it, and its TextWatcher turns it into startTime, endTime and oldTime and
 * calls getProbeAlarmData. That request fills upperLimit, lowerLimit and precisionUnit and then
 * always calls getProbeDataList, which draws the chart with those limits, so limits are loaded
 * before each chart. Live readings arrive on EventBus as JSON lists and refresh the header, and
 * releasing a slider posts the limits back through saveDeviceAlarmData.
 */
package com.priteren.environment.en.device;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIAction;
import com.priteren.environment.en.base.ViewPagerFragment;
import com.priteren.environment.en.main.adapter.LineChartItemAdapter;
import com.priteren.environment.en.model.DeviceAlarmLimitResponse;
import com.priteren.environment.en.model.DeviceCurrentDataResponse;
import com.priteren.environment.en.model.DeviceListResponse;
import com.priteren.environment.en.model.DeviceProbeDataListResponse;
import com.priteren.environment.en.model.base.BaseResponse;
import com.priteren.environment.en.util.AirLevelUtil;
import com.priteren.environment.en.util.ChartUtil;
import com.priteren.environment.en.util.DateUtils;
import com.priteren.environment.en.widget.MyLineChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.github.mikephil.charting.data.LineData;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.JsonUtil;
import unnamed.EventBus;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;
import unnamed.CalendarDialog;
import unnamed.HttpRequest;
import unnamed.Subscribe;
import unnamed.DaysSelectionListener;
import unnamed.HttpResponse;
import unnamed.CalendarDay;
import unnamed.HttpCallback;

/**
 * A pager page for one probe of one device. Create it with getInstance, because onCreate expects
 * both beans in its arguments.
 */
public class DeviceProbeDataFragmentNew2 extends ViewPagerFragment {

    @BindView(R.id.tv_tip)
    public TextView tv_tip;
    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.tv_time)
    public TextView tv_time;
    @BindView(R.id.iv_next)
    public ImageView iv_next;

    @BindView(R.id.tv_probe_name)
    public TextView tv_probe_name;
    @BindView(R.id.tv_probe_value)
    public TextView tv_probe_value;
    @BindView(R.id.tv_probe_unit)
    public TextView tv_probe_unit;
    @BindView(R.id.iv_level)
    public ImageView iv_level;

    @BindView(R.id.lc_data)
    public MyLineChart lc_data;

    @BindView(R.id.ll_limit)
    public LinearLayout ll_limit;
    @BindView(R.id.ll_upper_limit)
    public LinearLayout ll_upper_limit;
    @BindView(R.id.tv_upper_limit)
    public TextView tv_upper_limit;
    @BindView(R.id.sb_upper_limit)
    public SeekBar sb_upper_limit;
    @BindView(R.id.ll_lower_limit)
    public LinearLayout ll_lower_limit;
    @BindView(R.id.tv_lower_limit)
    public TextView tv_lower_limit;
    @BindView(R.id.sb_lower_limit)
    public SeekBar sb_lower_limit;

    /**
     * Inflated root kept for the fragment's whole life. onCreateView inflates and binds only while
     * it is null, so the listeners in setupView are installed once.
     */
    public View view;
    /**
     * Probe snapshot taken from the arguments. Its deviceId and probeId key every request, and its
     * probe name decides whether the limit panel is shown.
     */
    public DeviceCurrentDataResponse.DataBean dataVo;
    /**
     * Device bean. A device type name of P1 turns on conversion of temperature readings and limits
     * to the stored unit preference.
     */
    public DeviceListResponse.DataBean deviceVo;
    public Gson gson;
    /**
     * Parallel lists filled by getProbeDataList: entry i of dataArray is the value measured at
     * entry i of timeArray. Both are cleared before each fill.
     */
    public List<String> dataArray = new ArrayList<String>();
    public List<String> timeArray = new ArrayList<String>();
    /**
     * Query bounds in yyyy-MM-dd HH:mm:ss form in every language, because getProbeDataList parses
     * them with that one pattern. A selected day gives 00:00:00 and 23:59:59.
     */
    public String startTime;
    public String endTime;
    /**
     * The period last applied or, during an arrow click, the period being left. Its length picks
     * day (10), month (7) or range handling in getBackTime and getNextTime, and also the chart's
     * timeType.
     */
    public String oldTime;

    /**
     * Message code that myHandler receives 500 ms after the calendar dialog opens.
     */
    public static final int SET_INIT_TIME_DIALOG = 103;
    /**
     * True until myHandler handles its first SET_INIT_TIME_DIALOG message.
     */
    public boolean firstLoadCalendarDialog = true;
    public CalendarDialog calendarDialog;

    /**
     * These defaults stand until getProbeAlarmData parses server limits. Both limits go to the
     * chart line, and the sliders compare against them so that upper stays above lower.
     */
    public double upperLimit = 99999;
    public double lowerLimit = -99999;
    /**
     * Slider scale, with progress = value × 10^precisionUnit. A precision of 2 turns a limit of
     * 1.25 into progress 125.
     */
    public int precisionUnit = 0; // 精度
    /**
     * Stays false until getProbeAlarmData receives alarm info. While it is false, the slider
     * listeners ignore every progress change, including those caused by setProgress.
     */
    public boolean getLimitFlag = false; //是否已经获取最值和界值信息

    /**
     * Stores both beans as Serializable arguments under the keys currentData and deviceVo, which
     * are the keys onCreate reads. Because they are arguments, the system keeps them when it
     * recreates the fragment.
     */
    public static Fragment getInstance(DeviceCurrentDataResponse.DataBean dataVo,
                                       DeviceListResponse.DataBean deviceVo) {
        Fragment fragment = new DeviceProbeDataFragmentNew2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentData", dataVo);
        bundle.putSerializable("deviceVo", deviceVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so onGetMessage is delivered from creation to
        // destruction of the fragment.
        EventBus.getDefault().register(this);
        gson = new Gson();
        // getArguments is read without a null check, so the fragment must come from getInstance.
        Bundle bundle = getArguments();
        dataVo = (DeviceCurrentDataResponse.DataBean) bundle.getSerializable("currentData");
        deviceVo = (DeviceListResponse.DataBean) bundle.getSerializable("deviceVo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the pager rebuilds this page, the earlier view is returned, with its bound widgets,
        // listeners and chart contents kept.
        if (view == null) {
            // Inflated with no parent. ButterKnife.bind must come before initDataAndViews, which
            // touches the @BindView fields.
            view = inflater.inflate(R.layout.fragment_probe_data, null);
            ButterKnife.bind(this, view);
            initDataAndViews();
        }
        return view;
    }

    @Override
    public void initDataAndViews() {
        String today;
        // When mCurLang is 1, dates show as yyyy-MM-dd; any other value uses MM-dd-yyyy. Both
        // forms are 10 characters long, which the TextWatcher's day test relies on.
        if (mCurLang == 1) today = DateUtils.getTodayDate("yyyy-MM-dd");
        else today = DateUtils.getTodayDate("MM-dd-yyyy");
        tv_time.setText(today);

        tv_probe_name.setText(dataVo.getProbeName());

        tv_probe_value.setText(dataVo.getParamValue());
        // A null or empty value shows as --.
        if (!TextUtils.isEmpty(dataVo.getParamValue())) {
            tv_probe_value.setText(dataVo.getParamValue());
        } else {
            tv_probe_value.setText("--");
        }

        // The unit here is the bean's own unit code. onGetMessage may later replace it with the
        // preferred temperature unit.
        AirLevelUtil.setLevelBg(dataVo.getProbeName(), dataVo.getParamValue(), dataVo.getUnitCode(), iv_level);
        tv_probe_unit.setText(dataVo.getUnitCode());

        // Created once. Its listener only rewrites tv_time, and the TextWatcher installed in
        // setupView does the querying.
        calendarDialog = new CalendarDialog(getActivity());
        calendarDialog.setOnDaysSelectionListener(new DaysSelectionListener() {
            @Override
            public void onDaysSelected(List<CalendarDay> days) {
                // Several days become a "first ~ last" range in the display format. More than 31
                // days shows a toast and returns, leaving the dialog open and tv_time unchanged.
                if (days.size() > 1) {
                    if (days.size() > 31) {
                        ToastUtil.show(getString(R.string.toast_query_time_too_long));
                        return;
                    }
                    CalendarDay startCalendarDay = days.get(0);
                    CalendarDay endCalendarDay = days.get(days.size() - 1);
                    String startTime, endTime;
                    if (mCurLang == 1) {
                        startTime = DateUtils.formatDateTime(
                                startCalendarDay.getDay().getTime(), "yyyy-MM-dd");
                        endTime = DateUtils.formatDateTime(
                                endCalendarDay.getDay().getTime(), "yyyy-MM-dd");
                    } else {
                        startTime = DateUtils.formatDateTime(
                                startCalendarDay.getDay().getTime(), "MM-dd-yyyy");
                        endTime = DateUtils.formatDateTime(
                                endCalendarDay.getDay().getTime(), "MM-dd-yyyy");
                    }
                    tv_time.setText(startTime + " ~ " + endTime);
                } else if (days.size() == 1) {
                    CalendarDay startCalendarDay = days.get(0);
                    String startTime;
                    if (mCurLang == 1) {
                        startTime = DateUtils.formatDateTime(
                                startCalendarDay.getDay().getTime(), "yyyy-MM-dd");
                    } else {
                        startTime = DateUtils.formatDateTime(
                                startCalendarDay.getDay().getTime(), "MM-dd-yyyy");
                    }
                    tv_time.setText(startTime);
                }

                // An empty selection also reaches this line; it only closes the dialog and leaves
                // tv_time unchanged.
                calendarDialog.dismiss();
            }
        });

        // The stored session replaces mJSession only when the login flag is set; otherwise
        // mJSession keeps its earlier value.
        final boolean alreadyLogin = PreferenceUtil.getBoolean(mInstance, "preference_success_login", false);
        if (alreadyLogin) {
            mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        }

        // Runs after calendarDialog is created, because the tv_time click listener set in
        // setupView shows that dialog.
        setupView();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            String time = PreferenceUtil.getString(mInstance, "time", tv_time.getText().toString());
            if (TextUtils.isEmpty(time)) getProbeAlarmData(); // 第一次进来需要请求数据
            else tv_time.setText(time);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String json) {
        List<DeviceCurrentDataResponse.DataBean> dataList = gson.fromJson(json,
                new TypeToken<List<DeviceCurrentDataResponse.DataBean>>() {
                }.getType());
        if (dataList != null && dataList.size() > 0) {
            // The preferred temperature unit, or ℉ when none is stored.
            String lastTemperUnit = PreferenceUtil.getString(mInstance, "preference_last_temper_unit", "℉");
            for (DeviceCurrentDataResponse.DataBean bean : dataList) {
                if (bean.getProbeId() == dataVo.getProbeId()) {
                    tv_probe_name.setText(bean.getProbeName());
                    if (!TextUtils.isEmpty(bean.getParamValue())) {
                        // Only P1 devices convert. A reading in ℉ or ℃ that differs from the
                        // preference is replaced by DeviceDetailActivityNew.getTemperByUnit's
                        // result for the preferred unit, and its unit code is replaced too, so the
                        // shown value and unit agree.
                        if (deviceVo.getDeviceTypeName().equals("P1")) {
                            String unitCode = bean.getUnitCode();
                            if (!TextUtils.isEmpty(unitCode)) {
                                if (unitCode.equals("℉") || unitCode.equals("℃")) {
                                    if (!lastTemperUnit.equals(unitCode)) {
                                        bean.setParamValue(
                                                DeviceDetailActivityNew.getTemperByUnit(bean.getParamValue(), lastTemperUnit));
                                        bean.setUnitCode(lastTemperUnit);
                                    }
                                }
                            }
                        }
                        tv_probe_value.setText(bean.getParamValue());
                    } else {
                        tv_probe_value.setText("--");
                    }
                    // Receives the possibly converted value and unit, not the raw ones.
                    AirLevelUtil.setLevelBg(bean.getProbeName(), bean.getParamValue(),
                            bean.getUnitCode(),
                            iv_level);

                    tv_probe_unit.setText(bean.getUnitCode());
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the history from startTime to endTime and redraws lc_data. It is reached only from
     * getProbeAlarmData, so the limits drawn on the line come from that request.
     */
    private void getProbeDataList() {
        // paramsObjectMap is shared with saveDeviceAlarmData, so it is cleared before this
        // request's parameters are added.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", dataVo.getDeviceId());
        paramsObjectMap.put("probeId", dataVo.getProbeId());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Bounds are sent as whole seconds: getTime gives milliseconds in the device's time
            // zone, and integer division drops the remainder, so 86,400,999 ms becomes 86400. If
            // startTime fails to parse, neither bound is added; if only endTime fails, only
            // endTime is missing.
            paramsObjectMap.put("startTime", String.valueOf(sdf.parse(startTime).getTime() / 1000));
            paramsObjectMap.put("endTime", String.valueOf(sdf.parse(endTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Saved here so that onFragmentVisibleChange can restore the same period later.
        PreferenceUtil.putString(mInstance, "time", tv_time.getText().toString());

        // onRequestBefore is empty here because the loading dialog opened by getProbeAlarmData is
        // still showing. Each outcome below hides it.
        APIAction.getProbeDataList(mInstance, mOkHttpHelper, String.valueOf(dataVo.getDeviceId()),
                String.valueOf(dataVo.getProbeId()), paramsObjectMap, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse httpResponse, String s) {
                        hideLoadingDialog();
                        DeviceProbeDataListResponse res = JsonUtil.fromJson(s,
                                DeviceProbeDataListResponse.class);
                        // A non-zero code shows the server message and leaves the chart as it was
                        // drawn before.
                        if (res.getCode() != 0) {
                            ToastUtil.show(res.getMessage());
                        } else {
                            List<DeviceProbeDataListResponse.DataBean> dataList = res.getData();
                            // The chart and both lists are cleared before refilling, so an empty
                            // result is drawn as a chart with no points.
                            lc_data.clear();
                            timeArray.clear();
                            dataArray.clear();
                            if (dataList != null && dataList.size() > 0) {
                                // For P1 devices, each temperature reading in the other unit is
                                // converted to the preferred unit before plotting. Times are added
                                // unchanged.
                                if (deviceVo.getDeviceTypeName().equals("P1")) {
                                    String lastTemperUnit = PreferenceUtil.getString(mInstance,
                                            "preference_last_temper_unit", "℉");
                                    for (DeviceProbeDataListResponse.DataBean bean : dataList) {
                                        timeArray.add(bean.getMonitorTime());
                                        String paramValue = bean.getParamValue();
                                        String unitCode = bean.getUnitCode();
                                        if (!TextUtils.isEmpty(unitCode)) {
                                            if (unitCode.equals("℉") || unitCode.equals("℃")) {
                                                if (!lastTemperUnit.equals(unitCode)) {
                                                    paramValue = DeviceDetailActivityNew.getTemperByUnit(
                                                            paramValue, lastTemperUnit);
                                                }
                                            }
                                        }
                                        dataArray.add(paramValue);
                                    }
                                } else {
                                    for (DeviceProbeDataListResponse.DataBean bean : dataList) {
                                        timeArray.add(bean.getMonitorTime());
                                        dataArray.add(bean.getParamValue());
                                    }
                                }
                            }
                            int timeType;
                            // A 10-character oldTime means a single day and gives timeType 0;
                            // anything else gives 1. oldTime follows each day or range shown and
                            // arrow clicks.
                            if (oldTime.length() == 10) timeType = 0;
                            else timeType = 1;
                            // The axes are set up from timeType and the parallel lists. The line
                            // is then built with upperLimit and lowerLimit from the alarm request
                            // that came just before.
                            ChartUtil.setUpChartView(mInstance, lc_data, dataVo.getUnitCode(), timeArray, dataArray,
                                    timeType);
                            LineData probeDataLine = LineChartItemAdapter.generateProbeDataLine(mInstance, lc_data,
                                    dataVo.getProbeName(), dataArray, upperLimit, lowerLimit);
                            ChartUtil.setUpChartData(mInstance, lc_data, probeDataLine);
                            // Called after the data is set, and keeps at least 7 x-axis units in
                            // view when zooming.
                            lc_data.setVisibleXRangeMinimum(7);
                        }
                    }

                    @Override
                    public void onError(HttpResponse httpResponse, int code, Exception e) {
                        hideLoadingDialog();
                        // A 401 goes to relogin; any other HTTP error shows the generic server
                        // error toast.
                        if (code == 401) {
                            relogin();
                        } else {
                            ToastUtil.show(R.string.toast_server_error);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, Exception e) {
                        hideLoadingDialog();
                        ToastUtil.show(R.string.toast_server_error);
                    }

                    @Override
                    public void onRequestBefore() {
                    }
                });
    }

    /**
     * First step of every data load. It fetches the probe's alarm limits, fills the limit fields
     * and sliders, and then calls getProbeDataList after any successful response, even one
     * carrying a non-zero code.
     */
    private void getProbeAlarmData() {
        APIAction.getProbeAlarmData(mInstance, mOkHttpHelper, String.valueOf(dataVo.getDeviceId()),
                String.valueOf(dataVo.getProbeId()), new HttpCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse httpResponse, String s) {
                        // Parsed first as BaseResponse to check the code, then again as
                        // DeviceAlarmLimitResponse to read the data.
                        BaseResponse baseRes = JsonUtil.fromJson(s, BaseResponse.class);
                        if (baseRes.getCode() != 0) {
                            ToastUtil.show(baseRes.getMessage());
                            // The dialog is hidden here for an error code. On success it stays
                            // open until getProbeDataList's callback hides it.
                            hideLoadingDialog();
                        } else {
                            DeviceAlarmLimitResponse dataRes = JsonUtil.fromJson(s, DeviceAlarmLimitResponse.class);
                            DeviceAlarmLimitResponse.DataBean alarmInfo = dataRes.getData();
                            String probeName = dataVo.getProbeName();
                            // Only probes named temperature or humidity, in Chinese or English,
                            // get the limit panel. Other probes only keep the limits for the chart
                            // line.
                            if (probeName.equals("温度") || probeName.equals("Temperature") ||
                                    probeName.equals("湿度") || probeName.equals("Humidity")) {
                                if (alarmInfo != null) {
                                    // Set before any slider, so every scale below uses the new
                                    // precision.
                                    precisionUnit = alarmInfo.getPrecisionUnit();
                                    ll_limit.setVisibility(View.VISIBLE);
                                    if (deviceVo.getDeviceTypeName().equals("P1")) {
                                        String lastTemperUnit = PreferenceUtil.getString(mInstance, "preference_last_temper_unit", "℉");
                                        String lowerLimitS = alarmInfo.getLowerValue();
                                        if (!TextUtils.isEmpty(lowerLimitS)) {
                                            lowerLimit = Double.parseDouble(lowerLimitS);
                                            double maxValue = Double.parseDouble(alarmInfo.getMaxValue());
                                            double minValue = Double.parseDouble(alarmInfo.getMinValue());
                                            // With ℃ preferred, the server's lower, max and min
                                            // values are read as Fahrenheit and converted with (v
                                            // - 32) / 1.8. Only the limit is rounded half-up to
                                            // one decimal; for example, 70 becomes 21.111... and
                                            // then 21.1.
                                            if (lastTemperUnit.equals("℃")) {
                                                lowerLimit = (lowerLimit - 32) / 1.8;
                                                BigDecimal b = new BigDecimal(lowerLimit).setScale(1, BigDecimal.ROUND_HALF_UP);
                                                lowerLimit = b.doubleValue();
                                                maxValue = (maxValue - 32) / 1.8;
                                                minValue = (minValue - 32) / 1.8;
                                            }
                                            ll_lower_limit.setVisibility(View.VISIBLE);
                                            // The label shows the converted and rounded limit. Max
                                            // and min keep their full decimals until they are
                                            // truncated into slider units.
                                            tv_lower_limit.setText(String.valueOf(lowerLimit));
                                            // Slider bounds and position use the same scale as
                                            // precisionUnit. Bounds are truncated toward zero and
                                            // the limit is rounded: with precision 1, a max of
                                            // 100.0 gives 1000 and a limit of 25.3 gives 253.
                                            sb_lower_limit.setMax((int) (maxValue * Math.pow(10, precisionUnit)));
                                            sb_lower_limit.setMin((int) (minValue * Math.pow(10, precisionUnit)));
                                            sb_lower_limit.setProgress((int) Math.round(lowerLimit * Math.pow(10, precisionUnit)));
                                        } else {
                                            // An empty server value hides this row, and
                                            // saveDeviceAlarmData then leaves this limit out.
                                            ll_lower_limit.setVisibility(View.GONE);
                                        }
                                        String upperLimitS = alarmInfo.getUpperValue();
                                        if (!TextUtils.isEmpty(upperLimitS)) {
                                            // Same steps as for the lower limit. With ℃ preferred,
                                            // an upper value of 86 becomes 30.0, and at precision
                                            // 1 the progress is 300.
                                            upperLimit = Double.parseDouble(upperLimitS);
                                            double maxValue = Double.parseDouble(alarmInfo.getMaxValue());
                                            double minValue = Double.parseDouble(alarmInfo.getMinValue());
                                            if (lastTemperUnit.equals("℃")) {
                                                upperLimit = (upperLimit - 32) / 1.8;
                                                BigDecimal b = new BigDecimal(upperLimit).setScale(1, BigDecimal.ROUND_HALF_UP);
                                                upperLimit = b.doubleValue();
                                                maxValue = (maxValue - 32) / 1.8;
                                                minValue = (minValue - 32) / 1.8;
                                            }
                                            ll_upper_limit.setVisibility(View.VISIBLE);
                                            tv_upper_limit.setText(String.valueOf(upperLimit));
                                            sb_upper_limit.setMax((int) (maxValue * Math.pow(10, precisionUnit)));
                                            sb_upper_limit.setMin((int) (minValue * Math.pow(10, precisionUnit)));
                                            sb_upper_limit.setProgress((int) Math.round(upperLimit * Math.pow(10, precisionUnit)));
                                        } else {
                                            ll_upper_limit.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // Other device types use the server values as given, and
                                        // the labels show the server strings unchanged.
                                        String lowerLimitS = alarmInfo.getLowerValue();
                                        if (!TextUtils.isEmpty(lowerLimitS)) {
                                            lowerLimit = Double.parseDouble(lowerLimitS);
                                            ll_lower_limit.setVisibility(View.VISIBLE);
                                            tv_lower_limit.setText(lowerLimitS);
                                            sb_lower_limit.setMax((int) (Double.parseDouble(
                                                    alarmInfo.getMaxValue()) * Math.pow(10, precisionUnit)));
                                            sb_lower_limit.setMin((int) (Double.parseDouble(
                                                    alarmInfo.getMinValue()) * Math.pow(10, precisionUnit)));
                                            sb_lower_limit.setProgress((int) Math.round(lowerLimit * Math.pow(10, precisionUnit)));
                                        } else {
                                            ll_lower_limit.setVisibility(View.GONE);
                                        }
                                        String upperLimitS = alarmInfo.getUpperValue();
                                        if (!TextUtils.isEmpty(upperLimitS)) {
                                            upperLimit = Double.parseDouble(upperLimitS);
                                            ll_upper_limit.setVisibility(View.VISIBLE);
                                            tv_upper_limit.setText(upperLimitS);
                                            sb_upper_limit.setMax((int) (Double.parseDouble(alarmInfo.getMaxValue()) * Math.pow(10, precisionUnit)));
                                            sb_upper_limit.setMin((int) (Double.parseDouble(
                                                    alarmInfo.getMinValue()) * Math.pow(10, precisionUnit)));
                                            sb_upper_limit.setProgress((int) Math.round(upperLimit * Math.pow(10, precisionUnit)));
                                        } else {
                                            ll_upper_limit.setVisibility(View.GONE);
                                        }
                                    }
                                    // Set only after the sliders are positioned, so on the first
                                    // load the listeners skip the progress changes caused by
                                    // setProgress.
                                    getLimitFlag = true;
                                } else {
                                    ll_limit.setVisibility(View.GONE);
                                }
                            } else {
                                // Probes without a panel still keep the server limits for the
                                // chart line, and the panel stays hidden.
                                if (alarmInfo != null) {
                                    String lowerLimitS = alarmInfo.getLowerValue();
                                    if (!TextUtils.isEmpty(lowerLimitS))
                                        lowerLimit = Double.parseDouble(lowerLimitS);
                                    String upperLimitS = alarmInfo.getUpperValue();
                                    if (!TextUtils.isEmpty(upperLimitS))
                                        upperLimit = Double.parseDouble(upperLimitS);
                                    getLimitFlag = true;
                                }
                                ll_limit.setVisibility(View.GONE);
                            }
                        }
                        // Runs after any successful response, so the chart always uses the limit
                        // fields as they stand after this request.
                        getProbeDataList();
                    }

                    @Override
                    public void onError(HttpResponse httpResponse, int code, Exception e) {
                        hideLoadingDialog();
                        if (code == 401) {
                            relogin();
                        } else {
                            ToastUtil.show(R.string.toast_server_error);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, Exception e) {
                        hideLoadingDialog();
                        ToastUtil.show(R.string.toast_server_error);
                    }

                    @Override
                    public void onRequestBefore() {
                        // The loading dialog opened here stays up across both requests of a load.
                        showLoadingDialog();
                    }
                });
    }

    /**
     * Posts the current limits of the visible rows for this device and probe, then shows the
     * server's message. The limit of a hidden row is not sent.
     */
    private void saveDeviceAlarmData() {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", dataVo.getDeviceId()); // 设备ID
        paramsObjectMap.put("probeId", dataVo.getProbeId()); // 探头ID
        // The unit is read from the label shown on screen, not from the preference.
        String unitCode = tv_probe_unit.getText().toString();
        if (ll_upper_limit.getVisibility() == View.VISIBLE) {
            // When ℉ is shown, the limit is sent in Celsius, computed with (v - 32) / 1.8 and
            // rounded half-up to one decimal: 77 becomes 25.0.
            if (!TextUtils.isEmpty(unitCode) && unitCode.equals("℉")) {
                double upperLimit2 = (upperLimit - 32) / 1.8;
                BigDecimal b = new BigDecimal(upperLimit2).setScale(1, BigDecimal.ROUND_HALF_UP);
                paramsObjectMap.put("upperValue", b.toString());
            } else {
                // Otherwise the limit is sent as Double.toString gives it, for example 25.3 or
                // 30.0.
                paramsObjectMap.put("upperValue", String.valueOf(upperLimit)); // 探头上限值
            }
        }
        if (ll_lower_limit.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(unitCode) && unitCode.equals("℉")) {
                double lowerLimit2 = (lowerLimit - 32) / 1.8;
                BigDecimal b = new BigDecimal(lowerLimit2).setScale(1, BigDecimal.ROUND_HALF_UP);
                paramsObjectMap.put("lowerValue", b.toString());
            } else {
                paramsObjectMap.put("lowerValue", String.valueOf(lowerLimit)); // 探头下限值
            }
        }
        APIAction.saveDeviceAlarmData(mInstance, mOkHttpHelper, paramsObjectMap, new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String s) {
                hideLoadingDialog();
                BaseResponse res = JsonUtil.fromJson(s, BaseResponse.class);
                ToastUtil.show(res.getMessage());
            }

            @Override
            public void onError(HttpResponse httpResponse, int code, Exception e) {
                hideLoadingDialog();
                if (code == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
                // A transport failure only hides the dialog and shows no toast.
                hideLoadingDialog();
            }

            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }
        });
    }

    /**
     * Wires up tv_time, the arrows and the sliders. It must run once per view, after
     * calendarDialog exists.
     */
    private void setupView() {
        // oldTime starts as today's displayed date, and the query bounds cover today in yyyy-MM-dd
        // form whatever the language.
        oldTime = tv_time.getText().toString();
        startTime = DateUtils.getTodayDate("yyyy-MM-dd") + " 00:00:00";
        endTime =  DateUtils.getTodayDate("yyyy-MM-dd") + " 23:59:59";
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the navigation bar on the dialog window, and applies the immersive flags
                // again whenever the system UI visibility changes.
                calendarDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                calendarDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int uiOptions;
                        // KITKAT and later use IMMERSIVE_STICKY; earlier versions use LOW_PROFILE
                        // instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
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
                // The message reaches myHandler 500 ms after show, when the dialog has had time to
                // appear.
                Message message = new Message();
                message.what = SET_INIT_TIME_DIALOG;
                myHandler.sendMessageDelayed(message, 500L);
            }
        });

        tv_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change is turned back into query bounds and a new load. A
                // 10-character text is a day, text containing " ~ " is a range, and any other text
                // changes nothing.
                String curTime = tv_time.getText().toString();
                if (mCurLang == 1) {
                    if (curTime.length() == 10) { // 天
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        // The day spans 00:00:00 to 23:59:59. The next arrow is disabled when the
                        // day is today, so stepping forward cannot pass today.
                        startTime = curTime + " 00:00:00";
                        endTime = curTime + " 23:59:59";
                        oldTime = curTime;
                        if (curTime.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        getProbeAlarmData();
                    } else if (curTime.contains(" ~ ")) { // 时间段
                        // A range hides both arrows; their enabled state is still set from the end
                        // day.
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        String startDay = curTime.split(" ~ ")[0];
                        String endDay = curTime.split(" ~ ")[1];
                        if (endDay.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        startTime = startDay + " 00:00:00";
                        endTime = endDay + " 23:59:59";
                        // A range updates oldTime here, as a single day does above.
                        oldTime = curTime;
                        getProbeAlarmData();
                    }
                } else {
                    if (curTime.length() == 10) { // 天
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        // When mCurLang is not 1, the text is MM-dd-yyyy.
                        // DateUtils.getYYMMDDFromMMDDYY converts it to the yyyy-MM-dd form that
                        // startTime, endTime and the today check use.
                        startTime = DateUtils.getYYMMDDFromMMDDYY(curTime) + " 00:00:00";
                        endTime = DateUtils.getYYMMDDFromMMDDYY(curTime) + " 23:59:59";
                        oldTime = curTime;
                        if (DateUtils.getYYMMDDFromMMDDYY(curTime).equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        getProbeAlarmData();
                    } else if (curTime.contains(" ~ ")) { // 时间段
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        String startDay = curTime.split(" ~ ")[0];
                        String endDay = curTime.split(" ~ ")[1];
                        if (DateUtils.getYYMMDDFromMMDDYY(endDay).equals(
                                DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        startTime = DateUtils.getYYMMDDFromMMDDYY(startDay) + " 00:00:00";
                        endTime = DateUtils.getYYMMDDFromMMDDYY(endDay) + " 23:59:59";
                        oldTime = curTime;
                        getProbeAlarmData();
                    }
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // oldTime holds the text being left, and getBackTime steps back from it. Setting
                // the new text runs the TextWatcher, which queries that period and updates oldTime
                // again.
                oldTime = tv_time.getText().toString();
                String backTime = getBackTime();
                tv_time.setText(backTime);
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldTime = tv_time.getText().toString();
                String nextTime = getNextTime();
                tv_time.setText(nextTime);
            }
        });
        // Disabled at start because the first text shown is today.
        iv_next.setEnabled(false);
        sb_upper_limit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // While dragging, the label and upperLimit follow the slider only while the new
                // value stays above lowerLimit; otherwise a toast shows and upperLimit keeps its
                // last value. At precision 1, progress 253 gives 25.3.
                if (!getLimitFlag) return;
                double newUpperLimit = i / Math.pow(10, precisionUnit);
                if (newUpperLimit > lowerLimit) {
                    upperLimit = newUpperLimit;
                    tv_upper_limit.setText(upperLimit + "");
                } else {
                    ToastUtil.show(getString(R.string.toast_upper_more_than_lower));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!getLimitFlag) return;
                // On release, the final progress is checked again and the limits are saved only
                // when it is above lowerLimit. For example, with lower at 20.0 and precision 1,
                // progress 195 gives 19.5, which is rejected and not saved.
                double newUpperLimit = seekBar.getProgress() / Math.pow(10, precisionUnit);
                if (newUpperLimit > lowerLimit) {
                    upperLimit = newUpperLimit;
                    tv_upper_limit.setText(upperLimit + "");

                    saveDeviceAlarmData();
                } else {
                    ToastUtil.show(getString(R.string.toast_upper_more_than_lower));
                }
            }
        });
        sb_lower_limit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Mirrors the upper slider: the new value must stay below upperLimit. At precision
                // 1, progress 180 gives 18.0.
                if (!getLimitFlag) return;
                double newLowerLimit = i / Math.pow(10, precisionUnit);
                if (newLowerLimit < upperLimit) {
                    lowerLimit = newLowerLimit;
                    tv_lower_limit.setText(lowerLimit + "");
                } else {
                    ToastUtil.show(getString(R.string.toast_lower_less_than_upper));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!getLimitFlag) return;
                // Saves only when the value is below upperLimit. Both visible limits are posted,
                // including the one that did not change.
                double newLowerLimit = seekBar.getProgress() / Math.pow(10, precisionUnit);
                if (newLowerLimit < upperLimit) {
                    lowerLimit = newLowerLimit;
                    tv_lower_limit.setText(lowerLimit + "");

                    saveDeviceAlarmData();
                } else {
                    ToastUtil.show(getString(R.string.toast_lower_less_than_upper));
                }
            }
        });
    }

    /**
     * A Handler on the Looper of the thread that creates the fragment. It receives the delayed
     * message posted when the calendar dialog opens.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_INIT_TIME_DIALOG:
                    // On the first opening only, the calendar's selection is cleared and redrawn.
                    if (firstLoadCalendarDialog) {
                        calendarDialog.getCalendarView().clearSelection();
                        calendarDialog.getCalendarView().refresh();
                    }
                    // Cleared after the first message, so later dialog openings skip the reset.
                    firstLoadCalendarDialog = false;
                    break;
            }
        }
    };

    /**
     * Builds the previous period from oldTime in the display format given by mCurLang. A day steps
     * back one day, a 7-character month steps back one month, and anything else is read as a
     * range. If parsing fails, oldTime is returned unchanged.
     */
    private String getBackTime() {
        String backTime = oldTime;
        Calendar calendar = Calendar.getInstance();
        try {
            if (mCurLang == 1) {
                if (oldTime.length() == 10) { // 天
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DAY_OF_MONTH, -1); // 时间减一天
                    backTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                } else if (oldTime.length() == 7) { // 月
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM"));
                    calendar.add(Calendar.MONTH, -1); // 时间减一月
                    backTime = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
                } else { // 周
                    // Only the old range's start S is used, and the result is the seven days S-7 ~
                    // S-1 whatever the old range's length. For example, a 3-day range starting on
                    // S gives the week ending the day before S.
                    String oldStartTime = oldTime.split(" ~ ")[0];
                    calendar.setTime(DateUtils.stringToDate(oldStartTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DAY_OF_MONTH, -7);
                    String startTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                    calendar.setTime(DateUtils.stringToDate(oldStartTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    String endTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                    backTime = startTime + " ~ " + endTime;
                }
            } else {
                if (oldTime.length() == 10) { // 天
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DAY_OF_MONTH, -1); // 时间减一天
                    backTime = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                } else if (oldTime.length() == 7) { // 月
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-yyyy"));
                    calendar.add(Calendar.MONTH, -1); // 时间减一月
                    backTime = new SimpleDateFormat("MM-yyyy").format(calendar.getTime());
                } else { // 周
                    String oldStartTime = oldTime.split(" ~ ")[0];
                    calendar.setTime(DateUtils.stringToDate(oldStartTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DAY_OF_MONTH, -7);
                    String startTime = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                    calendar.setTime(DateUtils.stringToDate(oldStartTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    String endTime = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                    backTime = startTime + " ~ " + endTime;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return backTime;
    }

    /**
     * Mirrors getBackTime going forward: a day moves ahead one day and a month one month. If
     * parsing fails, oldTime is returned unchanged.
     */
    private String getNextTime() {
        String backTime = oldTime;
        Calendar calendar = Calendar.getInstance();
        try {
            if (mCurLang == 1) {
                if (oldTime.length() == 10) { // 天
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DAY_OF_MONTH, 1); // 时间加一天
                    backTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                } else if (oldTime.length() == 7) { // 月
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM"));
                    calendar.add(Calendar.MONTH, 1); // 时间加一月
                    backTime = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
                } else { // 周
                    // Only the old range's end E is used, so a range of any length becomes the
                    // seven days E+1 ~ E+7.
                    String oldEndTime = oldTime.split(" ~ ")[1];
                    calendar.setTime(DateUtils.stringToDate(oldEndTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    String startTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                    calendar.setTime(DateUtils.stringToDate(oldEndTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DAY_OF_MONTH, 7);
                    String endTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                    backTime = startTime + " ~ " + endTime;
                }
            } else {
                if (oldTime.length() == 10) { // 天
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DAY_OF_MONTH, 1); // 时间加一天
                    backTime = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                } else if (oldTime.length() == 7) { // 月
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-yyyy"));
                    calendar.add(Calendar.MONTH, 1); // 时间加一月
                    backTime = new SimpleDateFormat("MM-yyyy").format(calendar.getTime());
                } else { // 周
                    String oldEndTime = oldTime.split(" ~ ")[1];
                    calendar.setTime(DateUtils.stringToDate(oldEndTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    String startTime = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                    calendar.setTime(DateUtils.stringToDate(oldEndTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DAY_OF_MONTH, 7);
                    String endTime = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                    backTime = startTime + " ~ " + endTime;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return backTime;
    }
}
