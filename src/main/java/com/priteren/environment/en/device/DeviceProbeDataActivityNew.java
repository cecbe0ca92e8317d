/*
 * Shows one probe's current reading, its alarm limits, and a line chart of its readings for a
 * chosen day or date range, and lets the user change the date and drag the limits. On creation the
 * probe comes from the intent, the views are filled, setupView wires the listeners, and
 * getProbeAlarmData fetches the limits and, whenever that request succeeds, chains into
 * getProbeDataList. Every date change goes through the tv_time text: the calendar dialog and the
 * back and next arrows only set that text, and its TextWatcher turns it into the startTime and
 * endTime bounds and reloads the chart. Live readings posted over EventBus refresh the header, and
 * releasing a limit seekbar posts the visible limits to the server.
 */
package com.priteren.environment.en.device;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIAction;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.main.adapter.LineChartItemAdapter;
import com.priteren.environment.en.model.DeviceAlarmLimitResponse;
import com.priteren.environment.en.model.DeviceCurrentDataResponse;
import com.priteren.environment.en.model.DeviceProbeDataListResponse;
import com.priteren.environment.en.model.base.BaseResponse;
import com.priteren.environment.en.util.AirLevelUtil;
import com.priteren.environment.en.util.ChartUtil;
import com.priteren.environment.en.util.DateUtils;
import com.priteren.environment.en.widget.MyLineChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.github.mikephil.charting.data.LineData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.CalendarDay;
import unnamed.CalendarDialog;
import unnamed.DaysSelectionListener;
import unnamed.EventBus;
import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.Subscribe;
import unnamed.ToastUtil;

public class DeviceProbeDataActivityNew extends BaseActivity {

    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.iv_finish)
    public ImageView iv_finish;
    @BindView(R.id.iv_level)
    public ImageView iv_level;
    @BindView(R.id.ll_limit)
    public LinearLayout ll_limit;
    @BindView(R.id.ll_upper_limit)
    public LinearLayout ll_upper_limit;
    @BindView(R.id.ll_lower_limit)
    public LinearLayout ll_lower_limit;
    @BindView(R.id.iv_next)
    public ImageView iv_next;
    @BindView(R.id.lc_data)
    public MyLineChart lc_data;
    @BindView(R.id.sb_upper_limit)
    public SeekBar sb_upper_limit;
    @BindView(R.id.sb_lower_limit)
    public SeekBar sb_lower_limit;
    @BindView(R.id.tv_probe_name)
    public TextView tv_probe_name;
    @BindView(R.id.tv_probe_value)
    public TextView tv_probe_value;
    @BindView(R.id.tv_probe_unit)
    public TextView tv_probe_unit;
    @BindView(R.id.tv_time)
    public TextView tv_time;
    @BindView(R.id.tv_tip)
    public TextView tv_tip;
    @BindView(R.id.tv_upper_limit)
    public TextView tv_upper_limit;
    @BindView(R.id.tv_lower_limit)
    public TextView tv_lower_limit;

    /**
     * Holds the tv_time text that the chart currently shows. The TextWatcher reloads only when the
     * new text differs from it, and getBackTime and getNextTime step from it.
     */
    public String oldTime;
    /**
     * Always held as "yyyy-MM-dd HH:mm:ss", whatever the display format, because getProbeDataList
     * parses them with that pattern. startTime ends in 00:00:00 and endTime in 23:59:59, so whole
     * days are covered.
     */
    public String startTime;
    public String endTime;
    /**
     * The probe passed in the intent under "currentData". Its device id and probe id key every
     * request here, and its name decides whether the limits can be edited.
     */
    public DeviceCurrentDataResponse.DataBean dataVo;
    /**
     * Parallel lists filled from one response: index i of timeArray is the monitor time of the
     * value at index i of dataArray. Both are cleared before each refill.
     */
    public List<String> dataArray = new ArrayList<>();
    public List<String> timeArray = new ArrayList<>();
    public CalendarDialog calendarDialog;
    /**
     * Stays true until the delayed SET_INIT_TIME_DIALOG message has run once, so the calendar
     * selection is cleared only on the first opening.
     */
    public boolean firstLoadCalendarDialog = true;
    public static final int SET_INIT_TIME_DIALOG = 103;
    /**
     * Defaults wide enough to act as "no limit" when the server sends no value. They feed the
     * chart's limit lines and the mutual checks in the seekbar listeners.
     */
    public double upperLimit = 99999, lowerLimit = -99999;
    /**
     * Decimal places of a limit. A seekbar position is the limit times 10^precisionUnit.
     */
    public int precisionUnit = 0;
    /**
     * Set only after a limit response has been applied. While it is false the seekbar listeners do
     * nothing, so they also ignore the setProgress calls made while the limits load, because those
     * run before it is set.
     */
    public boolean getLimitFlag = false;
    /**
     * Parses the JSON arrays delivered to onGetMessage.
     */
    public Gson gson;

    /**
     * Created during activity construction, so it handles messages on the main thread and may
     * touch the calendar view directly.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case SET_INIT_TIME_DIALOG:
                    // 如果是第一次进入日期选择对话框，清除已经标记的项
                    if (firstLoadCalendarDialog) {
                        calendarDialog.getCalendarView().clearSelection();
                        calendarDialog.getCalendarView().refresh();
                    }
                    // Cleared after the first message, so later openings of the dialog skip the
                    // clearing.
                    firstLoadCalendarDialog = false;
                    break;
            }
        }
    };

    @Override
    public void initDataAndViews() {
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // When mCurLang is 1 the date is year-first; any other value gives month-first. This
        // 10-character text becomes the first oldTime in setupView.
        String todayDate = mCurLang == 1 ? DateUtils.getTodayDate("yyyy-MM-dd") :
                DateUtils.getTodayDate("MM-dd-yyyy");
        tv_time.setText(todayDate);
        tv_probe_name.setText(dataVo.getProbeName());
        tv_probe_value.setText(dataVo.getParamValue());
        // An empty or null reading is shown as "--".
        if (!TextUtils.isEmpty(dataVo.getParamValue())) {
            tv_probe_value.setText(dataVo.getParamValue());
        } else {
            tv_probe_value.setText("--");
        }
        // The level icon is recomputed from name, value and unit; onGetMessage repeats this for
        // live updates.
        AirLevelUtil.setLevelBg(dataVo.getProbeName(), dataVo.getParamValue(), dataVo.getUnitCode(), iv_level);
        tv_probe_unit.setText(dataVo.getUnitCode());

        // 日期选择对话框
        calendarDialog = new CalendarDialog(mInstance);
        calendarDialog.setOnDaysSelectionListener(new DaysSelectionListener() {
            @Override
            public void onDaysSelected(List<CalendarDay> days) {

                // The first selected day is taken as the start and the last as the end, so a
                // multi-day pick becomes "start ~ end". A pick of more than 31 days is refused
                // with a toast, and the dialog stays open because the return skips dismiss.
                if (days.size() > 1) {
                    if (days.size() > 31) {
                        ToastUtil.showToast(getString(R.string.toast_query_time_too_long));
                        return;
                    }
                    CalendarDay startDay = days.get(0);
                    CalendarDay endDay = days.get(days.size() - 1);
                    String startDate, endDate;
                    if (mCurLang == 1) {
                        startDate = DateUtils.formatDateTime(startDay.getDate().getTime(),
                                "yyyy-MM-dd");
                        endDate = DateUtils.formatDateTime(endDay.getDate().getTime(),
                                "yyyy-MM-dd");
                    } else {
                        startDate = DateUtils.formatDateTime(startDay.getDate().getTime(),
                                "MM-dd-yyyy");
                        endDate = DateUtils.formatDateTime(endDay.getDate().getTime(),
                                "MM-dd-yyyy");
                    }
                    String strTime = startDate + " ~ " + endDate;
                    // Setting the text fires the TextWatcher from setupView, which derives the
                    // query bounds and reloads the chart; this listener does no loading itself.
                    tv_time.setText(strTime);
                } else if (days.size() == 1) {
                    CalendarDay day = days.get(0);
                    String strDay;
                    if (mCurLang == 1) {
                        strDay = DateUtils.formatDateTime(day.getDate().getTime(),
                                "yyyy-MM-dd");
                    } else {
                        strDay = DateUtils.formatDateTime(day.getDate().getTime(),
                                "MM-dd-yyyy");
                    }
                    tv_time.setText(strDay);
                }

                // An empty selection changes no text but still closes the dialog.
                calendarDialog.dismiss();
            }
        });

        // Restores the stored session only when a successful login was recorded.
        if (PreferenceUtil.get(mInstance, "preference_success_login", false)) {
            mJSession = PreferenceUtil.get(mInstance, "preference_success_login_session", "");
        }

        // setupView runs after tv_time already holds today's date, so it records that as oldTime,
        // and the watcher it adds does not fire for the initial text. The first chart load comes
        // from getProbeAlarmData instead.
        setupView();
        getProbeAlarmData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probe_data);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy. From here on, onGetMessage runs on the main
        // thread whenever a string event is posted.
        EventBus.getDefault().register(this);

        gson = new Gson();

        // The launching intent must carry extras with the probe under "currentData";
        // initDataAndViews reads it straight away.
        dataVo = (DeviceCurrentDataResponse.DataBean) getIntent().getExtras().getSerializable
                ("currentData");

        initDataAndViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives a JSON array of current readings. Only the first entry whose probe id matches this
     * probe updates the header, and the loop then returns. A null or empty list changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        List<DeviceCurrentDataResponse.DataBean> list = gson.fromJson(message, new
                TypeToken<List<DeviceCurrentDataResponse.DataBean>>() {}.getType());
        if (list != null && list.size() > 0) {
            for (DeviceCurrentDataResponse.DataBean item : list) {
                if (item.getProbeId() == dataVo.getProbeId()) {
                    tv_probe_name.setText(item.getProbeName());
                    if (!TextUtils.isEmpty(item.getParamValue())) {
                        tv_probe_value.setText(item.getParamValue());
                    } else {
                        tv_probe_value.setText("--");
                    }
                    AirLevelUtil.setLevelBg(item.getProbeName(), item.getParamValue(), item
                            .getUnitCode(), iv_level);

                    tv_probe_unit.setText(item.getUnitCode());
                    return;
                }
            }
        }
    }

    /**
     * Returns the period before oldTime in the same display format: one day earlier for a
     * 10-character date, one month earlier for a 7-character month, otherwise the 7 days ending
     * the day before the range starts. If parsing fails, the stack trace is printed and oldTime is
     * returned unchanged, so setting it on tv_time triggers no reload.
     */
    private String getBackTime() {
        String temp = oldTime;
        Calendar c = Calendar.getInstance();
        try {
            if (mCurLang == 1) {
                if (oldTime.length() == 10) { // 近1天
                    c.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM-dd"));
                    c.add(Calendar.DAY_OF_MONTH, -1);
                    temp = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                } else if (oldTime.length() == 7) {
                    c.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM"));
                    c.add(Calendar.MONTH, -1);
                    temp = new SimpleDateFormat("yyyy-MM").format(c.getTime());
                } else {
                    // 先往前推7天
                    String startTime = oldTime.split(" ~ ")[0];
                    c.setTime(DateUtils.stringToDate(startTime, "yyyy-MM-dd"));
                    c.add(Calendar.DAY_OF_MONTH, -7);
                    String start = new SimpleDateFormat("yyyy-MM-dd").format(c
                            .getTime());
                    // 再往前推1天
                    c.setTime(DateUtils.stringToDate(startTime, "yyyy-MM-dd"));
                    c.add(Calendar.DAY_OF_MONTH, -1);
                    String end = new SimpleDateFormat("yyyy-MM-dd").format(c
                            .getTime());

                    temp = start + " ~ " + end;
                }
            } else {
                if (oldTime.length() == 10) { // 近1天
                    c.setTime(DateUtils.stringToDate(oldTime, "MM-dd-yyyy"));
                    c.add(Calendar.DAY_OF_MONTH, -1);
                    temp = new SimpleDateFormat("MM-dd-yyyy").format(c.getTime());
                } else if (oldTime.length() == 7) {
                    c.setTime(DateUtils.stringToDate(oldTime, "MM-yyyy"));
                    c.add(Calendar.MONTH, -1);
                    temp = new SimpleDateFormat("MM-yyyy").format(c.getTime());
                } else {
                    // 先往前推7天
                    String startTime = oldTime.split(" ~ ")[0];
                    c.setTime(DateUtils.stringToDate(startTime, "MM-dd-yyyy"));
                    c.add(Calendar.DAY_OF_MONTH, -7);
                    String start = new SimpleDateFormat("MM-dd-yyyy").format(c.getTime());

                    // 再往前推1天
                    c.setTime(DateUtils.stringToDate(startTime, "MM-dd-yyyy"));
                    c.add(Calendar.DAY_OF_MONTH, -1);
                    String end = new SimpleDateFormat("MM-dd-yyyy").format(c.getTime());

                    temp = start + " ~ " + end;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Mirrors getBackTime going forward: the next day, the next month, or the 7 days starting the
     * day after the range ends. On a parse failure, oldTime is returned unchanged.
     */
    private String getNextTime() {
        String temp = oldTime;
        Calendar c = Calendar.getInstance();
        try {
            if (mCurLang == 1) {
                if (oldTime.length() == 10) { // 近1天
                    c.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM-dd"));
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    temp = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                } else if (oldTime.length() == 7) {
                    c.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM"));
                    c.add(Calendar.MONTH, 1);
                    temp = new SimpleDateFormat("yyyy-MM").format(c.getTime());
                } else {
                    // 先往后推1天
                    String endTime = oldTime.split(" ~ ")[1];
                    c.setTime(DateUtils.stringToDate(endTime, "yyyy-MM-dd"));
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    String start = new SimpleDateFormat("yyyy-MM-dd").format(c
                            .getTime());
                    // 再往后推7天
                    c.setTime(DateUtils.stringToDate(endTime, "yyyy-MM-dd"));
                    c.add(Calendar.DAY_OF_MONTH, 7);
                    String end = new SimpleDateFormat("yyyy-MM-dd").format(c
                            .getTime());

                    temp = start + " ~ " + end;
                }
            } else {
                if (oldTime.length() == 10) { // 近1天
                    c.setTime(DateUtils.stringToDate(oldTime, "MM-dd-yyyy"));
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    temp = new SimpleDateFormat("MM-dd-yyyy").format(c.getTime());
                } else if (oldTime.length() == 7) {
                    c.setTime(DateUtils.stringToDate(oldTime, "MM-yyyy"));
                    c.add(Calendar.MONTH, 1);
                    temp = new SimpleDateFormat("MM-yyyy").format(c.getTime());
                } else {
                    // 先往后推1天
                    String endTime = oldTime.split(" ~ ")[1];
                    c.setTime(DateUtils.stringToDate(endTime, "MM-dd-yyyy"));
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    String start = new SimpleDateFormat("MM-dd-yyyy").format(c.getTime());

                    // 再往后推7天
                    c.setTime(DateUtils.stringToDate(endTime, "MM-dd-yyyy"));
                    c.add(Calendar.DAY_OF_MONTH, 7);
                    String end = new SimpleDateFormat("MM-dd-yyyy").format(c.getTime());

                    temp = start + " ~ " + end;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 获取探头报警上下限
     */
    private void getProbeAlarmData() {
        // Fetches the alarm limits for this device and probe. Any successful response, even one
        // with a non-zero code, then loads the chart through getProbeDataList, so the chart uses
        // whatever limits were set. An error or failure stops here, and no chart is requested.
        APIAction.getProbeAlarmData(mInstance, mOkHttpHelper, String.valueOf(dataVo.getDeviceId()),
                String.valueOf(dataVo.getProbeId()), new HttpCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onSuccess(HttpResponse response, String result) {
                        BaseResponse base = JsonUtil.fromJson(result, BaseResponse.class);
                        // Code 0 means the limits are applied. Any other code toasts the server
                        // message and leaves the default limits in place.
                        if (base.getCode() == 0) {
                            DeviceAlarmLimitResponse res = JsonUtil.fromJson(result,
                                    DeviceAlarmLimitResponse.class);
                            DeviceAlarmLimitResponse.DataBean data = res.getData();
                            // Only probes whose name equals the localized temperature or humidity
                            // string get the editable limit panel. Other probes use their limits
                            // only for the chart lines.
                            if (dataVo.getProbeName().equals(getString(R.string.probe_temper)) ||
                                    dataVo.getProbeName().equals(getString(R.string.probe_humidity))) {
                                if (data != null) {
                                    // Set before the seekbars are scaled below, and before
                                    // getLimitFlag lets the listeners divide by 10^precisionUnit.
                                    precisionUnit = data.getPrecisionUnit();

                                    ll_limit.setVisibility(View.VISIBLE);
                                    String temp;
                                    temp = data.getLowerValue();
                                    if (!TextUtils.isEmpty(temp)) {
                                        lowerLimit = Double.parseDouble(temp);
                                        ll_lower_limit.setVisibility(View.VISIBLE);
                                        tv_lower_limit.setText(temp);
                                        // Seekbar positions are integers, so the limit, min and
                                        // max are scaled by 10^precisionUnit. Min and max are then
                                        // truncated and the limit is rounded. For example, a max
                                        // of 35.57 with precisionUnit 1 gives 355.
                                        double max = Double.parseDouble(data.getMaxValue()) * Math.pow(10, precisionUnit);
                                        sb_lower_limit.setMax((int) max);
                                        double min = Double.parseDouble(data.getMinValue()) * Math.pow(10, precisionUnit);
                                        sb_lower_limit.setMin((int) min);
                                        double progress = Double.parseDouble(temp) * Math.pow(10, precisionUnit);
                                        // Example: a lower limit of 25.46 with precisionUnit 1
                                        // gives 254.6, which rounds to 255. The onProgressChanged
                                        // this fires is ignored because getLimitFlag is still
                                        // false.
                                        sb_lower_limit.setProgress((int) Math.round(progress));
                                    } else {
                                        ll_lower_limit.setVisibility(View.GONE);
                                    }
                                    temp = data.getUpperValue();
                                    // The upper row repeats the lower row's scaling, using the
                                    // same server min and max.
                                    if (!TextUtils.isEmpty(temp)) {
                                        upperLimit = Double.parseDouble(temp);
                                        ll_upper_limit.setVisibility(View.VISIBLE);
                                        tv_upper_limit.setText(temp);
                                        double max = Double.parseDouble(data.getMaxValue()) * Math.pow(10, precisionUnit);
                                        sb_upper_limit.setMax((int) max);
                                        double min = Double.parseDouble(data.getMinValue())
                                                * Math.pow(10, precisionUnit);
                                        sb_upper_limit.setMin((int) min);
                                        double progress = Double.parseDouble(temp) * Math.pow(10, precisionUnit);
                                        sb_upper_limit.setProgress((int) Math.round(progress));
                                    } else {
                                        ll_upper_limit.setVisibility(View.GONE);
                                    }
                                    // Turns on the seekbar listeners only now, after both seekbars
                                    // have been positioned.
                                    getLimitFlag = true;
                                } else {
                                    // A missing data object hides the whole panel and leaves
                                    // getLimitFlag false, so the seekbars stay inert.
                                    ll_limit.setVisibility(View.GONE);
                                }
                            } else {
                                if (data != null) {
                                    String temp = data.getLowerValue();
                                    if (!TextUtils.isEmpty(temp)) {
                                        lowerLimit = Double.parseDouble(temp);
                                    }
                                    temp = data.getUpperValue();
                                    if (!TextUtils.isEmpty(temp)) {
                                        upperLimit = Double.parseDouble(temp);
                                    }
                                    getLimitFlag = true;
                                }
                                // For probes other than temperature and humidity, the panel is
                                // hidden whether or not limits arrived.
                                ll_limit.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showToast(base.getMessage());
                        }
                        // Runs for both the code-0 and the error-message paths, so the chart loads
                        // once the limit request has answered.
                        getProbeDataList();
                    }

                    @Override
                    public void onError(HttpResponse response, int code, Exception e) {
                        // A 401 leads to relogin; any other code toasts a generic server error. No
                        // chart is loaded in either case.
                        if (401 == code) {
                            relogin();
                        } else {
                            ToastUtil.showToast(R.string.toast_server_error);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                    }
                });
    }

    /**
     * 获取探头所有数据
     */
    private void getProbeDataList() {
        // paramsObjectMap is the same map that saveDeviceAlarmData fills, so it is cleared first
        // to keep limit values out of this request.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", dataVo.getDeviceId());
        paramsObjectMap.put("probeId", dataVo.getProbeId());
        // The bounds are parsed in the device's default time zone and sent as Unix seconds, the
        // millisecond time divided by 1000. A parse failure leaves out the key that failed and any
        // after it, but the request is still sent.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long start = sdf.parse(startTime).getTime() / 1000;
            paramsObjectMap.put("startTime", String.valueOf(start));
            long end = sdf.parse(endTime).getTime() / 1000;
            paramsObjectMap.put("endTime", String.valueOf(end));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getProbeDataList(mInstance, mOkHttpHelper,
                String.valueOf(dataVo.getDeviceId()), String.valueOf(dataVo.getProbeId()),
                paramsObjectMap, new HttpCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                        // The loading dialog shown here is hidden in every later callback.
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(HttpResponse response, String result) {
                        hideLoadingDialog();

                        DeviceProbeDataListResponse res = JsonUtil.fromJson(result, DeviceProbeDataListResponse.class);
                        if (res.getCode() == 0) {
                            List<DeviceProbeDataListResponse.DataBean> chartItems = res.getData();
                            // The chart and both arrays are cleared before refilling, so an empty
                            // response leaves an empty chart rather than the previous period.
                            lc_data.clear();
                            timeArray.clear();
                            dataArray.clear();

                            if (chartItems != null && chartItems.size() > 0) {
                                for (DeviceProbeDataListResponse.DataBean vo : chartItems) {
                                    timeArray.add(vo.getMonitorTime());
                                    dataArray.add(vo.getParamValue());
                                }
                            }

                            // oldTime already holds the new text because the TextWatcher updates
                            // it before loading. A single 10-character date gives date unit 0; any
                            // other text gives 1.
                            int dateUnit = (oldTime.length() == 10) ? 0 : 1;
                            ChartUtil.setUpChartView(mInstance, lc_data, dataVo
                                    .getUnitCode(), timeArray, dataArray, dateUnit);
                            // The line data uses the current upperLimit and lowerLimit, so the
                            // limit lines reflect the values at load time. Dragging a seekbar does
                            // not redraw the chart by itself.
                            LineData lineData = LineChartItemAdapter.generateProbeDataLine(mInstance, lc_data, dataVo
                                    .getProbeName(), dataArray, upperLimit, lowerLimit);
                            ChartUtil.setUpChartData(mInstance, lc_data, lineData);
                            // Limits zooming in so that at least 7 x-axis units stay visible.
                            lc_data.setVisibleXRangeMinimum(7);
                        } else {
                            ToastUtil.showToast(res.getMessage());
                        }
                    }

                    @Override
                    public void onError(HttpResponse response, int code, Exception e) {
                        hideLoadingDialog();
                        if (401 == code) {
                            relogin();
                        } else {
                            ToastUtil.showToast(R.string.toast_server_error);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * 报警上下限设置
     */
    private void saveDeviceAlarmData() {
        // Sends only the limits of rows that are visible; a hidden row's limit is left out rather
        // than sent with its default. String.valueOf gives text such as "25.5" or "30.0".
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", dataVo.getDeviceId());
        paramsObjectMap.put("probeId", dataVo.getProbeId());
        if (ll_upper_limit.getVisibility() == View.VISIBLE) {
            paramsObjectMap.put("upperValue", String.valueOf(upperLimit));
        }
        if (ll_lower_limit.getVisibility() == View.VISIBLE) {
            paramsObjectMap.put("lowerValue", String.valueOf(lowerLimit));
        }

        APIAction.saveDeviceAlarmData(mInstance, mOkHttpHelper, paramsObjectMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();

                BaseResponse res = JsonUtil.fromJson(result, BaseResponse.class);
                // The server's message is toasted whatever its code, so both acceptance and
                // rejection reach the user this way.
                ToastUtil.showToast(res.getMessage());
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();
                if (401 == code) {
                    relogin();
                } else {
                    ToastUtil.showToast(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * View事件监听处理
     */
    private void setupView() {
        // Captures today's text as the starting oldTime before the watcher is attached, so that
        // text never triggers a load. The bounds cover today in the query pattern whatever the
        // display format.
        oldTime = tv_time.getText().toString();
        startTime = DateUtils.getTodayDate("yyyy-MM-dd") + " 00:00:00";
        endTime = DateUtils.getTodayDate("yyyy-MM-dd") + " 23:59:59";

        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the navigation bar for the dialog window. The listener below reapplies the
                // full-screen flags whenever the system UI visibility changes, for example when
                // the bars are revealed.
                calendarDialog.getWindow().getDecorView().setSystemUiVisibility(View
                        .SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                calendarDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                int uiOptions;
                                // From KITKAT on, the sticky immersive flag is used; older
                                // versions fall back to low-profile.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                                } else {
                                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                                }
                                calendarDialog.getWindow().getDecorView().setSystemUiVisibility
                                        (uiOptions);
                            }
                        });
                calendarDialog.show();

                // 延时处理日历选择状态
                Message message = new Message();
                message.what = SET_INIT_TIME_DIALOG;
                // Handled 500 ms after show() on the main thread, so the first-opening clear in
                // myHandler runs against the displayed calendar.
                myHandler.sendMessageDelayed(message, 500);
            }
        });

        // The only place that turns the tv_time text into query bounds and reloads the chart;
        // calendar picks and both arrows reach the chart through it.
        tv_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text that is neither 10 characters long nor contains " ~ " matches neither
                // branch and loads nothing.
                String temp = tv_time.getText().toString();
                if (mCurLang == 1) {
                    // 单日或日期区间
                    if (temp.length() == 10) {
                        // A single day shows both arrows. The bounds are rewritten every time, but
                        // the chart reloads only when the text differs from oldTime.
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);

                        startTime = temp + " 00:00:00";
                        endTime = temp + " 23:59:59";

                        // The next arrow is disabled on today's date so the user cannot step past
                        // today.
                        if (temp.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        if (!oldTime.equals(temp)) {
                            oldTime = temp;
                            getProbeDataList();
                        }
                    } else if (temp.contains(" ~ ")) {
                        // A range hides both arrows, though the next arrow's enabled state still
                        // tracks whether the range ends today.
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);

                        String left = temp.split(" ~ ")[0];
                        String right = temp.split(" ~ ")[1];

                        if (right.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        // Unlike the single-day branch, the bounds are rewritten only when the
                        // range has actually changed.
                        if (!oldTime.equals(temp)) {
                            startTime = left + " 00:00:00";
                            endTime = right + " 23:59:59";

                            oldTime = temp;
                            getProbeDataList();
                        }
                    }
                } else {
                    // 月-日-年格式，先转换为年-月-日
                    if (temp.length() == 10) {
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);

                        // Month-first text is converted with getYYMMDDFromMMDDYY because the
                        // bounds must be year-first; oldTime keeps the displayed month-first text.
                        startTime = DateUtils.getYYMMDDFromMMDDYY(temp) + " 00:00:00";
                        endTime = DateUtils.getYYMMDDFromMMDDYY(temp) + " 23:59:59";

                        if (DateUtils.getYYMMDDFromMMDDYY(temp).equals(DateUtils.getTodayDate(
                                "yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        if (!oldTime.equals(temp)) {
                            oldTime = temp;
                            getProbeDataList();
                        }
                    } else if (temp.contains(" ~ ")) {
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);

                        String left = temp.split(" ~ ")[0];
                        String right = temp.split(" ~ ")[1];

                        if (DateUtils.getYYMMDDFromMMDDYY(right).equals(DateUtils.getTodayDate(
                                "yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        if (!oldTime.equals(temp)) {
                            // Both ends of the range are converted to year-first before they
                            // become query bounds.
                            startTime = DateUtils.getYYMMDDFromMMDDYY(left) + " 00:00:00";
                            endTime = DateUtils.getYYMMDDFromMMDDYY(right) + " 23:59:59";

                            oldTime = temp;
                            getProbeDataList();
                        }
                    }
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // oldTime is refreshed from the label first because getBackTime steps from it. The
                // new text then passes through the watcher, which sees that it differs from
                // oldTime and reloads.
                oldTime = tv_time.getText().toString();
                String newTime = getBackTime();
                tv_time.setText(newTime);
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same order as the back arrow: oldTime is refreshed before getNextTime reads it.
                oldTime = tv_time.getText().toString();

                String newTime = getNextTime();
                tv_time.setText(newTime);
            }
        });

        // Starts disabled because the first date shown is today.
        iv_next.setEnabled(false);

        // Both seekbars turn a position into a limit as progress / 10^precisionUnit; with
        // precisionUnit 1, progress 255 gives 25.5. The upper limit moves only while it stays
        // above lowerLimit. Otherwise a toast shows, upperLimit keeps its last valid value, and
        // the thumb stays where it was dragged.
        sb_upper_limit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the value and label change; nothing is saved until the
                // touch ends.
                if (getLimitFlag) {
                    double temp = (double) progress / (double) (Math.pow(10, precisionUnit));
                    if (temp > lowerLimit) {
                        upperLimit = temp;
                        // Concatenating a double gives text such as "25.5" or "30.0".
                        tv_upper_limit.setText(upperLimit + "");

                    } else {
                        ToastUtil.showToast(getString(R.string.toast_upper_more_than_lower));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the final position is checked again. If it is valid, the visible
                // limits are posted through saveDeviceAlarmData; an invalid release saves nothing.
                if (getLimitFlag) {
                    double temp = (double) seekBar.getProgress() / (double) (Math.pow(10, precisionUnit));
                    if (temp > lowerLimit) {
                        upperLimit = temp;
                        tv_upper_limit.setText(upperLimit + "");
                        saveDeviceAlarmData();
                    } else {
                        ToastUtil.showToast(getString(R.string.toast_upper_more_than_lower));
                    }
                }
            }
        });

        // Mirrors the upper seekbar: the lower limit moves only while it stays below upperLimit.
        sb_lower_limit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getLimitFlag) {
                    double temp = (double) progress / (double) (Math.pow(10, precisionUnit));
                    if (temp < upperLimit) {
                        lowerLimit = temp;
                        tv_lower_limit.setText(lowerLimit + "");

                    } else {
                        ToastUtil.showToast(getString(R.string.toast_lower_less_than_upper));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the final position is checked against upperLimit again, and only a
                // valid value is saved to the server.
                if (getLimitFlag) {
                    double temp = (double) seekBar.getProgress() / (double) (Math.pow(10, precisionUnit));

                    if (temp < upperLimit) {
                        lowerLimit = temp;
                        tv_lower_limit.setText(lowerLimit + "");
                        saveDeviceAlarmData();
                    } else {
                        ToastUtil.showToast(getString(R.string.toast_lower_less_than_upper));
                    }
                }
            }
        });
    }
}
