package com.priteren.environment.en.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands text to a mail app; the mail app's return comes back to the activity under requestCode.
 */
public class FileShareUtil {

    public static void shareByEmail(Activity activity, String subject, String content, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivityForResult(intent, requestCode);
    }
}
