package com.dravetor.prophet.example;

import com.dravetor.prophet.keystone.EnableKeystoneConfig;
import com.dravetor.prophet.keystone.EnableKeystoneControllerAdvise;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A Spring Boot app that hosts the keystone interceptor: every request under /api/ is checked
 * against the keystone server that keystone.interceptor.endpoint names.
 */
@SpringBootApplication
@EnableKeystoneConfig
@EnableKeystoneControllerAdvise
public class KeystoneExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(KeystoneExampleApplication.class, args);
    }
}
