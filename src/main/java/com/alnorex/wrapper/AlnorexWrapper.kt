/*
 * Bridges a Unity host to VKID. init hands the application context of Unity's current activity to
 * VKID.init, and authorize starts MainActivity with a "methodName" extra of "authorize". The
 * callback reaches MainActivity through a static field, alongside the canAuthorize and
 * forceUseWebview companion flags.
 */
package com.alnorex.wrapper

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.vk.id.VKID
import com.vk.id.sample.app.MainActivity

class AlnorexWrapper {
    companion object {
        var canAuthorize: Boolean = false
        var forceUseWebview: Boolean = false
    }

    fun init() {
        getUnityActivity()?.applicationContext?.let {
            try {
                // An IllegalStateException from VKID.init is swallowed, so init never throws it.
                VKID.init(it)
            } catch (e: IllegalStateException) {
                // ignore
            }
        }
    }

    fun authorize(callback: AlnorexVkAuthorizationCallback, scope: Array<String>, forceUseWebview: Boolean) {
        Log.d("TAG", "authorize")

        // Both flags are set even when the activity lookup below fails.
        canAuthorize = true
        Companion.forceUseWebview = forceUseWebview

        val activity = getUnityActivity()
        if (activity == null) {
            callback.onError(-1, false, "Unity activity is null")
            return
        }

        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra("methodName", "authorize")

        // Stored statically, so each authorize call replaces the previous callback.
        MainActivity.callback = callback

        activity.startActivity(intent)
    }

    // Unity's current activity, looked up by reflection
    private fun getUnityActivity(): Activity? {
        return try {
            val unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer")
            val currentActivity = unityPlayerClass.getField("currentActivity").get(null)
            if (currentActivity == null) {
                Log.d("TESTEST", "activity null")
            }
            // A null field value makes this cast throw, which the catch turns into a null return.
            currentActivity as Activity
        } catch (e: Exception) {
            Log.d("TESTEST", "catch " + e.message)
            null
        }
    }
}
