/*
 * Provides string helpers for numbers, server timestamps, blank checks and URL encoding.
 * Timestamps are parsed with a per-thread "yyyy-MM-dd HH:mm:ss" format, because SimpleDateFormat
 * is not thread-safe. Day arithmetic goes through localDay, so differences count calendar days in
 * the device time zone rather than 24-hour spans.
 */
package com.syrenia.linking.utils;

import android.widget.Toast;

import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.global.MyApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class FormatUtils {
    private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new ThreadLocal() {
        @Override
        protected Object initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal() {
        @Override
        protected Object initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };


    /**
     * Strings with a dot are parsed as double and truncated toward zero ("3.9" gives 3). Otherwise
     * leading zeros are stripped so Integer.decode does not read them as octal ("010" gives 10,
     * "000" gives 0). Out-of-range or non-numeric text without a dot shows a toast and returns 0;
     * dotted text that is not a number throws NumberFormatException.
     */
    public static int toInt(String number) {
        int value = 0;
        number = number.trim();
        if (number.contains(".")) {
            Double f = Double.parseDouble(number);
            value = (int) (f * 1 * 1.0);
        } else {
            while (number.indexOf("0") == 0) {
                number = number.substring(1, number.length());
            }
            if (number.length() > 0) {
                try {
                    value = Integer.decode(number);
                } catch (NumberFormatException e) {
                    CustomToast.showToast(MyApp.getAppContext(), "数字过大", Toast.LENGTH_SHORT);
                }
            }
        }
        return value;
    }

    /**
     * Returns null instead of throwing when the text does not match the date-time pattern.
     */
    public static Date parseDate(String date) {
        Date result = null;
        try {
            result = DATE_TIME_FORMAT.get().parse(date);
        } catch (ParseException e) {
        }
        return result;
    }

    /**
     * Counts below 1000 print as they are; larger counts are floored to thousands, so "1999" gives
     * "1K" and "25300" gives "25K". Integer.decode treats a leading zero as octal and throws on
     * text that is not a number.
     */
    public static String formatCount(String countString) {
        int countInt = Integer.decode(countString);
        String result = "";
        if (countInt < 1000) {
            result = "" + countInt;
        } else {
            int count = countInt / 1000;
            result = count + "K";
        }
        return result;
    }

    /**
     * Returns whole calendar days from today to the date: 0 for today, 1 for tomorrow, -2 for two
     * days ago. An unparsable date also gives -1, the same value as yesterday.
     */
    public static int dayDifference(String date) {
        Date d = parseDate(date);
        if (d == null) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        // Day numbers are whole local days since the epoch; a positive result means the date lies
        // ahead.
        long targetDay = localDay(d.getTime());
        long nowDay = localDay(calendar.getTimeInMillis());
        if (DATE_FORMAT.get().format(calendar.getTime()).equals(DATE_FORMAT.get().format(d))) {
            return 0;
        } else {
            return (int) (targetDay - nowDay);
        }
    }

    /** Whole days since the epoch in the default time zone. */
    private static long localDay(long millis) {
        // Adding the zone offset before dividing puts the day boundary at local midnight; for
        // example, at UTC+8, 23:00 and 01:00 on the next local day give day numbers one apart.
        return (millis + TimeZone.getDefault().getOffset(millis)) / (1000 * 60 * 60 * 24);
    }

    /**
     * Gives minutes (at least 1) or hours for today, fixed words for one or two days back, "N天前"
     * for 3 to 10 days, and the plain date beyond that. An unparsable date gives "Unknown", and a
     * date on a later day gives an empty string.
     */
    public static String formatRelativeTime(String date) {
        Date d = parseDate(date);
        if (d == null) {
            return "Unknown";
        }
        String s = "";
        Calendar calendar = Calendar.getInstance();
        if (DATE_FORMAT.get().format(calendar.getTime()).equals(DATE_FORMAT.get().format(d))) {
            int hours = (int) ((calendar.getTimeInMillis() - d.getTime()) / (1000 * 60 * 60));
            if (hours == 0) {
                s = (Math.max((calendar.getTimeInMillis() - d.getTime()) / (1000 * 60), 1)) + "分钟前";
            } else {
                s = hours + "小时前";
            }
        } else {

            long targetDay = localDay(d.getTime());
            long nowDay = localDay(calendar.getTimeInMillis());
            int days = (int) (nowDay - targetDay);
            // Whole local days between the dates.
            if (days == 0) {
                int hours = (int) ((calendar.getTimeInMillis() - d.getTime()) / (1000 * 60 * 60));
                if (hours == 0) {
                    s = (Math.max((calendar.getTimeInMillis() - d.getTime()) / (1000 * 60), 1)) + "分钟前";
                } else {
                    s = hours + "小时前";
                }
            } else if (days == 1) {
                s = "昨天";
            } else if (days == 2) {
                s = "前天";
            } else if (days > 2 && days <= 10) {
                s = days + "天前";
            } else if (days > 10) {
                s = DATE_FORMAT.get().format(d);
            } else {
                s = "";
            }
        }
        return s;
    }

    /**
     * Only space, tab, CR and LF count as blank; any other character, such as a full-width space,
     * makes the string non-blank.
     */
    public static boolean isBlank(String string) {
        if (string == null || "".equals(string)) {
            return true;
        }
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Encodes the text for use as a form or query value, so spaces become '+'; it returns an empty
     * string if UTF-8 is reported unsupported.
     */
    public static String urlEncode(String url) {
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        String str = "";
        try {
            str = URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
