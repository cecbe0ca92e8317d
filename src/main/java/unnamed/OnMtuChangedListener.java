/*
 * Receives the MTU negotiated on a GATT connection and its status.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

public interface OnMtuChangedListener {

    void onMtuChanged(BluetoothGatt gatt, int mtu, int status);
}
