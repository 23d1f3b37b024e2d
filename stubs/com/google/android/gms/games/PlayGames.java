package com.google.android.gms.games;

import android.app.Activity;

/** Stand-in for Play Games Services v2 (not served here): hands out the sign-in client. */
public final class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        if (!PlayGamesSdk.initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize was not called");
        }
        return new GamesSignInClient();
    }
}
