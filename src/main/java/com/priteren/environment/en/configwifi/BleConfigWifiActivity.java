/*
 * Sends home Wi-Fi credentials to a nearby device over Bluetooth LE. The SSID is read from the
 * phone's current Wi-Fi connection, which on newer systems needs location permission and location
 * services, and the user types the password. Pressing next opens a progress dialog and then
 * reaches the device in one of three ways: it reuses a known address, connects to it, or scans for
 * a device whose advertised guid matches the one from the intent. Connection and discovery
 * callbacks post delayed messages to mHandler, and handleCallBack turns them into toasts and the
 * frame write. A notification reply or a 40 second timeout message ends the attempt with a result
 * dialog.
 */
package com.priteren.environment.en.configwifi;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;
import com.priteren.environment.en.ble.BaseBluetoothActivity;
import com.priteren.environment.en.util.ActivityUtil;
import com.priteren.environment.en.util.BleDeviceBroadcastUtil;
import com.priteren.environment.en.util.WifiAdminSimple;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AppSettingsDialog;
import unnamed.BleGattListener;
import unnamed.BleScanCallback;
import unnamed.BleScanListener;
import unnamed.BluetoothUtil;
import unnamed.BluetoothServiceManager;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.GattProfile;
import unnamed.HexUtils;
import unnamed.MessageCallback;
import unnamed.NetworkUtil;
import pub.devrel.easypermissions.AfterPermissionGranted;
import unnamed.ToastUtil;

public class BleConfigWifiActivity extends BaseBluetoothActivity implements EasyPermissions.PermissionCallbacks, BleGattListener, BleScanListener, MessageCallback, BleScanCallback {

    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_back)
    public TextView tv_back;
    @BindView(R.id.et_ssid)
    public AppCompatEditText mEtSsid;
    @BindView(R.id.et_wifi_pwd)
    public ClearableEditText mEtPwd;
    @BindView(R.id.aciv_eye)
    public AppCompatImageView mAcivEye;
    @BindView(R.id.tv_wifi_tip)
    public TextView tv_wifi_tip;
    @BindView(R.id.acb_next)
    public AppCompatButton mAcbNext;

    /**
     * Filled from the form in doConfigureAction and read later by bleConfigNet, which may run only
     * after a connection completes.
     */
    public String ssid = "";
    public String pwd = "";
    /**
     * Message codes posted to mHandler; handleCallBack switches on them.
     */
    public static final int DEVICE_CONNECTED = 201;
    public static final int DEVICE_DISCONNECTED = 202;
    public static final int DEVICE_SERVICES_DISCOVERED = 203;
    public static final int CONFIG_WIFI_TIMEOUT = 204;

    public MaterialDialog dialog;
    /**
     * Target device address. It comes from the intent or is set by onLeScan when an advertised
     * guid matches guid. While it is empty, showConfigWifiDialog scans and onLeScanStoped restarts
     * scanning.
     */
    public String mac;
    /**
     * Device id from the intent. It is compared with guids read from scan records and is written
     * into the config frame as hex-decoded bytes.
     */
    public String guid;

    public ProgressBar pb;
    public TextView tv_dialog_title;
    /**
     * Addresses onLeScan has already examined, so each device's advertisement is parsed once.
     * Nothing in this class clears the list.
     */
    public List<String> macList = new ArrayList<>();


    /**
     * Request codes that tell apart the permission request, the location-settings screen and the
     * Bluetooth-enable request.
     */
    public static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 10;
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 20;
    public static final int REQUEST_ENABLE_BT = 30;

    public AlertDialog mAlertDialog;


    public BroadcastReceiver mWifiChangedReceiver;
    /**
     * Set true when the progress dialog opens and cleared when a reply frame arrives. A pending
     * CONFIG_WIFI_TIMEOUT message is removed only when a new attempt starts, so this flag keeps it
     * from reporting failure after a reply.
     */
    public boolean timeout = true;

    /**
     * EasyPermissions calls this method again after the location permission is granted, so the
     * grant path also lands here. With the permission held, on API 23 and up location services
     * must be on before the SSID is read; otherwise openLocation asks the user to turn them on.
     */
    @AfterPermissionGranted(ACCESS_FINE_LOCATION_REQUEST_CODE)
    private void checkCustomPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (Build.VERSION.SDK_INT >= 23 && !NetworkUtil.isLocationEnabled(this)) {
                openLocation();
            } else {
                mEtSsid.setText(NetworkUtil.getSsid(this));
            }
        } else
            EasyPermissions.requestPermissions(this,
                    getString(R.string.wifi_location_permission), ACCESS_FINE_LOCATION_REQUEST_CODE,
                    perms);
    }


    //开启定位
    private void openLocation() {
        // Confirming opens location settings, and the outcome comes back in onActivityResult with
        // REQUEST_CODE_LOCATION_SETTINGS. Cancelling shows a toast and closes the activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.wifi_ad_location_msg)
                .setPositiveButton(getString(R.string.label_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //回到设置界面：打开定位设置
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                    }
                })
                .setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(mInstance, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .show();
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(BleConfigWifiActivity.this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(BleConfigWifiActivity.this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
        List<String> deniedPermissions = new ArrayList<>();
        deniedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only a permanently denied permission opens the app-settings dialog. A plain denial just
        // shows the toast.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPermissions)) {
            new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again))
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions. It calls onPermissionsGranted or
        // onPermissionsDenied and, on a grant, the annotated checkCustomPermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from location settings, the SSID is filled in if location is now on; otherwise
        // the activity closes. On return from the Bluetooth-enable request, scanning starts
        // directly, without the progress dialog or the timeout that showConfigWifiDialog sets up.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (NetworkUtil.isLocationEnabled(this)) {
                String str = getString(R.string.logger_location_open);
                Toast.makeText(this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                mEtSsid.setText(NetworkUtil.getSsid(this));
            } else {
                String str = getString(R.string.logger_location_closed);
                Toast.makeText(this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == REQUEST_ENABLE_BT) {
            if (BluetoothUtil.isBluetoothEnabled(this)) {
                BluetoothServiceManager.startScan();
            } else {
                Toast.makeText(this, R.string.toast_ble_unable_set_network, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void initDataAndViews() {
        setTitle(tv_title,getString(R.string.config_wifi_title),tv_back);
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Wi-Fi counts as not connected when there is no connection info, the network id
                // is -1, or the SSID reads as the literal "<unknown ssid>". In that case next is
                // disabled and the permission and location check runs, which refills the SSID once
                // it can be read.
                boolean isConnected = !(wifiInfo == null || wifiInfo.getNetworkId() == -1 || "<unknown ssid>".equals(wifiInfo.getSSID()));
                tv_wifi_tip.setVisibility(View.GONE);
                if (!isConnected) {
                    mEtSsid.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                    mEtSsid.requestFocus();
                    mAcbNext.setEnabled(false);
                    checkCustomPermissions();
                } else {
                    mEtSsid.setText(WifiAdminSimple.getCurrentSsid(BleConfigWifiActivity.this));
                    mEtPwd.requestFocus();
                    mAcbNext.setEnabled(true);
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // On API 28 and up the receiver also runs when location providers change, so turning
        // location on re-reads the SSID.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        // Registered here and unregistered in onDestroy.
        registerReceiver(mWifiChangedReceiver, intentFilter);
    }

    @OnClick({R.id.acb_next, R.id.aciv_eye})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acb_next:
                doNext();
                break;
            case R.id.aciv_eye:
                doChangeEye();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // getExtras() is dereferenced, so the activity must be started with an extras bundle; mac
        // and guid are each optional inside it.
        if (intent.getExtras().containsKey("mac")){
            mac = getIntent().getStringExtra("mac");
        }
        if (intent.getExtras().containsKey("guid")){
            guid = getIntent().getStringExtra("guid");
        }

        initDataAndViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen stays on only while the activity is in the foreground, and onPause clears the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the failure is caught and logged.
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void doNext() {
        // Continues only with an active Wi-Fi connection and a non-empty SSID field.
        if (!NetworkUtil.isWifiConnected(mInstance)) {
            ToastUtil.showToast(getString(R.string.toast_connect_wifi));
            return;
        }
        String ssid = mEtSsid.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        doConfigureAction();
    }

    private void doConfigureAction() {
        // The SSID is trimmed, but the password is kept exactly as typed, spaces included.
        ssid = mEtSsid.getText().toString().trim();
        pwd = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            Toast.makeText(BleConfigWifiActivity.this, getString(R.string.toast_connect_wifi), Toast.LENGTH_SHORT).show();
            return;
        }

        // With Bluetooth off, the system enable request is shown, and its answer arrives in
        // onActivityResult with REQUEST_ENABLE_BT.
        if (BluetoothUtil.isBluetoothEnabled(BleConfigWifiActivity.this)) {
            showConfigWifiDialog();
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }


    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String mac = device.getAddress();
        // Only devices whose name contains M100 or P100 are considered. Each new address has its
        // guid read from the scan record, and a match with guid sets mac, stops scanning and
        // connects.
        if (!TextUtils.isEmpty(device.getName())
                && (device.getName().contains("M100") || device.getName().contains("P100"))) {
            if (!macList.contains(mac)) {
                macList.add(mac);
                String desId = BleDeviceBroadcastUtil.getGuid(device.getName(), scanRecord);
                if (desId.equals(guid)) {
                    this.mac = mac;
                    BluetoothServiceManager.stopScan();
                    BluetoothServiceManager.connect(this.mac);
                }
            }
        }
    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {
        // Scanning restarts after each stop until a matching device has set mac.
        if (TextUtils.isEmpty(mac)) {
            BluetoothServiceManager.startScan();
        }
    }

    @Override
    public void onCharacteristicChanged(String mac, byte[] data) {
        // Replies are handled only while this activity is in the foreground. A frame counts as the
        // config reply when bytes 0, 1 and 3 are 213, 200 and 163, and 163 equals the 0xA3 command
        // byte that bleConfigNet sends. Byte 14 holds the device's state, so a reply must be at
        // least 15 bytes long.
        if (ActivityUtil.isForeground(BleConfigWifiActivity.this)) {
            String log = "receive data -> " + HexUtils.bytesToHexString(data);
            if (HexUtils.toUnsignedInt(data[0]) == 213 && HexUtils.toUnsignedInt(data[1]) == 200 && HexUtils.toUnsignedInt(data[3]) == 163) {
                timeout = false;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                //0：未配网，1：已配网；
                if (data[14] == 1) {
                    ToastUtil.showToast(R.string.dialog_device_config_wifi_success);
                    showAlertDialog(getString(R.string.label_tips), getString(R.string.dialog_device_config_wifi_success), true);
                } else {
                    ToastUtil.showToast(R.string.dialog_msg_ble_config_wifi_failed);
                    showAlertDialog(getString(R.string.label_tips), getString(R.string.dialog_msg_ble_config_wifi_failed), false);
                }
            }

        }
    }

    /**
     * The result dialog cannot be dismissed with back or an outside tap. Only on success does OK
     * set RESULT_OK with a boolean "result" extra of true and close the activity. Otherwise the
     * button only closes the dialog, and the user stays on the form to retry.
     */
    private void showAlertDialog(String title, String message, final boolean success) {
        mAlertDialog = new AlertDialog.Builder(BleConfigWifiActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.label_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (success){
                            Intent resultIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("result",true);
                            resultIntent.putExtras(bundle);
                            BleConfigWifiActivity.this.setResult(RESULT_OK,resultIntent);
                            BleConfigWifiActivity.this.finish();
                        }
                    }
                })
                .setCancelable(false)
                .create();
        mAlertDialog.show();
    }


    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case DEVICE_CONNECTED:
                // A plain connection needs no action; the config write waits for
                // DEVICE_SERVICES_DISCOVERED.
                break;
            case DEVICE_DISCONNECTED:
                BluetoothDevice disconnectedDevice = (BluetoothDevice) msg.obj;
                // Messages about other devices are ignored; only the target address gets a toast.
                if (disconnectedDevice.getAddress().equals(mac)) {
                    ToastUtil.showToast(getString(R.string.toast_ble_disconnected));
                }
                break;
            case DEVICE_SERVICES_DISCOVERED:
                BluetoothDevice discoveredDevice = (BluetoothDevice) msg.obj;
                if (discoveredDevice.getAddress().equals(mac)) {
                    ToastUtil.showToast(R.string.toast_ble_connected_success);
                    // The frame is sent only while the progress dialog is open. A discovery
                    // outside an attempt, such as after the Bluetooth-enable flow, sends nothing.
                    if (dialog != null && dialog.isShowing()) {
                        if (tv_dialog_title != null) {
                            tv_dialog_title.setText(R.string.ble_config_wifi);
                        }
                        bleConfigNet();
                    }
                }
                break;
            case CONFIG_WIFI_TIMEOUT:
                //配网超时
                if (timeout) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showAlertDialog(getString(R.string.label_tips), getString(R.string.dialog_msg_ble_config_wifi_failed), false);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void retrieveConnectedDevices() {

    }

    /**
     * Builds a 115-byte config frame. Bytes 0 to 2 are a fixed header and byte 3 is the command.
     * The guid's bytes start at index 4, byte 14 is the SSID length and the SSID bytes start at
     * 15. Bytes 47 and 48 are 0x02 and 0x04 only when a password is given, byte 49 is the password
     * length, bytes 50 to 113 hold the zero-padded password, and byte 114 is a checksum. Both
     * strings use the platform default charset, so lengths count bytes, not characters.
     */
    private void bleConfigNet() {
        byte[] ssidBytes = ssid.getBytes();
        byte[] ssidData = new byte[32];
        for (int i = 0; i < ssidData.length; i++) {
            ssidData[i] = 0;
        }
        for (int i = 0; i < ssidBytes.length; i++) {
            ssidData[i] = ssidBytes[i];
        }

        byte[] pwdData = new byte[64];

        for (int i = 0; i < pwdData.length; i++) {
            pwdData[i] = 0;
        }

        if (!TextUtils.isEmpty(pwd)) {
            byte[] pwdBytes = pwd.getBytes();
            for (int i = 0; i < pwdBytes.length; i++) {
                pwdData[i] = pwdBytes[i];
            }
        }

        //包头
        byte[] data = new byte[114];
        data[0] = 0x5A;
        data[1] = HexUtils.intToByte(0xA5);
        data[2] = HexUtils.intToByte(0x6F);
        //配网命令
        data[3] = HexUtils.intToByte(0xA3);
        //填充设备guid
        byte[] gcBytes = HexUtils.hexStringToBytes(guid);
        for (int i = 0; i < gcBytes.length; i++) {
            data[i + 4] = gcBytes[i];
        }

        // For example, the SSID "Home" gives a length of 4 and fills bytes 15 to 18.
        data[14] = (byte) ssidBytes.length;
        for (int i = 0; i < ssidBytes.length; i++) {
            data[i + 15] = ssidBytes[i];
        }
        if (TextUtils.isEmpty(pwd)) {
            data[47] = 0;
            data[48] = 0;
        } else {
            data[47] = 0x02;
            data[48] = 0x04;
        }
        // With an empty password this byte is 0, and bytes 47 and 48 stay 0 as well.
        data[49] = (byte) pwd.getBytes().length;
        for (int i = 0; i < pwdData.length; i++) {
            data[50 + i] = pwdData[i];
        }
        //校验位
        byte[] dataNew = new byte[115];
        for (int i = 0; i < data.length; i++) {
            dataNew[i] = data[i];
        }
        // The checksum adds bytes 2 to 113 into a byte, leaving out the first two header bytes, so
        // the sum wraps modulo 256. For example, 0x6F plus 0xA3 is 0x112, which keeps 0x12 before
        // the next byte is added.
        byte sum = 0x00;
        for (int i = 2; i < data.length; i++) {
            sum += data[i];
        }
        dataNew[114] = sum;
        // Success is judged from the notification reply or the timeout, not from this call's
        // return value.
        sendData(mac, dataNew);
    }

    private boolean sendData(String mac, byte[] data) {
        String log = "send data -> " + HexUtils.bytesToHexString(data);
        // Writes the frame to the write characteristic of the device's GATT service and returns
        // BluetoothServiceManager's result.
        return BluetoothServiceManager.writeCharacteristic(mac, GattProfile.SERVICE.getUuid().toString(), GattProfile.WRITE_CHARACTERISTIC.getUuid().toString(), data);
    }

    private void doChangeEye() {
        // The icon's selected state tracks visibility: unselected means the password is hidden. A
        // tap on the unselected icon shows the password and marks the icon selected.
        if (!mAcivEye.isSelected()) {
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else
            mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        mAcivEye.setSelected(!mAcivEye.isSelected());
    }


    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(BleConfigWifiActivity.this)) {
            // Only disconnected and connected states are forwarded, each posted with a 1 s delay.
            // Connecting is ignored, and nothing is posted while the activity is in the
            // background.
            if (status == BluetoothProfile.STATE_DISCONNECTED) {
                Message msg = new Message();
                msg.what = DEVICE_DISCONNECTED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1000);
            } else if (status == BluetoothProfile.STATE_CONNECTING) {

            } else if (status == BluetoothProfile.STATE_CONNECTED) {
                Message msg = new Message();
                msg.what = DEVICE_CONNECTED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(BleConfigWifiActivity.this)) {
            // Notifications are turned on for the notify characteristic, where replies arrive. The
            // discovery message is posted 400 ms later, and handleCallBack sends the frame then.
            if (GattProfile.SERVICE.getUuid() != null && GattProfile.NOTIFY_CHARACTERISTIC.getUuid() != null) {
                BluetoothServiceManager.enableNotify(device.getAddress(), GattProfile.SERVICE.getUuid().toString(), GattProfile.NOTIFY_CHARACTERISTIC.getUuid().toString());
                Message msg = new Message();
                msg.what = DEVICE_SERVICES_DISCOVERED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 400);
            }
        }
    }


    /**
     * Opens the non-cancelable progress dialog and then starts the route to the device. A known
     * mac that is already connected gets the frame at once. A known but unconnected mac is
     * connected first, and the frame follows DEVICE_SERVICES_DISCOVERED. With no mac, a scan runs
     * and onLeScan picks the device.
     */
    public void showConfigWifiDialog() {
        View view = LayoutInflater.from(mInstance).inflate(R.layout.layout_custom_popup_config_wifi, null);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mInstance);
        dialogBuilder.customView(view, false);
        dialogBuilder.cancelable(false);
        dialog = dialogBuilder.show();
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_white_bg);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is 80% of the display width; for example, 1080 px gives 864 px.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        if (!TextUtils.isEmpty(mac)) {
            List<String> deviceList = BluetoothServiceManager.getConnectedAddresses();
            // A null list is handled like a list without mac, so a connection is started.
            if (deviceList == null) {
                BluetoothServiceManager.connect(mac);
            } else {
                if (!deviceList.contains(mac)) {
                    BluetoothServiceManager.connect(mac);
                } else {
                    tv_dialog_title.setText(R.string.ble_config_wifi);
                    bleConfigNet();
                }
            }
        } else {
            BluetoothServiceManager.startScan();
        }
        // Re-arms the timeout: any timeout message left from an earlier attempt is dropped, and a
        // new one is posted for 40 s from now.
        timeout = true;
        mHandler.removeMessages(CONFIG_WIFI_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(CONFIG_WIFI_TIMEOUT,40000);
        // Each call starts a new thread that drives the pb of the dialog just created.
        new MyThread().start();
    }

    /**
     * Animates the progress bar from a background thread, one step every 100 ms until it reaches
     * its maximum, and updates the title text on the UI thread. The bar is not tied to the real
     * configuration state; with a max of 100 it fills in about 10 s. A max of 0 ends the loop at
     * once, so the percentage division never divides by zero.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            final int MAX = pb.getMax();
            int progress = 0;
            try {
                while (MAX != pb.getProgress()) {
                    progress = pb.getProgress() + 1;
                    pb.setProgress(progress);
                    // Progress as a percentage of max: max 100 with progress 37 gives 37%, and max
                    // 400 with progress 100 gives 25%.
                    final int pro = progress * 100 / MAX;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tv_dialog_title != null) {
                                tv_dialog_title.setText(getString(R.string.ble_config_wifi) + "... (" + pro + "%)");
                            }
                        }
                    });

                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
