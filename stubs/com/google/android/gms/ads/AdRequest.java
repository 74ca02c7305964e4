// Stand-in for Google Mobile Ads (AdRequest): an empty request; no ad network is contacted here.
package com.google.android.gms.ads;

/** An ad request. It carries nothing, since no ad is ever fetched. */
public final class AdRequest {

    private AdRequest() {
    }

    /** Builds an {@link AdRequest}. */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
