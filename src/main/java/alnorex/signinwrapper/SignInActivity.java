/*
 * Runs a single Google sign-in or sign-out request for SignInUnityWrapper and then closes itself.
 * onCreate reads the flow flags and the server client id from the launching intent. It builds a
 * GoogleSignInClient from them and from the static scope list on SignInUnityWrapper, then either
 * opens Google's sign-in screen or signs out and finishes. The sign-in result comes back through
 * onActivityResult, is unpacked in handleSignInResult and reported through the static
 * SignInUnityWrapper.callback, which must be set before this activity starts.
 */
package alnorex.signinwrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(SignInWrapperConstants.LOG_TAG, "oncreate: ");

        Intent activityIntent = getIntent();

        // Both flags default to false, so an intent with neither set only builds the client and
        // leaves the activity open; if both are set, the auth flow wins.
        boolean isAuthNeeded = activityIntent.getBooleanExtra(SignInWrapperConstants.IS_AUTH_FLOW_KEY, false);
        boolean isSignOutNeeded = activityIntent.getBooleanExtra(SignInWrapperConstants.IS_SIGNOUT_FLOW_KEY, false);

        String googleClientId = activityIntent.getStringExtra(SignInWrapperConstants.CLIENT_ID_KEY);
        // The client must exist before authorize or signOut runs, since both use _signInClient.
        createSignInClient(googleClientId);

        if (isAuthNeeded) {
            Log.d(SignInWrapperConstants.LOG_TAG, "oncreate. authorize");

            authorize();
        } else if (isSignOutNeeded) {
            signOut();
        }
    }

    /**
     * Turns the static scope names into Scope objects; a null list gives an empty array, and then
     * no extra scopes are requested.
     */
    private void createSignInClient(String clientId)
    {
        Log.d(SignInWrapperConstants.LOG_TAG, "createsigninclient");

        Scope[] scopeArray;

        if (SignInUnityWrapper.requiredScopes == null) {
            scopeArray = new Scope[0];
        } else {
            ArrayList<Scope> scopes = new ArrayList<Scope>();

            for (int i = 0; i < SignInUnityWrapper.requiredScopes.length; i++) {
                scopes.add(new Scope(SignInUnityWrapper.requiredScopes[i]));
            }

            scopeArray = new Scope[scopes.size()];
            for (int i = 0; i < scopes.size(); i++) {
                scopeArray[i] = scopes.get(i);
            }
        }

        // requestServerAuthCode makes the returned account carry a server auth code for this
        // client id, which handleSignInResult hands to the callback.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(clientId);

        // requestScopes takes one Scope followed by varargs, so it is called only when at least
        // one scope exists; for example, two names give a scopeArray of length 2.
        if (scopeArray.length > 0) {
            builder.requestScopes(scopeArray[0], scopeArray);
        }

        GoogleSignInOptions gso = builder.build();

        _signInClient = GoogleSignIn.getClient(this, gso);
    }

    private void authorize()
    {
        Log.d(SignInWrapperConstants.LOG_TAG, "authorize");
        Intent signInIntent = _signInClient.getSignInIntent();
        // The request code 9001 lets onActivityResult tell the Google sign-in result apart from
        // other results.
        startActivityForResult(signInIntent, SignInWrapperConstants.GOOGLE_ACTIVITY_REQUEST_CODE);
    }

    private void signOut() {
        // The activity finishes at once without waiting for the sign-out task, and no callback is
        // invoked on this path.
        _signInClient.signOut();
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(SignInWrapperConstants.LOG_TAG, "onStart");
     }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(SignInWrapperConstants.LOG_TAG, "onActivityResult " + requestCode);

        // Results with any other request code are ignored, and the activity stays open.
        if (requestCode == SignInWrapperConstants.GOOGLE_ACTIVITY_REQUEST_CODE) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        Log.d(SignInWrapperConstants.LOG_TAG, "handlesigninresult");

        try {
            // getResult throws ApiException when sign-in failed, which sends control to the catch
            // block instead of the success callback.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            Log.d(SignInWrapperConstants.LOG_TAG, "handlesigninresult. Signed acc: " + account.getEmail());

            SignInUnityWrapper.callback.OnSuccessAuth(account.getServerAuthCode());
        } catch (ApiException e) {
            // The same text is both logged and passed to OnError; for status 10 it begins "Code:
            // 10. Message: ".
            String errCode = "Code: " + e.getStatusCode() + ". Message: " + e.getMessage();
            Log.w(SignInWrapperConstants.LOG_TAG, "handlesigninresult exception. " + errCode);

            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
            {
                // A user cancel gets its own callback, while every other status goes to OnError
                // with the formatted code and message.
                SignInUnityWrapper.callback.OnCanceled();
            } else {
                SignInUnityWrapper.callback.OnError(errCode);
            }
        } finally {
            // Runs after success, cancel or error, so the activity closes once a Google sign-in
            // result has been handled.
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Log.d(SignInWrapperConstants.LOG_TAG, "ondestroy");
    }

    /**
     * Set by createSignInClient in onCreate and null until then.
     */
    private GoogleSignInClient _signInClient;
}
