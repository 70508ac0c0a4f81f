/*
 * Serializable models for a signed-in account and its MAC access token. With no naming strategy,
 * keys use the Kotlin property names, so the stored JSON is camelCase.
 */
package com.taptap.sdk.login

import kotlinx.serialization.Serializable

@Serializable
data class AccessToken(
    val kid: String,
    val tokenType: String,
    val macKey: String,
    val macAlgorithm: String,
    val grantedScopes: Set<String>
)

@Serializable
data class TapTapAccount(
    val accessToken: AccessToken,
    val openid: String,
    val unionid: String,
    val name: String? = null,
    val avatar: String? = null,
    val email: String? = null
)
