// Stand-in for the maker's vendored wheel DatePicker (AndroidPicker style, not served): a bottom dialog with a year, a month and a day wheel.
package com.priteren.core.util.wheel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A title bar with cancel, title and submit over a year, a month and a day wheel (no day wheel in
 * mode 1). The wheels stay between the range start and end; submit hands the picked values on,
 * month and day as two-digit strings.
 */
public class DatePicker extends WheelDialog {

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

    private final NumberPicker yearWheel = wheels[0];
    private final NumberPicker monthWheel = wheels[1];
    private final NumberPicker dayWheel = wheels[2];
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
        super(activity, 3);
        if (mode == 1) {
            dayWheel.setVisibility(View.GONE);
            labels[2].setVisibility(View.GONE);
        }
    }

    // The month range depends on the year and the day range on both. Without reset, the other
    // wheels keep their value as far as the new range allows; with it they go to the start of
    // their range (0 is below every range, and setValue clamps it).
    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        if (picker == yearWheel) {
            fillMonths(resetWhileWheel ? 0 : monthWheel.getValue());
        }
        if (picker != dayWheel) {
            fillDays(resetWhileWheel ? 0 : dayWheel.getValue());
        }
        if (onWheelListener == null) {
            return;
        }
        if (picker == yearWheel) {
            onWheelListener.onYearWheeled(newValue - startYear, getSelectedYear());
        } else if (picker == monthWheel) {
            onWheelListener.onMonthWheeled(newValue - picker.getMinValue(), getSelectedMonth());
        } else {
            onWheelListener.onDayWheeled(newValue - picker.getMinValue(), getSelectedDay());
        }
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
        super.show();
    }

    @Override
    void onSubmit() {
        if (onDatePickListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(getSelectedYear(),
                    getSelectedMonth(), getSelectedDay());
        } else if (onDatePickListener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) onDatePickListener).onDatePicked(getSelectedYear(), getSelectedMonth());
        }
    }

    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    /**
     * With weight the wheels share the width evenly, otherwise each is as wide as its values.
     */
    public void setUseWeight(boolean useWeight) {
        for (NumberPicker wheel : wheels) {
            wheel.setLayoutParams(new LinearLayout.LayoutParams(useWeight ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, useWeight ? 1 : 0));
        }
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        setLabels(yearLabel, monthLabel, dayLabel);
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
        return twoDigits(monthWheel.getValue());
    }

    public String getSelectedDay() {
        return twoDigits(dayWheel.getValue());
    }
}
