// Stand-in for Google Play games services (RoomConfig): the listeners and auto-match criteria of a room request.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

/** What a client asks for when it creates a room. */
public final class RoomConfig {

    static final String MIN_PLAYERS = "min_automatch_players";
    static final String MAX_PLAYERS = "max_automatch_players";
    static final String EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    final RoomUpdateListener roomUpdateListener;
    final RealTimeMessageReceivedListener messageReceivedListener;
    final RoomStatusUpdateListener roomStatusUpdateListener;
    final Bundle autoMatchCriteria;

    private RoomConfig(Builder b) {
        roomUpdateListener = b.roomUpdateListener;
        messageReceivedListener = b.messageReceivedListener;
        roomStatusUpdateListener = b.roomStatusUpdateListener;
        autoMatchCriteria = b.autoMatchCriteria;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    /**
     * Criteria for auto-matching with random opponents. Two requests are matched only when their
     * exclusive bit masks share no bit.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
            long exclusiveBitMask) {
        Bundle b = new Bundle();
        b.putInt(MIN_PLAYERS, minAutoMatchPlayers);
        b.putInt(MAX_PLAYERS, maxAutoMatchPlayers);
        b.putLong(EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return b;
    }

    /** Builds a {@link RoomConfig}. */
    public static final class Builder {

        private final RoomUpdateListener roomUpdateListener;
        private RealTimeMessageReceivedListener messageReceivedListener;
        private RoomStatusUpdateListener roomStatusUpdateListener;
        private Bundle autoMatchCriteria;

        private Builder(RoomUpdateListener listener) {
            roomUpdateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
