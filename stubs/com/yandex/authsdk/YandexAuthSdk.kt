// Stand-in for the Yandex auth SDK v3 (only 2.1.0, with another API, is served here). Its login
// screen is Yandex's app or site: the contract makes the intent for it and reads the result the
// screen returns. getJwt answers only for a token that a test's own call has registered.
package com.yandex.authsdk

import android.app.Activity
import android.content.Context
import android.content.Intent

class YandexAuthOptions(val context: Context, val loggingEnabled: Boolean = false)

class YandexAuthLoginOptions

class YandexAuthToken(val value: String, val expiresIn: Long)

class YandexAuthException(message: String) : Exception(message)

sealed class YandexAuthResult {
    class Success(val token: YandexAuthToken) : YandexAuthResult()
    class Failure(val exception: YandexAuthException) : YandexAuthResult()
    object Cancelled : YandexAuthResult()
}

class YandexAuthSdkContract internal constructor(private val options: YandexAuthOptions) {
    fun createIntent(context: Context, input: YandexAuthLoginOptions): Intent =
        Intent(ACTION_LOGIN).putExtra(EXTRA_LOGGING, options.loggingEnabled)

    fun parseResult(resultCode: Int, intent: Intent?): YandexAuthResult {
        if (resultCode == Activity.RESULT_CANCELED) return YandexAuthResult.Cancelled
        val token = intent?.getStringExtra(EXTRA_TOKEN)
        if (resultCode != Activity.RESULT_OK || token == null) {
            return YandexAuthResult.Failure(YandexAuthException(intent?.getStringExtra(EXTRA_ERROR) ?: "no token"))
        }
        return YandexAuthResult.Success(YandexAuthToken(token, intent.getLongExtra(EXTRA_EXPIRES_IN, 0)))
    }

    companion object {
        const val ACTION_LOGIN = "com.yandex.authsdk.LOGIN"
        const val EXTRA_LOGGING = "com.yandex.authsdk.LOGGING"
        const val EXTRA_TOKEN = "com.yandex.authsdk.TOKEN"
        const val EXTRA_EXPIRES_IN = "com.yandex.authsdk.EXPIRES_IN"
        const val EXTRA_ERROR = "com.yandex.authsdk.ERROR"
    }
}

class YandexAuthSdk private constructor(options: YandexAuthOptions) {
    val contract = YandexAuthSdkContract(options)

    fun getJwt(token: YandexAuthToken): String =
        jwts[token.value] ?: throw YandexAuthException("JWT request failed")

    companion object {
        private val jwts = HashMap<String, String>()

        fun create(options: YandexAuthOptions) = YandexAuthSdk(options)

        /** What Yandex's server would answer to getJwt for this token. */
        fun registerJwt(token: String, jwt: String) {
            jwts[token] = jwt
        }
    }
}
