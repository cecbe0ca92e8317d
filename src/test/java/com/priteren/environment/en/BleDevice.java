package com.priteren.environment.en;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import unnamed.GattProfile;
import unnamed.HexUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * A device within the phone's Bluetooth range, played through Robolectric's Bluetooth shadows:
 * it advertises its name and guid, accepts a GATT connection with the devices' service, records
 * the frames the app writes and notifies the frames it answers with.
 */
public class BleDevice {

    public final String name;
    public final String guid;
    public final BluetoothDevice device;
    public final BluetoothGattCharacteristic write;
    public final BluetoothGattCharacteristic notify;
    public final BluetoothGattService service;
    public BluetoothGatt gatt;

    /** The phone's part: Bluetooth on, location on and allowed. */
    public static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public BleDevice(String name, String guid, String address) {
        this.name = name;
        this.guid = guid;
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        BluetoothGattService service = new BluetoothGattService(GattProfile.SERVICE.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        write = new BluetoothGattCharacteristic(GattProfile.WRITE_CHARACTERISTIC.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(GattProfile.NOTIFY_CHARACTERISTIC.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        this.service = service;
    }

    /**
     * The advertisement: flags, then manufacturer data that holds the guid where the app reads it
     * (bytes 27-36 for hosts, 24-33 for handsets).
     */
    public byte[] advertisement() {
        byte[] record = new byte[38];
        record[0] = 2;
        record[1] = 1;
        record[2] = 6;
        record[3] = 34;
        record[4] = (byte) 0xFF;
        int at = name.contains("M100") || name.contains("P100") ? 27 : 24;
        byte[] id = HexUtils.hexStringToBytes(guid);
        System.arraycopy(id, 0, record, at, id.length);
        return record;
    }

    /** Seen by every scan the phone runs; waits until the app scans. */
    public void advertise() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Host.until(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advertisement()));
        ScanResult result = new ScanResult(device, record, -50, System.nanoTime());
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Waits for the app's connection, accepts it and offers the service. */
    public void acceptConnection() {
        Host.until(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** Waits for the next frame the app writes whose command byte is command. */
    public byte[] received(int command) {
        final byte[][] frame = new byte[1][];
        Host.until(() -> {
            byte[] latest = shadowOf(gatt).getLatestWrittenBytes();
            if (latest != null && (latest[3] & 0xFF) == command) {
                frame[0] = latest;
                return true;
            }
            return false;
        });
        return frame[0];
    }

    /** A reply frame: D5 C8, length, command, the guid's ten bytes, then payload. */
    public void reply(int command, byte... payload) {
        byte[] frame = new byte[14 + payload.length];
        frame[0] = (byte) 0xD5;
        frame[1] = (byte) 0xC8;
        frame[2] = (byte) (frame.length - 3);
        frame[3] = (byte) command;
        byte[] id = HexUtils.hexStringToBytes(guid);
        System.arraycopy(id, 0, frame, 4, Math.min(id.length, 10));
        System.arraycopy(payload, 0, frame, 14, payload.length);
        notify(frame);
    }

    public void notify(byte[] bytes) {
        notify.setValue(bytes);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }
}
