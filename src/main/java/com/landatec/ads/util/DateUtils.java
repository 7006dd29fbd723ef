/*
 * Static helpers that convert between the current time, second-based Unix timestamps and formatted
 * text in the device's default time zone, plus relative-age strings in Chinese.
 */
package com.landatec.ads.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * date util
 */
public class DateUtils {
    /**
     * 返回当前Linux时间戳, 单位秒
     * @return
     */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 格式化Linux时间戳, 转为正常时间格式
     * @param ts linux时间戳, 单位秒
     * @return 格式化后的时间
     */
    public static String formatDateTime(long ts) {
        // ts is in seconds and is multiplied by 1000 because Date takes milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date( ts * 1000));
    }

    /**
     * 获取昨天的日期
     * @return
     */
    public static String yesterdayDate() {
        Calendar c = Calendar.getInstance();//获取当前年月日
        // Calendar.add carries across month and year boundaries, so on the first of a month it
        // yields the last day of the previous month.
        c.add(Calendar.DATE, -1);//设置为前1天
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        return sdf.format(c.getTime());
    }

    /**
     * 格式化Linux时间戳,转为yyyy-MM-dd格式
     * @param ts linux时间戳, 单位秒
     * @return 格式化后的时间
     */
    public static String formatDate(long ts) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date( ts * 1000));
    }

    /**
     * 获取当前时间, 返回yyyy-MM-dd格式
     * @return
     */
    public static String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 格式化Linux时间戳,转为HH:mm:ss格式
     * @param ts linux时间戳, 单位秒
     * @return 格式化后的时间
     */
    public static String formatTime(long ts) {
        // The formatted text holds exactly one space, so the split yields the date and then the
        // HH:mm:ss part that is returned.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date( ts * 1000));
        String[] arr = time.split("\\s");
        if (arr.length > 1) {
            return arr[1];
        } else {
            return null;
        }
    }

    /**
     * 返回压缩格式的当前时间
     * @return
     */
    public static String nowCompact() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    public static String timeAgo(long ts) {
        String ago = "刚刚";
        long now = System.currentTimeMillis() / 1000;
        // from is the age in seconds; a negative age, meaning ts lies in the future, matches no
        // branch and keeps 刚刚.
        long from = (now - ts);
        if (from < 60 && from >= 0) {//一分钟内
            ago = "刚刚";
        } else if (from >= 60 && from < 60 * 60) {//一小时内
            ago = (from / 60) + "分钟前";
        } else if (from >= 60 * 60 && from < 60 * 60 * 24) {//一天内
            ago = (from/60/60) + "小时前";
        } else if (from >= 60 * 60 * 24 && from < 60 * 60 * 24 * 30) {//30天内
            ago = (from/60/60/24) + "天前";
        } else if (from >= 60 * 60 * 24 * 30 && from < 60 * 60 * 24 * 360) {//360内
            ago = (from/60/60/24/30) + "个月前";
        } else if (from >= 60 * 60 * 24 * 360) {//360之外
            // Months count as 30 days and years as 12 such months: an age of 400 days gives 400/30
            // = 13, then 13/12 = 1, so the result is 1年前.
            ago = (from/60/60/24/30/12) + "年前";
        }
        return ago;
    }
    
    /**
     * 返回距离此消息的分钟数
     * @param ts
     * @return 0表示不到1分钟
     */
    public static String minutesAgo(long ts) {
        long now = System.currentTimeMillis() / 1000;
        long from = now - ts;
        // Integer division truncates toward zero: 119 seconds gives 1, and a ts lying 90 seconds
        // ahead gives -1.
        long times = from / 60;//两个时间差转化为分钟数
        return times + "";
    }
}
