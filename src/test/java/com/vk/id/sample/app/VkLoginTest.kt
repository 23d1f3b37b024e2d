/*
 * Tests the VK ID wrapper under Robolectric. Authorize starts a MainActivity from the Unity game
 * activity, which runs the VK sign-in and reports through one callback recorded as strings. VKID
 * is primed with the code and device id the sign-in should return, and it keeps the last auth
 * parameters. That lets the test check the verifier, challenge, state, scopes, prompt and provider
 * option. MainActivity signs in only when launched through the wrapper, and a static flag forces
 * the web view.
 */
package com.vk.id.sample.app

import android.content.Intent
import android.os.Looper
import android.util.Base64
import com.alnorex.wrapper.AlnorexVkAuthorizationCallback
import com.alnorex.wrapper.AlnorexWrapper
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerActivity
import com.vk.id.VKID
import com.vk.id.auth.Prompt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class VkLoginTest {
    private val got = mutableListOf<String>()
    /**
     * Keeps the verifier from the success callback so the test can recompute the challenge from
     * it.
     */
    private var verifier = ""
    private val callback = object : AlnorexVkAuthorizationCallback {
        override fun onSuccess(accessToken: String, deviceId: String, codeVerifier: String) {
            got.add("ok $accessToken $deviceId")
            verifier = codeVerifier
        }

        override fun onError(errorCode: Int, isCanceled: Boolean?, error: String) {
            got.add("error $errorCode $isCanceled $error")
        }
    }
    private lateinit var game: UnityPlayerActivity

    @Before
    fun setUp() {
        game = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
        // Static flags persist between tests, so the web view flag is reset before each one.
        AlnorexWrapper.forceUseWebview = false
        AlnorexWrapper().init()
    }

    private fun authorize(forceUseWebview: Boolean = false): MainActivity {
        AlnorexWrapper().authorize(callback, arrayOf("friends"), forceUseWebview)
        val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        // Idling the main looper lets the sign-in finish and post its callback before the activity
        // is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun signInGivesTheCodeDeviceIdAndVerifier() {
        VKID.answerWith("vk-code", "device-7")
        val activity = authorize()

        assertEquals(listOf("ok vk-code device-7"), got)
        assertTrue(activity.isFinishing)
        // A completed sign-in clears canAuthorize.
        assertFalse(AlnorexWrapper.canAuthorize)
        val params = VKID.lastAuthParams!!
        // The challenge is the URL-safe, unpadded Base64 of the verifier's SHA-256: 32 bytes
        // encode to 43 characters, the same length as the verifier and the state.
        assertEquals(43, verifier.length)
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.ISO_8859_1))
        assertEquals(Base64.encodeToString(digest, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE), params.codeChallenge)
        assertEquals(43, params.codeChallenge!!.length)
        assertEquals(43, params.state!!.length)
        assertEquals(setOf("friends"), params.scopes)
        assertEquals(Prompt.CONSENT, params.prompt)
        assertTrue(params.useOAuthProviderIfPossible)
    }

    @Test
    fun failureAndNoAuthorizeExtra() {
        val failed = authorize(true)
        // Forcing the web view turns off the OAuth provider option.
        assertFalse(VKID.lastAuthParams!!.useOAuthProviderIfPossible)
        // With no answer primed, sign-in fails with code -1 and is not a cancel.
        assertEquals(listOf("error -1 false Authorization failed: no answer from VK"), got)
        assertTrue(failed.isFinishing)

        AlnorexWrapper.canAuthorize = true
        VKID.answerWith("unused", "device-7")
        // A plain launch without the wrapper's extra starts no sign-in even with canAuthorize set:
        // no callback arrives and the activity stays open.
        val idle = Robolectric.buildActivity(MainActivity::class.java, Intent(game, MainActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, got.size)
        assertFalse(idle.isFinishing)

        authorize()
        assertTrue(VKID.lastAuthParams!!.useOAuthProviderIfPossible)

        // Without a Unity activity, authorize reports the error itself, with code -1.
        UnityPlayer.currentActivity = null
        AlnorexWrapper().authorize(callback, arrayOf("friends"), false)
        assertEquals("error -1 false Unity activity is null", got.last())
    }
}
