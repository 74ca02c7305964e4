// Stand-in for Google Mobile Ads (InterstitialAd): never loads, since no ad network answers here.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never becomes loaded, so it is never shown. */
public final class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Fetches nothing. */
    public void loadAd(AdRequest request) {
    }

    /** Always false: no ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing. */
    public void show() {
    }
}
