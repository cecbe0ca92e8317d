/*
 * Shows a device's probe readings as line charts for one day, one week or one month, lets the user
 * step between periods or pick one, and exports the loaded readings to an .xls file. The text of
 * tv_time holds the selected period. The day, week and month tabs and the back and next arrows
 * only write that text. The TextWatcher turns each change into startDate and endDate, updates the
 * next arrow, and calls fetchDeviceData when the text differs from currentTime. fetchDeviceData
 * fills timeArray and dataRows from the server, refreshChart rebuilds the list adapter from them,
 * and the export menu writes the same two lists. Display text follows mCurLang (yyyy-MM-dd when it
 * is 1, MM-dd-yyyy otherwise), while the query range is always yyyy-MM-dd with a time of day, and
 * the first fetch comes from onResume after onCreate has bound the views.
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
import com.priteren.environment.en.model.DeviceDataChartModel;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiDeviceVo;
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
 * Expects intent extras holding an ApiDeviceVo under current_device_item and a weather code under
 * code. device is read by fetchDeviceData, refreshChart and the export, so it has to be set before
 * onResume runs.
 */
public class DeviceDataActivityOld extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ll_time_select)
    LinearLayout  ll_time_select;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.iv_next)
    ImageView iv_next;
    @BindView(R.id.tv_day)
    TextView tv_day;
    @BindView(R.id.tv_month)
    TextView tv_month;
    @BindView(R.id.tv_week)
    TextView tv_week;

    @BindView(R.id.ll_data)
    LinearLayout  ll_data;
    @BindView(R.id.lv_chart)
    ListView lv_chart;

    /**
     * Period text that new tv_time text is compared against. The watcher fetches only when the two
     * differ, then stores the new text here. It uses the same format as tv_time, so in week mode
     * it has the form start ~ end.
     */
    private String currentTime;
    /**
     * Query start sent to the server, always yyyy-MM-dd HH:mm:ss whatever the display language,
     * for example a day's date followed by 00:00:00.
     */
    private String startDate;
    /**
     * Query end paired with startDate. Day and week ranges end at 23:59:59, while the watcher
     * takes month ends from DateUtils.monthEndDate.
     */
    private String endDate;

    private LineChartItemAdapter chartAdapter;

    /**
     * Time labels of the loaded readings. A successful fetch replaces them all and a failed one
     * clears them, and whether the list is empty decides if export is allowed.
     */
    private List<String> timeArray = new ArrayList<>();
    /**
     * Value rows handed together with timeArray to the chart adapter and to the Excel export.
     */
    private List<List<String>> dataRows = new ArrayList<>();

    /**
     * Weather code from the intent extras. When it is not empty it must be numeric text, because
     * updateWeatherBackground parses it as an int.
     */
    private String weatherCode;
    private ApiDeviceVo device;

    /**
     * Created in initDataAndViews, shown when an export starts and dismissed only by
     * exportHandler.
     */
    private ProgressDialog exportDialog;


    /**
     * Returns the period just before currentTime, in the format of the active tab and language, or
     * currentTime unchanged if parsing fails. Day steps one day back. Month steps one month back,
     * and Calendar carries into the year, so month 01 becomes month 12 of the year before. Week
     * reads only the first date of start ~ end and builds a range from seven days before it to one
     * day before it, so a range starting on day D becomes D-7 ~ D-1.
     */
    private String previousPeriod(){
        String previousPeriod = currentTime;
        Calendar mCalendar = Calendar.getInstance();
        try {
            // mCurLang 1 uses year-first patterns and any other value uses the month-first
            // patterns of the else branch. Each pattern must match the text that the tab handlers
            // write to tv_time, or parsing fails.
            if (mCurLang==1) {
                if (tv_day.isSelected()) {
                    mCalendar.setTime(DateUtils.stringToDate(currentTime, "yyyy-MM-dd"));
                    mCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    previousPeriod = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
                } else if (tv_month.isSelected()) {
                    mCalendar.setTime(DateUtils.stringToDate(currentTime, "yyyy-MM"));
                    mCalendar.add(Calendar.MONTH, -1);
                    previousPeriod = new SimpleDateFormat("yyyy-MM").format(mCalendar.getTime());
                } else if (tv_week.isSelected()) {
                    String[] split = currentTime.split(" ~ ");
                    String firstDayOfLast = split[0];
                    mCalendar.setTime(DateUtils.stringToDate(firstDayOfLast, "yyyy-MM-dd"));
                    mCalendar.add(Calendar.DAY_OF_MONTH, -7);
                    String sunday = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());

                    mCalendar.setTime(DateUtils.stringToDate(firstDayOfLast, "yyyy-MM-dd"));
                    mCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    String monday = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());

                    previousPeriod = sunday + " ~ " + monday;
                }
            } else {
                if (tv_day.isSelected()) {
                    mCalendar.setTime(DateUtils.stringToDate(currentTime, "MM-dd-yyyy"));
                    mCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    previousPeriod = new SimpleDateFormat("MM-dd-yyyy").format(mCalendar.getTime());
                } else if (tv_month.isSelected()) {
                    mCalendar.setTime(DateUtils.stringToDate(currentTime, "MM-yyyy"));
                    mCalendar.add(Calendar.MONTH, -1);
                    previousPeriod = new SimpleDateFormat("MM-yyyy").format(mCalendar.getTime());
                } else if (tv_week.isSelected()) {
                    String[] split = currentTime.split(" ~ ");
                    String firstDayOfLast = split[0];
                    mCalendar.setTime(DateUtils.stringToDate(firstDayOfLast, "MM-dd-yyyy"));
                    mCalendar.add(Calendar.DAY_OF_MONTH, -7);
                    String sunday = new SimpleDateFormat("MM-dd-yyyy").format(mCalendar.getTime());

                    mCalendar.setTime(DateUtils.stringToDate(firstDayOfLast, "MM-dd-yyyy"));
                    mCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    String monday = new SimpleDateFormat("MM-dd-yyyy").format(mCalendar.getTime());

                    previousPeriod = sunday + " ~ " + monday;
                }
            }
        } catch (ParseException e) {
            // On a parse failure the unchanged currentTime is returned, so the caller writes the
            // same text back and the watcher starts no fetch.
            e.printStackTrace();
        }
        return previousPeriod;
    }

    /**
     * Mirror of previousPeriod: one day or one month forward. In week mode it builds a range from
     * one day after the end date to seven days after it, so a range ending on day E becomes E+1 ~
     * E+7. It is reached only through iv_next, which the watcher disables when the period ends on
     * today or is the current month.
     */
    private String nextPeriod(){
        String nextPeriod = currentTime;
        Calendar mCalendar = Calendar.getInstance();
        try {
            if (mCurLang==1) {
                if (tv_day.isSelected()) {
                    mCalendar.setTime(DateUtils.stringToDate(currentTime, "yyyy-MM-dd"));
                    mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    nextPeriod = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
                } else if (tv_month.isSelected()) {
                    mCalendar.setTime(DateUtils.stringToDate(currentTime, "yyyy-MM"));
                    mCalendar.add(Calendar.MONTH, 1);
                    nextPeriod = new SimpleDateFormat("yyyy-MM").format(mCalendar.getTime());
                } else if (tv_week.isSelected()) {
                    String[] split = currentTime.split(" ~ ");
                    String lastDayOfLast = split[1];
                    mCalendar.setTime(DateUtils.stringToDate(lastDayOfLast, "yyyy-MM-dd"));
                    mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    String monday = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());

                    mCalendar.setTime(DateUtils.stringToDate(lastDayOfLast, "yyyy-MM-dd"));
                    mCalendar.add(Calendar.DAY_OF_MONTH, 7);
                    String sunday = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());

                    nextPeriod = monday + " ~ " + sunday;
                }
            } else {
                if (tv_day.isSelected()) {
                    mCalendar.setTime(DateUtils.stringToDate(currentTime, "MM-dd-yyyy"));
                    mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    nextPeriod = new SimpleDateFormat("MM-dd-yyyy").format(mCalendar.getTime());
                } else if (tv_month.isSelected()) {
                    mCalendar.setTime(DateUtils.stringToDate(currentTime, "MM-yyyy"));
                    mCalendar.add(Calendar.MONTH, 1);
                    nextPeriod = new SimpleDateFormat("MM-yyyy").format(mCalendar.getTime());
                } else if (tv_week.isSelected()) {
                    String[] split = currentTime.split(" ~ ");
                    String lastDayOfLast = split[1];
                    mCalendar.setTime(DateUtils.stringToDate(lastDayOfLast, "MM-dd-yyyy"));
                    mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    String monday = new SimpleDateFormat("MM-dd-yyyy").format(mCalendar.getTime());

                    mCalendar.setTime(DateUtils.stringToDate(lastDayOfLast, "MM-dd-yyyy"));
                    mCalendar.add(Calendar.DAY_OF_MONTH, 7);
                    String sunday = new SimpleDateFormat("MM-dd-yyyy").format(mCalendar.getTime());

                    nextPeriod = monday + " ~ " + sunday;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextPeriod;
    }

    /**
     * Receives the export outcome on the Looper of the thread that constructed the activity,
     * normally the main thread, so it may dismiss the dialog and show toasts. what 100 is posted
     * after createExcel succeeds and 101 after it fails. Both dismiss the progress dialog if it is
     * still showing, and only 100 opens ExportActivity.
     */
    private Handler exportHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    if (null!=exportDialog&&exportDialog.isShowing()){
                        exportDialog.dismiss();
                    }
                    Toast.makeText(DeviceDataActivityOld.this, R.string.toast_logger_export_ok,
                            Toast.LENGTH_SHORT).show();
                    IntentUtil.startActivity(DeviceDataActivityOld.this, ExportActivity.class);
                    break;
                case 101:
                    if (null!=exportDialog&&exportDialog.isShowing()){
                        exportDialog.dismiss();
                    }
                    Toast.makeText(DeviceDataActivityOld.this, R.string.toast_logger_export_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * params and headers are shared fields, so they are cleared first to drop values from earlier
     * requests. The session string read into mJSession in initDataAndViews is sent as JSESSIONID.
     */
    private void fetchDeviceData(){
        //query sensor chart Data
        paramsMap.clear();
        // device must be non-null here, and it is only set when the intent carried both extras.
        // The range sent is whatever startDate and endDate hold at call time, which is why every
        // period change assigns them before this is called.
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", startDate);
        paramsMap.put("endDate", endDate);
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);
        // onRequestBefore shows the loading dialog and each other callback hides it. Failure and
        // error clear both lists before redrawing, so the chart and a later export see no data
        // rather than the previous period's readings.
        APIActionOld.dataActionList(this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                Log.i(TAG, "onFailure called!");
                hideLoadingDialog();
                ToastUtil.showToast(R.string.toast_server_error);
                timeArray.clear();
                dataRows.clear();
                refreshChart();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                Log.i(TAG, "onSuccess,result->"+result);

                hideLoadingDialog();

                // The body is read first as a generic response to check its status, and only on
                // success is it parsed again as DeviceDataChartModel.
                BaseResponseModel resultModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                // An error result returns without redrawing and leaves the previous chart. A login
                // result calls relogin and then falls through to refreshChart with the old lists,
                // as does any other failure value.
                if (!resultModel.isSuccess()) {
                    if (resultModel.getResult() instanceof String) {
                        String paramsErrorType = (String) resultModel.getResult();
                        if ("error".equals(paramsErrorType)) {
                            ToastUtil.showToast(R.string.toast_server_error);
                            return;
                        } else if ("login".equals(paramsErrorType)) {
                            relogin();
                        }
                    }
                } else {
                    DeviceDataChartModel deviceData = JsonUtil.fromJson(result, DeviceDataChartModel.class);
                    Log.i(TAG, "onSuccess,total->"+deviceData.getTotal());
                    // Clearing and refilling keeps the same list objects in the fields, so export
                    // reads whatever the latest successful fetch stored.
                    timeArray.clear();
                    timeArray.addAll(deviceData.getTimeArray());
                    dataRows.clear();
                    dataRows.addAll(deviceData.getDataArray());
                }
                refreshChart();
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                Log.i(TAG, "onError called!");
                hideLoadingDialog();
                ToastUtil.showToast(R.string.toast_server_error);
                timeArray.clear();
                dataRows.clear();
                refreshChart();
            }

            @Override
            public void onRequestBefore() {
                Log.i(TAG, "onRequestBefore called!");
                showLoadingDialog();
            }
        });
    }

    /**
     * Sets the background of ll_data from weatherCode. A null or empty code, and any code not
     * matched below, gives the not-available image. For the sunny, cloudy, rain and snow images
     * the current hour also decides day or night. The hour is read as the first two characters of
     * HH:mm, and hours 8 through 18 count as day, so 07 and 19 both give the night image.
     */
    private void updateWeatherBackground() {
        if (!TextUtils.isEmpty(weatherCode)) {
            int weatherCodeInt = Integer.parseInt(weatherCode);
            if (weatherCodeInt == 100) {
                int currentHour = Integer.parseInt(DateUtils.getTodayDate("HH:mm").substring(0,2));
                if (currentHour < 19 && currentHour > 7){
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_sunny_day_data);
                }else{
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_sunny_night_data);
                }
            } else if (weatherCodeInt >= 101 && weatherCodeInt <= 103) {
                int currentHour = Integer.parseInt(DateUtils.getTodayDate("HH:mm").substring(0,2));
                if (currentHour < 19 && currentHour > 7){
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_cloudy_day_data);
                }else{
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_cloudy_night_data);
                }
            } else if (weatherCodeInt == 104) {
                ll_data.setBackgroundResource(R.mipmap.ic_weather_overcast_data);
            } else if (weatherCodeInt >= 200 && weatherCodeInt <= 213) {
                // Codes 200 to 213 get the same not-available image as the fallback.
                ll_data.setBackgroundResource(R.mipmap.ic_weather_na_data);
            } else if (weatherCodeInt >= 302 && weatherCodeInt <= 304) {
                // This range is tested before 300 to 399, so 302, 303 and 304 get the thunderstorm
                // image rather than the rain image.
                ll_data.setBackgroundResource(R.mipmap.ic_weather_thunder_storm_data);
            } else if (weatherCodeInt >= 300 && weatherCodeInt <= 399) {
                int currentHour = Integer.parseInt(DateUtils.getTodayDate("HH:mm").substring(0,2));
                if (currentHour < 19 && currentHour > 7){
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_rain_day_data);
                }else{
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_rain_night_data);
                }
            } else if (weatherCodeInt >= 400 && weatherCodeInt <= 499) {
                int currentHour = Integer.parseInt(DateUtils.getTodayDate("HH:mm").substring(0,2));
                if (currentHour < 19 && currentHour > 7){
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_snow_day_data);
                }else{
                    ll_data.setBackgroundResource(R.mipmap.ic_weather_snow_night_data);
                }
            } else if (weatherCodeInt == 500 || weatherCodeInt == 501 || weatherCodeInt == 509 || weatherCodeInt
                    == 510 || weatherCodeInt == 514 || weatherCodeInt == 515) {
                // Fog covers 500, 501, 509, 510, 514 and 515. Together with the haze list and the
                // 503 to 508 sand-storm range below, this covers all of 500 to 515.
                ll_data.setBackgroundResource(R.mipmap.ic_weather_fog_data);
            } else if (weatherCodeInt == 502 || (weatherCodeInt >= 511 && weatherCodeInt <= 513)) {
                ll_data.setBackgroundResource(R.mipmap.ic_weather_haze_data);
            } else if (weatherCodeInt >= 503 && weatherCodeInt <= 508) {
                ll_data.setBackgroundResource(R.mipmap.ic_weather_sand_storm_data);
            } else {
                ll_data.setBackgroundResource(R.mipmap.ic_weather_na_data);
            }
        }else{
            ll_data.setBackgroundResource(R.mipmap.ic_weather_na_data);
        }
    }

    /**
     * Makes the day tab the initial selection and installs the tab, arrow and picker listeners and
     * the TextWatcher. It disables the next arrow because the initial period is today. It must run
     * before onResume, whose fetch uses the startDate and endDate set here.
     */
    private void initTimeSelectors() {
        //time selector init
        tv_day.setSelected(true);
        tv_day.setTextColor(ContextCompat.getColor(mInstance, R.color.colorTheme));
        // initDataAndViews has already written today's text into tv_time. Because that happened before the
        // TextWatcher below is attached, it triggered no fetch.
        currentTime = tv_time.getText().toString();

        // The initial range is today in yyyy-MM-dd whatever the display language.
        startDate = DateUtils.getTodayDate("yyyy-MM-dd")+" 00:00:00";
        endDate = DateUtils.getTodayDate("yyyy-MM-dd")+" 23:59:59";
        // Each tab click selects its own tab, recolours the three tabs and writes the current
        // period into tv_time. setText runs the TextWatcher synchronously. If the text differs
        // from currentTime, the fetch happens inside setText with the range the watcher derived.
        tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_day.setSelected(true);
                tv_day.setTextColor(ContextCompat.getColor(mInstance, R.color.colorTheme));
                tv_month.setSelected(false);
                tv_month.setTextColor(ContextCompat.getColor(mInstance, R.color.white));
                tv_week.setSelected(false);
                tv_week.setTextColor(ContextCompat.getColor(mInstance, R.color.white));

                String currentTimeStr = DateUtils.getTodayDate("yyyy-MM-dd");
                if (mCurLang!=1){
                    currentTimeStr = DateUtils.getTodayDate("MM-dd-yyyy");
                }
                tv_time.setText(currentTimeStr);

                // These assignments run after any fetch started by setText and give the same today
                // range that the watcher derives in day mode.
                startDate = DateUtils.getTodayDate("yyyy-MM-dd")+" 00:00:00";
                endDate = DateUtils.getTodayDate("yyyy-MM-dd")+" 23:59:59";
            }
        });

        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_month.setSelected(true);
                tv_month.setTextColor(ContextCompat.getColor(mInstance, R.color.colorTheme));
                tv_day.setSelected(false);
                tv_day.setTextColor(ContextCompat.getColor(mInstance, R.color.white));
                tv_week.setSelected(false);
                tv_week.setTextColor(ContextCompat.getColor(mInstance, R.color.white));

                String currentTimeStr = DateUtils.getTodayDate("yyyy-MM");
                if (mCurLang!=1){
                    currentTimeStr = DateUtils.getTodayDate("MM-yyyy");
                }
                tv_time.setText(currentTimeStr);
                // The watcher has already fetched with the first of the month through
                // DateUtils.monthEndDate. Here endDate is replaced by the end of today, and the
                // next fetch uses that unless the text changes again first.
                startDate = DateUtils.getTodayDate("yyyy-MM")+"-01 00:00:00";
                endDate = DateUtils.getTodayDate("yyyy-MM-dd")+" 23:59:59";
            }
        });
        tv_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_week.setSelected(true);
                tv_week.setTextColor(ContextCompat.getColor(mInstance, R.color.colorTheme));
                tv_day.setSelected(false);
                tv_day.setTextColor(ContextCompat.getColor(mInstance, R.color.white));
                tv_month.setSelected(false);
                tv_month.setTextColor(ContextCompat.getColor(mInstance, R.color.white));
                SimpleDateFormat sdf;

                // The week is the seven days ending today: moving c back six days gives the first
                // of them. With today as day T, the range is T-6 ~ T.
                endDate = DateUtils.getTodayDate("yyyy-MM-dd");
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, -6);
                startDate = sdf.format(c.getTime());
                if (mCurLang == 1){
                    String currentTimeStr = startDate+" ~ "+endDate;
                    tv_time.setText(currentTimeStr);
                }else{
                    // display format only; the query range stays in yyyy-MM-dd
                    String endDateStr = DateUtils.getTodayDate("MM-dd-yyyy");
                    sdf = new SimpleDateFormat("MM-dd-yyyy");
                    c = Calendar.getInstance();
                    c.add(Calendar.DATE, -6);
                    String startDateStr = sdf.format(c.getTime());

                    String currentTimeStr = startDateStr+" ~ "+endDateStr;
                    tv_time.setText(currentTimeStr);
                }
                // If the watcher fetched during setText, it already reassigned both fields with a
                // time of day appended. Splitting on the space keeps only the date, so in either
                // case each field ends with exactly one time part.
                endDate = endDate.split(" ")[0]+" 23:59:59";
                startDate = startDate.split(" ")[0]+" 00:00:00";

            }
        });

        // Copies the shown period into currentTime before opening a picker, so a chosen value that
        // differs triggers a fetch in the watcher. Week mode opens no picker, so the period then
        // moves only by the arrows or a tab.
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTime = tv_time.getText().toString();
                if(tv_day.isSelected()){
                    PickerUtils.showDatePicker(DeviceDataActivityOld.this, tv_time);

                } else if(tv_month.isSelected()){
                    PickerUtils.showYearMonthPicker(DeviceDataActivityOld.this, tv_time);
                }
            }
        });

        // Handles each change of period. For the selected tab it derives startDate and endDate
        // from the text, converting month-first text with DateUtils when mCurLang is not 1. It
        // disables the next arrow when the period reaches today or the current month. It fetches
        // only when the text differs from currentTime, so writing the same text twice costs one
        // request.
        tv_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newCurrentTime = tv_time.getText().toString();
                if (mCurLang == 1) {
                    if (tv_day.isSelected()) {
                        startDate = newCurrentTime+" 00:00:00";
                        endDate = newCurrentTime+" 23:59:59";
                        if (newCurrentTime.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setImageResource(R.mipmap.ic_time_next_black);
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setImageResource(R.mipmap.ic_time_next_gray);
                            iv_next.setEnabled(true);
                        }
                        if (!currentTime.equals(newCurrentTime)) {
                            currentTime = newCurrentTime;
                            fetchDeviceData();
                        }
                    } else if (tv_month.isSelected()) {
                        startDate = newCurrentTime+"-01 00:00:00";
                        // monthEndDate receives yyyy-MM text, and its result is used as the whole
                        // endDate string.
                        endDate = DateUtils.monthEndDate(newCurrentTime);

                        if (newCurrentTime.equals(DateUtils.getTodayDate("yyyy-MM"))) {
                            iv_next.setImageResource(R.mipmap.ic_time_next_black);
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setImageResource(R.mipmap.ic_time_next_gray);
                            iv_next.setEnabled(true);
                        }
                        if (!currentTime.equals(newCurrentTime)) {
                            currentTime = newCurrentTime;
                            fetchDeviceData();
                        }
                    } else if (tv_week.isSelected()) {
                        // Week text must hold two dates joined by " ~ ". Unlike day and month,
                        // week mode reassigns the range fields only when a fetch follows.
                        String dateStart = newCurrentTime.split(" ~ ")[0];
                        String dateEnd = newCurrentTime.split(" ~ ")[1];

                        // Next is blocked only when the end date equals today exactly, so a week
                        // that ends after today leaves it enabled.
                        if (dateEnd.equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setImageResource(R.mipmap.ic_time_next_black);
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setImageResource(R.mipmap.ic_time_next_gray);
                            iv_next.setEnabled(true);
                        }
                        if (!currentTime.equals(newCurrentTime)) {
                            startDate = dateStart + " 00:00:00";
                            endDate = dateEnd + " 23:59:59";
                            currentTime = newCurrentTime;
                            fetchDeviceData();
                        }
                    }
                }else{
                    if (tv_day.isSelected()) {
                        // Month-first text is converted to yyyy-MM-dd for both the query range and
                        // the comparison with today, which is formatted year-first.
                        startDate = DateUtils.getYYMMDDFromMMDDYY(newCurrentTime)+" 00:00:00";
                        endDate = DateUtils.getYYMMDDFromMMDDYY(newCurrentTime)+" 23:59:59";
                        if (DateUtils.getYYMMDDFromMMDDYY(newCurrentTime).equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setImageResource(R.mipmap.ic_time_next_black);
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setImageResource(R.mipmap.ic_time_next_gray);
                            iv_next.setEnabled(true);
                        }
                        if (!currentTime.equals(newCurrentTime)) {
                            currentTime = newCurrentTime;
                            fetchDeviceData();
                        }
                    } else if (tv_month.isSelected()) {
                        startDate = DateUtils.getYYMMFromMMYY(newCurrentTime)+"-01 00:00:00";
                        endDate = DateUtils.monthEndDate(DateUtils.getYYMMFromMMYY(newCurrentTime));

                        if (DateUtils.getYYMMFromMMYY(newCurrentTime).equals(DateUtils.getTodayDate("yyyy-MM"))) {
                            iv_next.setImageResource(R.mipmap.ic_time_next_black);
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setImageResource(R.mipmap.ic_time_next_gray);
                            iv_next.setEnabled(true);
                        }
                        if (!currentTime.equals(newCurrentTime)) {
                            currentTime = newCurrentTime;
                            fetchDeviceData();
                        }
                    } else if (tv_week.isSelected()) {
                        String dateStart = newCurrentTime.split(" ~ ")[0];
                        String dateEnd = newCurrentTime.split(" ~ ")[1];

                        if (DateUtils.getYYMMDDFromMMDDYY(dateEnd).equals(DateUtils.getTodayDate("yyyy-MM-dd"))) {
                            iv_next.setImageResource(R.mipmap.ic_time_next_black);
                            iv_next.setEnabled(false);
                        } else {
                            iv_next.setImageResource(R.mipmap.ic_time_next_gray);
                            iv_next.setEnabled(true);
                        }
                        if (!currentTime.equals(newCurrentTime)) {
                            startDate = DateUtils.getYYMMDDFromMMDDYY(dateStart)+" 00:00:00";
                            endDate = DateUtils.getYYMMDDFromMMDDYY(dateEnd)+" 23:59:59";
                            currentTime = newCurrentTime;
                            fetchDeviceData();
                        }
                    }
                }
            }
        });

        // Each arrow copies the text into currentTime, computes the neighbouring period and writes
        // it back. The watcher then sees different text and fetches.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTime = tv_time.getText().toString();
                String previousPeriod = previousPeriod();
                tv_time.setText(previousPeriod);
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTime = tv_time.getText().toString();
                String nextPeriod = nextPeriod();
                tv_time.setText(nextPeriod);

            }
        });

        // The initial period is today, so there is no later period to step to.
        iv_next.setImageResource(R.mipmap.ic_time_next_black);
        iv_next.setEnabled(false);
    }

    /**
     * Rebuilds the list adapter on every call instead of updating the old one, so the scale and
     * the probe list follow the current tab and device. scale is 0 in day mode and 1 for week and
     * month.
     */
    protected void refreshChart() {
        Log.i(TAG," finishRequestDatas called! ");
        int scale;
        {
            if (tv_day.isSelected()){
                scale = 0;
            }else{
                scale = 1;
            }
        }
        chartAdapter = new LineChartItemAdapter(mInstance, device.getProbes(),
                timeArray,  dataRows, scale);
        lv_chart.setAdapter(chartAdapter);
    }

    /**
     * If either extra is missing, device and weatherCode stay null. The background then falls back
     * to the not-available image, but every later path that reads device needs it set.
     */
    public void initDataAndViews() {
        String titleName = getString(R.string.title_device_data);
        setToolBarAndTitle1(mToolbar, titleName, true, mTvTitle);

        Bundle extras = getIntent().getExtras();
        if (extras != null&&extras.containsKey("current_device_item")&&extras.containsKey("code")) {
            device = (ApiDeviceVo) extras.getSerializable("current_device_item");
            weatherCode =  extras.getString("code");
        }else {
            Log.e(TAG, "extras not received!");
        }

        // Today in the display format of the language. This text becomes the initial currentTime
        // in initTimeSelectors.
        String currentTimeStr = DateUtils.getTodayDate("yyyy-MM-dd");
        if (mCurLang!=1){
            currentTimeStr = DateUtils.getTodayDate("MM-dd-yyyy");
        }
        tv_time.setText(currentTimeStr);

        exportDialog = new ProgressDialog(this);
        exportDialog.setMessage(getString(R.string.pd_logger_content_export));

        // The session is read only after a recorded successful login. Otherwise mJSession keeps its
        // previous value.
        boolean isLoginSuccess = PreferenceUtil.getBoolean(mInstance, "preference_success_login", false);
        if (isLoginSuccess) {
            mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        }

        updateWeatherBackground();
        initTimeSelectors();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_data);

        // The views must be bound before initDataAndViews, which writes to them.
        ButterKnife.bind(this);
        initDataAndViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // by menu.xml
        getMenuInflater().inflate(R.menu.export, menu);
         return true;
    }

    /**
     * Export is allowed only when the last fetch produced time labels, and otherwise a toast
     * reports empty data. The file goes to the app's external files directory under Export, which
     * is created if absent. If that directory is unavailable, nothing is written and no message is
     * shown. super is called for every item, including export.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_export) {
            if(null!=timeArray&&timeArray.size()>0) {
                File externalFilesDir = getApplicationContext().getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    String exportFileDirStr = externalFilesDir.getPath() + "/Export";
                    Log.i("GraphFragment", "generate file dir :" + exportFileDirStr);
                    File exportFileDir = new File(exportFileDirStr);
                    if (!exportFileDir.exists()) {
                        exportFileDir.mkdirs();
                    }
                    String exportFileTitle;
                    if (mCurLang==1){
                        // The file name is the device name plus the current time, ordered
                        // year-first or month-first by language.
                        exportFileTitle = device.getName() +"_"+ DateUtils.getTodayDate("yyyyMMddHHmm");
                    }else{
                        exportFileTitle = device.getName() +"_"+ DateUtils.getTodayDate("MMddyyyyHHmm");
                    }
                    // Slashes are removed because File would treat them as directory separators.
                    // For example, a device named A/B yields AB_ followed by the timestamp.
                    exportFileTitle = exportFileTitle.replaceAll("/", "");
                    File exportFile = new File(exportFileDir, exportFileTitle + ".xls");

                    // Shown here and dismissed by exportHandler's 100 or 101 message.
                    exportDialog.show();
                    ExportExcelUtil mExportExcelUtil = new ExportExcelUtil(this, exportFile, timeArray, dataRows, device.getProbes());
                    if (mExportExcelUtil.createExcel()){
                        // The result is posted 1000 ms after createExcel() returns. The export
                        // itself runs synchronously here.
                        exportHandler.sendEmptyMessageDelayed(100, 1000);
                    }else{
                        exportHandler.sendEmptyMessageDelayed(101, 1000);
                    }
                }
            }else{
                ToastUtil.showToast(R.string.export_data_empty);
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fetches on every resume. This gives the first load after onCreate and reloads the current
     * range on return, for instance from ExportActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        //query sensor chart Data
        fetchDeviceData();

    }
}
