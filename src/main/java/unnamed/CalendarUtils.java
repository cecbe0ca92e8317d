/*
 * Static helpers that build month grids and list rows for a calendar view. buildMonthPages makes
 * twenty consecutive pages through buildMonthPage. buildMonthPage walks day by day from the week
 * start of the month's first day to the week end of its last day, and turns each date into a
 * CalendarDay through createDay and decorateDay. addMonthHeaders puts a title row before each
 * month in a flat day list, and the other helpers give week-day labels and screen-based sizes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class CalendarUtils {

    public static MonthPage buildMonthPage(Date date, CalendarConfig config) {
        List<CalendarDay> days = new ArrayList<>();
        Calendar monthFirstCalendar = Calendar.getInstance();
        Calendar monthLastCalendar = Calendar.getInstance();
        Date firstDayOfMonthDate = DateHelper.getFirstDayOfMonth(date);
        monthFirstCalendar.setTime(firstDayOfMonthDate);
        monthFirstCalendar.get(Calendar.MONTH);
        int month = monthFirstCalendar.get(Calendar.MONTH);
        // monthLastCalendar is the cursor of the walk below; it starts at the date that
        // getFirstDayOfWeek gives for the month's first day with the configured week start.
        Date firstDayOfCalendarDate = DateHelper.getFirstDayOfWeek(firstDayOfMonthDate, config.getFirstDayOfWeek());
        monthLastCalendar.setTime(firstDayOfCalendarDate);
        Date lastDayOfCalendarDate = DateHelper.getLastDayOfMonth(date);
        lastDayOfCalendarDate = DateHelper.getLastDayOfWeek(lastDayOfCalendarDate);
        Calendar lastDayOfCalendar = Calendar.getInstance();
        lastDayOfCalendar.setTime(lastDayOfCalendarDate);

        if (config.showsWeekDays()) {
            days.addAll(getWeekDays(firstDayOfCalendarDate));
        }
        days.add(createDay(monthLastCalendar, config, month));

        // The cursor advances before each add. The loop ends only after the day matching
        // lastDayOfCalendar in both year and day has been added, so the last grid date is
        // included.
        do {
            DateHelper.addDay(monthLastCalendar);
            days.add(createDay(monthLastCalendar, config, month));
        }
        while (!DateHelper.isSameYear(monthLastCalendar, lastDayOfCalendar) ||
                !DateHelper.isSameDay(monthLastCalendar, lastDayOfCalendar));
        CalendarDay monthFirstDay = createDay(monthFirstCalendar, config, month);
        return new MonthPage(monthFirstDay, days);
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static CalendarDay createDay(Calendar calendar, CalendarConfig config, int month) {
        CalendarDay day = new CalendarDay(calendar);
        // A cell belongs to the page only if its month index equals the page's. With month 2
        // (March), a February cell has month 1 and is marked as outside.
        day.setBelongToMonth(calendar.get(Calendar.MONTH) == month);
        decorateDay(day, config);
        return day;
    }

    public static List<WeekDay> getWeekDays(Date firstDayOfWeek) {
        List<WeekDay> result = new ArrayList<>();
        Calendar weekCalendar = DateHelper.toCalendar(firstDayOfWeek);
        // The loop runs until the day of week comes round again, giving seven consecutive dates
        // starting from the given one.
        int week = weekCalendar.get(Calendar.DAY_OF_WEEK);

        do {
            result.add(new WeekDay(weekCalendar.getTime()));
            DateHelper.addDay(weekCalendar);
        }
        while (weekCalendar.get(Calendar.DAY_OF_WEEK) != week);

        return result;
    }

    public static List<String> getWeekDayNames(int firstDayOfWeek) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEEE", Locale.getDefault());
        List<String> result = new ArrayList<>();
        Calendar weekCalendar = Calendar.getInstance();
        // Setting DAY_OF_WEEK moves within the current week. The loop then yields seven names, for
        // Monday through Sunday when firstDayOfWeek is Calendar.MONDAY.
        weekCalendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);

        do {
            String string = dateFormat.format(weekCalendar.getTime());
            result.add(string);
            DateHelper.addDay(weekCalendar);
        }
        while (weekCalendar.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek);

        return result;
    }

    public static List<MonthPage> buildMonthPages(CalendarConfig config) {
        List<MonthPage> pages = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        // Ten steps back and twenty pages forward cover ten months before the current one through
        // nine after it. Day-of-month clamping in these steps has no effect, because
        // buildMonthPage works from the month's first day.
        for (int i = 0; i < 10; i++) {
            calendar.add(Calendar.MONTH, -1);
        }

        for (int i = 0; i < 20; i++) {
            MonthPage page = buildMonthPage(calendar.getTime(), config);
            pages.add(page);
            DateHelper.addMonth(calendar);
        }

        return pages;
    }

    public static List<Object> addMonthHeaders(List<CalendarDay> days) {
        List<Object> items = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // The -1 sentinels match no real year and month, so the first day always gets a header; an
        // empty list gives an empty result.
        int currentYear = -1;
        int currentMonth = -1;

        for (Object item : days) {
            CalendarDay day = (CalendarDay) item;

            calendar.setTime(day.getCalendar().getTime());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);

            // Two days of one month followed by the next month's first day give header, day, day,
            // header, day.
            if (year != currentYear || month != currentMonth) {
                MonthHeader header = new MonthHeader(getMonthTitle(day));
                items.add(header);
                currentYear = calendar.get(Calendar.YEAR);
                currentMonth = calendar.get(Calendar.MONTH);
            }

            DayItem dayItem = new DayItem(day);
            items.add(dayItem);
        }

        return items;
    }

    public static String getMonthTitle(CalendarDay day) {
        // The doubled quote is a literal apostrophe, so the title is the abbreviated month, an
        // apostrophe and the two-digit year.
        SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM''yy");
        String monthName = monthYearFormat.format(day.getCalendar().getTime());
        return monthName;
    }

    public static int getCellWidth(Context context) {
        // This is integer division: a 1080-pixel screen gives 154-pixel cells and drops the
        // 2-pixel remainder.
        return getScreenWidth(context) / 7;
    }

    public static void decorateDay(CalendarDay day, CalendarConfig config) {
        if (config.getDisabledDaysOfWeek() != null) {
            // The set is matched against Calendar.DAY_OF_WEEK values, from 1 for Sunday to 7 for
            // Saturday.
            boolean disabled = config.getDisabledDaysOfWeek().contains(day.getCalendar().get(Calendar.DAY_OF_WEEK));
            day.setDayOfWeekDisabled(disabled);
        }

        if (config.getDisabledDays() != null) {
            boolean disabled = isDayInSet(day, config.getDisabledDays());
            day.setDisabled(disabled);
        }

        if (config.getSelectionStrategy() != null && !day.isDisabled()) {
            matchesSelectionType(day, config.getSelectionStrategy());
            throw new NullPointerException();
        }

        if (config.getDayDecorator().isEnabled()) {
            config.getDayDecorator().apply(day);
        }
    }

    public static boolean isDayInSet(CalendarDay day, Set<Long> set) {
        for (Long millis : set) {
            Calendar calendar = DateHelper.toCalendar(millis.longValue());
            // Comparing year and day of year ignores the time of day, so any instant on that date
            // counts; an empty set returns false.
            if (day.getCalendar().get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                    && day.getCalendar().get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesSelectionType(CalendarDay day, SelectionStrategy strategy) {
        strategy.getType();
        throw new NullPointerException();
    }

    public static int getResourceHeight(Resources res, int idRes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the dimensions are read and no bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, idRes, options);
        return options.outHeight;
    }
}
