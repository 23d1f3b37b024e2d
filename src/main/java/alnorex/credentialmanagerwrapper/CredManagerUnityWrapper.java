/*
 * Runs a Google ID sign-in through the AndroidX Credential Manager for a Unity host and reports
 * the outcome through a CredManagerCallback. authorize resolves the Unity activity, lazily creates
 * the manager, an inline executor and one shared response callback, then issues a request limited
 * to already authorized accounts. The response callback routes to handleSignIn or
 * handleSignInError, and a non-cancel failure starts one retry without the account filter, tracked
 * by a static flag that authorize resets. signOut clears stored credential state and uses the
 * manager that authorize created.
 */
package alnorex.credentialmanagerwrapper;

import android.app.Activity;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

public class CredManagerUnityWrapper {

    /**
     * Static so the reflective class lookup happens at most once per process and is shared by all
     * instances.
     */
    private static Class<?> _unityPlayer;
    /**
     * Read when a response arrives, not when the request is made, so a response to an earlier
     * request goes to whichever callback the latest authorize stored.
     */
    private CredManagerCallback _callback;
    private String _serverClientId;
    private Activity _baseActivity;
    private CredentialManager _credentialManager;
    private Executor _credManagerRequestExecutor;
    /**
     * Created once and reused for the first request and the retry, so both outcomes end in
     * handleSignIn or handleSignInError.
     */
    private CredentialManagerCallback<GetCredentialResponse, GetCredentialException> _credManagerRequestCallback;
    /**
     * Static, so one flag is shared by every instance; it becomes true once the unfiltered retry
     * has been started.
     */
    public static boolean IsSecondAttemptInvoked;


    /**
     * Only a CustomCredential whose type is the Google ID token type is reported; its data bundle
     * is parsed by createFrom, and a parse failure reaches OnError with the exception message. Any
     * other credential reaches neither OnSuccessAuth nor OnError.
     */
    private void handleSignIn(GetCredentialResponse result) {
        Log.e("CredManagerWrapper", "handlesign in");
        // Handle the successfully returned credential.
        Credential credential = result.getCredential();

        // GoogleIdTokenCredential
        if (credential instanceof CustomCredential) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                try {
                    GoogleIdTokenCredential googleIdTokenCredential =
                            GoogleIdTokenCredential.createFrom(((CustomCredential) credential).getData());

                    _callback.OnSuccessAuth(googleIdTokenCredential.getIdToken());
                } catch (Exception e) {
                    _callback.OnError(e.getMessage());
                    Log.e("CredManagerWrapper", "Received an invalid google id token response", e);
                }
            }
        }
    }

    /**
     * A cancel is detected by a substring of the exception message and ends the attempt; a null
     * message skips that check. Any other failure goes to the retry decision below.
     */
    private void handleSignInError(GetCredentialException ex) {
        Log.e("CredManagerWrapper", "handlesign in error " + ex.getMessage() + " .secondattemptinvoked: " + IsSecondAttemptInvoked);
        if (ex.getMessage() != null) {
            if (ex.getMessage().contains("is cancelled by the user")) {
                _callback.OnCanceled();
                return;
            }
        }
        // Trace: authorize clears the flag and requests with the filter on; if that fails with a
        // non-cancel error, the flag is false, so it is set and the request is repeated with the
        // filter off; a second failure finds the flag true and goes to OnError.
        if (!IsSecondAttemptInvoked) {
            IsSecondAttemptInvoked = true;
            invokeCredManagerRequest(false);
        } else {
            _callback.OnError(ex.getMessage());
        }
    }

    /**
     * The filter flag limits choices to accounts that already authorized the app, and auto-select
     * lets a single matching account be used without a picker. The fresh CancellationSignal is not
     * stored, so the request cannot be cancelled from this class.
     */
    private void invokeCredManagerRequest(boolean authorizedAccountsOnly) {
        Log.e("CredManagerWrapper", "invoke cred manager request. onlyauthorized: " + authorizedAccountsOnly);
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(authorizedAccountsOnly)
                .setAutoSelectEnabled(true)
                .setServerClientId(_serverClientId)
                .build();
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();
        Log.e("CredManagerWrapper", "invoke cred manager request. before async call");
        _credentialManager.getCredentialAsync(
                _baseActivity,
                request,
                new CancellationSignal(),
                _credManagerRequestExecutor,
                _credManagerRequestCallback
        );
    }

    /**
     * The order matters: the activity must be resolved before getCredentialManager, which builds
     * the manager from that activity's application context. Fields already set are kept, so
     * repeated calls only replace the callback and client id and reset the retry flag.
     */
    public void authorize(CredManagerCallback wrapperCallback, String serverClientId) {
        Log.e("CredManagerWrapper", "authorize");
        IsSecondAttemptInvoked = false;
        _callback = wrapperCallback;
        _serverClientId = serverClientId;
        if (_baseActivity == null) {
            _baseActivity = getUnityActivity();
        }
        Log.e("CredManagerWrapper", "authorize. create objects");
        if (_credentialManager == null) {
            _credentialManager = getCredentialManager();
        }
        if (_credManagerRequestExecutor == null) {
            _credManagerRequestExecutor = getExecutor();
        }
        if (_credManagerRequestCallback == null) {
            _credManagerRequestCallback = getCredentialRequestCallback();
        }
        invokeCredManagerRequest(true);
    }

    /**
     * Needs _credentialManager, which only authorize creates. Success does nothing and an error is
     * only logged, so the caller is never told the outcome.
     */
    public void signOut() {
        ClearCredentialStateRequest request = new ClearCredentialStateRequest();
        CredentialManagerCallback<Void, ClearCredentialException> callback = new CredentialManagerCallback<Void, ClearCredentialException>() {
            @Override
            public void onResult(Void unused) {
            }

            @Override
            public void onError(ClearCredentialException e) {
                Log.e("CredManagerWrapper", "clear credential manager exception: " + e.getMessage());
            }
        };
        _credentialManager.clearCredentialStateAsync(
                request,
                new CancellationSignal(),
                getExecutor(),
                callback
        );
    }

    private CredentialManager getCredentialManager() {
        Log.e("CredManagerWrapper", "get cred manager");
        return CredentialManager.create(_baseActivity.getApplicationContext());
    }

    /**
     * Runs each task directly on the calling thread, so callbacks run on whichever thread the
     * Credential Manager delivers them.
     */
    private Executor getExecutor() {
        Log.e("CredManagerWrapper", "get executor");
        return new Executor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        };
    }

    private CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    getCredentialRequestCallback() {
        Log.e("CredManagerWrapper", "get callback");
        return new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            @Override
            public void onResult(GetCredentialResponse result) {
                handleSignIn(result);
            }

            @Override
            public void onError(GetCredentialException ex) {
                handleSignInError(ex);
            }
        };
    }

    /**
     * Reads the static currentActivity field of the Unity player class by reflection. Returns null
     * if the class or field is missing or the field holds null, logging the cause instead of
     * throwing.
     */
    private static Activity getUnityActivity() {
        Log.e("CredManagerWrapper", "get unity activity");
        Activity activity = null;
        try {
            if (_unityPlayer == null) {
                _unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            }
            activity = (Activity) _unityPlayer.getField("currentActivity").get(null);

            if(activity == null)
            {
                Log.d("CredManagerWrapper", "Current unity activity is null");
            }
        } catch (Exception e) {
            Log.d("CredManagerWrapper", e.toString());
        }

        return activity;
    }
}
