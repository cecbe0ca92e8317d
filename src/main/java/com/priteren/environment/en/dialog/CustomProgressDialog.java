/*
 * A centered loading dialog whose image animation starts when its window focus changes.
 * createDialog builds an instance with a dedicated theme and layout, stores it in a shared static
 * field and returns it; callers then set the message on it. The one-argument constructor records
 * the context but sets no theme or layout, while the themed constructor used by createDialog
 * leaves context null.
 */
package com.priteren.environment.en.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.environment.en.R;

public class CustomProgressDialog extends Dialog {

    /**
     * Filled only by the one-argument constructor; dialogs made through createDialog keep null
     * here.
     */
    public Context context = null;
    /**
     * Holds the most recently created dialog; setTitile hands back this field rather than the
     * dialog it is called on.
     */
    public static CustomProgressDialog customProgressDialog;

    public CustomProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 弹出自定义ProgressDialog
     */
    public static CustomProgressDialog createDialog(Context context) {
        // Each call replaces the static instance; setMessage and the focus handler act on the
        // dialog they are called on.
        customProgressDialog = new CustomProgressDialog(context,
                R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.customprogressdialog);
        // Edits the window's attribute object in place to put the dialog in the screen center.
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Runs on every focus change, gained or lost, since hasFocus is not checked; the lookup
        // searches this dialog's own content view.
        ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
        // Nothing to animate when this dialog has no loading view.
        if (imageView == null) {
            return;
        }

        // The loading image's background must be an AnimationDrawable for this cast to succeed.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                .getBackground();
        animationDrawable.start();
    }

    /**
     * setTitle 标题（不做任何设置）
     */
    public CustomProgressDialog setTitile(String strTitle) {
        // strTitle is ignored; the returned shared instance can differ from this dialog if
        // createDialog ran again since this one was made.
        return customProgressDialog;
    }
    
    /**
     * setMessage 提示内容
     */
    public CustomProgressDialog setMessage(String strMessage) {
        // If the layout has no message view, the text is dropped, and the dialog is still returned
        // so calls can be chained.
        TextView tvMsg = (TextView) findViewById(R.id.tv_loadingmsg);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return this;
    }
}
