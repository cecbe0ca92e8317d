/*
 * Adds handsets to a host's Bluetooth network. Scanning runs in a loop: onLeScanStoped schedules
 * MESSAGE_RESCAN, and handleCallBack starts the next scan. Each scan result either lists a new
 * handset or, for a host, supplies its address when only the guid was given. A tap stores the
 * handset in selectHandset; the frame is written at once if the host is already connected.
 * Otherwise the connect call leads through onServicesDiscovered, enabling notifications and a
 * delayed DEVICE_SERVICES_DISCOVERED message to setNetworking. onCharacteristicChanged reads the
 * host's reply and, on success, drops the handset from both lists.
 */
package com.priteren.environment.en.device;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.environment.en.R;
import com.priteren.environment.en.ble.BaseBluetoothActivity;
import com.priteren.environment.en.model.BleDeviceBean;
import com.priteren.environment.en.util.BleDeviceBroadcastUtil;
import com.priteren.environment.en.util.BleSendParse;

import java.util.ArrayList;
import java.util.List;

import unnamed.BleGattListener;
import unnamed.BleScanCallback;
import unnamed.BleScanListener;
import unnamed.BluetoothServiceManager;
import unnamed.GattProfile;
import unnamed.HexUtils;
import unnamed.MessageCallback;
import unnamed.ToastUtil;

/**
 * Bluetooth network of a host (the "mac" and "guid" extras; without a mac the host is found by its
 * advertised guid): lists the handsets nearby, and a tap adds that handset to the host's network
 * with the 0xA0 frame written to the host. The host's 0xA0 reply tells the outcome.
 */
public class BleNetworkConfigActivity extends BaseBluetoothActivity implements BleGattListener, BleScanListener, MessageCallback, BleScanCallback {

    /**
     * Codes for mHandler messages handled in handleCallBack: the first starts the next scan, the
     * second sends the pending frame once notifications are on.
     */
    public static final int MESSAGE_RESCAN = 211;
    public static final int DEVICE_SERVICES_DISCOVERED = 203;

    /**
     * Empty when only the guid was passed in; onLeScan fills it once, the first time the host is
     * seen.
     */
    public String mac;
    public String guid;
    /**
     * handsetList and handsetAdapter are appended together and trimmed together, so a list
     * position identifies the same handset in both.
     */
    public List<BleDeviceBean> handsetList = new ArrayList<>();
    public ArrayAdapter<String> handsetAdapter;
    /**
     * The handset whose frame is pending, or null when none is. When it is null, the scan-side
     * connect and DEVICE_SERVICES_DISCOVERED do not send anything.
     */
    public BleDeviceBean selectHandset;
    public ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_network_config);
        mac = getIntent().getStringExtra("mac");
        guid = getIntent().getStringExtra("guid");
        // One dialog serves both the connecting and the networking steps. Touches outside do not
        // close it; the host's reply dismisses it.
        mProgressDialog = new ProgressDialog(mInstance);
        mProgressDialog.setCanceledOnTouchOutside(false);
        initDataAndViews();
    }

    @Override
    public void initDataAndViews() {
        setTitle((TextView) findViewById(R.id.tv_title), getString(R.string.label_ble_network), (TextView) findViewById(R.id.tv_back));
        handsetAdapter = new ArrayAdapter<>(mInstance, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lv_device = (ListView) findViewById(R.id.lv_device);
        lv_device.setAdapter(handsetAdapter);
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position indexes handsetList too, because rows and beans were
                // added in the same step.
                selectHandset = handsetList.get(position);
                List<String> connected = BluetoothServiceManager.getConnectedAddresses();
                // connected may be null. The frame is written immediately only when the host's
                // address is among the connected ones.
                if (!TextUtils.isEmpty(mac) && connected != null && connected.contains(mac)) {
                    setNetworking();
                } else {
                    // Connecting to the host (once it is known) ends in onServicesDiscovered,
                    // which sends the frame.
                    mProgressDialog.setMessage(getString(R.string.dialog_msg_connecting));
                    mProgressDialog.show();
                    // With no mac yet, nothing connects here. onLeScan connects when the host
                    // shows up, because selectHandset is now set.
                    if (!TextUtils.isEmpty(mac)) {
                        BluetoothServiceManager.connect(mac);
                    }
                }
            }
        });
    }

    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case MESSAGE_RESCAN:
                // Restarts scanning one second after the last scan stopped.
                BluetoothServiceManager.startScan();
                break;
            case DEVICE_SERVICES_DISCOVERED:
                // Services can be discovered with no handset pending, for example after a success
                // has cleared selectHandset.
                if (selectHandset != null) {
                    setNetworking();
                }
                break;
        }
    }

    @Override
    public void retrieveConnectedDevices() {
        // Starts the first scan; later scans come from the MESSAGE_RESCAN loop.
        BluetoothServiceManager.startScan();
    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String name = device.getName();
        // Nameless devices are ignored, because the name decides whether a device is a host or a
        // handset.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Hosts are checked first: a name containing "P100" also contains "P1" and would otherwise
        // be listed as a handset.
        if (name.contains("M100") || name.contains("P100")) {
            // The host is found by its guid when the caller did not know its address.
            if (TextUtils.isEmpty(mac) && BleDeviceBroadcastUtil.getGuid(name, scanRecord).equals(guid)) {
                mac = device.getAddress();
                if (selectHandset != null) {
                    BluetoothServiceManager.connect(mac);
                }
            }
        } else if (name.contains("P1")) {
            // Handsets already listed by earlier scans are matched by MAC address, so repeated
            // scans add no duplicate rows.
            for (BleDeviceBean handset : handsetList) {
                if (handset.getMac().equals(device.getAddress())) {
                    return;
                }
            }
            BleDeviceBean handset = new BleDeviceBean();
            handset.setMac(device.getAddress());
            handset.setName(name);
            handset.setGuid(BleDeviceBroadcastUtil.getGuid(name, scanRecord));
            handsetList.add(handset);
            // The row shows the name and the guid on two lines. It is added in the same step as
            // the bean, which keeps the indexes aligned.
            handsetAdapter.add(name + "\n" + handset.getGuid());
        }
    }

    @Override
    public void onLeScanStoped() {
        // Scanning repeats while this screen is open, so handsets switched on later are listed.
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 1000);
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status) {

    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        // Only the host's service discovery counts; discoveries on other devices are ignored.
        if (device.getAddress().equals(mac)) {
            // The frame is sent 400 ms after notifications are enabled, so the reply is not missed.
            BluetoothServiceManager.enableNotify(mac, GattProfile.SERVICE.getUuid().toString(), GattProfile.NOTIFY_CHARACTERISTIC.getUuid().toString());
            mHandler.sendEmptyMessageDelayed(DEVICE_SERVICES_DISCOVERED, 400);
        }
    }

    @Override
    public void onCharacteristicChanged(String address, byte[] data) {
        // Accepts only frames with header 0xD5 0xC8 and the network command at index 3, and at
        // least 15 bytes, so that the result code at index 14 exists.
        if (data.length > 14 && HexUtils.toUnsignedInt(data[0]) == 0xD5 && HexUtils.toUnsignedInt(data[1]) == 0xC8
                && HexUtils.toUnsignedInt(data[3]) == BleSendParse.SET_BLE_NETWORK) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (data[14] == 0x01) { //1：配网成功，2：等待超时，3：计数满最大值，4：手机功能号存在
                ToastUtil.show(getString(R.string.toast_ble_network_success));
                // The adapter row is removed by the handset's index before the bean leaves
                // handsetList, since that index is lost afterwards.
                handsetAdapter.remove(handsetAdapter.getItem(handsetList.indexOf(selectHandset)));
                handsetList.remove(selectHandset);
                // Cleared so that a later service discovery does not send the frame again.
                selectHandset = null;
            } else if (data[14] == 0x02) {
                ToastUtil.show(getString(R.string.toast_ble_network_time_out));
            } else if (data[14] == 0x03) {
                ToastUtil.show(getString(R.string.toast_ble_network_count_limit));
            } else if (data[14] == 0x04) {
                ToastUtil.show(getString(R.string.toast_handset_exist));
            } else {
                ToastUtil.show(getString(R.string.toast_ble_network_failed));
            }
        }
    }

    /**
     * The 0xA0 frame of BleScanAddDeviceActivity: 0x86 0x07, the handset's six MAC bytes, 0x03,
     * under the handset's guid, written to the host.
     */
    private void setNetworking() {
        mProgressDialog.setMessage(getString(R.string.dialog_msg_ble_networking));
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        // For example, MAC AA:BB:CC:DD:EE:FF loses its colons and becomes six bytes at indexes 2
        // to 7, giving 86 07 AA BB CC DD EE FF 03.
        byte[] writeArr = new byte[9];
        writeArr[0] = (byte) 0x86;
        writeArr[1] = 0x07;
        byte[] macByte = HexUtils.hexStringToBytes(selectHandset.getMac().replaceAll(":", ""));
        for (int i = 0; i < macByte.length; i++) {
            writeArr[i + 2] = macByte[i];
        }
        writeArr[8] = 0x03;
        // The payload is wrapped under the handset's guid but written to the host at mac, whose
        // notifications carry the reply.
        byte[] data = BleSendParse.getSendData(BleSendParse.SET_BLE_NETWORK, selectHandset.getGuid(), writeArr);
        BluetoothServiceManager.writeCharacteristic(mac, GattProfile.SERVICE.getUuid().toString(),
                GattProfile.WRITE_CHARACTERISTIC.getUuid().toString(), data);
    }
}
