// Stand-in for Google Play games services (Room): a room of the in-process multiplayer server, listing its current participants.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A real-time room. Both members of a match share the same instance; a participant who leaves
 * is removed from it.
 */
public final class Room {

    private final String roomId;
    /** Participant id to player id, in joining order. */
    private final Map<String, String> players = new LinkedHashMap<>();

    Room(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public synchronized List<Participant> getParticipants() {
        List<Participant> list = new ArrayList<>();
        for (String participantId : players.keySet()) {
            list.add(() -> participantId);
        }
        return list;
    }

    /** The participant id of that player in this room, or null if the player is not in it. */
    public synchronized String getParticipantId(String playerId) {
        for (Map.Entry<String, String> e : players.entrySet()) {
            if (e.getValue().equals(playerId)) {
                return e.getKey();
            }
        }
        return null;
    }

    synchronized void add(String participantId, String playerId) {
        players.put(participantId, playerId);
    }

    synchronized void remove(String participantId) {
        players.remove(participantId);
    }
}
