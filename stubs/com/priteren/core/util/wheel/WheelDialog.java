// Stand-in for the dialog the maker's vendored wheel pickers share (AndroidPicker style, not served): title bar, top line and a row of labelled wheels at the bottom.
package com.priteren.core.util.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * A title bar with cancel, title and submit, a thin line under it and a row of wheels, each
 * followed by its label. Submit dismisses the dialog and calls onSubmit; a wheel turned by the
 * user calls onValueChange.
 */
abstract class WheelDialog extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private final LinearLayout topBar;
    private final TextView cancelView;
    private final TextView titleView;
    private final TextView submitView;
    private final View topLine;
    final NumberPicker[] wheels;
    final TextView[] labels;
    private boolean cycleDisable = true;
    private boolean halfScreen;

    WheelDialog(Activity activity, int count) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        topBar = new LinearLayout(activity);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = addText(topBar, activity.getString(android.R.string.cancel), 0);
        titleView = addText(topBar, "", 1);
        titleView.setGravity(Gravity.CENTER);
        submitView = addText(topBar, activity.getString(android.R.string.ok), 0);
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        root.addView(topBar);

        topLine = new View(activity);
        topLine.setBackgroundColor(Color.LTGRAY);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        wheels = new NumberPicker[count];
        labels = new TextView[count];
        for (int i = 0; i < count; i++) {
            wheels[i] = new NumberPicker(activity);
            row.addView(wheels[i]);
            labels[i] = addText(row, "", 0);
            wheels[i].setOnValueChangedListener(this);
        }
        root.addView(row);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private TextView addText(LinearLayout parent, String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        parent.addView(view, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    void fillWheel(NumberPicker wheel, int min, int max, int value) {
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = twoDigits(min + i);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(!cycleDisable);
        // setValue keeps the value inside the range.
        wheel.setValue(value);
    }

    void setLabels(String... texts) {
        for (int i = 0; i < texts.length; i++) {
            labels[i].setText(texts[i]);
        }
    }

    abstract void onSubmit();

    @Override
    public void show() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, halfScreen
                ? getContext().getResources().getDisplayMetrics().heightPixels / 2 : ViewGroup.LayoutParams.WRAP_CONTENT);
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v == submitView) {
            dismiss();
            onSubmit();
        } else {
            cancel();
        }
    }

    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Padding in pixels above and below the title bar's texts.
     */
    public void setTopPadding(int padding) {
        topBar.setPadding(0, padding, 0, padding);
    }

    public void setSubmitText(String text) {
        submitView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
