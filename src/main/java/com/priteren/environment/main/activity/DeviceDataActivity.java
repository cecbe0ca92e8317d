/*
 * Shows one device's readings as a list of line charts for a single day or a date range, and can
 * export the loaded readings to an .xls file. The text in tv_time drives everything. The calendar
 * dialog and the back and next arrows only rewrite that text. Its TextWatcher parses the text into
 * startDate/endDate and calls loadData when the text differs from dateRange. loadData sends the
 * device id, dates and session to the server, and its callback refills timeArray/dataArray for
 * refreshChart and the export button. mCurLang == 1 selects year-first display formats; any other
 * value shows dates month-first.
 */
package com.priteren.environment.main.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.CalendarDay;
import unnamed.CalendarDialog;
import unnamed.DaysSelectionListener;
import unnamed.HttpCallback;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.en.main.activity.ExportActivity;
import com.priteren.environment.en.main.adapter.LineChartItemAdapter;
import com.priteren.environment.en.model.DeviceDataChartModel;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiDeviceVo;
import com.priteren.environment.en.util.DateUtils;
import com.priteren.environment.en.util.ExportExcelUtil;
import com.priteren.environment.en.util.IntentUtil;
import unnamed.HttpRequest;
import unnamed.HttpResponse;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 设备数据折线图界面
 */
public class DeviceDataActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.iv_next)
    ImageView iv_next;

    @BindView(R.id.lv_chart)
    ListView lv_chart;
    @BindView(R.id.ll_data)
    LinearLayout ll_data;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_right)
    TextView tv_right;

    /**
     * A new adapter is created on every refreshChart, so this field always holds the one currently
     * set on lv_chart.
     */
    private LineChartItemAdapter chartAdapter;

    /**
     * Readings from the last successful response, handed to both the chart adapter and the
     * exporter together with timeArray; cleared on request failure or error.
     */
    private List<List<String>> dataArray = new ArrayList<>();
    /**
     * Time labels from the last successful response; the export button refuses to run while this
     * is empty.
     */
    private List<String> timeArray = new ArrayList<>();

    /**
     * Set from the "current_device_item" extra in initDataAndViews; its id, name and probes are
     * read by loadData, export and refreshChart.
     */
    private ApiDeviceVo device;

    private ProgressDialog exportDialog;

    private CalendarDialog calendarDialog;

    /**
     * The last tv_time text that was acted on, in display format. The watcher reloads only when
     * the new text differs from it. Its length tells a single day (10 characters) from a " ~ "
     * range, both here and in refreshChart.
     */
    private String dateRange;
    // 查询的开始-结束日期  yyyy-MM-dd HH:mm:ss
    private String startDate;
    private String endDate;

    /**
     * Message codes: 100 means the export succeeded, 101 means it failed, and 103 means the
     * calendar dialog has just been shown.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101: {
                    // Closes the progress dialog that the export button opened before writing the
                    // file.
                    if (exportDialog != null && exportDialog.isShowing()) exportDialog.dismiss();
                    Toast.makeText(DeviceDataActivity.this, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 100: {
                    if (exportDialog != null && exportDialog.isShowing()) exportDialog.dismiss();
                    Toast.makeText(DeviceDataActivity.this, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    // After a successful export, ExportActivity is opened.
                    IntentUtil.startActivity(DeviceDataActivity.this, ExportActivity.class);
                    break;
                }
                // 仅在日历对话框首次显示后执行一次
                case 103 : {
                    // The 103 message is posted 500 ms after calendarDialog.show(), so the
                    // calendar has been shown before its selection is cleared.
                    if (firstLoad) {
                        calendarDialog.getCalendarView().clearSelection();
                        calendarDialog.getCalendarView().refresh();
                    }
                    firstLoad = false;
                    break;
                }
            }
        }
    };
    /**
     * Read and cleared only by the 103 handler case, so the calendar selection is reset on the
     * first open only.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before binding, and the bound views must exist
        // before initDataAndViews uses them.
        setContentView(R.layout.activity_device_data);
        ButterKnife.bind(this);
        initDataAndViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen. The first load happens here, after bindListeners has
        // set startDate/endDate to today during onCreate.
        loadData();
    }

    /**
     * Sets up the title bar and export action, reads the device extra, builds the export and
     * calendar dialogs, loads the stored session, and then wires the date controls.
     */
    public void initDataAndViews() {
        setTitle(tv_title, getString(R.string.title_device_data), tv_back);
        tv_right.setText(R.string.action_export);
        tv_right.setTextColor(getResources().getColor(R.color.main_blue));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Export needs at least one loaded time point; otherwise a toast is shown and
                // nothing is written.
                if (timeArray == null || timeArray.size() <= 0) {
                    ToastUtil.showToast(R.string.export_data_empty);
                    return;
                }
                // getExternalFilesDir returns null when shared storage is unavailable; in that
                // case the export quietly does nothing.
                File externalFilesDir = getApplicationContext().getExternalFilesDir(null);
                if (externalFilesDir == null)
                    return;
                String path = externalFilesDir.getPath();
                path += "/Export";
                Log.i("GraphFragment", "generate file dir :" + path);
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String name = null;
                // The file name is the device name, an underscore and a 12-digit timestamp whose
                // field order follows the display language, for example yyyyMMddHHmm when mCurLang
                // is 1.
                if (mCurLang == 1) {
                    name = device.getName() + "_" + DateUtils.getTodayDate("yyyyMMddHHmm");
                } else {
                    name = device.getName() + "_" + DateUtils.getTodayDate("MMddyyyyHHmm");
                }
                // Slashes from the device name are removed so the name cannot add path segments
                // under the Export folder.
                name = name.replaceAll("/", "");
                File file = new File(dir, name + ".xls");
                // createExcel runs on the calling thread. The result message is delayed by 1000
                // ms, so the progress dialog stays up at least one second before the handler
                // dismisses it.
                exportDialog.show();
                ExportExcelUtil exportExcelUtil = new ExportExcelUtil(DeviceDataActivity.this.mInstance, file, timeArray, dataArray, device.getProbes());
                if (exportExcelUtil.createExcel()) {
                    handler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Both keys must be present; otherwise only an error is logged and device stays null.
        if (bundle != null && bundle.containsKey("current_device_item") && bundle.containsKey("code")) {
            device = (ApiDeviceVo) bundle.getSerializable("current_device_item");
            bundle.getString("code");

        } else {
            Log.e(TAG, "extras not received!");
        }

        // The starting text is today's date in 10-character form, which the watcher and arrows
        // treat as a single day.
        String today = mCurLang == 1 ? DateUtils.getTodayDate("yyyy-MM-dd") : DateUtils.getTodayDate("MM-dd-yyyy");
        tv_time.setText(today);

        exportDialog = new ProgressDialog(this);
        exportDialog.setMessage(getString(R.string.pd_logger_content_export));
        calendarDialog = new CalendarDialog(mInstance);
        // A selection is written into tv_time as text; the TextWatcher then turns it into query
        // dates and triggers the reload.
        calendarDialog.setOnDaysSelectionListener(new DaysSelectionListener() {
            @Override
            public void onDaysSelected(List<CalendarDay> days) {
                if (days.size() > 1) {
                    // Ranges longer than 31 days are refused with a toast. The early return also
                    // leaves the dialog open so the user can choose again.
                    if (days.size() > 31) {
                        ToastUtil.showToast(DeviceDataActivity.this.getString(R.string.toast_query_time_too_long));
                        return;
                    }
                    // The range ends come from the first and last entries of days, formatted in
                    // the display order for the current language.
                    CalendarDay startDay = days.get(0);
                    CalendarDay endDay = days.get(days.size() - 1);
                    String start = null;
                    String end = null;
                    if (mCurLang == 1) {
                        start = DateUtils.formatDateTime(startDay.getCalendar().getTime(), "yyyy-MM-dd");
                        end = DateUtils.formatDateTime(endDay.getCalendar().getTime(), "yyyy-MM-dd");
                    } else {
                        start = DateUtils.formatDateTime(startDay.getCalendar().getTime(), "MM-dd-yyyy");
                        end = DateUtils.formatDateTime(endDay.getCalendar().getTime(), "MM-dd-yyyy");
                    }
                    tv_time.setText(start + " ~ " + end);
                } else if (days.size() == 1) {
                    CalendarDay day = days.get(0);
                    String selected = null;
                    if (mCurLang == 1) {
                        selected = DateUtils.formatDateTime(day.getCalendar().getTime(), "yyyy-MM-dd");
                    } else {
                        selected = DateUtils.formatDateTime(day.getCalendar().getTime(), "MM-dd-yyyy");
                    }
                    tv_time.setText(selected);
                }
                // Also reached when days is empty, which closes the dialog without changing the
                // text.
                calendarDialog.dismiss();
            }
        });

        // 获取登录会话session
        if (PreferenceUtil.getBoolean(mInstance, "preference_success_login", false)) {
            mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        }

        bindListeners();
    }

    /**
     * Wires the date bar: tapping the text opens the calendar, the arrows step the period, and
     * text changes reload the data. This runs before the first onResume, so the initial query
     * dates are already in place.
     */
    private void bindListeners() {
        // 默认情况下的月份和日期
        dateRange = tv_time.getText().toString();
        // Query dates are always year-first with time bounds, whatever mCurLang is; only the
        // displayed text changes format.
        startDate = DateUtils.getTodayDate("yyyy-MM-dd") + " 00:00:00";
        endDate = DateUtils.getTodayDate("yyyy-MM-dd") + " 23:59:59";
        tv_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 以下代码展示日历控件时隐藏系统的导航栏和状态栏
                calendarDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                // Any later system UI change reapplies full-screen flags. KitKat and newer use
                // IMMERSIVE_STICKY, and older versions use LOW_PROFILE.
                calendarDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int newUiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? // SDK版本
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                        calendarDialog.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
                    }
                });
                calendarDialog.show();
                Message message = new Message();
                message.what = 103;
                handler.sendMessageDelayed(message, 500);
            }
        });

        // Every change to the displayed date, whether from the calendar or the arrows, ends up
        // here. This is the only place that updates query dates after setup.
        tv_time.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String time = tv_time.getText().toString();
                // 日期已是 yyyy-MM-dd 格式，无需进行格式化转换
                if (mCurLang == 1) {
                    // Length 10 is one day in "yyyy-MM-dd"; a range "start ~ end" is longer and is
                    // matched by its separator instead. The arrows are shown only for a single
                    // day.
                    if (time.length() == 10) {
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        // For a single day, the query covers that whole day, from 00:00:00 to
                        // 23:59:59.
                        startDate = time + " 00:00:00";
                        endDate = time + " 23:59:59";
                        // 日期为今天时禁用下一天按钮
                        if (time.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        // The arrow handlers store the old text in dateRange before calling
                        // setText, so this check sees a change and reloads. Setting the same text
                        // again does not trigger a reload.
                        if (!dateRange.equals(time)) {
                            dateRange = time;
                            loadData();
                        }
                    } else if (time.contains(" ~ ")) {
                        // For a range, the query starts at the first day's 00:00:00 and ends at
                        // the last day's 23:59:59, and both arrows are hidden.
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        String start = time.split(" ~ ")[0];
                        String end = time.split(" ~ ")[1];
                        if (end.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        if (!dateRange.equals(time)) {
                            startDate = start + " 00:00:00";
                            endDate = end + " 23:59:59";
                            dateRange = time;
                            loadData();
                        }
                    }
                } else {
                    // Month-first text such as MM-dd-yyyy is converted to year-first with
                    // getYYMMDDFromMMDDYY before building query dates and before comparing with
                    // today.
                    if (time.length() == 10) {
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        startDate = DateUtils.getYYMMDDFromMMDDYY(time) + " 00:00:00";
                        endDate = DateUtils.getYYMMDDFromMMDDYY(time) + " 23:59:59";
                        if (DateUtils.getYYMMDDFromMMDDYY(time).equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        if (!dateRange.equals(time)) {
                            dateRange = time;
                            loadData();
                        }
                    } else if (time.contains(" ~ ")) {
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        String start = time.split(" ~ ")[0];
                        String end = time.split(" ~ ")[1];
                        if (DateUtils.getYYMMDDFromMMDDYY(end).equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        if (!dateRange.equals(time)) {
                            startDate = DateUtils.getYYMMDDFromMMDDYY(start) + " 00:00:00";
                            endDate = DateUtils.getYYMMDDFromMMDDYY(end) + " 23:59:59";
                            dateRange = time;
                            loadData();
                        }
                    }
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dateRange is refreshed from the current text, so the step starts from what is
                // displayed, and so the watcher sees the new text as different.
                dateRange = tv_time.getText().toString();
                String range = getPreviousDateRange();
                tv_time.setText(range);
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateRange = tv_time.getText().toString();
                String range = getNextDateRange();
                tv_time.setText(range);
            }
        });
        // Starts disabled because the initial text is today.
        iv_next.setEnabled(false);
    }

    /**
     * Returns the period before dateRange in the same display format. A single day moves back one
     * day, 7 characters moves back one month, and anything else is treated as "start ~ end" and
     * becomes the seven days before start. For example, a range starting on the 10th becomes the
     * 3rd ~ 9th. If parsing fails, dateRange is returned unchanged.
     */
    private String getPreviousDateRange(){
        String range = dateRange;
        Calendar instance = null;
        try {
            instance = Calendar.getInstance();
            if (mCurLang == 1) {
                if (dateRange.length() == 10) { // 年月日
                    instance.setTime(DateUtils.stringToDate(dateRange, "yyyy-MM-dd"));
                    instance.add(Calendar.DATE, -1);
                    range = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime());
                } else if (dateRange.length() == 7) {
                    instance.setTime(DateUtils.stringToDate(dateRange, "yyyy-MM"));
                    instance.add(Calendar.MONTH, -1);
                    range = new SimpleDateFormat("yyyy-MM").format(instance.getTime());
                } else {
                    String start = dateRange.split(" ~ ")[0];
                    instance.setTime(DateUtils.stringToDate(start, "yyyy-MM-dd"));
                    instance.add(Calendar.DATE, -7);
                    range = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()); // 前一周START
                    instance.setTime(DateUtils.stringToDate(start, "yyyy-MM-dd"));
                    instance.add(Calendar.DATE, -1);
                    range +=  (" ~ " + new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime())); // 前一周END
                }
            } else {
                if (dateRange.length() == 10) {
                    instance.setTime(DateUtils.stringToDate(dateRange, "MM-dd-yyyy"));
                    instance.add(Calendar.DATE, -1);
                    range = new SimpleDateFormat("MM-dd-yyyy").format(instance.getTime());
                } else if (dateRange.length() == 7) {
                    instance.setTime(DateUtils.stringToDate(dateRange, "MM-yyyy"));
                    instance.add(Calendar.MONTH, -1);
                    range = new SimpleDateFormat("MM-yyyy").format(instance.getTime());
                } else {
                    String start = dateRange.split(" ~ ")[0];
                    instance.setTime(DateUtils.stringToDate(start, "MM-dd-yyyy"));
                    instance.add(Calendar.DATE, -7);
                    range = new SimpleDateFormat("MM-dd-yyyy").format(instance.getTime()); // 前一周START
                    instance.setTime(DateUtils.stringToDate(start, "MM-dd-yyyy"));
                    instance.add(Calendar.DATE, -1);
                    range +=  (" ~ " + new SimpleDateFormat("MM-dd-yyyy").format(instance.getTime())); // 前一周END
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return range;
    }

    /**
     * Mirrors getPreviousDateRange, moving forward instead. A day moves one day, a month moves one
     * month, and a range becomes the seven days after its end, so an end on the 9th gives the 10th
     * ~ 16th. If parsing fails, dateRange is returned unchanged.
     */
    private String getNextDateRange() {
        String range = dateRange;
        Calendar instance = null;
        try {
            instance = Calendar.getInstance();
            if (mCurLang == 1) {
                if (dateRange.length() == 10) {
                    instance.setTime(DateUtils.stringToDate(dateRange, "yyyy-MM-dd"));
                    instance.add(Calendar.DATE, 1);
                    range = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime());
                } else if(dateRange.length() == 7) {
                    instance.setTime(DateUtils.stringToDate(dateRange, "yyyy-MM"));
                    instance.add(Calendar.MONTH, 1);
                    range = new SimpleDateFormat("yyyy-MM").format(instance.getTime());
                } else {
                    String end = dateRange.split(" ~ ")[1];
                    instance.setTime(DateUtils.stringToDate(end, "yyyy-MM-dd"));
                    instance.add(Calendar.DATE, 1);
                    range = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()); // 下周START
                    instance.setTime(DateUtils.stringToDate(end, "yyyy-MM-dd"));
                    instance.add(Calendar.DATE, 7);
                    range += (" ~ " + new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime())); // 下周END
                }
            } else {
                if (dateRange.length() == 10) {
                    instance.setTime(DateUtils.stringToDate(dateRange, "MM-dd-yyyy"));
                    instance.add(Calendar.DATE, 1);
                    range = new SimpleDateFormat("MM-dd-yyyy").format(instance.getTime());
                } else if (dateRange.length() == 7) {
                    instance.setTime(DateUtils.stringToDate(dateRange, "MM-yyyy"));
                    instance.add(Calendar.MONTH, 1);
                    range = new SimpleDateFormat("MM-yyyy").format(instance.getTime());
                } else {
                    String end = dateRange.split(" ~ ")[1];
                    instance.setTime(DateUtils.stringToDate(end, "MM-dd-yyyy"));
                    instance.add(Calendar.DATE, 1);
                    range = new SimpleDateFormat("MM-dd-yyyy").format(instance.getTime()); // 下周START
                    instance.setTime(DateUtils.stringToDate(end, "MM-dd-yyyy"));
                    instance.add(Calendar.DATE, 7);
                    range += (" ~ " + new SimpleDateFormat("MM-dd-yyyy").format(instance.getTime())); // 下周END
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return range;
    }

    /**
     * 载入最新的图表数据
     */
    private void loadData() {
        // paramsMap and headersMap are cleared first so that no entries from an earlier request
        // are sent.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", startDate);
        paramsMap.put("endDate", endDate);
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);
        APIActionOld.dataActionList(this, mOkHttpHelper, paramsMap, headersMap,new HttpCallback<String>() {

            @Override
            public void onRequestBefore() {
                Log.i(TAG, "onRequestBefore called!");
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                Log.i(TAG, "onFailure called!");
                hideLoadingDialog();
                ToastUtil.showToast(R.string.toast_server_error);
                // On failure or error, both arrays are emptied and the chart is redrawn, so stale
                // readings are not shown and export is refused.
                timeArray.clear();
                dataArray.clear();
                refreshChart();
            }

            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                Log.i(TAG, "onError called!");
                hideLoadingDialog();
                ToastUtil.showToast(R.string.toast_server_error);
                timeArray.clear();
                dataArray.clear();
                refreshChart();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                Log.i(TAG, "onSuccess,result->" + result);
                hideLoadingDialog();
                // The response is parsed twice: first as BaseResponseModel for the success flag,
                // then as DeviceDataChartModel for the arrays.
                BaseResponseModel response1 = JsonUtil.fromJson(result, BaseResponseModel.class);
                if (response1.isSuccess()) {
                    DeviceDataChartModel model = JsonUtil.fromJson(result, DeviceDataChartModel.class);
                    Log.i(TAG, "onSuccess,total->" + model.getTotal());
                    timeArray.clear();
                    timeArray.addAll(model.getTimeArray());
                    dataArray.clear();
                    dataArray.addAll(model.getDataArray());
                } else {
                    // The "error" result returns without redrawing, so the previous chart stays.
                    // After "login" or any other unsuccessful result, the chart is redrawn with
                    // the unchanged arrays.
                    if (response1.getResult() instanceof String) {
                        String error = (String) response1.getResult();
                        // 服务器抛出异常错误
                        if ("error".equals(error)) {
                            ToastUtil.showToast(R.string.toast_server_error);
                            return;
                        } else if ("login".equals(error)) {
                            // 未登录或登录失效时需要重新登录
                            relogin();
                        }
                    }
                }
                refreshChart();
            }
        });
    }

    /**
     * Builds a new adapter from the current arrays and the device's probes. Type 0 is used when
     * dateRange is a single 10-character day, and 1 for anything else.
     */
    protected void refreshChart() {
        Log.i(TAG, " finishRequestDatas called! ");
        int type = dateRange.length() == 10 ? 0 : 1;
        chartAdapter = new LineChartItemAdapter(mInstance, device.getProbes(), timeArray, dataArray, type);
        lv_chart.setAdapter(chartAdapter);
    }
}
