/*
 * Builds and shows MaterialDialog confirm, input and single-choice list dialogs from either plain
 * text or Android string resource ids. The shorter overloads fill in defaults (the label_tips
 * title and the label_sure and label_cancel buttons). They then pass on to one of the two full
 * confirm builders or to the String-based input builder, so each kind of dialog is set up in one
 * place. Every path ends in build().show(), and no dialog is returned to the caller.
 */
package com.priteren.environment.en.main.helper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.priteren.environment.en.R;

import unnamed.ContextColors;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Description  :MaterialDialog辅助类.
 */

public class MDDialogUtil {

    /**
     * Resolves label_tips to text first so that it can reuse the all-String overload. For example,
     * showConfirmDialog(ctx, "Delete?", cb) ends with label_tips as the title, "Delete?" as the
     * content and label_sure and label_cancel as the buttons.
     */
    public static void showConfirmDialog(Context context, String content, MaterialDialog.ButtonCallback callback){
        showConfirmDialog(context, ContextColors.getString(context, R.string.label_tips), content, callback);
    }

    /**
     * Full input builder that both resource-id input overloads delegate to. positive and negative
     * are resource ids, while title, content, hint and prefill are already text. The library hands
     * the entered text to callback; the button handlers below only close the dialog.
     */
    public static void showInputDialog(Context context
            , String title
            , String content
            , int positive
            , int negative
            , int minLength
            , int maxLength
            , int type
            , String hint
            , String prefill
            , MaterialDialog.InputCallback callback){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(title);
        builder.content(content);
        builder.positiveText(positive);
        builder.negativeText(negative);
        // minLength and maxLength go to the library unchanged, and it checks the typed length
        // against this range; nothing in this method validates the pair.
        builder.inputRange(minLength, maxLength);
        builder.inputType(type);
        // hint is shown only while the field is empty, and prefill is placed in the field as its
        // starting text.
        builder.input(hint, prefill, callback);
        // Auto-dismiss is off, so without this handler the positive button could not close the
        // dialog.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        // With auto-dismiss off, a button press does not close the dialog by itself. The positive
        // and negative handlers above close it explicitly.
        builder.autoDismiss(false);
        // The built dialog is not returned, so callers cannot dismiss it from outside.
        builder.build().show();
    }

    /**
     * title, neutral, positive and items are resource ids, and items names a string array.
     * selection is the only callback attached, and this dialog has no negative button, unlike the
     * confirm dialogs.
     */
    public static void showListDialog(Context mContext, int title, int neutral, int positive, int items, MaterialDialog.ListCallbackSingleChoice selection){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(title);
        builder.positiveText(positive);
        builder.neutralText(neutral);
        // Passing -1 as the preselected index starts the list with no item chosen.
        builder.items(items).itemsCallbackSingleChoice(-1, selection);
        builder.build().show();
    }

    /**
     * Chains to the int title and content overload with label_tips as the title, and that overload
     * then adds the label_sure and label_cancel buttons.
     */
    public static void showConfirmDialog(Context context, int content, MaterialDialog.ButtonCallback callback){
        showConfirmDialog(context, R.string.label_tips, content, callback);
    }

    /**
     * Adds the default button labels and reaches the String-based full confirm builder.
     */
    public static void showConfirmDialog(Context context, String title, String content, MaterialDialog.ButtonCallback callback){
        showConfirmDialog(context, title, content, R.string.label_sure, R.string.label_cancel, callback);
    }

    /**
     * Adds the default button labels and reaches the int-based full confirm builder.
     */
    public static void showConfirmDialog(Context context, int title, int content, MaterialDialog.ButtonCallback callback){
        showConfirmDialog(context, title, content, R.string.label_sure, R.string.label_cancel, callback);
    }

    /**
     * callback is attached to both buttons: its onPositive or onNegative runs on the press.
     */
    public static void showConfirmDialog(Context context
            , String title
            , String content
            , int positive
            , int negative
            , MaterialDialog.ButtonCallback callback){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(title);
        builder.content(content);
        builder.positiveText(positive);
        builder.negativeText(negative);
        // A single ButtonCallback handles both buttons. autoDismiss is left unchanged here, unlike
        // in the input dialog.
        builder.callback(callback);
        builder.build().show();
    }

    /**
     * Same steps as the String version, but here the builder resolves title and content from
     * resource ids itself.
     */
    public static void showConfirmDialog(Context context
            , int title
            , int content
            , int positive
            , int negative
            , MaterialDialog.ButtonCallback callback){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(title);
        builder.content(content);
        builder.positiveText(positive);
        builder.negativeText(negative);
        builder.callback(callback);
        builder.build().show();
    }

    /**
     * All four text ids, hint and prefill included, are resolved through ContextColors.getString
     * before delegating, so each must be a valid string resource id.
     */
    public static void showInputDialog(Context context
            , int title
            , int content
            , int positive
            , int negative
            , int minLength
            , int maxLength
            , int type
            , int hint
            , int prefill
            , MaterialDialog.InputCallback callback){
        showInputDialog(context
                , ContextColors.getString(context, title)
                , ContextColors.getString(context, content)
                , positive
                , negative
                , minLength
                , maxLength
                , type
                , ContextColors.getString(context, hint)
                , ContextColors.getString(context, prefill)
                , callback);
    }

    /**
     * Use this when hint and prefill are already text: only the title and content ids are resolved
     * before delegating.
     */
    public static void showInputDialog(Context context
            , int title
            , int content
            , int positive
            , int negative
            , int minLength
            , int maxLength
            , int type
            , String hint
            , String prefill
            , MaterialDialog.InputCallback callback){
        showInputDialog(context
                , ContextColors.getString(context, title)
                , ContextColors.getString(context, content)
                , positive
                , negative
                , minLength
                , maxLength
                , type
                , hint
                , prefill
                , callback);
    }
}
