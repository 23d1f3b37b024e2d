// Stand-in for the VK ID SDK (not served here): the sign-in parameters.
package com.vk.id.auth

enum class Prompt { BLANK, LOGIN, CONSENT }

class AuthCodeData(val code: String, val deviceId: String?)

class VKIDAuthUiParams private constructor(
    val useOAuthProviderIfPossible: Boolean,
    val prompt: Prompt,
    val codeChallenge: String?,
    val state: String?,
    val scopes: Set<String>,
) {
    fun asParamsBuilder(block: Builder.() -> Unit): VKIDAuthUiParams = Builder().also {
        it.useOAuthProviderIfPossible = useOAuthProviderIfPossible
        it.prompt = prompt
        it.codeChallenge = codeChallenge
        it.state = state
        it.scopes = scopes
    }.apply(block).build()

    class Builder {
        var useOAuthProviderIfPossible = true
        var prompt = Prompt.BLANK
        var codeChallenge: String? = null
        var state: String? = null
        var scopes: Set<String> = emptySet()

        fun build() = VKIDAuthUiParams(useOAuthProviderIfPossible, prompt, codeChallenge, state, scopes)
    }
}
