/*
 * Runs a VK ID sign-in with PKCE when the activity is launched with a "methodName" extra equal to
 * "authorize", then passes the outcome to the shared callback. onCreate stores a Compose coroutine
 * scope in the companion object, and authorize uses it only if AlnorexWrapper.canAuthorize is
 * true. authorize builds a verifier, its SHA-256 challenge and a state value, then clears the flag
 * and starts auth. Every outcome finishes the activity, and a null callback drops the result.
 */
package com.vk.id.sample.app

import android.os.Bundle
import android.util.Base64
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.rememberCoroutineScope
import com.alnorex.wrapper.AlnorexVkAuthorizationCallback
import com.alnorex.wrapper.AlnorexWrapper
import com.vk.id.auth.Prompt
import com.vk.id.auth.VKIDAuthUiParams
import com.vk.id.onetap.compose.button.startAuth
import kotlinx.coroutines.CoroutineScope
import java.security.MessageDigest
import java.security.SecureRandom

class MainActivity : ComponentActivity() {
    private val MIN_CODE_VERIFIER_ENTROPY = 32
    /**
     * Gives base64url with no padding or line breaks, which PKCE needs.
     */
    private val PKCE_BASE64_ENCODE_SETTINGS = Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE
    
    
    companion object{
        var callback: AlnorexVkAuthorizationCallback? = null
        var coroutineScope: CoroutineScope? = null
    }

    override fun onDestroy() {
        super.onDestroy()

        Log.d("TAG", "callback: ${callback}, canauthorize: ${AlnorexWrapper.canAuthorize}")
    }
    private fun generateRandomCodeVerifier(entropySource: SecureRandom): String {
        // 32 random bytes encode to 43 characters under these settings, within PKCE's 43 to 128.
        val randomBytes = ByteArray(MIN_CODE_VERIFIER_ENTROPY)
        entropySource.nextBytes(randomBytes)
        return Base64.encodeToString(randomBytes, PKCE_BASE64_ENCODE_SETTINGS)
    }

    /**
     * Uses the same encoding, so 32 bytes become 43 characters.
     */
    private fun generateRandomState(entropySource: SecureRandom): String {
        val randomBytes = ByteArray(32)
        entropySource.nextBytes(randomBytes)
        return Base64.encodeToString(randomBytes, PKCE_BASE64_ENCODE_SETTINGS)
    }

    fun authorize(){
        Log.d("TAG", "mainactivity authorize. CanAuthorize: ${AlnorexWrapper.canAuthorize}")
        if (AlnorexWrapper.canAuthorize) {
            Log.d("TAG", "can authorize. begin generate challenge")
            val verifier = generateRandomCodeVerifier(SecureRandom())
            val codeChallenge = MessageDigest.getInstance("SHA-256").run {
                // The verifier holds only base64url ASCII characters, so this charset yields their
                // ASCII bytes.
                update(verifier.toByteArray(charset("ISO_8859_1")))
                Base64.encodeToString(digest(), PKCE_BASE64_ENCODE_SETTINGS)
            }

            val authState = generateRandomState(SecureRandom())

            Log.d("TAG", "Generated Code challenge: "+codeChallenge)
            // Cleared before starting, so a repeated call does nothing until the flag is set
            // again.
            AlnorexWrapper.canAuthorize = false

            // The lambdas run on a token, on an auth code, and on failure. The auth-code path
            // hands over the code, device id and verifier for the exchange. Failure reports -1.
            coroutineScope!!.startAuth(
                {
                    // Handle success auth here by your logic
                    Log.d("TAG", "token received")
                    this.finish()
                },
                {data, b ->
                    callback?.onSuccess(data.code, data.deviceId!!, verifier)
                    Log.d("TAG", "AuthCodeData received, Boolean: $b, deviceId: ${data.deviceId}")
                    AlnorexWrapper.canAuthorize = false
                    this.finish()
                },
                {
                    callback?.onError(-1, false, it.description)
                    Log.d("TAG", "VKIDAuthFail: ${it}")
                    AlnorexWrapper.canAuthorize = false
                    this.finish()
                },
                VKIDAuthUiParams.Builder().build().asParamsBuilder {
                // When the web view is forced, the provider app path is turned off.
                useOAuthProviderIfPossible = !AlnorexWrapper.forceUseWebview
                prompt = Prompt.CONSENT
                this.codeChallenge = codeChallenge
                state = authState
                scopes = setOf("friends")
            }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("TAG", "oncreate")
        super.onCreate(savedInstanceState)

        setContent {
            // Runs during composition, so the scope exists before authorize. Recomposition can
            // call authorize again, but the canAuthorize flag stops a second start.
            coroutineScope = rememberCoroutineScope()
            val methodName = this.intent.getStringExtra("methodName")

            // equals on a null extra returns false, so a missing extra skips auth.
            if(methodName.equals("authorize")){
                Log.d("TAG", "oncreate. intent has authorize")
                this.authorize()
            }
        }
    }
}
