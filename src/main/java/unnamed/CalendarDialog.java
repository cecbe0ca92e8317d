/*
 * Bottom-anchored dialog around a CalendarView, with Cancel and Done buttons and Day, Week and
 * Month tabs. onCreate inflates the layout, sizes the window and then calls bindViews, which looks
 * up the views and routes their clicks to onClick. Tab clicks restyle the tabs and switch the
 * calendar's mode. Done reads the selected days from the calendar and passes them to the listener
 * set through setOnDaysSelectionListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.applikeysolutions.customizablecalendar.R;

import java.util.List;

public class CalendarDialog extends Dialog implements View.OnClickListener {

    public CalendarView calendarView;
    public DaysSelectionListener listener;

    public LinearLayout navigationBar;
    public TextView cancelButton;
    public TextView doneButton;
    public TextView dayTab;
    public TextView weekTab;
    public TextView monthTab;
    public Context context;

    /**
     * The context is kept for the drawable and colour lookups in onClick.
     */
    public CalendarDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must run after setContentView, as onCreate does, since findViewById finds nothing before the
     * layout is inflated.
     */
    public final void bindViews() {
        navigationBar = (LinearLayout) findViewById(R.id.ll_navigation_buttons_bar);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        doneButton = (TextView) findViewById(R.id.tv_done);
        calendarView = (CalendarView) findViewById(R.id.calendar_view);

        // The navigation bar takes the calendar's background colour only when that background is a
        // plain ColorDrawable; otherwise it keeps the colour from the layout.
        Drawable background = calendarView.getBackground();
        if (background instanceof ColorDrawable) {
            navigationBar.setBackgroundColor(((ColorDrawable) background).getColor());
        }
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        dayTab = (TextView) findViewById(R.id.tv_day);
        weekTab = (TextView) findViewById(R.id.tv_week);
        monthTab = (TextView) findViewById(R.id.tv_month);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
    }

    /**
     * Each tab branch starts with clearSelection() and ends with its own call. In between, the
     * tapped tab gets the blue shape and the selected text colour, and the other two tabs are
     * reset.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            // cancel() goes through the standard Dialog cancel path, which dismisses the dialog.
            cancel();
        } else if (i == R.id.tv_done) {
            // Nothing in submitSelection closes the dialog; it only reports the selection.
            submitSelection();
        } else if (i == R.id.tv_day) {
            // Unlike the Week and Month branches, Day does not set a selection type, so whichever
            // type was set last stays in force, and the branch finishes with refresh().
            calendarView.clearSelection();
            weekTab.setBackground(context.getResources().getDrawable(R.drawable.shape_round_white_bg));
            monthTab.setBackground(context.getResources().getDrawable(R.drawable.shape_round_white_bg));
            dayTab.setBackground(context.getResources().getDrawable(R.drawable.shape_round_blue_bg));
            dayTab.setTextColor(context.getResources().getColor(R.color.default_selected_day_text_color));
            monthTab.setTextColor(context.getResources().getColor(R.color.default_day_text_color));
            weekTab.setTextColor(context.getResources().getColor(R.color.default_day_text_color));
            calendarView.refresh();
        } else if (i == R.id.tv_week) {
            calendarView.clearSelection();
            // Week and Month both use selection type 2 and differ only in the mode call that ends
            // each branch.
            calendarView.setSelectionType(2);
            dayTab.setBackground(context.getResources().getDrawable(R.drawable.shape_round_white_bg));
            monthTab.setBackground(context.getResources().getDrawable(R.drawable.shape_round_white_bg));
            weekTab.setBackground(context.getResources().getDrawable(R.drawable.shape_round_blue_bg));
            weekTab.setTextColor(context.getResources().getColor(R.color.default_selected_day_text_color));
            monthTab.setTextColor(context.getResources().getColor(R.color.default_day_text_color));
            dayTab.setTextColor(context.getResources().getColor(R.color.default_day_text_color));
            calendarView.selectWeekMode();
        } else if (i == R.id.tv_month) {
            calendarView.clearSelection();
            calendarView.setSelectionType(2);
            dayTab.setBackground(context.getResources().getDrawable(R.drawable.shape_round_white_bg));
            weekTab.setBackground(context.getResources().getDrawable(R.drawable.shape_round_white_bg));
            monthTab.setBackground(context.getResources().getDrawable(R.drawable.shape_round_blue_bg));
            monthTab.setTextColor(context.getResources().getColor(R.color.default_selected_day_text_color));
            weekTab.setTextColor(context.getResources().getColor(R.color.default_day_text_color));
            dayTab.setTextColor(context.getResources().getColor(R.color.default_day_text_color));
            calendarView.selectMonthMode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the window rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calendar);
        // The window is sized after the content is set: full width, wrapping height, a transparent
        // background and bottom gravity make it sit along the bottom edge.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        bindViews();
    }

    /**
     * Replaces any earlier listener; null is allowed because submitSelection checks for it.
     */
    public void setOnDaysSelectionListener(DaysSelectionListener listener) {
        this.listener = listener;
    }

    public final void submitSelection() {
        // The days are read even when no listener is set and are passed on exactly as the calendar
        // view returns them.
        List<CalendarDay> selectedDays = calendarView.getSelectedDays();
        if (listener != null) {
            listener.onDaysSelected(selectedDays);
        }
    }

    public CalendarView getCalendarView() {
        return calendarView;
    }
}
