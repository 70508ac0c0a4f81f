/*
 * Entry point for login: init binds the account store to the context and returns a new
 * LoginService. Calling it again re-reads the stored account, which the tests use to mimic a
 * restart.
 */
package com.taptap.sdk.login

import android.content.Context
import com.taptap.sdk.login.api.LoginService
import com.taptap.sdk.login.internal.AccountManager
import com.taptap.sdk.login.internal.LoginManager
import com.taptap.sdk.login.internal.service.LoginServiceImpl

object TapTapLogin {
    fun init(context: Context): LoginService = LoginServiceImpl().also { AccountManager.init(context) }

    fun getCurrentTapAccount() = LoginManager.currentTapAccount
}
