/*
 * Parses, formats and compares date and time strings with SimpleDateFormat, and turns millisecond
 * or second counts into readable text. Each method builds its own formatter, so no formatter is
 * shared between calls. Every method that parses catches ParseException, prints it and goes on
 * with a fallback such as null, 0, -1 or false. Durations are strings of whole hours with an
 * optional half hour, such as "3" or "3.5", which durationToEndCalendar and endCalendarToDuration
 * turn into end times and back. Weekday names come from the app's day_of_week string array, and
 * getTimeElapse builds relative "ago" phrases from a timestamp.
 */
package com.tortelix.statistic.util;

import android.text.TextUtils;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DidaTimeUtils {

    public final static String DATE_FORMAT_YEAR_TO_SECONDS = "yyyy-MM-dd HH:mm:ss";

    public final static String DATE_FORMAT_HOUR_TO_SECONDS = "HH:mm:ss";

    public final static String DATE_FORMAT_YEAR_TO_MONTH = "yyyy-MM";

    public final static String DATE_FORMAT_YEAR_TO_MINUTE = "yyyy-MM-dd HH:mm";

    public final static String DATE_FORMAT_YEAR_TO_DAY = "yyyy-MM-dd";

    public final static String DATE_FORMAT_DAY_TO_MINUTE = "MM-dd HH:mm";

    public final static String DATE_FORMAT_MONTH_TO_DAY = "MM-dd";

    // 一天的毫秒数
    private static long MILLISECOND_OF_DAY = 24 * 60 * 60 * 1000;
    // 一小时的毫秒数
    private static long MILLISECOND_OF_HOUR = 60 * 60 * 1000;
    // 一分钟的毫秒数
    private static long MILLISECOND_OF_MINUTES = 60 * 1000;
    /**
     * Second counts used as the thresholds in getTimeElapse; a month is taken as 30 days and a
     * year as 360 days.
     */
    private final static int seconds_of_30minutes = 30 * 60;
    private final static int seconds_of_1minute = 60;
    private final static int seconds_of_1hour = 60 * 60;
    private final static int seconds_of_1day = 24 * 60 * 60;
    private final static int seconds_of_15days = seconds_of_1day * 15;
    private final static int seconds_of_30days = seconds_of_1day * 30;
    private final static int seconds_of_6months = seconds_of_30days * 6;
    private final static int seconds_of_1year = seconds_of_30days * 12;

    /**
     * 根据起始时间和时长计算结束时间
     *
     * @param duration     时长
     * @param beginDate    开始日期
     * @param beginTime    开始小时和分钟
     * @return 结束时间
     */
    public static Date durationToEndCalendar(String duration, String beginDate, String beginTime) {
        // beginDate and beginTime are joined with a space, so together they must match yyyy-MM-dd
        // HH:mm.
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_YEAR_TO_MINUTE,
                Locale.getDefault());
        Date beginCalendar = null;
        try {
            beginCalendar = df.parse(beginDate + " " + beginTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginCalendar);
        int hours = 0, minutes = 0;
        // Split on a literal dot: any fractional part adds 30 minutes whatever its digits, and the
        // whole part adds hours. "2.5" and "2.25" both give 2 h 30 min; ".5" gives 30 min since
        // the empty whole part is skipped; "2." splits to one element, so no half hour.
        String[] strDuration = duration.split("\\.");
        if (strDuration.length > 1) {
            minutes = 30;
        }
        if (strDuration.length > 0 && !TextUtils.isEmpty(strDuration[0])) {
            hours = Integer.parseInt(strDuration[0]);
        }
        // Calendar.add carries into the next day, so a 23:00 start with duration "1.5" ends at
        // 00:30 the next day.
        calendar.add(Calendar.MINUTE, minutes);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }

    /**
     * 根据时间段计算时长
     * @param beginDate 开始日期
     * @param beginTime 开始小时和分钟
     * @param endDate   结束日期
     * @param endTime   结束小时和分钟
     * @return 时间段
     */
    public static String endCalendarToDuration(String beginDate, String beginTime, String endDate, String endTime) {
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_YEAR_TO_MINUTE, Locale.getDefault());
        Date beginCalendar = null, endCalendar = null;
        long diffHours = 0L, diffMinutes = 0L;
        try {
            beginCalendar = df.parse(beginDate + " " + beginTime);
            endCalendar = df.parse(endDate + " " + endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If either parse fails, both parts stay 0 and the result is "0".
        if (beginCalendar != null && endCalendar != null) {
            // Whole days are dropped by the modulo, so a span of 25 h 30 min gives "1.5"; any
            // leftover minutes from 1 to 59 count as a half hour, so 2 h 10 min also gives "2.5".
            long diff = endCalendar.getTime() - beginCalendar.getTime();
            diffHours = diff % MILLISECOND_OF_DAY / MILLISECOND_OF_HOUR;
            diffMinutes = diff % MILLISECOND_OF_DAY % MILLISECOND_OF_HOUR
                    / MILLISECOND_OF_MINUTES;
        }
        String duration;
        if (diffMinutes > 0) {
            duration = diffHours + ".5";
        } else {
            duration = "" + diffHours;
        }
        return duration;
    }

    /**
     * 返回当前时间
     *
     * @param template 模板
     * @return -
     */
    public static String getNowTime(String template) {
        // Uses the device's default locale, so pattern letters that print names follow the device
        // language.
        SimpleDateFormat df = new SimpleDateFormat(template, Locale.getDefault());
        return df.format(new Date());// new Date()为获取当前系统时间
    }


    /**
     * 日期格式化字符串
     *
     * @return -
     */
    public static String getTimeStr(String timeStr) {
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_YEAR_TO_SECONDS, Locale.CHINA);
        Date date = null;
        String newTime = null;
        try {
            // Parsing and formatting back puts the text in yyyy-MM-dd HH:mm:ss form; the parser is
            // lenient by default, so out-of-range fields roll over, and unparseable text gives
            // null.
            date = df.parse(timeStr);
            newTime = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /*返回 yyyy-MM-dd HH:mm  格式的String*/
    public static String getDateFormatYearToMinute(String timeStr) {
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_YEAR_TO_MINUTE, Locale.CHINA);
        Date date = null;
        try {
            // Parsing stops after the minutes, so a trailing ":ss" in the input is ignored and the
            // result has no seconds.
            date = df.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return df.format(date);
    }


    /**
     * 返回获取的格式的String
     */
    public static String getDateFormat(String timeStr, String timeFormat) {
        // Parsing and formatting with the same pattern gives the pattern's normal form, e.g. a
        // month written as 1 comes back as 01 under MM.
        SimpleDateFormat df = new SimpleDateFormat(timeFormat, Locale.getDefault());
        Date date = null;
        try {
            date = df.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return df.format(date);
    }

    /**
     * 返回获取的格式的DATE
     */
    public static Date getFormatDate(String timeStr, String timeFormat) {
        SimpleDateFormat df = new SimpleDateFormat(timeFormat, Locale.getDefault());
        Date date = null;
        try {
            // Null when the text does not parse.
            date = df.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * 返回获取的格式的String
     */
    public static String getDateFormatYearToDay(String timeStr) {
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_YEAR_TO_DAY, Locale.CHINA);
        Date date = null;
        try {
            // Text after the date is ignored by the parse, so a full timestamp can be passed and
            // only yyyy-MM-dd comes back.
            date = df.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return df.format(date);
    }

    /**
     * 返回获取的格式的String
     */
    public static String getDateFormatHourToMinute(String timeStr) {
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_YEAR_TO_MINUTE, Locale.CHINA);
        Date date = null;
        try {
            date = df.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Formats to yyyy-MM-dd HH:mm, then keeps everything from the space onward, so the leading
        // space stays: " 09:30".
        timeStr = df.format(date);
        int index = timeStr.indexOf(" ");
        timeStr = timeStr.substring(index);
        return timeStr;
    }


    /** 得到周几
     * @param timeStr
     * @return
     */
    public static String getDayOfWeek(String timeStr) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_YEAR_TO_DAY, Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String[] days = App.getInstance().getResources().getStringArray(R.array.day_of_week);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so days[0] must be Sunday and the
        // array needs seven entries in that order.
        int wk = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (wk < 0) {
            wk = 0;
        }
        return days[wk];
    }


    /**
     * @param timeStr 时间
     * @return 返回时间段的索引  比如 19:00-20:00  则返回19
     */
    public static int getHourIndex(String timeStr) {
        int hour;
        // Only HH:mm:ss is accepted; a string without seconds fails to parse and gives -1, while
        // "19:45:00" gives 19.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_HOUR_TO_SECONDS, Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(timeStr);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            hour = c.get(Calendar.HOUR_OF_DAY);
        } catch (ParseException e) {
            e.printStackTrace();
            hour = -1;
        }
        return hour;
    }

    /**
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @return 19:00-20:00
     */
    public static String getBeginToEndTime(String beginTime, String endTime) {
        StringBuffer timeBuff = new StringBuffer();
        if (!TextUtils.isEmpty(beginTime)) {
            // Keeps the first five characters, HH:mm of an HH:mm:ss value, so "19:00:00" and
            // "20:00:00" give "19:00-20:00". The dash is added only when there is an end time, and
            // two empty inputs give an empty string.
            if (beginTime.length() > 5) {
                timeBuff.append(beginTime.substring(0, 5));
            } else {
                timeBuff.append(beginTime);
            }
        }
        if (!TextUtils.isEmpty(endTime)) {
            timeBuff.append("-");
            if (endTime.length() > 5) {
                timeBuff.append(endTime.substring(0, 5));
            } else {
                timeBuff.append(endTime);
            }
        }
        return timeBuff.toString();
    }

    /** 获取周几
     * @param date：时间
     * @return 周几
     */
    public static String getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String[] days = App.getInstance().getResources().getStringArray(R.array.day_of_week);
        // Same indexing as the String overload: Sunday maps to days[0].
        int wk = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (wk < 0) {
            wk = 0;
        }
        return days[wk];
    }

    /**
     * 获取两个时间之间相隔的小时时间
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return 相隔的时间 单位为小时
     */
    public static float getDateBetween(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_HOUR_TO_SECONDS, Locale.CHINA);
        float ts = 0;
        try {
            Date beginDate = sdf.parse(start);
            Date endDate = sdf.parse(end);
            // Gives fractional hours, e.g. 09:00:00 to 10:30:00 is 1.5. Both times parse onto the
            // same day, so an end before the start, as across midnight, gives a negative value.
            ts = (endDate.getTime() - beginDate.getTime()) / (float) MILLISECOND_OF_HOUR;
            Logger.i("时间：start=" + start + ";end=" + end + ";between=" + ts + ";null=" + (endDate.getTime() - beginDate.getTime()) + "小时=" + MILLISECOND_OF_HOUR);
        } catch (ParseException e) {
            e.printStackTrace();
            Logger.i(e.toString());
        }
        return ts;
    }

    /**
     * 获取两个时间之间相隔的 时 分 秒
     * @param startTime - 开始时间 "yyyy-MM-dd HH:mm:ss"
     * @param endTime - 结束时间 "yyyy-MM-dd HH:mm:ss"
     * @return - 相隔的时间 单位为 second
     */
    public static long getDateBetweenSeconds(String startTime , String endTime) {
        long ts = 0;
        SimpleDateFormat dfs = new SimpleDateFormat(DATE_FORMAT_YEAR_TO_SECONDS, Locale.SIMPLIFIED_CHINESE);
        try {
            Date begin = dfs.parse(startTime);
            Date end = dfs.parse(endTime);
            // Integer division drops leftover milliseconds, but the pattern carries none, so the
            // seconds are exact; a parse failure gives 0.
            ts = (end.getTime() - begin.getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return ts;
    }

    /**
     * 时间戳转时间
     *
     * @param ms 时间戳
     * @return 00:00:00
     */
    public static String formatTime(long ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        // Splits ms into days, hours, minutes, seconds and milliseconds by repeated subtraction;
        // only hours, minutes and seconds reach the text, so 90061000 ms (1 d 1 h 1 min 1 s) gives
        // "01:01:01".
        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        String strDay;
        if (day < 10) {
            strDay = "0" + day;
        } else {
            strDay = "" + day;
        }
        String strHour;
        if (hour < 10) {
            strHour = "0" + hour;
        } else {
            strHour = "" + hour;
        }
        String strMinute;
        if (minute < 10) {
            strMinute = "0" + minute;
        } else {
            strMinute = "" + minute;
        }
        String strSecond;
        if (second < 10) {
            strSecond = "0" + second;
        } else {
            strSecond = "" + second;
        }
        String strMilliSecond;
        if (milliSecond < 10) {
            strMilliSecond = "0" + milliSecond;
        } else {
            strMilliSecond = "" + milliSecond;
        }
        if (milliSecond < 100) {
            strMilliSecond = "0" + strMilliSecond;
        } else {
            strMilliSecond = "" + strMilliSecond;
        }

        if (hour > 0) {
            // With days taken out, hour stays below 24 and always fits two digits.
            return strHour + ":" + strMinute + ":" + strSecond;
        }
        return "00:" + strMinute + ":" + strSecond;
    }

    /**
     *根据时间戳得到制定日期格式的String
     * @param dateFormat 格式
     * @param millSec  时间戳
     * @return
     */
    public static String transferLongToDate(String dateFormat, Long millSec) {
        // Formats in the default time zone; Locale.CHINA only affects printed names such as months
        // or weekdays.
        Date date = new Date(millSec);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * @param begin 比较的时间，格式为 yyyy-MM-dd HH:mm:ss
     * @param end   对比的时间，格式为 yyyy-MM-dd HH:mm:ss
     * @return 两个时间之间是否相差至少一个小时
     */
    public static boolean isBetweenOneHour(String begin, String end) {
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_YEAR_TO_SECONDS, Locale.SIMPLIFIED_CHINESE);
        try {
            Date beginDate = df.parse(begin);
            Date endDate = df.parse(end);
            long diff = endDate.getTime() - beginDate.getTime();
            // Days and hours are both truncated, so the result is true only when diff is at least
            // 3600000 ms: 59 min 59 s gives false and exactly one hour gives true. Negative spans
            // and parse failures give false.
            long day = diff / MILLISECOND_OF_DAY;
            long hour = (diff / MILLISECOND_OF_HOUR - day * 24);
            if (day > 0) {
                return true;
            }
            if (hour > 0) {
                return true;
            }
        } catch (ParseException p) {
            p.printStackTrace();
        }
        return false;
    }

    /**
     * 转换时间格式
     */
    public static String formatTime(int second) {
        String strTime;
        // Minutes are not capped at 60, so 3725 seconds gives "62:05"; each field under 10 gets a
        // leading zero.
        int minute = second / 60;
        second -= minute * 60;

        if (minute < 10) {
            strTime = "0" + minute;
        } else {
            strTime = "" + minute;
        }
        strTime += ":";

        if (second < 10) {
            strTime += "0" + second;
        } else {
            strTime += "" + second;
        }
        return strTime;
    }

    /**
     * 返回xx分钟前，xx小时前，x天前
     */
    public static String getTimeElapse(long createTime) {
        // Compares in whole seconds against the current clock. Under 1 min returns the "just now"
        // text, under 30 min whole minutes, under 1 h a fixed half-hour text, under 1 day whole
        // hours, and then whole days only for 1 or 2 days; 100000 s gives 1 day. From 3 days on it
        // falls back to MM-dd HH:mm. A future time gives a negative diff and so the "just now"
        // text.
        long now = new Date().getTime() / 1000;
        long date = createTime / 1000;
        long diff = now - date;
        if (diff < seconds_of_1minute) {
            return "刚刚";
        } else if (diff < seconds_of_30minutes) {
            return diff / seconds_of_1minute + "分钟前";
        } else if (diff < seconds_of_1hour) {
            return "半小时前";
        } else if (diff < seconds_of_1day) {
            return diff / seconds_of_1hour + "小时前";
        } else if (diff < seconds_of_15days && diff / seconds_of_1day <= 2) {
            return diff / seconds_of_1day + "天前";
        } else {
            return transferLongToDate(DATE_FORMAT_DAY_TO_MINUTE, createTime);
        }
    }

    /**
     * string 类型时间转化成 long(utc毫秒)
     *
     * @param s     时间
     * @param dateFormat 格式
     */
    public static long dateToLong(String dateFormat, String s) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.SIMPLIFIED_CHINESE);
            // The text is read in the default time zone, and the result is milliseconds since the
            // epoch.
            date = sdf.parse(s);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
}
