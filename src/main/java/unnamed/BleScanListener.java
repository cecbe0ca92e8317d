package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Connection-state listener of SmartBluetoothService (the name says scan, the call is the GATT
 * connection's).
 */
public interface BleScanListener {

    void onConnectionStateChange(BluetoothDevice device, int status);
}
