/*
 * Sends both sign-in flows through PhoneLoginHandler, which either asks a registered client first
 * or continues at once; WebLoginService then builds the account. loginWithScope stores the account
 * before reporting it. authWithScope reports only the token and leaves the stored account
 * unchanged.
 */
package com.taptap.sdk.login.internal

import android.app.Activity
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.internal.handlers.phone.PhoneLoginHandler
import com.taptap.sdk.login.internal.web.WebLoginService

internal object LoginManager {
    val currentTapAccount get() = AccountManager.account

    fun loginWithScope(
        activity: Activity,
        scopes: Array<String>,
        isPreApproved: Boolean,
        callback: TapTapCallback<TapTapAccount>
    ) = signIn(activity, scopes, isPreApproved, callback) {
        // The account is stored before onSuccess, so the callback already sees it as current.
        AccountManager.account = it
        callback.onSuccess(it)
    }

    fun authWithScope(
        activity: Activity,
        scopes: Array<String>,
        isPreApproved: Boolean,
        callback: TapTapCallback<AccessToken>
    ) = signIn(activity, scopes, isPreApproved, callback) { callback.onSuccess(it.accessToken) }

    fun logout() {
        AccountManager.account = null
    }

    /**
     * Scopes granted by the client override the requested ones: for example, a request for a
     * continued with b yields a token for b. A cancel goes to the caller's onCancel. onAccount
     * runs inside whichever call continues the sign-in, which may come after login has returned.
     */
    private fun signIn(
        activity: Activity,
        scopes: Array<String>,
        isPreApproved: Boolean,
        callback: TapTapCallback<*>,
        onAccount: (TapTapAccount) -> Unit
    ) = PhoneLoginHandler.login(scopes, PhoneLoginHandler.ResultCallback({ token, type, granted ->
        onAccount(WebLoginService.login(activity, granted ?: scopes, isPreApproved, token, type))
    }, callback::onCancel))
}
