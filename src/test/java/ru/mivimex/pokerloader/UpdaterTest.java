/*
 * Tests Updater, which downloads the game's own APK over HTTP into the files directory and shows
 * progress in a notification. It resumes broken transfers with a Range header, and after a
 * confirmation dialog hands the file to the package installer through a FileProvider URI. A
 * loopback HttpServer serves the APK. The breaks and ranged fields control whether it drops
 * connections and honours Range, and ranges records each header it saw. AsyncTask work is queued
 * in downloads rather than run, so a test runs each task and then the main looper to step through
 * progress.
 */
package ru.mivimex.pokerloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    static final String NAME = "air.ru.mivimex.wpcm.apk";

    final LoaderTest.Callbacks callbacks = new LoaderTest.Callbacks();
    /**
     * Tasks that Updater hands to AsyncTask wait here until a test runs them.
     */
    final ArrayDeque<Runnable> downloads = new ArrayDeque<>();
    /**
     * The Range header of each request, or "null" when there was none.
     */
    final List<String> ranges = new ArrayList<>();
    byte[] apk;
    int breaks;
    boolean ranged = true;
    HttpServer server;
    String url;
    UnityPlayerActivity game;
    NotificationManager notifications;

    /** The update server on loopback: honours Range while ranged; while breaks last, it drops the connection after 200 bytes. */
    @Before
    public void setUp() throws IOException {
        // The static updater is cleared so each test starts a new download.
        ReflectionHelpers.setStaticField(Updater.class, "_updater", null);
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        apk = Files.readAllBytes(Paths.get("target/test-apk/" + NAME));
        // Port 0 takes any free port; the URL is built from the one bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // For example, "bytes=200-" gives 200. With no header, or while ranged is false, the
            // server sends from 0.
            int from = range == null || !ranged ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
            // Sends 206 for a resumed range and 200 for the whole file, with the length of what
            // remains.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // The first part is up to 200 bytes, or one less than what remains when that is
                // smaller. With the 560-byte page below, that is 200 bytes, followed by 360.
                out.write(apk, from, Math.min(200, apk.length - from - 1));
                out.flush();
                // While breaks lasts, each request stops after the first part. Closing the
                // exchange leaves the client with a short body.
                if (breaks > 0) {
                    breaks--;
                    throw new IOException("connection dropped");
                }
                Thread.sleep(100);
                // After a 100 ms pause the rest follows, completing the response.
                out.write(apk, from + 200, apk.length - from - 200);
            } catch (IOException | InterruptedException e) {
                exchange.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + NAME;
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        notifications = game.getSystemService(NotificationManager.class);
        LoaderTest.transport(game, NetworkCapabilities.TRANSPORT_WIFI);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Returns -1 when Updater's notification is gone, else its progress value.
     */
    int progressShown() {
        Notification shown = shadowOf(notifications).getNotification(Updater.NOTIF_ID);
        return shown == null ? -1 : shown.extras.getInt(Notification.EXTRA_PROGRESS);
    }

    @Test
    public void downloadsWithProgressAndInstallsThroughTheFileProvider() throws IOException {
        assertTrue(Updater.update(game, url, apk.length, "t", "m", callbacks));
        assertEquals(InstallStatus.LOADING.getValue(), Updater.getInstallStatus());
        assertEquals("L:Game update", shadowOf(shadowOf(notifications).getNotification(Updater.NOTIF_ID)).getContentTitle());
        assertEquals(0, progressShown());

        // Runs the queued download, then one main-thread task. That task shows the first partial
        // progress in both the notification and getInstallProgress.
        downloads.poll().run();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(38, progressShown());
        assertEquals(0.38f, Updater.getInstallProgress(), 0);
        // The rest of the work completes the file, removes the notification and shows the
        // confirmation.
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(apk, Files.readAllBytes(new File(game.getFilesDir(), NAME).toPath()));
        assertEquals(1.0f, Updater.getInstallProgress(), 0);
        assertEquals(-1, progressShown());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("L:Update ready", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The installer gets a content URI from the app's file provider, with read permission,
        // rather than a file path.
        assertEquals("content://air.ru.mivimex.wpcm.fileprovider/files/" + NAME, install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(InstallStatus.INSTALLING.getValue(), Updater.getInstallStatus());
        // The version code read back for the game is 1.
        assertEquals(1, Updater.getVersionCode(game));
    }

    /**
     * Loops because a broken transfer queues a new task. Idling after each task lets the
     * main-thread steps run before the retry.
     */
    void runDownloads() {
        while (!downloads.isEmpty()) {
            downloads.poll().run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resumesBrokenDownloadsAndEndsDeclinedUpdates() throws IOException {
        breaks = 1;
        Updater.update(game, url, apk.length, "t", "m", callbacks);
        runDownloads();

        // The first request has no Range; the retry resumes from the 200 bytes that arrived.
        assertEquals(List.of("null", "bytes=200-"), ranges);
        assertArrayEquals(apk, Files.readAllBytes(new File(game.getFilesDir(), NAME).toPath()));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("L:Update ready", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the ready update returns to not started.
        assertEquals(InstallStatus.NOT_STARTED.getValue(), Updater.getInstallStatus());

        breaks = 1;
        // From now on the server ignores Range and answers every request with the whole file.
        ranged = false;
        assertTrue(Updater.update(game, url, apk.length, "t", "m", callbacks));
        runDownloads();
        // The retry, the fourth request overall, still asks from 200 but gets a full 200 reply.
        // The file still matches, so the partial bytes are replaced rather than appended to.
        assertEquals("bytes=200-", ranges.get(3));
        assertArrayEquals(apk, Files.readAllBytes(new File(game.getFilesDir(), NAME).toPath()));
    }

    @Test
    public void givesUpAfterFiveTriesOrOnAFileThatIsNoPackage() {
        breaks = 99;
        Updater.update(game, url, apk.length, "t", "m", callbacks);
        runDownloads();

        // Five requests in all before Updater gives up, with a toast and no dialog.
        assertEquals(5, ranges.size());
        assertEquals("L:download_again_key", ShadowToast.getTextOfLatestToast());
        assertEquals(InstallStatus.NOT_STARTED.getValue(), Updater.getInstallStatus());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        breaks = 0;
        // 28 characters repeated 20 times gives a 560-byte file that downloads fully but is not a
        // package.
        apk = "<html>502 Bad Gateway</html>".repeat(20).getBytes();
        Updater.update(game, url, apk.length, "t", "m", callbacks);
        runDownloads();
        // Accepting the update finds that it is not a package, which gives a second toast and a
        // return to not started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(InstallStatus.NOT_STARTED.getValue(), Updater.getInstallStatus());
    }

    @Test
    public void cellularAsksFirst() {
        LoaderTest.transport(game, NetworkCapabilities.TRANSPORT_CELLULAR);
        assertTrue(Updater.update(game, url, apk.length, "Over mobile data?", "m", callbacks));
        // Over cellular, nothing is queued until the dialog's Download button is pressed.
        assertTrue(downloads.isEmpty());

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("L:Download", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, downloads.size());
    }
}
