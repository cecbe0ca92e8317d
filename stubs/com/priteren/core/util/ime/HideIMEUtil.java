// Stand-in for the maker's library class com.priteren.core.util.ime.HideIMEUtil (not to be had):
// a touch on the screen outside the focused text field hides the soft keyboard.
package com.priteren.core.util.ime;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideIMEUtil {

    public static void attach(final Activity activity) {
        activity.findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View focus = activity.getCurrentFocus();
                if (event.getAction() == MotionEvent.ACTION_DOWN && focus != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                return false;
            }
        });
    }
}
