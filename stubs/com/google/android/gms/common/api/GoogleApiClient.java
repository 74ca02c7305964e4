// Stand-in for Google Play services (GoogleApiClient): a sign-in that always accepts; disconnecting leaves any multiplayer room.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

/**
 * A connection to Play services. {@link #connect()} signs in at once; {@link #disconnect()} signs
 * out and leaves every real-time room this client is in, so its peers see it leave. Each client
 * is its own player (see {@code Games.Players.getCurrentPlayerId}).
 */
public final class GoogleApiClient {

    private boolean connected;

    private GoogleApiClient() {
    }

    /** Signs in; always accepted, and connected when this returns. */
    public void connect() {
        // No ConnectionCallbacks run here, while the real client connects asynchronously and
        // reports through them.
        connected = true;
    }

    /** Signs out and leaves any room or pending auto-match. */
    public void disconnect() {
        connected = false;
        Games.RealTimeMultiplayer.leaveAll(this);
    }

    public boolean isConnected() {
        return connected;
    }

    /** Builds a client (not connected yet). */
    public static final class Builder {

        public Builder(Context context) {
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    /** Connection state callbacks. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Connection failure callback. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
