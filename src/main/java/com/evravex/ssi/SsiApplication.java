/*
 * Boots the Spring application context and passes the command-line arguments through to Spring
 * Boot, so they can override configuration properties.
 */
package com.evravex.ssi;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类，扫描 com.evravex.ssi（不含 com.evravex.pfr）
 */
@SpringBootApplication
public class SsiApplication {

    public static void main(String[] args) {
        SpringApplication.run(SsiApplication.class, args);
    }
}
