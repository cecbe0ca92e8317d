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
import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ToastUtil;
import com.priteren.environment.app.APIAction;
import com.priteren.environment.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.main.adapter.LineChartItemAdapter;
import com.priteren.environment.model.DeviceDataChartModel;
import com.priteren.environment.model.base.BaseResponseModel;
import com.priteren.environment.model.vo.ApiDeviceVo;
import com.priteren.environment.util.DateUtils;
import com.priteren.environment.util.ExportExcelUtil;
import com.priteren.environment.util.IntentUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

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

    private LineChartItemAdapter chartAdapter;

    private List<List<String>> dataArray = new ArrayList<>();
    private List<String> timeArray = new ArrayList<>();

    private ApiDeviceVo device;

    private ProgressDialog progressDialog2;

    private CalendarDialog calendarDialog;

    private String dateRange;
    // 查询的开始-结束日期  yyyy-MM-dd HH:mm:ss
    private String startDate;
    private String endDate;

    /**
     * Created on the main thread, so export results and the calendar fix-up run there. Message 100
     * is export success, 101 is export failure, and 103 is the calendar's first show.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101: {
                    if (progressDialog2 != null && progressDialog2.isShowing()) progressDialog2.dismiss();
                    Toast.makeText(DeviceDataActivity.this, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 100: {
                    if (progressDialog2 != null && progressDialog2.isShowing()) progressDialog2.dismiss();
                    Toast.makeText(DeviceDataActivity.this, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    IntentUtil.startActivity(DeviceDataActivity.this, ExportActivity.class);
                    break;
                }
                // 仅在日历对话框首次显示后执行一次
                case 103 : {
                    // Runs only once, 500 ms after the calendar dialog is first shown; later shows
                    // just clear the flag again.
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
     * Read by the handler's message 103; true until the calendar has been shown once.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_data);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume with the current startDate and endDate, which default to today.
        loadData();
    }

    protected void initViews() {
        getString(R.string.title_device_data);
        setTitleWithBackButton(tv_title, "", tv_back);
        tv_right.setText(R.string.action_export);
        tv_right.setTextColor(getResources().getColor(R.color.main_blue));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to export until a load has filled timeArray.
                if (timeArray == null || timeArray.size() <= 0) {
                    ToastUtil.showToast(R.string.export_data_empty);
                    return;
                }
                File externalFilesDir = getApplicationContext().getExternalFilesDir(null);
                // If external storage is unavailable, the export stops without a message.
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
                // The file name's date order follows the display language: yyyyMMddHHmm for
                // languageType 1, otherwise MMddyyyyHHmm.
                if (languageType == 1) {
                    name = device.getName() + "_" + DateUtils.formatNow("yyyyMMddHHmm");
                } else {
                    name = device.getName() + "_" + DateUtils.formatNow("MMddyyyyHHmm");
                }
                File file = new File(dir, name + ".xls");
                progressDialog2.show();
                ExportExcelUtil exportExcelUtil = new ExportExcelUtil(DeviceDataActivity.this.context, file, timeArray, dataArray, device.getProbes());
                // The result is posted 1 s later; the handler dismisses the progress dialog and
                // shows a toast, and on success it opens ExportActivity.
                if (exportExcelUtil.exportExcel()) {
                    handler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("current_device_item") && bundle.containsKey("code")) {
            device = (ApiDeviceVo) bundle.getSerializable("current_device_item");
            bundle.getString("code");

        } else {
            Log.e(tag, "extras not received!");
        }

        String today = languageType == 1 ? DateUtils.formatNow("yyyy-MM-dd") : DateUtils.formatNow("MM-dd-yyyy");
        tv_time.setText(today);

        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setMessage(getString(R.string.pd_logger_content_export));
        calendarDialog = new CalendarDialog(context);
        calendarDialog.setOnDaysSelectionListener(new DaysSelectionListener() {
            @Override
            public void onDaysSelected(List<CalendarDay> days) {
                // Selections longer than 31 days are refused, and the dialog stays open so the
                // user can pick again. An empty selection only closes the dialog.
                if (days.size() > 1) {
                    if (days.size() > 31) {
                        ToastUtil.showToastText(DeviceDataActivity.this.getString(R.string.toast_query_time_too_long));
                        return;
                    }
                    CalendarDay startDay = days.get(0);
                    CalendarDay endDay = days.get(days.size() - 1);
                    String start = null;
                    String end = null;
                    if (languageType == 1) {
                        start = DateUtils.formatDate(startDay.getCalendar().getTime(), "yyyy-MM-dd");
                        end = DateUtils.formatDate(endDay.getCalendar().getTime(), "yyyy-MM-dd");
                    } else {
                        start = DateUtils.formatDate(startDay.getCalendar().getTime(), "MM-dd-yyyy");
                        end = DateUtils.formatDate(endDay.getCalendar().getTime(), "MM-dd-yyyy");
                    }
                    // Setting the text fires afterTextChanged, which parses it and reloads. A
                    // range is written as "start ~ end", 23 characters, and a single day as 10
                    // characters.
                    tv_time.setText(start + " ~ " + end);
                } else if (days.size() == 1) {
                    CalendarDay day = days.get(0);
                    String selected = null;
                    if (languageType == 1) {
                        selected = DateUtils.formatDate(day.getCalendar().getTime(), "yyyy-MM-dd");
                    } else {
                        selected = DateUtils.formatDate(day.getCalendar().getTime(), "MM-dd-yyyy");
                    }
                    tv_time.setText(selected);
                }
                calendarDialog.dismiss();
            }
        });

        // 获取登录会话session
        if (PreferenceUtils.getBoolean(context, "preference_success_login", false)) {
            session = PreferenceUtils.getString(context, "preference_success_login_session", "");
        }

        bindListeners();
    }

    private void bindListeners() {
        // 默认情况下的月份和日期
        dateRange = tv_time.getText().toString();
        // Query bounds are always yyyy-MM-dd HH:mm:ss whatever the display format, covering the
        // whole day from 00:00:00 to 23:59:59.
        startDate = DateUtils.formatNow("yyyy-MM-dd") + " 00:00:00";
        endDate = DateUtils.formatNow("yyyy-MM-dd") + " 23:59:59";
        tv_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 以下代码展示日历控件时隐藏系统的导航栏和状态栏
                calendarDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                calendarDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Re-applies the hide flags whenever the bars reappear. KITKAT and later
                        // use immersive sticky; older versions use low profile.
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
                // Delayed so the dialog is already showing when message 103 runs.
                handler.sendMessageDelayed(message, 500);
            }
        });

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
                if (languageType == 1) {
                    // A single day has 10 characters, so it shows the day arrows and always resets
                    // the query bounds.
                    if (time.length() == 10) {
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        startDate = time + " 00:00:00";
                        endDate = time + " 23:59:59";
                        // 日期为今天时禁用下一天按钮
                        if (time.equals(DateUtils.formatNow("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        // Reloads only when the text differs from dateRange, so setting the same
                        // text again causes no request.
                        if (!dateRange.equals(time)) {
                            dateRange = time;
                            loadData();
                        }
                    } else if (time.contains(" ~ ")) {
                        // Ranges hide both arrows. The query bounds change only when the range
                        // text changes.
                        iv_back.setVisibility(View.INVISIBLE);
                        iv_next.setVisibility(View.INVISIBLE);
                        String start = time.split(" ~ ")[0];
                        String end = time.split(" ~ ")[1];
                        if (end.equals(DateUtils.formatNow("yyyy-MM-dd"))) {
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
                    if (time.length() == 10) {
                        iv_back.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(View.VISIBLE);
                        // Dates in MM-dd-yyyy are converted to yyyy-MM-dd before building the
                        // query bounds and comparing with today.
                        startDate = DateUtils.reformatToIsoDate(time) + " 00:00:00";
                        endDate = DateUtils.reformatToIsoDate(time) + " 23:59:59";
                        if (DateUtils.reformatToIsoDate(time).equals(DateUtils.formatNow("yyyy-MM-dd"))) {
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
                        if (DateUtils.reformatToIsoDate(end).equals(DateUtils.formatNow("yyyy-MM-dd"))) {
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setEnabled(true);
                        }
                        if (!dateRange.equals(time)) {
                            startDate = DateUtils.reformatToIsoDate(start) + " 00:00:00";
                            endDate = DateUtils.reformatToIsoDate(end) + " 23:59:59";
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
                // dateRange is set to the current text so the shift starts from what is shown. The
                // new text then differs from it and triggers one load.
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
        // Starts disabled because the initial date is today.
        iv_next.setEnabled(false);
    }

    /**
     * Returns the span just before dateRange. A day moves back 1 day, a 7-character month moves
     * back 1 month, and a range becomes the 7 days ending the day before its start; a start on day
     * 10 gives days 3 to 9. If parsing fails, dateRange is returned unchanged.
     */
    private String getPreviousDateRange(){
        String range = dateRange;
        Calendar instance = null;
        try {
            instance = Calendar.getInstance();
            if (languageType == 1) {
                if (dateRange.length() == 10) { // 年月日
                    instance.setTime(DateUtils.parseDate(dateRange, "yyyy-MM-dd"));
                    instance.add(Calendar.DATE, -1);
                    range = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime());
                } else if (dateRange.length() == 7) {
                    instance.setTime(DateUtils.parseDate(dateRange, "yyyy-MM"));
                    instance.add(Calendar.MONTH, -1);
                    range = new SimpleDateFormat("yyyy-MM").format(instance.getTime());
                } else {
                    String start = dateRange.split(" ~ ")[0];
                    instance.setTime(DateUtils.parseDate(start, "yyyy-MM-dd"));
                    instance.add(Calendar.DATE, -7);
                    range = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()); // 前一周START
                    instance.setTime(DateUtils.parseDate(start, "yyyy-MM-dd"));
                    instance.add(Calendar.DATE, -1);
                    range +=  (" ~ " + new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime())); // 前一周END
                }
            } else {
                if (dateRange.length() == 10) {
                    instance.setTime(DateUtils.parseDate(dateRange, "MM-dd-yyyy"));
                    instance.add(Calendar.DATE, -1);
                    range = new SimpleDateFormat("MM-dd-yyyy").format(instance.getTime());
                } else if (dateRange.length() == 7) {
                    instance.setTime(DateUtils.parseDate(dateRange, "MM-yyyy"));
                    instance.add(Calendar.MONTH, -1);
                    range = new SimpleDateFormat("MM-yyyy").format(instance.getTime());
                } else {
                    String start = dateRange.split(" ~ ")[0];
                    instance.setTime(DateUtils.parseDate(start, "MM-dd-yyyy"));
                    instance.add(Calendar.DATE, -7);
                    range = new SimpleDateFormat("MM-dd-yyyy").format(instance.getTime()); // 前一周START
                    instance.setTime(DateUtils.parseDate(start, "MM-dd-yyyy"));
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
     * Mirror of getPreviousDateRange. A range becomes the 7 days starting the day after its end;
     * an end on day 10 gives days 11 to 17. If parsing fails, dateRange is returned unchanged.
     */
    private String getNextDateRange() {
        String range = dateRange;
        Calendar instance = null;
        try {
            instance = Calendar.getInstance();
            if (languageType == 1) {
                if (dateRange.length() == 10) {
                    instance.setTime(DateUtils.parseDate(dateRange, "yyyy-MM-dd"));
                    instance.add(Calendar.DATE, 1);
                    range = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime());
                } else if(dateRange.length() == 7) {
                    instance.setTime(DateUtils.parseDate(dateRange, "yyyy-MM"));
                    instance.add(Calendar.MONTH, 1);
                    range = new SimpleDateFormat("yyyy-MM").format(instance.getTime());
                } else {
                    String end = dateRange.split(" ~ ")[1];
                    instance.setTime(DateUtils.parseDate(end, "yyyy-MM-dd"));
                    instance.add(Calendar.DATE, 1);
                    range = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()); // 下周START
                    instance.setTime(DateUtils.parseDate(end, "yyyy-MM-dd"));
                    instance.add(Calendar.DATE, 7);
                    range += (" ~ " + new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime())); // 下周END
                }
            } else {
                if (dateRange.length() == 10) {
                    instance.setTime(DateUtils.parseDate(dateRange, "MM-dd-yyyy"));
                    instance.add(Calendar.DATE, 1);
                    range = new SimpleDateFormat("MM-dd-yyyy").format(instance.getTime());
                } else if (dateRange.length() == 7) {
                    instance.setTime(DateUtils.parseDate(dateRange, "MM-yyyy"));
                    instance.add(Calendar.MONTH, 1);
                    range = new SimpleDateFormat("MM-yyyy").format(instance.getTime());
                } else {
                    String end = dateRange.split(" ~ ")[1];
                    instance.setTime(DateUtils.parseDate(end, "MM-dd-yyyy"));
                    instance.add(Calendar.DATE, 1);
                    range = new SimpleDateFormat("MM-dd-yyyy").format(instance.getTime()); // 下周START
                    instance.setTime(DateUtils.parseDate(end, "MM-dd-yyyy"));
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
        // params and headers are shared fields, so they are cleared to drop values left by earlier
        // requests.
        params.clear();
        params.put("deviceId", String.valueOf(device.getId()));
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        headers.clear();
        headers.put("JSESSIONID", session);
        APIAction.getDeviceChartData(this, httpHelper, params, headers,new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
                showProgressDialog();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(tag, "onFailure called!");
                dismissProgressDialog();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.i(tag, "onError called!");
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "onSuccess,result->" + result);
                dismissProgressDialog();
                // The reply is parsed twice: first generically to read the success flag, then as
                // the chart model.
                BaseResponseModel response1 = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (response1.isSuccess()) {
                    DeviceDataChartModel model = JsonUtils.fromJson(result, DeviceDataChartModel.class);
                    Log.i(tag, "onSuccess,total->" + model.getTotal());
                    // The lists are refilled in place because export and the chart adapter both
                    // read these same lists.
                    timeArray.clear();
                    timeArray.addAll(model.getTimeArray());
                    dataArray.clear();
                    dataArray.addAll(model.getDataArray());
                } else {
                    if (response1.getResult() instanceof String) {
                        String error = (String) response1.getResult();
                        // 服务器抛出异常错误
                        if ("error".equals(error)) {
                            ToastUtil.showToast(R.string.toast_server_error);
                            return;
                        } else if ("login".equals(error)) {
                            // 未登录或登录失效时需要重新登录
                            gotoLoginActivity();
                        }
                    }
                }
                refreshChart();
            }
        });
    }

    protected void refreshChart() {
        Log.i(tag, " finishRequestDatas called! ");
        // Chart type 0 is used for a single day (10 characters); any range or month uses type 1.
        int type = dateRange.length() == 10 ? 0 : 1;
        // A new adapter is built on each refresh, over the current lists and the device's probes.
        chartAdapter = new LineChartItemAdapter(context, device.getProbes(), timeArray, dataArray, type);
        lv_chart.setAdapter(chartAdapter);
    }
}
