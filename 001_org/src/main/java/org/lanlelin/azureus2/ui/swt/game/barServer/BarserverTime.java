/*
 * Converts between epoch milliseconds and two minute-precision text forms, "yyyy-MM-dd_HH:mm" from
 * getCurrentDateTime and "yyyy-MM-dd HH:mm" from getDateString, and compares such strings. Both
 * forms zero-pad month, day, hour and minute, so the comparison helpers can read fields at fixed
 * character offsets and accept either separator. The isTimesUp overloads chain these steps: the
 * last time becomes milliseconds, the interval is added, the sum is rendered back to text, and
 * that text is compared with the current time. randomTimeInRange and getJustfiedTime shift times
 * by a random or a given number of minutes.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BarserverTime {

    public boolean isDateOk(String areaserverDate, String barserverDate) {
        boolean dateOk = true;
        return dateOk;
    }

    public static void setBarserverDateTime(String dateTime) {

    }

    // return yyyy-mm-dd_hh:mm
    public static String getCurrentDateTime() {

        String date = "";
        Calendar rightNow = Calendar.getInstance();
        int year = rightNow.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January gives 0 and becomes 1 here.
        int month = rightNow.get(Calendar.MONTH) + 1;
        int day = rightNow.get(Calendar.DATE);
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        int min = rightNow.get(Calendar.MINUTE);
        // Two-digit padding keeps hour at offsets 11-13 and minute at 14-16, which the substring
        // parsing below relies on; for example 9:07 on 5 March 2007 gives "2007-03-05_09:07".
        date = year + "-"
                + (month < 10 ? "0" + month : month + "") + "-"
                + (day < 10 ? "0" + day : day + "") + "_"
                + (hour < 10 ? "0" + hour : hour + "") + ":"
                + (min < 10 ? "0" + min : min + "");
        return date;
    }


    /**
     * Reads only the HH:mm part and packs it as hour*100+minute, so 09:30 gives 930 and beats
     * 09:05 at 905; the date is ignored and equal times return false. Strings shorter than 16
     * characters throw StringIndexOutOfBoundsException.
     */
    public static boolean timeBigger(String firstDateTime, String secondDateTime) {

        int hour1 = Integer.parseInt(firstDateTime.substring(11, 13));
        int min1 = Integer.parseInt(firstDateTime.substring(14, 16));
        int hour2 = Integer.parseInt(secondDateTime.substring(11, 13));
        int min2 = Integer.parseInt(secondDateTime.substring(14, 16));
        int time1 = hour1 * 100 + min1;
        int time2 = hour2 * 100 + min2;
        if (time1 > time2) {
            return true;
        } else {
            return false;
        }
    }

    // return in minutes
    public static int timeInterval(String firstDateTime, String secondDateTime) {

        // Converts both times to minutes since midnight and subtracts: 10:15 against 09:50 gives
        // 615-590 = 25, and the result is negative when the first is earlier. Dates are not read,
        // so 00:10 against 23:50 gives 10-1430 = -1420.
        int hour1 = Integer.parseInt(firstDateTime.substring(11, 13));
        int min1 = Integer.parseInt(firstDateTime.substring(14, 16));
        int hour2 = Integer.parseInt(secondDateTime.substring(11, 13));
        int min2 = Integer.parseInt(secondDateTime.substring(14, 16));
        int time1 = hour1 * 60 + min1;
        int time2 = hour2 * 60 + min2;
        return time1 - time2;
    }

    public static boolean dateTimeBigger(String firstDateTime, String secondDateTime) {

        int year1 = Integer.parseInt(firstDateTime.substring(0, 4));
        int month1 = Integer.parseInt(firstDateTime.substring(5, 7));
        int day1 = Integer.parseInt(firstDateTime.substring(8, 10));
        int hour1 = Integer.parseInt(firstDateTime.substring(11, 13));
        int min1 = Integer.parseInt(firstDateTime.substring(14, 16));

        int year2 = Integer.parseInt(secondDateTime.substring(0, 4));
        int month2 = Integer.parseInt(secondDateTime.substring(5, 7));
        int day2 = Integer.parseInt(secondDateTime.substring(8, 10));
        int hour2 = Integer.parseInt(secondDateTime.substring(11, 13));
        int min2 = Integer.parseInt(secondDateTime.substring(14, 16));

        // The date packs as yyyymmdd, so 2007-03-15 becomes 20070315 and plain integer order
        // matches calendar order.
        int dt1 = year1 * 10000 + month1 * 100 + day1;
        int dt2 = year2 * 10000 + month2 * 100 + day2;

        // Dates decide first; HH:mm is compared only when both dates are equal, seconds are never
        // read, and fully equal values return false.
        if (dt1 > dt2) {
            return true;
        } else {
            if (dt1 < dt2) {
                return false;
            }
        }

        int time1 = hour1 * 100 + min1;
        int time2 = hour2 * 100 + min2;

        if (time1 > time2) {
            return true;
        } else {
            return false;
        }
    }


    public static String getDateString(long mill) {

        // A negative value yields an empty string, while 0 is accepted and rendered as the epoch
        // in the default time zone.
        if (mill < 0) {
            return "";
        }
        Date date = new Date(mill);
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(date);
        int year = rightNow.get(Calendar.YEAR);
        int month = rightNow.get(Calendar.MONTH) + 1;
        int day = rightNow.get(Calendar.DATE);
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        int min = rightNow.get(Calendar.MINUTE);
        // A space separates date and time here instead of the underscore used by
        // getCurrentDateTime; the offsets are the same, so dateTimeBigger can compare the two
        // forms.
        return year + "-"
                + (month < 10 ? "0" + month : month + "") + "-"
                + (day < 10 ? "0" + day : day + "") + " "
                + (hour < 10 ? "0" + hour : hour + "") + ":"
                + (min < 10 ? "0" + min : min + "");
    }

    public static long getCurrentDateTimeInMillis() {
        Calendar rightNow = Calendar.getInstance();
        return rightNow.getTimeInMillis();
    }


    // dateTime "yyyy-MM-dd HH:mm:ss"
    public static String formatDateTimeString(String dateTime) {
        // This fallback is returned unchanged, seconds included, when parsing fails; on success
        // the seconds are dropped, so "2007-03-15 12:57:00" becomes "2007-03-15 12:57".
        String dts = "2000-01-01 00:00:00";
        Calendar rightNow = Calendar.getInstance();

        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt = bartDateFormat.parse(dateTime);
            rightNow.setTime(dt);
            long m = rightNow.getTimeInMillis();
            dts = getDateString(m);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dts;
    }

    // dateTime  "yyyy-MM-dd_HH:mm"
    public static long getDateTimeToLong(String dateTime) {
        Calendar rightNow = Calendar.getInstance();
        // Rewrites the underscore form into the parser's pattern, for example "2006-11-01_12:00"
        // becomes "2006-11-01 12:00:00".
        dateTime = dateTime.replace('_', ' ');
        dateTime = dateTime + ":00";
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If parsing fails, this stays 0, so an unparsable input maps to the epoch.
        long m = 0;
        try {
            Date dt = bartDateFormat.parse(dateTime);
            rightNow.setTime(dt);
            m = rightNow.getTimeInMillis();

        } catch (ParseException e) {

        }
        return m;
    }

    // return true if the times _up
    // lastTime is yyyy-MM-dd_HH:mm
    // interval in mins
    public static boolean isTimesUp(String lastTime, int interval) {
        String now = getCurrentDateTime();
        // The minute interval becomes milliseconds in int arithmetic, which stays in range up to
        // 35791 minutes. The result is true only once the current minute is strictly later than
        // lastTime plus interval; within that same minute it is false.
        String supposeTime = getDateString(getDateTimeToLong(lastTime) + interval * 60 * 1000);
        return dateTimeBigger(now, supposeTime);
    }

    // return true if the times _up
    // lastTime is in millis
    // interval in mills
    public static boolean isTimesUp(long lastTime, int interval) {
        String now = getCurrentDateTime();
        // lastTime is a long, so the interval is added in long arithmetic without conversion.
        String supposeTime = getDateString(lastTime + interval);
        return dateTimeBigger(now, supposeTime);
    }


    // HH:mm
    public static String randomTimeInRange(String time, int periodInMinutes) {
        String newTime = "";
        // Fixes the HH:mm value to an arbitrary day so it can be shifted in milliseconds; only the
        // time part of the result is kept.
        long lt = BarserverTime.getDateTimeToLong("2006-01-01_" + time);
        // Math.random is in [0,1), so the offset is below periodInMinutes*60000 ms; the cast to
        // long before multiplying keeps large periods from overflowing int.
        long mil = (long) (Math.random() * (long) periodInMinutes * 60 * 1000);
        newTime = BarserverTime.getDateString(lt + mil);
        // Everything up to the space is cut off, so the result wraps past midnight: "23:00" with
        // 180 minutes can give "01:30".
        newTime = newTime.substring(newTime.indexOf(" ") + 1);
        return newTime;
    }

    public static long getJustfiedTime(long timediff) {
        long barTime = BarserverTime.getCurrentDateTimeInMillis();
        // timediff is in minutes and may be negative; for example, -2 gives two minutes before the
        // local clock, in milliseconds.
        return barTime + timediff * 1000 * 60;
    }

    public static void main(String[] args) {
        String[] d = {"1960", "01", "01", "00", "00", "00"};
        long minute = 60000;
        Date date = new Date(0);
        Calendar rightNow = Calendar.getInstance();

        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt = bartDateFormat.parse("2003-1-1 8:30:9");
            rightNow.setTime(dt);
            long m = rightNow.getTimeInMillis();
            System.out.println(m + "=" + getDateString(m));
            System.out.println(getCurrentDateTimeInMillis() + "=" + getDateString(BarserverTime.getCurrentDateTimeInMillis()));


        } catch (ParseException e) {
            e.printStackTrace();
        }

        System.out.println("minute: " + getDateString(minute));

        System.out.println("now: " + getCurrentDateTime());
        System.out.println("now+1min: " + getDateString(getCurrentDateTimeInMillis() + 3 * 60 * 60 * 1000));
        System.out.println(BarserverTime.randomTimeInRange("01:00", 180));


        // Reads resetTime and intervalRequest from the bar configuration, draws a new reset time
        // within intervalRequest minutes after 12:00, and writes it back; a missing
        // intervalRequest makes Integer.parseInt throw NumberFormatException.
        String resetTime = "2006-11-01_" + BarserverConfig.getConfigItems().getProperty("resetTime");
        String intervalRequest = BarserverConfig.getConfigItems().getProperty("intervalRequest");
        String newResetTime = BarserverTime.randomTimeInRange("12:00", Integer.parseInt(intervalRequest));
        System.out.println(resetTime + " / " + intervalRequest + " / " + newResetTime);
        try {
            BarserverConfig.setConfig("resetTime", newResetTime);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        System.out.println(formatDateTimeString("2007-03-15 12:57:00"));

        System.out.println("barTime: " + getCurrentDateTime());
        System.out.println("centreTime: " + getDateString(BarserverTime.getJustfiedTime(-2)));

    }
}
