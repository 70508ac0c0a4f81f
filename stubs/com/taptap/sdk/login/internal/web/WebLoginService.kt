// Stand-in for the platform's web sign-in service: grants each request a new random account.
package com.taptap.sdk.login.internal.web

import android.app.Activity
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import java.util.UUID

internal object WebLoginService {
    fun login(
        activity: Activity,
        scopes: Array<String>,
        isPreApproved: Boolean,
        token: String?,
        preferredLoginType: String?
    ): TapTapAccount {
        fun random() = UUID.randomUUID().toString()
        return TapTapAccount(AccessToken(random(), "mac", random(), "hmac-sha-1", scopes.toSet()), random(), random())
    }
}
