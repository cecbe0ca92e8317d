/*
 * Shows one device's readings as line charts over a chosen day, month or seven-day range, and
 * exports the loaded readings to an .xls file. The text of tv_time is the single record of the
 * range. The day, month and week tabs, the back and next arrows and the pickers all change that
 * text, and a TextWatcher turns it into startDate and endDate and calls loadDeviceData when it
 * differs from lastTimeText. A successful response replaces deviceDatas and probes,
 * fillChartArrays flattens them into timeArray and dataArray, and updateChart builds a new adapter
 * over those arrays. Export reads the same arrays, and a Handler reports the result on the main
 * thread.
 */
package com.priteren.environment.main.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.HttpCallback;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import android.support.v4.content.ContextCompat;
import unnamed.ToastUtil;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.en.main.activity.ExportActivity;
import com.priteren.environment.en.main.adapter.LineChartItemAdapter;
import com.priteren.environment.en.model.DeviceDataListModel;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiDeviceDataVo;
import com.priteren.environment.en.model.vo.ApiDeviceVo;
import com.priteren.environment.en.model.vo.ApiProbeVo;
import com.priteren.environment.en.model.vo.ApiUserVo;
import com.priteren.environment.en.util.DateUtils;
import com.priteren.environment.en.util.ExportExcelUtil;
import com.priteren.environment.en.util.IntentUtil;
import com.priteren.environment.en.util.PickerUtils;
import unnamed.HttpRequest;
import unnamed.HttpResponse;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Desc:用于查看设备数据
 */
public class DeviceDataActivityNew extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ll_data)
    LinearLayout ll_data;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_next)
    ImageView iv_next;
    @BindView(R.id.tv_day)
    TextView tv_day;
    @BindView(R.id.tv_month)
    TextView tv_month;
    @BindView(R.id.tv_week)
    TextView tv_week;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_time) TextView tv_time;
    @BindView(R.id.lv_chart) ListView lv_chart;
    @BindView(R.id.ll_time_select)
    LinearLayout ll_time_select;

    /**
     * Shown while exporting; the handler dismisses it when the delayed result message arrives.
     */
    private ProgressDialog exportDialog;

    /*** 导出的消息码define */
    private static final int EXPORT_COMPLETED = 100;
    /**
     * Message codes read by handler; each is posted 1000 ms after createExcel returns.
     */
    private static final int EXPORT_FAILURE = 101;

    /*** 设备实体对象 */
    private ApiDeviceVo device;
    /**
     * Rows of the last successful response; export is offered only when this list is non-empty.
     */
    private List<ApiDeviceDataVo> deviceDatas;
    /**
     * Probe descriptions of the last successful response; its size sets how many lists dataArray
     * holds and how many slots of each row are read.
     */
    private List<ApiProbeVo> probes;
    /**
     * The rows as the chart and the exporter take them: one time per row, and per probe (in the
     * order of probes) its readings, probe k read from each row's slot k + 1.
     */
    private List<String> timeArray = new ArrayList<>();
    private List<List<String>> dataArray = new ArrayList<>();
    private ApiUserVo currentUser;
    private LineChartItemAdapter chartAdapter;

    /*** 页面传递过来的编码,用于选择背景图 */
    private String deviceCode;
    /**
     * Range bounds sent as request parameters, as yyyy-MM-dd HH:mm:ss strings except where
     * DateUtils.monthEndDate supplies the month end.
     */
    private String startDate;
    private String endDate;
    /**
     * Text of tv_time just before its latest change; the watcher reloads only when the new text
     * differs from it, and previousDate and nextDate step from it.
     */
    private String lastTimeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_data_new);
        ButterKnife.bind(this);
        // Views are bound first because initDataAndViews writes to them.
        initDataAndViews();
    }

    @Override
    public void initDataAndViews() {
        String titleText = getString(R.string.title_device_data);
        setToolBarAndTitle(mToolbar, titleText, true, mTvTitle);
        Bundle bundle = getIntent().getExtras();
        // Both extras are needed; otherwise device and deviceCode stay null and only an error is
        // logged.
        if (bundle != null && bundle.containsKey("current_device_item") && bundle.containsKey("code")) {
            device = (ApiDeviceVo) bundle.getSerializable("current_device_item");
            deviceCode = bundle.getString("code");
        } else {
            Log.e(TAG, "extras not received!");
        }

        //获取当前日期
        String dateStr = DateUtils.getTodayDate("yyyy-MM-dd");
        // The TextWatcher is added later in setupListeners, so this first text triggers no load;
        // onResume makes the first request.
        tv_time.setText(dateStr);
        exportDialog = new ProgressDialog(this);
        exportDialog.setMessage(getString(R.string.pd_logger_content_export));

        deviceDatas = new ArrayList<>();
        probes = new ArrayList<>();
        // The saved user and session are read only after a recorded successful login; otherwise
        // mJSession is left as it was.
        if (PreferenceUtil.getBoolean(mInstance, "preference_success_login", false)) {
            String jsonStr = PreferenceUtil.getString(mInstance, "preference_last_login_user", "");
            //读取用户信息
            if (!TextUtils.isEmpty(jsonStr)) {
                currentUser = JsonUtil.fromJson(jsonStr, ApiUserVo.class);
            }
            //读取session
            mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        }
        //设置大的背景图
        if (!TextUtils.isEmpty(deviceCode)) {
            // The code selects the background image; the ranges are tested in order, so the first
            // matching branch wins.
            int status = Integer.parseInt(deviceCode);
            if (status == 100) {
                // Day covers hours 8 through 18: for "07:45" the first two characters give 7,
                // which fails hour > 7, so the night image is used.
                int hour = Integer.parseInt(DateUtils.getTodayDate("HH:mm").substring(0, 2));
                if (hour < 19 && hour > 7) {
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_sunny_day_data);
                } else {
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_sunny_night_data);
                }
            } else if (status >= 101 && status <= 103) {
                int hour = Integer.parseInt(DateUtils.getTodayDate("HH:mm").substring(0, 2));
                if (hour < 19 && hour > 7) {
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_cloudy_day_data);
                } else {
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_cloudy_night_data);
                }
            } else if (status == 104) {
                ll_data.setBackgroundResource(R.mipmap.ic_weather_overcast_data);
            } else if (status >= 200 && status <= 213) {
                ll_data.setBackgroundResource(R.mipmap.ic_weather_na_data);
            } else if (status >= 302 && status <= 304) {
                // Tested before the wider 300–399 branch, so 302–304 get the thunderstorm image
                // rather than rain.
                ll_data.setBackgroundResource(R.mipmap.ic_weather_thunder_storm_data);
            } else if (status >= 300 && status <= 399) {
                int hour = Integer.parseInt(DateUtils.getTodayDate("HH:mm").substring(0, 2));
                if (hour < 19 && hour > 7) {
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_rain_day_data);
                } else {
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_rain_night_data);
                }
            } else if (status >= 400 && status <= 499) {
                int hour = Integer.parseInt(DateUtils.getTodayDate("HH:mm").substring(0, 2));
                if (hour < 19 && hour > 7) {
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_snow_day_data);
                } else {
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_snow_night_data);
                }
            } else if (status == 500 || status == 501 || status == 509 || status == 510 || status == 514 || status == 515) {
                ll_data.setBackgroundResource(R.mipmap.ic_weather_fog_data);
            } else if (status == 502 || status >= 511 && status <= 513) {
                // Since && binds tighter than ||, this branch matches 502 or 511 to 513.
                ll_data.setBackgroundResource(R.mipmap.ic_weather_haze_data);
            } else if (status >= 503 && status <= 508) {
                ll_data.setBackgroundResource(R.mipmap.ic_weather_sand_storm_data);
            } else {
                // Codes outside every range above, such as 105–199 or 214–299, get the
                // not-available image.
                ll_data.setBackgroundResource(R.mipmap.ic_weather_na_data);
            }
        } else {
            // An empty or absent code gets the same not-available image.
            ll_data.setBackgroundResource(R.mipmap.ic_weather_na_data);
        }
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the activity returns to the foreground, using whatever range startDate
        // and endDate hold.
        loadDeviceData();
    }

    /**
     * Starts in day mode with today's full-day range, then wires the tabs, arrows and the tv_time
     * watcher; each path that changes the range saves the old text in lastTimeText and then sets
     * new text on tv_time.
     */
    private void setupListeners() {

        tv_day.setSelected(true);
        tv_day.setTextColor(ContextCompat.getColor(mInstance, R.color.colorTheme));
        lastTimeText = tv_time.getText().toString();
        startDate = DateUtils.getTodayDate("yyyy-MM-dd") + " 00:00:00";
        endDate = DateUtils.getTodayDate("yyyy-MM-dd") + " 23:59:59";
        // Switching to day shows today's date; the watcher then sets the range and reloads only if
        // the text changed.
        tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_day.setSelected(true);
                tv_day.setTextColor(ContextCompat.getColor(mInstance, R.color.colorTheme));
                tv_month.setSelected(false);
                tv_month.setTextColor(ContextCompat.getColor(mInstance, R.color.white));
                tv_week.setSelected(false);
                tv_week.setTextColor(ContextCompat.getColor(mInstance, R.color.white));
                //获取当前日期
                String dateStr = DateUtils.getTodayDate("yyyy-MM-dd");
                lastTimeText = tv_time.getText().toString();
                tv_time.setText(dateStr);
                startDate = DateUtils.getTodayDate("yyyy-MM-dd") + " 00:00:00";
                endDate = DateUtils.getTodayDate("yyyy-MM-dd") + " 23:59:59";
            }
        });
        // The month tab shows the current month, and its range runs from the first of the month to
        // the end of today.
        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_month.setSelected(true);
                tv_month.setTextColor(ContextCompat.getColor(mInstance, R.color.colorTheme));
                tv_day.setSelected(false);
                tv_day.setTextColor(ContextCompat.getColor(mInstance, R.color.white));
                tv_week.setSelected(false);
                tv_week.setTextColor(ContextCompat.getColor(mInstance, R.color.white));
                //获取当前日期
                String dateStr = DateUtils.getTodayDate("yyyy-MM");
                lastTimeText = tv_time.getText().toString();
                tv_time.setText(dateStr);
                startDate = DateUtils.getTodayDate("yyyy-MM") + "-01 00:00:00";
                endDate = DateUtils.getTodayDate("yyyy-MM-dd") + " 23:59:59";
            }
        });
        // The week tab's range is the seven days ending today, from today minus 6 through today.
        tv_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_week.setSelected(true);
                tv_week.setTextColor(ContextCompat.getColor(mInstance, R.color.colorTheme));
                tv_day.setSelected(false);
                tv_day.setTextColor(ContextCompat.getColor(mInstance, R.color.white));
                tv_month.setSelected(false);
                tv_month.setTextColor(ContextCompat.getColor(mInstance, R.color.white));

                endDate = DateUtils.getTodayDate("yyyy-MM-dd");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                // Calendar.add handles month and year boundaries, so six days back from the first
                // of a month lands in the previous month.
                c.add(Calendar.DATE, -6);
                startDate = sdf.format(c.getTime());
                String timeStr = startDate + " ~ " + endDate;
                // Time parts are added only after the label text is built, so the label shows
                // dates alone.
                endDate += " 23:59:59";
                startDate += " 00:00:00";
                lastTimeText = tv_time.getText().toString();
                tv_time.setText(timeStr);
            }
        });
        // Only day and month modes open a picker; in week mode a tap only saves lastTimeText.
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the picker opens so the watcher can compare the picked text with
                // the current one.
                lastTimeText = tv_time.getText().toString();
                if (tv_day.isSelected()) {
                    PickerUtils.showDatePicker(DeviceDataActivityNew.this, tv_time);
                } else if (tv_month.isSelected()) {
                    PickerUtils.showYearMonthPicker(DeviceDataActivityNew.this, tv_time);
                }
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
                // The key's form depends on the selected tab: yyyy-MM-dd for day, yyyy-MM for
                // month, and "start ~ end" for week.
                String key = tv_time.getText().toString();
                if (tv_day.isSelected()) {
                    startDate = key + " 00:00:00";
                    endDate = key + " 23:59:59";
                    // Stepping past today is blocked: the next arrow is disabled when the shown
                    // day is today and enabled otherwise.
                    if (key.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                        iv_next.setImageResource(R.mipmap.ic_time_next_black);
                        iv_next.setEnabled(false);
                    } else {
                        iv_next.setImageResource(R.mipmap.ic_time_next_gray);
                        iv_next.setEnabled(true);
                    }
                    // Text set back to its old value, as when previousDate or nextDate cannot
                    // parse and return lastTimeText, does not reload.
                    if (!lastTimeText.equals(key)) {
                        loadDeviceData();
                    }
                } else if (tv_month.isSelected()) {
                    startDate = key + "-01 00:00:00";
                    // The month range runs from the first day to whatever DateUtils.monthEndDate
                    // returns for the key.
                    endDate = DateUtils.monthEndDate(key);
                    if (key.equals(DateUtils.getTodayDate("yyyy-MM"))) {
                        iv_next.setImageResource(R.mipmap.ic_time_next_black);
                        iv_next.setEnabled(false);
                    } else {
                        iv_next.setImageResource(R.mipmap.ic_time_next_gray);
                        iv_next.setEnabled(true);
                    }
                    if (!lastTimeText.equals(key)) {
                        loadDeviceData();
                    }
                } else if (tv_week.isSelected()) {
                    String startTimeStr = key.split(" ~ ")[0];
                    String endTimeStr = key.split(" ~ ")[1];
                    // In week mode only the range's end date is compared with today.
                    if (endTimeStr.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                        iv_next.setImageResource(R.mipmap.ic_time_next_black);
                        iv_next.setEnabled(false);
                    } else {
                        iv_next.setImageResource(R.mipmap.ic_time_next_gray);
                        iv_next.setEnabled(true);
                    }
                    // Week bounds are reassigned only when the text changed, since the week tab
                    // sets them itself before changing the text.
                    if (!lastTimeText.equals(key)) {
                        startDate = startTimeStr + " 00:00:00";
                        endDate = endTimeStr + " 23:59:59";
                        loadDeviceData();
                    }
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastTimeText = tv_time.getText().toString();
                // previousDate steps from lastTimeText, which the line above has just set to the
                // current text.
                String nextText = previousDate();
                tv_time.setText(nextText);
            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastTimeText = tv_time.getText().toString();
                String nextText = nextDate();
                tv_time.setText(nextText);
            }
        });
        // Today is shown first, so the next arrow starts disabled.
        iv_next.setImageResource(R.mipmap.ic_time_next_black);
        iv_next.setEnabled(false);
    }

    /**
     * Returns the text one period before lastTimeText in the selected mode, or lastTimeText
     * unchanged if parsing fails.
     */
    private String previousDate() {
        String result = lastTimeText;
        Calendar c = Calendar.getInstance();
        try {
            if (tv_day.isSelected()) {
                c.setTime(DateUtils.stringToDate(lastTimeText, "yyyy-MM-dd"));
                c.add(Calendar.DATE, -1);
                result = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            } else if (tv_month.isSelected()) {
                c.setTime(DateUtils.stringToDate(lastTimeText, "yyyy-MM"));
                c.add(Calendar.MONTH, -1);
                result = new SimpleDateFormat("yyyy-MM").format(c.getTime());
            } else if (tv_week.isSelected()) {
                // A week moves back from its start: from start D the result runs D-7 to D-1, so
                // the new range ends the day before the old one began.
                String startTimeStr = lastTimeText.split(" ~ ")[0];
                c.setTime(DateUtils.stringToDate(startTimeStr, "yyyy-MM-dd"));
                c.add(Calendar.DATE, -7);
                String weekStart = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                c.setTime(DateUtils.stringToDate(startTimeStr, "yyyy-MM-dd"));
                c.add(Calendar.DATE, -1);
                String weekEnd = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                result = weekStart + " ~ " + weekEnd;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Mirror of previousDate: returns the text one period after lastTimeText, or lastTimeText
     * unchanged if parsing fails.
     */
    private String nextDate() {
        String result = lastTimeText;
        Calendar c = Calendar.getInstance();
        try {
            //tv_day 点击上一天 下一天
            if (tv_day.isSelected()) {
                c.setTime(DateUtils.stringToDate(lastTimeText, "yyyy-MM-dd"));
                c.add(Calendar.DATE, 1);
                result = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            } else if (tv_month.isSelected()) {
                c.setTime(DateUtils.stringToDate(lastTimeText, "yyyy-MM"));
                c.add(Calendar.MONTH, 1);
                result = new SimpleDateFormat("yyyy-MM").format(c.getTime());
            } else if (tv_week.isSelected()) {
                // From the old end E, the new week runs E+1 to E+7.
                String endTimeStr = lastTimeText.split(" ~ ")[1];
                c.setTime(DateUtils.stringToDate(endTimeStr, "yyyy-MM-dd"));
                c.add(Calendar.DATE, 1);
                String weekStart = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                c.setTime(DateUtils.stringToDate(endTimeStr, "yyyy-MM-dd"));
                c.add(Calendar.DATE, 7);
                String weekEnd = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                result = weekStart + " ~ " + weekEnd;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 查询设备数据
     * 返回后刷新图表
     */
    private void loadDeviceData() {
        // paramsMap and headersMap are shared fields, cleared so that values from an earlier request do
        // not carry over.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        // Requests page 1 with a page size of 4500, so only that first page is fetched for the
        // range.
        paramsMap.put("page", "1");
        paramsMap.put("rows", "4500");
        paramsMap.put("startDate", startDate);
        paramsMap.put("endDate", endDate);
        headersMap.clear();
        // The stored session goes as the JSESSIONID header; it is empty if no successful login was
        // saved.
        headersMap.put("JSESSIONID", mJSession);

        APIActionOld.getDeviceDataList(this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i(TAG, "onRequestBefore called!");
                // The loading dialog shown here is hidden again in onFailure, onError and
                // onSuccess.
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                Log.i(TAG, "onFailure called!");
                // On failure or error the arrays and chart keep the data of the previous range.
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String t) {
                Log.i(TAG, "onSuccess,result->" + t);
                hideLoadingDialog();
                BaseResponseModel baseResult = JsonUtil.fromJson(t, BaseResponseModel.class);
                if (!baseResult.isSuccess()) {
                    if (baseResult.getResult() instanceof String) {
                        String result = (String) baseResult.getResult();
                        // A server "error" returns before updateChart, so the chart is left
                        // untouched.
                        if ("error".equals(result)) {
                            ToastUtil.showToast(R.string.toast_server_error);
                            return;
                        } else if ("login".equals(result)) {
                            // After relogin the code falls through to updateChart, which redraws
                            // the arrays already held.
                            relogin();
                        }
                    }
                } else {
                    DeviceDataListModel deviceDataListModel = JsonUtil.fromJson(t, DeviceDataListModel.class);
                    // A null model leaves the old rows, probes and arrays in place, and
                    // updateChart redraws them.
                    if (deviceDataListModel != null) {
                        List<ApiDeviceDataVo> tempDeviceDatas = deviceDataListModel.getRows();
                        deviceDatas = tempDeviceDatas;
                        probes = deviceDataListModel.getProbes();
                        // Must run before updateChart, which reads the arrays.
                        fillChartArrays();
                    }
                }
                updateChart();
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                Log.i(TAG, "onError called!");
                hideLoadingDialog();
            }
        });
    }

    /**
     * Rebuilds the chart arrays from deviceDatas and probes: with 2 probes and 3 rows, timeArray
     * gets 3 times and dataArray 2 lists of 3 values, probe 0 taking each row's probe1 and probe 1
     * taking probe2.
     */
    private void fillChartArrays() {
        // The same list objects are reused across loads, so without clearing, a new range would be
        // appended to the old one.
        timeArray.clear();
        dataArray.clear();
        for (int i = 0; i < probes.size(); i++) {
            // One list per probe is made before the rows are read, so each row can add a value to
            // every list.
            dataArray.add(new ArrayList<String>());
        }
        for (ApiDeviceDataVo row : deviceDatas) {
            timeArray.add(DateUtils.formatDate(row.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
            // Only the first probes.size() slots are read; later slots are ignored.
            String[] slots = {row.getProbe1(), row.getProbe2(), row.getProbe3(), row.getProbe4(),
                    row.getProbe5(), row.getProbe6(), row.getProbe7(), row.getProbe8()};
            for (int i = 0; i < probes.size(); i++) {
                dataArray.get(i).add(slots[i]);
            }
        }
    }

    /**
     * 加载数据后绘制图表
     */
    protected void updateChart() {
        Log.i(TAG, " finishRequestDatas called! ");
        // Day mode uses chart type 0; month and week both use 1.
        int chartType = tv_day.isSelected() ? 0 : 1;
        // A new adapter is built on each call, over the same timeArray and dataArray objects that
        // fillChartArrays refills.
        chartAdapter = new LineChartItemAdapter(mInstance, probes.toArray(new ApiProbeVo[0]), timeArray, dataArray, chartType);
        this.lv_chart.setAdapter(chartAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.export, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_export:
                // Export writes timeArray and dataArray, not deviceDatas; this check only decides
                // whether there is anything to export.
                if (deviceDatas != null && deviceDatas.size() > 0) {
                    //默认生成到应用包名下的files目录,如果SD卡问题导致为空
                    File appDir = this.getApplicationContext().getExternalFilesDir(null);
                    if (appDir != null) {
                        //接着于包名下再下一层目录,创建以Export命令的文件夹
                        String logExportDir = appDir.getPath() + "/Export";
                        Log.i("GraphFragment", "generate file dir :" + logExportDir);
                        File demo = new File(logExportDir);
                        if (!demo.exists()) {
                            // mkdirs also creates any missing parent folders.
                            demo.mkdirs();
                        }
                        //创建Excel文件
                        String fileName = device.getName() + "_" + DateUtils.getTodayDate("yyyyMMddHHmm");
                        // Slashes in the device name are removed so the name cannot add directory
                        // levels to the path.
                        fileName = fileName.replaceAll("/", "");
                        File saveFile = new File(demo, fileName + ".xls");
                        exportDialog.show();
                        // createExcel runs on the calling thread; only the result message is
                        // delayed, by 1000 ms, before the handler dismisses the dialog.
                        if (new ExportExcelUtil(this, saveFile, timeArray, dataArray, probes.toArray(new ApiProbeVo[0])).createExcel()) {
                            handler.sendEmptyMessageDelayed(EXPORT_COMPLETED, 1000);
                        } else {
                            handler.sendEmptyMessageDelayed(EXPORT_FAILURE, 1000);
                        }
                    }
                } else {
                    ToastUtil.showToast(R.string.export_data_empty);
                }
                break;
            default:
                break;
        }
        // Every item, export included, is also passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created with no looper argument on the thread that builds the activity, so its messages are
     * handled on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success the dialog closes, a toast confirms and ExportActivity is started.
                case EXPORT_COMPLETED:
                    if (exportDialog != null && exportDialog.isShowing()) {
                        exportDialog.dismiss();
                    }
                    Toast.makeText(DeviceDataActivityNew.this, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    IntentUtil.startActivity(DeviceDataActivityNew.this, ExportActivity.class);
                    break;
                // On failure the dialog closes and a toast reports it; no screen is opened.
                case EXPORT_FAILURE:
                    if (exportDialog != null && exportDialog.isShowing()) {
                        exportDialog.dismiss();
                    }
                    Toast.makeText(DeviceDataActivityNew.this, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
