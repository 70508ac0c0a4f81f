/*
 * Holds at most one pending sign-in. When a client callback is registered, login parks the
 * ResultCallback and passes the scopes to the client; otherwise it continues at once with nulls.
 * getResultCallback then hands the parked sign-in to whoever finishes or cancels it.
 */
package com.taptap.sdk.login.internal.handlers.phone

internal object PhoneLoginHandler {
    private var phoneLoginCallback: ((scopes: Array<String>) -> Unit)? = null
    private var resultCallback: ResultCallback? = null

    fun setPhoneLoginCallback(callback: ((scopes: Array<String>) -> Unit)?) {
        phoneLoginCallback = callback
    }

    /** Takes the waiting sign-in, if any: the call made on it ends that sign-in. */
    fun getResultCallback() = resultCallback.also { resultCallback = null }

    fun login(scopes: Array<String>, result: ResultCallback) {
        val client = phoneLoginCallback ?: return result.continueWebLogin(null, null, null)
        // This replaces any sign-in still parked, so only the latest one can be taken.
        resultCallback = result
        client(scopes)
    }

    class ResultCallback(
        val continueWebLogin: (token: String?, preferredLoginType: String?, scopes: Array<String>?) -> Unit,
        val cancelLogin: () -> Unit
    )
}
