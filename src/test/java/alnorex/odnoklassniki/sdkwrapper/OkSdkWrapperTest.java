/*
 * Drives the Odnoklassniki wrapper under Robolectric through sign-in, API calls, the post, invite
 * and suggest screens, and their failure paths. Each callback is recorded as a tagged string in
 * one list, which each test compares at the end. Requests to the API host over https go to a local
 * HTTP server started for each test, and its answer depends only on the posted form: the token and
 * the method name pick it. Each test starts on a fresh Unity game activity with the SDK's static
 * instance cleared, so the wrapper must be initialised before any screen can start. OK's own
 * screens are answered by handing results straight to the activity that asked for them.
 */
package alnorex.odnoklassniki.sdkwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ru.ok.android.sdk.OkAppInviteActivity;
import ru.ok.android.sdk.OkAppSuggestActivity;
import ru.ok.android.sdk.OkAuthActivity;
import ru.ok.android.sdk.OkPostingActivity;
import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.util.OkAuthType;

@RunWith(RobolectricTestRunner.class)
public class OkSdkWrapperTest {
    /**
     * Written on the test thread in setUp and read when a connection is opened, which can happen
     * on the SDK's own threads, hence volatile.
     */
    static volatile int apiPort;

    /** OK's API server is the host: its https address leads to the test's server on loopback. */
    static {
        // The factory can be installed only once per JVM, so it lives in a static block; returning
        // null for every protocol but https leaves the built-in handlers in place.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Any other https host fails at once, so no request can leave the machine.
                if (!url.getHost().equals("api.ok.ru")) {
                    throw new IOException("no network here: " + url);
                }
                // getFile keeps both path and query, so the request reaches the local server with
                // only scheme, host and port changed.
                return new URL("http", "127.0.0.1", apiPort, url.getFile()).openConnection();
            }
        });
    }

    /**
     * One entry per callback, prefixed with ok, cancel or error, in arrival order.
     */
    final List<String> got = new ArrayList<>();
    /**
     * Raw form bodies the local server received, in order, used to count calls and inspect the
     * parameters sent.
     */
    final List<String> requests = new ArrayList<>();
    final Callback callback = new Callback();
    final OkSdkWrapper ok = new OkSdkWrapper();
    HttpServer server;
    UnityPlayerActivity game;

    class Callback implements OkAuthorizationCallback, OkApiCallback {
        @Override
        public void onSuccess(String json) {
            got.add("ok " + json);
        }

        @Override
        public void onError(boolean isCanceled, String error) {
            got.add((isCanceled ? "cancel " : "error ") + error);
        }
    }

    @Before
    public void setUp() throws IOException {
        // Clears the SDK's static instance so no state carries over from an earlier test; init is
        // what creates it again.
        ReflectionHelpers.setStaticField(Odnoklassniki.class, "sOdnoklassniki", null);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Port 0 lets the system choose a free loopback port, which is then published in apiPort
        // for the URL handler.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(form);
            // Only token-1 counts as a live session: a form without it gets error 102, while one
            // with access_token=token-1 and method=friends.get gets the two-friend list, and with
            // an unknown method it gets error 3.
            String answer = !form.contains("access_token=token-1")
                    ? "{\"error_code\":102,\"error_msg\":\"PARAM_SESSION_EXPIRED : Session expired\"}"
                    : form.contains("method=users.getLoggedInUser") ? "\"575582620000\""
                    : form.contains("method=friends.get") ? "{\"friends\":[\"1\",\"2\"]}"
                    : "{\"error_code\":3,\"error_msg\":\"METHOD : Method not found\"}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        apiPort = server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until a callback came, as answers arrive from the SDK's threads, a little later. */
    void awaitAnswer(int count) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, and the loop stops as soon as enough
        // answers are in.
        for (int i = 0; i < 500 && got.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            Thread.sleep(10);
        }
        // Fails on more answers than expected as well as on fewer, with the list itself as the
        // failure message.
        assertEquals(got.toString(), count, got.size());
    }

    /** Starts the authorization and checks what the SDK asks OK's sign-in screen for. */
    ActivityController<OkAuthorizationActivity> authorize(boolean webView) {
        // The wrapper starts its own activity from the game activity; that intent builds the
        // activity here, which in turn asks OK's sign-in screen for a result.
        ok.authorize(callback, "okauth://ok512", new String[] {"VALUABLE_ACCESS"}, webView);
        ActivityController<OkAuthorizationActivity> controller =
                Robolectric.buildActivity(OkAuthorizationActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        Intent asked = shadowOf(controller.get()).peekNextStartedActivityForResult().intent;
        assertEquals(OkAuthActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("okauth://ok512", asked.getStringExtra("redirect_uri"));
        assertEquals(webView ? OkAuthType.WEBVIEW_OAUTH : OkAuthType.ANY, asked.getSerializableExtra("auth_type"));
        return controller;
    }

    void screenAnswers(Activity activity, int resultCode, Intent result) {
        // Taking the next started-for-result entry pairs the answer with the request code the
        // activity used and removes it from the queue.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, result);
    }

    void signIn() {
        // Initialising first is required: the cancel test shows authorize starting nothing before
        // init.
        ok.init("512", "CBAPPKEY");
        ActivityController<OkAuthorizationActivity> controller = authorize(true);
        screenAnswers(controller.get(), Activity.RESULT_OK, new Intent().putExtra("access_token", "token-1")
                .putExtra("session_secret_key", "secret-1").putExtra("expires_in", 3600L));
        // The activity finishes on its own after passing the token on; destroying it afterwards
        // must add no second callback, which the caller's size check confirms.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void authorizeThenCallTheApi() throws Exception {
        signIn();
        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("ok ") && got.get(0).contains("token-1"));

        ok.checkTokenValid(callback);
        awaitAnswer(2);
        // The local server answers the user id as a JSON string, and the wrapper nests that raw
        // answer, quotes included, as the logged_in_user value.
        assertTrue(got.get(1), got.get(1).contains("\"logged_in_user\":\"\\\"575582620000\\\"\""));

        ok.apiRequest("friends.get", "{\"fid\":\"42\"}", callback);
        awaitAnswer(3);
        assertEquals("ok {\"friends\":[\"1\",\"2\"]}", got.get(2));
        // Index 1 is the friends.get call, after the user lookup at index 0; the JSON params are
        // sent as form fields, so fid arrives as fid=42.
        assertTrue(requests.get(1).contains("fid=42"));

        ok.apiRequest("no.such", null, callback);
        awaitAnswer(4);
        assertEquals("error METHOD : Method not found", got.get(3));
        // Malformed params throw before any request is sent, so the count stays at three: user
        // lookup, friends.get and no.such.
        assertThrows(JSONException.class, () -> ok.apiRequest("friends.get", "{not json", callback));
        assertEquals(3, requests.size());

        ok.logout();
        ok.checkTokenValid(callback);
        awaitAnswer(5);
        assertEquals("error No valid token", got.get(4));
    }

    @Test
    public void authorizationCancelErrorAndClose() {
        // Before init, authorize starts no activity and reports nothing; the final list has no
        // entry for this call.
        ok.authorize(callback, "okauth://ok512", new String[0], false);
        ok.logout();
        assertNull(shadowOf(game).getNextStartedActivity());

        ok.init("512", "CBAPPKEY");
        ActivityController<OkAuthorizationActivity> cancelled = authorize(false);
        // The test expects result code 3 to be reported as a cancel and 2 as an error, each with
        // the screen's error text.
        screenAnswers(cancelled.get(), 3, new Intent().putExtra("error", "Authorization was cancelled"));
        ActivityController<OkAuthorizationActivity> failed = authorize(false);
        screenAnswers(failed.get(), 2, new Intent().putExtra("error", "Connection error"));
        // Destroying the activity before the screen answers reports a cancel.
        authorize(true).pause().stop().destroy();
        ReflectionHelpers.setStaticField(Odnoklassniki.class, "sOdnoklassniki", null);
        // With the static instance cleared, an activity built without the wrapper's intent
        // finishes at once and reports the missing instance.
        assertTrue(Robolectric.buildActivity(OkAuthorizationActivity.class).setup().get().isFinishing());

        assertEquals(List.of("cancel Authorization was cancelled", "error Connection error",
                "cancel Destroyed without calling callback", "error Odnoklassniki instance was not created!"), got);
    }

    /** Starts the wall post, invite or suggest screen of OK, and answers it. */
    void viral(Runnable start, Class<?> screen, Intent result) {
        start.run();
        // The wrapper decides which of its activities to start, so the class is read from the
        // started intent's component and loaded through the test's class loader before the
        // activity is built from that intent.
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) ReflectionHelpers.loadClass(getClass().getClassLoader(),
                        shadowOf(game).peekNextStartedActivity().getComponent().getClassName()),
                shadowOf(game).getNextStartedActivity()).setup().get();
        Intent asked = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        screenAnswers(activity, Activity.RESULT_OK, result);
        // Removes any activity started while the result was handled, so later calls see an empty
        // queue.
        shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void postInviteAndSuggestReportTheScreensAnswer() {
        ok.init("512", "CBAPPKEY");
        viral(() -> ok.sharePost("{\"media\":[]}", "{\"utext\":\"1\"}", callback), OkPostingActivity.class,
                new Intent().putExtra("result", "{\"id\":\"post-1\"}"));
        viral(() -> ok.invite("{\"text\":\"join\"}", callback), OkAppInviteActivity.class,
                new Intent().putExtra("result", "{\"invited\":[\"7\"]}"));
        // A null options string is accepted, and an error extra is reported as an error even with
        // RESULT_OK.
        viral(() -> ok.suggest(null, callback), OkAppSuggestActivity.class, new Intent().putExtra("error", "blocked"));

        assertEquals(List.of("ok {\"id\":\"post-1\"}", "ok {\"invited\":[\"7\"]}", "error blocked"), got);
    }

    @Test
    public void cancelMessagesAndMalformedOptions() {
        ok.init("512", "CBAPPKEY");
        // Only these four exact texts count as cancels; the last three are Unicode escapes kept as
        // they stand.
        String[] cancels = {"Operation was cancelled by user", "\u041f\u043e\u0441\u0442\u0438\u043d\u0433 \u0431\u044b\u043b \u043e\u0442\u043c\u0435\u043d\u0435\u043d",
                "\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u0434\u0440\u0443\u0437\u0435\u0439 \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u043e",
                "\u0420\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0430\u0446\u0438\u044f \u0434\u0440\u0443\u0437\u044c\u044f\u043c \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u0430"};
        for (String cancel : cancels) {
            viral(() -> ok.suggest("", callback), OkAppSuggestActivity.class, new Intent().putExtra("error", cancel));
        }
        // The same English text with a trailing full stop is not in the set and comes back as an
        // error, so matching is exact.
        viral(() -> ok.sharePost("{}", null, callback), OkPostingActivity.class,
                new Intent().putExtra("error", "Operation was cancelled by user."));
        for (int i = 0; i < cancels.length; i++) {
            assertEquals("cancel " + cancels[i], got.get(i));
        }
        assertEquals("error Operation was cancelled by user.", got.get(4));

        got.clear();
        // Options that do not parse as a JSON object end the activity without starting an OK
        // screen, both for a broken string and for a JSON array.
        ok.invite("{broken", callback);
        assertTrue(started(OkInviteActivity.class).isFinishing());
        ok.sharePost("{}", "[1]", callback);
        Activity post = started(OkWallPostActivity.class);
        assertNull(shadowOf(post).getNextStartedActivity());
        assertTrue(post.isFinishing());

        // Without an SDK instance the wall post and invite activities finish at once; suggest also
        // goes through the invite activity.
        ReflectionHelpers.setStaticField(Odnoklassniki.class, "sOdnoklassniki", null);
        ok.sharePost("{}", null, callback);
        assertTrue(started(OkWallPostActivity.class).isFinishing());
        ok.suggest(null, callback);
        assertTrue(started(OkInviteActivity.class).isFinishing());
        String noInstance = "error Odnoklassniki instance was not created!";
        assertEquals(List.of("error Unable to cast options to HashMap", "error Unable to cast options to HashMap",
                noInstance, noInstance), got);
    }

    /**
     * Builds the named activity from the intent the wrapper last started from the game activity.
     */
    Activity started(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen, shadowOf(game).getNextStartedActivity()).setup().get();
    }
}
