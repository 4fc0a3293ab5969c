// Stand-in for the JPush Android SDK (not served by any registry). init gives this install a
// registration id (kept in the app's preferences); onResume/onPause only feed JPush's own usage
// statistics, which nothing in this app reads.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ID = "registration_id";

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_ID)) {
            sp.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    /** Empty until init has run. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
