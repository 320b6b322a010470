// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the interstitial type, used only as a field type.
package com.google.android.gms.ads;

public class InterstitialAd {
}
