/*
 * Receives a remote RSSI reading from a GATT connection with its status.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

public interface OnReadRemoteRssiListener {

    void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);
}
