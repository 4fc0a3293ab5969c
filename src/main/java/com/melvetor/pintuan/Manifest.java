/*
 * Holds permission name strings: one platform permission and one permission specific to this app's
 * push messages.
 */
package com.melvetor.pintuan;

public final class Manifest {
    public static final class permission {
        public static final String STATUS_BAR_SERVICE = "android.permission.STATUS_BAR_SERVICE";
        public static final String JPUSH_MESSAGE="com.melvetor.pintuan.permission.JPUSH_MESSAGE";
    }
}
