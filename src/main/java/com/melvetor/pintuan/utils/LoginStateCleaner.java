package com.melvetor.pintuan.utils;

import com.melvetor.pintuan.app.PHHApp;

/**
 * Ends the sign-in in progress once the login is saved.
 */
public class LoginStateCleaner {
    public static void clearLoginState() {
        PHHApp.isAuthorizing = false;
    }
}
