/*
 * Builds a centred loading dialog from the CustomProgressDialog style and layout, and starts the
 * frame animation behind its loading image once the window gets focus. show only builds and
 * returns the dialog, leaving the caller to display it. It also keeps the newest dialog in a
 * static field, which the focus callback reads.
 */
package com.priteren.environment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.priteren.environment.en.R;

public class CustomProgressDialog extends Dialog {
    private static CustomProgressDialog instance;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog show(Context context) {
        instance = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        instance.setContentView(R.layout.customprogressdialog);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        return instance;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (instance == null) {
            return;
        }
        ImageView imageView = (ImageView) instance.findViewById(R.id.loadingImageView);
        // The image's background must be an AnimationDrawable. It is started here rather than
        // while the dialog is built because the window must be attached before the animation can
        // run.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }
}
