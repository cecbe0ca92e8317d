package com.priteren.environment.en.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIAction;
import com.priteren.environment.en.ble.BaseBluetoothActivity;
import com.priteren.environment.en.city.MyCityActivity;
import com.priteren.environment.en.common.CommonAdapter;
import com.priteren.environment.en.common.ViewHolder;
import com.priteren.environment.en.configwifi.BleConfigWifiActivity;
import com.priteren.environment.en.db.BleDataModel;
import com.priteren.environment.en.db.dao.BaseDao;
import com.priteren.environment.en.db.dao.BaseDaoImpl;
import com.priteren.environment.en.main.activity.ExportActivity;
import com.priteren.environment.en.main.activity.HelpActivity;
import com.priteren.environment.en.main.helper.MDDialogUtil;
import com.priteren.environment.en.model.DeviceCurrentDataResponse;
import com.priteren.environment.en.model.DeviceDataChartResponse;
import com.priteren.environment.en.model.DeviceLastVersionResponse;
import com.priteren.environment.en.model.DeviceListResponse;
import com.priteren.environment.en.model.OtherParamListResponse;
import com.priteren.environment.en.model.base.BaseResponse;
import com.priteren.environment.en.model.vo.ApiProbeVo;
import com.priteren.environment.en.util.ActivityUtil;
import com.priteren.environment.en.util.AirLevelUtil;
import com.priteren.environment.en.util.BleDeviceBroadcastUtil;
import com.priteren.environment.en.util.BleSendParse;
import com.priteren.environment.en.util.DateUtils;
import com.priteren.environment.en.util.ExportExcelUtil;
import com.priteren.environment.en.util.IntentUtil;
import com.priteren.environment.en.util.TcpClient;
import com.priteren.environment.en.widget.ContainsEmojiEditText;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.BluetoothServiceManager;
import unnamed.BleScanCallback;
import unnamed.BleScanListener;
import unnamed.BleGattListener;
import unnamed.BluetoothUtil;
import unnamed.CalendarDay;
import unnamed.CalendarDialog;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.DaysSelectionListener;
import unnamed.DensityUtil;
import com.afollestad.materialdialogs.DialogAction;
import io.reactivex.disposables.Disposable;
import unnamed.EmailValidator;
import unnamed.EventBus;
import unnamed.GattProfile;
import unnamed.HexUtils;
import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.MessageCallback;
import unnamed.PreferenceUtil;
import io.reactivex.schedulers.Schedulers;
import unnamed.StompClient;
import unnamed.StompClientFactory;
import com.priteren.core.util.wheel.TimePicker;
import unnamed.ToastUtil;
import unnamed.NetworkUtil;

/**
 * Implements the permission, GATT, scan and message callbacks itself, so Bluetooth events,
 * permission results and handler messages all land in this one class and share its fields.
 */
public class DeviceDetailActivityNew extends BaseBluetoothActivity
        implements EasyPermissions.PermissionCallbacks, BleGattListener, BleScanListener, MessageCallback, BleScanCallback {
    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.iv_battery)
    public ImageView iv_battery;
    @BindView(R.id.tv_device_guid)
    public TextView tv_device_guid;
    @BindView(R.id.tv_device_name)
    public TextView tv_device_name;
    @BindView(R.id.lv_probe)
    public ListView lv_probe;
    @BindView(R.id.tv_instructions)
    public TextView tv_instructions;
    @BindView(R.id.tv_setting)
    public TextView tv_setting;
    @BindView(R.id.tv_export)
    public TextView tv_export;
    @BindView(R.id.iv_signalStrength)
    public ImageView iv_signalStrength;
    /**
     * Labels inside the bottom-sheet dialogs; they stay null until showParamDialog or
     * showSettingClassify inflates them, which is why updateParam and the city callbacks check
     * them for null before writing.
     */
    public TextView tv_logging_interval, tv_temper_unit, tv_refresh_mode, tv_location, tv_version;

    /**
     * Battery percentage from the latest reply to command 0x84, read as an unsigned byte so its
     * range is 0 to 255.
     */
    public int battery;
    /**
     * Bluetooth address used for every write; when hostId is set it is the address of the device
     * advertising hostGuid rather than this device. Empty until getDeviceSettingList loads it from
     * preferences keyed by the guid or onLeScan finds it, and each Bluetooth action scans first
     * while it is empty.
     */
    public String mac;
    /**
     * Addresses onLeScan has already processed, so each advertising address is looked up and saved
     * at most once per screen; getDeviceSettingList also adds the saved address here.
     */
    public List<String> macList = new ArrayList<>();
    /**
     * Temperature unit key; updateParam shows ℃ for 1 and ℉ for anything else, and it is sent as
     * the first byte of the 0x82 parameter frame.
     */
    public int temperUnit = 1;
    /**
     * Stored as a whole number of minutes: the picker converts hours and minutes with hour * 60 +
     * minute, and the 0x82 frame carries it as one byte.
     */
    public int logInterval;//采样间隔
    /**
     * Index into the light-mode string array; it preselects the choice dialog and becomes the
     * single payload byte of command 0xA4.
     */
    public int lightLevel = 1;//光照等级
    /**
     * Refresh mode key; updateParam shows 1 as Sensitive, 0 as Normal and any other value as Power
     * saving, and it is the third byte of the 0x82 frame.
     */
    public int refreshMode;

    /**
     * Device passed in the intent under "device"; onCreate dereferences it at once, so the extra
     * must be present, and its id, guid and type name drive every request, command and row
     * visibility below.
     */
    public DeviceListResponse.DataBean deviceVo;

    /**
     * Server-side descriptions of the three editable parameters, picked out of the parameter list
     * by paramKey in getDeviceSettingList. The parameter dialog refuses to open while
     * logIntervalBean or temperUnitBean is still null, and setDeviceParam writes the chosen key
     * into the bean before uploading it.
     */
    public OtherParamListResponse.DataBean.ParamListBean logIntervalBean, temperUnitBean, refreshModeBean;
    public static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 10;
    public static final int REQUEST_ENABLE_BT = 20;
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 30;
    public static final int SELECT_DEVICE_CITY_CODE = 40;
    /**
     * Message codes for handleCallBack; connection events are posted with a one-second delay, and
     * the pending Bluetooth command is sent from the DEVICE_SERVICES_DISCOVERED case once
     * notifications are on.
     */
    public static final int DEVICE_CONNECTED = 201;
    public static final int DEVICE_DISCONNECTED = 202;
    public static final int DEVICE_SERVICES_DISCOVERED = 203;
    public static final int BLE_GET_DEVICE_PARAM = 204;
    public static final int CHANGE_TEMPER_UNIT = 205;
    /**
     * GET_HOST_RECORD_DATA repeats the 0x87 history request one second after the first,
     * RECEIVE_DATA_UPLOAD ends a TCP upload, and REPEAT_RESPONSE_DATA_GET sends a 0x00 frame when
     * no 0x88 packet follows an acknowledgement within three seconds.
     */
    public static final int GET_HOST_RECORD_DATA = 106;
    public static final int RECEIVE_DATA_UPLOAD = 104;
    public static final int REPEAT_RESPONSE_DATA_GET = 105;
    /**
     * Values compared with getParamKey() of the server's parameter entries, in
     * getDeviceSettingList when loading and in setDeviceParam when applying a saved change.
     */
    public static final int PARAM_KEY_LOG_INTERVAL = 8192;
    public static final int PARAM_KEY_REFRESH_MODE = 8448;
    public static final int PARAM_KEY_TEMPER_UNIT = 8704;
    /**
     * Shared spinner for scanning, connecting, setting and parsing; it is created in
     * initDataAndViews, so code that shows it, including the getDeviceSettingList callback, must
     * run after that call.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Horizontal bar for the CO2 calibration countdown, ticked by CO2MyThread and dismissed by the
     * 0x85 reply; each calibration creates a fresh instance.
     */
    public ProgressDialog co2ProgressDialog;
    public Dialog settingClassifyDialog, paramSettingDialog, networkSettingDialog;
    /**
     * The adapter renders arrays in place; arrays is the one list of probe readings that the HTTP,
     * STOMP and Bluetooth paths all update, and each of them calls notifyDataSetChanged
     * afterwards.
     */
    public CommonAdapter<DeviceCurrentDataResponse.DataBean> commonAdapter;
    public List<DeviceCurrentDataResponse.DataBean> arrays = new ArrayList<>();
    /**
     * Date picker for export; firstLoadCalendarDialog lets SET_INIT_TIME_DIALOG clear the preset
     * selection only on the first opening.
     */
    public CalendarDialog calendarDialog;
    public boolean firstLoadCalendarDialog = true;//初始化时是否重新加载了日历
    /**
     * Export buffers filled by MyThread: dataArray gets one value list per probe in the same order
     * as the probe descriptors, timeArray takes monitor times from the first probe only, and
     * dataBeanList holds the server's per-probe series. All three are cleared before each export.
     */
    public List<List<String>> dataArray = new ArrayList<>();
    public List<String> timeArray = new ArrayList<>();
    public List<DeviceDataChartResponse.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Shown while MyThread writes the spreadsheet and dismissed by EXPORT_PDF_OK or
     * EXPORT_PDF_FAIL.
     */
    public ProgressDialog waitDialog;
    /**
     * Kept so requestData can refuse a second export while this thread is still alive.
     */
    private MyThread exportThread;
    /**
     * Set when deletion must first detach the device over Bluetooth; a successful 0xa1 or 0xa2
     * reply then calls deleteDevice instead of disconnectHost and clears the flag.
     */
    public boolean deleteFlag = false;
    /**
     * Set before scanning or connecting and read by the DEVICE_SERVICES_DISCOVERED case, which
     * resets it to 0 after sending; 0 means a plain connect, which synchronises the device clock.
     * onLeScan also connects to a found device only when it is above 0 in some cases.
     */
    public int actionFlag = 0;//1.co2激活 2.解绑设备/子设备 3.设置灯光等级 4.设置温度单位/采样间隔 5.读取数据
    /**
     * Taken from the intent, -1 when absent. When set, the device is reached through the device
     * advertising hostGuid, the polling runnable stays idle, deletion detaches first and
     * disconnectHost sends the host as parent.
     */
    public long hostId = -1;
    /**
     * False when deviceVo reports getOnline() == 0; online devices change parameters through HTTP
     * and get live values through STOMP, offline ones through Bluetooth.
     */
    public boolean online;
    public String hostGuid;
    /**
     * Counts automatic reconnects after a drop: starting from 0 the first three drops raise it to
     * 1, 2 and 3 and reconnect, the fourth finds it above 2, resets it and gives up; a successful
     * services discovery also resets it.
     */
    public int reconnectCount = 0;
    /**
     * Local table of history packets keyed by guid: each finished packet is saved as one row
     * during a read, send(List) reads rows back, and RECEIVE_DATA_UPLOAD deletes every row for
     * this guid.
     */
    public BaseDao<BleDataModel, Integer> bleDataDao;
    public Gson gson;
    /**
     * The STOMP client is built in onCreate; compositeDisposable holds its lifecycle and topic
     * subscriptions and is replaced wholesale by resetSubscriptions.
     */
    public StompClient mStompClient;
    public CompositeDisposable compositeDisposable;
    /**
     * Progress dialog of a history read; the 0x88 branch gathers payload bytes only while this is
     * non-null, so packets are ignored until a 0x87 reply has created it.
     */
    public MaterialDialog readingDataDialog;
    /**
     * Polling loop for live data: while mac is among the connected addresses and the device is
     * reached directly (hostId -1 and either offline or the type onCreate links over TCP), it
     * sends command 0x80, whose reply pareData shows, and reposts itself every TIMER_INTERVALS, 15
     * seconds. When the check fails it simply stops. Every starter calls removeCallbacks first, so
     * only one chain runs at a time.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            boolean connected = false;
            List<String> list = BluetoothServiceManager.getConnectedAddresses();
            if (list != null && list.contains(mac)) {
                connected = true;
            } else {
                connected = false;
            }
            if (connected) {
                if (hostId == -1 && (!online || deviceVo.getDeviceTypeName().equals("P1"))) {
                    byte[] data = BleSendParse.getSendData(0x80, deviceVo.getGuid(), null);
                    sendData(mac, data);
                    mHandler.postDelayed(this, TIMER_INTERVALS);
                }
            }
        }
    };

    /**
     * Builds the seven-byte payload of the 0x83 time sync: the first two bytes of
     * HexUtils.intToBytes(year), then month, day, hour, minute and second as one byte each. It
     * cuts the date string at fixed positions 0-4, 5-7, 8-10, 11-13, 14-16 and 17-19, so
     * DateUtils.getTodayDate must return a "yyyy-MM-dd HH:mm:ss" shaped string; if the string is
     * empty the array stays all zeros.
     */
    public static byte[] getTime() {
        byte[] b = new byte[7];
        String date = DateUtils.getTodayDate();
        if (!TextUtils.isEmpty(date)) {
            byte[] year = HexUtils.intToBytes(Integer.parseInt(date.substring(0, 4)));
            b[0] = year[0];
            b[1] = year[1];
            b[2] = HexUtils.intToByte(Integer.parseInt(date.substring(5, 7)));
            b[3] = HexUtils.intToByte(Integer.parseInt(date.substring(8, 10)));
            b[4] = HexUtils.intToByte(Integer.parseInt(date.substring(11, 13)));
            b[5] = HexUtils.intToByte(Integer.parseInt(date.substring(14, 16)));
            b[6] = HexUtils.intToByte(Integer.parseInt(date.substring(17, 19)));
        }
        return b;
    }

    /**
     * Converts a reading into the target unit: for "℉" it treats the input as Celsius and computes
     * 1.8 * C + 32, for any other unit it treats the input as Fahrenheit and computes (F - 32) /
     * 1.8, rounding half-up to one decimal. For example "25" to ℉ gives 77.0, and "77" to ℃ gives
     * 45 / 1.8 = "25.0". Input that EmailValidator.isNumeric rejects comes back unchanged, and
     * callers only call it when the stored unit differs from the target.
     */
    public static String getTemperByUnit(String temper, String unit) {
        if (EmailValidator.isNumeric(temper)) {
            double tempDou = Double.parseDouble(temper);
            if (unit.equals("℉")) {
                tempDou = (1.8 * tempDou) + 32;
            } else {
                tempDou = (tempDou - 32) / 1.8;
            }
            BigDecimal bdTempDou = new BigDecimal(tempDou);
            BigDecimal bigDecimal = bdTempDou.setScale(1, BigDecimal.ROUND_HALF_UP);
            temper = bigDecimal.toString();
        }
        return temper;
    }

    /**
     * Picks one of five battery icons: above 75 gives level 4, 51 to 75 level 3, 26 to 50 level 2,
     * 1 to 25 level 1, and 0 or below the empty icon; for example 50 fails the first two tests and
     * lands on level 2. The icon is always made visible, even when it starts hidden in the layout.
     */
    public static void updateBattery(int battery, ImageView iv_battery) {
        if (battery > 75) {
            iv_battery.setImageResource(R.mipmap.ic_device_battery_4);
        } else if (battery > 50) {
            iv_battery.setImageResource(R.mipmap.ic_device_battery_3);
        } else if (battery > 25) {
            iv_battery.setImageResource(R.mipmap.ic_device_battery_2);
        } else if (battery > 0) {
            iv_battery.setImageResource(R.mipmap.ic_device_battery_1);
        } else {
            iv_battery.setImageResource(R.mipmap.ic_device_battery_0);
        }
        iv_battery.setVisibility(View.VISIBLE);
    }

    /**
     * Picks one of five signal icons: 80 and up gives level 4, 51 to 79 level 3, 21 to 50 level 2,
     * 0 to 20 level 1 and negative values level 0; for example 50 fails the "> 50" test and shows
     * level 2.
     */
    public static void updatesSignalStrength(int signalStrength, ImageView iv_signalStrength) {
        if (signalStrength >= 80) {
            iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_4);
        } else if (signalStrength > 50) {
            iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_3);
        } else if (signalStrength > 20) {
            iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_2);
        } else if (signalStrength >= 0) {
            iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_1);
        } else {
            iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_0);
        }
        iv_signalStrength.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the label for a key in "key:label" option strings taken from a parameter's value
     * range; for {"0:A","1:B"} and "1" it returns "B". An entry written as "1:" has no label after
     * split, so it yields an empty string, and when no key matches the key itself is returned.
     */
    public static String getOptionValue(String[] temperUnitOption, String unit) {
        for (String key : temperUnitOption) {
            if (key != null && key.contains(":")) {
                String[] strings = key.split(":");
                if (strings[0].equals(unit)) {
                    return strings.length > 1 ? strings[1] : "";
                }
            }
        }
        return unit;
    }

    /**
     * Lifecycle order matters here: views are bound and the DAO, STOMP client and subscription
     * container exist before any callback can fire, the channel is chosen from the online flag,
     * and only then do the HTTP loads start and the TCP listener get registered.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        ButterKnife.bind(this);
        bleDataDao = new BaseDaoImpl<>(this, BleDataModel.class);
        gson = new Gson();
        // The token goes in as a query parameter on the websocket URL, on the server's host.
        String token = PreferenceUtil.get(mInstance, "token", "");
        // replaceFirst only swaps the leading "http", so an http host becomes ws and an https host
        // becomes wss.
        String serviceUrl = APIAction.host(mInstance).replaceFirst("^http", "ws");
        String url = serviceUrl + "/ws/websocket?access_token=" + token;
        mStompClient = StompClientFactory.create(StompClientFactory.ClientType.OKHTTP, url);
        // Creates compositeDisposable up front so connectStomp can add to it; connectStomp resets
        // it again before subscribing.
        resetSubscriptions();
        Intent intent = getIntent();
        // The cast and the getOnline() call below throw if the caller did not put a device under
        // "device".
        deviceVo = (DeviceListResponse.DataBean) intent.getSerializableExtra("device");
        hostGuid = intent.getStringExtra("hostGuid");
        hostId = intent.getLongExtra("hostId", -1L);
        // Offline: the signal icon shows level 0, and only a directly reached device of the type
        // named here opens a TCP link to the API host's hostname on a fixed port and fills head
        // for later uploads. Online: the signal icon comes from deviceVo.getWifi() and live
        // readings come over STOMP.
        if (deviceVo.getOnline() == 0) {
            online = false;
            iv_signalStrength.setImageResource(R.mipmap.ic_device_wifi_online_0);
            if (hostId == -1 && deviceVo.getDeviceTypeName().equals("P1")) {
                initHead();
                connect(Uri.parse(APIAction.host(mInstance)).getHost(), 5580);
            }
        } else {
            online = true;
            updatesSignalStrength(deviceVo.getWifi(), iv_signalStrength);
            connectStomp();
        }
        // The battery icon is drawn from the list data at once and is replaced later when a 0x84
        // reply reports a fresh value.
        updateBattery(deviceVo.getBattery(), iv_battery);
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.pd_logger_content_export));

        co2ProgressDialog = new ProgressDialog(this);
        co2ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        calendarDialog = new CalendarDialog(mInstance);
        // Turns the calendar selection into the string export() parses: more than 31 days toasts
        // and returns before the dismiss call, more than one day gives "first ~ last", one day
        // gives a single date, and zero days only dismisses. The pattern is yyyy-MM-dd when
        // mCurLang is 1 and MM-dd-yyyy otherwise, matching export's own language test; for three
        // selected days the string is "day1 ~ day3".
        calendarDialog.setOnDaysSelectionListener(new DaysSelectionListener() {
            @Override
            public void onDaysSelected(List<CalendarDay> days) {
                String time;
                if (days.size() > 1) {
                    if (days.size() > 31) {
                        ToastUtil.show(getString(R.string.toast_query_time_too_long));
                        return;
                    }
                    CalendarDay day1 = days.get(0);
                    CalendarDay day2 = days.get(days.size() - 1);
                    String time1;
                    String time2;
                    if (mCurLang == 1) {
                        time1 = DateUtils.formatDateTime(day1.getDate().getTime(), "yyyy-MM-dd");
                        time2 = DateUtils.formatDateTime(day2.getDate().getTime(), "yyyy-MM-dd");
                    } else {
                        time1 = DateUtils.formatDateTime(day1.getDate().getTime(), "MM-dd-yyyy");
                        time2 = DateUtils.formatDateTime(day2.getDate().getTime(), "MM-dd-yyyy");
                    }
                    time = time1 + " ~ " + time2;
                    export(time);
                } else if (days.size() == 1) {
                    CalendarDay day = days.get(0);
                    if (mCurLang == 1) {
                        time = DateUtils.formatDateTime(day.getDate().getTime(), "yyyy-MM-dd");
                    } else {
                        time = DateUtils.formatDateTime(day.getDate().getTime(), "MM-dd-yyyy");
                    }
                    export(time);
                }
                calendarDialog.dismiss();
            }
        });
        // initDataAndViews must run before the two loads, because their callbacks notify the
        // adapter and use the spinner it creates; initDataReceiver comes last and routes TCP
        // replies to dataReceiveListener.
        initDataAndViews();
        getCurrentData();
        getDeviceSettingList();
        initDataReceiver();
    }

    public static final int DEVICE_RESEND = 2023;//发送成功后，未收到回复进行二次发送
    public static final int TIMER_INTERVALS = 15000;//定时器间隔
    /**
     * All history payload bytes of the current read across packets; the trailing extra byte of
     * each packet is removed before the next arrives, so its length grows in whole records.
     */
    public List<Byte> dataList = new ArrayList<>();
    public List<Byte> tempDataList = new ArrayList<>();//用于分包存放历史数据
    /**
     * Counts TCP replies; it is reset when a read starts and only ever incremented.
     */
    public int receiveCount = 0;
    /**
     * Lets only the first TCP reply after an upload schedule RECEIVE_DATA_UPLOAD; send(List)
     * clears it before sending.
     */
    public boolean receiveDataUpload = false;
    /**
     * 26-byte header passed to TcpClient with every upload; initHead fills it, and it stays all
     * zeros unless onCreate took the TCP branch.
     */
    public byte[] head = new byte[26];
    public boolean readDataFlag = false;//true:接收历史数据 false:接收历史数据结束


    /**
     * Copies the bytes decoded from the guid hex into head starting at index 1, then writes fixed
     * values from index 11 to 25. A guid of ten bytes exactly fills indices 1 to 10; a longer one
     * would have its bytes from index 11 on overwritten and would overrun the array past 25 bytes.
     * position always equals i, so the copy is a straight offset-by-one copy.
     */
    private void initHead() {
        head[0] = (byte) 0x55;
        byte[] positionByte = HexUtils.hexStringToBytes(deviceVo.getGuid());
        int position = 0;
        for (int i = 0; i < positionByte.length; i++) {
            head[i + 1] = positionByte[position++];
        }
        head[11] = 0x55;
        head[12] = 0x00;
        head[13] = 0x3c;
        head[14] = (byte) 0x68;
        head[15] = HexUtils.intToByte(0x86);
        head[16] = 0x07;
        head[17] = 0x00;
        head[18] = 0x00;
        head[19] = HexUtils.intToByte(0x80);
        head[20] = HexUtils.intToByte(0x84);
        head[21] = (byte) 0x68;
        head[22] = (byte) 0x00;
        head[23] = (byte) 0x00;
        head[24] = (byte) 0x00;
        head[25] = (byte) 0x2E;
    }

    /**
     * TCP replies are only counted: the first reply after an upload schedules RECEIVE_DATA_UPLOAD
     * after dataCount * 10 / cores milliseconds, so 400 records on 8 cores wait 500 ms, and that
     * message dismisses the spinner, toasts success and deletes the stored rows. The connect
     * callbacks do nothing.
     */
    public TcpClient.OnDataReceiveListener dataReceiveListener = new TcpClient.OnDataReceiveListener() {
        @Override
        public void onConnectSuccess() {
        }

        @Override
        public void onConnectFail() {
        }

        @Override
        public void onDataReceive(byte[] bytes, int length, int requestCode) {
            // The listener may hand over a larger buffer, so only the first length bytes are
            // taken.
            byte[] resultData = new byte[length];
            System.arraycopy(bytes, 0, resultData, 0, length);
            String str = HexUtils.bytesToHexString(resultData);
            receiveCount = receiveCount + 1;
            if (!receiveDataUpload) {
                receiveDataUpload = true;
                int cpuNumber = Runtime.getRuntime().availableProcessors();
                mHandler.sendEmptyMessageDelayed(RECEIVE_DATA_UPLOAD, dataCount * 10 / cpuNumber);
            }
        }
    };

    private void connect(String host, int port) {
        TcpClient.getInstance().connect(host, port);
    }

    private void disconnect() {
        TcpClient.getInstance().disconnect();
    }


    /**
     * Registered once in onCreate; any reply TcpClient reports afterwards reaches
     * dataReceiveListener above.
     */
    private void initDataReceiver() {
        TcpClient.getInstance().setOnDataReceiveListener(dataReceiveListener);
    }

    /**
     * Scanning needs fine location; when it is missing EasyPermissions asks, and once granted the
     * annotation runs this method again. On Android 6.0 and later location services must also be
     * on, so openLocation sends the user to system settings and the REQUEST_CODE_LOCATION_SETTINGS
     * result starts the scan. Scan results arrive in onLeScan.
     */
    @AfterPermissionGranted(ACCESS_FINE_LOCATION_REQUEST_CODE)
    private void checkCustomPermissions() {
        String permissions[] = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            //启动扫描服务
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!NetworkUtil.isLocationEnabled(this)) {
                    //android 6.0以上手机需开启位置服务, 才可以进行蓝牙扫描
                    openLocation();
                } else {
                    BluetoothServiceManager.startScan();
                }
            } else {
                BluetoothServiceManager.startScan();
            }
        } else {
            EasyPermissions.requestPermissions(
                    this, getString(R.string.logger_location_permission), ACCESS_FINE_LOCATION_REQUEST_CODE, permissions);
        }
    }

    /**
     * Starts the scan directly after any grant, without repeating the location-services test in
     * checkCustomPermissions.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
        BluetoothServiceManager.startScan();
    }

    /**
     * A denial leaves scanning off; if the user chose never to be asked again, only the app
     * settings screen can restore the permission, so that dialog is offered.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
        List<String> list = new ArrayList<>();
        list.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again))
                    .build().show();
        }
    }

    /**
     * EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied and
     * reruns the annotated method when every permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Only RESULT_OK results act. A city pick carries either "cityId" or "lat"/"lon" with a name
     * and goes to the matching saveDeviceCity overload; Bluetooth being enabled continues with the
     * permission check; returning from location settings starts the scan. Any cancelled request
     * dismisses the spinner so a scan or connect prompt does not stay on screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_DEVICE_CITY_CODE) {
                //设备所在城市
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("cityId")) {
                        long cityId = bundle.getLong("cityId", 0);
                        String city = bundle.getString("city");
                        saveDeviceCity(cityId, city);
                    } else if (bundle.containsKey("lat")) {
                        String city = bundle.getString("city", "");
                        String lat = bundle.getString("lat", "");
                        String lon = bundle.getString("lon", "");
                        saveDeviceCity(lat, lon, city);
                    }
                }
            } else if (requestCode == REQUEST_ENABLE_BT) {
                checkCustomPermissions();
            } else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
                //如开启位置服务, 才可以进行蓝牙扫描
                BluetoothServiceManager.startScan();
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Restarts polling only when an address is known and currently connected; removeCallbacks
     * comes first so coming back to the screen never leaves two chains running.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean connected = false;
        if (!TextUtils.isEmpty(mac)) {
            List<String> list = BluetoothServiceManager.getConnectedAddresses();
            if (list != null && list.contains(mac)) {
                connected = true;
            } else {
                connected = false;
            }
            if (connected) {
                mHandler.removeCallbacks(runnable);
                mHandler.post(runnable);
            }
        }
    }

    /**
     * Stops polling while the screen is not visible; onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Releases every channel this screen opened: the TCP link, the STOMP client, its subscriptions
     * and all GATT connections of the bound service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disconnect();
        mStompClient.disconnect();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        if (BluetoothServiceManager.boundService != null) {
            BluetoothServiceManager.boundService.closeAllGatts();
        }
    }

    /**
     * The positive button opens system location settings for a result, and onActivityResult starts
     * the scan when it returns RESULT_OK; the negative button only toasts, so no scan happens.
     */
    private void openLocation() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.label_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                    }
                })
                .setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(mInstance, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    /**
     * Parses a real-time frame of more than 45 bytes at fixed offsets: year at 15-16, month, day,
     * hour and minute at 17-20, seconds at 21, PM2.5, PM10, temperature and humidity as 4-byte
     * floats at 22, 26, 30 and 34, AQI and CO2 as shorts at 38 and 40, and TVOC as a float at
     * 42-45. Shorter frames return null and change nothing. It returns a comma-separated line and,
     * when handsetCurrentData is true and rows exist, writes the values into matching rows by
     * probe name.
     */
    private String pareData(byte[] bytes, boolean handsetCurrentData) {
        String latestData = null;
        if (bytes.length > 45) {
            byte[] loggerVerison = new byte[1];
            System.arraycopy(bytes, 14, loggerVerison, 0, 1);
            int version = loggerVerison[0];
            byte[] year = new byte[2];
            System.arraycopy(bytes, 15, year, 0, 2);
            int y = HexUtils.bytesToShort(year);
            byte month = bytes[17];
            byte day = bytes[18];
            byte hour = bytes[19];
            byte minute = bytes[20];
            String m = String.valueOf(month);
            // Month, day, hour and minute are zero-padded to two digits, so 7 becomes "07"; the
            // seconds value at index 21 is used unpadded.
            if (month < 10) {
                m = "0" + m;
            }
            String d = String.valueOf(day);
            if (day < 10) {
                d = "0" + d;
            }
            String h = String.valueOf(hour);
            if (hour < 10) {
                h = "0" + h;
            }
            String mi = String.valueOf(minute);
            if (minute < 10) {
                mi = "0" + mi;
            }
            String time = y + "-" + m + "-" + d + " " + h + ":" + mi + ":" + bytes[21];
            byte[] pm25byte = new byte[4];
            System.arraycopy(bytes, 22, pm25byte, 0, 4);
            float pm25 = HexUtils.bytesToFloat(pm25byte);
            byte[] pm10byte = new byte[4];
            System.arraycopy(bytes, 26, pm10byte, 0, 4);
            float pm10 = HexUtils.bytesToFloat(pm10byte);
            byte[] temperByte = new byte[4];
            System.arraycopy(bytes, 30, temperByte, 0, 4);
            float temper = HexUtils.bytesToFloat(temperByte);
            byte[] humidityByte = new byte[4];
            System.arraycopy(bytes, 34, humidityByte, 0, 4);
            float humidity = HexUtils.bytesToFloat(humidityByte);
            byte[] aqiByte = new byte[2];
            System.arraycopy(bytes, 38, aqiByte, 0, 2);
            int aqi = HexUtils.bytesToShort(aqiByte);
            byte[] co2Byte = new byte[2];
            System.arraycopy(bytes, 40, co2Byte, 0, 2);
            int co2 = HexUtils.bytesToShort(co2Byte);
            byte[] tvocByte = new byte[4];
            System.arraycopy(bytes, 42, tvocByte, 0, 4);
            float tvoc = HexUtils.bytesToFloat(tvocByte);

            // Floats keep two decimals rounded half-up, so 23.456 becomes "23.46"; TVOC keeps
            // three decimals.
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            String pm25Str = df.format(pm25);
            String pm10Str = df.format(pm10);
            String temperStr = df.format(temper);
            String humidityStr = df.format(humidity);
            DecimalFormat df1 = new DecimalFormat("0.000");
            df1.setRoundingMode(RoundingMode.HALF_UP);
            String tvocStr = df1.format(tvoc);

            latestData = y + "-" + m + "-" + d + " " + h + ":" + mi + "," + pm25Str + "," + pm10Str + "," + aqi + "," + humidityStr + "," + temperStr + "," + "C";
            // Rows are matched by probe name in English or Chinese; rows whose names are not
            // listed keep their previous values, and no rows are added, so nothing shows until
            // getCurrentData has filled arrays.
            if (arrays.size() > 0 && handsetCurrentData) {
                for (DeviceCurrentDataResponse.DataBean dataBean : arrays) {
                    switch (dataBean.getProbeName()) {
                        case "PM2.5":
                            dataBean.setParamValue(pm25Str);
                            break;
                        case "PM10":
                            dataBean.setParamValue(pm10Str);
                            break;
                        case "Temperature":
                        case "温度":
                            dataBean.setParamValue(temperStr);
                            break;
                        case "Humidity":
                        case "湿度":
                            dataBean.setParamValue(humidityStr);
                            break;
                        case "AQI":
                            dataBean.setParamValue(String.valueOf(aqi));
                            break;
                        case "CO2":
                            dataBean.setParamValue(String.valueOf(co2));
                            break;
                        case "TVOC":
                            dataBean.setParamValue(tvocStr);
                            break;
                    }
                }
                commonAdapter.notifyDataSetChanged();
                // Frames of 48 bytes or more also carry signal strength at index 46 and battery at
                // 47, read unsigned so values above 127 stay positive.
                if (bytes.length >= 48) {
                    int signalStength = HexUtils.toUnsignedInt(bytes[46]);
                    updatesSignalStrength(signalStength, iv_signalStrength);
                    updateBattery(HexUtils.toUnsignedInt(bytes[47]), iv_battery);
                }
            }
        }
        return latestData;
    }

    /**
     * Sets 90-second client and server heartbeats, replaces the subscriptions, then subscribes to
     * the lifecycle and to "/queue/" plus the device id before calling connect, so no early
     * message is missed. On a CLOSED event resetSubscriptions disposes both subscriptions, and
     * pushes stop until connectStomp runs again. ERROR events only read the exception.
     */
    public void connectStomp() {
        mStompClient.setClientHeartbeat(90000);
        mStompClient.setServerHeartbeat(90000);
        resetSubscriptions();
        Disposable dispLifecycle = mStompClient.lifecycle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lifecycleEvent -> {
                    switch (lifecycleEvent.getType()) {
                        case ERROR:
                            lifecycleEvent.getException();
                            break;
                        case CLOSED:
                            resetSubscriptions();
                            break;
                        default:
                            break;
                    }
                });
        compositeDisposable.add(dispLifecycle);

        Disposable dispTopic = mStompClient.topic("/queue/" + deviceVo.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage -> {
                    // Every payload is first posted to EventBus unparsed, whether or not this
                    // screen can use it.
                    EventBus.getDefault().post(topicMessage.getPayload());
                    // Pushes only update existing rows matched by probe id; an empty list drops
                    // them, and a payload that is not a JSON array of readings is ignored.
                    if (arrays.size() > 0) {
                        List<DeviceCurrentDataResponse.DataBean> tempData;
                        try {
                            tempData = gson.fromJson(topicMessage.getPayload(), new TypeToken<List<DeviceCurrentDataResponse.DataBean>
                                    >() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            return;
                        }
                        if (tempData != null && tempData.size() > 0) {
                            // For the TCP-linked type a temperature reading is converted to the
                            // unit stored in "preference_last_temper_unit" (℉ when unset), the
                            // same rule getCurrentData applies; for example 20 ℃ pushed while ℉ is
                            // stored becomes "68.0" ℉.
                            String lastTemperUnit = PreferenceUtil.get(mInstance, "preference_last_temper_unit", "℉");
                            for (DeviceCurrentDataResponse.DataBean dataBean : arrays) {
                                for (DeviceCurrentDataResponse.DataBean temp : tempData) {
                                    if (temp.getProbeId() == dataBean.getProbeId()) {
                                        dataBean.setProbeName(temp.getProbeName());
                                        if (deviceVo.getDeviceTypeName().equals("P1")) {
                                            String unit = temp.getUnitCode();
                                            if (!TextUtils.isEmpty(unit) && (unit.equals("℉") || unit.equals("℃"))) {
                                                if (!lastTemperUnit.equals(unit)) {
                                                    String value = temp.getParamValue();
                                                    String newValue = getTemperByUnit(value, lastTemperUnit);
                                                    temp.setParamValue(newValue);
                                                    temp.setUnitCode(lastTemperUnit);
                                                }
                                            }
                                        }
                                        dataBean.setParamValue(temp.getParamValue());
                                        dataBean.setUnitCode(temp.getUnitCode());
                                        // Probe ids are taken as unique, so the inner loop stops
                                        // at the first match.
                                        break;
                                    }
                                }
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                }, throwable -> {
                });

        compositeDisposable.add(dispTopic);
        mStompClient.connect();
    }

    /**
     * Disposes any current subscriptions and starts a fresh container, so repeated connectStomp
     * calls never stack duplicate handlers.
     */
    private void resetSubscriptions() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        compositeDisposable = new CompositeDisposable();
    }

    //获取实时数据
    private void getCurrentData() {
        // Fetches current readings and replaces arrays wholesale, which is the only path that adds
        // rows. For the TCP-linked type, readings in ℉ or ℃ are converted to the stored unit, so
        // the list agrees with the STOMP path. A 401 error sends the user to log in again; a
        // non-zero response code shows the server message and leaves the list untouched.
        APIAction.getCurrentData(mInstance, mOkHttpHelper, String.valueOf(deviceVo.getDeviceId()), new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                hideLoadingDialog();
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                ToastUtil.show("onFailure called");
                hideLoadingDialog();
            }

            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                DeviceCurrentDataResponse deviceCurrentDataResponse = JsonUtil.fromJson(result, DeviceCurrentDataResponse.class);
                // A non-zero code leaves arrays untouched; on success arrays is cleared first, so
                // an empty data list empties the screen.
                if (deviceCurrentDataResponse.getCode() != 0) {
                    ToastUtil.show(deviceCurrentDataResponse.getMessage());
                } else {
                    List<DeviceCurrentDataResponse.DataBean> dataList = deviceCurrentDataResponse.getData();
                    arrays.clear();
                    if (dataList != null && dataList.size() > 0) {
                        if (deviceVo.getDeviceTypeName().equals("P1")) {
                            String lastTemperUnit = PreferenceUtil.get(mInstance, "preference_last_temper_unit", "℉");
                            for (DeviceCurrentDataResponse.DataBean dataBean : dataList) {
                                String unit = dataBean.getUnitCode();
                                if (!TextUtils.isEmpty(unit) && (unit.equals("℉") || unit.equals("℃"))) {
                                    if (!lastTemperUnit.equals(unit)) {
                                        String value = dataBean.getParamValue();
                                        String newValue = getTemperByUnit(value, lastTemperUnit);
                                        dataBean.setParamValue(newValue);
                                        dataBean.setUnitCode(lastTemperUnit);
                                    }
                                }
                            }
                        }
                        arrays.addAll(dataList);
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getLastVersion() {
        // Checks for new firmware: a non-zero response code or missing data counts as already up
        // to date. A stored "last_update_time_" plus guid in seconds blocks a new request for 300
        // seconds; stored at t and checked at t + 200, the sum t + 300 is still ahead, so the
        // updating toast shows instead of the dialog. Confirming calls setUpdateVersion with the
        // latest version value.
        APIAction.getLastVersion(mInstance, mOkHttpHelper, String.valueOf(deviceVo.getDeviceId()), new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                hideLoadingDialog();
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mInstance, R.string.toast_current_latest_version, Toast.LENGTH_SHORT).show();
                } else {
                    DeviceLastVersionResponse lastVersionResponse = JsonUtil.fromJson(result, DeviceLastVersionResponse.class);
                    DeviceLastVersionResponse.DataBean dataBean = lastVersionResponse.getData();
                    if (dataBean != null) {
                        // Both values are whole seconds, matching what setUpdateVersion stores; 0
                        // when nothing was stored, so the first check always shows the dialog.
                        long accessTime = PreferenceUtil.get(mInstance, "last_update_time_" + deviceVo.getGuid(), 0L);
                        long timestamp = System.currentTimeMillis() / 1000l;
                        //5分钟倒计时
                        if (accessTime + 300 > timestamp) {
                            Toast.makeText(mInstance, R.string.toast_updating, Toast.LENGTH_SHORT).show();
                        } else {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance);
                            builder.title(R.string.check_update);
                            builder.content(R.string.dialog_content_have_new_version);
                            builder.positiveText(R.string.label_sure);
                            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    setUpdateVersion(dataBean.getLatestVersionValue());
                                }
                            });
                            builder.negativeText(R.string.label_cancel);
                            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    } else {
                        Toast.makeText(mInstance, R.string.toast_current_latest_version, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void saveDeviceCity(long cityId, final String cityName) {
        // paramsObjectMap is a shared field reused by other requests, so it is cleared before this
        // request's keys are added.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceVo.getDeviceId());
        paramsObjectMap.put("cityId", cityId);
        APIAction.saveDeviceCity(mInstance, mOkHttpHelper, paramsObjectMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                // The server message is shown whatever the result; only code 0 updates deviceVo
                // and the location label, which exists only once the settings dialog has been
                // built.
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                ToastUtil.show(baseResponse.getMessage());
                if (baseResponse.getCode() == 0) {
                    deviceVo.setCityName(cityName);
                    if (tv_location != null) {
                        tv_location.setText(cityName);
                    }
                }
            }
        });
    }

    private void saveDeviceCity(String lat, String lon, final String cityName) {
        // Same flow as the id overload but sends coordinates and the city name, used when the
        // picker returned a location instead of a city id.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceVo.getDeviceId());
        paramsObjectMap.put("lat", lat);
        paramsObjectMap.put("lon", lon);
        paramsObjectMap.put("cityName", cityName);
        APIAction.saveDeviceCity(mInstance, mOkHttpHelper, paramsObjectMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                ToastUtil.show(baseResponse.getMessage());
                if (baseResponse.getCode() == 0) {
                    deviceVo.setCityName(cityName);
                    if (tv_location != null) {
                        tv_location.setText(cityName);
                    }
                }
            }
        });
    }

    public void getDeviceSettingList() {
        // Requests parameters of classify "2" and reads only the first group's list, keeping the
        // three entries whose paramKey matches and parsing each default with Integer.parseInt, so
        // a non-numeric default throws. This callback also starts the automatic Bluetooth link
        // when the screen opens.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceVo.getDeviceId()));
        paramsMap.put("paramClassify", "2");
        APIAction.selectDeviceParamByClassify(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {

            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    ToastUtil.show(baseResponse.getMessage());
                } else {
                    OtherParamListResponse otherParamListResponse = JsonUtil.fromJson(result, OtherParamListResponse.class);
                    List<OtherParamListResponse.DataBean> dataBeans = otherParamListResponse.getData();
                    if (dataBeans != null && dataBeans.size() > 0) {
                        List<OtherParamListResponse.DataBean.ParamListBean> paramListBean = dataBeans.get(0).getParamList();
                        if (paramListBean != null && paramListBean.size() > 0) {
                            for (OtherParamListResponse.DataBean.ParamListBean vo : paramListBean) {
                                if (vo.getParamKey() == PARAM_KEY_LOG_INTERVAL) {/*采样间隔*/
                                    logIntervalBean = vo;
                                    logInterval = Integer.parseInt(logIntervalBean.getParamDefault());
                                } else if (vo.getParamKey() == PARAM_KEY_TEMPER_UNIT) {/*温度单位*/
                                    temperUnitBean = vo;
                                    temperUnit = Integer.parseInt(temperUnitBean.getParamDefault());
                                } else if (vo.getParamKey() == PARAM_KEY_REFRESH_MODE) {/*刷新模式*/
                                    refreshModeBean = vo;
                                    refreshMode = Integer.parseInt(refreshModeBean.getParamDefault());
                                }
                            }
                        }
                    }
                }
                // Runs after the parameter handling whatever the response code: an offline
                // network-setting device, or a directly reached device of the TCP-linked type,
                // with no address yet, first tries the address stored under its guid and connects,
                // or scans when none is stored. The connection then goes on through
                // onConnectionStateChange and onServicesDiscovered to the time sync.
                if (((!online && (deviceVo.getDeviceTypeName().equals("M100") || deviceVo.getDeviceTypeName().equals("P100"))) || (hostId == -1 && deviceVo.getDeviceTypeName().equals("P1"))) && TextUtils.isEmpty(mac)) {
                    mac = PreferenceUtil.get(mInstance, deviceVo.getGuid(), "");
                    if (TextUtils.isEmpty(mac)) {
                        mProgressDialog.setMessage(getString(R.string.dialog_msg_scanning));
                        mProgressDialog.show();
                        startScan();
                    } else {
                        macList.add(mac);
                        mProgressDialog.setMessage(getString(R.string.dialog_msg_connecting));
                        mProgressDialog.show();
                        BluetoothServiceManager.connect(mac);
                    }
                }
            }
        });
    }

    /**
     * 更新版本
     */
    private void setUpdateVersion(final int value) {
        // Asks the server to push the given firmware version; on code 0 the current time in
        // seconds is stored per guid, starting the 300-second window getLastVersion respects. The
        // server message is toasted either way.
        APIAction.setUpdateVersion(mInstance, mOkHttpHelper, String.valueOf(deviceVo.getDeviceId()), String.valueOf(value), new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                hideLoadingDialog();
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                Toast.makeText(mInstance, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    PreferenceUtil.put(mInstance, "last_update_time_" + deviceVo.getGuid(), System.currentTimeMillis() / 1000l);
                }
            }
        });
    }

    /**
     * 修改设备信息
     * 更改设备名字
     */
    private void doRename(final String deviceName, final TextView tv_device_name_dialog) {
        // Sends the new name; on success deviceVo, the header label and, when given, the
        // settings-dialog label all change, so the screen and dialog stay in agreement.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceVo.getDeviceId()));
        paramsMap.put("deviceName", deviceName);
        APIAction.modifyDevice(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                ToastUtil.show(baseResponse.getMessage());
                if (baseResponse.getCode() == 0) {
                    deviceVo.setDeviceName(deviceName);
                    tv_device_name.setText(deviceVo.getDeviceName());
                    if (tv_device_name_dialog != null) {
                        tv_device_name_dialog.setText(deviceVo.getDeviceName());
                    }
                }
            }
        });
    }

    private void deleteDevice() {
        // Sends ids in list form, so a device id 42 becomes the string "[42]"; on success the
        // settings sheet is closed and the screen finishes.
        final String ids = new ArrayList(Arrays.asList(deviceVo.getDeviceId())).toString();
        APIAction.deleteDevice(mInstance, mOkHttpHelper, ids, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                ToastUtil.show(baseResponse.getMessage());
                if (baseResponse.getCode() == 0) {
                    if (settingClassifyDialog != null && settingClassifyDialog.isShowing()) {
                        settingClassifyDialog.dismiss();
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Lets the user choose a logging interval. The current label is parsed back to preselect the
     * wheels, taking the two characters before each unit label and dropping a leading zero, so
     * "05<hour> 30<minute>" selects 5 and 30; the label must therefore hold two-digit numbers.
     * Picking the same text does nothing.
     */
    private void onTimePicker(final TextView tv_time) {
        final String oldTime = tv_time.getText().toString();
        TimePicker picker = new TimePicker(this, 3);
        picker.setCycleDisable(true);
        picker.setLabel(getString(R.string.logger_hour), getString(R.string.logger_minute));
        picker.setRangeStart(0, 1);
        picker.setRangeEnd(1, 0);
        if (!TextUtils.isEmpty(oldTime) && oldTime.contains(getString(R.string.logger_hour)) && oldTime.contains(getString(R.string.logger_minute))) {
            String oldHour = oldTime.substring(oldTime.indexOf(getString(R.string.logger_hour)) - 2, oldTime.indexOf(getString(R.string.logger_hour)));
            int hour;
            if (oldHour.startsWith("0")) {
                hour = Integer.parseInt(oldHour.substring(1, 2));
            } else {
                hour = Integer.parseInt(oldHour.substring(0, 2));
            }
            String oldMinute = oldTime.substring(oldTime.indexOf(getString(R.string.logger_minute)) - 2, oldTime.indexOf(getString(R.string.logger_minute)));
            int minute;
            if (oldMinute.startsWith("0")) {
                minute = Integer.parseInt(oldMinute.substring(1, 2));
            } else {
                minute = Integer.parseInt(oldMinute.substring(0, 2));
            }
            picker.setSelectedItem(hour, minute);
        }
        picker.setTopLineVisible(true);
        picker.setSubmitText(getString(R.string.label_confirm));
        picker.setCancelText(getString(R.string.label_cancel));
        picker.setTopPadding(DensityUtil.dpToPx(mInstance, 15.0F));
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                String newTime = hour + getString(R.string.logger_hour) + " " + minute + getString(R.string.logger_minute);
                if (!oldTime.equals(newTime)) {
                    // Online devices save through HTTP; offline ones store the interval and send a
                    // 0x82 frame holding unit, interval, refresh mode and two zero bytes, scanning
                    // or connecting first when needed, in which case actionFlag 4 makes the
                    // services-discovered step send it.
                    int intervalInt = getIntInterval(newTime);
                    if (online) {//在线
                        setDeviceParam(logIntervalBean, String.valueOf(intervalInt), null);
                    } else {//不在线
                        //通过蓝牙设置，mac为空，先解析mac并连接
                        mProgressDialog.setMessage(getString(R.string.dialog_msg_setting));
                        mProgressDialog.show();
                        // A success reply to 0x82 requests 0x84, whose reply rewrites the fields
                        // and labels, so the on-screen interval changes only after the device
                        // confirms.
                        actionFlag = 4;
                        logInterval = HexUtils.intToByte(intervalInt);
                        if (TextUtils.isEmpty(mac)) {
                            mProgressDialog.setMessage(getString(R.string.dialog_msg_scanning));
                            startScan();
                        } else {
                            boolean connected = false;
                            List<String> list = BluetoothServiceManager.getConnectedAddresses();
                            if (list != null && list.contains(mac)) {
                                connected = true;
                            } else {
                                connected = false;
                            }
                            if (connected) {
                                //通过mac地址已连接了设备
                                byte[] param = {(byte) (temperUnit), (byte) logInterval, (byte) refreshMode, 0x00, 0x00};
                                byte[] bytes = BleSendParse.getSendData(0x82, deviceVo.getGuid(), param);
                                sendData(mac, bytes);
                            } else {
                                BluetoothServiceManager.connect(mac);
                            }
                        }
                    }
                }
            }
        });
        // Updates the title as each wheel turns, combining the moved wheel's value with the other
        // wheel's current selection.
        picker.setOnWheelListener(new TimePicker.OnWheelListener() {
            @Override
            public void onHourWheeled(int index, String hour) {
                picker.setTitleText(hour + getString(R.string.logger_hour) + " " + picker.getSelectedMinute() + getString(R.string.logger_minute));
            }

            @Override
            public void onMinuteWheeled(int index, String minute) {
                picker.setTitleText(picker.getSelectedHour() + getString(R.string.logger_hour) + " " + minute + getString(R.string.logger_minute));
            }
        });
        picker.show();
    }

    /**
     * Returns the position of the option whose key matches, used as the preselected row; for
     * {"0:A","1:B"} and "1" it returns 1, and -1 when nothing matches.
     */
    public int getOptionKey(String[] options, String key) {
        for (int i = 0; i < options.length; i++) {
            String item = options[i];
            if (item != null && item.contains(":")) {
                String[] values = item.split(":");
                if (values[0].equals(key)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Converts picker text to minutes: the two characters before the hour label and before the
     * minute label are read as numbers, so "01<hour> 30<minute>" gives 1 * 60 + 30 = 90. An empty
     * string returns the default of 10.
     */
    private int getIntInterval(String value) {
        int interval = 10;
        if (!TextUtils.isEmpty(value)) {
            String oldHour = value.substring(value.indexOf(getString(R.string.logger_hour)) - 2, value.indexOf(getString(R.string.logger_hour)));
            int hour;
            if (oldHour.startsWith("0")) {
                hour = Integer.parseInt(oldHour.substring(1, 2));
            } else {
                hour = Integer.parseInt(oldHour.substring(0, 2));
            }
            String oldMinute = value.substring(value.indexOf(getString(R.string.logger_minute)) - 2, value.indexOf(getString(R.string.logger_minute)));
            int minute;
            if (oldMinute.startsWith("0")) {
                minute = Integer.parseInt(oldMinute.substring(1, 2));
            } else {
                minute = Integer.parseInt(oldMinute.substring(0, 2));
            }
            interval = hour * 60 + minute;
        }
        return interval;
    }

    /**
     * 重命名设备
     */
    private void renameDialog(final TextView tv_device_name_dialog) {
        // Asks for a new name of 1 to 15 characters, defaulting to the current name. A name with
        // emoji only toasts; an unchanged name closes the dialog without a request. The dialog
        // cannot be cancelled by back or outside touch, only by its buttons.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance);
        builder.title(R.string.dialog_title_rename);
        builder.content(R.string.dialog_content_input_device_name);
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        builder.inputRange(1, 15);
        builder.input(deviceVo.getDeviceName(), deviceVo.getDeviceName(), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String deviceName = input.toString();
                boolean emoji = ContainsEmojiEditText.containsEmoji(deviceName);
                if (emoji) {
                    Toast.makeText(mInstance, R.string.toast_unsupport_emoji, Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    if (!deviceVo.getDeviceName().equals(deviceName)) {
                        doRename(deviceName, tv_device_name_dialog);
                    }
                }
            }
        });
        builder.positiveText(R.string.label_sure);
        builder.negativeText(R.string.label_cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
            }
        });
        builder.cancelable(false);
        builder.show();
    }

    /**
     * Set from bytes 15-16 of the 0x87 reply; send(List) then adds one for every stored row it
     * appends.
     */
    public int dataCount = 0;//历史数据条数
    /** Packets of the current read saved to bleDataDao; they are in dataList already. */
    public int savedPacketCount = 0;
    /**
     * Set from bytes 17-18 of the 0x87 reply; packet and completion checks multiply it by record
     * counts.
     */
    public int oneDataLength = 0;//一条历史数据的长度
    /**
     * Taken from byte 2 of each 0x88 frame as a signed byte and used as the number of records the
     * current packet must hold; it also sets the dialog progress.
     */
    public int readCount = 0;
    /**
     * Counts acknowledged packets for the read dialog's title; sendData raises it on each 0x01
     * acknowledgement.
     */
    public int sendResponseCount = 0;


    /**
     * Frames are ignored unless this screen is in the foreground. A frame longer than three bytes
     * starting with 0xd5 0xc8 is a command reply dispatched on byte 3, with the result or data
     * from byte 14 on; any other frame counts as a continuation of a history packet, but only
     * while readDataFlag is true.
     */
    @Override
    public void onCharacteristicChanged(String address, byte[] data) {
        if (ActivityUtil.isForeground(this)) {
            if (data.length > 0) {
                String dataHex = HexUtils.bytesToHexString(data);
                if (data.length > 3 && (HexUtils.toUnsignedInt(data[0]) == 0xd5) && (HexUtils.toUnsignedInt(data[1]) == 0xc8)) {
                    int type = HexUtils.toUnsignedInt(data[3]);
                    switch (type) {
                        case 0x80://实时数据
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // The parsed line is not kept; only the rows, signal and battery icons
                            // change.
                            pareData(data, true);
                            receiveCurrentData = true;
                            break;
                        case 0x82://设置参数
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // A successful setting asks the device for its parameters with 0x84,
                            // whose reply refreshes the stored values and labels.
                            if (data.length > 14 && data[14] == 0x01) {//0x01表示设置参数成功
                                ToastUtil.show(R.string.toast_set_success);
                                byte[] param = {0x01};
                                byte[] bytes = BleSendParse.getSendData(0x84, deviceVo.getGuid(), param);
                                sendData(mac, bytes);
                            } else {
                                ToastUtil.show(R.string.toast_set_failed);
                            }
                            break;
                        case 0x83://设备时间同步
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // The acknowledgement stops the DEVICE_RESEND loop. For a directly
                            // reached device it then asks for parameters one second later; that
                            // message writes to mac rather than the address stored in message.obj.
                            if (data.length > 14 && data[14] == 0x01) {
                                mHandler.removeMessages(DEVICE_RESEND);
                                ToastUtil.show(getString(R.string.toast_time_sync_success));
                                if (hostId == -1 && (!online || deviceVo.getDeviceTypeName().equals("P1"))) {
                                    Message message = new Message();
                                    message.what = BLE_GET_DEVICE_PARAM;
                                    message.obj = address;
                                    mHandler.sendMessageDelayed(message, 1000);
                                }
                            } else {
                                ToastUtil.show(getString(R.string.toast_time_sync_failed));
                            }
                            break;
                        case 0x84://设备当前数据
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // Bytes 14 to 17 are read unsigned as battery, unit, interval and
                            // refresh mode. This reply also restarts polling, so after a connect
                            // the order is time sync, 0x84 request, this reply, then 0x80 polls
                            // every 15 seconds.
                            if (data.length > 17) {
                                battery = HexUtils.toUnsignedInt(data[14]);
                                updateBattery(battery, iv_battery);
                                temperUnit = HexUtils.toUnsignedInt(data[15]);
                                logInterval = HexUtils.toUnsignedInt(data[16]);
                                refreshMode = HexUtils.toUnsignedInt(data[17]);
                                updateParam();
                                mHandler.removeCallbacks(runnable);
                                mHandler.post(runnable);
                            }
                            break;
                        case 0x85://co2校准
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // Dismissing the CO2 bar also makes CO2MyThread leave its loop without
                            // showing the failure toast.
                            if (co2ProgressDialog != null && co2ProgressDialog.isShowing()) {
                                co2ProgressDialog.dismiss();
                            }
                            if (data.length > 14 && data[14] == 0x01) {
                                ToastUtil.show(getString(R.string.toast_calibration_success));
                            } else {
                                ToastUtil.show(getString(R.string.toast_calibration_failed));
                            }
                            break;
                        case 0x87://读取历史数据
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // The history header needs more than 18 bytes; with dataCount 100 and
                            // oneDataLength 20 the read ends once 2000 payload bytes are gathered.
                            // Polling stops so 0x80 replies do not arrive during the read, and
                            // dataArray is cleared. Cancelling the dialog stops collection and
                            // restarts polling; the partial data stays in dataList until the next
                            // read clears it.
                            if (data.length > 18) {
                                byte[] dataCountArr = new byte[2];
                                System.arraycopy(data, 15, dataCountArr, 0, 2);
                                dataCount = HexUtils.bytesToShort(dataCountArr);
                                byte[] oneDataLengthArr = new byte[2];
                                System.arraycopy(data, 17, oneDataLengthArr, 0, 2);
                                oneDataLength = HexUtils.bytesToShort(oneDataLengthArr);
                                if (dataCount > 0 && oneDataLength > 0) {
                                    mHandler.removeCallbacks(runnable);
                                    readDataFlag = true;
                                    sendResponseCount = 0;
                                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance);
                                    builder.title(R.string.read_data);
                                    builder.content(getString(R.string.dialog_msg_read_data));
                                    builder.progress(false, dataCount, true);
                                    builder.autoDismiss(false);
                                    builder.negativeText(R.string.label_cancel);
                                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.cancel();
                                            readDataFlag = false;
                                            mHandler.removeCallbacks(runnable);
                                            mHandler.post(runnable);
                                        }
                                    });
                                    readingDataDialog = builder.show();
                                    dataArray.clear();
                                } else {
                                    ToastUtil.show(getString(R.string.no_data));
                                }
                            }
                            break;
                        case 0x88://获取历史数据
                            // Any 0x88 frame cancels the pending resend; tempDataList is cleared
                            // because each 0x88 frame starts a new packet, whose payload begins at
                            // byte 17.
                            mHandler.removeMessages(REPEAT_RESPONSE_DATA_GET);
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            tempDataList.clear();
                            readCount = data[2];
                            if (readCount > 0) {
                                if (readingDataDialog != null) {
                                    for (int i = 17; i < data.length; i++) {
                                        byte d = data[i];
                                        tempDataList.add(d);
                                        dataList.add(d);
                                    }
                                    // Reaching oneDataLength * dataCount bytes ends the read: the
                                    // trailing extra byte is dropped, the dialog closes, the
                                    // spinner shows a parsing message and send(List) uploads
                                    // everything before polling restarts.
                                    if (dataList.size() >= oneDataLength * dataCount) {
                                        dataList.remove(dataList.size() - 1);
                                        readingDataDialog.setContent(R.string.read_finish);
                                        readingDataDialog.setProgress(readingDataDialog.getMaxProgress() - readingDataDialog.getCurrentProgress());
                                        readingDataDialog.cancel();
                                        readDataFlag = false;
                                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        mProgressDialog.setMessage(getString(R.string.dialog_parse_data));
                                        mProgressDialog.show();
                                        send(dataList);
                                        mHandler.removeCallbacks(runnable);
                                        mHandler.post(runnable);
                                    } else {
                                        // One extra byte ends each packet, so it is complete when
                                        // count equals records times record length; with
                                        // oneDataLength 20 and readCount 5 that is 101 gathered
                                        // bytes. The extra byte is removed from both lists, the
                                        // 100 bytes are saved as one row, and 0x01 acknowledges
                                        // the packet.
                                        int count = tempDataList.size() - 1;
                                        if (count == oneDataLength * readCount) {
                                            readingDataDialog.setProgress(readCount);
                                            dataList.remove(dataList.size() - 1);
                                            tempDataList.remove(tempDataList.size() - 1);
                                            try {
                                                // Each completed packet is stored as one row for
                                                // this guid. send(List) later appends the rows of
                                                // earlier reads to the upload.
                                                BleDataModel bleDataModel = new BleDataModel(deviceVo.getGuid(), HexUtils.listToBytes(tempDataList));
                                                bleDataDao.save(bleDataModel);
                                                savedPacketCount++;
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                            tempDataList.clear();
                                            byte[] param = {0x01};
                                            byte[] bytes = BleSendParse.getSendData(0x88, deviceVo.getGuid(), param);
                                            sendData(mac, bytes);
                                        } else if (count > readCount * oneDataLength) {
                                            // More bytes than the packet should hold are answered
                                            // with 0x00; fewer simply wait for continuation
                                            // frames.
                                            byte[] param = {0x00};
                                            byte[] bytes = BleSendParse.getSendData(0x88, deviceVo.getGuid(), param);
                                            sendData(mac, bytes);
                                        }
                                    }
                                }
                            }
                            break;
                        case 0xa1:
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            if (data.length > 14) {
                                if (data[14] == 0x01) {
                                    ToastUtil.show(getString(R.string.toast_disconnect_success));
                                    if (deleteFlag) {
                                        deleteFlag = false;
                                        deleteDevice();
                                    } else {
                                        disconnectHost();
                                    }
                                } else if (data[14] == 0x02) {
                                    ToastUtil.show(getString(R.string.toast_handset_not_in_network));
                                } else {
                                    ToastUtil.show(getString(R.string.toast_disconnect_failed));
                                }
                            } else {
                                ToastUtil.show(getString(R.string.toast_disconnect_failed));
                            }
                            break;
                        case 0xa2:
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            if (data.length > 14 && data[14] == 0x01) {
                                ToastUtil.show(getString(R.string.toast_disconnect_success));
                                if (deleteFlag) {
                                    deleteFlag = false;
                                    deleteDevice();
                                } else {
                                    disconnectHost();
                                }
                            } else {
                                ToastUtil.show(getString(R.string.toast_disconnect_failed));
                            }
                            break;
                        case 0xa4://设置灯光等级
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            if (data.length > 14 && data[14] == 0x01) {
                                ToastUtil.show(R.string.toast_set_success);
                            } else {
                                ToastUtil.show(R.string.toast_set_failed);
                            }
                            break;
                    }
                } else {
                    // Continuation frames carry no header, so every byte is payload and is added
                    // to both the packet buffer and the full read.
                    if (readDataFlag) {
                        for (int i = 0; i < data.length; i++) {
                            byte d = data[i];
                            tempDataList.add(d);
                            dataList.add(d);
                        }
                        // Continuation frames follow the same completion and per-packet rules as
                        // the 0x88 branch. Like that branch, completion clears readDataFlag and
                        // restarts the polling runnable.
                        if (dataList.size() >= oneDataLength * dataCount) {
                            dataList.remove(dataList.size() - 1);
                            readingDataDialog.setContent(R.string.read_finish);
                            readingDataDialog.setProgress(readingDataDialog.getMaxProgress() - readingDataDialog.getCurrentProgress());
                            readingDataDialog.cancel();
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mProgressDialog.setMessage(getString(R.string.dialog_parse_data));
                            mProgressDialog.show();
                            send(dataList);
                            readDataFlag = false;
                            mHandler.removeCallbacks(runnable);
                            mHandler.post(runnable);
                        } else {
                            // Uses the readCount of the 0x88 frame that opened this packet, since
                            // continuation frames carry no header.
                            int count = tempDataList.size() - 1;
                            if (count == oneDataLength * readCount) {
                                readingDataDialog.setProgress(readCount);
                                dataList.remove(dataList.size() - 1);
                                tempDataList.remove(tempDataList.size() - 1);
                                try {
                                    BleDataModel bleDataModel = new BleDataModel(deviceVo.getGuid(), HexUtils.listToBytes(tempDataList));
                                    bleDataDao.save(bleDataModel);
                                    savedPacketCount++;
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                tempDataList.clear();
                                byte[] param = {0x01};
                                byte[] bytes = BleSendParse.getSendData(0x88, deviceVo.getGuid(), param);
                                sendData(mac, bytes);
                            } else if (count > readCount * oneDataLength) {
                                byte[] param = {0x00};
                                byte[] bytes = BleSendParse.getSendData(0x88, deviceVo.getGuid(), param);
                                sendData(mac, bytes);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes to the write characteristic of the profile's service. A failed write toasts and
     * dismisses the spinner, so the user is not left waiting.
     */
    private void sendData(String address, byte[] data) {
        String log = "send data -> " + HexUtils.bytesToHexString(data);
        if (!BluetoothServiceManager.writeCharacteristic(address, GattProfile.SERVICE.getUuid().toString(), GattProfile.WRITE_CHARACTERISTIC.getUuid().toString(), data)) {
            ToastUtil.show(getString(R.string.toast_ble_send_failed));
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } else {
            // Index 14 is read as the first payload byte, the offset the reply handlers also use.
            // During a read each 0x01 acknowledgement raises the title counter, and every 0x88
            // write schedules a 0x00 request three seconds later; that request goes through here
            // again, so it repeats every three seconds until a 0x88 frame removes the message.
            if (HexUtils.toUnsignedInt(data[3]) == 0x88) {
                if (readingDataDialog != null && readingDataDialog.isShowing()) {
                    if (data[14] == 0x01) {
                        sendResponseCount = sendResponseCount + 1;
                        readingDataDialog.setTitle(getString(R.string.read_data) + "(" + sendResponseCount + ")");
                    }
                    mHandler.sendEmptyMessageDelayed(REPEAT_RESPONSE_DATA_GET, 3000);
                }
            }
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String address = device.getAddress();
        if (!TextUtils.isEmpty(device.getName()) && (device.getName().contains("M100") || device.getName().contains("P100") || device.getName().contains("P1"))) {
            if (!macList.contains(address)) {
                macList.add(address);
                String guid = BleDeviceBroadcastUtil.getGuid(device.getName(), scanRecord);
                /*存储物理设备地址和GUID,键-值*/
                PreferenceUtil.put(mInstance, guid, address);
                // Network-setting types connect to their own guid when an action is pending or the
                // device is offline; with a host, the host's guid is matched but connects only for
                // a pending action; otherwise a device with its own guid connects at once with the
                // spinner showing.
                if (deviceVo.getDeviceTypeName().equals("M100") || deviceVo.getDeviceTypeName().equals("P100")) {
                    if (guid.equals(deviceVo.getGuid())) {
                        mac = address;
                        if (actionFlag > 0 || !online) {
                            BluetoothServiceManager.stopScan();
                            BluetoothServiceManager.connect(mac);
                        }
                    }
                } else if (hostId != -1) {
                    if (guid.equals(hostGuid)) {
                        mac = address;
                        if (actionFlag > 0) {
                            BluetoothServiceManager.stopScan();
                            BluetoothServiceManager.connect(mac);
                        }
                    }
                } else {
                    if (guid.equals(deviceVo.getGuid())) {
                        mac = address;
                        mProgressDialog.setMessage(getString(R.string.dialog_msg_connecting));
                        if (!mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                        BluetoothServiceManager.stopScan();
                        BluetoothServiceManager.connect(mac);
                    }
                }
            }
        }
    }

    @Override
    public void onLeScanStarted() {
    }

    /**
     * If a scan ends without an address, the spinner is dismissed and a not-found toast shows, but
     * only when the spinner was still showing.
     */
    @Override
    public void onLeScanStoped() {
        if (ActivityUtil.isForeground(this)) {
            if (TextUtils.isEmpty(mac)) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    ToastUtil.show(getString(R.string.toast_scan_no_device));
                }
            }
        }
    }

    /**
     * Only offline devices scan here; online ones get their data from HTTP and STOMP.
     */
    @Override
    public void retrieveConnectedDevices() {
        if (!online) {
            BluetoothServiceManager.startScan();
        }
    }

    /**
     * Notifications are enabled before any command is sent, and DEVICE_SERVICES_DISCOVERED fires
     * 400 ms later; that message sends whatever command actionFlag holds.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(this)) {
            if ((GattProfile.SERVICE.getUuid() != null) && (GattProfile.NOTIFY_CHARACTERISTIC.getUuid() != null)) {
                //启动事件监听
                BluetoothServiceManager.enableNotify(device.getAddress(), GattProfile.SERVICE.getUuid().toString(), GattProfile.NOTIFY_CHARACTERISTIC.getUuid().toString());
                Message msg = new Message();
                msg.what = DEVICE_SERVICES_DISCOVERED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 400);
            }
        }
    }

    /**
     * States 0, 1 and 2 match the platform's disconnected, connecting and connected values; the
     * first and last post a message one second later so handleCallBack can reconnect or continue
     * on the main thread.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int state) {
        if (ActivityUtil.isForeground(this)) {
            if (state == 0) {
                //未连接
                Message msg = new Message();
                msg.what = DEVICE_DISCONNECTED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1000);
            } else if (state == 1) {
                //连接中
            } else if (state == 2) {
                //已连接
                Message msg = new Message();
                msg.what = DEVICE_CONNECTED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    public static final int SET_INIT_TIME_DIALOG = 103;
    public static final int EXPORT_PDF_OK = 100;
    public static final int EXPORT_PDF_FAIL = 101;

    /**
     * Set true once a live 0x80 frame has been parsed.
     */
    public boolean receiveCurrentData = false;

    /**
     * Binds the header, creates the shared spinner and the probe adapter, and wires the header and
     * button clicks; it runs before any network call, so their callbacks always find these
     * objects.
     */
    @Override
    public void initDataAndViews() {
        mJSession = PreferenceUtil.get(mInstance, "preference_success_login_session", "");
        tv_device_guid.setText(deviceVo.getGuid());
        tv_device_guid.setTextIsSelectable(true);
        tv_device_name.setText(deviceVo.getDeviceName());
        mProgressDialog = new ProgressDialog(mInstance);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        commonAdapter = new CommonAdapter<DeviceCurrentDataResponse.DataBean>(mInstance, R.layout.item_device_probe, arrays) {
            @Override
            public void convert(ViewHolder holder, DeviceCurrentDataResponse.DataBean item) {
                holder.setText(R.id.tv_probe_name, item.getProbeName());
                String unit = item.getUnitCode();
                holder.setText(R.id.tv_probe_unit, unit);
                String value = item.getParamValue();
                if (!TextUtils.isEmpty(value)) {
                    // ℉ values are cut at the decimal point, not rounded, so "77.6" shows as "77";
                    // empty values show "--".
                    if (!TextUtils.isEmpty(unit) && unit.equals("℉") && value.contains(".")) {
                        value = value.split("\\.")[0];
                    }
                    holder.setText(R.id.tv_probe_value, value);
                } else {
                    holder.setText(R.id.tv_probe_value, "--");
                }
                try {
                    // Any exception while choosing the level image falls back to the green shape,
                    // so a bad value cannot break the list row.
                    AirLevelUtil.setLevelImage(item.getProbeName(), item.getParamValue(), item.getUnitCode(), (ImageView) holder.getView
                            (R.id.iv_probe_state));
                } catch (Exception e) {
                    holder.setImageResource(R.id.iv_probe_state, R.drawable.shape_round_green);
                }
            }
        };
        lv_probe.setAdapter(commonAdapter);
        lv_probe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the stored "time" preference before opening the probe detail screen with
                // the whole list, the tapped position and the device.
                PreferenceUtil.put(mInstance, "time", "");
                Map<String, Object> maps = new HashMap<>();
                maps.put("dataList", arrays);
                maps.put("select", position);
                maps.put("deviceVo", deviceVo);
                IntentUtil.startActivity(mInstance, DeviceAllProbeActivityNew.class, maps);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_device_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog(null);
            }
        });
        // Only network-setting types make the signal icon open Wi-Fi setup, passing the address
        // when one is known so that screen can skip searching for it.
        if (deviceVo.getDeviceTypeName().equals("M100") || deviceVo.getDeviceTypeName().equals("P100")) {
            iv_signalStrength.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> params = new HashMap<>();
                    if (!TextUtils.isEmpty(mac)) {
                        params.put("mac", mac);
                    }
                    params.put("guid", deviceVo.getGuid());
                    IntentUtil.startActivity(mInstance, BleConfigWifiActivity.class, params);
                }
            });
        }
        tv_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int language = PreferenceUtil.get(mInstance, "pref_change_language", 0);
                Map<String, Object> params = new HashMap<>();
                params.put("fileName", "help_en_m100.html");
                IntentUtil.startActivity(mInstance, HelpActivity.class, params);
            }
        });
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingClassify();
            }
        });
        tv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the navigation bar for the calendar and reapplies the flags whenever the
                // system shows it again; the selection reset runs 500 ms after the dialog shows.
                calendarDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                calendarDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int uiOptions = Build.VERSION.SDK_INT >= 19 ? 5894 : 1799;
                        calendarDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                    }
                });
                calendarDialog.show();
                Message message = new Message();
                message.what = SET_INIT_TIME_DIALOG;
                mHandler.sendMessageDelayed(message, 500);
            }
        });
    }

    /**
     * 显示设备设置分类
     */
    private void showSettingClassify() {
        // Builds a new bottom sheet on every open. Network-setting types get the network, location
        // and update rows and never the disconnect-host row; other types show disconnect-host only
        // when hostId is set, and read-data only when it is not. CO2 calibration shows only for
        // one of the network-setting types. Each Bluetooth row follows the same pattern: set
        // actionFlag, scan if mac is empty, send now if connected, otherwise connect and let the
        // services-discovered step send.
        settingClassifyDialog = new Dialog(this, R.style.BottomDialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.content_device_setting_classify, null);
        TextView tv_device_guid_dialog = (TextView) rootView.findViewById(R.id.tv_device_guid_dialog);
        tv_device_guid_dialog.setText(deviceVo.getGuid());
        TextView tv_device_name_dialog = (TextView) rootView.findViewById(R.id.tv_device_name_dialog);
        tv_device_name_dialog.setText(deviceVo.getDeviceName());
        RelativeLayout rl_device_name = (RelativeLayout) rootView.findViewById(R.id.rl_device_name);
        rl_device_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renameDialog(tv_device_name_dialog);
            }
        });
        RelativeLayout rl_param_setting = (RelativeLayout) rootView.findViewById(R.id.rl_param_setting);
        rl_param_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parameter dialog needs the interval and unit descriptors from
                // getDeviceSettingList, so it refuses to open until they have loaded.
                if (logIntervalBean == null || temperUnitBean == null) {
                    ToastUtil.show(getString(R.string.toast_get_param_error));
                } else {
                    showParamDialog();
                }
            }
        });
        RelativeLayout rl_network_setting = (RelativeLayout) rootView.findViewById(R.id.rl_network_setting);
        RelativeLayout rl_disconnected_host = (RelativeLayout) rootView.findViewById(R.id.rl_disconnected_host);
        if (deviceVo.getDeviceTypeName().equals("M100") || deviceVo.getDeviceTypeName().equals("P100")) {
            rl_network_setting.setVisibility(View.VISIBLE);
            rl_disconnected_host.setVisibility(View.GONE);
        } else {
            rl_network_setting.setVisibility(View.GONE);
            if (hostId != -1) {
                rl_disconnected_host.setVisibility(View.VISIBLE);
            } else {
                rl_disconnected_host.setVisibility(View.GONE);
            }
        }
        rl_network_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNetworkDialog();
            }
        });
        rl_disconnected_host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MDDialogUtil.showConfirmDialog(mInstance, getString(R.string.dialog_content_disconnect_ble), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        mProgressDialog.setMessage(getString(R.string.dialog_msg_connecting));
                        mProgressDialog.show();
                        // actionFlag 2 sends 0xA1 with the device's guid bytes as payload; the
                        // 0xa1 success reply then calls disconnectHost, because deleteFlag is
                        // false here.
                        actionFlag = 2;
                        if (TextUtils.isEmpty(mac)) {
                            mProgressDialog.setMessage(getString(R.string.dialog_msg_scanning));
                            startScan();
                        } else {
                            boolean connected = false;
                            List<String> list = BluetoothServiceManager.getConnectedAddresses();
                            if (list != null && list.contains(mac)) {
                                connected = true;
                            } else {
                                connected = false;
                            }
                            if (connected) {
                                byte[] param = HexUtils.hexStringToBytes(deviceVo.getGuid());
                                byte[] bytes = BleSendParse.getSendData(0xA1, deviceVo.getGuid(), param);
                                sendData(mac, bytes);
                            } else {
                                BluetoothServiceManager.connect(mac);
                            }
                        }
                    }
                });
            }
        });
        RelativeLayout rl_co2_calibrate = (RelativeLayout) rootView.findViewById(R.id.rl_co2_calibrate);
        if (deviceVo.getDeviceTypeName().equals("M100")) {
            rl_co2_calibrate.setVisibility(View.VISIBLE);
        } else {
            rl_co2_calibrate.setVisibility(View.GONE);
        }
        rl_co2_calibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MDDialogUtil.showConfirmDialog(mInstance, getString(R.string.dialog_co2_calibration), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        actionFlag = 1;
                        if (TextUtils.isEmpty(mac)) {
                            mProgressDialog.setMessage(getString(R.string.dialog_msg_scanning));
                            mProgressDialog.show();
                            startScan();
                        } else {
                            boolean connected = false;
                            List<String> list = BluetoothServiceManager.getConnectedAddresses();
                            if (list != null && list.contains(mac)) {
                                connected = true;
                            } else {
                                connected = false;
                            }
                            // With the device connected, calibration is sent at once and the
                            // 240-step bar advances once a second, about four minutes, unless the
                            // 0x85 reply ends it earlier.
                            if (connected) {
                                byte[] param = {0x01};
                                byte[] bytes = BleSendParse.getSendData(0x85, deviceVo.getGuid(), param);
                                sendData(mac, bytes);
                                co2ProgressDialog = new ProgressDialog(mInstance);
                                co2ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                co2ProgressDialog.setMessage(getString(R.string.dialog_msg_co2_calibration));
                                co2ProgressDialog.setMax(240);
                                co2ProgressDialog.setProgress(0);
                                co2ProgressDialog.show();
                                new CO2MyThread().start();
                            } else {
                                mProgressDialog.setMessage(getString(R.string.dialog_msg_connecting));
                                mProgressDialog.show();
                                BluetoothServiceManager.connect(mac);
                            }
                        }
                    }
                });
            }
        });
        RelativeLayout rl_read_data = (RelativeLayout) rootView.findViewById(R.id.rl_read_data);
        if (!deviceVo.getDeviceTypeName().equals("M100") && !deviceVo.getDeviceTypeName().equals("P100") && hostId == -1) {
            rl_read_data.setVisibility(View.VISIBLE);
        } else {
            rl_read_data.setVisibility(View.GONE);
        }
        rl_read_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgressDialog.setMessage(getString(R.string.dialog_msg_read_data));
                mProgressDialog.show();
                actionFlag = 5;
                if (TextUtils.isEmpty(mac)) {
                    mProgressDialog.setMessage(getString(R.string.dialog_msg_scanning));
                    startScan();
                } else {
                    boolean connected = false;
                    List<String> list = BluetoothServiceManager.getConnectedAddresses();
                    if (list != null && list.contains(mac)) {
                        connected = true;
                    } else {
                        connected = false;
                    }
                    // A new read clears all buffers and counters, sends 0x87, and asks again one
                    // second later through GET_HOST_RECORD_DATA.
                    if (connected) {
                        tempDataList.clear();
                        dataList.clear();
                        dataCount = 0;
                        savedPacketCount = 0;
                        receiveCount = 0;
                        readDataFlag = false;
                        byte[] param = {0x01};
                        byte[] bytes = BleSendParse.getSendData(0x87, deviceVo.getGuid(), param);
                        sendData(mac, bytes);
                        mHandler.sendEmptyMessageDelayed(GET_HOST_RECORD_DATA, 1000);
                    } else {
                        BluetoothServiceManager.connect(mac);
                    }
                }
            }
        });
        RelativeLayout rl_device_delete = (RelativeLayout) rootView.findViewById(R.id.rl_device_delete);
        rl_device_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDDialogUtil.showConfirmDialog(mInstance, getString(R.string.dialog_content_delete_device), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Operator precedence makes the test (network-setting type with children)
                        // OR hostId set; either case must first detach over Bluetooth with
                        // deleteFlag set, and the success reply then deletes through HTTP. Any
                        // other device is deleted directly.
                        if ((deviceVo.getDeviceTypeName().equals("M100") || deviceVo.getDeviceTypeName().equals("P100")) && deviceVo.getChildren().size
                                () > 0 || hostId != -1) {
                            mProgressDialog.setMessage(getString(R.string.dialog_msg_disconnect_ble_network));
                            mProgressDialog.show();
                            actionFlag = 2;
                            deleteFlag = true;
                            if (TextUtils.isEmpty(mac)) {
                                mProgressDialog.setMessage(getString(R.string.dialog_msg_disconnect_ble_network_scan));
                                startScan();
                            } else {
                                boolean connected = false;
                                List<String> list = BluetoothServiceManager.getConnectedAddresses();
                                if (list != null && list.contains(mac)) {
                                    connected = true;
                                } else {
                                    connected = false;
                                }
                                if (connected) {
                                    // Devices outside the network-setting types detach with 0xA1
                                    // carrying their guid bytes; network-setting types use 0xA2
                                    // with payload 0x01.
                                    if (!deviceVo.getDeviceTypeName().equals("M100") && !deviceVo.getDeviceTypeName().equals("P100")) {
                                        byte[] param = HexUtils.hexStringToBytes(deviceVo.getGuid());
                                        byte[] bytes = BleSendParse.getSendData(0xA1, deviceVo.getGuid(), param);
                                        sendData(mac, bytes);
                                    } else {
                                        byte[] param = {0x01};
                                        byte[] bytes = BleSendParse.getSendData(0xA2, deviceVo.getGuid(), param);
                                        sendData(mac, bytes);
                                    }
                                } else {
                                    BluetoothServiceManager.connect(mac);
                                }
                            }
                        } else {
                            deleteDevice();
                        }
                    }
                });
            }
        });
        RelativeLayout rl_set_location = (RelativeLayout) rootView.findViewById(R.id.rl_set_location);
        tv_location = (TextView) rootView.findViewById(R.id.tv_location);
        if (deviceVo.getDeviceTypeName().equals("M100") || deviceVo.getDeviceTypeName().equals("P100")) {
            rl_set_location.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(deviceVo.getCityName())) {
                tv_location.setText(deviceVo.getCityName());
            }
        } else {
            rl_set_location.setVisibility(View.GONE);
        }
        rl_set_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked city returns through onActivityResult under SELECT_DEVICE_CITY_CODE.
                IntentUtil.startActivity(mInstance, MyCityActivity.class, true, SELECT_DEVICE_CITY_CODE);
            }
        });
        RelativeLayout rl_check_update = (RelativeLayout) rootView.findViewById(R.id.rl_check_update);
        tv_version = (TextView) rootView.findViewById(R.id.tv_version);
        if (deviceVo.getDeviceTypeName().equals("M100") || deviceVo.getDeviceTypeName().equals("P100")) {
            rl_check_update.setVisibility(View.VISIBLE);
        } else {
            rl_check_update.setVisibility(View.GONE);
        }
        rl_check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLastVersion();
            }
        });
        settingClassifyDialog.setContentView(rootView);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // Full screen width and nine tenths of the height, anchored at the bottom.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;//宽度占满全屏幕
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 9 / 10;//高度占屏幕9/10
        rootView.setLayoutParams(layoutParams);
        settingClassifyDialog.getWindow().setGravity(Gravity.BOTTOM);
        settingClassifyDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        settingClassifyDialog.show();
    }

    /**
     * With Bluetooth off the system enable prompt opens, and onActivityResult continues with the
     * permission check once it returns; otherwise the check, and then the scan, run at once.
     */
    private void startScan() {
        if (!BluetoothUtil.isBluetoothEnabled(this)) {
            startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), REQUEST_ENABLE_BT);
        } else {
            checkCustomPermissions();
        }
    }

    /**
     * 底部弹出参数设置
     */
    private void showParamDialog() {
        // Builds the parameter sheet and stores its labels in fields, so updateParam and
        // setDeviceParam can refresh them. Unit, refresh mode and light rows show only for
        // network-setting types. Option lists come from the descriptor's value range split on
        // commas into "key:label" entries; an entry without a colon or of two characters or fewer
        // leaves a null item.
        paramSettingDialog = new Dialog(this, R.style.BottomDialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.content_device_setting_param, null);
        tv_logging_interval = (TextView) rootView.findViewById(R.id.tv_logging_interval);
        RelativeLayout rl_set_interval = (RelativeLayout) rootView.findViewById(R.id.rl_set_interval);
        rl_set_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTimePicker(tv_logging_interval);
            }
        });
        RelativeLayout rl_temper_unit = (RelativeLayout) rootView.findViewById(R.id.rl_temper_unit);
        if (deviceVo.getDeviceTypeName().equals("M100") || deviceVo.getDeviceTypeName().equals("P100")) {
            rl_temper_unit.setVisibility(View.VISIBLE);
        } else {
            rl_temper_unit.setVisibility(View.GONE);
        }
        tv_temper_unit = (TextView) rootView.findViewById(R.id.tv_temper_unit);
        rl_temper_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String optionStr = (String) temperUnitBean.getValueRange();
                final String[] options = optionStr.split(",");
                String[] items = new String[options.length];
                for (int i = 0; i < options.length; i++) {
                    String item = options[i];
                    if (item != null && item.contains(":") && item.length() > 2) {
                        items[i] = item.split(":")[1];
                    }
                }
                int selected = getOptionKey(options, String.valueOf(temperUnit));
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance);
                builder.title(R.string.change_temper_unit);
                builder.items(items);
                builder.itemsColorRes(R.color.black);
                builder.itemsDisabledIndices(new Integer[0]);
                builder.itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // An entry without a colon falls back to key "0". Online devices save
                        // through HTTP and pass the choice dialog so it closes on success; offline
                        // ones store the key and send the full 0x82 frame, so each change resends
                        // all three current values.
                        String option = options[which];
                        String key;
                        if (option != null && option.contains(":")) {
                            key = option.split(":")[0];
                        } else {
                            key = "0";
                        }
                        if (online) {//在线
                            setDeviceParam(temperUnitBean, key, dialog);
                        } else {//不在线
                            //通过蓝牙设置，mac为空，先解析mac并连接
                            mProgressDialog.setMessage(getString(R.string.dialog_msg_setting));
                            mProgressDialog.show();
                            actionFlag = 4;
                            temperUnit = Integer.parseInt(key);
                            if (TextUtils.isEmpty(mac)) {
                                mProgressDialog.setMessage(getString(R.string.dialog_msg_scanning));
                                startScan();
                            } else {
                                boolean connected = false;
                                List<String> list = BluetoothServiceManager.getConnectedAddresses();
                                if (list != null && list.contains(mac)) {
                                    connected = true;
                                } else {
                                    connected = false;
                                }
                                if (connected) {
                                    //通过mac地址已连接了设备
                                    byte[] param = {(byte) (temperUnit), HexUtils.intToByte(logInterval), (byte) (refreshMode), 0x00,
                                            0x00};
                                    byte[] bytes = BleSendParse.getSendData(0x82, deviceVo.getGuid(), param);
                                    sendData(mac, bytes);
                                } else {
                                    BluetoothServiceManager.connect(mac);
                                }
                            }
                        }
                        return false;
                    }
                });
                builder.positiveText(R.string.label_sure);
                builder.show();
            }
        });
        RelativeLayout rl_refresh_mode = (RelativeLayout) rootView.findViewById(R.id.rl_refresh_mode);
        if (deviceVo.getDeviceTypeName().equals("M100") || deviceVo.getDeviceTypeName().equals("P100")) {
            rl_refresh_mode.setVisibility(View.VISIBLE);
        } else {
            rl_refresh_mode.setVisibility(View.GONE);
        }
        tv_refresh_mode = (TextView) rootView.findViewById(R.id.tv_refresh_mode);
        rl_refresh_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String optionStr = (String) refreshModeBean.getValueRange();
                final String[] optionArr = optionStr.split(",");
                String[] options = new String[optionArr.length];
                for (int i = 0; i < optionArr.length; i++) {
                    String item = optionArr[i];
                    if (item != null && item.contains(":") && item.length() > 2) {
                        options[i] = item.split(":")[1];
                    }
                }
                int selected = getOptionKey(optionArr, String.valueOf(refreshMode));
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance);
                builder.title(R.string.change_refresh_mode);
                builder.items(options);
                builder.itemsColorRes(R.color.black);
                builder.itemsDisabledIndices(new Integer[0]);
                builder.itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        String option = optionArr[which];
                        String key;
                        if (option != null && option.contains(":")) {
                            key = option.split(":")[0];
                        } else {
                            key = "0";
                        }
                        if (online) {//在线
                            setDeviceParam(refreshModeBean, key, dialog);
                        } else {//不在线
                            //通过蓝牙设置，mac为空，先解析mac并连接
                            mProgressDialog.setMessage(getString(R.string.dialog_msg_setting));
                            mProgressDialog.show();
                            actionFlag = 4;
                            refreshMode = Integer.parseInt(key);
                            if (TextUtils.isEmpty(mac)) {
                                mProgressDialog.setMessage(getString(R.string.dialog_msg_scanning));
                                startScan();
                            } else {
                                boolean connected = false;
                                List<String> list = BluetoothServiceManager.getConnectedAddresses();
                                if (list != null && list.contains(mac)) {
                                    connected = true;
                                } else {
                                    connected = false;
                                }
                                if (connected) {
                                    //通过mac地址已连接了设备
                                    byte[] param = {(byte) (temperUnit), HexUtils.intToByte(logInterval), (byte) (refreshMode), 0x00,
                                            0x00};
                                    byte[] bytes = BleSendParse.getSendData(0x82, deviceVo.getGuid(), param);
                                    sendData(mac, bytes);
                                } else {
                                    BluetoothServiceManager.connect(mac);
                                }
                            }
                        }
                        return false;
                    }
                });
                builder.positiveText(R.string.label_sure);
                builder.show();
            }
        });
        // Fills the freshly inflated labels from the current field values before the sheet shows.
        updateParam();
        RelativeLayout rl_light_mode = (RelativeLayout) rootView.findViewById(R.id.rl_light_mode);
        if (deviceVo.getDeviceTypeName().equals("M100") || deviceVo.getDeviceTypeName().equals("P100")) {
            rl_light_mode.setVisibility(View.VISIBLE);
        } else {
            rl_light_mode.setVisibility(View.GONE);
        }
        rl_light_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance);
                builder.title(R.string.change_light_level);
                builder.items(R.array.select_light_mode);
                builder.itemsColorRes(R.color.black);
                builder.itemsDisabledIndices(new Integer[0]);
                builder.itemsCallbackSingleChoice(lightLevel, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // A negative index means nothing was chosen; otherwise the chosen index is
                        // stored and sent with 0xA4, or kept for the services-discovered step when
                        // a scan or connect is needed.
                        if (which < 0) {
                            ToastUtil.show(getString(R.string.please_select_level));
                        } else {
                            mProgressDialog.setMessage(getString(R.string.dialog_msg_set_light));
                            mProgressDialog.show();
                            actionFlag = 3;
                            lightLevel = which;
                            if (TextUtils.isEmpty(mac)) {
                                mProgressDialog.setMessage(getString(R.string.dialog_msg_scanning));
                                startScan();
                            } else {
                                boolean connected = false;
                                List<String> list = BluetoothServiceManager.getConnectedAddresses();
                                if (list != null && list.contains(mac)) {
                                    connected = true;
                                } else {
                                    connected = false;
                                }
                                if (connected) {
                                    byte[] param = {(byte) (lightLevel)};
                                    byte[] bytes = BleSendParse.getSendData(0xA4, deviceVo.getGuid(), param);
                                    sendData(mac, bytes);
                                } else {
                                    BluetoothServiceManager.connect(mac);
                                }
                            }
                        }
                        return false;
                    }
                });
                builder.positiveText(R.string.label_sure);
                builder.show();
            }
        });
        paramSettingDialog.setContentView(rootView);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;//宽度占满全屏幕
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 6 / 10;//高度占屏幕6/10
        rootView.setLayoutParams(layoutParams);
        paramSettingDialog.getWindow().setGravity(Gravity.BOTTOM);
        paramSettingDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        paramSettingDialog.show();
    }

    /**
     * 底部弹出网络设置
     */
    private void showNetworkDialog() {
        // Builds the network sheet: two rows open the Wi-Fi and Bluetooth network setup screens
        // with the guid and, when known, the address; the third detaches from the Bluetooth
        // network with 0xA2, and its success reply runs disconnectHost.
        networkSettingDialog = new Dialog(this, R.style.BottomDialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.content_device_setting_network, null);
        RelativeLayout rl_reset_wifi = (RelativeLayout) rootView.findViewById(R.id.rl_reset_wifi);
        rl_reset_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                if (!TextUtils.isEmpty(mac)) {
                    params.put("mac", mac);
                }
                params.put("guid", deviceVo.getGuid());
                IntentUtil.startActivity(mInstance, BleConfigWifiActivity.class, params);
            }
        });
        RelativeLayout rl_ble_network = (RelativeLayout) rootView.findViewById(R.id.rl_ble_network);
        rl_ble_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                if (!TextUtils.isEmpty(mac)) {
                    params.put("mac", mac);
                }
                params.put("guid", deviceVo.getGuid());
                IntentUtil.startActivity(mInstance, BleNetworkConfigActivity.class, params);
            }
        });
        RelativeLayout rl_disconnected_ble = (RelativeLayout) rootView.findViewById(R.id.rl_disconnected_ble);
        rl_disconnected_ble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MDDialogUtil.showConfirmDialog(mInstance, getString(R.string.dialog_content_disconnect_ble), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        mProgressDialog.setMessage(getString(R.string.dialog_msg_connecting));
                        mProgressDialog.show();
                        actionFlag = 2;
                        if (TextUtils.isEmpty(mac)) {
                            mProgressDialog.setMessage(getString(R.string.dialog_msg_scanning));
                            startScan();
                        } else {
                            boolean connected = false;
                            List<String> list = BluetoothServiceManager.getConnectedAddresses();
                            if (list != null && list.contains(mac)) {
                                connected = true;
                            } else {
                                connected = false;
                            }
                            if (connected) {
                                byte[] param = {0x01};
                                byte[] bytes = BleSendParse.getSendData(0xA2, deviceVo.getGuid(), param);
                                sendData(mac, bytes);
                            } else {
                                BluetoothServiceManager.connect(mac);
                            }
                        }
                    }
                });
            }
        });
        networkSettingDialog.setContentView(rootView);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;//宽度占满全屏幕
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 6 / 10;//高度占屏幕6/10
        rootView.setLayoutParams(layoutParams);
        networkSettingDialog.getWindow().setGravity(Gravity.BOTTOM);
        networkSettingDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        networkSettingDialog.show();
    }

    /**
     * Each label is written only when its dialog has been built. For example refreshMode 2 shows
     * "Power saving", and temperUnit 0 shows ℉.
     */
    private void updateParam() {
        if (tv_logging_interval != null) {
            String logHourMinute = DateUtils.getTimeDifference(mInstance, logInterval);
            tv_logging_interval.setText(logHourMinute);
        }
        if (tv_temper_unit != null) {
            if (temperUnit == 1) {
                tv_temper_unit.setText("℃");
            } else {
                tv_temper_unit.setText("℉");
            }
        }
        if (tv_refresh_mode != null) {
            if (refreshMode == 1) {
                tv_refresh_mode.setText("Sensitive");
            } else if (refreshMode == 0) {
                tv_refresh_mode.setText("Normal");
            } else {
                tv_refresh_mode.setText("Power saving");
            }
        }
    }

    /**
     * 设置设备参数
     */
    public void setDeviceParam(final OtherParamListResponse.DataBean.ParamListBean temperUnitBean, final String key, final MaterialDialog dialog) {
        // Serves all three parameters despite the parameter name: the chosen key is written into
        // the descriptor with the device id and the whole descriptor is uploaded. On code 0 the
        // field and label for that paramKey change, and a unit change also reloads current data
        // two seconds later. The response data is read as a Double, as Gson gives untyped numbers:
        // 0 or below reports the change done, above 0 reports waiting for the device.
        temperUnitBean.setParamDefault(key);
        temperUnitBean.setDeviceId(BigInteger.valueOf(deviceVo.getDeviceId()));
        APIAction.saveParam(mInstance, mOkHttpHelper, temperUnitBean, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onRequestBefore() {
                mProgressDialog.setMessage(getString(R.string.dialog_msg_setting));
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (temperUnitBean.getParamKey() == PARAM_KEY_LOG_INTERVAL) {//采样间隔
                        logInterval = Integer.parseInt(key);
                        String logHourMinute = DateUtils.getTimeDifference(mInstance, logInterval);
                        tv_logging_interval.setText(logHourMinute);
                    } else if (temperUnitBean.getParamKey() == PARAM_KEY_TEMPER_UNIT) {//温度单位
                        String optionStr = (String) temperUnitBean.getValueRange();
                        final String[] options = optionStr.split(",");
                        String value = getOptionValue(options, key);
                        temperUnit = Integer.parseInt(key);
                        tv_temper_unit.setText(value);
                        mHandler.sendEmptyMessageDelayed(CHANGE_TEMPER_UNIT, 2000);
                    } else if (temperUnitBean.getParamKey() == PARAM_KEY_REFRESH_MODE) {//刷新模式
                        String optionStr = (String) temperUnitBean.getValueRange();
                        final String[] options = optionStr.split(",");
                        String value = getOptionValue(options, key);
                        refreshMode = Integer.parseInt(key);
                        tv_refresh_mode.setText(value);
                    }
                    if (((Double) baseResponse.getData()).intValue() <= 0) {
                        ToastUtil.show(getString(R.string.toast_modify_success));
                    } else {
                        ToastUtil.show(getString(R.string.toast_param_wait_response));
                    }
                } else {
                    ToastUtil.show(baseResponse.getMessage());
                }
            }
        });
    }

    private void disconnectHost() {
        // Without a host the device itself is sent as the parent; with a host the host is the
        // parent and this device goes in a one-item subDeviceId list. Only the host case closes
        // the screen on success.
        paramsObjectMap.clear();
        if (hostId == -1) {
            paramsObjectMap.put("parentDeviceId", deviceVo.getDeviceId());
        } else {
            paramsObjectMap.put("parentDeviceId", hostId);
            List<Long> subDeviceIds = new ArrayList<>();
            subDeviceIds.add(deviceVo.getDeviceId());
            paramsObjectMap.put("subDeviceId", subDeviceIds);
        }
        APIAction.disconnectHost(mInstance, mOkHttpHelper, paramsObjectMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mInstance, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    if (hostId != -1) {
                        if (settingClassifyDialog != null && settingClassifyDialog.isShowing()) {
                            settingClassifyDialog.dismiss();
                        }
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 历史数据分包发送
     */
    private void send(List<Byte> dataList) {
        // Uploads the read over TCP in as many parts as there are processor cores, each part
        // prefixed by head; receiveDataUpload is cleared so the first reply schedules
        // RECEIVE_DATA_UPLOAD.
        try {
            // Rows saved for this guid by earlier reads are appended; the last savedPacketCount
            // rows are this read's packets. Each row adds one to dataCount, however many records
            // it holds.
            List<BleDataModel> bleDataModels = bleDataDao.query("guid", deviceVo.getGuid());
            if (bleDataModels != null && bleDataModels.size() > 0) {
                // With 7 stored rows and savedPacketCount 3 the first 4 rows, all from earlier
                // reads, are appended.
                for (BleDataModel model : bleDataModels.subList(0, bleDataModels.size() - savedPacketCount)) {
                    dataList.addAll(HexUtils.stringToByteList(model.getData()));
                    dataCount = dataCount + 1;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        int processCount = Runtime.getRuntime().availableProcessors();
        receiveDataUpload = false;
        // Fewer records than cores go in one send; otherwise part = dataCount / cores records per
        // chunk and the last chunk takes the remainder. With 10 records, 4 cores and oneDataLength
        // 20, part is 2 and the chunks cover bytes 0-40, 40-80, 80-120 and 120 to the end.
        if (dataCount < processCount) {
            TcpClient.getInstance().sendByteCmd(dataList, 1001, oneDataLength, head);
        } else {
            int part = dataCount / processCount;
            for (int i = 0; i < processCount; i++) {
                List<Byte> part0 = null;
                // The clamps keep both indices inside dataList, so a chunk past the data becomes
                // empty rather than throwing.
                int fromIndex = Math.max(0, Math.min(i * part * oneDataLength, dataList.size()));
                if (i == processCount - 1) {
                    part0 = dataList.subList(fromIndex, dataList.size());
                } else {
                    int toIndex = Math.max(fromIndex, Math.min((i + 1) * part * oneDataLength, dataList.size()));
                    part0 = dataList.subList(fromIndex, toIndex);
                }
                TcpClient.getInstance().sendByteCmd(part0, 1001, oneDataLength, head);
            }
        }
    }

    private void send(byte[] data) {
        // Sends one byte array with head as a single frame.
        TcpClient.getInstance().sendByteCmd(data, 1001, head);
    }

    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case BLE_GET_DEVICE_PARAM: {
                //获取设备当前数据
                byte[] param = {0x01};
                byte[] bytes1 = BleSendParse.getSendData(0x84, deviceVo.getGuid(), param);
                sendData(mac, bytes1);
                break;
            }
            // Retries the connection up to three times; the failure toast shows only when the
            // spinner is still showing, so a silent background drop gives no toast.
            case DEVICE_DISCONNECTED:
                if (reconnectCount > 2) {
                    reconnectCount = 0;
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        ToastUtil.show(getString(R.string.toast_connect_failed));
                    }
                } else {
                    reconnectCount = reconnectCount + 1;
                    mProgressDialog.setMessage(getString(R.string.msg_reconnect) + getString(R.string.toast_connect_failed));
                    BluetoothServiceManager.connect(mac);
                }
                break;
            case DEVICE_SERVICES_DISCOVERED: {
                reconnectCount = 0;
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                ToastUtil.show(R.string.toast_ble_connected_success);
                // Sends the command the pending action needs and resets actionFlag to 0, so a
                // later reconnect falls to the default time sync.
                switch (actionFlag) {
                    case 1:
                        //激活co2
                        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        actionFlag = 0;
                        byte[] params = {0x01};
                        byte[] sends = null;
                        sends = BleSendParse.getSendData(0x85, deviceVo.getGuid(), params);
                        sendData(mac, sends);
                        co2ProgressDialog = new ProgressDialog(this);
                        co2ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        co2ProgressDialog.setMessage(getString(R.string.dialog_msg_co2_calibration));
                        co2ProgressDialog.setMax(240);
                        co2ProgressDialog.setProgress(0);
                        co2ProgressDialog.show();
                        new CO2MyThread().start();
                        break;
                    case 2:
                        actionFlag = 0;
                        // Network-setting types detach with 0xA2, others with 0xA1 carrying their
                        // guid; the reply handler then either deletes or disconnects depending on
                        // deleteFlag.
                        if (deviceVo.getDeviceTypeName().equals("M100") || deviceVo.getDeviceTypeName().equals("P100")) {
                            byte[] param0 = {0x01};
                            byte[] bytes = BleSendParse.getSendData(0xA2, deviceVo.getGuid(), param0);
                            sendData(mac, bytes);
                        } else {
                            byte[] guidParam = HexUtils.hexStringToBytes(deviceVo.getGuid());
                            byte[] doubles = BleSendParse.getSendData(0xA1, deviceVo.getGuid(), guidParam);
                            sendData(mac, doubles);
                        }
                        break;
                    case 3:
                        mProgressDialog.setMessage(getString(R.string.dialog_msg_set_light));
                        actionFlag = 0;
                        byte[] param1 = {(byte) lightLevel};
                        byte[] bytes1 = BleSendParse.getSendData(0xA4, deviceVo.getGuid(), param1);
                        sendData(mac, bytes1);
                        break;
                    case 4:
                        mProgressDialog.setMessage(getString(R.string.dialog_msg_setting));
                        actionFlag = 0;
                        byte[] param = {(byte) (temperUnit), HexUtils.intToByte(logInterval), (byte) (refreshMode), 0x00, 0x00};
                        byte[] bytes = BleSendParse.getSendData(0x82, deviceVo.getGuid(), param);
                        sendData(mac, bytes);
                        break;
                    case 5:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        actionFlag = 0;
                        // The same reset as the read-data row, so a read started after a fresh
                        // connect begins from empty buffers.
                        tempDataList.clear();
                        dataList.clear();
                        dataCount = 0;
                        savedPacketCount = 0;
                        receiveCount = 0;
                        readDataFlag = false;
                        byte[] params0 = {0x01};
                        byte[] bytes0 = BleSendParse.getSendData(0x87, deviceVo.getGuid(), params0);
                        sendData(mac, bytes0);
                        mHandler.sendEmptyMessageDelayed(GET_HOST_RECORD_DATA, 1000);
                        break;
                    default:
                        // A plain connect syncs the clock and repeats the sync every two seconds
                        // until the 0x83 reply cancels the loop.
                        mProgressDialog.setMessage(getString(R.string.msg_sync_time));
                        byte[] time = getTime();
                        byte[] bytes2 = BleSendParse.getSendData(0x83, deviceVo.getGuid(), time);
                        sendData(mac, bytes2);
                        mHandler.sendEmptyMessageDelayed(DEVICE_RESEND, 2000);
                        break;
                }
                break;
            }
            case DEVICE_RESEND: {
                // Reposts itself, so the sync keeps being sent every two seconds until the 0x83
                // acknowledgement removes the message.
                byte[] time = getTime();
                byte[] bytes = BleSendParse.getSendData(0x83, deviceVo.getGuid(), time);
                sendData(mac, bytes);
                mHandler.sendEmptyMessageDelayed(DEVICE_RESEND, 2000);
                break;
            }
            case REPEAT_RESPONSE_DATA_GET: {
                // Asks the device to resend the current packet; sendData schedules this again
                // three seconds later while the read dialog is showing.
                byte[] param = {0x00};
                byte[] bytes1 = BleSendParse.getSendData(0x88, deviceVo.getGuid(), param);
                sendData(mac, bytes1);
                break;
            }
            case CHANGE_TEMPER_UNIT:
                // Reloads readings so the list shows values in the new unit.
                getCurrentData();
                break;
            case SET_INIT_TIME_DIALOG:
                // Only the first opening clears the calendar's preset selection; later openings
                // keep what the user picked.
                if (firstLoadCalendarDialog) {
                    calendarDialog.getCalendarView().clearSelection();
                    calendarDialog.getCalendarView().refresh();
                }
                firstLoadCalendarDialog = false;
                break;
            case GET_HOST_RECORD_DATA: {
                byte[] param1 = {0x01};
                // Repeats the history request a second after the first.
                byte[] bytes0 = BleSendParse.getSendData(0x87, deviceVo.getGuid(), param1);
                sendData(mac, bytes0);
                break;
            }
            case EXPORT_PDF_OK:
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Toast.makeText(mInstance, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                IntentUtil.startActivity(mInstance, ExportActivity.class);
                break;
            case EXPORT_PDF_FAIL:
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Toast.makeText(mInstance, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                break;
            case RECEIVE_DATA_UPLOAD: {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                ToastUtil.show(getString(R.string.upload_success));
                try {
                    // Deletes every stored row for this guid, including earlier reads that
                    // send(List) appended, so the same data is not uploaded again.
                    bleDataDao.delete(new String[]{"guid"}, new String[]{deviceVo.getGuid()});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Advances the CO2 bar by one each second from a background thread until it reaches its
     * maximum or the dialog is dismissed by the 0x85 reply. If the dialog is still showing when
     * the loop ends, calibration is reported as failed on the UI thread; with the maximum of 240
     * that is after about four minutes.
     */
    public class CO2MyThread extends Thread {
        @Override
        public void run() {
            int process = co2ProgressDialog.getMax();
            try {
                while (co2ProgressDialog.isShowing() && process != co2ProgressDialog.getProgress()) {
                    int progress = co2ProgressDialog.getProgress() + 1;
                    co2ProgressDialog.setProgress(progress);
                    Thread.sleep(1000); //暂停1秒
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (co2ProgressDialog != null && co2ProgressDialog.isShowing()) {
                            ToastUtil.show(R.string.toast_calibration_failed);
                            co2ProgressDialog.dismiss();
                        }
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 导出文件
     */
    private void export(String time) {
        //Excel
        if (mCurLang == 1) {
            // A single date is exactly ten characters and is exported from 00:00:00 to 23:59:59
            // that day; a " ~ " range runs from the start of the first day to the end of the last.
            // When mCurLang is not 1, MM-dd-yyyy dates are first converted with DateUtils.
            if (time.length() == 10) {
                //"yyyy-MM-dd"模式
                requestData(time + " 00:00:00", time + " 23:59:59");
            } else if (time.contains(" ~ ")) {
                String t1 = time.split(" ~ ")[0];
                String t2 = time.split(" ~ ")[1];
                //"yyyy-MM-dd"模式
                requestData(t1 + " 00:00:00", t2 + " 23:59:59");
            }
        } else {
            if (time.length() == 10) {
                //"MM-dd-yyyy"模式
                requestData(DateUtils.getYYMMDDFromMMDDYY(time) + " 00:00:00", DateUtils.getYYMMDDFromMMDDYY(time) + " 23:59:59");
            } else if (time.contains(" ~ ")) {
                String t1 = time.split(" ~ ")[0];
                String t2 = time.split(" ~ ")[1];
                //"MM-dd-yyyy"模式
                requestData(DateUtils.getYYMMDDFromMMDDYY(t1) + " 00:00:00", DateUtils.getYYMMDDFromMMDDYY(t2) + " 23:59:59");
            }
        }
    }

    /**
     * Times are parsed in the device's default time zone and sent as epoch seconds. If parsing
     * fails the affected times are left out and the request is still sent. An export already
     * running, or a first series with no points, stops the export with a toast.
     */
    private void requestData(final String start, final String end) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceVo.getDeviceId()));
        paramsMap.put("deviceTypeId", String.valueOf(deviceVo.getTypeId()));
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            paramsMap.put("startTime", String.valueOf(s.parse(start).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(s.parse(end).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getDeviceChartDataList(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                hideLoadingDialog();
                if (errorCode == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    ToastUtil.show(baseResponse.getMessage());
                } else {
                    DeviceDataChartResponse deviceDataChartResponse = JsonUtil.fromJson(result, DeviceDataChartResponse.class);
                    if (deviceDataChartResponse.getData() != null && deviceDataChartResponse.getData().size() > 0) {
                        if (exportThread != null && exportThread.isAlive()) {
                            ToastUtil.show(R.string.pd_logger_content_export);
                            return;
                        }
                        dataBeanList.clear();
                        dataBeanList.addAll(deviceDataChartResponse.getData());
                        if (dataBeanList.get(0) != null && dataBeanList.get(0).getProbeDataList().size() > 0) {
                            waitDialog.show();
                            timeArray.clear();
                            dataArray.clear();
                            exportThread = new MyThread();
                            exportThread.start();
                        } else {
                            ToastUtil.show(R.string.export_data_empty);
                        }
                    } else {
                        ToastUtil.show(R.string.export_data_empty);
                    }
                }
            }
        });
    }

    /**
     * Writes the fetched series to an .xls file in an "Export" folder under the app's external
     * files directory. The name is the device name plus a timestamp whose pattern follows the
     * language, with : / ? " | < > removed so it is a valid file name. Each series becomes one
     * descriptor and one value list, while monitor times come from the first series only. When no
     * external directory exists nothing is written and no result message is posted.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            File filesDir = getApplicationContext().getExternalFilesDir(null);
            if (null != filesDir) {
                //生成到sd卡对应目录
                String pathnew = filesDir.getPath() + "/Export";
                File dir = new File(pathnew);
                if (!dir.exists()) {
                    //文件夹是否已经存在,不存在就创建
                    dir.mkdirs();
                }
                String pdfName = null;
                if (mCurLang == 1) {
                    pdfName = deviceVo.getDeviceName() + "_" + DateUtils.getTodayDate("yyyyMMddHHmm");
                } else {
                    pdfName = deviceVo.getDeviceName() + "_" + DateUtils.getTodayDate("MMddyyyyHHmm");
                }
                pdfName = pdfName.replaceAll(":", "");
                pdfName = pdfName.replaceAll("/", "");
                pdfName = pdfName.replaceAll("\\?", "");
                pdfName = pdfName.replaceAll("\"", "");
                pdfName = pdfName.replaceAll("\\|", "");
                pdfName = pdfName.replaceAll("<", "");
                pdfName = pdfName.replaceAll(">", "");
                File file = new File(dir, pdfName + ".xls");
                ApiProbeVo[] probeVos = new ApiProbeVo[dataBeanList.size()];
                int index = 0;
                for (DeviceDataChartResponse.DataBean bean : dataBeanList) {
                    ApiProbeVo probeVo = new ApiProbeVo();
                    String name = bean.getProbeName();
                    String type = bean.getUnitCode();
                    probeVo.setName(name);
                    probeVo.setType(type);
                    probeVos[index] = probeVo;
                    List<DeviceDataChartResponse.DataBean.ProbeDataListBean> list = bean.getProbeDataList();
                    List<String> valueList = new ArrayList<>();
                    for (DeviceDataChartResponse.DataBean.ProbeDataListBean vo : list) {
                        if (index == 0) {
                            timeArray.add(vo.getMonitorTime());
                        }
                        valueList.add(vo.getValue());
                    }
                    dataArray.add(valueList);
                    index++;
                }
                ExportExcelUtil excelUtil = new ExportExcelUtil(mInstance, file, timeArray, dataArray, probeVos);
                boolean flag = excelUtil.createExcelNew();
                if (flag) {
                    // The result message posts one second later and is handled on the main thread,
                    // which closes waitDialog and, on success, opens the export list.
                    mHandler.sendEmptyMessageDelayed(EXPORT_PDF_OK, 1000);
                } else {
                    mHandler.sendEmptyMessageDelayed(EXPORT_PDF_FAIL, 1000);
                }
            }
        }
    }

}
