/*
 * Formats and parses dates for the app through fixed pattern constants. It converts epoch
 * timestamps to strings, builds relative "time ago" texts, and rearranges fixed-layout date
 * strings by character position. Parameters documented as 10-digit take seconds and are multiplied
 * by 1000; the others take milliseconds. Most formatters come from getLocaleSDF, which uses the
 * default locale. getDate and stringToDate construct SimpleDateFormat directly. Every formatter is
 * created per call and none is kept in a field.
 */
package com.priteren.environment.en.util;

import android.content.Context;

import com.priteren.environment.en.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {
    /**
     * Constants hold SimpleDateFormat patterns. The yyyy-first layouts are the ones the positional
     * converters below expect as input.
     */
    public static final String PATTEN_FORMAT_MMDDYYHHMM = "MM-dd-yyyy HH:mm";
    public static final String PATTEN_FORMAT_MMDDYYHHMMSS = "MM-dd-yyyy HH:mm:ss";
    public static final String PATTEN_FORMAT_YYMMDDHHMM = "yyyy-MM-dd HH:mm";
    public static final String PATTEN_FORMAT_YYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTEN_FORMAT_YYMMDDHH = "yyyy-MM-dd HH";
    public static final String PATTEN_FORMAT_MMDDYY = "MM-dd-yyyy";
    public static final String PATTEN_FORMAT_YYMMDD = "yyyy-MM-dd";
    public static final String PATTEN_FORMAT_MMYY = "MM-yyyy";
    public static final String PATTEN_FORMAT_YYMM = "yyyy-MM";
    public static final String PATTEN_FORMAT_MMDD = "MM-dd";
    public static final String PATTEN_FORMAT_MMDDHHMM = "MM-dd HH:mm";
    public static final String PATTEN_FORMAT_YY = "yyyy";
    public static final String PATTEN_FORMAT_HHMMSS = "HH:mm:ss";
    public static final String PATTEN_FORMAT_HHMM = "HH:mm";
    public static final String PATTEN_FORMAT_MMDDHHMMSS = "MM-dd HH:mm:ss";

    /**
     * @return String 返回当前时间的格式化字符串
     */
    public static String getTodayDate() {
        // Formats the current moment in the default time zone, for example as "yyyy-MM-dd
        // HH:mm:ss".
        SimpleDateFormat sdf = getLocaleSDF(PATTEN_FORMAT_YYMMDDHHMMSS);
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * @return String 返回昨天时间的格式化字符串
     */
    public static String getYestoryDate() {
        Calendar c = Calendar.getInstance();
        // Subtracting one calendar day keeps the time of day and rolls back across month and year
        // boundaries.
        c.add(Calendar.DATE, -1);
        SimpleDateFormat sdf = getLocaleSDF(PATTEN_FORMAT_YYMMDDHHMMSS);
        return sdf.format(c.getTime());
    }

    public static long getUnixStamp() {
        // Integer division drops the milliseconds, giving whole epoch seconds.
        return System.currentTimeMillis() / 1000;
    }

    public static String getDate(final String pattern, final long timeStamp) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = null;
        // A zero timestamp is treated as "no time" and yields an empty string. Negative values are
        // still formatted.
        if (timeStamp == 0) {
            date = "";
        } else {
            date = simpleDateFormat.format(new Date(timeStamp));
        }
        return date;
    }

    /**
     * 获取使用默认 Locale（为空时使用英文）的 SimpleDateFormat
     *
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat getLocaleSDF(String pattern) {
        Locale currentLocale = Locale.getDefault();
        // Falls back to English so the formatter always has a locale.
        if (currentLocale == null) {
            currentLocale = Locale.ENGLISH;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, currentLocale);
        return sdf;
    }

    /**
     * 格式化时间戳
     *
     * @param timeStamp 10位时间戳
     * @return 转化时间格式为：yyyy-MM-dd HH:mm:ss
     */
    public static String timeStampToStr(long timeStamp) {
        SimpleDateFormat format = getLocaleSDF(PATTEN_FORMAT_YYMMDDHHMMSS);
        // Converts seconds to milliseconds. DateFormat.format accepts a Number and reads it as
        // epoch milliseconds.
        long time = timeStamp * 1000;
        return format.format(time);
    }

    /**
     * @param time 毫秒时间戳
     * @return 格式化时间
     * 规则：刚刚 -1分钟前 -1小时前- － 1天前 －1个月前 -1年前
     */
    public static String convertTimeToFormat(long time) {
        // The millisecond input is truncated to seconds and compared with the current epoch
        // second. For example, a difference of 7200 s gives "2小时前" and 90000 s gives "1天前". A
        // month counts as 30 days (2592000 s) and a year as 360 days (31104000 s). A negative
        // difference, meaning a future time, matches no branch and keeps "刚刚".
        long currentTime = getUnixStamp();
        long lastTime = time / 1000;
        long diffValue = currentTime - lastTime;
        String result = "刚刚";

        if (diffValue < 60 && diffValue >= 0) {
            result = "刚刚";
        } else if (diffValue >= 60 && diffValue < 3600) {
            result = "" + diffValue / 60 + "分钟前";
        } else if (diffValue >= 3600 && diffValue < 86400) {
            result = "" + diffValue / 3600 + "小时前";
        } else if (diffValue >= 86400 && diffValue < 2592000) {
            result = diffValue / 3600 / 24 + "天前";
        } else if (diffValue >= 2592000 && diffValue < 31104000) {
            result = diffValue / 3600 / 24 / 30 + "个月前";
        } else if (diffValue >= 31104000) {
            result = diffValue / 3600 / 24 / 30 / 12 + "年前";
        }
        return result;
    }

    /**
     * 格式化时间戳
     *
     * @param timeStamp 10位时间戳
     */
    public static String timeStampToFormat(long timeStamp) {
        long lastTimeStamp = getUnixStamp();
        // Elapsed whole minutes, truncated toward zero. A stamp 150 s in the past gives "2", and
        // one 150 s in the future gives "-2".
        long diffSecond = lastTimeStamp - timeStamp;
        long diffMin = diffSecond / 60;
        return "" + diffMin;
    }

    /**
     * 日期时间格式化 格式为yyyy-MM-dd HH:mm:ss
     *
     * @param date 要转换的日期
     */
    public static String formatDateTime(Date date, String pattern) {
        SimpleDateFormat sdf = getLocaleSDF(pattern);
        // A null date formats the current moment, which is how the no-argument overload returns
        // "now".
        if (date == null) {
            return sdf.format(new Date());
        }
        return sdf.format(date);
    }

    /**
     * 日期时间格式化 格式为yyyy-MM-dd HH:mm:ss
     *
     * @param date 要转换的日期
     */
    public static String formatDateTime(Date date) {
        return formatDateTime(date, PATTEN_FORMAT_YYMMDDHHMMSS);
    }

    /**
     * 日期时间格式化 格式为yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime() {
        return formatDateTime(null);
    }

    public static Date stringToDate(String date, String pattern) throws ParseException {
        // Uses the default locale and lenient parsing. Text that does not match the pattern throws
        // ParseException.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.parse(date);
    }

    /**
     * The last second of a "yyyy-MM" month, as "yyyy-MM-dd 23:59:59".
     */
    public static String monthEndDate(String yearMonth) {
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the stack trace is printed and the Calendar keeps the current
            // date, so the result becomes the end of the current month.
            c.setTime(stringToDate(yearMonth, "yyyy-MM"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // getActualMaximum gives the real length of that month, for example 28 or 29 for February
        // depending on the year.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 23:59:59";
    }

    public static String getTodayDate(final String pattern) {
        SimpleDateFormat sdf = getLocaleSDF(pattern);
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * 将毫秒时间戳转换为指定的时间格式字符串
     *
     * @param timeMillis 毫秒时间戳
     * @return string
     */
    public static String formatDate(long timeMillis, final String pattern) {
        SimpleDateFormat formatter = getLocaleSDF(pattern);
        // Zero means "no time" and returns an empty string, matching getDate.
        if (timeMillis == 0) {
            return "";
        }
        Date date = new Date(timeMillis);
        return formatter.format(date);
    }

    /**
     * 将时间戳转换为指定的时间格式字符串
     *
     * @param seconds 10位时间戳
     * @return string "yyyy-MM-dd"
     */
    public static String formatDate(long seconds) {
        // Multiplies seconds by 1000 using a long literal, then formats only the date part.
        long timeMillisz = seconds * 1000L;
        SimpleDateFormat formatter = getLocaleSDF(PATTEN_FORMAT_YYMMDD);
        return formatter.format(timeMillisz);
    }

    /**
     * 获取分钟差
     *
     * @param diffMinute 获取的分钟差
     */
    public static String getTimeDifference(Context context, int diffMinute) {
        // Splits a minute count into hours and remaining minutes. Each part is zero-padded to at
        // least two digits and followed by its localized unit string. For example, 125 gives hour
        // 2 and minute 5, so the result is "02" + hour unit + " " + "05" + minute unit. Zero or
        // negative input yields "00" for both parts, and 100 or more hours prints three digits.
        StringBuffer result = new StringBuffer();
        // 每小时的分钟数
        final int minute = 60;
        int hour = diffMinute / minute;
        if (hour > 0) {
            if (hour < 10) {
                result.append("0").append(hour).append(context.getString(R.string.logger_hour)).append(" ");
            } else {
                result.append(hour).append(context.getString(R.string.logger_hour)).append(" ");
            }
            diffMinute = diffMinute - hour * minute;
        } else {
            result.append("00").append(context.getString(R.string.logger_hour)).append(" ");
        }
        if (diffMinute > 0) {
            if (diffMinute < 10) {
                result.append("0").append(diffMinute).append(context.getString(R.string.logger_minute));
            } else {
                result.append(diffMinute).append(context.getString(R.string.logger_minute));
            }
        } else {
            result.append("00").append(context.getString(R.string.logger_minute));
        }
        return result.toString();
    }

    /**
     * 将MM-dd-yyyy 转换为yyyy-MM-dd格式
     *
     * @param date 要转换的date
     * @return 转换后的date
     * */
    public static String getYYMMDDFromMMDDYY(String date)
    {
        // Reads fixed positions in "MM-dd-yyyy": month 0–1, day 3–4, year 6–9. The separators are
        // not checked, and input shorter than 10 characters throws.
        String yy = date.substring(6, 10);
        String mm = date.substring(0, 2);
        String dd = date.substring(3, 5);
        return yy + "-" + mm + "-" + dd;
    }

    /**
     * 将MM-yyyy 转换为yyyy-MM 格式
     * @param date 要转换的date
     * @return 转换后的date
     * */
    public static String getYYMMFromMMYY(String date)
    {
        // Reads fixed positions in "MM-yyyy": month 0–1, year 3–6. Input shorter than 7 characters
        // throws.
        String yy = date.substring(3, 7);
        String mm = date.substring(0, 2);
        return yy + "-" + mm;
    }

    /**
     * yyyy-MM-dd HH:mm:ss→MM/dd/yyyy HH:mm:ss
     * */
    public static String getMMDDYYHHMMSSFromYYMMDDHHMMSS(String date)
    {
        // Reads fixed positions in a 19-character "yyyy-MM-dd HH:mm:ss" string and reorders them
        // with slashes between date parts. Shorter input throws.
        String yy = date.substring(0, 4);
        String mm = date.substring(5, 7);
        String dd = date.substring(8, 10);
        String HH = date.substring(11, 13);
        String mmm = date.substring(14, 16);
        String ss = date.substring(17, 19);
        return mm + "/" + dd + "/" + yy + " " + HH + ":" + mmm + ":" + ss;
    }


    /**
     * 获取时间字符串2010-01-01 00:00:00	返回00:00:00
     *
     * @param seconds 10位时间戳
     * @return string "00:00:00"
     */
    public static String getTime(long seconds)
    {
        long timeMillis = seconds * 1000L;
        String pattern = PATTEN_FORMAT_YYMMDDHHMMSS;
        SimpleDateFormat formatter = getLocaleSDF(pattern);
        String dateTime = formatter.format(timeMillis);
        // The pattern places one space between date and time, so the second token is the
        // "HH:mm:ss" part.
        String[] split = dateTime.split("\\s");
        if(split.length > 1)
        {
            return split[1];
        }
        else
        {
            return null;
        }
    }
}
