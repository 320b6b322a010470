/*
 * Its constructor opens the SharedPreferences file named Data in MODE_PRIVATE and keeps the handle
 * in a final field.
 */
package com.zentavio.speedtest.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's "Data" preferences.
 */
public class UserSharedPreferences {

    private final SharedPreferences preferences;

    public UserSharedPreferences(Context context) {
        preferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
    }
}
