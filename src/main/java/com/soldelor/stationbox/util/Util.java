/*
 * Formats date strings for display. Each helper parses with a fixed SimpleDateFormat pattern in
 * the default locale and time zone, and returns an empty string when parsing fails.
 */
package com.soldelor.stationbox.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Util {
    public static String toTimeString(String str) {

        String time = "";

        // Input must start with the yyyy-MM-dd HH:mm:ss pattern; a time part of 14:05:30 comes out
        // as "14:05".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = df.parse(str);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            time = timeFormat.format(date);
        } catch (ParseException e) {
        }

        return time;
    }

    public static String toHumanReadableString(String str) {

        String date = "";

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = df.parse(str);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            Date now = new Date();

            // The parsed date is at midnight, so integer division gives whole days elapsed: any
            // moment of that same day gives 0, and any moment of the following day gives 1.
            long diff = (now.getTime() - d.getTime()) / (1000 * 60 * 60 * 24);

            // Any other difference gives the day number followed by the month name, e.g. day 5 of
            // March gives "5三月".
            if (diff == 0)
                date = "今天";
            else if (diff == 1)
                date = "昨天";
            else
                date = day + Util.getMonthHanYu(month);
        } catch (ParseException e) {
        }


        return date;
    }

    public static String getMonthHanYu(int month) {

        // Calendar months are zero-based, so 0 maps to 一月 and 11 to 十二; any other value gives "".
        switch (month) {
            case Calendar.JANUARY:
                return "一月";
            case Calendar.FEBRUARY:
                return "二月";
            case Calendar.MARCH:
                return "三月";
            case Calendar.APRIL:
                return "四月";
            case Calendar.MAY:
                return "五月";
            case Calendar.JUNE:
                return "六月";
            case Calendar.JULY:
                return "七月";
            case Calendar.AUGUST:
                return "八月";
            case Calendar.SEPTEMBER:
                return "九月";
            case Calendar.OCTOBER:
                return "十月";
            case Calendar.NOVEMBER:
                return "十一";
            case Calendar.DECEMBER:
                return "十二";
            default:
                return "";
        }
    }

    public static String getBefore(String str) {

        String date = "";

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = df.parse(str);
            Calendar c = Calendar.getInstance();
            c.setTime(d);

            // Calendar is lenient by default, so a day below 1 rolls back into the previous month:
            // day 3 becomes day -4, which after a 30-day month is the 26th.
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 7);

            // The result uses the same yyyy-MM-dd pattern as the input.
            date = df.format(c.getTime());
        } catch (ParseException e) {
        }

        return date;
    }
}
