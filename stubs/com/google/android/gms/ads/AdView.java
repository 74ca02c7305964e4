// Stand-in for Google Mobile Ads (AdView): a plain, empty View; no banner ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner view. It keeps what it is given and draws nothing. */
public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Fetches nothing: no ad network answers here. */
    public void loadAd(AdRequest request) {
    }

    /**
     * This does nothing, while the real view pauses ad refresh here.
     */
    public void pause() {
    }

    public void resume() {
    }
}
