/*
 * Shows one probe's current reading for a device and a line chart of its history over one day or a
 * date range. getInstance packs the arguments that onCreate reads back, and onCreateView inflates
 * once and runs initDataAndViews, which fills the header, picks unit and limit from select, builds
 * the calendar dialog and then calls setupView to wire the listeners. The text of tv_time is the
 * shared state: the calendar, the back and next arrows and the visibility callback only change
 * that text. A TextWatcher turns the text into startTime, endTime and oldTime and calls
 * requestData, which queries the server, stores the displayed text and redraws the chart.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.ViewPagerFragment;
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

public class DeviceProbeDataFragmentOld2 extends ViewPagerFragment {

    /**
     * What value of the message that the time click posts, so myHandler can refresh the calendar
     * view after a delay.
     */
    public static final int SET_INIT_TIME_DIALOG = 103;
    /**
     * Read from the arguments in onCreate and sent as the deviceId request parameter.
     */
    public long deviceId;

    /**
     * Read from the arguments in onCreate. Its name, current value and type fill the header, and
     * its name labels the chart line.
     */
    public ApiProbeVo apiProbeVo;

    @BindView(R.id.tv_time)
    public TextView tv_time;

    @BindView(R.id.iv_back)
    public ImageView iv_back;

    @BindView(R.id.iv_next)
    public ImageView iv_next;

    @BindView(R.id.ll_limit)
    public LinearLayout ll_limit;

    @BindView(R.id.tv_probe_name)
    public TextView tv_probe_name;

    @BindView(R.id.tv_probe_value)
    public TextView tv_probe_value;

    @BindView(R.id.tv_probe_unit)
    public TextView tv_probe_unit;

    @BindView(R.id.tv_tip)
    public TextView tv_tip;

    @BindView(R.id.iv_level)
    public ImageView iv_level;

    @BindView(R.id.lc_data)
    public MyLineChart lc_data;

    public View view;

    /**
     * Always held as "yyyy-MM-dd HH:mm:ss" spanning whole days, 00:00:00 to 23:59:59, whatever
     * display format is in use. requestData sends them as startDate and endDate.
     */
    public String startTime;
    public String endTime;

    /**
     * Index given to getInstance. It picks unit and limit in initDataAndViews and the series taken
     * from getDataArray() in requestData.
     */
    public int select;
    public String unit;
    /**
     * Passed to generateProbeDataLine together with the data points.
     */
    public float limit;

    /**
     * Filled only on a successful response. Both lists are cleared before refilling, so data from
     * earlier queries does not pile up.
     */
    public List<String> dataArray = new ArrayList<>();
    public List<String> timeArray = new ArrayList<>();

    public CalendarDialog calendarDialog;
    public boolean firstLoadCalendarDialog = true;
    /**
     * Last time text that was acted on. The arrows step from it, and requestData picks the axis
     * format from its length.
     */
    public String oldTime;

    // Initializes the calendar view once, shortly after the dialog is first shown
    public Handler myHandler = new Handler() {
        // Messages with any other what value are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_INIT_TIME_DIALOG:

                    // Runs once per fragment. The message is posted 500 ms after show(), so the
                    // calendar view exists when it is cleared and redrawn.
                    if (firstLoadCalendarDialog) {
                        calendarDialog.getCalendarView().clearSelection();
                        calendarDialog.getCalendarView().refresh();
                    }

                    firstLoadCalendarDialog = false;
                    break;
            }
        }
    };

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            // A stored "time" text takes priority. The default is the current text, so when
            // nothing is stored the check sees what is already shown.
            String timeStr = PreferenceUtil.getString(mInstance, "time", tv_time.getText().toString());
            if (TextUtils.isEmpty(timeStr)) {
                // With empty text the request uses whatever startTime and endTime already hold.
                requestData();
            } else {
                // Setting the text fires the TextWatcher. It requests data only when the text is
                // 10 characters long or contains " ~ ".
                tv_time.setText(timeStr);
            }
        }

    }

    /**
     * The bundle keys must match the ones onCreate reads.
     */
    public static Fragment getInstance(ApiProbeVo currentDate, long deviceId, int select) {
        Fragment fragment = new DeviceProbeDataFragmentOld2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentData", currentDate);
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
        // The view is cached in a field. When the framework recreates the view, the same one is
        // returned, so binding and initDataAndViews run only once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_probe_data, null);
            ButterKnife.bind(this, view);

            initDataAndViews();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initDataAndViews() {

        // When mCurLang is 1 dates are shown as yyyy-MM-dd, otherwise as MM-dd-yyyy. Both are 10
        // characters long, and the watcher and the arrows test for that length.
        String defaultTime = "";
        if (mCurLang == 1) {
            defaultTime = DateUtils.getTodayDate("yyyy-MM-dd");
        } else {
            defaultTime = DateUtils.getTodayDate("MM-dd-yyyy");
        }
        // The text is set before setupView adds the TextWatcher, so this default does not start a
        // request.
        tv_time.setText(defaultTime);
        tv_probe_name.setText(apiProbeVo.getName());
        MainActivity.setProbeValue(apiProbeVo, tv_probe_value);
        AirLevelUtil.setLevelBg(apiProbeVo.getName(), apiProbeVo.getCurrentValue(), apiProbeVo.getType(), iv_level);
        // For example, select 1 gives "μg/m³" with limit 75.0. Any value other than 0, 1 or 2 gets
        // an empty unit and limit 150.0.
        if (select == 0) {
            unit = "mg/m³";
            limit = 0.1f;
        } else if (select == 1) {
            unit = "μg/m³";
            limit = 75.0f;
        } else if (select == 2) {
            unit = "mg/m³";
            limit = 0.5f;
        } else {
            unit = "";
            limit = 150.0f;
        }
        tv_probe_unit.setText(unit);

        ll_limit.setVisibility(View.GONE);
        calendarDialog = new CalendarDialog(mInstance);
        calendarDialog.setOnDaysSelectionListener(new DaysSelectionListener() {
            @Override
            public void onDaysSelected(List<CalendarDay> daysScheduled) {

                // When more than 31 days are picked, a toast is shown and the method returns
                // without dismissing, so the dialog stays open for a new choice. A range uses only
                // the first and last entries of the list.
                if (daysScheduled.size() > 1) {

                    if (daysScheduled.size() > 31) {
                        ToastUtil.show(getString(R.string.toast_query_time_too_long));
                        return;
                    }

                    CalendarDay startDay = daysScheduled.get(0);
                    CalendarDay endDay = daysScheduled.get(daysScheduled.size() - 1);
                    String startTime = "";
                    String endTime = "";
                    if (mCurLang == 1) {
                        startTime = DateUtils.formatDateTime(startDay.getDate().getTime(), "yyyy-MM-dd");
                        endTime = DateUtils.formatDateTime(endDay.getDate().getTime(), "yyyy-MM-dd");
                    } else {
                        startTime = DateUtils.formatDateTime(startDay.getDate().getTime(), "MM-dd-yyyy");
                        endTime = DateUtils.formatDateTime(endDay.getDate().getTime(), "MM-dd-yyyy");
                    }
                    // The " ~ " separator is what the TextWatcher, getBackTime and getNextTime
                    // split on.
                    tv_time.setText(startTime + " ~ " + endTime);
                } else if (daysScheduled.size() == 1) {
                    CalendarDay day = daysScheduled.get(0);
                    String time = "";
                    if (mCurLang == 1) {
                        time = DateUtils.formatDateTime(day.getDate().getTime(), "yyyy-MM-dd");
                    } else {
                        time = DateUtils.formatDateTime(day.getDate().getTime(), "MM-dd-yyyy");
                    }
                    tv_time.setText(time);
                }

                // An empty selection reaches this line with the text unchanged, so no request is
                // made.
                calendarDialog.dismiss();

            }
        });

        // The session is read only when the login flag is set. It is sent as the JSESSIONID header
        // in requestData.
        if (PreferenceUtil.getBoolean(mInstance, "preference_success_login", false)) {
            mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        }

        setupView();
    }


    private void setupView() {
        // Starts as the default text, today's date.
        oldTime = tv_time.getText().toString();

        // Both values default to today, so a request made before any text change asks for the
        // whole of today.
        startTime = DateUtils.getTodayDate("yyyy-MM-dd") + " 00:00:00";
        endTime = DateUtils.getTodayDate("yyyy-MM-dd") + " 23:59:59";
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation bar is hidden on the dialog's window before it is shown.
                calendarDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                calendarDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The flags are applied again whenever the system UI visibility changes.
                        // SDK 19 and later use IMMERSIVE_STICKY, and older versions fall back to
                        // LOW_PROFILE.
                        int uiOptions = (Build.VERSION.SDK_INT >= 19) ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        calendarDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                    }
                });
                calendarDialog.show();

                Message message = new Message();
                message.what = SET_INIT_TIME_DIALOG;
                // The 500 ms delay lets the dialog's calendar view exist before myHandler clears
                // and refreshes it.
                myHandler.sendMessageDelayed(message, 500);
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
                // The text is handled in three ways: a 10-character single day, a text containing
                // " ~ ", or anything else, which changes no state and sends no request.
                String time = tv_time.getText().toString();
                if (mCurLang == 1) {
                    if (time.length() == 10) {
                        //单日
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        startTime = time + " 00:00:00";
                        endTime = time + " 23:59:59";
                        // Next is disabled while today is shown, so the arrow cannot step into the
                        // future.
                        if (time.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        oldTime = time;
                        requestData();
                    } else if (time.contains(" ~ ")) {
                        //多日
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        // Index 0 is the start of the range and index 1 is the end.
                        String startDate = time.split(" ~ ")[0];
                        String endDate = time.split(" ~ ")[1];

                        if (endDate.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }

                        startTime = startDate + " 00:00:00";
                        endTime = endDate + " 23:59:59";
                        // A range updates oldTime here, as a single day does above.
                        oldTime = time;
                        requestData();
                    }
                } else {
                    if (time.length() == 10) {
                        //单日
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        // The MM-dd-yyyy display is converted so the server always receives
                        // yyyy-MM-dd.
                        startTime = DateUtils.getYYMMDDFromMMDDYY(time) + " 00:00:00";
                        endTime = DateUtils.getYYMMDDFromMMDDYY(time) + " 23:59:59";
                        if (DateUtils.getYYMMDDFromMMDDYY(time).equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        oldTime = time;
                        requestData();
                    } else if (time.contains(" ~ ")) {
                        //多日
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        String startDate = time.split(" ~ ")[0];
                        String endDate = time.split(" ~ ")[1];

                        // The converted end date is compared, because today's date is produced in
                        // yyyy-MM-dd.
                        if (DateUtils.getYYMMDDFromMMDDYY(endDate).equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }

                        startTime = DateUtils.getYYMMDDFromMMDDYY(startDate) + " 00:00:00";
                        endTime = DateUtils.getYYMMDDFromMMDDYY(endDate) + " 23:59:59";
                        oldTime = time;
                        requestData();
                    }
                }

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // oldTime is captured before stepping. setText then fires the TextWatcher, which
                // updates the range and sends the request.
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

        // Disabled at start because the first day shown is today.
        iv_next.setEnabled(false);
    }

    /**
     * A 10-character day steps back one day, and a 7-character month steps back one month. A range
     * starting on day D becomes the seven days D-7 through D-1. A ParseException is logged and
     * oldTime is returned unchanged.
     */
    private String getBackTime() {

        String time = oldTime;
        Calendar calendar = Calendar.getInstance();
        try {
            if (mCurLang == 1) {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    time = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM"));
                    calendar.add(Calendar.MONTH, -1);
                    time = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
                } else {
                    // Only the start date of the range is used, and the new end is derived from
                    // it.
                    String startDate = oldTime.split(" ~ ")[0];
                    calendar.setTime(DateUtils.stringToDate(startDate, "yyyy-MM-dd"));
                    calendar.add(Calendar.DAY_OF_MONTH, -7);
                    String startTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                    // The calendar is reset to the start date because add() changed it while
                    // computing the new start.
                    calendar.setTime(DateUtils.stringToDate(startDate, "yyyy-MM-dd"));
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    String endTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                    time = startTime + " ~ " + endTime;
                }
            } else {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    time = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-yyyy"));
                    calendar.add(Calendar.MONTH, -1);
                    time = new SimpleDateFormat("MM-yyyy").format(calendar.getTime());
                } else {
                    String startDate = oldTime.split(" ~ ")[0];
                    calendar.setTime(DateUtils.stringToDate(startDate, "MM-dd-yyyy"));
                    calendar.add(Calendar.DAY_OF_MONTH, -7);
                    String startTime = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                    calendar.setTime(DateUtils.stringToDate(startDate, "MM-dd-yyyy"));
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    String endTime = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                    time = startTime + " ~ " + endTime;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Mirrors getBackTime: a day or month steps forward by one. A range ending on day E becomes
     * E+1 through E+7. A ParseException leaves oldTime as the result.
     */
    private String getNextTime() {
        String time = oldTime;
        Calendar calendar = Calendar.getInstance();

        try {
            if (mCurLang == 1) {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM-dd"));
                    calendar.add(Calendar.DAY_OF_MONTH, +1);
                    time = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "yyyy-MM"));
                    calendar.add(Calendar.MONTH, +1);
                    time = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
                } else {
                    // Despite the variable's name, index 1 is the end of the current range, and
                    // the new range is built from it.
                    String startDate = oldTime.split(" ~ ")[1];
                    calendar.setTime(DateUtils.stringToDate(startDate, "yyyy-MM-dd"));
                    calendar.add(Calendar.DAY_OF_MONTH, +1);
                    String startTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                    calendar.setTime(DateUtils.stringToDate(startDate, "yyyy-MM-dd"));
                    calendar.add(Calendar.DAY_OF_MONTH, +7);
                    String endTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                    time = startTime + " ~ " + endTime;
                }
            } else {
                if (oldTime.length() == 10) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-dd-yyyy"));
                    calendar.add(Calendar.DAY_OF_MONTH, +1);
                    time = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                } else if (oldTime.length() == 7) {
                    calendar.setTime(DateUtils.stringToDate(oldTime, "MM-yyyy"));
                    calendar.add(Calendar.MONTH, +1);
                    time = new SimpleDateFormat("MM-yyyy").format(calendar.getTime());
                } else {
                    String startDate = oldTime.split(" ~ ")[1];
                    calendar.setTime(DateUtils.stringToDate(startDate, "MM-dd-yyyy"));
                    calendar.add(Calendar.DAY_OF_MONTH, +1);
                    String startTime = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                    calendar.setTime(DateUtils.stringToDate(startDate, "MM-dd-yyyy"));
                    calendar.add(Calendar.DAY_OF_MONTH, +7);
                    String endTime = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
                    time = startTime + " ~ " + endTime;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    private void requestData() {

        // paramsMap and headersMap are shared with other requests, so they are cleared first to
        // keep stale keys out.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("startDate", startTime);
        paramsMap.put("endDate", endTime);

        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);

        // The text is saved before the call, so onFragmentVisibleChange restores it even if the
        // request fails.
        PreferenceUtil.putString(mInstance, "time", tv_time.getText().toString());

        APIActionOld.dataActionList(mInstance, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();

                // The body is parsed first only to read the status. When the result is not a
                // String, or is some other string, nothing is shown.
                BaseResponseModel responseModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                if (!responseModel.isSuccess()) {
                    if (responseModel.getResult() instanceof String) {
                        String resultStr = (String) responseModel.getResult();
                        if ("error".equals(resultStr)) {
                            ToastUtil.show(R.string.toast_server_error);
                        } else if ("login".equals(resultStr)) {
                            relogin();
                        }
                    }
                } else {
                    // The same body is parsed a second time, now as the chart model.
                    DeviceDataChartModel deviceDataChartModel = JsonUtil.fromJson(result, DeviceDataChartModel.class);

                    lc_data.clear();

                    timeArray.clear();
                    timeArray.addAll(deviceDataChartModel.getTimeArray());
                    dataArray.clear();
                    // Only the series at index select is plotted, the same index that chose unit
                    // and limit.
                    dataArray.addAll(deviceDataChartModel.getDataArray().get(select));

                    // Type 0 is used for a single day, when oldTime is 10 characters, and type 1
                    // for ranges and months. Note that oldTime, not the request range, decides
                    // this.
                    int formatTimeType = 1;
                    if (oldTime.length() == 10) {
                        formatTimeType = 0;
                    }

                    ChartUtil.setUpChartView(mInstance, lc_data, unit, timeArray, dataArray, formatTimeType);

                    LineData data = LineChartItemAdapter.generateProbeDataLine(mInstance, lc_data, apiProbeVo.getName(), dataArray, limit);
                    ChartUtil.setUpChartData(mInstance, lc_data, data);
                    // At least seven x entries stay in view at any zoom level.
                    lc_data.setVisibleXRangeMinimum(7f);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                // Both failure paths hide the dialog and show the same toast, and the chart keeps
                // its previous data.
                hideLoadingDialog();
                ToastUtil.show(R.string.toast_server_error);
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();
                ToastUtil.show(R.string.toast_server_error);
            }
        });
    }
}
