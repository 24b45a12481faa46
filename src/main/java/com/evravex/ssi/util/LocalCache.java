/*
 * Keeps string values in one static concurrent map that the whole process shares and that is lost
 * on restart. A null key or value throws NullPointerException.
 */
package com.evravex.ssi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存
 */
public class LocalCache {

    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    public static void set(String key, String value) {
        CACHE.put(key, value);
    }

    public static String get(String key) {
        return CACHE.get(key);
    }

    public static void remove(String key) {
        CACHE.remove(key);
    }
}
