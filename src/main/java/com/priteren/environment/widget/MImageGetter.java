/*
 * Html.ImageGetter that opens each img source as a path in the app's assets and returns it as a
 * drawable sized 60×60 pixels.
 */
package com.priteren.environment.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class MImageGetter implements Html.ImageGetter {
    Context context;
    public MImageGetter(TextView is,Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(source);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Any exception while decoding or sizing makes the method return null.
            Drawable d = Drawable.createFromResourceStream(null, new TypedValue(), is, "src");

            // Bounds are fixed at 60×60 whatever the image's own size.
            d.setBounds(0, 0, 60, 60);
            return d;
        } catch (Exception e) {
            System.out.println(e);
            return null;
        } finally {
            // The stream is closed on every path once it was opened.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
