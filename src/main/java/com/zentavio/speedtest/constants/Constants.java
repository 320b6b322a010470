package com.zentavio.speedtest.constants;

import com.zentavio.speedtest.R;

public class Constants {

    // Background of every screen; MainScreen updates it when the user picks another one.
    public static int BACKGROUND_ID = R.drawable.background_five;

    // Google's test banner ad-unit id.
    public static String testUnitid = "ca-app-pub-3940256099942544/6300978111";
}
