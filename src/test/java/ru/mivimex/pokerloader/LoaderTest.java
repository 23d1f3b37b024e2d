/*
 * Tests Loader, which downloads another app's APK through DownloadManager, installs it through a
 * PackageInstaller session and offers to open it, reporting status changes to the game's
 * callbacks. Beyond that path, the tests cover the cellular confirmation, reuse of a running
 * download, failed or invalid downloads, the unknown-sources settings round trip, the installer
 * asking the user, and the installed-app queries. The AndroidHost shadows replace the download
 * provider and installer, and the helpers here play the outside events: the download finishing,
 * the installer answering, and the app appearing. Loader's record is static, so setUp clears it
 * and the committed sender.
 */
package ru.mivimex.pokerloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidHost.Downloads.class, AndroidHost.InstallerSession.class})
public class LoaderTest {
    // Nothing is fetched from this URL; the download manager shadow only records the request.
    static final String URL = "https://games.example/loaded.apk";
    static final String LOADED = "ru.mivimex.loaded";

    /** The game's side: Localize marks what it got, state changes are recorded. */
    static class Callbacks implements JavaLoaderCallbacks {
        final List<String> states = new ArrayList<>();

        @Override
        public String Localize(String str) {
            return "L:" + str;
        }

        @Override
        public void HandleInstallStateChanged(String url, int oldStatus, int newStatus) {
            // Each change is recorded as old->new, so a full install reads 0->1, 1->2, 2->0.
            states.add(oldStatus + "->" + newStatus);
        }
    }

    UnityPlayerActivity game;
    Callbacks callbacks = new Callbacks();
    DownloadManager downloads;
    ShadowDownloadManager shadowDownloads;

    // Sets new capabilities with the given transport on the active network. The tests use Wi-Fi to
    // start downloads at once and cellular to get the confirmation dialog first.
    static void transport(android.content.Context context, int type) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(type);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(Loader.class, "_record", null);
        // Cleared so a test that must not commit can assert null rather than see an earlier test's
        // sender.
        AndroidHost.InstallerSession.committed = null;
        // GameActivity is used so Loader's receivers get the activity as their context.
        game = Robolectric.buildActivity(AndroidHost.GameActivity.class).setup().get();
        downloads = game.getSystemService(DownloadManager.class);
        shadowDownloads = shadowOf(downloads);
        transport(game, NetworkCapabilities.TRANSPORT_WIFI);
        // Install permission is on by default; the unknown-sources tests turn it off.
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    // The id of the download Loader enqueued, read from its static record.
    static long loadId() {
        return ReflectionHelpers.<DownloadRecord>getStaticField(Loader.class, "_record").LoadID;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The download manager has finished the request with the loaded app's APK, or failed it. */
    void finishDownload(long id, int status) throws Exception {
        // Uses the real APK of the loaded app, built into target/test-apk.
        finishDownload(id, status, Files.readAllBytes(Paths.get("target/test-apk/" + LOADED + ".apk")));
    }

    void finishDownload(long id, int status, byte[] loaded) throws Exception {
        DownloadManager.Request request = shadowDownloads.getRequest(id);
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        // The file must exist before the completion broadcast, since the install step streams its
        // bytes into the session.
        Files.write(apk.toPath(), loaded);
        shadowOf(request).setStatus(status);
        // This is the same broadcast the download manager sends. Idling lets Loader's receiver,
        // and whatever it posts, run before returning.
        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    void installerAnswers(int status) throws Exception {
        AndroidHost.InstallerSession.answer(game, status);
        idle();
    }

    void loadedAppIsInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = LOADED;
        // getAppVersion must report this version code as the string "2".
        info.versionCode = 2;
        shadowOf(game.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(LOADED, LOADED + ".Main");
        // A launcher activity gives startApp and the Play button something to start.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void downloadsInstallsAndOpensTheApp() throws Exception {
        assertTrue(Loader.install(game, URL, "title", "description", callbacks));
        assertEquals(InstallStatus.LOADING.getValue(), Loader.getInstallStatus());
        assertEquals(URL, Loader.getLoadUrl());
        // The record's id finds the enqueued request, so its title, description, path and network
        // types can be checked.
        DownloadManager.Request request = shadowDownloads.getRequest(loadId());
        assertEquals("L:install_title_key", shadowOf(request).getTitle());
        assertEquals("L:install_content_key", shadowOf(request).getDescription());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/app_loader/loader/build.apk"));
        assertEquals(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI,
                shadowOf(request).getAllowedNetworkTypes());
        // 250 of 1000 bytes gives 0.25, read through the Downloads shadow's numeric size columns.
        shadowOf(request).setTotalSize(1000);
        shadowOf(request).setBytesSoFar(250);
        assertEquals(0.25f, Loader.getInstallProgress(), 0);
        // getInstallProgress must close the cursor it queried.
        assertTrue(AndroidHost.Downloads.last.isClosed());
        // A second install is refused while one is loading.
        assertFalse(Loader.install(game, URL, "title", "description", callbacks));

        finishDownload(loadId(), DownloadManager.STATUS_SUCCESSFUL);
        // A successful download moves on to installing at full progress, with the file's bytes
        // streamed into the session.
        assertEquals(InstallStatus.INSTALLING.getValue(), Loader.getInstallStatus());
        assertEquals(1.0f, Loader.getInstallProgress(), 0);
        assertArrayEquals(Files.readAllBytes(Paths.get("target/test-apk/" + LOADED + ".apk")),
                AndroidHost.InstallerSession.written.toByteArray());
        PendingIntent result = ((RoboIntentSender) AndroidHost.InstallerSession.committed).getPendingIntent();
        // The status reply is addressed to package air.ru.mivimex.wpcm, the same package named in
        // the unknown-sources request below.
        assertEquals("air.ru.mivimex.wpcm", shadowOf(result).getSavedIntent().getPackage());

        // The app is installed before the success reply, so the dialog that follows can open it.
        loadedAppIsInstalled();
        installerAnswers(PackageInstaller.STATUS_SUCCESS);
        assertEquals("L:install_success_key", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("0->1", "1->2", "2->0"), callbacks.states);
        AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("L:Play", open.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        open.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LOADED, shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
        // Starting the loaded app finishes the game's activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void cellularAsksFirst() {
        transport(game, NetworkCapabilities.TRANSPORT_CELLULAR);
        assertTrue(Loader.install(game, URL, "Over mobile data?", "It is big", callbacks));
        // Over cellular, nothing is enqueued until the user confirms, even though install already
        // returns true.
        assertEquals(0, shadowDownloads.getRequestCount());

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("L:Cancel", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, shadowDownloads.getRequestCount());
        assertEquals(InstallStatus.LOADING.getValue(), Loader.getInstallStatus());
    }

    @Test
    public void runningDownloadIsReused() {
        // A download for the same URL is already running, enqueued outside Loader.
        long id = downloads.enqueue(new DownloadManager.Request(android.net.Uri.parse(URL)));
        shadowOf(shadowDownloads.getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);

        assertTrue(Loader.install(game, URL, "t", "d", callbacks));

        // Loader picks up that request instead of enqueuing another, so the count stays 1.
        assertEquals(1, shadowDownloads.getRequestCount());
        assertEquals(InstallStatus.LOADING.getValue(), Loader.getInstallStatus());
    }

    @Test
    public void failedDownloadEndsWithDownloadAgain() throws Exception {
        Loader.install(game, URL, "t", "d", callbacks);
        finishDownload(loadId(), DownloadManager.STATUS_FAILED);

        // A failed download shows download_again and returns to not started.
        assertEquals("L:download_again_key", ShadowToast.getTextOfLatestToast());
        assertEquals(InstallStatus.NOT_STARTED.getValue(), Loader.getInstallStatus());

        Loader.install(game, URL, "t", "d", callbacks);
        // A successful status over bytes that are not an APK also ends with a toast and no
        // install.
        finishDownload(loadId(), DownloadManager.STATUS_SUCCESSFUL, "<html>502 Bad Gateway</html>".getBytes());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(InstallStatus.NOT_STARTED.getValue(), Loader.getInstallStatus());
        assertTrue(Loader.install(game, URL, "t", "d", callbacks));
        // Three requests in all: the failed one, the invalid one and this new one. A fresh install
        // is accepted after each failure.
        assertEquals(3, shadowDownloads.getRequestCount());
    }

    @Test
    public void unknownSourcesAreAskedThroughTheSettings() throws Exception {
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(false);
        Loader.install(game, URL, "t", "d", callbacks);
        finishDownload(loadId(), DownloadManager.STATUS_SUCCESSFUL);

        // Without install permission, Loader opens ShowIntentResultActivity, which asks the
        // settings screen for this package's unknown-sources permission.
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(ShowIntentResultActivity.class.getName(), shown.getComponent().getClassName());
        ShowIntentResultActivity settings = Robolectric.buildActivity(ShowIntentResultActivity.class, shown).setup().get();
        Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.getAction());
        assertEquals("package:air.ru.mivimex.wpcm", asked.getDataString());

        // The permission is granted before the result arrives, as the settings screen would do.
        // The activity then finishes and the session is committed.
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(settings).receiveResult(asked, android.app.Activity.RESULT_OK, null);
        idle();
        assertTrue(settings.isFinishing());
        assertNotNull(AndroidHost.InstallerSession.committed);
    }

    @Test
    public void stillRefusedUnknownSourcesEndWithDownloadAgain() throws Exception {
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(false);
        Loader.install(game, URL, "t", "d", callbacks);
        finishDownload(loadId(), DownloadManager.STATUS_SUCCESSFUL);
        ShowIntentResultActivity settings = Robolectric.buildActivity(ShowIntentResultActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();

        // Cancelled with the permission still off, this gives a toast, no commit, and a return to
        // not started.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_CANCELED, null);
        idle();

        assertEquals("L:download_again_key", ShadowToast.getTextOfLatestToast());
        assertNull(AndroidHost.InstallerSession.committed);
        assertEquals(InstallStatus.NOT_STARTED.getValue(), Loader.getInstallStatus());
    }

    @Test
    public void installerFailureAndUserAction() throws Exception {
        Loader.install(game, URL, "t", "d", callbacks);
        finishDownload(loadId(), DownloadManager.STATUS_SUCCESSFUL);
        ComponentName systemInstaller = new ComponentName("com.android.packageinstaller",
                "com.android.packageinstaller.PackageInstallerActivity");
        // A pending-user-action reply whose intent names the system installer is started as given.
        installerAsksTheUser(systemInstaller);
        assertEquals(systemInstaller, shadowOf(game).getNextStartedActivity().getComponent());

        installerAnswers(PackageInstaller.STATUS_FAILURE);
        assertEquals("L:install_failed_key", ShadowToast.getTextOfLatestToast());
        assertEquals(InstallStatus.NOT_STARTED.getValue(), Loader.getInstallStatus());

        // The next install goes straight to installing, with no new download broadcast.
        Loader.install(game, URL, "t", "d", callbacks);
        assertEquals(InstallStatus.INSTALLING.getValue(), Loader.getInstallStatus());
        // The same reply naming another installer's screen is not started. It ends with a second
        // toast and a return to not started.
        installerAsksTheUser(new ComponentName("com.example.installer", "com.example.installer.Confirm"));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(InstallStatus.NOT_STARTED.getValue(), Loader.getInstallStatus());
    }

    // Registers the screen so the intent resolves, then sends the installer's pending-user-action
    // status with that intent as EXTRA_INTENT.
    void installerAsksTheUser(ComponentName screen) {
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(screen);
        game.sendBroadcast(new Intent(Loader.PACKAGE_INSTALLED_ACTION)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, new Intent().setComponent(screen)));
        idle();
    }

    @Test
    public void installedAppsVersionsAndStart() {
        // Before the app is installed there is no version and nothing to start.
        assertFalse(Loader.isAppInstalled(game, LOADED));
        assertNull(Loader.getAppVersion(game, LOADED));
        assertFalse(Loader.startApp(game, LOADED));

        loadedAppIsInstalled();
        assertTrue(Loader.isAppInstalled(game, LOADED));
        assertEquals("2", Loader.getAppVersion(game, LOADED));
        assertTrue(Loader.startApp(game, LOADED));
        assertTrue(game.isFinishing());
    }
}
