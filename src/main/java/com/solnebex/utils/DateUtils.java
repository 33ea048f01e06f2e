package com.solnebex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the app's English patterns ("MMM dd, yyyy", "MM/dd/yyyy HH:mm:ss", ...). Nothing
 * here throws: text that does not parse gives null (or, for the conversions, the text itself).
 */
public class DateUtils {

    private static SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        return format;
    }

    public static String getCurrentDate(String pattern) {
        return formatDate(pattern, new Date());
    }

    public static String formatDate(String pattern, long millis) {
        return formatDate(pattern, new Date(millis));
    }

    /** Returns null for a null date. */
    public static String formatDate(String pattern, Date date) {
        return date == null ? null : formatter(pattern).format(date);
    }

    public static String format(String pattern, long millis) {
        return formatDate(pattern, millis);
    }

    public static String format(String pattern, Date date) {
        return formatDate(pattern, date);
    }

    public static String formatMillis(String pattern, long millis) {
        return formatDate(pattern, millis);
    }

    /** The date the text stands for, or null when it does not parse. */
    public static Date parseDate(String pattern, String text) {
        if (text == null)
            return null;
        try {
            return formatter(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parse(String pattern, String text) {
        return parseDate(pattern, text);
    }

    /**
     * Rewrites text from inPattern to outPattern, e.g. "03/14/2024 14:30:00" to "Mar 14, 2024".
     * Text that does not parse is returned as it is.
     */
    public static String convertDate(String inPattern, String text, String outPattern) {
        Date date = parseDate(inPattern, text);
        return date == null ? text : formatDate(outPattern, date);
    }

    public static String convertDateTime(String inPattern, String text, String outPattern) {
        return convertDate(inPattern, text, outPattern);
    }
}
