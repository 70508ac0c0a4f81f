/*
 * Implements LoginService on top of LoginManager, AccountManager and PhoneLoginHandler. The public
 * login and auth calls wrap the caller's String callback and pass through their Internal variants,
 * which hand off to LoginManager with a callback typed for an account or a token. The client-login
 * hooks set a callback on PhoneLoginHandler. continueWebLogin and cancelLogin reach the handler's
 * current result callback and do nothing when none is set. Authorization values are built from the
 * stored account's kid and mac key.
 */
package com.taptap.sdk.login.internal.service

import android.app.Activity
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin
import com.taptap.sdk.login.api.LoginService
import com.taptap.sdk.login.internal.AccountManager
import com.taptap.sdk.login.internal.LoginManager
import com.taptap.sdk.login.internal.handlers.phone.PhoneLoginHandler
import com.taptap.sdk.login.internal.util.CodeUtil
import kotlinx.serialization.encodeToString
import org.json.JSONException

internal class LoginServiceImpl : LoginService {
    /**
     * The return inside run exits the whole method. The result is null when no account is stored
     * or when url or method is empty. Otherwise CodeUtil builds the value from url, method and the
     * token's kid and mac key.
     */
    override fun obtainAuthorization(url: String, method: String): String? {
        AccountManager.account?.run {
            if (url.isNotEmpty() && method.isNotEmpty()) {
                return CodeUtil.getAuthorization(
                    url,
                    method,
                    accessToken.kid,
                    accessToken.macKey
                )
            }
        }
        return null
    }

    // 登录相关
    @Throws(JSONException::class)
    override fun loginWithScope(
        activity: Activity,
        scopes: Array<String>,
        isPreApproved: Boolean,
        callback: TapTapCallback<String>
    ) {
        // The String callback is wrapped in LoginWithScopeCallback so it can be passed where a
        // TapTapAccount callback is expected.
        loginWithScopeInternal(
            activity,
            scopes,
            isPreApproved,
            LoginWithScopeCallback(callback)
        )
    }

    @Throws(JSONException::class)
    override fun loginWithScopeInternal(
        activity: Activity,
        scopes: Array<String>,
        isPreApproved: Boolean,
        callback: TapTapCallback<TapTapAccount>
    ) {
        LoginManager.loginWithScope(
            activity,
            scopes,
            isPreApproved,
            callback
        )
    }

    @Throws(JSONException::class)
    override fun authWithScope(
        activity: Activity,
        scopes: Array<String>,
        isPreApproved: Boolean,
        callback: TapTapCallback<String>
    ) {
        // The String callback is wrapped in AuthWithScopeCallback so it can be passed where an
        // AccessToken callback is expected.
        authWithScopeInternal(
            activity,
            scopes,
            isPreApproved,
            AuthWithScopeCallback(callback)
        )
    }

    @Throws(JSONException::class)
    override fun authWithScopeInternal(
        activity: Activity,
        scopes: Array<String>,
        isPreApproved: Boolean,
        callback: TapTapCallback<AccessToken>
    ) {
        LoginManager.authWithScope(
            activity,
            scopes,
            isPreApproved,
            callback
        )
    }

    override fun getCurrentTapAccount(): TapTapAccount? {
        return LoginManager.currentTapAccount
    }

    /**
     * removeClientLoginCallback clears this by passing null to the same setter.
     */
    override fun registerClientLoginCallback(callback: (scopes: Array<String>) -> Unit) {
        PhoneLoginHandler.setPhoneLoginCallback(callback)
    }

    override fun removeClientLoginCallback() {
        PhoneLoginHandler.setPhoneLoginCallback(null)
    }

    override fun continueWebLogin(
        token: String?,
        preferredLoginType: String?,
        scopes: Array<String>?
    ) {
        // The safe call makes this a no-op when the handler holds no result callback.
        PhoneLoginHandler.getResultCallback()?.continueWebLogin(token, preferredLoginType, scopes)
    }

    /**
     * Serializes the current account as JSON. It returns null when no account is signed in or when
     * encoding throws, and the failure is logged.
     */
    override fun getAccount(): String? {
        if (TapTapLogin.getCurrentTapAccount() != null) {
            return try {
                TapJson.json.encodeToString<TapTapAccount?>(TapTapLogin.getCurrentTapAccount())
            } catch (e: Exception) {
                TapLogger.loge("TapJson", throwable = e)
                null
            }
        }
        return null
    }

    override fun cancelLogin() {
        // Like continueWebLogin, this does nothing when no result callback is set.
        PhoneLoginHandler.getResultCallback()?.cancelLogin()
    }

    override fun logout() {
        LoginManager.logout()
    }
}
