/*
 * Shows one probe of a device and charts its readings for a chosen day or range of days. onCreate
 * reads the device and probe index from the intent, initDataAndViews fills the header, unit and
 * limit and wires the calendar dialog, and setupView sets the first query bounds and the listeners
 * on tv_time. The text of tv_time drives the queries: calendar picks and the back and next arrows
 * only rewrite it, and its TextWatcher turns new text into startTime and endTime and calls
 * requestData when it differs from oldTime. onResume also calls requestData, which rebuilds the
 * chart from the probe's series.
 */
package com.priteren.environment.en.device;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.main.activity.MainActivity;
import com.priteren.environment.en.main.adapter.LineChartItemAdapter;
import com.priteren.environment.en.model.DeviceDataChartModel;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiDeviceVo;
import com.priteren.environment.en.model.vo.ApiProbeVo;
import com.priteren.environment.en.util.ChartUtil;
import com.priteren.environment.en.util.DateUtils;
import com.priteren.environment.en.widget.MyLineChart;
import com.github.mikephil.charting.data.LineData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.HttpCallback;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;
import unnamed.CalendarDialog;
import unnamed.HttpRequest;
import unnamed.DaysSelectionListener;
import unnamed.HttpResponse;
import unnamed.CalendarDay;

/**
 * Relies on mCurLang, paramsMap, headersMap, mJSession, mOkHttpHelper and mInstance from
 * BaseActivity; mCurLang == 1 selects yyyy-MM-dd label text, and any other value selects
 * MM-dd-yyyy.
 */
public class DeviceProbeDataActivityOld extends BaseActivity {

    @BindView(R.id.iv_finish)
    public ImageView iv_finish;

    @BindView(R.id.tv_probe_name)//探针名
    public TextView tv_probe_name;

    @BindView(R.id.tv_probe_value)//探针值
    public TextView tv_probe_value;

    @BindView(R.id.tv_probe_unit)//单位
    public TextView tv_probe_unit;

    @BindView(R.id.tv_tip)//提示
    public TextView tv_tip;

    @BindView(R.id.tv_time)//时间
    public TextView tv_time;

    @BindView(R.id.lc_data)//查询数据画线图
    public MyLineChart lc_data;

    @BindView(R.id.ll_limit)//限制
    public LinearLayout ll_limit;

    /**
     * Back and next arrows are shown only while tv_time holds a single day; iv_next is disabled
     * while that day is today.
     */
    @BindView(R.id.iv_back)//上一页
    public ImageView iv_back;

    @BindView(R.id.iv_next)//下一页
    public ImageView iv_next;

    /**
     * Taken from the "device" extra; its probe array is indexed by probeIndex and its id is sent
     * as deviceId.
     */
    public ApiDeviceVo deviceVo;
    public ApiProbeVo apiProbeVo;//探针
    /**
     * Chooses the probe shown, its unit and limit, and which series of the response is charted.
     */
    public int probeIndex;//哪个探针
    public String unit;
    /**
     * Handed with the readings to the line builder; set by position in initDataAndViews.
     */
    public float limit;
    //传感器数据/时间--为了给Chart用
    public List<String> dataArray = new ArrayList<>();
    /**
     * Both lists are cleared and refilled in place on each successful response rather than
     * replaced, so the references passed to the chart helpers stay the same objects.
     */
    public List<String> timeArray = new ArrayList<>();

    /**
     * Label text of the last issued query; the TextWatcher requests again only when the new text
     * differs, and getBackTime and getNextTime step from it.
     */
    public String oldTime;//旧日历
    /**
     * Query bounds are always built as yyyy-MM-dd HH:mm:ss whatever the label format, a single day
     * becoming "<day> 00:00:00" to "<day> 23:59:59".
     */
    public String startTime;
    public String endTime;

    /**
     * Message code posted to myHandler 500 ms after the calendar dialog is shown.
     */
    public static final int SET_INIT_TIME_DIALOG = 103;
    public CalendarDialog calendarDialog;
    /**
     * Set false by the first delayed message, so the calendar selection is reset only on the first
     * opening.
     */
    public boolean firstLoadCalendarDialog = true;//第一次加载日历dialog

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probe_data);
        ButterKnife.bind(this);

        // The extras must hold "device" and "probeIndex"; initDataAndViews runs here, before
        // onResume, so startTime and endTime are set when requestData first runs.
        Bundle extras = getIntent().getExtras();
        deviceVo = (ApiDeviceVo) extras.getSerializable("device");
        probeIndex = extras.getInt("probeIndex");

        initDataAndViews();
    }


    @Override
    public void initDataAndViews() {
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both label formats are 10 characters long, which the length checks in the watcher and in
        // the paging methods rely on to recognise a single day.
        String initTime = mCurLang == 1 ?
                DateUtils.getTodayDate("yyyy-MM-dd") :
                DateUtils.getTodayDate("MM-dd-yyyy");
        tv_time.setText(initTime);

        // probeIndex must lie inside the device's probe array, or this indexing throws.
        apiProbeVo = deviceVo.getProbes()[probeIndex];
        tv_probe_name.setText(apiProbeVo.getName());
        //探针值
        MainActivity.setProbeValue(apiProbeVo, tv_probe_value);
        // Unit and limit depend only on the probe's position, not on its data; any index above 2
        // falls back to an empty unit and a limit of 50.
        if (probeIndex == 0) {
            unit = "mg/m³";
            limit = 0.1f;
        } else if (probeIndex == 1) {
            unit = "μg/m³";
            limit = 12;
        } else if (probeIndex == 2) {
            unit = "mg/m³";
            limit = 0.5f;
        } else {
            unit = "";
            limit = 50;
        }
        tv_probe_unit.setText(unit);

        ll_limit.setVisibility(View.GONE);

        // The selection listener only rewrites tv_time; the query itself is triggered by the
        // TextWatcher added in setupView.
        calendarDialog = new CalendarDialog(mInstance);
        calendarDialog.setOnDaysSelectionListener(new DaysSelectionListener() {
            @Override
            public void onDaysSelected(List<CalendarDay> days) {
                // Several days become "first ~ last"; more than 31 shows a toast and returns
                // before dismiss, leaving the dialog open for another pick, and an empty list only
                // dismisses it.
                if (days.size() > 1) {
                    if (days.size() > 31) {
                        ToastUtil.showToast(getString(R.string.toast_query_time_too_long));
                        return;
                    }
                    CalendarDay firstDay = days.get(0);
                    CalendarDay lastDay = days.get(days.size() - 1);
                    String text1;
                    String text2;
                    if (mCurLang == 1) {
                        text1 = DateUtils.formatDateTime(firstDay.getCalendar().getTime(), "yyyy-MM-dd");
                        text2 = DateUtils.formatDateTime(lastDay.getCalendar().getTime(), "yyyy-MM-dd");
                    } else {
                        text1 = DateUtils.formatDateTime(firstDay.getCalendar().getTime(), "MM-dd-yyyy");
                        text2 = DateUtils.formatDateTime(lastDay.getCalendar().getTime(), "MM-dd-yyyy");
                    }
                    // A range label is 23 characters, so the watcher recognises it through its " ~
                    // " separator rather than by length.
                    tv_time.setText(text1 + " ~ " + text2);
                } else if (days.size() == 1) {
                    CalendarDay firstDay = days.get(0);
                    String text = mCurLang == 1 ?
                            DateUtils.formatDateTime(firstDay.getCalendar().getTime(), "yyyy-MM-dd") :
                            DateUtils.formatDateTime(firstDay.getCalendar().getTime(), "MM-dd-yyyy");
                    tv_time.setText(text);
                }
                calendarDialog.dismiss();
            }
        });

        // The stored session is later sent as the JSESSIONID header; without the login flag
        // mJSession keeps its current value.
        if (PreferenceUtil.getBoolean(mInstance, "preference_success_login", false)) {
            //如果以前登录过--则取出session
            mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        }

        //页面的时间设置
        setupView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume with the current startTime and endTime, so returning to the screen
        // reloads the period already shown.
        requestData();
    }

    private void requestData() {
        // The maps are shared fields, so clearing them first keeps entries from an earlier request
        // out of this one.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceVo.getId()));
        paramsMap.put("startDate", startTime);
        paramsMap.put("endDate", endTime);

        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);

        // Every callback path hides the loading dialog shown in onRequestBefore, whether the
        // request fails, errors or succeeds.
        APIActionOld.dataActionList(this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();

                // The body is parsed twice: first for the success flag and failure reason, then as
                // the chart model.
                BaseResponseModel baseResponseModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                if (baseResponseModel.isSuccess()) {
                    //成功
                    DeviceDataChartModel deviceDataChartModel = JsonUtil.fromJson(result, DeviceDataChartModel.class);

                    lc_data.clear();

                    timeArray.clear();
                    timeArray.addAll(deviceDataChartModel.getTimeArray());
                    dataArray.clear();
                    // getDataArray holds one series per probe, so probeIndex picks this probe's
                    // readings, aligned with the shared time list.
                    dataArray.addAll(deviceDataChartModel.getDataArray().get(probeIndex));

                    //单天为0，否则为1
                    int xAxisType = oldTime.length() == 10 ? 0 : 1;
                    ChartUtil.setUpChartView(mInstance, lc_data, unit, timeArray, dataArray, xAxisType);

                    LineData lineData = LineChartItemAdapter.generateProbeDataLine(mInstance, lc_data, apiProbeVo.getName(), dataArray, limit);
                    ChartUtil.setUpChartData(mInstance, lc_data, lineData);

                    //视图限制一页显示多个值
                    lc_data.setVisibleXRangeMinimum(7);

                } else {
                    // Only string results are examined: "error" shows a toast, "login" calls
                    // relogin, and any other reason is ignored, leaving the previous chart in
                    // place.
                    if (baseResponseModel.getResult() instanceof String) {
                        String reason = (String) baseResponseModel.getResult();

                        if ("error".equals(reason)) {//服务号返回错误
                            ToastUtil.showToast(R.string.toast_server_error);
                        } else if ("login".equals(reason)) {//登录超时
                            relogin();
                        }
                    }
                }
            }
        });
    }

    private void setupView() {
        // oldTime starts as the initial label so the first watcher run queries only when the text
        // actually changes; the first bounds are today's whole day.
        oldTime = tv_time.getText().toString();
        startTime = DateUtils.getTodayDate("yyyy-MM-dd") + " 00:00:00";
        endTime = DateUtils.getTodayDate("yyyy-MM-dd") + " 23:59:59";
        //日历
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation bar is hidden on the dialog's window before showing it, and the
                // listener re-applies a flag value chosen by SDK level whenever system UI
                // visibility changes.
                calendarDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                calendarDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int value = Build.VERSION.SDK_INT >= 19 ? 0x1706 : 0x707;
                        calendarDialog.getWindow().getDecorView().setSystemUiVisibility(value);
                    }
                });
                calendarDialog.show();
                // The delayed message lets myHandler reset the calendar selection after the dialog
                // has appeared.
                Message message = new Message();
                message.what = SET_INIT_TIME_DIALOG;
                myHandler.sendMessageDelayed(message, 500);

            }
        });

        //上一页，下一页
        tv_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every setText on tv_time, from the calendar or the arrows; length 10
                // means one day, text containing " ~ " means a range, and anything else changes
                // nothing and sends no request.
                String text = tv_time.getText().toString();
                if (mCurLang == 1) {
                    // For one day the bounds are rewritten even when the text is unchanged, but
                    // the request is skipped then.
                    if (text.length() == 10) {//一天
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        startTime = text + " 00:00:00";
                        endTime = text + " 23:59:59";
                        if (text.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        //查询
                        if (!oldTime.equals(text)) {
                            oldTime = text;
                            requestData();
                        }
                    } else if (text.contains(" ~ ")) {//多天
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        String startDate = text.split(" ~ ")[0];
                        String endDate = text.split(" ~ ")[1];
                        if (endDate.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        //查询
                        if (!oldTime.equals(text)) {
                            startTime = startDate + " 00:00:00";
                            endTime = endDate + " 23:59:59";
                            oldTime = text;
                            requestData();
                        }

                    }
                } else {
                    // Same flow for MM-dd-yyyy labels, converted with getYYMMDDFromMMDDYY so the
                    // bounds sent to the server keep the yyyy-MM-dd form.
                    if (text.length() == 10) {//一天
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        startTime = DateUtils.getYYMMDDFromMMDDYY(text) + " 00:00:00";
                        endTime = DateUtils.getYYMMDDFromMMDDYY(text) + " 23:59:59";
                        if (DateUtils.getYYMMDDFromMMDDYY(text).equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        //查询
                        if (!oldTime.equals(text)) {
                            oldTime = text;
                            requestData();
                        }
                    } else if (text.contains(" ~ ")) {//多天
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        String startDate = text.split(" ~ ")[0];
                        String endDate = text.split(" ~ ")[1];
                        if (DateUtils.getYYMMDDFromMMDDYY(endDate).equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        //查询
                        if (!oldTime.equals(text)) {
                            startTime = DateUtils.getYYMMDDFromMMDDYY(startDate) + " 00:00:00";
                            endTime = DateUtils.getYYMMDDFromMMDDYY(endDate) + " 23:59:59";
                            oldTime = text;
                            requestData();
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Each arrow saves the current text as oldTime before setText, so the watcher sees a
        // difference and queries the neighbouring period.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldTime = tv_time.getText().toString();
                String backTime = getBackTime();
                tv_time.setText(backTime);
            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldTime = tv_time.getText().toString();
                String nextTime = getNextTime();
                tv_time.setText(nextTime);
            }
        });
        // Starts disabled because the initial label is today's date.
        iv_next.setEnabled(false);

    }

    /**
     * 返回上一段时间
     */
    private String getBackTime() {
        // If parsing fails the result stays oldTime, so setText repeats the same text and the
        // watcher sends no request; length 10 steps one day, length 7 one month, anything else is
        // split as a range.
        String backTime = oldTime;
        Calendar calendar = Calendar.getInstance();
        try {
            if (mCurLang == 1) {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, -1);
                    backTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM"));
                    calendar.add(Calendar.MONTH, -1);
                    backTime = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
                } else {//多天
                    // A range moves to the seven days ending the day before its start: start D
                    // gives D-7 ~ D-1, whatever the old range's length.
                    String startDate = oldTime.split(" ~ ")[0];

                    calendar.setTime(DateUtils.stringToDate(startDate, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, -7);
                    String newStartDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

                    calendar.setTime(DateUtils.stringToDate(startDate, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, -1);
                    String newEndDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

                    backTime = newStartDate + " ~ " + newEndDate;
                }
            } else {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, -1);
                    backTime = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-yyyy"));
                    calendar.add(Calendar.MONTH, -1);
                    backTime = new SimpleDateFormat("MM-yyyy").format(calendar.getTime());
                } else {//多天
                    String startDate = oldTime.split(" ~ ")[0];

                    calendar.setTime(DateUtils.stringToDate(startDate, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, -7);
                    String newStartDate = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());

                    calendar.setTime(DateUtils.stringToDate(startDate, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, -1);
                    String newEndDate = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());

                    backTime = newStartDate + " ~ " + newEndDate;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return backTime;
    }

    /**
     * 返回下一段时间
     */
    private String getNextTime() {
        // Same fallback as getBackTime: a parse failure returns oldTime unchanged.
        String nextTime = oldTime;
        Calendar calendar = Calendar.getInstance();
        try {
            if (mCurLang == 1) {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, 1);
                    nextTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM"));
                    calendar.add(Calendar.MONTH, 1);
                    nextTime = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
                } else {//多天
                    // A range moves to the seven days after its end: end E gives E+1 ~ E+7,
                    // whatever the old range's length.
                    String endDate = oldTime.split(" ~ ")[1];

                    calendar.setTime(DateUtils.stringToDate(endDate, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, 1);
                    String newStartDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

                    calendar.setTime(DateUtils.stringToDate(endDate, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, 7);
                    String newEndDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

                    nextTime = newStartDate + " ~ " + newEndDate;
                }
            } else {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, 1);
                    nextTime = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-yyyy"));
                    calendar.add(Calendar.MONTH, 1);
                    nextTime = new SimpleDateFormat("MM-yyyy").format(calendar.getTime());
                } else {//多天
                    String endDate = oldTime.split(" ~ ")[1];

                    calendar.setTime(DateUtils.stringToDate(endDate, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, 1);
                    String newStartDate = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());

                    calendar.setTime(DateUtils.stringToDate(endDate, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, 7);
                    String newEndDate = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());

                    nextTime = newStartDate + " ~ " + newEndDate;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextTime;
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that builds the
     * activity.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_INIT_TIME_DIALOG:
                    // Only the first delayed message clears and refreshes the calendar view; later
                    // openings keep the previous selection.
                    if (firstLoadCalendarDialog) {
                        calendarDialog.getCalendarView().clearSelection();
                        calendarDialog.getCalendarView().refresh();
                    }
                    firstLoadCalendarDialog = false;
                    break;
            }
        }
    };

}
