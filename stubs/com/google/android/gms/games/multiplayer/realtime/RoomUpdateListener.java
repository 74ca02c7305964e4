// Stand-in for Google Play games services (RoomUpdateListener): room lifecycle callbacks; the in-process server calls onRoomCreated and onRoomConnected.
package com.google.android.gms.games.multiplayer.realtime;

/** Room lifecycle callbacks. A status code of 0 means success. */
public interface RoomUpdateListener {
    void onJoinedRoom(int statusCode, Room room);

    void onLeftRoom(int statusCode, String roomId);

    void onRoomConnected(int statusCode, Room room);

    void onRoomCreated(int statusCode, Room room);
}
