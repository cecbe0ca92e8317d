/*
 * Shows one probe's current reading and a line chart of its history for one day or a date range.
 * The text of tv_time drives everything: the calendar dialog and the back/next arrows only change
 * that text, and its TextWatcher turns it into startTime/endTime. When the text differs from
 * oldTime, the watcher calls requestData, which fills timeArray/dataArray and redraws lc_data.
 * Calls must run in order: onCreate reads the arguments, then onCreateView binds views and runs
 * initDataAndViews, which ends with setupView. Loading is gated by isPrepared, isVisible and
 * mHasLoadedOnce.
 */
package com.priteren.environment.en.device;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.LazyBaseFragment;
import com.priteren.environment.en.main.activity.MainActivity;
import com.priteren.environment.en.main.adapter.LineChartItemAdapter;
import com.priteren.environment.en.model.DeviceDataChartModel;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiProbeVo;
import com.priteren.environment.en.util.AirLevelUtil;
import com.priteren.environment.en.util.ChartUtil;
import com.priteren.environment.en.util.DateUtils;
import com.priteren.environment.en.widget.MyLineChart;
import com.github.mikephil.charting.data.LineData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CalendarDay;
import unnamed.CalendarDialog;
import unnamed.DaysSelectionListener;
import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;

public class DeviceProbeDataFragmentOld extends LazyBaseFragment {

    @BindView(R.id.tv_probe_name)
    public TextView tv_probe_name;
    @BindView(R.id.tv_probe_value)
    public TextView tv_probe_value;
    @BindView(R.id.tv_probe_unit)
    public TextView tv_probe_unit;
    @BindView(R.id.iv_level)
    public ImageView iv_level;

    @BindView(R.id.tv_time)
    public TextView tv_time;
    @BindView(R.id.tv_tip)
    public TextView tv_tip;

    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.iv_next)
    public ImageView iv_next;

    @BindView(R.id.ll_limit)
    public LinearLayout ll_limit;

    @BindView(R.id.lc_data)
    public MyLineChart lc_data;

    /**
     * Filled from the arguments in onCreate. select picks the series in the response and the
     * unit/limit pair in initDataAndViews.
     */
    public long deviceId;
    public int select;
    public float limit;
    public ApiProbeVo apiProbeVo;
    /**
     * Last tv_time text that data was requested for. The watcher compares new text against it so
     * an unchanged label sends no request.
     */
    public String oldTime;
    /**
     * Always built as a date plus " 00:00:00", and endTime as a date plus " 23:59:59", so each
     * request covers whole days.
     */
    public String startTime;
    public String endTime;
    public String unit;
    /**
     * Both lists are reused across requests and are cleared and refilled in onSuccess before the
     * chart reads them.
     */
    public List<String> dataArray = new ArrayList<>();
    public List<String> timeArray = new ArrayList<>();

    /**
     * Message code posted by the tv_time click handler and consumed by myHandler.
     */
    public static final int SET_INIT_TIME_DIALOG = 0x67;
    public boolean firstLoadCalendarDialog = true;
    public CalendarDialog calendarDialog;

    /**
     * Returns the period before the label in oldTime, in the label's own format (yyyy-MM-dd when
     * mCurLang is 1, else MM-dd-yyyy). Length 10 means one day, so one day is subtracted. Length 7
     * means a month, so one month is subtracted. Any other text is treated as "start ~ end", and
     * the result is the 7 days ending the day before start: start day D gives "D-7 ~ D-1". On a
     * ParseException the result is oldTime unchanged.
     */
    private String getBackTime() {
        String s = oldTime;
        Calendar calendar = Calendar.getInstance();
        try {
            if (mCurLang == 1) {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, -1);
                    s = new SimpleDateFormat("yyyy-MM-dd")
                            .format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM"));
                    calendar.add(Calendar.MONTH, -1);
                    s = new SimpleDateFormat("yyyy-MM")
                            .format(calendar.getTime());
                } else {
                    // Only the start of the range matters here; the end part is ignored.
                    String old = oldTime.split(" ~ ")[0];
                    calendar.setTime(DateUtils.stringToDate(old, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, -7);
                    String one = new SimpleDateFormat("yyyy-MM-dd")
                            .format(calendar.getTime());
                    calendar.setTime(DateUtils.stringToDate(old, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, -1);
                    s = one + " ~ " + new SimpleDateFormat("yyyy-MM-dd")
                            .format(calendar.getTime());
                }
            } else {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, -1);
                    s = new SimpleDateFormat("MM-dd-yyyy")
                            .format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-yyyy"));
                    calendar.add(Calendar.MONTH, -1);
                    s = new SimpleDateFormat("MM-yyyy")
                            .format(calendar.getTime());
                } else {
                    String old = oldTime.split(" ~ ")[0];
                    calendar.setTime(DateUtils.stringToDate(old, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, -7);
                    String one = new SimpleDateFormat("MM-dd-yyyy")
                            .format(calendar.getTime());
                    calendar.setTime(DateUtils.stringToDate(old, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, -1);
                    s = one + " ~ " + new SimpleDateFormat("MM-dd-yyyy")
                            .format(calendar.getTime());
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Mirror of getBackTime stepping forward: plus one day, plus one month, or for a range the 7
     * days after its end, so end day D gives "D+1 ~ D+7". A ParseException likewise leaves oldTime
     * unchanged.
     */
    private String getNextTime() {
        String s = oldTime;
        Calendar calendar = Calendar.getInstance();
        try {
            if (mCurLang == 1) {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, 1);
                    s = new SimpleDateFormat("yyyy-MM-dd")
                            .format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM"));
                    calendar.add(Calendar.MONTH, 1);
                    s = new SimpleDateFormat("yyyy-MM")
                            .format(calendar.getTime());
                } else {
                    // For a forward step the range is anchored on its end date, element 1 of the
                    // split.
                    String old = oldTime.split(" ~ ")[1];
                    calendar.setTime(DateUtils.stringToDate(old, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, 1);
                    String one = new SimpleDateFormat("yyyy-MM-dd")
                            .format(calendar.getTime());
                    calendar.setTime(DateUtils.stringToDate(old, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, 7);
                    s = one + " ~ " + new SimpleDateFormat("yyyy-MM-dd")
                            .format(calendar.getTime());
                }
            } else {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, 1);
                    s = new SimpleDateFormat("MM-dd-yyyy")
                            .format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-yyyy"));
                    calendar.add(Calendar.MONTH, 1);
                    s = new SimpleDateFormat("MM-yyyy")
                            .format(calendar.getTime());
                } else {
                    String old = oldTime.split(" ~ ")[1];
                    calendar.setTime(DateUtils.stringToDate(old, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, 1);
                    String one = new SimpleDateFormat("MM-dd-yyyy")
                            .format(calendar.getTime());
                    calendar.setTime(DateUtils.stringToDate(old, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, 7);
                    s = one + " ~ " + new SimpleDateFormat("MM-dd-yyyy")
                            .format(calendar.getTime());
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Runs at the end of initDataAndViews, after tv_time already holds today's date. That text
     * becomes oldTime and today's bounds become the default range. Because the watcher is attached
     * only after that text was set, the initial label triggers no request.
     */
    private void setupView() {
        oldTime = tv_time.getText().toString();
        startTime = DateUtils.getTodayDate("yyyy-MM-dd") + " 00:00:00";
        endTime = DateUtils.getTodayDate("yyyy-MM-dd") + " 23:59:59";
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the navigation bar before the dialog is shown.
                calendarDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                // The listener reapplies the full-screen flags each time system UI visibility
                // changes, so the bars hide again after the user reveals them.
                calendarDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int uiOptions;
                        // IMMERSIVE_STICKY is used from API 19 on; older versions fall back to
                        // LOW_PROFILE.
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
                // The 500 ms delay lets the dialog show before myHandler clears its selection.
                Message m = new Message();
                m.what = SET_INIT_TIME_DIALOG;
                myHandler.sendMessageDelayed(m, 500);
            }
        });
        tv_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dispatch is on the shape of the label: length 10 is one day, text containing " ~
                // " is a range. Any other text, such as a 7-character month, changes nothing and
                // sends no request.
                String newTime = tv_time.getText().toString();
                if (mCurLang == 1) {
                    if (newTime.length() == 10) {
                        // Stepping arrows are shown only in single-day mode.
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        startTime = newTime + " 00:00:00";
                        endTime = newTime + " 23:59:59";
                        // Next is disabled on today so the user cannot step into future days.
                        if (newTime.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        if (!oldTime.equals(newTime)) {
                            oldTime = newTime;
                            requestData();
                        }
                    } else if (newTime.contains(" ~ ")) {
                        // The arrows are hidden for ranges, so ranges are changed only through the
                        // calendar dialog.
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        String startTime1 = newTime.split(" ~ ")[0];
                        String endTime1 = newTime.split(" ~ ")[1];
                        if (endTime1.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        if (!oldTime.equals(newTime)) {
                            // Unlike the single-day branch, the range bounds are stored only when
                            // the text actually changed.
                            startTime = startTime1 + " 00:00:00";
                            endTime = endTime1 + " 23:59:59";
                            oldTime = newTime;
                            requestData();
                        }
                    }
                } else {
                    if (newTime.length() == 10) {
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        // Labels in MM-dd-yyyy are converted with DateUtils.getYYMMDDFromMMDDYY
                        // before building bounds and before comparing with today's yyyy-MM-dd
                        // date.
                        startTime = DateUtils.getYYMMDDFromMMDDYY(newTime) + " 00:00:00";
                        endTime = DateUtils.getYYMMDDFromMMDDYY(newTime) + " 23:59:59";
                        if (DateUtils.getYYMMDDFromMMDDYY(newTime).equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        if (!oldTime.equals(newTime)) {
                            oldTime = newTime;
                            requestData();
                        }
                    } else if (newTime.contains(" ~ ")) {
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        String startTime1 = newTime.split(" ~ ")[0];
                        String endTime1 = newTime.split(" ~ ")[1];
                        if (DateUtils.getYYMMDDFromMMDDYY(endTime1).equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        if (!oldTime.equals(newTime)) {
                            startTime = DateUtils.getYYMMDDFromMMDDYY(startTime1) + " 00:00:00";
                            endTime = DateUtils.getYYMMDDFromMMDDYY(endTime1) + " 23:59:59";
                            oldTime = newTime;
                            requestData();
                        }
                    }
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // oldTime is resynced to the shown label before stepping. setText then fires the
                // watcher, and since the new text differs from oldTime a request follows. A failed
                // parse returns the same text, so no request is sent.
                oldTime = tv_time.getText().toString();
                String s = getBackTime();
                tv_time.setText(s);
            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldTime = tv_time.getText().toString();
                String s = getNextTime();
                tv_time.setText(s);
            }
        });
        // The first label is today, so forward stepping starts disabled.
        iv_next.setEnabled(false);
    }

    /**
     * Packs the probe, device id and series index into the arguments bundle under the keys that
     * onCreate reads back.
     */
    public static Fragment getInstance(ApiProbeVo apiProbeVo, long deviceId, int select) {
        Fragment fragment = new DeviceProbeDataFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentData", apiProbeVo);
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("select", select);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        select = getArguments().getInt("select");
        deviceId = getArguments().getLong("deviceId");
        apiProbeVo = (ApiProbeVo) getArguments().getSerializable("currentData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in a field and inflated, bound and initialised only once. Later calls
        // reuse it without resetting the selected date.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_probe_data, null);
            ButterKnife.bind(this, view);
            initDataAndViews();
        }
        // isPrepared is set before initData, otherwise the first visible load would be
        // skipped. A cached view is prepared again after onDestroyView cleared the flag.
        isPrepared = true;
        initData();
        return view;
    }

    @Override
    public void initData() {
        // A request goes out only when the view exists, the fragment is visible and the
        // mHasLoadedOnce flag is false.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            requestData();
        }
    }

    /**
     * paramsMap and headersMap are shared fields, so they are cleared before refilling to drop
     * keys left by an earlier call. The session id comes from mJSession, which initDataAndViews
     * loads from preferences after a successful login.
     */
    private void requestData() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("startDate", startTime);
        paramsMap.put("endDate", endTime);
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);

        APIActionOld.dataActionList(mInstance, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, final int code, Exception e) {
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
            public void onSuccess(HttpResponse response, final String result) {
                hideLoadingDialog();
                // The body is parsed twice: first as BaseResponseModel to read the success flag,
                // then as DeviceDataChartModel for the chart arrays.
                BaseResponseModel model = JsonUtil.fromJson(result, BaseResponseModel.class);
                if (model.isSuccess()) {
                    DeviceDataChartModel deviceDataChartModel = JsonUtil.fromJson(result, DeviceDataChartModel.class);
                    // The old chart is cleared before the axes and line are rebuilt from the
                    // refilled lists.
                    lc_data.clear();
                    timeArray.clear();
                    timeArray.addAll(deviceDataChartModel.getTimeArray());
                    dataArray.clear();
                    // Only the series at index select is charted.
                    dataArray.addAll(deviceDataChartModel.getDataArray().get(select));
                    // 0 for a single day, 1 for a date range
                    int showOption;
                    // oldTime has already been set to the requested label by the watcher, so its
                    // length tells which mode was requested.
                    if (oldTime.length() == 10) {
                        showOption = 0;
                    } else {
                        showOption = 1;
                    }
                    ChartUtil.setUpChartView(mInstance, lc_data, unit, timeArray, dataArray, showOption);
                    // The line is drawn with the probe name and the limit chosen from select in
                    // initDataAndViews.
                    LineData lineData = LineChartItemAdapter.generateProbeDataLine(mInstance, lc_data, apiProbeVo.getName(), dataArray, limit);
                    ChartUtil.setUpChartData(mInstance, lc_data, lineData);
                    // The chart never zooms in to fewer than 7 x-axis units.
                    lc_data.setVisibleXRangeMinimum(7);
                } else {
                    // Failure results other than these two strings produce no feedback.
                    if (model.getResult() instanceof String) {
                        String action = (String) model.getResult();
                        if ("error".equals(action)) { // 服务器错误
                            ToastUtil.show(R.string.toast_server_error);
                        } else if ("login".equals(action)) { // 重登
                            relogin();
                        }
                    }
                }
            }
        });
    }

    /**
     * Delegates to initData, so lazy loads go through the same gating as onCreateView.
     */
    @Override
    public void lazyLoad() {
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag stops lazyLoad from sending a request while no view is attached.
        // onCreateView sets it again.
        isPrepared = false;
    }

    public boolean isPrepared;
    public boolean mHasLoadedOnce;
    public View view;

    /**
     * Returns null because the layout is inflated in onCreateView.
     */
    @Override
    public View initView() {
        return null;
    }

    @Override
    public void initDataAndViews() {
        // The first label is today in the format for mCurLang, matching the patterns that
        // getBackTime and getNextTime parse.
        String day;
        if (mCurLang == 1) {
            day = DateUtils.getTodayDate("yyyy-MM-dd");
        } else {
            day = DateUtils.getTodayDate("MM-dd-yyyy");
        }
        tv_time.setText(day);
        tv_probe_name.setText(apiProbeVo.getName());
        MainActivity.setProbeValue(apiProbeVo, tv_probe_value);
        AirLevelUtil.setLevelBg(apiProbeVo.getName(), apiProbeVo.getCurrentValue(), apiProbeVo.getType(), iv_level);
        // select sets both the unit label and the limit passed to the chart line. Indexes other
        // than 0, 1 and 2 get an empty unit and a limit of 50.
        if (select == 0) {
            unit = "mg/m³";
            limit = 0.1f;
        } else if (select == 1) {
            unit = "μg/m³";
            limit = 12f;
        } else if (select == 2) {
            unit = "mg/m³";
            limit = 0.5f;
        } else {
            unit = "";
            limit = 50;
        }
        tv_probe_unit.setText(unit);
        ll_limit.setVisibility(View.GONE);

        calendarDialog = new CalendarDialog(mInstance);
        calendarDialog.setOnDaysSelectionListener(new DaysSelectionListener() {
            @Override
            public void onDaysSelected(List<CalendarDay> daysList) {
                // More than 31 selected days shows a toast and returns before dismissing, so the
                // dialog stays open for a new choice. An empty list just dismisses the dialog.
                if (daysList.size() > 1) {
                    if (daysList.size() > 31) {
                        ToastUtil.show(getString(R.string.toast_query_time_too_long));
                        return;
                    }
                    // The first and last entries are used as the range ends.
                    CalendarDay startDay = daysList.get(0);
                    CalendarDay endDay = daysList.get(daysList.size() - 1);
                    // These locals shadow the fields and only build the label. The fields are set
                    // by the tv_time watcher.
                    String startTime;
                    String endTime;
                    if (mCurLang == 1) {
                        startTime = DateUtils.formatDateTime(startDay.getDate().getTime(), "yyyy-MM-dd");
                        endTime = DateUtils.formatDateTime(endDay.getDate().getTime(), "yyyy-MM-dd");
                    } else {
                        startTime = DateUtils.formatDateTime(startDay.getDate().getTime(), "MM-dd-yyyy");
                        endTime = DateUtils.formatDateTime(endDay.getDate().getTime(), "MM-dd-yyyy");
                    }
                    tv_time.setText(startTime + " ~ " + endTime);
                } else if (daysList.size() == 1) {
                    CalendarDay day = daysList.get(0);
                    String time;
                    if (mCurLang == 1) {
                        time = DateUtils.formatDateTime(day.getDate().getTime(), "yyyy-MM-dd");
                    } else {
                        time = DateUtils.formatDateTime(day.getDate().getTime(), "MM-dd-yyyy");
                    }
                    tv_time.setText(time);
                }
                calendarDialog.dismiss();
            }
        });
        // mJSession is loaded only when the login flag is stored; otherwise it keeps the value it
        // already has.
        if (PreferenceUtil.getBoolean(mInstance, "preference_success_login", false)) {
            mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        }

        setupView();
    }

    /**
     * A Handler built without a Looper is bound to the thread that constructs the fragment, so
     * handleMessage runs there.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_INIT_TIME_DIALOG:
                    // The clear and refresh run only for the first opening. Later messages just
                    // keep the flag false.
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
