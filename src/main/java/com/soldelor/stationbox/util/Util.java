package com.soldelor.stationbox.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Util {
    public static String toTimeString(String str) {

        String time = "";

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = df.parse(str);
            SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
            time = df1.format(date);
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

            long diff = (now.getTime() - d.getTime()) / (1000 * 60 * 60 * 24);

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

        switch (month) {
            case 0:
                return "一月";
            case 1:
                return "二月";
            case 2:
                return "三月";
            case 3:
                return "四月";
            case 4:
                return "五月";
            case 5:
                return "六月";
            case 6:
                return "七月";
            case 7:
                return "八月";
            case 8:
                return "九月";
            case 9:
                return "十月";
            case 10:
                return "十一";
            case 11:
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

            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 7);

            date = df.format(c.getTime());
        } catch (ParseException e) {
        }

        return date;
    }
}
