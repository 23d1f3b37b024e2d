/*
 * Drives one app update at a time. It asks before downloading over mobile data, runs an UpdateApp
 * download with a progress notification, retries failed attempts by resuming, then asks the user
 * to install the file through the system package installer. All state lives in one static
 * instance, which update creates and every later call reuses. Its Status gates new runs: update
 * refuses to start unless the status reads NOT_STARTED. The status becomes LOADING when a download
 * starts and INSTALLING when the install begins, and returns to NOT_STARTED when the updater gives
 * up or the user declines.
 */
package ru.mivimex.pokerloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import ru.mivimex.pokerloader.utils.ConnectionUtils;

final public class Updater extends BroadcastReceiver {

    /**
     * Translates every user-facing string. Localize dereferences it, so it must be set before any
     * dialog, toast or notification is built, and setStatus ignores changes while it is null.
     */
    public JavaLoaderCallbacks Callbacks;

    protected static final int NOTIF_ID = 12127;
    private static final String UPDATE_PACKAGE = "application/vnd.android.package-archive";
    private static final String _logTag = "[NATIVE][POKER_UPDATER]";

    // singleton instance
    private static Updater _updater = null;
    // download notification
    private static NotificationManager ntfManager = null;
    /**
     * Shared with setDownloadProgress and setDownloadComplete, which only run for a task started
     * after downloadURL has built it.
     */
    private static NotificationCompat.Builder ntfBuilder = null;

    private String premiumUrl;
    private int premiumFilesize = 0;
    /**
     * Bytes on disk at the last progress report; after a failure it is passed on as the resume
     * flag for the next attempt.
     */
    private int premiumReadyBytes = 0;
    private int premiumReadyPercent = 0;
    /**
     * Failed attempts in the current run; update resets it, retries do not.
     */
    private int premiumDownloadFailCnt = 0;
    
    public InstallStatus Status;

    static public boolean update(
            Activity context,
            String urlPath,
            int fileSize,
            String networkWarningTitle,
            String networkWarningMessage,
            JavaLoaderCallbacks callbacks
    )
    {
        Log.v(_logTag, "START_UPDATE - URL: " + urlPath + ", INSTALL_STATUS: " + getInstallStatus());

        // Only one update at a time: while a download or install is under way, it returns false
        // without touching any state.
        if (getInstallStatus() != InstallStatus.NOT_STARTED.getValue()) return false;

        if (_updater == null) {
            _updater = new Updater();
        }
        // The run's state is reset because the same instance is reused across updates.
        _updater.premiumUrl = urlPath;
        _updater.premiumFilesize = fileSize;
        _updater.premiumReadyBytes = 0;
        _updater.premiumReadyPercent = 0;
        _updater.premiumDownloadFailCnt = 0;
        _updater.Callbacks = callbacks;

        // The branch below treats 1 as a mobile network and asks the user's consent first; any
        // other value downloads straight away. If the user declines, the status stays NOT_STARTED,
        // so a later call may try again.
        int netType = ConnectionUtils.getConnectionType(context);
        Log.v(_logTag, "START_UPDATE - Connection type info = " + netType);

        // mobile network
        if (netType == 1) {
            // need confirm
            ShowConfirmDownloadOverMobileNetwork(context, networkWarningTitle, networkWarningMessage, callbacks);
        } else {
            downloadURL(context, 0);
        }

        return true;
    }

    private static void downloadURL(Activity context, int offset)
    {
        // Cleared before the next task reports; the offset argument has already captured the old
        // value.
        _updater.premiumReadyBytes = 0;
        _updater.premiumReadyPercent = 0;
        ntfManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (ntfManager != null) {
            // API_26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Notification channels are new in API 26 (and not a part of the
                // support library). There is no need to create a notification
                // channel on older versions of Android.
                CharSequence name = "Channel human readable title";
                int importance = NotificationManager.IMPORTANCE_LOW;
                // Creating a channel whose id already exists does not add a second one, so running
                // this on every attempt is harmless.
                NotificationChannel channel = new NotificationChannel("default", name, importance);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                ntfManager.createNotificationChannel(channel);
            }
            
            // we create again on error
            ntfBuilder = new NotificationCompat.Builder(context, "default")
                    .setContentTitle(Localize(context, R.string.premium_update_notification_title))
                    .setContentText(Localize(context, R.string.premium_update_notification_content))
                    .setSmallIcon(R.drawable.notification_small_icon)
                    .setProgress(100, 0, false)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setChannelId("default")
                    ;
            // A fresh builder on each attempt resets the bar to zero, and the same notification id
            // makes it replace the previous one.
            ntfManager.notify(NOTIF_ID, ntfBuilder.build());

        } else {
            Log.e(_logTag, "downloadUpdate: can't get notification service, skip sending");
            // Without the notification service no task starts and the status stays as it was.
            return;
        }

        //start asynctask to update apk.
        UpdateApp updateTask = new UpdateApp();
        updateTask.setContext(context, _updater, _updater.premiumFilesize, offset);
        updateTask.execute(_updater.premiumUrl);
        _updater.setStatus(InstallStatus.LOADING);
    }

    public void setDownloadComplete(Context context, String result) {
        Log.d(_logTag, "setDownloadComplete");
        ntfBuilder.setContentText("Download complete").setProgress(0, 0, false);
        ntfManager.notify(NOTIF_ID, ntfBuilder.build());
        // The final state is posted and then cancelled at once, so the notification is removed in
        // both outcomes.
        ntfManager.cancel(NOTIF_ID);

        if (result != null) {
            ShowConfirmInstallUpdate(context, Localize(context, R.string.premium_update_install_title), Localize(context, R.string.premium_update_install_description), result);
        } else {
            _updater.premiumDownloadFailCnt++;
            Log.v(_logTag, "setDownloadComplete - Fail: " + _updater.premiumDownloadFailCnt);
            // Gives up on the fifth failure: counts 1 to 4 retry, so up to four resumed retries
            // follow the first attempt, and count 5 shows the download-again toast.
            if (_updater.premiumDownloadFailCnt < 5) {
                Log.v(_logTag, "setDownloadComplete - Try continue download");
                // A non-zero offset makes the task append to the partial file; if no progress was
                // ever reported, it is 0 and the download starts over.
                downloadURL((Activity)context, _updater.premiumReadyBytes);
            }
            else {
                Log.v(_logTag, "setDownloadComplete - Failed");
                completeInstall(context, R.string.download_again_key);
            }
        }
    }

    public void setDownloadProgress(int readyPercent, int readyBytes)
    {
        Log.d(_logTag, "::setDownloadProgress - " + readyPercent + " " + readyBytes);
        ntfBuilder.setProgress(100, readyPercent, false);
        ntfManager.notify(NOTIF_ID, ntfBuilder.build());

        // save state
        _updater.premiumReadyPercent = readyPercent;
        // The latest totals are kept for getInstallProgress and for the offset of a retry after a
        // failure.
        _updater.premiumReadyBytes = readyBytes;
    }

    public static float getInstallProgress()
    {
        if (_updater != null)
            return _updater.premiumReadyPercent / 100.0f;

        return 0.0f;
    }

    public static long getVersionCode(Activity context)
    {
        long versionCode = 0L;
        try
        {
            String packageName = context.getPackageName();
            Log.v(_logTag, "getVersionCode - Ident: " + packageName);

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            // API 28+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                // Below API 28 only the int version code is available.
                versionCode = packageInfo.versionCode;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }

        // Stays 0 if the package lookup threw.
        Log.v(_logTag, "getVersionCode - VersionCodeLong: " + versionCode);
        return versionCode;
    }

    public static int getInstallStatus()
    {
        // Reports NOT_STARTED when no update has been created yet or no status has been set.
        return (_updater != null && _updater.Status != null) ? _updater.Status.getValue() : InstallStatus.NOT_STARTED.getValue();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String receivedAction = intent.getAction();

        Log.v(_logTag, "ON_RECEIVE - ACTION: " + receivedAction);
    }

    public static void installUpdate(Context context, String fileName) {
        Log.d(_logTag, "::installUpdate - " + fileName);
        _updater.setStatus(InstallStatus.INSTALLING);

        File toInstall = new File(context.getFilesDir(), fileName);
        // Parsing the saved file as a package archive checks that a real package arrived, and its
        // package name also picks the file provider authority.
        PackageInfo toInstallInfo = context.getPackageManager().getPackageArchiveInfo(toInstall.getAbsolutePath(), PackageManager.GET_META_DATA);
        if (toInstallInfo == null) {
            // Not a package (cut short or an error page).
            completeInstall(context, R.string.download_again_key);
            return;
        }
        String toInstallPackageName = toInstallInfo.packageName;
        Log.d(_logTag, "::installUpdate - package name: " + toInstallPackageName);

        Log.d(_logTag, "InstallUpdate 1");
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // The authority is the archive's package name plus .fileprovider, so the URI resolves only
        // if a provider with that authority is declared. The read grant lets the installer open
        // the private file.
        intent.setDataAndType(FileProvider.getUriForFile(context, toInstallPackageName + ".fileprovider", toInstall), UPDATE_PACKAGE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The installer's outcome is not reported back here, so the status stays INSTALLING.
        context.startActivity(intent);
    }

    private static void ShowConfirmDownloadOverMobileNetwork(Context context, String title, String message, JavaLoaderCallbacks callbacks)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(title)
                .setMessage(message);

        builder.setPositiveButton(CallbacksLocalize(callbacks, context, R.string.button_download),new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Offset 0 makes the task create the file afresh.
                downloadURL((Activity)context, 0);
                dialog.cancel();
            }
        });

        builder.setNegativeButton(CallbacksLocalize(callbacks, context, R.string.button_cancel),new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void ShowConfirmInstallUpdate(Context context, String title, String message, String installFilename)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(title)
                .setMessage(message);

        builder.setPositiveButton(Localize(context, R.string.premium_update_button_install),new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                installUpdate(context, installFilename);
                dialog.cancel();
            }
        });

        builder.setNegativeButton(Localize(context, R.string.premium_update_button_cancel),new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Declining frees the status for a new update; the downloaded file stays in the
                // files directory.
                _updater.setStatus(InstallStatus.NOT_STARTED);
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void completeInstall(Context context, int messageResId)
    {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, which is expected and ignored here.
            context.unregisterReceiver(_updater);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
        Toast.makeText(context, Localize(context, messageResId), Toast.LENGTH_LONG).show();
        _updater.setStatus(InstallStatus.NOT_STARTED);
    }

    private static String Localize(Context context, int stringResId)
    {
        return CallbacksLocalize(_updater.Callbacks, context, stringResId);
    }
    
    private static String CallbacksLocalize(JavaLoaderCallbacks callbacks, Context context, int stringResId)
    {
        // The callbacks receive the resolved resource string and return the text that is actually
        // shown.
        return callbacks.Localize(context.getString(stringResId));
    }
    
    public void setStatus(InstallStatus status) {
        // No-op changes are ignored, and so is every change while no callbacks are set.
        if (Status == status || Callbacks == null)
            return;
        
        if (Status == null)
            Status = InstallStatus.NOT_STARTED;
        
        Status = status;
    }
}
