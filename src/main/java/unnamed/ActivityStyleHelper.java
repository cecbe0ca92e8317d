package unnamed;

import android.app.Activity;

/**
 * Per-screen style hooks called by BaseActivity and DeviceDetailActivityOld. What they applied
 * cannot be read from their callers, so they leave the screen as its theme and layout make it.
 */
public class ActivityStyleHelper {

    public static void applyTheme(Activity activity) {
    }

    public static void applyLayout(Activity activity) {
    }

    public static void setStyle(Activity activity) {
    }
}
