// Stand-in for the StartApp ads SDK: showAd shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    private StartAppAd() {
    }

    public static void showAd(Context context) {
        if (!StartAppSDK.isInitialized()) Log.w("StartAppAd", "showAd before StartAppSDK.init");
    }
}
