package unnamed;

/**
 * Receives the bytes a device notified, keyed by the device address.
 */
public interface BleScanCallback {

    void onCharacteristicChanged(String address, byte[] data);
}
