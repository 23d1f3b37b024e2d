/*
 * Starts a Yandex login from the current Unity activity. It stores the caller's callback in
 * YandexAuthActivity's static field, then launches that activity with the logging flag as an
 * intent extra. The callback must be set before startActivity, because the activity copies it in
 * onCreate.
 */
package alnorex.yandex.sdkwrapper

import android.app.Activity
import android.content.Intent
import android.util.Log

class YandexLoginWrapper {

    fun login(callback: YandexLoginCallback, loggingEnabled: Boolean) {
        Log.d(YandexConsts.LOG_TAG, "YandexLoginWrapper.login")
        val activity = getUnityActivity()
        if (activity == null) {
            // Without a host activity the error arrives synchronously and nothing is launched.
            callback.onError(false, "Unity activity is null")
            return
        }

        YandexAuthActivity.callback = callback

        val intent = Intent(activity, YandexAuthActivity::class.java).apply {
            putExtra(YandexConsts.EXTRA_LOGGING, loggingEnabled)
        }
        activity.startActivity(intent)
    }

    // Looked up by reflection so the Unity player classes are not a compile-time dependency.
    private fun getUnityActivity(): Activity? {
        return try {
            val unityPlayer = Class.forName("com.unity3d.player.UnityPlayer")
            val field = unityPlayer.getField("currentActivity")
            // as? yields null when the field holds no Activity.
            field.get(null) as? Activity
        } catch (e: Exception) {
            Log.w(YandexConsts.LOG_TAG, "getUnityActivity failed: $e")
            null
        }
    }
}
