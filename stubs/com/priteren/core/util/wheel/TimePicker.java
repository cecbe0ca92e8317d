// Stand-in for the maker's vendored wheel TimePicker (AndroidPicker style, not served): a bottom dialog with an hour and a minute wheel.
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
 * A title bar with cancel, title and submit over an hour wheel and a minute wheel. The wheels
 * stay between the range start and end (hour and minute); submit hands the picked values on as
 * two-digit strings.
 */
public class TimePicker extends Dialog implements View.OnClickListener {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    public interface OnWheelListener {
        void onHourWheeled(int index, String hour);

        void onMinuteWheeled(int index, String minute);
    }

    private final LinearLayout topBar;
    private final TextView cancelView;
    private final TextView titleView;
    private final TextView submitView;
    private final View topLine;
    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;
    private final TextView hourLabel;
    private final TextView minuteLabel;
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 23;
    private int endMinute = 59;
    private int selectedHour;
    private int selectedMinute;
    private boolean cycleDisable = true;
    private boolean halfScreen;
    private OnTimePickListener onTimePickListener;
    private OnWheelListener onWheelListener;

    /**
     * mode 3 is the 24-hour clock, the only mode there is here.
     */
    public TimePicker(Activity activity, int mode) {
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

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        hourWheel = new NumberPicker(activity);
        wheels.addView(hourWheel);
        hourLabel = addText(wheels, "", 0);
        minuteWheel = new NumberPicker(activity);
        wheels.addView(minuteWheel);
        minuteLabel = addText(wheels, "", 0);
        root.addView(wheels);

        hourWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // The minute range depends on the hour, e.g. the start hour begins at startMinute.
                fillMinutes();
                if (onWheelListener != null) {
                    onWheelListener.onHourWheeled(newValue - startHour, getSelectedHour());
                }
            }
        });
        minuteWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                if (onWheelListener != null) {
                    onWheelListener.onMinuteWheeled(newValue - picker.getMinValue(), getSelectedMinute());
                }
            }
        });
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

    private void fillWheel(NumberPicker wheel, int min, int max) {
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.format(Locale.US, "%02d", min + i);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(!cycleDisable);
    }

    private void fillMinutes() {
        int minute = minuteWheel.getValue();
        int hour = hourWheel.getValue();
        fillWheel(minuteWheel, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59);
        minuteWheel.setValue(minute);
    }

    @Override
    public void show() {
        fillWheel(hourWheel, startHour, endHour);
        hourWheel.setValue(selectedHour);
        fillMinutes();
        // setValue keeps the preselection inside the range.
        minuteWheel.setValue(selectedMinute);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, halfScreen
                ? getContext().getResources().getDisplayMetrics().heightPixels / 2 : ViewGroup.LayoutParams.WRAP_CONTENT);
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v == submitView) {
            dismiss();
            if (onTimePickListener != null) {
                onTimePickListener.onTimePicked(getSelectedHour(), getSelectedMinute());
            }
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

    public void setLabel(String hourLabel, String minuteLabel) {
        this.hourLabel.setText(hourLabel);
        this.minuteLabel.setText(minuteLabel);
    }

    public void setRangeStart(int startHour, int startMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
    }

    public void setRangeEnd(int endHour, int endMinute) {
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public void setSelectedItem(int hour, int minute) {
        this.selectedHour = hour;
        this.selectedMinute = minute;
    }

    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubmitText(String text) {
        submitView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    /**
     * Padding in pixels above and below the title bar's texts.
     */
    public void setTopPadding(int padding) {
        topBar.setPadding(0, padding, 0, padding);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.onTimePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    public String getSelectedHour() {
        return String.format(Locale.US, "%02d", hourWheel.getValue());
    }

    public String getSelectedMinute() {
        return String.format(Locale.US, "%02d", minuteWheel.getValue());
    }
}
