// Stand-in for the maker's vendored wheel DatePicker (AndroidPicker style, not served): a bottom dialog with a year, a month and a day wheel.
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

import java.util.Calendar;
import java.util.Locale;

/**
 * A title bar with cancel, title and submit over a year, a month and a day wheel (no day wheel in
 * mode 1). The wheels stay between the range start and end; submit hands the picked values on,
 * month and day as two-digit strings.
 */
public class DatePicker extends Dialog implements View.OnClickListener {

    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final TextView cancelView;
    private final TextView titleView;
    private final TextView submitView;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final TextView yearLabel;
    private final TextView monthLabel;
    private final TextView dayLabel;
    private int startYear = 2000;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2050;
    private int endMonth = 12;
    private int endDay = 31;
    private int selectedYear = 2000;
    private int selectedMonth = 1;
    private int selectedDay = 1;
    private boolean resetWhileWheel = true;
    private OnDatePickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    public DatePicker(Activity activity) {
        this(activity, 0);
    }

    /**
     * mode 0 picks year, month and day; mode 1 year and month.
     */
    public DatePicker(Activity activity, int mode) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = addText(topBar, activity.getString(android.R.string.cancel), 0);
        titleView = addText(topBar, "", 1);
        titleView.setGravity(Gravity.CENTER);
        submitView = addText(topBar, activity.getString(android.R.string.ok), 0);
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        root.addView(topBar);

        View topLine = new View(activity);
        topLine.setBackgroundColor(Color.LTGRAY);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        yearWheel = new NumberPicker(activity);
        wheels.addView(yearWheel);
        yearLabel = addText(wheels, "", 0);
        monthWheel = new NumberPicker(activity);
        wheels.addView(monthWheel);
        monthLabel = addText(wheels, "", 0);
        dayWheel = new NumberPicker(activity);
        wheels.addView(dayWheel);
        dayLabel = addText(wheels, "", 0);
        if (mode == 1) {
            dayWheel.setVisibility(View.GONE);
            dayLabel.setVisibility(View.GONE);
        }
        root.addView(wheels);

        // The month range depends on the year and the day range on both. Without reset, the
        // other wheels keep their value as far as the new range allows; with it they go to the
        // start of their range (0 is below every range, and setValue clamps it).
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                fillMonths(resetWhileWheel ? 0 : monthWheel.getValue());
                fillDays(resetWhileWheel ? 0 : dayWheel.getValue());
                if (onWheelListener != null) {
                    onWheelListener.onYearWheeled(newValue - startYear, getSelectedYear());
                }
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                fillDays(resetWhileWheel ? 0 : dayWheel.getValue());
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(newValue - picker.getMinValue(), getSelectedMonth());
                }
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                if (onWheelListener != null) {
                    onWheelListener.onDayWheeled(newValue - picker.getMinValue(), getSelectedDay());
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

    private void fillWheel(NumberPicker wheel, int min, int max, int value) {
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.format(Locale.US, "%02d", min + i);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(value);
    }

    private void fillMonths(int month) {
        int year = yearWheel.getValue();
        fillWheel(monthWheel, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12, month);
    }

    private void fillDays(int day) {
        int year = yearWheel.getValue();
        int month = monthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        fillWheel(dayWheel, year == startYear && month == startMonth ? startDay : 1,
                year == endYear && month == endMonth ? Math.min(endDay, lastDay) : lastDay, day);
    }

    @Override
    public void show() {
        fillWheel(yearWheel, startYear, endYear, selectedYear);
        fillMonths(selectedMonth);
        fillDays(selectedDay);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v == submitView) {
            dismiss();
            if (onDatePickListener instanceof OnYearMonthDayPickListener) {
                ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(getSelectedYear(),
                        getSelectedMonth(), getSelectedDay());
            } else if (onDatePickListener instanceof OnYearMonthPickListener) {
                ((OnYearMonthPickListener) onDatePickListener).onDatePicked(getSelectedYear(), getSelectedMonth());
            }
        } else {
            cancel();
        }
    }

    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    /**
     * With weight the wheels share the width evenly, otherwise each is as wide as its values.
     */
    public void setUseWeight(boolean useWeight) {
        for (NumberPicker wheel : new NumberPicker[]{yearWheel, monthWheel, dayWheel}) {
            wheel.setLayoutParams(new LinearLayout.LayoutParams(useWeight ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, useWeight ? 1 : 0));
        }
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        this.yearLabel.setText(yearLabel);
        this.monthLabel.setText(monthLabel);
        this.dayLabel.setText(dayLabel);
    }

    public void setRangeStart(int startYear, int startMonth, int startDay) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
    }

    public void setRangeStart(int startYear, int startMonth) {
        setRangeStart(startYear, startMonth, 1);
    }

    public void setRangeEnd(int endYear, int endMonth, int endDay) {
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
    }

    public void setRangeEnd(int endYear, int endMonth) {
        setRangeEnd(endYear, endMonth, 31);
    }

    public void setSelectedItem(int year, int month, int day) {
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1);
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

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(yearWheel.getValue());
    }

    public String getSelectedMonth() {
        return String.format(Locale.US, "%02d", monthWheel.getValue());
    }

    public String getSelectedDay() {
        return String.format(Locale.US, "%02d", dayWheel.getValue());
    }
}
