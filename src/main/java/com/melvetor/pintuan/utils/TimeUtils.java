/*
 * Decides whether a blacklisted distribution channel should still be blocked: isBlock returns true
 * only when isBlackList matches and the current system time is before a fixed cutoff.
 */
package com.melvetor.pintuan.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeUtils {

    /**
     * 黑名单渠道在指定日期之前屏蔽
     */
    public static boolean isBlock() {
        if (isBlackList()) {
            //2017年1月24日 0点0分0秒
            GregorianCalendar calendar = new GregorianCalendar(2017, Calendar.JANUARY, 24);
            long time = calendar.getTimeInMillis();
            long current = System.currentTimeMillis();
            // The cutoff is local midnight in the device's default time zone, and the comparison
            // is strict.
            return current < time;
        }
        return false;
    }

    private static boolean isBlackList() {
        if ("qihu360".equalsIgnoreCase("tencent")) {
            return true;
        }
        return false;
    }

}
