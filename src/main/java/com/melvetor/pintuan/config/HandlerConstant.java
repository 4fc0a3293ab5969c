/*
 * Integer codes for Android Handler messages; the value 3 is not assigned.
 */
package com.melvetor.pintuan.config;

public interface HandlerConstant {
    int SDK_PAY_FLAG = 0;
    int SDK_CHECK_FLAG = 1;
    int VISIBLE_SHARE_BUTTON = 2;


    int UPDATE_DOMAIN_SUCCESS = 4;
    int UPDATE_DOMAIN_FAIL = 5;
    int ENABLE_REFRESH = 6;
    int DISABLE_REFRESH = 7;
    int SEND_LOCATIOIN = 8;

}
