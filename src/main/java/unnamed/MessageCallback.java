/*
 * Told which device finished GATT service discovery, with its status.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Services-discovered listener of SmartBluetoothService.
 */
public interface MessageCallback {

    void onServicesDiscovered(BluetoothDevice device, int status);
}
