/*
 * Factories for the response body: data wraps a payload under "ok", ok sends only a success
 * message, and errorTips sends a message with the default error code or a given one.
 */
package com.evravex.ssi.util;

import cn.dev33.satoken.util.SaResult;

/**
 * ssi 接口的返回体：code、msg、data
 */
public class SaResultRefit extends SaResult {

    public SaResultRefit(int code, String msg, Object data) {
        super(code, msg, data);
    }

    public static SaResultRefit data(Object data) {
        return new SaResultRefit(CODE_SUCCESS, "ok", data);
    }

    public static SaResultRefit ok(String msg) {
        return new SaResultRefit(CODE_SUCCESS, msg, null);
    }

    public static SaResultRefit errorTips(String msg) {
        // Delegates to the two-argument form with the library's standard error code.
        return errorTips(CODE_ERROR, msg);
    }

    public static SaResultRefit errorTips(int code, String msg) {
        return new SaResultRefit(code, msg, null);
    }
}
