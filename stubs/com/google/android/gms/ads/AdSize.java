// Stand-in for Google Mobile Ads (AdSize): names the banner size; nothing is laid out from it here.
package com.google.android.gms.ads;

/** A banner size. Only the standard banner exists here. */
public final class AdSize {

    /** The standard banner (320 by 50 dp in the real library). */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
