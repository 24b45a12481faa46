/*
 * Produces random UUIDs as 32 hex characters without hyphens.
 */
package com.evravex.ssi.util;

import cn.hutool.core.util.IdUtil;

/**
 * ID生成器工具类
 */
public class IdUtils {

    /**
     * 32位、不带横线的UUID
     */
    public static String simpleUUID() {
        return IdUtil.simpleUUID();
    }
}
