// Stand-in for Google Mobile Ads (com.google.android.gms.ads): ad sizes; no ad is ever shown.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
