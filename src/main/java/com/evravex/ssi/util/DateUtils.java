/*
 * Returns the first and last instant of the given date's day in the JVM default time zone, leaving
 * the argument unchanged.
 */
package com.evravex.ssi.util;

import cn.hutool.core.date.DateUtil;

import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtils {

    /**
     * 当天 00:00:00.000
     */
    public static Date getDayStartTime(Date date) {
        return DateUtil.beginOfDay(date);
    }

    /**
     * 当天 23:59:59.999
     */
    public static Date getDayLastTime(Date date) {
        return DateUtil.endOfDay(date);
    }
}
