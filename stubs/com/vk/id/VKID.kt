// Stand-in for the VK ID SDK (not served here). Its host is VK's sign-in screen and server: until
// a test's own call to VKID.answerWith says what VK would return, every sign-in fails.
package com.vk.id

import android.content.Context
import com.vk.id.auth.AuthCodeData
import com.vk.id.auth.VKIDAuthUiParams

class AccessToken(val token: String)

class VKIDAuthFail(val description: String)

class VKID {
    companion object {
        internal var context: Context? = null
        internal var answer: AuthCodeData? = null

        /** The params of the last sign-in, as VK's server would get them. */
        var lastAuthParams: VKIDAuthUiParams? = null
            internal set

        fun init(context: Context) {
            this.context = context
        }

        /** The code and device id that VK would return to the next sign-in, and to that one only. */
        fun answerWith(code: String, deviceId: String) {
            answer = AuthCodeData(code, deviceId)
        }
    }
}
