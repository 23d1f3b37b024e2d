package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games Services v2's sign-in client (not served here). No player is signed in
 * and the sign-in screen signs nobody in, until a test's own call to {@link #setPlayer} says who
 * the service would sign in and which server auth code it would grant to which server.
 */
public final class GamesSignInClient {
    private static String serverClientId;
    private static String playerCode;
    private static boolean signedIn;

    /** The player the service knows: already signed in, or signed in by the interactive screen. */
    public static void setPlayer(String forServerClientId, String serverAuthCode, boolean alreadySignedIn) {
        serverClientId = forServerClientId;
        playerCode = serverAuthCode;
        signedIn = serverAuthCode != null && alreadySignedIn;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        signedIn = playerCode != null;
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    public Task<String> requestServerSideAccess(String forServerClientId, boolean forceRefreshToken) {
        if (!signedIn || !serverClientId.equals(forServerClientId)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(playerCode);
    }
}
