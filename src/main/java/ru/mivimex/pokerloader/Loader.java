/*
 * Downloads an APK from a URL through DownloadManager and installs it through a PackageInstaller
 * session, one attempt at a time, reporting status to host callbacks. install checks that nothing
 * is underway and asks for consent on a mobile connection. installURL then registers the shared
 * receiver, and createLoadRequest reuses a matching download or starts a new one. Broadcasts drive
 * the rest: a finished download leads to startInstall and installApk, and the session result comes
 * back as PACKAGE_INSTALLED_ACTION. All steps share the static _record, and completeInstall ends
 * an attempt by unregistering the receiver and clearing _record.
 */
package ru.mivimex.pokerloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import ru.mivimex.pokerloader.utils.ConnectionUtils;

public final class Loader extends BroadcastReceiver {

	/**
	 * The broadcast action the install session reports to; installURL registers for it and
	 * installApk puts it in the PendingIntent.
	 */
	public static final String PACKAGE_INSTALLED_ACTION = "loader.install.SESSION_API_PACKAGE_INSTALLED";

	/**
	 * The one current attempt; null means none, which getInstallStatus reports as NOT_STARTED and
	 * onReceive uses to ignore broadcasts.
	 */
	private static DownloadRecord _record;

	private static final String _logTag = "[NATIVE][POKER_LOADER]";

	/**
	 * Returns false and does nothing while a status other than 0 is reported. It returns true once
	 * it has started a download or shown the consent dialog, even if the user later cancels.
	 */
	public static boolean install(final Activity mainActivity, String url, String confirmDownloadTitle, String confirmDownloadDescription, JavaLoaderCallbacks callbacks) {
		Log.v(_logTag, "START_INSTALL URL:" + url + " INSTALL_STATUS:" + getInstallStatus());
		if(getInstallStatus() != InstallStatus.NOT_STARTED.getValue())
			return false;

		int connectionType = ConnectionUtils.getConnectionType(mainActivity);
		Log.v(_logTag, "Connection type info = " + connectionType);
		// 1 means a mobile network connection
		if (connectionType == 1) {
			ShowConfirmDownloadOverMobileNetwork(mainActivity, url, confirmDownloadTitle, confirmDownloadDescription, callbacks);
		} else {
			installURL(mainActivity, url, callbacks);
		}

		return true;
	}

	/**
	 * A single shared instance, so that one unregisterReceiver call in completeInstall drops every
	 * filter registered for it.
	 */
	private static Loader _loader;

	private static void installURL(final Activity mainActivity, String url, JavaLoaderCallbacks callbacks) {

		if(_loader == null) {
			_loader = new Loader();
		}

		// The receiver is registered before the request is created, because createLoadRequest can
		// go straight to installing an existing file.
		mainActivity.registerReceiver(_loader, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		mainActivity.registerReceiver(_loader, new IntentFilter(PACKAGE_INSTALLED_ACTION));
		Uri uri = Uri.parse(url);
		createLoadRequest(mainActivity, url, callbacks, uri);
	}

	public static float getInstallProgress() {
		if(_record != null)
			return _record.getProgress();
		return 0.0f;
	}

	public static String getLoadUrl() {
		if(_record != null)
			return _record.BaseUri;
		return null;
	}

	/**
	 * Returns the versionCode as a string, or null when the package is not installed.
	 */
	public static String getAppVersion(Activity mainActivity, String ident) {
		PackageInfo info = getPackageInfo(mainActivity, ident);
		if (info != null)
			return String.valueOf(info.versionCode);

		return null;
	}

	public static int getInstallStatus() {
		InstallStatus status = InstallStatus.NOT_STARTED;
		if(_record != null)
			status = _record.Status;
		return status.getValue();
	}

	/**
	 * On success the calling activity is finished; false means the package has no launch intent.
	 */
	public static boolean startApp(final Activity mainActivity, String ident) {
		Log.v(_logTag, "START_APP IDENT:" + ident);
		boolean startApp = true;
		Intent LaunchIntent = mainActivity.getPackageManager()
				.getLaunchIntentForPackage(ident);

		if (LaunchIntent != null) {
			LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainActivity.startActivity(LaunchIntent);
			mainActivity.finish();
		}
		else {
			startApp = false;
		}

		return startApp;
	}

	public static boolean isAppInstalled(Activity mainActivity, String ident)
	{
		return getPackageInfo(mainActivity, ident) != null;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		Log.v(_logTag, "GET_ACTION " + action);
		if(_record == null)
			return;
		switch (action) {
			case DownloadManager.ACTION_DOWNLOAD_COMPLETE ->
					onDownloadComplete(context, intent);
			case PACKAGE_INSTALLED_ACTION ->
					onInstallIntent(context, intent);
			// This action is registered only by tryRequestInstallUnknown. Passing true makes a
			// second refusal end the attempt instead of reopening settings.
			case android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES ->
					installApk(context, true);
		}
	}

	/**
	 * Scans the download manager's entries for the same URL. A running, paused or pending entry is
	 * adopted as LOADING. A successful entry whose file still exists is installed at once. Any
	 * other match leaves the loop going, and _record is replaced on each match.
	 */
	private static void createLoadRequest(final Activity mainActivity, String baseUri, JavaLoaderCallbacks callbacks, Uri uri) {
		DownloadManager dm = (DownloadManager) mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);

		Cursor cursor = null;
		try {
			DownloadManager.Query q = new DownloadManager.Query();
			// Every download that has not failed
			q.setFilterByStatus(~DownloadManager.STATUS_FAILED);
			cursor = dm.query(q);
			while (cursor.moveToNext()) {
				final String requestUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
				// The stored URI is compared as an exact string with the url given to install.
				if (requestUri.equals(baseUri)) {
					final long loadID = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
					final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
					Log.v(_logTag, "FIND_EXIST_REQUEST LOAD_ID:" + loadID + "STATUS:" + status);
					_record = new DownloadRecord(uri, callbacks, baseUri, dm, loadID);

					switch (status) {
						case DownloadManager.STATUS_RUNNING:
						case DownloadManager.STATUS_PAUSED:
						case DownloadManager.STATUS_PENDING:

							_record.setStatus(InstallStatus.LOADING);

							return;
						case DownloadManager.STATUS_SUCCESSFUL:
							File loadedFile = getLoadedFile(cursor);
							if (loadedFile.exists()) {
								startInstall(mainActivity, cursor);
								return;
							}
					}
				}
			}

			// Reached only when no matching entry was adopted or installed.
			startNewDownload(mainActivity, baseUri, callbacks, uri, dm);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Both network types are allowed, since consent for mobile data was already asked in install;
	 * the title and description pass through the callbacks for localizing.
	 */
	private static void startNewDownload(Activity mainActivity, String baseUri, JavaLoaderCallbacks callbacks, Uri uri, DownloadManager dm) {
		final DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(callbacks.Localize(mainActivity.getString(R.string.install_title_key)));
		request.setDescription(callbacks.Localize(mainActivity.getString(R.string.install_content_key)));

		// The destination folder is emptied first, so an older build.apk is removed before the new
		// download writes there.
		request.setDestinationUri(Uri.fromFile(prepareDownloadPath(mainActivity)));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

		final long loadID = dm.enqueue(request);
		_record = new DownloadRecord(uri, callbacks, baseUri, dm, loadID);
		_record.setStatus(InstallStatus.LOADING);
	}

	/**
	 * Returns app_loader/loader/build.apk under the app's external downloads directory, after
	 * deleting the loader folder; it also runs after a successful install to remove the APK.
	 */
	private static File prepareDownloadPath(Activity mainActivity) {
		File downloadFilePath = getDownloadFilePath(mainActivity);
		Log.v(_logTag, "CLEAR_CACHE");
		deleteRecursive(Objects.requireNonNull(downloadFilePath.getParentFile()));
		return downloadFilePath;
	}

	/**
	 * Children are deleted before their directory; delete results are ignored, and a directory
	 * that cannot be listed throws NullPointerException.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : Objects.requireNonNull(fileOrDirectory.listFiles()))
				deleteRecursive(child);

		fileOrDirectory.delete();
	}

	private static void onDownloadComplete(Context context, Intent intent) {
		Log.v(_logTag, "DOWNLOAD_COMPLETE");
		final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		final long downloadId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, -1);

		// Completion broadcasts for other downloads, or broadcasts with no id (-1), are ignored.
		if(downloadId != _record.LoadID)
			return;

		Cursor cursor = null;
		try {
			DownloadManager.Query q = new DownloadManager.Query();
			q.setFilterById(_record.LoadID);
			cursor = downloadManager.query(q);
			if (cursor.moveToFirst()) {
				final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

				// Statuses other than successful or failed leave the attempt as it is.
				switch (status) {
					case DownloadManager.STATUS_SUCCESSFUL:
						startInstall(context, cursor);
						break;
					case DownloadManager.STATUS_FAILED:
						int failReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
						Log.v(_logTag, "DOWNLOAD_FAILED: " + failReason);
						completeInstall(context, R.string.download_again_key);
						break;
				}
			} else {
				Log.v(_logTag, "DOWNLOAD_FAILED: " + "NO_CURSOR");
				completeInstall(context, R.string.download_again_key);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static void startInstall(Context context, Cursor cursor) {
		// INSTALLING is set first, so getProgress reports 1 from here on.
		_record.setStatus(InstallStatus.INSTALLING);
		_record.File = getLoadedFile(cursor);
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(_record.File.getAbsolutePath(), PackageManager.GET_META_DATA);
		if (packageInfo == null) {
			// Not a package (cut short or an error page): dropped, so that the next install loads it again.
			_record.File.delete();
			completeInstall(context, R.string.download_again_key);
			return;
		}
		_record.PackageName = packageInfo.packageName;
		installApk(context, false);
	}

	private static File getLoadedFile(Cursor downloadInfoCursor) {
		String uriString = downloadInfoCursor.getString(downloadInfoCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		Uri fileUri = Uri.parse(uriString);
		return new File(fileUri.getPath());
	}

	private void onInstallIntent(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		final int status = extras.getInt(PackageInstaller.EXTRA_STATUS);
		Log.v(_logTag, "INSTALL_INTENT STATUS:" + status);
		switch (status) {
			case PackageInstaller.STATUS_PENDING_USER_ACTION:
				// The user has to confirm the install.
				Intent userIntent = (Intent) extras.get(Intent.EXTRA_INTENT);

				ComponentName componentName = userIntent.resolveActivity(context.getPackageManager());
				String packageName = componentName.getPackageName();
				String className = componentName.getClassName();
				Log.v(_logTag, "INTENT PACKAGE_NAME: " + componentName.getPackageName() + " " + componentName.getClassName());
				// The confirmation screen is started only when it resolves to one of these system
				// installer components; any other target fails the attempt.
				if((packageName.equals("com.android.packageinstaller")
						|| packageName.equals("com.google.android.packageinstaller"))
						&& (className.equals("com.android.packageinstaller.PackageInstallerActivity")
						|| className.equals("com.android.packageinstaller.InstallStart")))
				{
					userIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(userIntent);
				} else {
					completeInstall(context, R.string.install_failed_key);
				}
				break;
			case PackageInstaller.STATUS_SUCCESS:
				// The dialog is built before completeInstall, because ShowOpenDialog reads
				// _record.PackageName and the callbacks, and completeInstall sets _record to null.
				prepareDownloadPath((Activity)context);
				ShowOpenDialog(context);

				completeInstall(context, R.string.install_success_key);
				break;
			default:
				completeInstall(context, R.string.install_failed_key);
		}
	}

	private static void ShowConfirmDownloadOverMobileNetwork(final Activity mainActivity, final String url,
															 final String title, final String message,
															 final JavaLoaderCallbacks installCallbacks) {
		// Cancel leaves _record unset, so the status stays NOT_STARTED and install can be called
		// again.
		final AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity)
				.setTitle(title)
				.setMessage(message);
		alert.setPositiveButton(CallbacksLocalize(installCallbacks, mainActivity, R.string.button_premium_download),
				(dialog, button) -> {
					installURL(mainActivity, url, installCallbacks);
					dialog.cancel();
				});
		alert.setNegativeButton(CallbacksLocalize(installCallbacks, mainActivity, R.string.button_premium_cancel),
				(dialog, button) -> dialog.cancel());

		AlertDialog dialog = alert.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private static void ShowOpenDialog(final Context activity) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(Localize(activity, R.string.install_complete_title));
		alert.setMessage(Localize(activity, R.string.install_complete_message));
		// The package name is copied to a local because _record is null by the time the button is
		// pressed.
		String packageName = _record.PackageName;
		alert.setPositiveButton(Localize(activity, R.string.install_complete_play),
				(dialog, button) -> {
					startApp((Activity)activity, packageName);
					dialog.cancel();
				});
		alert.setNegativeButton(Localize(activity, R.string.install_complete_close),
				(dialog, button) -> dialog.cancel());
		AlertDialog dialog = alert.create();
		dialog.show();
	}

	private static File getDownloadsDirectory(Activity mainActivity) {
		// An app-specific external folder, which the package-archive check and the session copy
		// read directly by path.
		File file = mainActivity.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		return new File(file, "app_loader");
	}

	private static File getDownloadFilePath(Activity mainActivity) {
		File path = getDownloadsDirectory(mainActivity);
		path = new File(path, "loader");
		return new File(path, "build.apk");
	}

	@SuppressWarnings("deprecation")
	private static PackageInfo getPackageInfo(Activity mainActivity, String ident) {

		try {
			return mainActivity.getPackageManager().getPackageInfo(ident, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static void installApk(Context context, boolean fromSettings) {
		Log.v(_logTag, "INSTALL_FILE " + _record.File);

		PackageInstaller.Session session = null;
		try {
			// When the app may not install packages yet, this call opens settings or ends the
			// attempt, and no session is created.
			if (tryRequestInstallUnknown(context, fromSettings))
				return;

			PackageInstaller installer = context.getPackageManager().getPackageInstaller();
			PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
			final int sessionId = installer.createSession(params);
			session = installer.openSession(sessionId);
			addApkToInstallSession(context, _record.File, session);
			final Intent intent = new Intent(PACKAGE_INSTALLED_ACTION).setPackage(context.getPackageName());
			// From Android 12 on the PendingIntent must be mutable, so the installer can add its
			// status extras to the broadcast.
			final PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
					PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE) :
					PendingIntent.getBroadcast(context, 0, intent, 0);
			// After commit the result arrives later through onInstallIntent; closing the session
			// in finally only releases this handle.
			session.commit(pendingIntent.getIntentSender());
		} catch (IOException e) {
			Log.e(_logTag, e.toString());
			completeInstall(context, R.string.install_failed_key);
		} finally {
			if (session != null)
				session.close();
		}
	}

	private static boolean tryRequestInstallUnknown(Context context, boolean onRequest) {
		// Before Android 8 there is no per-app permission to check, so installing always goes
		// ahead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
				|| context.getPackageManager().canRequestPackageInstalls())
			return false;

		Log.v(_logTag, "NEED_ACTION_MANAGE_UNKNOWN_APP_SOURCES FAIL_ONREQUEST:" + onRequest);

		// The first time, settings are opened with a receiver registered for the return. If the
		// permission is still missing after returning, the attempt ends.
		if (!onRequest) {
			IntentFilter filter = new IntentFilter(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
			filter.addDataScheme("package");
			context.registerReceiver(_loader, filter);
			final Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
					.setData(Uri.parse(String.format("package:%s", context.getPackageName())));
			ShowIntentResultActivity.StartIntent(context, intent);
		} else {
			completeInstall(context, R.string.download_again_key);
		}

		return true;
	}

	private static void addApkToInstallSession(Context context, File file, PackageInstaller.Session session)
			throws IOException {
		// The APK is written as a single entry named package, starting at offset 0 with length -1
		// (size not given); a null input stream leaves it empty.
		try (OutputStream packageInSession = session.openWrite("package", 0, -1)) {
			Uri contentUri = Uri.fromFile(file);
			try (InputStream is = context.getContentResolver().openInputStream(contentUri)) {
				if (is != null) {
					copy(is, packageInSession);
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		// Copies in 8 KB chunks until read returns -1 at end of stream.
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
	}

	private static void completeInstall(Context context, int message) {
		context.unregisterReceiver(_loader);
		// The message is localized before _record is cleared, because Localize reads
		// _record.Callbacks.
		Toast.makeText(context, Localize(context, message), Toast.LENGTH_LONG).show();
		DownloadRecord currentRecord = _record;
		// _record is cleared before the callback is told NOT_STARTED, so a callback that calls
		// getInstallStatus already sees 0 and can start again.
		_record = null;
		currentRecord.setStatus(InstallStatus.NOT_STARTED);
	}
	/**
	 * Needs a non-null _record; use CallbacksLocalize where no attempt exists yet.
	 */
	private static String Localize(Context context, int resourceID) {
		return CallbacksLocalize(_record.Callbacks, context, resourceID);
	}

	private static String CallbacksLocalize(JavaLoaderCallbacks callbacks, Context context, int resourceID) {
		return callbacks.Localize(context.getString(resourceID));
	}
}
