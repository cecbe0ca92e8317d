/*
 * Checks under Robolectric that a scan started through BluetoothServiceManager passes on only the
 * devices whose advertisement lists the app's GATT service. The test grants the Bluetooth
 * permissions and turns the shadow adapter on. It then binds SmartBluetoothService, so the manager
 * holds the bound instance, and registers a listener that records each reported device and raw
 * scan record. Next it queues one matching and one foreign scan result on the shadow scanner and
 * starts the scan. Finally it checks the single reported device, its unchanged advertisement bytes
 * and the GUID that BleDeviceBroadcastUtil reads from them.
 */
package com.smart.ble.service;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.priteren.environment.en.util.BleDeviceBroadcastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.BleGattListener;
import unnamed.BluetoothServiceManager;
import unnamed.GattProfile;
import unnamed.HexUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartBluetoothServiceTest {

    @Test
    public void scanReportsOnlyDevicesAdvertisingTheServiceAndTheirGuid() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before anything scans, so any runtime permission check in the scan path passes.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(BluetoothManager.class)).getAdapter();
        // BluetoothAdapter.getBluetoothLeScanner gives null while the adapter is off, so the
        // shadow scanner used below exists only once the adapter is enabled.
        shadowOf(adapter).setEnabled(true);

        // Robolectric does not create bound services itself: it hands out the binder of this one.
        SmartBluetoothService service = Robolectric.setupService(SmartBluetoothService.class);
        // Registers the service's binder, so the bindService call made inside
        // BluetoothServiceManager.bind receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SmartBluetoothService.class), service.onBind(new Intent()));
        // The connection stores the bound service in the manager's static field, which startScan
        // later goes through.
        BluetoothServiceManager.bind(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                BluetoothServiceManager.boundService = ((SmartBluetoothService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                BluetoothServiceManager.boundService = null;
            }
        });
        // Robolectric posts onServiceConnected to the main looper. Idling it runs the callback, so
        // boundService is set before the assertSame.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(service, BluetoothServiceManager.boundService);

        final List<BluetoothDevice> devices = new ArrayList<>();
        final List<byte[]> records = new ArrayList<>();
        // The two lists are filled in step, so index i of each belongs to the same scan report.
        service.setOnLeScanListener(new BleGattListener() {
            @Override
            public void onLeScanStarted() {
            }

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                devices.add(device);
                records.add(scanRecord);
            }

            @Override
            public void onLeScanStoped() {
            }
        });
        // Two devices in range (the shadow scanner reports them when a scan starts): one
        // advertises the app's service, the other a foreign one.
        byte[] guid = HexUtils.hexStringToBytes("0A1B2C3D4E5F60718293");
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // The first device advertises GattProfile.SERVICE. The second advertises a random UUID,
        // which practically never equals the service UUID, with the same GUID, so only the service
        // UUID tells them apart.
        scanner.addScanResult(result(adapter.getRemoteDevice("00:11:22:33:44:55"), advertisement(GattProfile.SERVICE.getUuid(), guid)));
        scanner.addScanResult(result(adapter.getRemoteDevice("00:11:22:33:44:66"), advertisement(UUID.randomUUID(), guid)));
        // The assertions follow with no looper idle, so they count on the listener being called
        // while startScan runs.
        BluetoothServiceManager.startScan();

        assertEquals(1, devices.size());
        assertEquals("00:11:22:33:44:55", devices.get(0).getAddress());
        // The whole 35-byte advertisement comes back, so the record reaches the listener
        // unchanged.
        assertArrayEquals(advertisement(GattProfile.SERVICE.getUuid(), guid), records.get(0));
        // The GUID of a non-M100/P100 device is advertised in bytes 24-33.
        assertEquals("0A1B2C3D4E5F60718293", BleDeviceBroadcastUtil.getGuid("LS-200", records.get(0)));
    }

    /**
     * Flags (02 01 06), the complete 128-bit service UUID list, then manufacturer data holding the
     * 10 GUID bytes at offsets 24-33.
     */
    private static byte[] advertisement(UUID serviceUuid, byte[] guid) {
        // 35 bytes: 3 of flags, 2 of UUID-list header, 16 of UUID at offsets 5-20, manufacturer
        // header length, type and a 0 at 21-23, GUID at 24-33 and a trailing 0 at 34. The length
        // 13 counts the type byte plus 12 data bytes.
        ByteBuffer buffer = ByteBuffer.allocate(35).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(new byte[]{2, 1, 6, 17, 7});
        // The 128-bit UUID is written little-endian, low half first, the byte order
        // ScanRecord.parseFromBytes expects.
        buffer.putLong(serviceUuid.getLeastSignificantBits()).putLong(serviceUuid.getMostSignificantBits());
        buffer.put(new byte[]{13, (byte) 0xFF, 0}).put(guid).put((byte) 0);
        return buffer.array();
    }

    private static ScanResult result(BluetoothDevice device, byte[] advertisement) {
        // RSSI of -60 and a zero timestamp in nanoseconds; the test checks neither.
        return new ScanResult(device, android.bluetooth.le.ScanRecord.parseFromBytes(advertisement), -60, 0);
    }
}
