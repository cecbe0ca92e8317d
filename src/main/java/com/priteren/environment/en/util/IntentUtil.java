/*
 * Starts screens and file viewers. Every startActivity overload funnels into the five-argument
 * one, which copies the map into extras through putExtras and then starts the screen either
 * plainly or for a result. startActivityAndFinish starts the screen and then finishes the caller.
 * startActivityWithFlags always adds the new-task flag. toFileActivity opens a file through a
 * content URI and grants the viewer read access to it.
 */
package com.priteren.environment.en.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * Starts screens. The map's entries become the intent's extras under the same keys; with
 * forResult the screen is started for a result with the given request code.
 */
public class IntentUtil {

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null, false, 0);
    }

    public static void startActivity(Context context, Class<?> cls, Map<String, ?> params) {
        startActivity(context, cls, params, false, 0);
    }

    public static void startActivity(Context context, Class<?> cls, boolean forResult, int requestCode) {
        startActivity(context, cls, null, forResult, requestCode);
    }

    /**
     * With forResult true, the context must be an Activity, or the cast throws ClassCastException;
     * with false, any context is accepted.
     */
    public static void startActivity(Context context, Class<?> cls, Map<String, ?> params, boolean forResult, int requestCode) {
        Intent intent = new Intent(context, cls);
        putExtras(intent, params);
        if (forResult) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static void startActivityAndFinish(Context context, Class<?> cls) {
        startActivityAndFinish(context, cls, null);
    }

    public static void startActivityAndFinish(Context context, Class<?> cls, Map<String, ?> params) {
        // The finish call needs an Activity in the same way; it runs only after the new screen has
        // been requested, so the caller closes behind it.
        startActivity(context, cls, params);
        ((Activity) context).finish();
    }

    public static void startActivityWithFlags(Context context, Class<?> cls, int flags) {
        Intent intent = new Intent(context, cls);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null map adds nothing, and so do null values and values of any type not listed. The
     * Parcelable and Serializable checks come last because String and the boxed numbers are
     * Serializable too; putting them last keeps those values as typed extras that the receiver
     * reads with getStringExtra, getIntExtra and the like.
     */
    public static void putExtras(Intent intent, Map<String, ?> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                intent.putExtra(entry.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                // The value is unboxed, so it lands as a primitive boolean extra, read back with
                // getBooleanExtra.
                intent.putExtra(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(entry.getKey(), (Long) value);
            } else if (value instanceof Double) {
                intent.putExtra(entry.getKey(), (Double) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(entry.getKey(), (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(entry.getKey(), (Serializable) value);
            }
        }
    }

    /**
     * Opens the file at path in an app that views its type, handing it over through the app's
     * file provider (authority: package name + ".fileprovider").
     */
    public static void toFileActivity(Context context, String path) {
        File file = new File(path);
        Uri uri = PriterenFileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        // The extension is everything after the last dot, lowercased: "/sdcard/Report.CSV" gives
        // "csv". A path with no dot gives lastIndexOf -1, so the whole lowercased path becomes the
        // lookup.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // MimeTypeMap returns null for an extension it does not know, and the intent then carries
        // no type.
        intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        // The receiving app can open the content URI only with this read grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
