/*
 * Lets the user find nearby Bluetooth LE devices whose names contain M100 or P1, pick one, and
 * register it with the server. After registration, a host is handed to a Wi-Fi setup screen, and a
 * handset can be paired with a host over GATT. Scanning starts once Bluetooth is on and location
 * permission (and, on API 23+, location services) is available, and it restarts one second after
 * every stop. Scan and GATT callbacks post Messages to mHandler, and handleCallBack turns them
 * into list updates and device writes. deviceList, selectIndexList, selectDevice, hostMac and
 * tempHostMac carry state between these asynchronous steps, and device replies are handled in
 * onCharacteristicChanged.
 */
package com.priteren.environment.en.add;

import android.Manifest;
import android.app.Activity;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIAction;
import com.priteren.environment.en.ble.BaseBluetoothActivity;
import com.priteren.environment.en.common.CommonAdapter;
import com.priteren.environment.en.common.ViewHolder;
import com.priteren.environment.en.configwifi.BleConfigWifiActivity;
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

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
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
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import unnamed.MessageCallback;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;
import unnamed.NetworkUtil;

public class BleScanAddDeviceActivityOld extends BaseBluetoothActivity implements
        EasyPermissions.PermissionCallbacks, BleGattListener, BleScanListener, MessageCallback,
        BleScanCallback {

    /**
     * Request codes for the QR scanner and the Wi-Fi setup screen; onActivityResult acts on these
     * two only, and only when the result is RESULT_OK.
     */
    public static final int REQUEST_CODE_QRCODE = 1;
    public static final int REQUEST_CODE_CONFIG_WIFI = 2;

    public static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 10;
    public static final int REQUEST_ENABLE_BT = 20;
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 30;

    /**
     * Message.what values posted to mHandler; handleCallBack dispatches on them on the handler's
     * thread.
     */
    public static final int MESSAGE_UPDATE_UI = 200;
    public static final int DEVICE_CONNECTED = 201;
    public static final int DEVICE_DISCONNECTED = 202;
    public static final int DEVICE_SERVICES_DISCOVERED = 203;
    public static final int MESSAGE_RESCAN = 211;


    @BindView(R.id.title)
    public TextView tv_title;
    @BindView(R.id.back)
    public TextView tv_back;
    @BindView(R.id.right_button)
    public ImageView iv_right;

    @BindView(R.id.iv_scan)
    public ImageView iv_scan;
    @BindView(R.id.lv_device)
    public ListView lv_device;
    @BindView(R.id.btn_connect)
    public Button btn_connect;

    /**
     * ssid is taken from the current Wi-Fi connection in initDataAndViews; both values are copied
     * into the frame that bleConfigNet writes.
     */
    public String ssid = "";
    public String pwd = "";

    /**
     * Decides, after a handset is registered, whether the screen goes on to network that handset
     * with a host or simply finishes.
     */
    public boolean hasHost;

    /**
     * Parallel lists kept at the same size and order: every scan hit appends one bean and one
     * false, and entry i is true only while row i is selected.
     */
    public List<BleDeviceBean> deviceList = new ArrayList<>();
    public List<Boolean> selectIndexList = new ArrayList<>();
    public CommonAdapter<BleDeviceBean> bleDeviceAdapter;

    public Animation loadAnimation;

    public QrCodeBean mTempQrCodeBean;

    /**
     * Set by tapping a row and cleared after a successful networking reply; addDeviceNew,
     * bleConfigNet, setNetworking and handleCallBack all dereference it.
     */
    public BleDeviceBean selectDevice;

    public ProgressDialog mProgressDialog;

    /**
     * MAC of the first M100 device in deviceList, picked by addDeviceNew; DEVICE_DISCONNECTED
     * reacts only to a disconnect from this address.
     */
    public String tempHostMac;

    /**
     * Destination of setNetworking's write: the address whose services were just discovered, or
     * tempHostMac when that host was already connected.
     */
    public String hostMac;
    /**
     * Substrings matched against advertised names, both to filter scan results and to choose the
     * registration flow.
     */
    public static final String HOST_DEVICE_NAME = "M100";
    public static final String HANDSET_DEVICE_NAME = "P1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_add_device);
        ButterKnife.bind(this);
        hasHost = getIntent().getBooleanExtra("hasHost", false);
        // A single dialog is reused for the "connecting" and "networking" phases; it cannot be
        // dismissed by tapping outside, so it stays up until a reply or a disconnect closes it.
        mProgressDialog = new ProgressDialog(mInstance);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadAnimation = AnimationUtils.loadAnimation(mInstance, R.anim.animation_scale);
        initDataAndViews();
        initCurUserAndSession();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // BluetoothServiceManager.boundService is shared through a static field, so its GATT
        // connections are closed when this screen is destroyed.
        if (BluetoothServiceManager.boundService != null) {
            BluetoothServiceManager.boundService.closeAllGatts();
        }
    }

    @Override
    public void initDataAndViews() {

        String title = ContextColors.getString(mInstance, R.string.title_add_device);
        setTitle(tv_title, title, tv_back);

        iv_right.setImageResource(R.mipmap.ic_scan_blue);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner for a result; the decoded text comes back to onActivityResult
                // under REQUEST_CODE_QRCODE.
                IntentUtil.startActivity(mInstance, MipcaActivityCapture.class, true, REQUEST_CODE_QRCODE);
            }
        });
        bleDeviceAdapter = new CommonAdapter<BleDeviceBean>(mInstance, R.layout.item_ble_device, deviceList) {
            @Override
            public void convert(ViewHolder holder, BleDeviceBean bleDeviceBean) {
                holder.setText(R.id.tv_device_name, bleDeviceBean.getName());
                holder.setText(R.id.tv_guid, "GUID: " + bleDeviceBean.getGuid());
                // The size check covers the case before any device exists; holder.getPosition
                // indexes selectIndexList, which relies on that list matching deviceList in size.
                if (selectIndexList.size() > 0) {
                    boolean isSelected = selectIndexList.get(holder.getPosition());
                    if (isSelected) {
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_ble_device_selected);
                    } else {
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_ble_device_unselected);
                    }
                }
            }
        };
        lv_device.setAdapter(bleDeviceAdapter);
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: with three devices and a tap on row 1, the flags become
                // [false, true, false] and selectDevice becomes deviceList.get(1).
                for (int index = 0; index < selectIndexList.size(); index++) {
                    if (index == position) {
                        selectIndexList.set(index, true);
                        selectDevice = deviceList.get(index);
                    } else {
                        selectIndexList.set(index, false);
                    }
                }
                bleDeviceAdapter.notifyDataSetChanged();
            }
        });

        // The spinner keeps running until handleCallBack sees a non-empty deviceList and hides it.
        iv_scan.startAnimation(loadAnimation);
        startScan();
        // Registration can only start after a row has been chosen; otherwise a toast asks for a
        // selection.
        btn_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectDevice != null) {
                    addDeviceNew();
                } else {
                    ToastUtil.show(getString(R.string.toast_please_select_device));
                }

            }
        });

        WifiManager wifiManager = (WifiManager) mInstance.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        // WifiManager reports UTF-8 SSIDs wrapped in double quotes, so every quote is removed; for
        // example, "\"HomeNet\"" becomes HomeNet.
        ssid = wifiManager.getConnectionInfo().getSSID();
        if(ssid.contains("\"")){
            ssid = ssid.replace("\"","");
        }

        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (ScanResult scanResult : scanResults) {
            if (scanResult.SSID.equals(ssid)) {
                break;
            }
        }
    }

    /**
     * Copies the stored session into mJSession only when the login flag is set; otherwise
     * mJSession keeps whatever value the base class holds.
     */
    private void initCurUserAndSession() {
        if (PreferenceUtil.getBoolean(mInstance, "preference_success_login", false)) {
            mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        }
    }

    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case MESSAGE_UPDATE_UI:
                bleDeviceAdapter.notifyDataSetChanged();
                // The spinner icon tracks the list: it is hidden while at least one device is
                // listed and shown and animated again when the list is empty.
                if (deviceList.size() > 0) {
                    iv_scan.clearAnimation();
                    iv_scan.setVisibility(View.GONE);
                } else {
                    iv_scan.setVisibility(View.VISIBLE);
                    iv_scan.startAnimation(loadAnimation);
                }
                break;
            case DEVICE_SERVICES_DISCOVERED:
                ToastUtil.show(getString(R.string.toast_ble_connected_success));
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                // hostMac is set here, or from tempHostMac when the host is already connected, and
                // setNetworking writes to it. selectDevice must be non-null when this message
                // arrives.
                hostMac = device.getAddress();
                // A MAC match means the selected device is the one just connected, so it receives
                // the Wi-Fi frame directly; otherwise the connected device is a host and a
                // selected P1 handset is networked through it.
                if (selectDevice.getMac().equals(hostMac)) {
                    bleConfigNet();
                } else {
                    if (selectDevice.getName().contains(HANDSET_DEVICE_NAME)) {
                        setNetworking();
                    }
                }
                break;
            case DEVICE_DISCONNECTED:
                BluetoothDevice lostDevice = (BluetoothDevice) msg.obj;
                // A disconnect only matters while the progress dialog is up and the lost device is
                // the host being used; any other disconnect is ignored.
                if (mProgressDialog != null && mProgressDialog.isShowing()
                        && lostDevice.getAddress().equals(tempHostMac)) {
                    mProgressDialog.dismiss();
                    ToastUtil.show(getString(R.string.toast_ble_network_failed));
                }
                break;
            case MESSAGE_RESCAN:
                // Restarts scanning after onLeScanStoped scheduled this message, so discovery
                // keeps running for as long as the screen lives.
                BluetoothServiceManager.startScan();
                break;
        }
    }

    private void bleConfigNet() {
        // String.getBytes uses the platform default charset, which is UTF-8 on Android, so a
        // non-ASCII SSID takes more bytes than characters.
        byte[] ssidByte = ssid.getBytes();
        // The copy loops assume the SSID fits in 32 bytes and the password in 64; longer values go
        // past these arrays and throw ArrayIndexOutOfBoundsException.
        byte[] ssidArray = new byte[32];
        for (int i = 0; i < 32; i++) {
            ssidArray[i] = 0;
        }
        for (int i = 0; i < ssidByte.length; i++) {
            ssidArray[i] = ssidByte[i];
        }
        byte[] pwdArray = new byte[64];
        for (int i = 0; i < 64; i++) {
            pwdArray[i] = 0;
        }

        if (!TextUtils.isEmpty(pwd)) {
            byte[] pwdByte = pwd.getBytes();
            for (int i = 0; i < pwdByte.length; i++) {
                pwdArray[i] = pwdByte[i];
            }
        }

        // 帧格式: 0-3 帧头, 4-13 GUID, 14 ssid长度, 15-46 ssid, 47-48 配置, 49 pwd长度, 50-113 pwd
        byte[] sendData = new byte[114];

        sendData[0] = 0x5a;

        sendData[1] = HexUtils.intToByte(0xa5);
        sendData[2] = HexUtils.intToByte(0x6f);
        sendData[3] = HexUtils.intToByte(0xa3);

        // The GUID hex string is decoded and placed at bytes 4 to 13, so it must decode to at most
        // ten bytes, for example 20 hex characters.
        byte[] deviceGuid = HexUtils.hexStringToBytes(selectDevice.getGuid());

        for (int i = 0; i < deviceGuid.length; i++) {
            sendData[i + 4] = deviceGuid[i];
        }

        // The length byte holds the real SSID size, while bytes 15 to 46 are always reserved; the
        // unused tail stays zero because new Java arrays are zero-filled.
        sendData[14] = (byte) ssidByte.length;//ssid长度

        for (int i = 0; i < ssidByte.length; i++) {
            sendData[i + 15] = ssidByte[i];
        }

        // Bytes 47 and 48 are constant configuration values written on every frame.
        sendData[47] = 0x02;

        sendData[48] = 4;

        // With an empty password the length byte is 0 and bytes 50 to 113 stay zero, because
        // pwdArray is copied whole.
        sendData[49] = (byte) pwd.getBytes().length; //pwd length

        for (int i = 0; i < 64; i++) {
            sendData[i + 50] = pwdArray[i];
        }

        // One extra byte beyond the 114-byte frame holds the checksum at index 114.
        byte[] realData = new byte[115];
        for (int j = 0; j < sendData.length; j++) {
            realData[j] = sendData[j];
        }
        // 校验和: 从第3个字节累加到末尾
        int sum = 0;
        // Bytes are signed in Java, so 0xa3 adds -93, but the low eight bits equal those of an
        // unsigned sum; for example, a total of 300 is cast to (byte) 44.
        for (int i = 2; i < sendData.length; i++) {
            sum = sum + sendData[i];
        }
        byte dgbCal = (byte) sum;
        realData[114] = (byte) dgbCal;

        // In this path selectDevice's MAC equals hostMac, so the frame goes to the device that was
        // just connected.
        sendData(selectDevice.getMac(), realData);
    }

    @AfterPermissionGranted(ACCESS_FINE_LOCATION_REQUEST_CODE)
    private void checkCustomPermissions() {
        String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // On API 23 and up the code also requires location services before scanning; if they
            // are off, the user is asked to open the system location settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!NetworkUtil.isLocationEnabled(this)) {
                    openLocation();
                } else {
                    //开启搜索
                    BluetoothServiceManager.startScan();
                }
            } else {
                //开启搜索
                BluetoothServiceManager.startScan();
            }
        } else {
            // If the user grants the permission, EasyPermissions calls onPermissionsGranted and
            // reruns this annotated method.
            EasyPermissions.requestPermissions(this, getString(R.string.logger_location_permission),
                    ACCESS_FINE_LOCATION_REQUEST_CODE, perms);
        }
    }

    private void openLocation() {
        new AlertDialog.Builder(this).setTitle(R.string.logger_ad_location_title).
                setMessage(R.string.logger_ad_location_msg).setPositiveButton(
                getString(R.string.label_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                    }
                }).setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(mInstance, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // Bluetooth must be on before the permission check; when it is off, the system enable
        // dialog is shown and no scan is started here.
        if (!BluetoothUtil.isBluetoothEnabled(this)) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            checkCustomPermissions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results fall through without any action.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_QRCODE) {
                Bundle extras = data.getExtras();
                if (extras != null && extras.containsKey("result")) {
                    String order = extras.getString("result", "");
                    mTempQrCodeBean = QrCodeBean.generateQRCode(order);
                    // A null bean means the scanned text could not be parsed, so a toast is shown
                    // and nothing else happens.
                    if (mTempQrCodeBean == null) {
                        Toast.makeText(mInstance, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String guid = mTempQrCodeBean.getGuid();
                    Toast.makeText(mInstance, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();

                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("guid", guid);
                    // The GUID is passed to AddDeviceActivity while this screen stays open
                    // underneath.
                    IntentUtil.startActivity(mInstance, AddDeviceActivity.class, paramsMap);
                }
            } else if (requestCode == REQUEST_CODE_CONFIG_WIFI) {
                Bundle extras = data.getExtras();
                if (extras != null && extras.containsKey("result")) {
                    boolean result = extras.getBoolean("result");
                    // Only a true result passes RESULT_OK with result=true back to this screen's
                    // caller and closes it; false leaves the user on the scan list.
                    if (result) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", true);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void retrieveConnectedDevices() {
        BluetoothServiceManager.startScan();
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        // Notifications are enabled first, and the handler message is delayed 400 ms, so the write
        // in handleCallBack is issued after enableNotify; callbacks are dropped when the screen is
        // not in the foreground or a UUID is missing.
        if (ActivityUtil.isForeground(this) && GattProfile.SERVICE.getUuid() != null
                && GattProfile.NOTIFY_CHARACTERISTIC.getUuid() != null) {
            //按照特征打开通知
            BluetoothServiceManager.enableNotify(device.getAddress(),
                    GattProfile.SERVICE.getUuid().toString(),
                    GattProfile.NOTIFY_CHARACTERISTIC.getUuid().toString());
            Message msg = new Message();
            msg.what = DEVICE_SERVICES_DISCOVERED;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, 400);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        if (ActivityUtil.isForeground(this)) {
            // Only the connected and disconnected states post messages, each delayed by one
            // second; the connecting and disconnecting states are ignored.
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    Message msg = new Message();
                    msg.what = DEVICE_CONNECTED;
                    msg.obj = device;
                    mHandler.sendMessageDelayed(msg, 1000);
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    Message msgDev = new Message();
                    msgDev.what = DEVICE_DISCONNECTED;
                    msgDev.obj = device;
                    mHandler.sendMessageDelayed(msgDev, 1000);
                    break;
            }
        }
    }

    @Override
    public void onLeScanStarted() {
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String deviceAddress = device.getAddress();

        // A result is kept only if its name is non-empty and contains M100 or P1, and its MAC is
        // not already listed, so repeated advertisements from one device add a single row.
        if (!TextUtils.isEmpty(device.getName())) {
            if (device.getName().contains(HOST_DEVICE_NAME) || device.getName().contains(HANDSET_DEVICE_NAME)) {
                List<String> addrList = new ArrayList<>();
                for (int i = 0; i < deviceList.size(); i++) {
                    addrList.add(deviceList.get(i).getMac());
                }
                if (!addrList.contains(deviceAddress)) {
                    BleDeviceBean data = new BleDeviceBean();
                    data.setMac(deviceAddress);
                    data.setName(TextUtils.isEmpty(device.getName()) ? "N/A" : device.getName());
                    data.setRssi(rssi);
                    // The bean and the raw advertisement bytes go to
                    // BleDeviceBroadcastUtil.getDevice before the bean is listed.
                    BleDeviceBroadcastUtil.getDevice(data, scanRecord);
                    deviceList.add(data);
                    // Appending a false flag together with each bean keeps selectIndexList aligned
                    // with deviceList.
                    selectIndexList.add(false);
                    mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                }
            }
        }
    }

    @Override
    public void onLeScanStoped() {
        // Each stop schedules MESSAGE_RESCAN one second later, which makes scanning continuous.
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 1000);
    }

    /**
     * Writes to the write characteristic of the profile service and returns the result of
     * writeCharacteristic; neither caller checks that return value.
     */
    private boolean sendData(String address, byte[] data) {
        String logger = "send data -> " + HexUtils.bytesToHexString(data);

        return BluetoothServiceManager.writeCharacteristic(address,
                GattProfile.SERVICE.getUuid().toString(),
                GattProfile.WRITE_CHARACTERISTIC.getUuid().toString(),
                data);
    }

    @Override
    public void onCharacteristicChanged(String address, byte[] data) {
        if (ActivityUtil.isForeground(this)) {
            String logger = "receive data -> " + HexUtils.bytesToHexString(data);

            // Only frames that start with the two bytes 0xd5 0xc8 are handled, and byte 3 selects
            // the reply kind; toUnsignedInt makes 0xd5 compare as 213 rather than -43.
            if (HexUtils.toUnsignedInt(data[0]) == 0xd5 && HexUtils.toUnsignedInt(data[1]) == 0xc8) {

                int key = HexUtils.toUnsignedInt(data[3]);
                switch (key) {
                    case 0xA0:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Byte 14 carries the result: 1 shows success, 2, 3 and 4 each show their
                        // own toast, and any other value shows a generic failure.
                        if (data[14] == 1) {
                            ToastUtil.show(getString(R.string.toast_ble_network_success));
                            // After success the device leaves the list, and the flags are rebuilt
                            // all false at the new size, so the lists stay aligned and nothing
                            // remains selected.
                            deviceList.remove(selectDevice);
                            selectIndexList.clear();
                            for (int i = 0; i < deviceList.size(); i++) {
                                selectIndexList.add(false);
                            }
                            selectDevice = null;
                            bleDeviceAdapter.notifyDataSetChanged();
                        } else if (data[14] == 2) {
                            ToastUtil.show(getString(R.string.toast_ble_network_time_out));
                        } else if (data[14] == 3) {
                            ToastUtil.show(getString(R.string.toast_ble_network_count_limit));
                        } else if (data[14] == 4) {
                            ToastUtil.show(getString(R.string.toast_handset_exist));
                        } else {
                            ToastUtil.show(getString(R.string.toast_ble_network_failed));
                        }
                        break;
                    case 0xA5:
                        // A 12-byte 0xA5 frame always triggers setNetworking again; a longer one
                        // does so only when byte 10 is below 6, and because the byte is signed,
                        // values 0x80 and above also count as below 6.
                        if (data.length == 0x000c) {
                            setNetworking();
                        } else if (data.length > 0x000c) {
                            int interval = data[10];
                            if (interval < 6) {
                                setNetworking();
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which dispatches to onPermissionsGranted or
        // onPermissionsDenied and to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
        // Both lists are cleared together before the new scan, so rows and flags stay aligned.
        deviceList.clear();
        selectIndexList.clear();
        bleDeviceAdapter.notifyDataSetChanged();
        //开启搜索
        BluetoothServiceManager.startScan();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
        List<String> perm = new ArrayList<>();
        perm.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // A permanent denial leads to the app settings dialog; an ordinary denial only shows the
        // toast.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perm)) {
            new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again)).
                    build().show();
        }
    }

    private void addDeviceNew() {
        // The device is registered with the phone's zone ID, for example "Europe/Berlin".
        String timeZoneId = TimeZone.getDefault().getID();
        // paramsObjectMap is shared with the base class, so it is cleared first to keep keys from
        // an earlier request out of this one.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceGuid", selectDevice.getGuid());
        paramsObjectMap.put("deviceName", selectDevice.getName());
        paramsObjectMap.put("timeZone", timeZoneId);
        paramsObjectMap.put("useFlag", true);
        paramsObjectMap.put("typeScenes", 1);
        APIAction.addDeviceNew(mInstance, mOkHttpHelper, paramsObjectMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();
                // A 401 status triggers relogin; any other error status only shows a server-error
                // toast.
                if (response.code() == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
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
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                // The body is parsed twice: first as BaseResponse to check the code, where any
                // nonzero code shows the server's message, then as AddDeviceResponse for the data.
                if (baseResponse.getCode() != 0) {
                    ToastUtil.show(baseResponse.getMessage());
                } else {
                    AddDeviceResponse bleDeviceResponse = JsonUtil.fromJson(result, AddDeviceResponse.class);
                    selectDevice.setNetDevice(bleDeviceResponse.getData());

                    // A selected host gets a confirm dialog: confirming opens
                    // BleConfigWifiActivity for REQUEST_CODE_CONFIG_WIFI, and declining closes
                    // this screen.
                    if (selectDevice.getName().contains(HOST_DEVICE_NAME)) {

                        MDDialogUtil.showConfirmDialog(mInstance, getString(R.string.dialog_content_config_wifi),
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        Map<String, Object> paramsMap = new HashMap<>();
                                        paramsMap.put("mac", selectDevice.getMac());
                                        paramsMap.put("guid", selectDevice.getGuid());
                                        IntentUtil.startActivity(mInstance, BleConfigWifiActivity.class, paramsMap, true, REQUEST_CODE_CONFIG_WIFI);
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                    } else if (selectDevice.getName().contains(HANDSET_DEVICE_NAME)) {
                        // For a handset with hasHost set, the first listed M100 becomes
                        // tempHostMac; if no host is listed, the registration counts as complete
                        // and the screen closes.
                        if (hasHost) {
                            boolean mustNet = false;
                            tempHostMac = "";

                            for (BleDeviceBean bleDeviceBean : deviceList) {
                                if (bleDeviceBean.getName().contains(HOST_DEVICE_NAME)) {
                                    tempHostMac = bleDeviceBean.getMac();
                                    mustNet = true;
                                    break;
                                }
                            }

                            if (!mustNet) {
                                ToastUtil.show(R.string.toast_add_device_success);
                                finish();
                                return;
                            }

                            MDDialogUtil.showConfirmDialog(mInstance, getString(R.string.dialog_content_ble_network),
                                    new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            List<String> mac = BluetoothServiceManager.getConnectedAddresses();
                                            // If the host is not connected yet, it is connected
                                            // and the flow resumes through onServicesDiscovered
                                            // and DEVICE_SERVICES_DISCOVERED, which call
                                            // setNetworking because the handset's MAC differs from
                                            // the host's; if it is already connected, the write
                                            // happens at once.
                                            if (mac == null || !mac.contains(tempHostMac)) {
                                                mProgressDialog.setMessage(getString(R.string.dialog_msg_connecting));
                                                mProgressDialog.show();
                                                BluetoothServiceManager.connect(tempHostMac);
                                            } else {
                                                hostMac = tempHostMac;
                                                setNetworking();
                                            }
                                        }

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                        } else {
                            ToastUtil.show(R.string.toast_add_device_success);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a 9-byte payload with the handset MAC in bytes 2 to 7, wraps it through BleSendParse
     * with key 0xA0 and the handset GUID, and writes it to hostMac.
     */
    private void setNetworking() {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(getString(R.string.dialog_msg_ble_networking));
            // The dialog may already be up from the connecting step, so it only gets a new
            // message; it then stays up until onCharacteristicChanged gets an 0xA0 frame or the
            // host disconnects.
            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        }
        byte[] sendData = new byte[0x09];
        sendData[0] = HexUtils.intToByte(0x0086);
        sendData[1] = 0x07;
        String handsetMac = selectDevice.getMac();
        // A MAC such as "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" and decodes to six bytes, which
        // exactly fill indexes 2 to 7 before the trailing byte at index 8.
        handsetMac = handsetMac.replaceAll(":", "");
        byte[] mac = HexUtils.hexStringToBytes(handsetMac);
        for (int i = 0; i < mac.length; i++) {
            sendData[i + 2] = mac[i];
        }
        sendData[8] = 0x03;

        byte[] sendDataReal = BleSendParse.getSendData(0xA0, selectDevice.getGuid(), sendData);
        sendData(hostMac, sendDataReal);
    }
}
