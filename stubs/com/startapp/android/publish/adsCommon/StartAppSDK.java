// Stand-in for the StartApp ads SDK: initialisation that contacts nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {

    private static volatile String appId;

    private StartAppSDK() {
    }

    public static void init(Context context, String applicationId, boolean returnAdsEnabled) {
        appId = applicationId;
    }

    static boolean isInitialized() {
        return appId != null;
    }
}
