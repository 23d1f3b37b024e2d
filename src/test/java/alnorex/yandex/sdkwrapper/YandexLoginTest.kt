/*
 * Tests the Yandex login wrapper under Robolectric. The wrapper starts its auth activity from the
 * Unity game activity, that activity asks Yandex's login screen for a result, and the test answers
 * the request directly. Outcomes reach one callback and are stored in a shared list as ok, cancel
 * or error strings. The cases cover a token with and without a matching JWT, a cancel, an error
 * extra, destroy and recreate before completion, and a missing Unity activity.
 */
package alnorex.yandex.sdkwrapper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerActivity
import com.yandex.authsdk.YandexAuthSdk
import com.yandex.authsdk.YandexAuthSdkContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class YandexLoginTest {
    /**
     * Copy-on-write lets callbacks add entries from any thread while the test thread reads the
     * list.
     */
    private val got = CopyOnWriteArrayList<String>()
    private val callback = object : YandexLoginCallback {
        override fun onSuccess(token: String, expiresIn: Long, jwt: String?) {
            got.add("ok $token $expiresIn $jwt")
        }

        override fun onError(isCancelled: Boolean, error: String) {
            got.add((if (isCancelled) "cancel " else "error ") + error)
        }
    }
    private lateinit var game: UnityPlayerActivity

    @Before
    fun setUp() {
        game = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
    }

    private fun login(): ActivityController<YandexAuthActivity> {
        YandexLoginWrapper().login(callback, true)
        val started = shadowOf(game).nextStartedActivity
        // Passing true to login must set the logging extra on the started intent.
        assertTrue(started.getBooleanExtra(YandexConsts.EXTRA_LOGGING, false))
        return Robolectric.buildActivity(YandexAuthActivity::class.java, started).setup()
    }

    /** Yandex's login screen is the host: it answers the login intent of request 7001. */
    private fun screenAnswers(activity: Activity, resultCode: Int, result: Intent?) {
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(YandexConsts.REQUEST_CODE, asked.requestCode)
        assertEquals(YandexAuthSdkContract.ACTION_LOGIN, asked.intent.action)
        shadowOf(activity).receiveResult(asked.intent, resultCode, result)
    }

    /**
     * 31536000 seconds is 365 × 86400, one year, and it comes back unchanged in the success entry.
     */
    private fun token(token: String) = Intent().putExtra(YandexAuthSdkContract.EXTRA_TOKEN, token)
        .putExtra(YandexAuthSdkContract.EXTRA_EXPIRES_IN, 31536000L)

    private fun awaitSuccess(activity: Activity) {
        // Polls for up to 500 × 10 ms, idling the main looper each round, because success finishes
        // the activity only later, while a cancel finishes it at once.
        for (i in 0 until 500) {
            if (activity.isFinishing) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loginGivesTokenExpiryAndJwt() {
        // Maps this token to a JWT, so the success entry carries jwt-1.
        YandexAuthSdk.registerJwt("ya-token", "jwt-1")
        val controller = login()

        screenAnswers(controller.get(), Activity.RESULT_OK, token("ya-token"))
        awaitSuccess(controller.get())
        controller.pause().stop().destroy()

        assertEquals(listOf("ok ya-token 31536000 jwt-1"), got)
    }

    @Test
    fun failingJwtStillSucceeds() {
        val controller = login()
        // No JWT is registered for this token, yet login still succeeds and reports a null JWT.
        screenAnswers(controller.get(), Activity.RESULT_OK, token("unknown-token"))
        awaitSuccess(controller.get())

        assertEquals(listOf("ok unknown-token 31536000 null"), got)
    }

    @Test
    fun cancelFailureDestroyRecreateAndNoActivity() {
        val cancelled = login()
        screenAnswers(cancelled.get(), Activity.RESULT_CANCELED, null)
        assertTrue(cancelled.get().isFinishing)
        val failed = login()
        screenAnswers(failed.get(), Activity.RESULT_OK, Intent().putExtra(YandexAuthSdkContract.EXTRA_ERROR, "Invalid client"))
        // Destroying activities that have already answered adds no entry; only the next one,
        // destroyed before any answer, reports a cancel.
        cancelled.pause().stop().destroy()
        failed.pause().stop().destroy()
        login().pause().stop().destroy()
        YandexLoginWrapper().login(callback, false)
        // Creating the activity with a saved-state bundle counts as a recreation and is reported
        // as an error.
        Robolectric.buildActivity(YandexAuthActivity::class.java, shadowOf(game).nextStartedActivity).create(Bundle())
        // Without a current Unity activity, login reports an error at once.
        UnityPlayer.currentActivity = null
        YandexLoginWrapper().login(callback, false)

        assertEquals(listOf("cancel Login was cancelled by user", "error Invalid client",
            "cancel Activity destroyed before completion", "error Activity recreated unexpectedly",
            "error Unity activity is null"), got)
    }
}
