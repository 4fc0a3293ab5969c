package com.melvetor.pintuan.config;

/**
 * error_code values handed to the hybrid pages in bridge callbacks.
 */
public interface ApiErrorCode {
    int JSErrorCodeOK = 0;
    int JSErrorCodeNoApp = 1;// 未安装对应app
    int JSErrorCodeLoginFailed = 2;
    int JSErrorCodePayFailed = 3;
    int JSErrorCodeShareFailed = 4;
    int JSErrorCodeShareFailedUserCancel = 5;
    int JSErrorCodeShareFailedAuthDenied = 6;
    int JSErrorCodeShareFailedNoApp = 7;
    int JSErrorCodeGetLocation = 8;
}
