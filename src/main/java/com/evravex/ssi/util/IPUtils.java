/*
 * Reads the client address, checking proxy forwarding headers before the connection's remote
 * address.
 */
package com.evravex.ssi.util;

import cn.hutool.extra.servlet.ServletUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * 获取客户端IP
 */
public class IPUtils {

    public static String getIpAddr(HttpServletRequest request) {
        return ServletUtil.getClientIP(request);
    }
}
