package com.melvetor.pintuan.config;

import com.melvetor.pintuan.utils.LogUtils;

/**
 * The settings screen's hidden log switch: it turns LogUtils' debug mode on and off.
 */
public class AppSettings {
    private static AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    public boolean isLogEnabled() {
        return LogUtils.isDebug;
    }

    public void setLogEnabled(boolean enabled) {
        LogUtils.isDebug = enabled;
    }
}
