/*
 * Logs under one fixed tag, checking the level first. Levels 2 to 6 are Log.VERBOSE to Log.ERROR;
 * warnings and errors always pass, and lower levels pass only when Log.isLoggable allows them for
 * that tag. The Format helpers build the message before the level check.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

public class LogUtils {
    public static void debug(String msg) {
        if (isLoggable(3)) {
            Log.d("stetho", msg);
        }
    }

    public static void verbose(String msg) {
        if (isLoggable(2)) {
            Log.v("stetho", msg);
        }
    }

    public static void info(String msg) {
        if (isLoggable(4)) {
            Log.i("stetho", msg);
        }
    }

    public static void warn(String msg) {
        if (isLoggable(5)) {
            Log.w("stetho", msg);
        }
    }

    public static void warn(Throwable throwable, String msg) {
        if (isLoggable(5)) {
            Log.w("stetho", msg, throwable);
        }
    }

    public static void error(String msg) {
        if (isLoggable(6)) {
            Log.e("stetho", msg);
        }
    }

    public static void error(Throwable throwable, String msg) {
        if (isLoggable(6)) {
            Log.e("stetho", msg, throwable);
        }
    }

    public static void verboseFormat(String format, Object... args) {
        verbose(format(format, args));
    }

    public static void warnFormat(String format, Object... args) {
        warn(format(format, args));
    }

    public static void errorFormat(Throwable throwable, String format, Object... args) {
        error(throwable, format(format, args));
    }

    /**
     * Locale.US keeps output independent of the device locale, for example "%.1f" with 1.5 gives
     * "1.5" rather than "1,5".
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    // Warnings and errors are always logged
    public static boolean isLoggable(int level) {
        if (level == 5 || level == 6) {
            return true;
        }
        // Verbose, debug and info depend on the log level configured for the tag.
        return Log.isLoggable("stetho", level);
    }
}
