package ua.in.gvg.snowballfight.google.service;

import android.os.Bundle;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * A game activity with a {@link GameHelper}. The helper exists from onCreate on, before the
 * engine's game-creation callbacks, and its client is disconnected when the activity stops, so a
 * player who leaves is seen leaving by the peer.
 */
public abstract class GBaseGameActivity extends BaseGameActivity {

    private GameHelper mGameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is built before super.onCreate, because the engine's game-creation callbacks
        // start from there and may ask for it.
        mGameHelper = new GameHelper(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client is disconnected only after the engine has stopped.
        mGameHelper.getApiClient().disconnect();
    }

    public GameHelper getGameHelper() {
        return mGameHelper;
    }
}
