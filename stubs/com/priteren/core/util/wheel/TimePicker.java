// Stand-in for the maker's vendored wheel TimePicker (AndroidPicker style, not served): a bottom dialog with an hour and a minute wheel.
package com.priteren.core.util.wheel;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * A title bar with cancel, title and submit over an hour wheel and a minute wheel. The wheels
 * stay between the range start and end (hour and minute); submit hands the picked values on as
 * two-digit strings.
 */
public class TimePicker extends WheelDialog {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    public interface OnWheelListener {
        void onHourWheeled(int index, String hour);

        void onMinuteWheeled(int index, String minute);
    }

    private final NumberPicker hourWheel = wheels[0];
    private final NumberPicker minuteWheel = wheels[1];
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 23;
    private int endMinute = 59;
    private int selectedHour;
    private int selectedMinute;
    private OnTimePickListener onTimePickListener;
    private OnWheelListener onWheelListener;

    /**
     * mode 3 is the 24-hour clock, the only mode there is here.
     */
    public TimePicker(Activity activity, int mode) {
        super(activity, 2);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        if (picker == hourWheel) {
            // The minute range depends on the hour, e.g. the start hour begins at startMinute.
            fillMinutes(minuteWheel.getValue());
            if (onWheelListener != null) {
                onWheelListener.onHourWheeled(newValue - startHour, getSelectedHour());
            }
        } else if (onWheelListener != null) {
            onWheelListener.onMinuteWheeled(newValue - picker.getMinValue(), getSelectedMinute());
        }
    }

    private void fillMinutes(int minute) {
        int hour = hourWheel.getValue();
        fillWheel(minuteWheel, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59, minute);
    }

    @Override
    public void show() {
        fillWheel(hourWheel, startHour, endHour, selectedHour);
        fillMinutes(selectedMinute);
        super.show();
    }

    @Override
    void onSubmit() {
        if (onTimePickListener != null) {
            onTimePickListener.onTimePicked(getSelectedHour(), getSelectedMinute());
        }
    }

    public void setLabel(String hourLabel, String minuteLabel) {
        setLabels(hourLabel, minuteLabel);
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

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.onTimePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    public String getSelectedHour() {
        return twoDigits(hourWheel.getValue());
    }

    public String getSelectedMinute() {
        return twoDigits(minuteWheel.getValue());
    }
}
