/*
 * Scans for nearby BLE devices whose advertised names contain a host or handset marker, lists them
 * with selection flags, and registers the selected ones with the server. Scan callbacks append
 * unseen devices to deviceList and post MESSAGE_UPDATE_UI through mHandler; handleCallBack then
 * refreshes the list. A stopped scan posts MESSAGE_RESCAN, so scanning restarts after a second.
 * The connect button registers several selections in sequence through addDeviceNew, or a single
 * one through addDeviceNewAndConfig, which for a host offers Wi-Fi setup in BleConfigWifiActivity.
 * GATT callbacks post delayed messages that lead to either a Wi-Fi configuration frame for the
 * selected host or a networking command sent through the connected host. selectDevice, hostMac and
 * deviceList are shared by all of these paths.
 */
package com.priteren.environment.en.add;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIAction;
import com.priteren.environment.en.ble.BaseBluetoothActivity;
import com.priteren.environment.en.common.CommonAdapter;
import com.priteren.environment.en.common.ViewHolder;
import com.priteren.environment.en.configwifi.BleConfigWifiActivity;
import com.priteren.environment.en.main.activity.MainActivity;
import com.priteren.environment.en.main.helper.MDDialogUtil;
import com.priteren.environment.en.model.AddDeviceResponse;
import com.priteren.environment.en.model.BleDeviceBean;
import com.priteren.environment.en.model.QrCodeBean;
import com.priteren.environment.en.model.base.BaseResponse;
import com.priteren.environment.en.util.ActivityUtil;
import com.priteren.environment.en.util.BleDeviceBroadcastUtil;
import com.priteren.environment.en.util.BleSendParse;
import com.priteren.environment.en.util.IntentUtil;
import com.priteren.zxing.activity.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.BleGattListener;
import unnamed.BleScanCallback;
import unnamed.BleScanListener;
import unnamed.BluetoothServiceManager;
import unnamed.BluetoothUtil;
import unnamed.ContextColors;
import unnamed.GattProfile;
import unnamed.HexUtils;
import unnamed.HttpCallback;
import unnamed.JsonUtil;
import unnamed.MessageCallback;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import unnamed.NetworkUtil;

/**
 * One object receives BLE scan results, GATT events and handler messages. The BLE callbacks only
 * post messages or mutate lists, and handleCallBack does the follow-up work for the codes it
 * handles.
 */
public class BleScanAddDeviceActivity extends BaseBluetoothActivity implements EasyPermissions.PermissionCallbacks, BleGattListener, BleScanListener, MessageCallback, BleScanCallback {

    //刷新设备列表界面的消息
    public static final int MESSAGE_UPDATE_UI = 200;
    //设备建立通信连接成功的通知
    public static final int DEVICE_CONNECTED = 201;
    //设备断开通信连接的通知
    public static final int DEVICE_DISCONNECTED = 202;
    //设备服务发现完成的通知
    public static final int DEVICE_SERVICES_DISCOVERED = 203;

    /**
     * Posted by onLeScanStoped with a one-second delay and handled by starting a new scan, which
     * keeps scanning in a loop.
     */
    public static final int MESSAGE_RESCAN = 211;
    /**
     * Request codes for startActivityForResult and EasyPermissions. onActivityResult acts only on
     * REQUEST_CODE_QRCODE and REQUEST_CODE_CONFIG_WIFI.
     */
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 30;
    public static final int REQUEST_ENABLE_BT = 20;
    public static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 10;
    public static final int REQUEST_CODE_QRCODE = 1;
    public static final int REQUEST_CODE_CONFIG_WIFI = 2;
    /**
     * Runs on iv_scan while the list is empty and is cleared once any device is listed.
     */
    public Animation loadAnimation; // 搜索动画
    /**
     * bind view variables
     */
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.iv_right)
    public ImageView iv_right;
    @BindView(R.id.tv_back)
    public TextView tv_back;
    @BindView(R.id.iv_scan)
    public ImageView iv_scan;
    @BindView(R.id.lv_device)
    public ListView lv_device;
    @BindView(R.id.btn_connect)
    public Button btn_connect;
    /**
     * define variables
     */

    //设备列表
    public List<BleDeviceBean> deviceList = new ArrayList<>();
    /**
     * Snapshot of the checked entries, rebuilt each time the connect button is pressed.
     * addDeviceNew walks it by addIndex.
     */
    public List<BleDeviceBean> selectDeviceList = new ArrayList<>();
    public CommonAdapter<BleDeviceBean> bleDeviceAdapter;
    /**
     * The device being registered or configured. It is set by the connect button or addDeviceNew,
     * and read by the handler, both frame builders and the notification parser. It is set to null
     * after a successful networking reply.
     */
    public BleDeviceBean selectDevice;
    //二维码扫描
    public QrCodeBean mTempQrCodeBean;
    //wifi当前连接wifi名称和密码
    public String ssid = "";
    /**
     * Written into the host configuration frame. When it is empty, the 64 password bytes stay zero
     * and the length byte is 0.
     */
    public String pwd = "";
    public ProgressDialog mProgressDialog;
    /**
     * GUIDs to hide from the scan list. It is seeded from the launching intent and grows after
     * each successful registration, so a registered device is not listed again when it is heard
     * again.
     */
    public List<String> addedGuidList = new ArrayList<>();
    /**
     * Markers are matched with contains, not equality. Because "P100" also contains "P1", a P100
     * name passes both the host and the handset checks.
     */
    public static final String HOST_DEVICE_NAME = "M100";
    public static final String HOST_DEVICE_NAME_2 = "P100";
    public static final String HANDSET_DEVICE_NAME = "P1";
    /**
     * Set by onLeScan when a host-named device is heard; tempHostMac holds the MAC of the most
     * recent one.
     */
    public boolean nearHaveHost = false;
    public String tempHostMac;
    /**
     * Set in handleCallBack from the device whose GATT services were just discovered.
     * setNetworking writes through this address.
     */
    public String hostMac;
    public boolean hasHost;
    /**
     * Index in selectDeviceList of the device addDeviceNew is registering. It equals the list size
     * once the batch is done.
     */
    public int addIndex = 0;

    /**
     * override functions
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            // Refreshes the rows and toggles the searching icon. With zero devices the icon is
            // shown and animated; with one or more it is hidden and its animation cleared.
            case MESSAGE_UPDATE_UI:
                bleDeviceAdapter.notifyDataSetChanged();
                if (deviceList.size() > 0) {
                    iv_scan.clearAnimation();
                    iv_scan.setVisibility(View.GONE);
                } else {
                    iv_scan.setVisibility(View.VISIBLE);
                    iv_scan.startAnimation(loadAnimation);
                }
                break;
            case BleScanAddDeviceActivity.MESSAGE_RESCAN:
                BluetoothServiceManager.startScan();
                break;
            // Arrives 400 ms after onServicesDiscovered enabled notifications, with the device in
            // msg.obj. That device becomes hostMac. The branch then depends on whether it is the
            // user's selected device. A non-null selectDevice is required.
            case DEVICE_SERVICES_DISCOVERED:
                ToastUtil.show(getString(R.string.toast_ble_connected_success));
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                hostMac = device.getAddress();
                // When the connected device is the selected one, the Wi-Fi credentials frame goes
                // straight to it.
                if (selectDevice.getMac().equals(hostMac)) { //如果为主机开启配网
                    bleConfigNet();
                } else { //非主机
                    // Otherwise, only a selection whose name contains "P1" is networked through
                    // the connected device. Other selections get only the toast.
                    if (selectDevice.getName().contains(HANDSET_DEVICE_NAME)) {
                        setNetworking();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_add_device);
        // Must precede initDataAndViews, which uses the bound views.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Both extras come from the launching screen. onLeScan uses the GUID list to filter scan
        // results.
        hasHost = intent.getBooleanExtra("hasHost", false);
        addedGuidList = intent.getStringArrayListExtra("addedGuidList");
        // A single spinner serves both the networking step and batch registration progress.
        // Touches outside it do not close it.
        mProgressDialog = new ProgressDialog(mInstance);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadAnimation = AnimationUtils.loadAnimation(mInstance, R.anim.animation_scale);
        initDataAndViews();
        // Copies the stored session so later registration requests can use mJSession.
        initCurUserAndSession();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When a bound service exists, every GATT connection it holds is closed as this screen is
        // destroyed.
        if (BluetoothServiceManager.boundService != null) {
            BluetoothServiceManager.boundService.closeAllGatts();
        }
    }

    /**
     * EasyPermissions calls this method again once the location permission is granted, which
     * resumes the path to scanning.
     */
    @AfterPermissionGranted(ACCESS_FINE_LOCATION_REQUEST_CODE)
    private void checkCustomPermissions() {
        String[] permissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, permissionList)) {
            // Below Android 6 the permission alone suffices. From Android 6 on, the location
            // service must also be on; otherwise the settings dialog is shown instead of scanning.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || NetworkUtil.isLocationEnabled(this)) {
                BluetoothServiceManager.startScan();
            } else {
                openLocation();
            }

        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.logger_location_permission),
                    ACCESS_FINE_LOCATION_REQUEST_CODE, permissionList);
        }
    }

    //初始化当前用户和session
    private void initCurUserAndSession() {
        // mJSession is replaced only when the login flag is set; otherwise it keeps its prior
        // value.
        boolean isLogin = PreferenceUtil.get(mInstance, "preference_success_login",
                false);
        if (isLogin) {
            String tempSession = PreferenceUtil.get(mInstance,
                    "preference_success_login_session", "");
            mJSession = tempSession;
        }
    }

    private void openLocation() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.label_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the system location settings, with the result returned
                                // under REQUEST_CODE_LOCATION_SETTINGS.
                                startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                            }
                        })
                .setNegativeButton(getString(R.string.label_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Toast.makeText(mInstance,
                                        R.string.logger_location_closed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which dispatches to onPermissionsGranted or
        // onPermissionsDenied and reruns the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
        // Clears the list and redraws it before scanning again, so entries from an earlier scan
        // are dropped.
        deviceList.clear();
        mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
        BluetoothServiceManager.startScan();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once the user has chosen not to be asked again, only the app settings screen can grant
        // the permission, so that dialog is offered.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, permissionList)) {
            new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
        }
    }

    @Override
    public void initDataAndViews() {
        String titleStr = ContextColors.getString(mInstance, R.string.title_add_device);
        setTitle(tv_title, titleStr, tv_back);
        iv_right.setImageResource(R.mipmap.ic_scan_blue);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the QR scanner for a result. onActivityResult turns a valid code into a
                // GUID and opens AddDeviceActivity.
                IntentUtil.startActivity(mInstance, MipcaActivityCapture.class, true, REQUEST_CODE_QRCODE);
            }
        });
        // The adapter wraps deviceList itself, so additions and removals made elsewhere appear
        // after notifyDataSetChanged.
        bleDeviceAdapter = new CommonAdapter<BleDeviceBean>(mInstance, R.layout.item_ble_device, deviceList) {

            @Override
            public void convert(ViewHolder holder, BleDeviceBean device) {
                String deviceName = device.getName();
                holder.setText(R.id.tv_device_name, deviceName);
                holder.setText(R.id.tv_guid, "GUID: " + device.getGuid());
                if (device.isSelect()) {
                    holder.setImageResource(R.id.iv_select, R.mipmap.ic_ble_device_selected);
                } else {
                    holder.setImageResource(R.id.iv_select, R.mipmap.ic_ble_device_unselected);
                }
                // The text before the first underscore picks the logo; for example, "M100_1A2B"
                // gives "M100". Names without an underscore leave the icon view untouched.
                if (deviceName.contains("_")) {
                    ImageView iv_device_type = holder.getView(R.id.iv_device_type);
                    String prefix = deviceName.split("_")[0];
                    MainActivity.setDeviceLogo(prefix, iv_device_type);
                }
            }
        };
        lv_device.setAdapter(bleDeviceAdapter);
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BleDeviceBean curBleDeviceBean = deviceList.get(position);
                // A tap toggles only the row's selection flag; nothing is registered until the
                // connect button is pressed.
                curBleDeviceBean.setSelect(!curBleDeviceBean.isSelect());
                bleDeviceAdapter.notifyDataSetChanged();
            }
        });
        iv_scan.startAnimation(loadAnimation);
        // 开始扫描
        startScan();
        btn_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds selectDeviceList from the flags. Two or more selections are registered
                // in sequence from index 0. Exactly one takes the single-device path, which can
                // also offer Wi-Fi setup for hosts. None shows a toast.
                selectDeviceList.clear();
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).isSelect()) {
                        selectDeviceList.add(deviceList.get(i));
                    }
                }
                if (selectDeviceList.size() > 0) {
                    if (selectDeviceList.size() > 1) {
                        addIndex = 0;
                        addDeviceNew();
                    } else {
                        selectDevice = selectDeviceList.get(0);
                        addDeviceNewAndConfig();
                    }
                } else {
                    ToastUtil.show(getString(R.string.toast_please_select_device));
                }
            }
        });
        //WifiManager提供了管理无线连接的主要API，包括管理已配置的网络，建立起网络的连接，管理DHCP。扫描scanresults
        WifiManager wifiManager = (WifiManager) mInstance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getSSID wraps a UTF-8 network name in double quotes, so the quotes are stripped; for
        // example, "\"MyWifi\"" becomes MyWifi.
        ssid = wifiManager.getConnectionInfo().getSSID();
        if (ssid.contains("\"")) {
            ssid = ssid.replace("\"", "");
        }
        //Scan Result 包含了一个接入点，为远距离通讯服务。
        List<ScanResult> scanResult = wifiManager.getScanResults();
        for (ScanResult sr : scanResult) {
            if (sr.SSID.equals(ssid)) {
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (resultCode == RESULT_OK) {
            // Needs RESULT_OK and extras holding "result". generateQRCode returns null for an
            // unrecognised code, which shows an error toast. Otherwise its GUID is passed on to
            // AddDeviceActivity.
            if (requestCode == REQUEST_CODE_QRCODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    String result = bundle.getString("result", "");
                    mTempQrCodeBean = QrCodeBean.generateQRCode(result);
                    if (mTempQrCodeBean == null) {
                        Toast.makeText(mInstance, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                    } else {
                        result = mTempQrCodeBean.getGuid();
                        Toast.makeText(mInstance, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                        Map<String, Object> params = new HashMap<>();
                        params.put("guid", result);
                        IntentUtil.startActivity(mInstance, AddDeviceActivity.class, params);
                    }
                }
            } else if (requestCode == REQUEST_CODE_CONFIG_WIFI) {
                Bundle bundle = data.getExtras();
                // Setup counts as successful only when the returned "result" flag is true. This
                // screen then reports true to its own caller and finishes; any other outcome
                // leaves it open.
                if (bundle != null && bundle.containsKey("result") && bundle.getBoolean("result")) {
                    Intent intent = new Intent();
                    Bundle resultBundle = new Bundle();
                    resultBundle.putBoolean("result", true);
                    intent.putExtras(resultBundle);
                    this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void retrieveConnectedDevices() {
        // Implemented by restarting the scan rather than by reading connected devices.
        BluetoothServiceManager.startScan();
    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {
        // Each stopped scan schedules MESSAGE_RESCAN one second later, which starts scanning
        // again.
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 1000);
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        // Events are ignored unless this activity is in the foreground. Connect and disconnect are
        // each posted one second later with the device in msg.obj.
        if (ActivityUtil.isForeground(this)) {
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    Message msg = new Message();
                    msg.what = DEVICE_CONNECTED;
                    msg.obj = device;
                    mHandler.sendMessageDelayed(msg, 1000);
                    break;

                case BluetoothProfile.STATE_DISCONNECTED:
                    msg = new Message();
                    msg.what = DEVICE_DISCONNECTED;
                    msg.obj = device;
                    mHandler.sendMessageDelayed(msg, 1000);
                    break;
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(this)) {
            // Both UUIDs must be set, otherwise nothing is enabled or posted. Notifications are
            // enabled before the handler is told, so replies to frames written afterwards can
            // arrive in onCharacteristicChanged.
            if (GattProfile.SERVICE.getUuid() != null && GattProfile.NOTIFY_CHARACTERISTIC.getUuid() != null) {
                BluetoothServiceManager.enableNotify(device.getAddress(), GattProfile.SERVICE.getUuid().toString(), GattProfile.NOTIFY_CHARACTERISTIC.getUuid().toString());
                Message msg = new Message();
                msg.what = DEVICE_SERVICES_DISCOVERED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 400);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(String mac, byte[] data) {
        if (ActivityUtil.isForeground(this)) {
            // Only frames starting with 0xD5 0xC8 are parsed, and byte 3 selects the reply type.
            // Replies are ignored while this screen is not in the foreground.
            if (HexUtils.toUnsignedInt(data[0]) == 0xD5 && HexUtils.toUnsignedInt(data[1]) == 0xC8) {
                switch (HexUtils.toUnsignedInt(data[3])) {
                    case 0xA5: //寄存器数据小于6时配置
                        // A 12-byte frame triggers networking unconditionally. A longer frame
                        // triggers it only when byte 10, compared as a signed byte, is below 6;
                        // for example, 0x05 triggers it and 0x06 does not.
                        if (data.length == 12) {
                            setNetworking();
                        } else if (data.length > 12 && data[10] < 0x00 + 6) {
                            setNetworking();
                        }
                        break;
                    case 0xA0: //配网网络状态
                        // Closes the networking spinner opened by setNetworking before the status
                        // byte at index 14 is reported.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                        if (data[14] == 0x01) { //1：配网成功，2：等待超时，3：计数满最大值，4：手机功能号存在
                            ToastUtil.show(getString(R.string.toast_ble_network_success));
                            // On success the networked device leaves the list and selectDevice is
                            // cleared until the connect button sets it again.
                            deviceList.remove(selectDevice);
                            selectDevice = null;
                            mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                        } else if (data[14] == 0x02) {
                            ToastUtil.show(getString(R.string.toast_ble_network_time_out));
                        } else if (data[14] == 0x03) {
                            ToastUtil.show(getString(R.string.toast_ble_network_count_limit));
                        } else if (data[14] == 0x04) {
                            ToastUtil.show(getString(R.string.toast_handset_exist));
                        } else {
                            ToastUtil.show(getString(R.string.toast_ble_network_failed));
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String deviceMac = device.getAddress();
        String deviceName = device.getName();
        String guid = "";
        // Drops unnamed devices and names with none of the three markers. Host-named devices also
        // update tempHostMac and nearHaveHost before de-duplication.
        if (TextUtils.isEmpty(deviceName)) {
            return;
        } else {
            if (!deviceName.contains(HOST_DEVICE_NAME) && !deviceName.contains(HOST_DEVICE_NAME_2) && !deviceName.contains(HANDSET_DEVICE_NAME)) {
                return;
            } else {
                if (deviceName.contains(HOST_DEVICE_NAME) || deviceName.contains(HOST_DEVICE_NAME_2)) {
                    tempHostMac = deviceMac;
                    nearHaveHost = true;
                }
            }
        }
        // A MAC already in the list is skipped, and so is a device whose GUID, parsed from the
        // advertisement bytes, is in addedGuidList. The GUID is parsed even when the MAC is
        // already listed.
        List<String> macList = new ArrayList<>();
        for (int i = 0; i < deviceList.size(); i++) {
            macList.add(deviceList.get(i).getMac());
        }
        guid = BleDeviceBroadcastUtil.getGuid(deviceName, scanRecord);
        if (!macList.contains(deviceMac)) {
            if (!addedGuidList.contains(guid)) {
                BleDeviceBean deviceBean = new BleDeviceBean();
                deviceBean.setMac(deviceMac);
                // The name is read again here, and "N/A" applies only if this second read is
                // empty.
                deviceName = TextUtils.isEmpty(device.getName()) ? "N/A" : device.getName();
                deviceBean.setName(deviceName);
                deviceBean.setRssi(rssi);
                deviceBean.setSelect(false);
                deviceBean.setGuid(guid);
                deviceList.add(deviceBean);
                // New entries start unselected, and each addition triggers a redraw.
                mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
            }
        }
    }

    /*****************功能方法*******************/

    /**
     * 开始扫描
     */
    private void startScan() {
        // With Bluetooth off, the system enable prompt is shown instead of scanning. Otherwise the
        // permission and location checks decide whether scanning starts.
        if (!BluetoothUtil.isBluetoothEnabled(this)) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            checkCustomPermissions();
        }
    }

    /**
     * 配置主机
     */
    private void bleConfigNet() {
        // Builds the 115-byte Wi-Fi configuration frame and writes it to the selected device's
        // MAC. ssid and pwd are encoded with the default charset, so their lengths are byte
        // counts, and a non-ASCII name has more bytes than characters.
        byte[] ssidData = ssid.getBytes();
        byte[] ssidArr = new byte[32];
        for (int j = 0; j < 32; j++) {
            ssidArr[j] = 0x00;
        }
        for (int k = 0; k < ssidData.length; k++) {
            ssidArr[k] = ssidData[k];
        }

        byte[] pwdArr = new byte[64];
        for (int j = 0; j < 64; j++) {
            pwdArr[j] = 0x00;
        }
        if (!TextUtils.isEmpty(pwd)) {
            byte[] pwdData = pwd.getBytes();
            for (int k = 0; k < pwdData.length; k++) {
                pwdArr[k] = pwdData[k];
            }
        }
        // Bytes 0 to 3 are a fixed header and the GUID's decoded bytes start at index 4. Byte 14
        // holds the SSID length, with the SSID from 15. Bytes 47 and 48 are fixed, byte 49 holds
        // the password length, and bytes 50 to 113 hold the zero-padded password.
        byte[] writeArr = new byte[114];
        writeArr[0] = 0x5A;
        writeArr[1] = (byte) 0xA5;
        writeArr[2] = 0x6F;
        writeArr[3] = (byte) 0xa3;
        byte[] macByte = HexUtils.hexStringToBytes(selectDevice.getGuid());
        for (int i = 0; i < macByte.length; i++) {
            writeArr[i + 4] = macByte[i];
        }
        // This stores the byte count of the SSID, matching the bytes copied below from
        // getBytes().
        writeArr[14] = (byte) ssidData.length;
        //ssid
        for (int k = 0; k < ssidData.length; k++) {
            writeArr[k + 15] = ssidData[k];
        }

        writeArr[47] = 2;
        writeArr[48] = 4;
        writeArr[49] = (byte) pwd.getBytes().length;
        for (int k = 0; k < 64; k++) {
            writeArr[k + 50] = pwdArr[k];
        }
        // The 114 frame bytes are copied into a buffer one byte longer so the checksum can sit at
        // index 114.
        byte[] reData = new byte[115];
        for (int i = 0; i < 114; i++) {
            reData[i] = writeArr[i];
        }
        byte checkCode = 0x00;
        // The checksum is the sum of bytes 2 to 113, skipping the first two bytes, kept to its low
        // 8 bits. For example, bytes adding up to 0x1F3 store 0xF3.
        for (int k = 2; k < 114; k++) {
            checkCode = (byte) (checkCode + writeArr[k]);
        }
        reData[114] = (byte) (checkCode);
        // The boolean returned by sendData is not checked here.
        sendData(selectDevice.getMac(), reData);

    }

    /**
     * 通过主机为所选设备配网
     */
    private void setNetworking() {
        // The networking spinner stays up until the status reply handled in
        // onCharacteristicChanged dismisses it.
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(getString(R.string.dialog_msg_ble_networking));
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
        // A 9-byte payload: two fixed leading bytes, the selected MAC without colons decoded into
        // indices 2 to 7, and a fixed final byte. BleSendParse wraps it with command 0xA0 and the
        // selected GUID. It is written to hostMac, so the connected host carries the request for
        // the selected device.
        byte[] writeArr = new byte[9];
        writeArr[0] = (byte) 0x86;
        writeArr[1] = 0x07;
        byte[] macByte = HexUtils.hexStringToBytes(selectDevice.getMac().replaceAll(":", ""));
        for (int i = 0; i < macByte.length; i++) {
            writeArr[i + 2] = macByte[i];
        }
        writeArr[8] = 0x03;
        byte[] data = BleSendParse.getSendData(0xA0, selectDevice.getGuid(), writeArr);
        sendData(hostMac, data);
    }

    /**
     * Both frame builders write through here to the service's write characteristic on the given
     * MAC and return the manager's result.
     */
    private boolean sendData(String mac, byte[] data) {
        return BluetoothServiceManager.writeCharacteristic(mac,
                GattProfile.SERVICE.getUuid().toString(),
                GattProfile.WRITE_CHARACTERISTIC.getUuid().toString(), data);
    }

    /**
     * Registers selectDeviceList entries one request at a time. Each successful response advances
     * addIndex and calls this method again, so three selections show progress (1/3), (2/3), (3/3).
     * A non-zero response code, HTTP error or transport failure stops the chain at the current
     * device and closes the spinner.
     */
    private void addDeviceNew() {
        // addIndex picks the current entry in selectDeviceList. It is advanced only in onSuccess,
        // and the connect button resets it for each new batch.
        selectDevice = selectDeviceList.get(addIndex);
        TimeZone tz = TimeZone.getDefault();
        String tzStr = tz.getID();
        // The shared parameter map is cleared and refilled on every call.
        paramsObjectMap.clear();
        String deviceGuid = selectDevice.getGuid();
        paramsObjectMap.put("deviceGuid", deviceGuid);
        String deviceName = selectDevice.getName();
        // A name with an underscore is rebuilt from its prefix and the last four GUID characters;
        // for example, "P1_xyz" with a GUID ending "9F3C" becomes "P1_9F3C". Other names are sent
        // as they are.
        if (!TextUtils.isEmpty(deviceName) && deviceName.contains("_")) {
            String prefix = deviceName.split("_")[0];
            String temp = deviceGuid.substring(deviceGuid.length() - 4);
            deviceName = prefix + "_" + temp;
        }
        paramsObjectMap.put("deviceName", deviceName);
        paramsObjectMap.put("timeZone", tzStr);
        paramsObjectMap.put("useFlag", true);
        paramsObjectMap.put("typeScenes", 1);
        APIAction.addDeviceNew(mInstance, mOkHttpHelper, paramsObjectMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.setMessage(getString(R.string.progress_message_add_device) + "...(" + (addIndex + 1) + "/" + selectDeviceList.size() + ")");
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onSuccess(HttpResponse httpResponse, String s) {
                BaseResponse baseResponse = JsonUtil.fromJson(s, BaseResponse.class);
                // A non-zero code ends the batch; devices after addIndex stay selected but
                // unregistered.
                if (baseResponse.getCode() != 0) {
                    ToastUtil.show(baseResponse.getMessage());
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } else {
                    // The GUID is remembered so later scan results for it are filtered out, and
                    // the row is removed from the list.
                    addedGuidList.add(selectDevice.getGuid());
                    deviceList.remove(selectDevice);
                    mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                    addIndex++;
                    if (selectDeviceList.size() == addIndex) {
                        ToastUtil.show(R.string.toast_add_device_success);
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } else {
                        addDeviceNew();
                    }
                }
            }

            @Override
            public void onError(HttpResponse httpResponse, int statusCode, Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A 401 calls relogin; any other HTTP error shows the generic server-error toast.
                if (httpResponse.code() == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                ToastUtil.show(R.string.toast_server_error);
            }
        });

    }

    /**
     * Registers the one selected device with the same parameters as addDeviceNew. A host-named
     * device then gets a prompt to configure Wi-Fi; other devices get a success toast.
     */
    private void addDeviceNewAndConfig() {
        TimeZone tz = TimeZone.getDefault();
        String tzStr = tz.getID();
        paramsObjectMap.clear();
        String deviceGuid = selectDevice.getGuid();
        paramsObjectMap.put("deviceGuid", deviceGuid);
        String deviceName = selectDevice.getName();
        if (!TextUtils.isEmpty(deviceName) && deviceName.contains("_")) {
            String prefix = deviceName.split("_")[0];
            String temp = deviceGuid.substring(deviceGuid.length() - 4);
            deviceName = prefix + "_" + temp;
        }
        paramsObjectMap.put("deviceName", deviceName);
        paramsObjectMap.put("timeZone", tzStr);
        paramsObjectMap.put("useFlag", true);
        paramsObjectMap.put("typeScenes", 1);
        APIAction.addDeviceNew(mInstance, mOkHttpHelper, paramsObjectMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Uses the base class loading dialog rather than mProgressDialog.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse httpResponse, String s) {
                hideLoadingDialog();
                BaseResponse baseResponse = JsonUtil.fromJson(s, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    ToastUtil.show(baseResponse.getMessage());
                } else {
                    addedGuidList.add(selectDevice.getGuid());
                    deviceList.remove(selectDevice);
                    mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                    // The same body is parsed a second time as AddDeviceResponse, and its data is
                    // attached to the bean for host devices.
                    AddDeviceResponse bindDeviceResponse = JsonUtil.fromJson(s, AddDeviceResponse.class);
                    if (selectDevice.getName().contains(HOST_DEVICE_NAME) || selectDevice.getName().contains(HOST_DEVICE_NAME_2)) {
                        selectDevice.setNetDevice(bindDeviceResponse.getData());
                        // Confirming opens BleConfigWifiActivity with the device's MAC and GUID
                        // under REQUEST_CODE_CONFIG_WIFI. onActivityResult closes this screen when
                        // that setup reports success.
                        MDDialogUtil.showConfirmDialog(mInstance, getString(R.string.dialog_content_config_wifi), new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("mac", selectDevice.getMac());
                                params.put("guid", selectDevice.getGuid());
                                IntentUtil.startActivity(mInstance, BleConfigWifiActivity.class, params, true, REQUEST_CODE_CONFIG_WIFI);
                            }
                        });
                    } else {
                        ToastUtil.show(R.string.toast_add_device_success);
                    }
                }
            }

            @Override
            public void onError(HttpResponse httpResponse, int statusCode, Exception e) {
                hideLoadingDialog();
                // As in addDeviceNew, a 401 calls relogin and any other status shows the
                // server-error toast.
                if (httpResponse.code() == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
                hideLoadingDialog();
                ToastUtil.show(R.string.toast_server_error);
            }
        });

    }
}
