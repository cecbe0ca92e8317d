/*
 * Static helpers that open selection dialogs and write the chosen value into a caller's TextView.
 * The two date variants build a wheel DatePicker bounded from January of three years back up to
 * the current date. They keep its title in step with the wheels, and on submit they write the
 * hyphen-joined parts into the TextView and show them in a toast. The single-choice variant wraps
 * an Android NumberPicker in an AlertDialog and also hands the chosen string to a
 * MyPickClickListener. Each call builds a new dialog, and nothing is kept between calls.
 */
package com.priteren.environment.en.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.priteren.core.util.wheel.DatePicker;
import com.priteren.environment.en.R;

import java.util.Calendar;
import java.util.List;

import unnamed.ToastUtil;

public class PickerUtils {

    /**
     * Receives the item the user confirmed in onSinglePicker, called after the TextView has
     * already been given the same text.
     */
    public interface MyPickClickListener {
        void onPickClick(String data);
    }

    /**
     * Opens a year-month-day picker preset to today and bounded by today, so no future date can be
     * chosen.
     */
    public static void showDatePicker(Activity activity, TextView tvTime) {
        final Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to get the 1-12 month that the picker's
        // range and selection take.
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DATE);
        final DatePicker picker = new DatePicker(activity);
        picker.setCanceledOnTouchOutside(true);
        picker.setRangeEnd(y, m, d);
        // The lower bound is January 1 of the year three before the current one, so with current
        // year y the selectable span runs from y-3/1/1 up to today.
        picker.setRangeStart(y - 3, 1, 1);
        picker.setSelectedItem(y, m, d);
        picker.setResetWhileWheel(false);
        picker.setUseWeight(true);
        picker.setLabel(activity.getString(R.string.logger_year),
                activity.getString(R.string.logger_month),
                activity.getString(R.string.logger_day));
        picker.setSubmitText(activity.getString(R.string.label_confirm));
        picker.setCancelText(activity.getString(R.string.label_cancel));
        // On submit the three strings are joined with hyphens, written to tvTime and echoed in a
        // toast.
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tvTime.setText(year + "-" + month + "-" + day);
                ToastUtil.show(year + "-" + month + "-" + day);
            }
        });
        // Each handler builds the title from the value just wheeled in its own column and the
        // picker's current selection in the other two, so the title follows the wheels before
        // submit.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {

            @Override
            public void onMonthWheeled(int index, String item) {
                picker.setTitleText(picker.getSelectedYear() + "-" + item + "-" + picker
                        .getSelectedDay());
            }

            @Override
            public void onYearWheeled(int index, String item) {
                picker.setTitleText(item + "-" + picker.getSelectedMonth() + "-" + picker
                        .getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String item) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + item);
            }
        });
        picker.show();
    }

    /**
     * Same flow as showDatePicker but without a day column; the range and the initial selection
     * take only year and month.
     */
    public static void showYearMonthPicker(Activity activity, TextView tvTime) {
        final Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        // 年月模式
        final DatePicker picker = new DatePicker(activity, 1);
        picker.setCanceledOnTouchOutside(true);
        picker.setRangeEnd(y, m);
        picker.setRangeStart(y - 3, 1);
        picker.setSelectedItem(y, m);
        picker.setUseWeight(true);
        // The day label is still passed along with the year and month labels.
        picker.setLabel(activity.getString(R.string.logger_year),
                activity.getString(R.string.logger_month),
                activity.getString(R.string.logger_day));
        picker.setSubmitText(activity.getString(R.string.label_confirm));
        picker.setCancelText(activity.getString(R.string.label_cancel));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {

            @Override
            public void onDatePicked(String year, String month) {
                tvTime.setText(year + "-" + month);
                ToastUtil.show(year + "-" + month);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {

            // Nothing to update here, since this title is built from year and month only.
            @Override
            public void onDayWheeled(int index, String item) {
            }

            @Override
            public void onMonthWheeled(int index, String item) {
                picker.setTitleText(picker.getSelectedYear() + "-" + item);
            }

            @Override
            public void onYearWheeled(int index, String item) {
                picker.setTitleText(item + "-" + picker.getSelectedMonth());
            }
        });
        picker.show();
    }

    /**
     * A single wheel over items, with the text of textView preselected when it is one of them.
     * On confirm, the picked item is written into textView and handed to listener.
     */
    public static void onSinglePicker(Activity activity, final TextView textView, final List<String> items,
                                      final MyPickClickListener listener) {
        final NumberPicker wheel = new NumberPicker(activity);
        wheel.setMinValue(0);
        // Wheel values 0 to size-1 map one to one onto list indices, and setDisplayedValues then
        // shows the strings in place of the numbers.
        wheel.setMaxValue(items.size() - 1);
        wheel.setDisplayedValues(items.toArray(new String[0]));
        // Wrapping is off, so the wheel stops at the first and last item instead of cycling.
        wheel.setWrapSelectorWheel(false);
        // indexOf gives -1 when the current text is not among items, and Math.max turns that into
        // 0. For example, text "B" in [A, B, C] preselects 1, while text "Z" preselects the first
        // item.
        wheel.setValue(Math.max(items.indexOf(textView.getText().toString()), 0));
        new AlertDialog.Builder(activity)
                .setView(wheel)
                .setPositiveButton(activity.getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The wheel value is an index into items, so the same list turns it back
                        // into the string that is written and reported.
                        String item = items.get(wheel.getValue());
                        textView.setText(item);
                        listener.onPickClick(item);
                    }
                })
                .setNegativeButton(activity.getString(R.string.label_cancel), null)
                .show();
    }

}
