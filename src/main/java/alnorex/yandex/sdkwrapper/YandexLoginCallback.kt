/*
 * Receives the login outcome; jwt is null when its fetch failed.
 */
package alnorex.yandex.sdkwrapper

interface YandexLoginCallback {
    fun onSuccess(token: String, expiresIn: Long, jwt: String?)
    fun onError(isCancelled: Boolean, error: String)
}
