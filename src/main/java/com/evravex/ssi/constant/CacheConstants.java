package com.evravex.ssi.constant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存的常量
 */
public class CacheConstants {

    /**
     * 刷新后的token，旧token为键，新token为值
     */
    public static final Map<String, String> LOGIN_TOKEN_MAP = new ConcurrentHashMap<>();

    /**
     * 是否使用邮箱口令，没有useSendMail参数时为true
     */
    public static boolean use_send_mail = true;
}
