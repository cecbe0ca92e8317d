// Stand-in for the app's fork of CosmoCalendar's CalendarView (not on Maven Central): a month grid where the user picks days, a week or a month.
package com.applikeysolutions.cosmocalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applikeysolutions.customizablecalendar.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.CalendarDay;

/**
 * Shows one month at a time with arrows to the previous and next month. With the range
 * selection type (the default) a tap picks, by mode, the start or end of a run of days, the
 * whole week or the whole month; with the single type a tap picks one day.
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {

    public static final int SELECTION_SINGLE = 0;
    public static final int SELECTION_RANGE = 2;

    private static final int MODE_DAY = 0;
    private static final int MODE_WEEK = 1;
    private static final int MODE_MONTH = 2;

    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final TextView previous;
    private final TextView next;
    private final TextView[] cells = new TextView[42];
    private int selectionType = SELECTION_RANGE;
    private int mode = MODE_DAY;
    // First and last selected day (both null when nothing is picked); rangeOpen waits for the end.
    private Calendar start;
    private Calendar end;
    private boolean rangeOpen;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);

        LinearLayout header = addRow();
        previous = addCell(header, "<");
        title = addCell(header, "");
        ((LayoutParams) title.getLayoutParams()).weight = 5;
        next = addCell(header, ">");
        previous.setOnClickListener(this);
        next.setOnClickListener(this);

        LinearLayout weekDays = addRow();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            addCell(weekDays, names[(month.getFirstDayOfWeek() - 1 + i) % 7 + 1]);
        }
        for (int row = 0; row < 6; row++) {
            LinearLayout week = addRow();
            for (int i = 0; i < 7; i++) {
                cells[row * 7 + i] = addCell(week, "");
                cells[row * 7 + i].setOnClickListener(this);
            }
        }
        draw();
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setTextColor(getResources().getColor(R.color.default_day_text_color));
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    /**
     * Writes the shown month into the grid; days outside it stay blank and cannot be tapped.
     */
    private void draw() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        Calendar day = (Calendar) month.clone();
        day.add(Calendar.DAY_OF_MONTH, -daysIntoWeek(day));
        for (TextView cell : cells) {
            boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            boolean selected = inMonth && start != null && !day.before(start) && !day.after(end);
            cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
            cell.setTag(inMonth ? day.clone() : null);
            cell.setEnabled(inMonth);
            cell.setBackgroundResource(selected ? R.drawable.shape_round_blue_bg : 0);
            cell.setTextColor(getResources().getColor(selected ? R.color.default_selected_day_text_color : R.color.default_day_text_color));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static int daysIntoWeek(Calendar day) {
        return (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
    }

    @Override
    public void onClick(View v) {
        if (v == previous || v == next) {
            month.add(Calendar.MONTH, v == previous ? -1 : 1);
        } else if (v.getTag() != null) {
            pick((Calendar) v.getTag());
        }
        draw();
    }

    private void pick(Calendar day) {
        boolean range = selectionType == SELECTION_RANGE;
        if (range && mode == MODE_WEEK) {
            start = (Calendar) day.clone();
            start.add(Calendar.DAY_OF_MONTH, -daysIntoWeek(day));
            end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, 6);
        } else if (range && mode == MODE_MONTH) {
            start = (Calendar) month.clone();
            end = (Calendar) month.clone();
            end.add(Calendar.MONTH, 1);
            end.add(Calendar.DAY_OF_MONTH, -1);
        } else if (range && rangeOpen) {
            if (day.before(start)) {
                start = day;
            } else {
                end = day;
            }
        } else {
            start = day;
            end = day;
        }
        // In day mode a range tap opens a run that the next tap closes.
        rangeOpen = range && mode == MODE_DAY && !rangeOpen;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    /**
     * The picked days from first to last; empty when nothing is picked.
     */
    public List<CalendarDay> getSelectedDays() {
        List<CalendarDay> days = new ArrayList<>();
        if (start != null) {
            for (Calendar day = (Calendar) start.clone(); !day.after(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
                days.add(new CalendarDay((Calendar) day.clone()));
            }
        }
        return days;
    }

    public void clearSelection() {
        start = null;
        end = null;
        rangeOpen = false;
        draw();
    }

    /**
     * Back to picking days (the day tab), redrawn.
     */
    public void refresh() {
        mode = MODE_DAY;
        draw();
    }

    public void selectWeekMode() {
        mode = MODE_WEEK;
        draw();
    }

    public void selectMonthMode() {
        mode = MODE_MONTH;
        draw();
    }
}
