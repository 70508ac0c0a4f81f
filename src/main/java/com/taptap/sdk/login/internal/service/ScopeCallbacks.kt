/*
 * Adapters that turn the typed results of the Internal flows into JSON for the string callbacks,
 * passing cancels straight through. Under default Json settings, name, avatar or email left at
 * their null default are left out of the encoded account.
 */
package com.taptap.sdk.login.internal.service

import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount

internal class LoginWithScopeCallback(private val callback: TapTapCallback<String>) : TapTapCallback<TapTapAccount> {
    override fun onSuccess(result: TapTapAccount) = callback.onSuccess(TapJson.json.encodeToString(result))
    override fun onCancel() = callback.onCancel()
}

internal class AuthWithScopeCallback(private val callback: TapTapCallback<String>) : TapTapCallback<AccessToken> {
    override fun onSuccess(result: AccessToken) = callback.onSuccess(TapJson.json.encodeToString(result))
    override fun onCancel() = callback.onCancel()
}
