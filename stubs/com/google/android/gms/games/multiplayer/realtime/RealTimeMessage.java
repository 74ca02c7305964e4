// Stand-in for Google Play games services (RealTimeMessage): the bytes one participant sent to another.
package com.google.android.gms.games.multiplayer.realtime;

/** A received message. Holds its own copy of the bytes, taken when they were sent. */
public final class RealTimeMessage {

    private final byte[] messageData;

    RealTimeMessage(byte[] messageData) {
        this.messageData = messageData;
    }

    public byte[] getMessageData() {
        return messageData;
    }
}
