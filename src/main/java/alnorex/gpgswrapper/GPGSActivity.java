/*
 * Lets a Google Play Games player sign in and hands a server-side access code to the static
 * GPGSUnityWrapper.callback. onCreate initializes the SDK and checks whether the player is already
 * authenticated; if so it requests server-side access at once, otherwise it first runs the
 * interactive sign-in. The client id comes from the "appId" intent extra in both branches. Each
 * branch reports success or failure, clears the static callback so only the first report is
 * delivered, and finishes; onActivityResult finishes on any result.
 */
package alnorex.gpgswrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

public class GPGSActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request or result code closes the activity, whatever the result.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("GPGSWrapper", "onactivityresult");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("GPGSWrapper", "playgamessdk initialize");
        PlayGamesSdk.initialize(this);
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(this);
        Log.w("GPGSWrapper", "playgamessdk initialize client: " + gamesSignInClient);
        gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
            // Only true when the check succeeded and reports authenticated; a failed check falls
            // through to the sign-in branch below.
            boolean isAuthenticated = false;
            if (isAuthenticatedTask.isSuccessful()) {
                if (isAuthenticatedTask.getResult().isAuthenticated()) {
                    isAuthenticated = true;
                    Log.w("GPGSWrapper", "isAuthenticated");
                    // The "appId" extra is passed as the server client id; if it is missing, null
                    // is passed.
                    gamesSignInClient.
                            requestServerSideAccess(getIntent().getStringExtra("appId"), true).
                            addOnCompleteListener((task) -> {
                                if (task.isSuccessful()) {
                                    Log.w("GPGSWrapper", "complete success. Callback: " + GPGSUnityWrapper.callback);
                                    String serverToken = task.getResult();
                                    // When the callback is already null, nothing is reported and
                                    // finish is not called from this listener.
                                    if (GPGSUnityWrapper.callback != null) {
                                        GPGSUnityWrapper.callback.OnSuccessAuth(serverToken);
                                        GPGSUnityWrapper.callback = null;
                                        finish();
                                    }
                                } else {
                                    Log.w("GPGSWrapper", "error");
                                    if (GPGSUnityWrapper.callback != null) {
                                        GPGSUnityWrapper.callback.OnError("request serversideaccess task failed");
                                        GPGSUnityWrapper.callback = null;
                                        finish();
                                    }
                                }
                            });

                }
            }

            if (!isAuthenticated) {
                Log.w("GPGSWrapper", "isAuthenticated ELSE");
                // The sign-in result is only logged; server-side access is requested either way,
                // so a failed sign-in shows up as the access request failing.
                gamesSignInClient.signIn().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.w("GPGSWrapper", "isAuthenticated ELSE task success");
                    } else {
                        Log.w("GPGSWrapper", "isAuthenticated ELSE task failed " + task.getException());
                    }
                    gamesSignInClient.
                            requestServerSideAccess(
                                    getIntent().getStringExtra("appId"),
                                    true).
                            addOnCompleteListener((task2) -> {
                                Log.w("GPGSWrapper", "isAuthenticated ELSE oncomplete");
                                if (task2.isSuccessful()) {
                                    String serverToken = task2.getResult();
                                    // Same rule as the authenticated branch: report once, clear
                                    // the static callback, then finish.
                                    if (GPGSUnityWrapper.callback != null) {
                                        GPGSUnityWrapper.callback.OnSuccessAuth(serverToken);
                                        GPGSUnityWrapper.callback = null;
                                        finish();
                                    }
                                } else {
                                    Log.w("GPGSWrapper", "isAuthenticated ELSE oncomplete ELSE");
                                    if (GPGSUnityWrapper.callback != null) {
                                        GPGSUnityWrapper.callback.OnError("request serversideaccess task failed");
                                        GPGSUnityWrapper.callback = null;
                                        finish();
                                    }
                                }
                            });
                });
            }
        });
    }
}
