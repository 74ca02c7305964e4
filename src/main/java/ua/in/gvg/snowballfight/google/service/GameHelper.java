package ua.in.gvg.snowballfight.google.service;

import android.app.Activity;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the activity's one Play games client and signs the player in and out with it.
 */
public class GameHelper {

    private final GoogleApiClient mApiClient;

    public GameHelper(Activity activity) {
        // The client is built once per helper and never replaced, so every caller shares its
        // connection state.
        mApiClient = new GoogleApiClient.Builder(activity).build();
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    /**
     * Signed in means only that the client is connected.
     */
    public boolean isSignedIn() {
        return mApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        mApiClient.connect();
    }

    public void signOut() {
        mApiClient.disconnect();
    }
}
