/*
 * Tracks one DownloadManager entry and its install stage for Loader. getProgress reads byte counts
 * from the download manager while loading. setStatus reports each stage change to the callbacks as
 * int codes. Loader fills in File and PackageName once the download has finished.
 */
package ru.mivimex.pokerloader;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

final public class DownloadRecord {
	/**
	 * Null until the first setStatus call that has callbacks attached.
	 */
	public InstallStatus Status;

	public final Uri Uri;
	public final String BaseUri;

	public final JavaLoaderCallbacks Callbacks;

	public final long LoadID;

	public File File;
	public String PackageName;

	final private DownloadManager _dm;

	DownloadRecord(Uri uri, JavaLoaderCallbacks callbacks, String baseUri, DownloadManager dm, long id) {
		Uri = uri;
		BaseUri = baseUri;
		Callbacks = callbacks;
		_dm = dm;
		LoadID = id;
	}

	/**
	 * While LOADING, the result is bytes so far divided by total bytes, for example 25 of 100 MB
	 * gives 0.25. The result is 0 when no row matches and 1 while INSTALLING.
	 */
	public float getProgress() {
		switch (Status) {
			case LOADING:
				DownloadManager.Query q = new DownloadManager.Query();
				q.setFilterById(LoadID);
				try (Cursor cursor = _dm.query(q)) {
					if (cursor.moveToFirst()) {
						final int DOWNLOAD_FILE_SIZE_COLUMN_INDEX = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
						final int DOWNLOAD_CURRENT_SIZE_COLUMN_INDEX = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

						long totalFileSize = cursor.getInt(DOWNLOAD_FILE_SIZE_COLUMN_INDEX);
						long currentSize = cursor.getInt(DOWNLOAD_CURRENT_SIZE_COLUMN_INDEX);

						return ((float) currentSize) / totalFileSize;
					}
					return 0.0f;
				}
			case INSTALLING:
				return 1.0f;
		}
		return 0.0f;
	}

	// The status only changes when callbacks are attached.
	public void setStatus(InstallStatus status) {
		// Repeating the current status sends no notice.
		if(Status == status)
			return;

		if (Callbacks != null) {
			InstallStatus oldStatus = Status;
			// A record's first change is reported from NOT_STARTED, for example 0 to 1 when
			// loading starts.
			if(oldStatus == null)
				oldStatus = InstallStatus.NOT_STARTED;
			Status = status;
			Callbacks.HandleInstallStateChanged(BaseUri, oldStatus.getValue(), Status.getValue());
		}
	}
}
