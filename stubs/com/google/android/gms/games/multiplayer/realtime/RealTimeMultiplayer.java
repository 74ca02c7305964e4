// Stand-in for Google Play games services (real-time multiplayer): an in-process stand-in of the game's server that pairs clients on this device and relays their messages.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Pairs clients of this process two by two and relays messages between them. State is static:
 * every client on the device talks to the same "server".
 *
 * <ul>
 * <li>{@link #create} answers {@code onRoomCreated(0, room)}. A request with auto-match criteria
 * then waits until another client asks with criteria whose exclusive bit mask shares no bit with
 * its own ({@code (a & b) == 0}); both then get {@code onConnectedToRoom(room)} and
 * {@code onRoomConnected(0, room)} with one shared room listing both. A later request from a
 * client already waiting replaces its earlier one.</li>
 * <li>{@link #sendReliableMessage} delivers a copy of the bytes, taken at send time, to the named
 * participant's message listener. Messages to a participant who has left are dropped.</li>
 * <li>A client that disconnects leaves its rooms and the waiting list; the other participant of
 * each room gets {@code onPeerLeft(room, [leaver's id])} once.</li>
 * </ul>
 * Every callback is posted to the main Looper, never called inline.
 */
public final class RealTimeMultiplayer {

    /** One client's place in one room. */
    private static final class Member {
        final GoogleApiClient client;
        final RoomConfig config;
        final Room room;
        final String participantId;

        Member(GoogleApiClient client, RoomConfig config, Room room, String participantId) {
            this.client = client;
            this.config = config;
            this.room = room;
            this.participantId = participantId;
        }
    }

    private static final Object LOCK = new Object();
    /** Auto-match requests not yet paired, oldest first. */
    private static final List<Member> waiting = new ArrayList<>();
    /** Members of paired rooms. */
    private static final List<Member> joined = new ArrayList<>();
    private static int nextId = 1;

    /** Used by {@link Games}; every instance shares the same server state. */
    public RealTimeMultiplayer() {
    }

    public void create(GoogleApiClient client, RoomConfig config) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
        final String playerId = Games.Players.getCurrentPlayerId(client);
        synchronized (LOCK) {
            removeWaiting(client);
            // Only the bit masks are compared. Min and max players are ignored, so a room always
            // holds exactly two.
            Member opponent = findOpponent(client, config);
            final Room room = opponent != null ? opponent.room : new Room("room-" + nextId++);
            final Member me = new Member(client, config, room, "participant-" + nextId++);
            room.add(me.participantId, playerId);
            // The status is always 0 here, while the real service can report a failure.
            post(() -> config.roomUpdateListener.onRoomCreated(0, room));
            // Without auto-match criteria the room keeps one member for good, since this stub has
            // no invitations.
            if (opponent == null) {
                if (config.autoMatchCriteria != null) {
                    waiting.add(me);
                }
                return;
            }
            waiting.remove(opponent);
            joined.add(opponent);
            joined.add(me);
            for (Member m : new Member[] {opponent, me}) {
                RoomStatusUpdateListener status = m.config.roomStatusUpdateListener;
                if (status != null) {
                    post(() -> status.onConnectedToRoom(room));
                }
            }
            for (Member m : new Member[] {opponent, me}) {
                RoomUpdateListener update = m.config.roomUpdateListener;
                post(() -> update.onRoomConnected(0, room));
            }
        }
    }

    /**
     * Sends {@code messageData} to one participant of the room. The game passes null as the
     * callback; it is not used. Returns a token, or -1 when the message is dropped.
     */
    public int sendReliableMessage(GoogleApiClient client, Object callback, byte[] messageData,
            String roomId, String recipientParticipantId) {
        synchronized (LOCK) {
            final Member to = findJoined(roomId, recipientParticipantId);
            if (to == null || to.config.messageReceivedListener == null || messageData == null) {
                return -1;
            }
            final RealTimeMessage message = new RealTimeMessage(messageData.clone());
            post(() -> {
                boolean stillThere;
                synchronized (LOCK) {
                    stillThere = joined.contains(to);
                }
                if (stillThere) {
                    to.config.messageReceivedListener.onRealTimeMessageReceived(message);
                }
            });
            return nextId++;
        }
    }

    /**
     * Stand-in wiring, not part of the game's calls: {@link GoogleApiClient#disconnect()} calls this
     * so a signed-out client leaves every room and pending auto-match.
     */
    public void leaveAll(GoogleApiClient client) {
        synchronized (LOCK) {
            removeWaiting(client);
            List<Member> leaving = new ArrayList<>();
            for (Iterator<Member> it = joined.iterator(); it.hasNext(); ) {
                Member m = it.next();
                if (m.client == client) {
                    it.remove();
                    m.room.remove(m.participantId);
                    leaving.add(m);
                }
            }
            for (Member left : leaving) {
                final List<String> ids = Collections.singletonList(left.participantId);
                for (Member other : joined) {
                    RoomStatusUpdateListener status = other.config.roomStatusUpdateListener;
                    if (other.room == left.room && status != null) {
                        post(() -> status.onPeerLeft(left.room, ids));
                    }
                }
            }
        }
    }

    /** The oldest waiting request of another client whose exclusive bits do not overlap. */
    private static Member findOpponent(GoogleApiClient client, RoomConfig config) {
        if (config.autoMatchCriteria == null) {
            return null;
        }
        long mask = config.autoMatchCriteria.getLong(RoomConfig.EXCLUSIVE_BIT_MASK);
        for (Member w : waiting) {
            long other = w.config.autoMatchCriteria.getLong(RoomConfig.EXCLUSIVE_BIT_MASK);
            if (w.client != client && (mask & other) == 0) {
                return w;
            }
        }
        return null;
    }

    private static Member findJoined(String roomId, String participantId) {
        for (Member m : joined) {
            if (m.room.getRoomId().equals(roomId) && m.participantId.equals(participantId)) {
                return m;
            }
        }
        return null;
    }

    private static void removeWaiting(GoogleApiClient client) {
        waiting.removeIf(w -> w.client == client);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
