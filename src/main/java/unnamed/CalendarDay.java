package unnamed;

import java.util.Calendar;

/**
 * One day picked in the calendar dialog. getCalendar, getDate and getDay give the same value.
 */
public class CalendarDay {

    public Calendar calendar;

    public CalendarDay(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public Calendar getDate() {
        return calendar;
    }

    public Calendar getDay() {
        return calendar;
    }
}
