package com.melvetor.pintuan.utils;

/**
 * Work done when a screen comes back to the front.
 */
public class ResumeHelper {

    /** Re-reads the network state, which the screen checks right after. */
    public static void onResume() {
        AppConfig.isNetworkAvailable = AppConfig.checkNetwork();
    }
}
