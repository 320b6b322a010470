/*
 * Holds the platform permission string for clearing app caches as a compile-time constant.
 */
package com.zentavio.speedtest;

public final class Manifest {
    public static final class permission {
        public static final String CLEAR_APP_CACHE = "android.permission.CLEAR_APP_CACHE";
    }
}
