package com.melvetor.pintuan.utils;

/**
 * error_code values the web shell's native calls answer the page with.
 */
public class ErrorCodes {
    public static final int SUCCESS = 0;
    public static final int failed = 1;
    public static final int userCancel = 2;
    public static final int authDenied = 3;
    public static final int OAUTH_FAILED = 4;
    public static final int ERROR_OPEN_URL = 101;
    public static final int ERROR_LOGOUT = 102;
    public static final int ERROR_DISMISS_PROGRESS = 103;
    public static final int ERROR_SHOW_SETTINGS = 104;
}
