/*
 * Shows one probe of a device: its live reading, a line chart of its stored readings for a chosen
 * day or range of days, and, for some probes, two seek bars that edit its alarm limits. The
 * fragment is built by getInstance with the probe bean in its arguments, and onCreateView inflates
 * and wires the views once. The first visible load fetches the alarm limits and then the chart
 * data, so the chart always has the limits it draws. The text of tv_time drives queries: the
 * calendar dialog and the back and next arrows write into it, and its TextWatcher turns the text
 * into startTime and endTime, then refetches when the text differs from oldTime. Live readings
 * arrive as JSON over EventBus and refresh only the header.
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
import com.priteren.environment.en.base.LazyBaseFragment;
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

public class DeviceProbeDataFragmentNew extends LazyBaseFragment {

    /**
     * Probe snapshot from the arguments. Every request takes its deviceId and probeId from it, and
     * the header and chart take its name and unit from it.
     */
    public DeviceCurrentDataResponse.DataBean dataVo;
    /**
     * Cached so that onCreateView inflates, binds and adds listeners only once; later calls return
     * this same view.
     */
    public View view;
    /**
     * Filled in step with timeArray, so index i of each list comes from the same record. Both
     * lists are cleared and refilled on each successful list fetch.
     */
    public List<String> dataArray = new ArrayList<>();
    public List<String> timeArray = new ArrayList<>();
    /**
     * Both bounds always use "yyyy-MM-dd HH:mm:ss", whatever the display format, because
     * getProbeDataList parses them with that pattern.
     */
    public String startTime;
    public String endTime;
    /**
     * initData loads only when this is true, the base class flag isVisible is set, and no load has
     * happened yet.
     */
    public boolean isPrepared;
    public boolean mHasLoadedOnce;
    /**
     * The tv_time text that the last query was built for. The watcher compares new text against it
     * to skip repeat fetches, and the chart type and the back and next steps read its shape: 10
     * characters is one day, " ~ " is a range.
     */
    public String oldTime;
    public boolean firstLoadCalendarDialog = true;
    public Gson gson;

    /**
     * Wide defaults, used for the chart and for seek bar checks until the server sends real
     * limits.
     */
    public double upperLimit = 99999d;
    public double lowerLimit = -99999d;
    /**
     * Number of decimal places on the seek bars. Progress equals value times 10^precisionUnit, so
     * with 1 a value of 25.3 sits at progress 253.
     */
    public int precisionUnit = 0;
    /**
     * Stays false until alarm limits arrive. While it is false, both seek bar listeners ignore
     * every change.
     */
    public boolean getLimitFlag = false;

    @BindView(R.id.iv_back)
    public ImageView iv_back;

    @BindView(R.id.iv_next)
    public ImageView iv_next;

    @BindView(R.id.tv_time)
    public TextView tv_time;

    @BindView(R.id.lc_data)
    public MyLineChart lc_data;

    @BindView(R.id.tv_probe_name)
    public TextView tv_probe_name;

    @BindView(R.id.iv_level)
    public ImageView iv_level;

    @BindView(R.id.tv_probe_value)
    public TextView tv_probe_value;

    @BindView(R.id.tv_probe_unit)
    public TextView tv_probe_unit;

    @BindView(R.id.tv_tip)
    public TextView tv_tip;

    /**
     * Its visibility also decides whether saveDeviceAlarmData sends upperValue.
     */
    @BindView(R.id.ll_upper_limit)
    public LinearLayout ll_upper_limit;

    @BindView(R.id.sb_upper_limit)
    public SeekBar sb_upper_limit;

    @BindView(R.id.tv_upper_limit)
    public TextView tv_upper_limit;

    /**
     * Its visibility also decides whether saveDeviceAlarmData sends lowerValue.
     */
    @BindView(R.id.ll_lower_limit)
    public LinearLayout ll_lower_limit;

    @BindView(R.id.sb_lower_limit)
    public SeekBar sb_lower_limit;

    @BindView(R.id.tv_lower_limit)
    public TextView tv_lower_limit;

    /**
     * Container for both limit rows. The alarm response makes it visible only for temperature and
     * humidity probes that have limit data.
     */
    @BindView(R.id.ll_limit)
    public LinearLayout ll_limit;




    /**
     * Built once in initDataAndViews. Its selection listener writes the picked day or range into
     * tv_time.
     */
    public CalendarDialog calendarDialog;
    public static final int SET_INIT_TIME_DIALOG = 103;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs on that thread and can touch the calendar view.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs once, 500 ms after the first show of the calendar dialog. It clears the
            // selection and goes back to picking days. Later openings keep what the user left.
            if (msg.what == SET_INIT_TIME_DIALOG) {
                if (firstLoadCalendarDialog) {
                    calendarDialog.getCalendarView().clearSelection();
                    calendarDialog.getCalendarView().refresh();
                }

                firstLoadCalendarDialog = false;
            }
        }
    };

    /**
     * onCreate reads the bean back under the "currentData" key, so the fragment must be built here
     * or with the same arguments. putSerializable requires the bean to be Serializable.
     */
    public static Fragment getInstance(DeviceCurrentDataResponse.DataBean dataBean) {
        Fragment fragment = new DeviceProbeDataFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentData", dataBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null because the layout is inflated in onCreateView instead.
     */
    @Override
    public View initView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onGetMessage subscribed for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
        gson = new Gson();
        dataVo = (DeviceCurrentDataResponse.DataBean) getArguments().getSerializable("currentData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view survives onDestroyView, so binding, listeners and today's date are set
        // up only on the first call.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_probe_data, null);
            ButterKnife.bind(this, view);
            initDataAndViews();
            // Set before initData so that a fragment that is already visible loads at once instead
            // of waiting for lazyLoad.
            isPrepared = true;
            initData();
        }

        return view;
    }

    /**
     * Goes through initData, so only the first call with prepared views and isVisible set starts a
     * fetch.
     */
    @Override
    public void lazyLoad() {
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes initData do nothing while the view is gone.
        isPrepared = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        // Runs at most once. getProbeAlarmData chains into getProbeDataList, so this one call
        // loads both the limits and the chart.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            getProbeAlarmData();
        }
    }

    @Override
    public void initDataAndViews() {
        String date;
        // When mCurLang is 1, every date on screen uses yyyy-MM-dd; otherwise it uses MM-dd-yyyy.
        // Both are 10 characters, which the watcher and the step methods depend on.
        if (mCurLang == 1) {
            date = DateUtils.getTodayDate("yyyy-MM-dd");
        } else {
            date = DateUtils.getTodayDate("MM-dd-yyyy");
        }
        tv_time.setText(date);
        tv_probe_name.setText(dataVo.getProbeName());
        tv_probe_value.setText(dataVo.getParamValue());
        // An empty or null reading shows "--" instead of blank text.
        if (!TextUtils.isEmpty(dataVo.getParamValue())) {
            tv_probe_value.setText(dataVo.getParamValue());
        } else {
            tv_probe_value.setText("--");
        }

        // Picks the level image in iv_level from the probe name, value and unit.
        AirLevelUtil.setLevelBg(dataVo.getProbeName(), dataVo.getParamValue(), dataVo.getUnitCode(), iv_level);

        tv_probe_unit.setText(dataVo.getUnitCode());

        calendarDialog = new CalendarDialog(getActivity());
        // Writing into tv_time here fires the TextWatcher, which does the fetch. This listener
        // only formats and validates the selection.
        calendarDialog.setOnDaysSelectionListener(new DaysSelectionListener() {
            @Override
            public void onDaysSelected(List<CalendarDay> days) {
                // Two or more days become a range. At most 31 days are allowed, so a selection of
                // 32 days shows a toast and leaves the text unchanged.
                if (days.size() > 1) {
                    if (days.size() > 31) {
                        ToastUtil.show(getString(R.string.toast_query_time_too_long));
                        // keep the dialog open so another range can be picked
                        return;
                    } else {
                        // The first and last entries are used as the ends of the range, which
                        // relies on the dialog listing days in order.
                        CalendarDay start = days.get(0);
                        CalendarDay end = days.get(days.size() - 1);

                        String startDate;
                        String endDate;

                        if (mCurLang == 1) {
                            startDate = DateUtils.formatDateTime(start.getDate().getTime(), "yyyy-MM-dd");
                            endDate = DateUtils.formatDateTime(end.getDate().getTime(), "yyyy-MM-dd");
                        } else {
                            startDate = DateUtils.formatDateTime(start.getDate().getTime(), "MM-dd-yyyy");
                            endDate = DateUtils.formatDateTime(end.getDate().getTime(), "MM-dd-yyyy");
                        }

                        // Produces two 10-character dates joined by " ~ ". The watcher recognises
                        // a range by that separator.
                        tv_time.setText(startDate + " ~ " + endDate);
                    }
                } else if (days.size() == 1) {
                    String dateStr;
                    CalendarDay day = days.get(0);
                    if (mCurLang == 1) {
                        dateStr = DateUtils.formatDateTime(day.getDate().getTime(), "yyyy-MM-dd");
                    } else {
                        dateStr = DateUtils.formatDateTime(day.getDate().getTime(), "MM-dd-yyyy");
                    }
                    tv_time.setText(dateStr);
                }
                // Also runs when the list is empty, closing the dialog without changing the date.
                calendarDialog.dismiss();
            }
        });

        // Copies the stored session into mJSession only when the login-success flag is stored as
        // true; otherwise the field keeps its current value.
        if (PreferenceUtil.get(mInstance, "preference_success_login", false)) {
            mJSession = PreferenceUtil.get(mInstance, "preference_success_login_session", "");
        }

        // Called last so that calendarDialog already exists when the tv_time click listener uses
        // it.
        setupView();
    }

    private void setupView() {
        // Starts equal to today's displayed text, so the watcher sees no change for today. The
        // first fetch comes from getProbeAlarmData instead.
        oldTime = tv_time.getText().toString();

        // Covers the whole of today, from the first second to the last, in the fixed parse format.
        startTime = DateUtils.getTodayDate("yyyy-MM-dd") + " 00:00:00";
        endTime = DateUtils.getTodayDate("yyyy-MM-dd") + " 23:59:59";

        // Each tap hides the navigation bar on the dialog and reapplies full-screen flags whenever
        // system UI visibility changes. It then shows the dialog and posts a delayed reset
        // message.
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                calendarDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                calendarDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int uiOptions;
                        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19 (KITKAT), so
                        // older versions fall back to LOW_PROFILE.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; //隐藏虚拟键
                        } else {
                            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;  //隐藏虚拟键
                        }
                        calendarDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                    }
                });

                calendarDialog.show();
                Message msg = new Message();
                msg.what = SET_INIT_TIME_DIALOG;
                myHandler.sendMessageDelayed(msg, 500);
            }
        });

        // Every change to tv_time passes through here, whether from the calendar, the arrows or
        // code. This is the one place where the query bounds change and fetches start.
        tv_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sorts the text by shape: exactly 10 characters is one day, and any text with " ~
                // " is a range. Text of any other shape, such as a 7-character month, changes
                // nothing here.
                String timeStr = tv_time.getText().toString();
                if (mCurLang == 1) {
                    // For a single day both arrows are shown, and next is disabled when the day is
                    // today, so the user cannot step past today.
                    if (timeStr.length() == 10) {
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        // In this branch the bounds are reassigned even when the text equals
                        // oldTime. That leaves the bounds the same but keeps them in line with the
                        // display.
                        startTime = timeStr + " 00:00:00";
                        endTime = timeStr + " 23:59:59";

                        String today = DateUtils.getTodayDate("yyyy-MM-dd");
                        if (timeStr.equals(today)) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }

                        // The arrow handlers set oldTime to the text before stepping, so any step
                        // they make differs from oldTime and triggers a fetch.
                        if (!oldTime.equals(timeStr)) {
                            oldTime = timeStr;
                            getProbeDataList();
                        }
                    } else if (timeStr.contains(" ~ ")) {
                        // Arrows are hidden for a range, but next's enabled state is still kept in
                        // line with whether the range ends today.
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        // Index 0 is the start date and index 1 the end date of "start ~ end".
                        String start = timeStr.split(" ~ ")[0];
                        String end = timeStr.split(" ~ ")[1];

                        String today = DateUtils.getTodayDate("yyyy-MM-dd");
                        if (end.equals(today)) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }

                        // Unlike the single-day branch, the bounds here change only when the text
                        // differs from oldTime.
                        if (!oldTime.equals(timeStr)) {
                            startTime = start + " 00:00:00";
                            endTime = end + " 23:59:59";
                            oldTime = timeStr;
                            getProbeDataList();
                        }
                    }
                } else {
                    // The displayed text is MM-dd-yyyy here. DateUtils.getYYMMDDFromMMDDYY turns
                    // it into yyyy-MM-dd for the query bounds, and for the comparison with today,
                    // which is built in yyyy-MM-dd.
                    if (timeStr.length() == 10) {
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        startTime = DateUtils.getYYMMDDFromMMDDYY(timeStr) + " 00:00:00";
                        endTime = DateUtils.getYYMMDDFromMMDDYY(timeStr) + " 23:59:59";

                        String today = DateUtils.getTodayDate("yyyy-MM-dd");
                        if (DateUtils.getYYMMDDFromMMDDYY(timeStr).equals(today)) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }

                        if (!oldTime.equals(timeStr)) {
                            oldTime = timeStr;
                            getProbeDataList();
                        }
                    } else if (timeStr.contains(" ~ ")) {
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        String start = timeStr.split(" ~ ")[0];
                        String end = timeStr.split(" ~ ")[1];

                        String today = DateUtils.getTodayDate("yyyy-MM-dd");
                        if (DateUtils.getYYMMDDFromMMDDYY(end).equals(today)) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }

                        if (!oldTime.equals(timeStr)) {
                            startTime = DateUtils.getYYMMDDFromMMDDYY(start) + " 00:00:00";
                            endTime = DateUtils.getYYMMDDFromMMDDYY(end) + " 23:59:59";
                            oldTime = timeStr;
                            getProbeDataList();
                        }
                    }
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBackTime reads oldTime, so it is refreshed from the screen first. Setting the
                // new text then fires the watcher, which fetches the earlier period.
                oldTime = tv_time.getText().toString();
                String backTime = getBackTime();
                tv_time.setText(backTime);
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the back arrow: oldTime first, because getNextTime steps forward
                // from it.
                oldTime = tv_time.getText().toString();
                String nextTime = getNextTime();
                tv_time.setText(nextTime);
            }
        });
        // Starts disabled because the first date shown is today.
        iv_next.setEnabled(false);

        // Progress is turned back into a value by dividing by 10^precisionUnit: with precision 1,
        // progress 305 gives 30.5. An upper value is accepted only while it stays above
        // lowerLimit.
        sb_upper_limit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getLimitFlag) {
                    double curValue = (double) progress / Math.pow(10, precisionUnit);
                    if (curValue > lowerLimit) {
                        upperLimit = curValue;
                        tv_upper_limit.setText(upperLimit + "");
                    } else {
                        ToastUtil.show(getString(R.string.toast_upper_more_than_lower));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar checks the final progress once more and, if accepted, saves
                // both visible limits to the server. Dragging alone only updates the label.
                if (getLimitFlag) {
                    double curValue = (double) seekBar.getProgress() / Math.pow(10, precisionUnit);
                    if (curValue > lowerLimit) {
                        upperLimit = curValue;
                        tv_upper_limit.setText(upperLimit + "");

                        saveDeviceAlarmData();
                    } else {
                        ToastUtil.show(getString(R.string.toast_upper_more_than_lower));
                    }
                }
            }
        });

        // Mirror of the upper bar: a lower value is accepted only while it stays below upperLimit,
        // and it is saved on release.
        sb_lower_limit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getLimitFlag) {
                    double curValue = (double) progress / Math.pow(10, precisionUnit);
                    if (curValue < upperLimit) {
                        lowerLimit = curValue;
                        tv_lower_limit.setText(lowerLimit + "");
                    } else {
                        ToastUtil.show(getString(R.string.toast_lower_less_than_upper));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getLimitFlag) {
                    double curValue = (double) seekBar.getProgress() / Math.pow(10, precisionUnit);
                    if (curValue < upperLimit) {
                        lowerLimit = curValue;
                        tv_lower_limit.setText(lowerLimit + "");

                        saveDeviceAlarmData();
                    } else {
                        ToastUtil.show(getString(R.string.toast_lower_less_than_upper));
                    }
                }
            }
        });

    }

    private void getProbeDataList() {
        // paramsObjectMap is shared with saveDeviceAlarmData, so it is cleared first to keep keys
        // from one request out of the other.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", dataVo.getDeviceId());
        paramsObjectMap.put("probeId", dataVo.getProbeId());

        // Parses the bounds in the device's default time zone and sends them as Unix seconds: the
        // epoch milliseconds of a "00:00:00" bound, divided by 1000.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            paramsObjectMap.put("startTime", String.valueOf(simpleDateFormat.parse(startTime).getTime() / 1000));
            paramsObjectMap.put("endTime", String.valueOf(simpleDateFormat.parse(endTime).getTime() / 1000));
        } catch (ParseException e) {
            // If parsing fails, the error is only logged and the request still goes out, with
            // whichever time keys were already added.
            e.printStackTrace();
        }

        // The loading dialog opens before the request and is hidden on success, failure and error
        // alike.
        APIAction.getProbeDataList(mInstance, mOkHttpHelper, String.valueOf(dataVo.getDeviceId()), String.valueOf(dataVo.getProbeId()), paramsObjectMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(final HttpResponse response, String result) {
                hideLoadingDialog();

                DeviceProbeDataListResponse deviceProbeDataListResponse = JsonUtil.fromJson(result, DeviceProbeDataListResponse.class);
                // Code 0 means success. Any other code shows the server message and leaves the old
                // chart on screen.
                if (deviceProbeDataListResponse.getCode() != 0) {
                    ToastUtil.show(deviceProbeDataListResponse.getMessage());
                } else {
                    List<DeviceProbeDataListResponse.DataBean> data = deviceProbeDataListResponse.getData();

                    // 清空数据
                    lc_data.clear();

                    timeArray.clear();
                    dataArray.clear();
                    if (data != null && data.size() > 0) {
                        for (DeviceProbeDataListResponse.DataBean record : data) {
                            timeArray.add(record.getMonitorTime());
                            dataArray.add(record.getParamValue());
                        }
                    }

                    int type;
                    // The chart type comes from the shape of oldTime: a 10-character single day
                    // gives 0, and anything else, such as a range, gives 1.
                    if (oldTime.length() == 10) {
                        type = 0;
                    } else {
                        type = 1;
                    }

                    ChartUtil.setUpChartView(mInstance, lc_data, dataVo.getUnitCode(), timeArray, dataArray, type);

                    // Built with the current upperLimit and lowerLimit, so the limit lines match
                    // the latest values. Before any limits are loaded these are the ±99999
                    // defaults.
                    LineData probeDataLineData = LineChartItemAdapter.generateProbeDataLine(mInstance, lc_data, dataVo.getProbeName(), dataArray, upperLimit, lowerLimit);
                    ChartUtil.setUpChartData(mInstance, lc_data, probeDataLineData);

                    // Keeps at least 7 x-axis entries in view at any zoom.
                    lc_data.setVisibleXRangeMinimum(7);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                hideLoadingDialog();
                ToastUtil.show(R.string.toast_server_error);
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();

                // Only an HTTP 401 leads to relogin. Other errors just close the loading dialog.
                if (response.getCode() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the probe's alarm limits and precision, sets up the limit rows, then starts the chart
     * fetch. The chart fetch is skipped on failure or error.
     */
    private void getProbeAlarmData() {
        APIAction.getProbeAlarmData(mInstance, mOkHttpHelper, String.valueOf(dataVo.getDeviceId()), String.valueOf(dataVo.getProbeId()), new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                // The same JSON is parsed twice: first as BaseResponse for its code and message,
                // then as DeviceAlarmLimitResponse for the limit data.
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    ToastUtil.show(baseResponse.getMessage());
                } else {
                    DeviceAlarmLimitResponse deviceAlarmLimitResponse = JsonUtil.fromJson(result, DeviceAlarmLimitResponse.class);
                    DeviceAlarmLimitResponse.DataBean alarmLimitDataBean = deviceAlarmLimitResponse.getData();

                    String name = dataVo.getProbeName();
                    // Only the temperature and humidity probe names, in either of their two
                    // spellings, get editable seek bars. All other probes just keep their limits
                    // for the chart.
                    if (name.equals("温度") || name.equals("Temperature") || name.equals("湿度") || name.equals("Humidity")) {
                        if (alarmLimitDataBean != null) {
                            // Read before the bars are scaled, because every setMax, setMin and
                            // setProgress below multiplies by 10^precisionUnit.
                            precisionUnit = alarmLimitDataBean.getPrecisionUnit();

                            ll_limit.setVisibility(View.VISIBLE);

                            String lowerValue = alarmLimitDataBean.getLowerValue();
                            if (!TextUtils.isEmpty(lowerValue)) {
                                lowerLimit = Double.parseDouble(lowerValue);

                                ll_lower_limit.setVisibility(View.VISIBLE);
                                tv_lower_limit.setText(lowerValue);
                                // The server's min and max become bar bounds in scaled units, and
                                // the current limit is rounded to the nearest step: with precision
                                // 1, a lower value of 10.2 becomes progress 102.
                                sb_lower_limit.setMax((int) (Double.parseDouble(alarmLimitDataBean.getMaxValue()) * Math.pow(10, precisionUnit)));
                                sb_lower_limit.setMin((int) (Double.parseDouble(alarmLimitDataBean.getMinValue()) * Math.pow(10, precisionUnit)));
                                sb_lower_limit.setProgress((int) Math.round(Double.parseDouble(lowerValue) * Math.pow(10, precisionUnit)));
                            } else {
                                // With no lower value the row is hidden, lowerLimit keeps its
                                // default, and saveDeviceAlarmData leaves lowerValue out.
                                ll_lower_limit.setVisibility(View.GONE);
                            }

                            String upperValue = alarmLimitDataBean.getUpperValue();
                            if (!TextUtils.isEmpty(upperValue)) {
                                upperLimit = Double.parseDouble(upperValue);

                                ll_upper_limit.setVisibility(View.VISIBLE);
                                tv_upper_limit.setText(upperValue);
                                sb_upper_limit.setMax((int) (Double.parseDouble(alarmLimitDataBean.getMaxValue()) * Math.pow(10, precisionUnit)));
                                sb_upper_limit.setMin((int) (Double.parseDouble(alarmLimitDataBean.getMinValue()) * Math.pow(10, precisionUnit)));
                                sb_upper_limit.setProgress((int) Math.round(Double.parseDouble(upperValue) * Math.pow(10, precisionUnit)));
                            } else {
                                ll_upper_limit.setVisibility(View.GONE);
                            }

                            // Set only after the setProgress calls, so the listener callbacks they
                            // cause are ignored and do not save or toast during setup.
                            getLimitFlag = true;
                        } else {
                            ll_limit.setVisibility(View.GONE);
                        }
                    } else {
                        // For other probes the limits still feed the chart lines, but the limit
                        // container stays hidden.
                        if (alarmLimitDataBean != null) {
                            String lowerValue = alarmLimitDataBean.getLowerValue();
                            if (!TextUtils.isEmpty(lowerValue)) {
                                lowerLimit = Double.parseDouble(lowerValue);
                            }

                            String upperValue = alarmLimitDataBean.getUpperValue();
                            if (!TextUtils.isEmpty(upperValue)) {
                                upperLimit = Double.parseDouble(upperValue);
                            }

                            getLimitFlag = true;
                        }
                        ll_limit.setVisibility(View.GONE);
                    }
                }

                // Runs after the limits are stored, so the chart is drawn with them. It also runs
                // when the response code was not 0.
                getProbeDataList();
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                ToastUtil.show(R.string.toast_server_error);
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                // Any error here leads to relogin, unlike the list fetch, which relogs only on
                // 401.
                relogin();
            }
        });
    }

    /**
     * Sends only the limits whose rows are visible, each as String.valueOf of the double, so 30.5
     * is sent as "30.5".
     */
    private void saveDeviceAlarmData() {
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
                BaseResponse loginResponse = JsonUtil.fromJson(result, BaseResponse.class);
                // Shows the server's message whatever its code, so the user sees both success and
                // rejection text.
                ToastUtil.show(loginResponse.getMessage());
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();

                relogin();
            }
        });
    }

    /**
     * Runs on the main thread. The message is a JSON array of current-data beans. Only the header
     * of the bean whose probeId matches is updated; the chart and limits stay as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        List<DeviceCurrentDataResponse.DataBean> deviceCurrentDatas = gson.fromJson(message, new TypeToken<List<DeviceCurrentDataResponse.DataBean>>() {
        }.getType());
        if (deviceCurrentDatas != null && deviceCurrentDatas.size() > 0) {
            for (DeviceCurrentDataResponse.DataBean dataBean : deviceCurrentDatas) {
                if (dataBean.getProbeId() == dataVo.getProbeId()) {
                    tv_probe_name.setText(dataBean.getProbeName());
                    if (!TextUtils.isEmpty(dataBean.getParamValue())) {
                        tv_probe_value.setText(dataBean.getParamValue());
                    } else {
                        tv_probe_value.setText("--");
                    }
                    AirLevelUtil.setLevelBg(dataBean.getProbeName(), dataBean.getParamValue(), dataBean.getUnitCode(), iv_level);
                    tv_probe_unit.setText(dataBean.getUnitCode());

                    // Stops at the first matching probe, so any later duplicates of the same
                    // probeId are ignored.
                    return;
                }
            }
        }
    }

    //返回按钮点击时间
    private String getBackTime() {
        // Starts from oldTime, so if parsing throws, the unchanged text is returned and the
        // watcher sees no change.
        String backDate = oldTime;
        Calendar calendar = Calendar.getInstance();
        try {
            if (mCurLang == 1) {
                // One day steps back one day, and a 7-character month steps back one month. The
                // result is formatted with the same pattern, so the watcher sorts it the same way.
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, -1);
                    backDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM"));
                    calendar.add(Calendar.MONTH, -1);
                    backDate = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
                } else {
                    // For a range, the new range is the seven days ending the day before the old
                    // start, whatever the old length: a range starting on day D becomes D-7 ~ D-1.
                    String date = oldTime.split(" ~ ")[0];
                    calendar.setTime(DateUtils.stringToDate(date, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, -7);
                    String newStart = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

                    calendar.setTime(DateUtils.stringToDate(date, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, -1);
                    String newEnd = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                    backDate = newStart + " ~ " + newEnd;
                }
            } else {
                // Same rules as above, using the MM-dd-yyyy and MM-yyyy patterns.
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, -1);
                    backDate = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-yyyy"));
                    calendar.add(Calendar.MONTH, -1);
                    backDate = new SimpleDateFormat("MM-yyyy").format(calendar.getTime());
                } else {
                    String date = oldTime.split(" ~ ")[0];
                    calendar.setTime(DateUtils.stringToDate(date, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, -7);
                    String newStart = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());

                    calendar.setTime(DateUtils.stringToDate(date, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, -1);
                    String newEnd = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                    backDate = newStart + " ~ " + newEnd;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return backDate;
    }

    // 下一页点击事件
    private String getNextTime() {
        // Mirror of getBackTime: on a parse error it returns oldTime, one day moves forward one
        // day, and a month moves forward one month.
        String nextDate = oldTime;
        Calendar calendar = Calendar.getInstance();
        try {
            if (mCurLang == 1) {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, 1);
                    nextDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM"));
                    calendar.add(Calendar.MONTH, 1);
                    nextDate = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
                } else {
                    // For a range, stepping is based on the old end date E: the new range is E+1 ~
                    // E+7, seven days starting the day after.
                    String date = oldTime.split(" ~ ")[1];
                    calendar.setTime(DateUtils.stringToDate(date, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, 1);
                    String newStart = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

                    calendar.setTime(DateUtils.stringToDate(date, "yyyy-MM-dd"));
                    calendar.add(Calendar.DATE, 7);
                    String newEnd = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                    nextDate = newStart + " ~ " + newEnd;
                }
            } else {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, 1);
                    nextDate = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-yyyy"));
                    calendar.add(Calendar.MONTH, 1);
                    nextDate = new SimpleDateFormat("MM-yyyy").format(calendar.getTime());
                } else {
                    // Same forward rule for MM-dd-yyyy text, starting from the end date of the
                    // range.
                    String date = oldTime.split(" ~ ")[1];
                    calendar.setTime(DateUtils.stringToDate(date, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, 1);
                    String newStart = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());

                    calendar.setTime(DateUtils.stringToDate(date, "MM-dd-yyyy"));
                    calendar.add(Calendar.DATE, 7);
                    String newEnd = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                    nextDate = newStart + " ~ " + newEnd;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextDate;
    }
}
