/*
 * Robolectric replacements that the loader tests install. GameActivity wraps each receiver
 * registered on it in a forwarder that passes the activity as context, and unregistering removes
 * every forwarder made for that receiver. Downloads rebuilds the download query from the requests
 * ShadowDownloadManager holds, filters them by the query's ids and status flags, and keeps the
 * last cursor it returned. InstallerSession captures what the loader writes and the sender it
 * commits with. Its answer method later sends a status through that sender, so tests decide when
 * the installer replies.
 */
package ru.mivimex.pokerloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Where Robolectric's host differs from a device in what the loader relies on, these act as the device does. */
public class AndroidHost {
    /**
     * The game's activity; a receiver registered on it gets it as onReceive's context, as on a
     * device (Robolectric hands over the application's context).
     */
    public static class GameActivity extends UnityPlayerActivity {
        /**
         * Keyed by the caller's receiver. The value is a list because the same receiver can be
         * registered more than once, each time with a new forwarder.
         */
        private final Map<BroadcastReceiver, List<BroadcastReceiver>> forwarders = new HashMap<>();

        @Override
        public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            BroadcastReceiver forwarder = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    receiver.onReceive(GameActivity.this, intent);
                }
            };
            forwarders.computeIfAbsent(receiver, r -> new ArrayList<>()).add(forwarder);
            // Only the forwarder is registered with the framework, so the original receiver is
            // known only through this map.
            return super.registerReceiver(forwarder, filter);
        }

        @Override
        public void unregisterReceiver(BroadcastReceiver receiver) {
            List<BroadcastReceiver> registered = forwarders.remove(receiver);
            // An unknown receiver throws IllegalArgumentException, as the platform does.
            if (registered == null) {
                throw new IllegalArgumentException("Receiver not registered: " + receiver);
            }
            registered.forEach(super::unregisterReceiver);
        }
    }

    /** The download rows as the download provider's cursor gives them, sizes as numbers. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        static Cursor last;

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Null ids mean the query was not filtered by id, so every request is considered.
            long[] ids = shadowOf(query).getIds();
            // Null when no status filter was set.
            Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
            Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
            MatrixCursor rows = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_REASON});
            requests.forEach((id, request) -> {
                ShadowRequest row = shadowOf(request);
                // For example, ids {7} lists only the request with id 7.
                boolean listed = ids == null || java.util.Arrays.stream(ids).anyMatch(i -> i == id);
                // Statuses are bit flags. A filter of STATUS_PENDING | STATUS_RUNNING (1 | 2 = 3)
                // keeps a running row (2 & 3 = 2) and drops a successful one (8 & 3 = 0).
                if (listed && (statuses == null || (row.getStatus() & statuses) != 0)) {
                    // Sizes go in as numbers rather than strings, the local URI is the request's
                    // destination as text, and the reason is always 0.
                    rows.addRow(new Object[] {id, row.getStatus(), row.getUri().toString(),
                            String.valueOf(row.getDestination()), row.getTotalSize(), row.getBytesSoFar(), 0});
                }
            });
            // Kept so a test can check that the caller closed the cursor.
            return last = rows;
        }
    }

    /** The package installer answers a committed session only when the test says so. */
    @Implements(PackageInstaller.Session.class)
    public static class InstallerSession extends ShadowPackageInstaller.ShadowSession {
        static IntentSender committed;
        static ByteArrayOutputStream written;

        @Implementation
        @Override
        protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) {
            // A fresh buffer on each call, so only the bytes of the most recent write stream
            // remain.
            written = new ByteArrayOutputStream();
            return written;
        }

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            // Stores the sender without replying; the session stays unanswered until answer is
            // called.
            committed = statusReceiver;
        }

        static void answer(Context context, int status) throws IntentSender.SendIntentException {
            // Needs a prior commit: the status goes as EXTRA_STATUS on an Intent sent through the
            // stored sender.
            committed.sendIntent(context, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status), null, null);
        }
    }
}
