// Stand-in for Google Play games services (RealTimeMessageReceivedListener): receives the messages sent to this participant.
package com.google.android.gms.games.multiplayer.realtime;

/** Receives messages sent to this participant. */
public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
