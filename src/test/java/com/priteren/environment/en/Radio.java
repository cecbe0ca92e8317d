package com.priteren.environment.en;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import unnamed.GattProfile;
import unnamed.HexUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's radios for tests: the Wi-Fi it is joined to, and Bluetooth LE devices in range that
 * advertise the app's service and answer on its GATT characteristics (Robolectric's shadows).
 */
public class Radio {

    public static final String BSSID = "12:34:56:78:9a:bc";

    /** Joined to the named Wi-Fi (location on and allowed, so the app may read the name). */
    public static void joinWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setNetworkId(3);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        location();
        // The system's sticky network-state broadcast, sent again on every change.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bluetooth on, scanning and location allowed. */
    public static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter()).setEnabled(true);
        location();
    }

    public static void location() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    public static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }

    /**
     * A device in range, reported to the next scan: its name, and an advertisement holding the
     * app's service UUID and the 10 GUID bytes where BleDeviceBroadcastUtil reads them (from 27
     * for M100/P100 hosts, from 24 for the others).
     */
    public static void advertise(String mac, String name, String guid) {
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        int offset = name.contains("M100") || name.contains("P100") ? 27 : 24;
        UUID service = GattProfile.SERVICE.getUuid();
        ByteBuffer record = ByteBuffer.allocate(offset + 11).order(ByteOrder.LITTLE_ENDIAN);
        record.put(new byte[]{2, 1, 6, 17, 7});
        record.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        // Manufacturer data up to the end of the GUID, and one byte more.
        record.put((byte) (offset - 11)).put((byte) 0xFF);
        record.position(offset);
        record.put(HexUtils.hexStringToBytes(guid));
        shadowOf(adapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record.array()), -60, 0));
    }

    /**
     * Waits for the app to connect to the device, then the device accepts: it offers the app's
     * service (write and notify characteristics) and reports itself connected.
     */
    public static BluetoothGatt accept(String mac) {
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        Host.until(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(GattProfile.SERVICE.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(GattProfile.NOTIFY_CHARACTERISTIC.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(new BluetoothGattCharacteristic(GattProfile.WRITE_CHARACTERISTIC.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    /** The frame the app wrote last, once it has written one. */
    public static byte[] written(BluetoothGatt gatt) {
        Host.until(() -> shadowOf(gatt).getLatestWrittenBytes() != null);
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /** The device notifies a reply frame D5 C8 0C <command>, its GUID, then the given bytes. */
    public static void reply(BluetoothGatt gatt, int command, String guid, int... data) {
        byte[] frame = new byte[14 + data.length];
        frame[0] = (byte) 0xD5;
        frame[1] = (byte) 0xC8;
        frame[2] = (byte) (frame.length - 3);
        frame[3] = (byte) command;
        System.arraycopy(HexUtils.hexStringToBytes(guid), 0, frame, 4, 10);
        for (int i = 0; i < data.length; i++) {
            frame[14 + i] = (byte) data[i];
        }
        BluetoothGattCharacteristic notify = gatt.getService(GattProfile.SERVICE.getUuid()).getCharacteristic(GattProfile.NOTIFY_CHARACTERISTIC.getUuid());
        notify.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }
}
