/*
 * Builds a MAC Authorization header from the token's kid and macKey. A normalized request string
 * is signed with HMAC, and the Base64 digest is joined with the kid, timestamp and nonce.
 */
package com.taptap.sdk.login.internal.util

import java.net.URL
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal object CodeUtil {
    /** An OAuth 2.0 MAC draft header: HMAC-SHA1, empty ext. */
    fun getAuthorization(url: String, method: String, kid: String, macKey: String): String {
        val target = URL(url)
        val ts = System.currentTimeMillis() / 1000
        val nonce = UUID.randomUUID().toString()
        val port = if (target.port == -1) target.defaultPort else target.port
        val hmac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(macKey.toByteArray(), "HmacSHA1")) }
        val text = "$ts\n$nonce\n$method\n${target.file}\n${target.host}\n$port\n\n"
        val mac = Base64.getEncoder().encodeToString(hmac.doFinal(text.toByteArray()))
        return "MAC id=\"$kid\",ts=\"$ts\",nonce=\"$nonce\",mac=\"$mac\""
    }
}
