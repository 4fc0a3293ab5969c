// Stand-in for the Umeng push SDK com.umeng.message (no served version has these calls).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    /** The device token; empty until PushAgent.enable has finished registering. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE).getString(PushAgent.KEY_TOKEN, "");
    }
}
