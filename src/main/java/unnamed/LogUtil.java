package unnamed;

import android.util.Log;

/**
 * Debug log of the app, under the tag "environment".
 */
public class LogUtil {

    public static void log(String message) {
        Log.d("environment", message);
    }
}
