package com.melvetor.pintuan.utils;

import android.util.Log;

import com.melvetor.pintuan.BuildConfig;

/**
 * Log wrapper: debug and info lines are written only while isDebug is on (the debug screen turns it on).
 */
public class LogUtils {
    private static final String TAG = "pintuan";

    public static boolean isDebug = BuildConfig.DEBUG;

    public static boolean isDebug() {
        return isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
