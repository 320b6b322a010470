package com.zentavio.speedtest.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's stored properties.
 */
public class PropertiesService {

    private static final String PREFS_NAME = "properties";
    private static final String SELECTED_COUNTRY = "selectedCountry";

    private static SharedPreferences getPrefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Code of the country the user chose, null when none is stored.
     */
    public static String getSelectedCountry() {
        return getPrefs().getString(SELECTED_COUNTRY, null);
    }
}
