// Stand-in for Google Play games services (Games): achievements and leaderboard write to the log, players get ids, multiplayer is in-process.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import java.util.Map;
import java.util.WeakHashMap;

/** Entry points of the games API, as fields like the real library's. */
public final class Games {

    private static final String TAG = "Games";

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final PlayersApi Players = new PlayersApi();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

    private Games() {
    }

    /** Achievements: the screen is an Intent; progress is only logged. */
    public static final class AchievementsApi {

        private AchievementsApi() {
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        public void increment(GoogleApiClient client, String id, int numSteps) {
            Log.i(TAG, "Achievements.increment id=" + id + " steps=" + numSteps);
        }
    }

    /** Leaderboards: the screen is an Intent naming the board; scores are only logged. */
    public static final class LeaderboardsApi {

        /** The extra of the leaderboard Intent holding the leaderboard id. */
        private static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

        private LeaderboardsApi() {
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                    .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i(TAG, "Leaderboards.submitScore id=" + leaderboardId + " score=" + score);
        }
    }

    /** Players: every client is a different player, numbered in order of first use. */
    public static final class PlayersApi {

        private final Map<GoogleApiClient, String> ids = new WeakHashMap<>();
        private int nextId = 1;

        private PlayersApi() {
        }

        public synchronized String getCurrentPlayerId(GoogleApiClient client) {
            String id = ids.get(client);
            if (id == null) {
                // Each client gets a new id, while the real service gives all clients of one
                // signed-in account the same player id.
                id = "player-" + nextId++;
                ids.put(client, id);
            }
            return id;
        }
    }
}
