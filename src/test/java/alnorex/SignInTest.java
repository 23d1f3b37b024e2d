/*
 * Runs the game's three sign-in paths under Robolectric against scripted hosts. Play Games goes
 * through GPGSUnityWrapper and GPGSActivity, Google sign-in through SignInUnityWrapper and
 * SignInActivity, and the Credential Manager through CredManagerUnityWrapper and a test credential
 * provider. Game records every callback as a string, so each test compares the whole sequence of
 * outcomes. The wrappers start activities from the game activity built in setUp. The tests take
 * each started intent from its shadow, build the activity from that intent and idle the main
 * looper to deliver asynchronous results.
 */
package alnorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialUnknownException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import alnorex.credentialmanagerwrapper.CredManagerCallback;
import alnorex.credentialmanagerwrapper.CredManagerUnityWrapper;
import alnorex.gpgswrapper.GPGSActivity;
import alnorex.gpgswrapper.GPGSUnityWrapper;
import alnorex.gpgswrapper.GPGSWrapperCallback;
import alnorex.signinwrapper.SignInActivity;
import alnorex.signinwrapper.SignInUnityWrapper;
import alnorex.signinwrapper.SignInWrapperCallback;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    static final String CLIENT_ID = "123-server.apps.example";

    /** The game's callbacks. */
    static class Game implements GPGSWrapperCallback, SignInWrapperCallback, CredManagerCallback {
        /**
         * Outcomes are stored in call order as success:VALUE, cancel or error:MESSAGE; the single
         * OnSuccessAuth serves all three interfaces.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void OnSuccessAuth(String code) {
            got.add("success:" + code);
        }

        @Override
        public void OnCanceled() {
            got.add("cancel");
        }

        @Override
        public void OnError(String error) {
            got.add("error:" + error);
        }
    }

    Game callback = new Game();
    UnityPlayerActivity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The scripted Play Games player is static, so it is cleared and each test starts without
        // one.
        GamesSignInClient.setPlayer(null, null, false);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    GPGSActivity playGames() {
        // The wrapper must pass the client id as appId; building GPGSActivity from that exact
        // intent and idling lets it finish its sign-in tasks.
        new GPGSUnityWrapper().authorize(callback, CLIENT_ID);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(CLIENT_ID, started.getStringExtra("appId"));
        GPGSActivity activity = Robolectric.buildActivity(GPGSActivity.class, started).setup().get();
        idle();
        return activity;
    }

    @Test
    public void playGamesGivesTheServerAuthCode() {
        // A player for this client that is already signed in gets the code straight away.
        GamesSignInClient.setPlayer(CLIENT_ID, "gpgs-code", true);

        GPGSActivity activity = playGames();

        assertEquals(List.of("success:gpgs-code"), callback.got);
        assertTrue(activity.isFinishing());
        assertNull(GPGSUnityWrapper.callback);
    }

    @Test
    public void playGamesSignsInInteractivelyOrFails() {
        // With the last argument false, the call still succeeds, which the test name calls
        // interactive sign-in; with no player set, it fails with the task error.
        GamesSignInClient.setPlayer(CLIENT_ID, "after-sign-in", false);
        playGames();
        GamesSignInClient.setPlayer(null, null, false);
        GPGSActivity refused = playGames();

        assertEquals(List.of("success:after-sign-in", "error:request serversideaccess task failed"), callback.got);
        assertTrue(refused.isFinishing());
    }

    /** Google Play services' sign-in screen is the host: it answers SignInActivity's request 9001. */
    SignInActivity googleSignIn(int resultCode, Intent result) {
        // The wrapper starts SignInActivity for a result from the game, and that activity starts
        // the sign-in screen, whose answer receiveResult injects.
        new SignInUnityWrapper().authorize(callback, CLIENT_ID, new String[] {"https://www.googleapis.com/auth/games_lite"});
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, started).setup().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, result);
        return activity;
    }

    static Intent screenResult(Status status, GoogleSignInAccount account) {
        // This is the sign-in screen's answer intent: the status and, on success, the account,
        // under the extras the result is read from.
        return new Intent().putExtra("googleSignInStatus", status).putExtra("googleSignInAccount", account);
    }

    @Test
    public void googleSignInGivesTheServerAuthCode() throws Exception {
        // The account's serverAuthCode, google-code, is what the game must receive.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"1\",\"email\":\"player@example.com\","
                + "\"obfuscatedIdentifier\":\"1\",\"expirationTime\":4102444800,\"grantedScopes\":[],\"serverAuthCode\":\"google-code\"}");

        SignInActivity activity = googleSignIn(Activity.RESULT_OK, screenResult(Status.RESULT_SUCCESS, account));

        assertEquals(List.of("success:google-code"), callback.got);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void googleSignInCancelAndError() {
        // A canceled result maps to OnCanceled, and status 10 with a message maps to OnError with
        // text starting "Code: 10. Message: "; both finish the activity.
        assertTrue(googleSignIn(Activity.RESULT_CANCELED, screenResult(new Status(12501), null)).isFinishing());
        assertTrue(googleSignIn(Activity.RESULT_OK, screenResult(new Status(10, "developer error"), null)).isFinishing());

        assertEquals("cancel", callback.got.get(0));
        assertTrue(callback.got.get(1), callback.got.get(1).startsWith("error:Code: 10. Message: "));
    }

    @Test
    public void googleSignOutClearsTheAccount() {
        // signOut also goes through SignInActivity, so the test builds it from the intent it
        // started and idles until sign-out completes.
        Storage.getInstance(game).saveDefaultGoogleSignInAccount(GoogleSignInAccount.createDefault(),
                GoogleSignInOptions.DEFAULT_SIGN_IN);
        new SignInUnityWrapper().signOut(CLIENT_ID);

        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        idle();

        assertNull(GoogleSignIn.getLastSignedInAccount(game));
        assertTrue(activity.isFinishing());
    }

    /** The device's credential provider is the host: it answers each request with the next of its answers. */
    public static class Provider implements CredentialProvider {
        /**
         * These are static because the credential library creates the provider itself from the
         * class name in the service metadata, through the Context constructor. answers are
         * consumed in order, asked records each request's Google ID option, and cleared notes a
         * sign-out.
         */
        static final ArrayDeque<Object> answers = new ArrayDeque<>();
        static final List<GetGoogleIdOption> asked = new ArrayList<>();
        static boolean cleared;

        public Provider(Context context) {
        }

        @Override
        public boolean isAvailableOnDevice() {
            return true;
        }

        @Override
        public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal signal, Executor executor,
                                    CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
            // The wrapper's requests carry a GetGoogleIdOption first, recorded for the checks on
            // account filtering and client id.
            asked.add((GetGoogleIdOption) request.getCredentialOptions().get(0));
            Object answer = answers.poll();
            // A queued exception is delivered as an error and anything else as a response, both
            // through the given executor.
            if (answer instanceof GetCredentialException) {
                executor.execute(() -> callback.onError((GetCredentialException) answer));
            } else {
                executor.execute(() -> callback.onResult((GetCredentialResponse) answer));
            }
        }

        @Override
        public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal signal, Executor executor,
                                       CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal signal, Executor executor,
                                      CredentialManagerCallback<Void, ClearCredentialException> callback) {
            // Records the clear and answers with success.
            cleared = true;
            executor.execute(() -> callback.onResult(null));
        }
    }

    /** A device whose credential provider is the one its manifest names, this test's. */
    CredManagerUnityWrapper credentialManager(Object... answers) {
        ((ShadowContextImpl) Shadow.extract(game.getApplication().getBaseContext())).removeSystemService(Context.CREDENTIAL_SERVICE);
        // The platform credential service is removed, so the provider has to be found through the
        // package manager: a service whose metadata key names this test's Provider class.
        ServiceInfo provider = shadowOf(game.getPackageManager()).addServiceIfNotPresent(new ComponentName(game, Provider.class));
        provider.metaData = new Bundle();
        provider.metaData.putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", Provider.class.getName());
        // Queues this test's answers and drops the requests recorded by earlier tests; cleared is
        // reset by the test that checks it.
        Provider.answers.clear();
        Provider.answers.addAll(List.of(answers));
        Provider.asked.clear();
        return new CredManagerUnityWrapper();
    }

    static GetCredentialResponse idToken(String token) {
        // A response holding a Google ID token credential with the given token.
        return new GetCredentialResponse(new GoogleIdTokenCredential.Builder().setId("player@example.com").setIdToken(token).build());
    }

    @Test
    public void credentialManagerGivesTheIdToken() {
        // The first request asks only for accounts already authorized, with CLIENT_ID as the
        // server client id.
        credentialManager(idToken("id-token")).authorize(callback, CLIENT_ID);

        assertEquals(List.of("success:id-token"), callback.got);
        assertTrue(Provider.asked.get(0).getFilterByAuthorizedAccounts());
        assertEquals(CLIENT_ID, Provider.asked.get(0).getServerClientId());
    }

    @Test
    public void credentialManagerRetriesWithAllAccountsThenFails() {
        // Each authorize first tries authorized accounts; NoCredentialException makes it retry
        // with all accounts, and the other error is reported. Two calls use the four answers in
        // order, so asked shows the filter as true, false, true, false.
        CredManagerUnityWrapper wrapper = credentialManager(new NoCredentialException("none authorized"),
                new GetCredentialUnknownException("boom"), new NoCredentialException("none authorized"),
                new GetCredentialUnknownException("again"));
        wrapper.authorize(callback, CLIENT_ID);
        wrapper.authorize(callback, CLIENT_ID);

        assertEquals(List.of("error:boom", "error:again"), callback.got);
        assertEquals(List.of(true, false, true, false), Provider.asked.stream().map(GetGoogleIdOption::getFilterByAuthorizedAccounts).toList());
    }

    @Test
    public void credentialManagerCancelAndOtherCredentials() {
        // A cancellation ends in OnCanceled without a retry, so only one request is made; a
        // password response, not a Google ID token, reaches no callback.
        CredManagerUnityWrapper wrapper = credentialManager(new GetCredentialCancellationException("activity is cancelled by the user."),
                new GetCredentialResponse(new PasswordCredential("player", "secret")));
        wrapper.authorize(callback, CLIENT_ID);
        assertEquals(1, Provider.asked.size());
        wrapper.authorize(callback, CLIENT_ID);

        assertEquals(List.of("cancel"), callback.got);
    }

    @Test
    public void credentialManagerSignOutClearsTheState() {
        CredManagerUnityWrapper wrapper = credentialManager(idToken("t"));
        wrapper.authorize(callback, CLIENT_ID);
        // It is reset after sign-in, so that only signOut can set it.
        Provider.cleared = false;

        wrapper.signOut();

        assertTrue(Provider.cleared);
    }
}
