/*
 * Runs the Yandex login screen for a caller. onCreate launches the SDK login intent, and
 * onActivityResult parses what comes back. At most one onSuccess or onError then reaches the
 * callback, which is copied from the static companion field when the activity is created. The
 * AtomicBoolean delivered keeps that delivery single across the main thread, the background JWT
 * thread and onDestroy.
 */
package alnorex.yandex.sdkwrapper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.yandex.authsdk.YandexAuthLoginOptions
import com.yandex.authsdk.YandexAuthOptions
import com.yandex.authsdk.YandexAuthResult
import com.yandex.authsdk.YandexAuthSdk
import com.yandex.authsdk.YandexAuthToken

import java.util.concurrent.atomic.AtomicBoolean

class YandexAuthActivity : Activity() {

    private lateinit var sdk: YandexAuthSdk
    /**
     * Flips to true on the first delivery, so compareAndSet turns every later success, error or
     * destroy report into a no-op.
     */
    private val delivered = AtomicBoolean(false)
    private var instanceCallback: YandexLoginCallback? = null

    companion object {
        // Handed over by YandexLoginWrapper before the activity is started.
        @JvmStatic
        var callback: YandexLoginCallback? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Copied at creation so that a later login replacing the static callback cannot redirect
        // this activity's result.
        instanceCallback = callback

        // A recreated instance does not restart login; it reports a non-cancelled error and
        // closes.
        if (savedInstanceState != null) {
            deliverError(false, "Activity recreated unexpectedly")
            finish()
            return
        }
        val loggingEnabled = intent.getBooleanExtra(YandexConsts.EXTRA_LOGGING, false)
        sdk = YandexAuthSdk.create(YandexAuthOptions(this, loggingEnabled))

        val loginIntent = sdk.contract.createIntent(this, YandexAuthLoginOptions())
        startActivityForResult(loginIntent, YandexConsts.REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode != YandexConsts.REQUEST_CODE) return
        when (val result = sdk.contract.parseResult(resultCode, data)) {
            is YandexAuthResult.Success -> {
                // This branch does not call finish; the worker thread in deliverSuccess finishes
                // the activity after the callback runs.
                deliverSuccess(result.token)
            }
            is YandexAuthResult.Failure -> {
                deliverError(false, result.exception.message ?: "Yandex auth failed")
                finish()
            }
            YandexAuthResult.Cancelled -> {
                deliverError(true, "Login was cancelled by user")
                finish()
            }
        }
    }

    private fun deliverSuccess(token: YandexAuthToken) {
        // getJwt does network I/O, so it must run off the main thread. The callback is taken here,
        // as onDestroy clears the field.
        val deliverTo = instanceCallback
        Thread {
            var jwt: String? = null
            try {
                // If the JWT fetch fails, success is still delivered, with jwt as null.
                jwt = sdk.getJwt(token)
            } catch (e: Exception) {
                println("Failed")
                Log.w(YandexConsts.LOG_TAG, "getJwt failed: ${e.message}")
            }

            if (delivered.compareAndSet(false, true)) {
                println("Success: <token hidden>, " + token.expiresIn)
                deliverTo?.onSuccess(token.value, token.expiresIn, jwt)
            }

            runOnUiThread {
                // finish runs on the UI thread, and the isFinishing check skips it when the
                // activity is already closing.
                if (!isFinishing) finish()
            }
        }.start()
    }

    private fun deliverError(isCancelled: Boolean, error: String) {
        if (delivered.compareAndSet(false, true)) {
            instanceCallback?.onError(isCancelled, error)
        }
    }

    override fun onDestroy() {
        // If nothing was delivered yet, for example the activity is destroyed while the JWT thread
        // still runs, the caller gets a cancelled error and the late success is dropped.
        if (delivered.compareAndSet(false, true)) {
            instanceCallback?.onError(true, "Activity destroyed before completion")
        }
        // The static slot is cleared only if it still holds this instance's callback, so a newer
        // login's callback survives.
        if (callback === instanceCallback) {
            callback = null
        }
        instanceCallback = null
        super.onDestroy()
    }
}
