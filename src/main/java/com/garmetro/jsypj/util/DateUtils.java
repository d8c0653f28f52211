/*
 * Converts between date strings, Date objects and epoch timestamps, and builds Chinese
 * relative-time labels. Parsing failures turn into 0 rather than exceptions, and toMillis lets the
 * formatting and relative-time code accept either second or millisecond timestamps. A 0 from
 * parsing flows on to those callers, where it becomes a "just now" label.
 */
package com.garmetro.jsypj.util;

import android.annotation.SuppressLint;

import com.garmetro.mylibrary.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // time may be seconds or milliseconds; toMillis normalizes it before formatting.
        return sdf.format(new Date(toMillis(time)));
    }

    @SuppressLint("SimpleDateFormat")
    public static long parseMillis(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date dateTmp = null;
        try {
            dateTmp = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A failed parse leaves dateTmp null and yields 0, which getRelativeTimeFromString treats
        // as "just now".
        if (dateTmp == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTmp);
        return calendar.getTimeInMillis();
    }

    public static long parseSeconds(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date dateTmp = null;
        try {
            dateTmp = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dateTmp == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTmp);
        // Integer division drops sub-second precision, e.g. 1500 ms becomes 1.
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 将10位的秒级时间戳转换为毫秒时间戳，其他原样返回
     *
     * @param time 秒或毫秒时间戳
     * @return 毫秒时间戳
     */
    public static long toMillis(long time) {
        // Decides by the digit count of the string form only: 1500000000 has 10 digits and becomes
        // 1500000000000, while 13-digit milliseconds and any other length pass through unchanged.
        if (StringUtils.toStr(time).length() == 10) {
            return time * 1000L;
        }
        return time;
    }

    @SuppressLint("SimpleDateFormat")
    public static Date parseDateQuietly(String date, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        Date d = null;
        try {
            d = dateFormat.parse(date);
        } catch (Exception ignore) {
        }
        return d;
    }

    /**
     * 根据生日计算年龄
     * @param date 生日
     * @return 年龄
     */
    public static int getAge(Date date) {
        if (date == null) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        // A birthday later than now is rejected with -1, the same value as a null date.
        if (now.getTime().before(date)) {
            return -1;
        }
        // 当前年份、月份、日期
        int yearNow = now.get(Calendar.YEAR);
        int monthNow = now.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);

        // 生日的年份、月份、日期
        now.setTime(date);
        int yearBirth = now.get(Calendar.YEAR);
        int monthBirth = now.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth; // 计算整岁数
        // Subtracts one year when this year's birthday is still ahead: birth month 5 day 20 with
        // today month 5 day 19 gives yearNow - yearBirth - 1, while today in month 6 or later
        // keeps the full difference.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    public static int compareTimeStrings(String time1, String format1, String time2, String format2) {
        // Compares at whole-second resolution; an unparseable string becomes 0 and so sorts before
        // any real time.
        return compareMillis(parseSeconds(time1, format1), parseSeconds(time2, format2));
    }

    /**
     * 获取相对时间
     *
     * @param dateStr 时间字符串
     * @return 形如【time前】
     */
    public static String getRelativeTimeFromString(String dateStr) {
        long time = parseMillis(dateStr, "yyyy-MM-dd HH:mm:ss");
        if (time == 0) {
            return "刚刚";
        }
        return getRelativeTime(time);
    }

    /**
     * 获取相对时间
     *
     * @param date 时间
     * @return 形如【time前】
     */
    public static String getRelativeTime(long date) {
        if (date == 0) {
            return "刚刚";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toMillis(date));
        Calendar calendarNow = Calendar.getInstance();
        if ((calendar.after(calendarNow))) {
            return "刚刚";
        }
        // Elapsed whole seconds, e.g. 5000 is under 86400 and gives 5000 / 3600 = 1 hour.
        long time = (calendarNow.getTimeInMillis() / 1000 - calendar.getTimeInMillis() / 1000);
        if (time < 60) {
            return "刚刚";
        }
        if (time < 3600) {
            return (time / 60) + "分钟前";
        }
        if (time < 86400) {
            return (time / 3600) + "小时前";
        }
        // Under seven days shows days; from seven up to 60 days (86400 * 30 * 2 = 5184000 seconds)
        // shows the date, and anything older returns an empty string.
        if (time < 86400 * 7) {
            return (time / 86400) + "天前";
        }
        if ((time > 86400 * 30 * 2)) {
            return "";
        } else {
            return formatDate(date, "yyyy-MM-dd");
        }
    }

    /**
     * Returns only -1, 0 or 1.
     */
    public static int compareMillis(long time1, long time2) {
        if (time1 > time2) {
            return 1;
        } else if (time1 == time2) {
            return 0;
        } else {
            return -1;
        }
    }
}
