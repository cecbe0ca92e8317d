/*
 * Static helpers that format dates, timestamps and minute counts, and that reslice fixed-position
 * date strings between layouts using substring offsets. formatDate and formatNow use the default
 * locale, falling back to English if there is none. formatTimestamp and parseDate build a plain
 * SimpleDateFormat. Every call creates its own formatter, so no formatter instance is shared
 * between callers.
 */
package com.priteren.environment.util;

import android.content.Context;

import com.priteren.environment.en.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * @param date
     * @param format "yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat sdf = createDateFormat(format);
        // A null date formats the current time instead of failing.
        if (date == null) {
            date = new Date();
        }
        return sdf.format(date);
    }

    public static String formatTimestamp(String format, long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // A time of 0 returns an empty string instead of the epoch date.
        if (time == 0) {
            return "";
        }
        Date date = new Date(time);
        return sdf.format(date);
    }

    public static SimpleDateFormat createDateFormat(String format) {
        Locale locale = Locale.getDefault();
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        return new SimpleDateFormat(format, locale);
    }

    /**
     * 把时间数字转为小时分钟
     *
     * @param duration
     */
    public static String formatDuration(Context context, int duration) {
        StringBuffer sb = new StringBuffer();
        // Integer division splits the minutes. For example, 125 gives hour 2 and a remainder of 5,
        // producing "02" plus the hour label, a space, then "05" plus the minute label. Zero or
        // negative input prints "00" for both parts.
        int hour = (int) duration / 60;
        if (hour > 0) {
            if (hour < 10) {
                sb.append("0");
                sb.append(hour);
                sb.append(context.getString(R.string.logger_hour));
                sb.append(" ");
            } else {
                sb.append(hour);
                sb.append(context.getString(R.string.logger_hour));
                sb.append(" ");
            }
            duration = duration - hour * 60;
        } else {
            sb.append("00");
            sb.append(context.getString(R.string.logger_hour));
            sb.append(" ");
        }
        if (duration > 0) {
            if (duration < 10) {
                sb.append("0");
                sb.append(duration);
                sb.append(context.getString(R.string.logger_minute));
            } else {
                sb.append(duration);
                sb.append(context.getString(R.string.logger_minute));
            }
        } else {
            sb.append("00");
            sb.append(context.getString(R.string.logger_minute));
        }
        return sb.toString();
    }

    public static String formatNow(String formatStr) {
        return createDateFormat(formatStr).format(new Date());
    }

    // time format conversion: YYYY-MM-DD HH:MM:SS -> MM/DD/YYYY HH:MM:SS
    public static String convertDateTimeFormat(String time) {
        // Relies on fixed offsets and needs at least 19 chars. For example, 2018-01-31 14:05:09
        // becomes 01/31/2018 14:05:09. Shorter input throws StringIndexOutOfBoundsException.
        String year = time.substring(0, 4);
        String month = time.substring(5, 7);
        String day = time.substring(8, 10);
        String conTime = month + "/" + day + "/" + year + " " + time.substring(11, 13) + ":" + time.substring(14, 16) + ":" + time.substring(17, 19);
        return conTime;
    }

    // 01/31/2018 -> 2018-01-31
    public static String reformatToIsoDate(String dateTime) {
        // Needs at least 10 chars. The characters at offsets 2 and 5 are skipped and never checked
        // as separators.
        String year = dateTime.substring(6, 10);
        String mon = dateTime.substring(0, 2);
        String day = dateTime.substring(3, 5);
        return year + "-" + mon + "-" + day;
    }

    //01/2018 –> 2018-01
    public static String reformatToYearMonth(String input) {
        // Expects MM/yyyy: chars 3 to 7 give the year and chars 0 to 2 the month, so the input
        // needs at least 7 chars.
        return input.substring(3, 7) + "-" + input.substring(0, 2);
    }

    /**
     * @param date
     * @param format ，如：yyyy-MM-dd HH:mm:ss
     * @return
     * @throws ParseException
     */
    public static Date parseDate(String date, String format) throws ParseException{
        // Uses the default locale with SimpleDateFormat's lenient parsing. An unparseable string
        // throws ParseException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.parse(date);
    }
}
