/*
 * Fetches the install referrer once per process and caches it in a private preferences file named
 * MARKET_REFERRAL, under a key of the same name. requestReferrer reads the cache with the default
 * "empty". Only when nothing is stored does it connect, and the setup callback saves the answer
 * and closes the client. getLoaded turns true when that path ends, and getReferrer returns the
 * stored string, or "" when none.
 */
package ru.mivimex.poker.referrer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class ReferrerProvider {
	private static final String _logTag = "[NATIVE][REFERRER]";

	/**
	 * Volatile because the listener callback may write it while other code polls getLoaded; it
	 * stays false until setup finishes or startConnection throws.
	 */
	private static volatile boolean _loaded = false;
	/**
	 * Set on the first call and never reset, so later calls return at once even if that first
	 * request stored nothing.
	 */
	private static boolean _startLoad = false;

	public static boolean getLoaded() { return _loaded; }

	private static final String MARKET_REFERRAL = "MARKET_REFERRAL";

	/**
	 * Each key names its own private preferences file; a null activity yields null, which callers
	 * treat as nothing stored.
	 */
	private static SharedPreferences getSettings(Activity activity, String key) {
		if (activity != null)
			return activity.getSharedPreferences(key, Context.MODE_PRIVATE);
		return null;
	}

	private static String getSettingsString(Activity activity, String key, String valueName, String defaultValue) {
		SharedPreferences settings = getSettings(activity, key);
		if (settings != null)
			return settings.getString(valueName, defaultValue);
		return defaultValue;
	}

	public static String getReferrer(Activity activity) {
		Log.i(_logTag, "PlayMarket::getReferrer");
		// The default is "" here, not the "empty" default that requestReferrer checks, so callers
		// see an empty string when nothing was saved.
		String ref = getSettingsString(activity, MARKET_REFERRAL, MARKET_REFERRAL, "");
		Log.i(_logTag, "PlayMarket::getReferrer = " + ref);
		return ref;
	}

	public static void saveReferrer(Activity activity, String value)
	{
		SharedPreferences settings = getSettings(activity, MARKET_REFERRAL);
		if (settings != null)
		{
			// commit writes synchronously, so the value is stored before the listener sets
			// _loaded.
			settings.edit().putString(MARKET_REFERRAL, value).commit();
			Log.i(_logTag, "PlayMarket::saveReferrer - saved");
		}
	}

	/**
	 * Static so the anonymous listener can query and close the same client that was started.
	 */
	private static InstallReferrerClient mReferrerClient;

	public static void requestReferrer(Activity mainActivity) {

		Log.v(_logTag, "Start request referrer loaded: " + _loaded + " _startLoad:" + _startLoad);
		if (_startLoad) {
			Log.i(_logTag, "PlayMarket::referral - already requested!");
			return;
		}

		_startLoad = true;

		// The default "empty" means nothing was ever saved; any stored value, even "", skips the
		// request.
		String referrer = getSettingsString(mainActivity, MARKET_REFERRAL, MARKET_REFERRAL, "empty");
		Log.i(_logTag, "PlayMarket::referral - [" + referrer + "]");

		if(referrer.equals("empty"))
		{
			Log.i(_logTag, "PlayMarket::referral - request");

			try {
				mReferrerClient = InstallReferrerClient.newBuilder(mainActivity.getApplicationContext()).build();
				mReferrerClient.startConnection(new InstallReferrerStateListener() {
					@Override
					public void onInstallReferrerSetupFinished(int responseCode) {
						Log.v(_logTag, "Install finished CODE:"+ responseCode);

						switch (responseCode) {
							case InstallReferrerClient.InstallReferrerResponse.OK:
								// Connection established
								try {
									Log.v(_logTag, "InstallReferrer conneceted");
									ReferrerDetails response = mReferrerClient.getInstallReferrer();
									String referrerUrl = response.getInstallReferrer();
									Log.i(_logTag, "PlayMarket::referral - recv: [" + referrerUrl + "]");

									// Only the OK branch saves, so after any other code the next
									// process start asks again.
									saveReferrer(mainActivity, referrerUrl);
								} catch (RemoteException e) {
									Log.e(_logTag, "Remote Exception: " + e);
									e.printStackTrace();
								}
								break;
							case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
								Log.w(_logTag, "InstallReferrer not supported");
								break;
							case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
								Log.w(_logTag, "Unable to connect to the service");
								break;
							default:
								Log.w(_logTag, "responseCode not found.");
						}
						// Whatever the answer, the connection is closed. Loaded is set only once the referrer
						// is stored, so a reader that sees it loaded gets it.
						mReferrerClient.endConnection();
						_loaded = true;
					}

					@Override
					public void onInstallReferrerServiceDisconnected() {
					}
				});
			} catch (Exception e) {
				Log.e(_logTag, "startConnection exception: " + e);
				// A failure to build or start the client still ends loading, so getLoaded does not
				// stay false.
				_loaded = true;
			}
		}
		else
		{
			_loaded = true;
		}
	}
}
