/*
 * Turns any CustomException that escapes a REST controller into an SaResultRefit error body
 * carrying the exception's message and no data.
 */
package com.evravex.ssi.handler;

import com.evravex.ssi.constant.CustomException;
import com.evravex.ssi.util.SaResultRefit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 全局异常捕捉：自定义异常转为统一的错误返回体
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(CustomException.class)
    public SaResultRefit handleCustomException(CustomException e) {
        // The cause is passed as the throwable so its stack trace is kept; when the cause is null,
        // only the message is logged.
        log.error(e.getMessage(), e.getCause());
        return SaResultRefit.errorTips(e.getMessage());
    }
}
