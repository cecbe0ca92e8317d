package com.priteren.environment.main.helper;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Builder;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;
import com.priteren.core.util.ResourceUtil;
import com.priteren.environment.en.R;

public class MDDialogUtil {

    /**
     * Builds and shows a two-button dialog in one call; the dialog is not returned, so callers
     * cannot dismiss it and get button clicks only through callback.
     */
    public static void showDialogByResIds(Context context, int titleResId, final int msgResId, final int posBtnResId, final int negBtnResId, ButtonCallback callback) {
        final Builder builder = new Builder(context);
        builder.title(titleResId).content(msgResId).positiveText(posBtnResId).negativeText(negBtnResId).callback(callback);
        final MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * show confirm dialog by string resource id and callback.
     * @param context
     * @param msgResId
     * @param titleResId
     * @param callback
     */
    public static void showConfirmDialogByResIds(Context context, int titleResId, final int msgResId, ButtonCallback callback) {
        // A confirm dialog always uses label_sure as the positive button and label_cancel as the
        // negative one.
        showDialogByResIds(context, titleResId, msgResId, R.string.label_sure, R.string.label_cancel, callback);
    }

    /**
     * show tips dialog.
     * @param context
     * @param msgResId
     * @param callback
     */
    public static void showTipsDialogByResId(Context context, int msgResId, ButtonCallback callback) {
        // Tips dialogs are confirm dialogs whose title is always label_tips.
        showConfirmDialogByResIds(context, R.string.label_tips, msgResId, callback);
    }

    public static void showTipsDialog(Context context, String msg, ButtonCallback callback) {
        // The tips title is resolved to a string here so that a literal message can go through the
        // text-based path.
        showConfirmDialog(context, ResourceUtil.getString(context, R.string.label_tips), msg, callback);
    }

    /**
     * show dialog by text.
     * @param context
     * @param title
     * @param msg
     * @param posBtnResId
     * @param negBtnResId
     * @param callback
     */
    public static void showDialogByText(Context context, String title, final String msg, final int posBtnResId, final int negBtnResId, ButtonCallback callback) {
        // The title and message are literal strings, but the button labels are still resource ids.
        final Builder builder = new Builder(context);
        builder.title(title).content(msg).positiveText(posBtnResId).negativeText(negBtnResId).callback(callback);
        final MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * show confirm dialog by text.
     * @param context
     * @param title
     * @param msg
     * @param callback
     */
    public static void showConfirmDialog(Context context, String title, final String msg, ButtonCallback callback) {
        showDialogByText(context, title, msg, R.string.label_sure, R.string.label_cancel, callback);
    }
}
