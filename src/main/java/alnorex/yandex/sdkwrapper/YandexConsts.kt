/*
 * Shared log tag, intent extra key and request code.
 */
package alnorex.yandex.sdkwrapper

object YandexConsts {
    const val LOG_TAG = "AlnorexYandex"
    const val EXTRA_LOGGING = "loggingEnabled"
    const val REQUEST_CODE = 7001
}
