/*
 * Adds null checks and an http/https prefix test to commons-lang3 StringUtils, so callers reach
 * both through one class.
 */
package com.evravex.ssi.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具类
 */
public class RyStringUtils extends StringUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }

    /**
     * 是否为http(s)://开头
     */
    public static boolean ishttp(String link) {
        return startsWithAny(link, "http://", "https://");
    }
}
