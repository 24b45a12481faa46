/*
 * Checked exception that carries a user-facing message together with its underlying cause.
 */
package com.evravex.ssi.constant;

/**
 * 自定义异常，由全局异常捕捉统一处理
 */
public class CustomException extends Exception {

    public CustomException(String message, Throwable cause) {
        super(message, cause);
    }
}
