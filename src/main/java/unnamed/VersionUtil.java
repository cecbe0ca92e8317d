/*
 * Looks up this app's own package info and returns its versionName, or an empty string instead of
 * throwing when the package is not found.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name from the package manager.
 */
public class VersionUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
