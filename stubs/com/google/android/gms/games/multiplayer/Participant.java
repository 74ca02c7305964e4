// Stand-in for Google Play games services (Participant): a room member, known by its participant id.
package com.google.android.gms.games.multiplayer;

/** A member of a room. */
public interface Participant {
    String getParticipantId();
}
