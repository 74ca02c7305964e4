// Stand-in for Google Play games services' GamesStatusCodes: the status a room callback reports when all went well.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    /** The call succeeded; any other status is a failure. */
    public static final int STATUS_OK = 0;

    private GamesStatusCodes() {
    }
}
