/*
 * Reads and writes single settings in the default SharedPreferences. get picks the typed getter
 * from the runtime type of the default, and put picks the typed setter from the value's type. The
 * named helpers fix that type through autoboxing. A value stored under one type and read with a
 * default of another type makes SharedPreferences throw ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, all in the default preferences file. get and put take the value's type
 * from the default or the value given (Boolean, Integer, Long, Float or String).
 */
public class PreferenceUtil {

    public static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Any default that is not Boolean, Integer, Long or Float, a null default included, is read as
     * a String.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defValue) {
        SharedPreferences sp = preferences(context);
        Object value;
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            // A null default reaches this branch and reads as a String; a Double default would
            // fail its cast to String here.
            value = sp.getString(key, (String) defValue);
        }
        // The cast to T is unchecked, so a mismatch only surfaces where the caller uses the
        // result. For example, getInt with default 0 boxes to Integer and takes the getInt branch.
        return (T) value;
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored by toString, so a Double 1.5 becomes "1.5". A null value
            // writes null, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context, key, defValue);
    }

    /**
     * An absent key returns defValue; a key holding a non-int value throws ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        return get(context, key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }
}
