// Stand-in for the analytics SDK com.analytics.stats (not served by any registry): times pages and
// sessions and writes each finished one to the log, where the SDK would upload it.
package com.analytics.stats;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatsAgent {
    private static final String TAG = "StatsAgent";
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static long sessionStart;

    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, System.currentTimeMillis());
    }

    public static synchronized void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        if (start != null) {
            Log.i(TAG, "page " + page + " " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    public static synchronized void onResume(Context context) {
        sessionStart = System.currentTimeMillis();
    }

    public static synchronized void onPause(Context context) {
        Log.i(TAG, "session " + context.getClass().getSimpleName() + " " + (System.currentTimeMillis() - sessionStart) + " ms");
    }
}
