package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Scan listener of SmartBluetoothService (the name says GATT, the calls are the scan's).
 */
public interface BleGattListener {

    void onLeScanStarted();

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onLeScanStoped();
}
