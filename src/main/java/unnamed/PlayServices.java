// Stand-in for Play services' availability check (GoogleApiAvailability; not served for this support-library
// era): answers from whether the Play services package is installed on the device.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class PlayServices {

    /** Play services are installed and usable. */
    public static final int SUCCESS = 0;
    /** Play services are not installed. */
    public static final int SERVICE_MISSING = 1;

    private static final PlayServices instance = new PlayServices();

    public static PlayServices getInstance() {
        return instance;
    }

    public int isGooglePlayAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
