// Stand-in for the VK ID SDK (not served here): starts a sign-in and reports what VK answers.
package com.vk.id.onetap.compose.button

import com.vk.id.AccessToken
import com.vk.id.VKID
import com.vk.id.VKIDAuthFail
import com.vk.id.auth.AuthCodeData
import com.vk.id.auth.VKIDAuthUiParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.startAuth(
    onAuth: (AccessToken) -> Unit,
    onAuthCode: (AuthCodeData, Boolean) -> Unit,
    onFail: (VKIDAuthFail) -> Unit,
    authParams: VKIDAuthUiParams,
) {
    launch {
        VKID.lastAuthParams = authParams
        val answer = VKID.answer
        VKID.answer = null
        when {
            VKID.context == null -> onFail(VKIDAuthFail("VKID is not initialized"))
            answer == null -> onFail(VKIDAuthFail("Authorization failed: no answer from VK"))
            // With a code challenge of its own the caller exchanges the code itself.
            authParams.codeChallenge != null -> onAuthCode(answer, true)
            else -> onFail(VKIDAuthFail("No token: the code exchange needs VK's server"))
        }
    }
}
