package com.zentavio.speedtest.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's "Data" preferences.
 */
public class UserSharedPrefrences {

    private final SharedPreferences preferences;

    public UserSharedPrefrences(Context context) {
        preferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
    }
}
