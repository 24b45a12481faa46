/*
 * Builds response bodies for these endpoints: success carries the data with the message "ok", and
 * fail carries only a message with the error code.
 */
package com.evravex.ssi.util;

import cn.dev33.satoken.util.SaResult;

/**
 * 日志、参数、审核接口的返回体：code、msg、data
 */
public class ResponseVO extends SaResult {

    public ResponseVO(int code, String msg, Object data) {
        super(code, msg, data);
    }

    public static ResponseVO success(Object data) {
        return new ResponseVO(CODE_SUCCESS, "ok", data);
    }

    public static ResponseVO fail(String msg) {
        return new ResponseVO(CODE_ERROR, msg, null);
    }
}
