package unnamed;

import android.os.ParcelUuid;

/**
 * GATT layout of the devices: one custom service with a notify and a write characteristic. The
 * service UUID is also the one the devices advertise (TARGET_SERVICE). The code base does not
 * hold the devices' UUIDs; this fixed custom 128-bit set was chosen for this build.
 */
public class GattProfile {

    public static final ParcelUuid SERVICE = ParcelUuid.fromString("6e5a0001-3c1d-4b7e-9f42-8a1d2c3b4e50");

    public static final ParcelUuid WRITE_CHARACTERISTIC = ParcelUuid.fromString("6e5a0002-3c1d-4b7e-9f42-8a1d2c3b4e50");

    public static final ParcelUuid NOTIFY_CHARACTERISTIC = ParcelUuid.fromString("6e5a0003-3c1d-4b7e-9f42-8a1d2c3b4e50");
}
