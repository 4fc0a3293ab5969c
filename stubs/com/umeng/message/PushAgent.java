// Stand-in for the Umeng push SDK com.umeng.message (no served version has these calls). enable
// registers this device: the token is made once, kept in the app's preferences and handed to the
// callback later on the main thread, as the service answers asynchronously.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    static final String PREFS = "umeng_push_stand_in";
    static final String KEY_TOKEN = "device_token";

    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void enable(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                if (!sp.contains(KEY_TOKEN)) {
                    sp.edit().putString(KEY_TOKEN, UUID.randomUUID().toString().replace("-", "")).commit();
                }
                if (callback != null) {
                    callback.onRegistered(sp.getString(KEY_TOKEN, ""));
                }
            }
        });
    }
}
