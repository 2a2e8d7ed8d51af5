/*
 * Date helpers over three text forms (date, date and time, or time alone), all parsed by one
 * private parse that picks the pattern from the text, and all formatted with the China locale. A
 * new SimpleDateFormat is built on every call, so no formatter is shared between threads.
 */
package com.pelbelio.goodteacher.carlton.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String TIME = "HH:mm";
    private static final String CHINESE_DATE = "yyyy年MM月dd日";

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getData() {
        return formatStringWithDate(new Date(), DATE);
    }

    /**
     * Compares two dates or times, each "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or "HH:mm": below 0
     * when the first is earlier, 0 when equal or when either is not set, above 0 when later.
     */
    public static int compare(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return 0;
        }
        // Mixed forms compare as instants: a time alone parses onto the epoch day, so it sorts
        // before any full date.
        return parse(first).compareTo(parse(second));
    }

    public static String formatStringToChinese(String date) {
        // Throws IllegalArgumentException when the text matches none of the three forms.
        return formatStringWithDate(parse(date), CHINESE_DATE);
    }

    /**
     * "yyyy年MM月dd日" to "yyyy-MM-dd"; "" when the text is no such date (no birthday picked).
     */
    public static String formatChineseDataToData(String chineseDate) {
        try {
            return formatStringWithDate(new SimpleDateFormat(CHINESE_DATE, Locale.CHINA).parse(chineseDate), DATE);
        } catch (ParseException e) {
            return "";
        }
    }

    public static String formatStringWithDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDataTimeWithDate(Date date) {
        return formatStringWithDate(date, DATE_TIME);
    }

    public static String formatWithString(String dateTime, String pattern) {
        return formatStringWithDate(parse(dateTime), pattern);
    }

    public static Calendar transformStringToCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(date));
        return calendar;
    }

    public static Calendar transformStringTimeToCalendar(String time) {
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute come from the parsed text; the date stays today's, and seconds and
        // milliseconds keep their current values.
        Calendar parsed = transformStringToCalendar(time);
        calendar.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
        return calendar;
    }

    /**
     * Seconds from then to now.
     */
    public static long getIntervalInSeconds(Calendar now, Calendar then) {
        // Integer division drops partial seconds, so 2500 ms gives 2; the result is negative when
        // then is after now.
        return (now.getTimeInMillis() - then.getTimeInMillis()) / 1000;
    }

    private static Date parse(String text) {
        String value = text.trim();
        // No '-' means a time, a '-' without ':' means a date, and both mean date and time, so
        // 13:45 is read with HH:mm.
        String pattern = value.indexOf('-') < 0 ? TIME : value.indexOf(':') < 0 ? DATE : DATE_TIME;
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(value);
        } catch (ParseException e) {
            // Wrapping as unchecked spares callers a checked ParseException; the message carries
            // the original text.
            throw new IllegalArgumentException(text, e);
        }
    }
}
