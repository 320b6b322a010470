/*
 * Stores the Application in a static field during onCreate; getInstance returns null until then.
 */
package com.zentavio.speedtest.util;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static MyApplication getInstance() {
        return sInstance;
    }
}
