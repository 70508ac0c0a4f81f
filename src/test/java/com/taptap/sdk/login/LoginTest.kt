/*
 * Runs login, auth, the client-callback handoff, request signing, legacy migration and the kit
 * facade under Robolectric. The test class itself is handed to KitServiceImpl as the GidService,
 * OpenLogService and ITapOpenlog, and it records openlog calls. With no client callback
 * registered, sign-ins finish within the call, so results can be asserted right away.
 */
package com.taptap.sdk.login

import android.app.Activity
import com.taptap.sdk.gid.api.GidService
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.kit.internal.openlog.ITapOpenlog
import com.taptap.sdk.kit.internal.utils.PlatformXUA
import com.taptap.sdk.kit.internal.utils.localize.TapLocalizeUtil
import com.taptap.sdk.login.internal.legacy.MigrationHelper
import com.taptap.sdk.login.internal.service.KitServiceImpl
import com.taptap.sdk.openlog.api.OpenLogService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class LoginTest : GidService, OpenLogService, ITapOpenlog {
    /**
     * Counts cancels instead of storing them, so a test can check that a cancel arrives exactly
     * once.
     */
    private class Recorder<T> : TapTapCallback<T> {
        val results = mutableListOf<T>()
        var cancels = 0
        override fun onSuccess(result: T) { results += result }
        override fun onCancel() { cancels++ }
    }

    private val context = RuntimeEnvironment.getApplication()
    private val activity = Activity()
    /**
     * JUnit creates a new instance for each test, so init runs again and reloads whatever the
     * preferences hold.
     */
    private val login = TapTapLogin.init(context)
    private val kit = KitServiceImpl(login, this, this)
    private val openlogCalls = mutableListOf<String>()

    override fun getGid() = "gid"
    override fun login(openId: String) { openlogCalls += openId }
    override fun logout() { openlogCalls += "logout" }
    /**
     * Returns this object only for project login and version 1, so the kit test can tell both
     * arguments were forwarded.
     */
    override fun obtainOpenlog(project: String, version: String) = takeIf { "$project $version" == "login 1" }

    private fun signIn(vararg scopes: String) =
        Recorder<TapTapAccount>().also { login.loginWithScopeInternal(activity, arrayOf(*scopes), false, it) }

    @Test
    fun signedInAccountIsCurrentAcrossInit() {
        assertNull(login.getAccount())
        val json = Recorder<String>()
        login.loginWithScope(activity, arrayOf("a", "b"), false, json)
        // Re-init reloads from preferences, so the stored JSON must decode back to an equal
        // account.
        TapTapLogin.init(context)
        assertEquals(json.results.single(), login.getAccount())
        assertEquals(setOf("a", "b"), TapTapLogin.getCurrentTapAccount()!!.accessToken.grantedScopes)
    }

    @Test
    fun authGivesTheTokenAndKeepsTheAccount() {
        val account = signIn("a").results.single()
        val json = Recorder<String>()
        // Auth asks only for b; the token carries b, while the current account keeps its grant for
        // a.
        login.authWithScope(activity, arrayOf("b"), false, json)
        assertEquals(setOf("b"), TapJson.json.decodeFromString<AccessToken>(json.results.single()).grantedScopes)
        assertEquals(account, login.getCurrentTapAccount())
    }

    @Test
    fun clientCallbackHoldsSignInUntilContinued() {
        val asked = mutableListOf<List<String>>()
        login.registerClientLoginCallback { asked += it.toList() }
        val waiting = signIn("a")
        assertEquals(0, waiting.results.size)
        // Null scopes fall back to the requested ones, which is why the token holds a.
        login.continueWebLogin("code", "phone", null)
        assertEquals(setOf("a"), waiting.results.single().accessToken.grantedScopes)
        signIn("a")
        login.continueWebLogin(null, null, arrayOf("b"))
        assertEquals(setOf("b"), login.getCurrentTapAccount()!!.accessToken.grantedScopes)
        login.removeClientLoginCallback()
        // Once the callback is removed, sign-in finishes at once without asking the client, so
        // asked holds only the two earlier requests.
        assertEquals(1, signIn("a").results.size)
        assertEquals(listOf(listOf("a"), listOf("a")), asked)
    }

    @Test
    fun cancelEndsAWaitingSignInOnce() {
        login.registerClientLoginCallback {}
        val json = Recorder<String>()
        login.loginWithScope(activity, arrayOf("a"), false, json)
        // Removing the callback leaves the parked sign-in in place, so cancelLogin can still end
        // it.
        login.removeClientLoginCallback()
        login.cancelLogin()
        // The second cancel and the later continue find nothing parked, so cancels stays at one
        // and no account is saved.
        login.cancelLogin()
        login.continueWebLogin(null, null, null)
        assertEquals(1, json.cancels)
        assertNull(login.getAccount())
    }

    @Test
    fun requestsAreSignedWithTheAccountsMacKey() {
        assertNull(login.obtainAuthorization("https://h/a", "GET"))
        val token = signIn("a").results.single().accessToken
        assertNull(login.obtainAuthorization("https://h/a", ""))
        val header = kit.obtainAuthorization("https://h/a?x=1", "POST")!!
        // Splitting on quotes gives MAC id=, kid, ,ts=, ts, ,nonce=, nonce and so on, so indices 3
        // and 5 are ts and nonce.
        val (ts, nonce) = header.split('"').slice(listOf(3, 5))
        val hmac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(token.macKey.toByteArray(), "HmacSHA1")) }
        val mac = Base64.getEncoder().encodeToString(hmac.doFinal("$ts\n$nonce\nPOST\n/a?x=1\nh\n443\n\n".toByteArray()))
        assertEquals("MAC id=\"${token.kid}\",ts=\"$ts\",nonce=\"$nonce\",mac=\"$mac\"", header)
    }

    @Test
    fun legacyAccountIsMigratedOnceAndLogoutKeepsItGone() {
        // The legacy JSON uses snake_case keys and one space-separated scope string; the test
        // expects the double space to still yield exactly a and b.
        val token = """{"kid":"k","token_type":"mac","mac_key":"m","mac_algorithm":"hmac-sha-1","scope":"a  b"}"""
        val profile = """{"openid":"o","unionid":"u","name":"n"}"""
        // The test expects a malformed token, or a profile without unionid, to migrate to null.
        assertNull(MigrationHelper.migrate("{", profile))
        assertNull(MigrationHelper.migrate(token, """{"openid":"o"}"""))
        context.getSharedPreferences("login_legacy", 0).edit().putString("token", token).putString("profile", profile)
            .commit()
        TapTapLogin.init(context)
        val account = TapTapAccount(AccessToken("k", "mac", "m", "hmac-sha-1", setOf("a", "b")), "o", "u", "n")
        assertEquals(account, login.getCurrentTapAccount())
        login.logout()
        // Logout cleared the stored account and the legacy keys are already gone, so nothing is
        // migrated again.
        TapTapLogin.init(context)
        assertNull(login.getCurrentTapAccount())
    }

    @Test
    fun kitMemoryStoreDropsEmptyKeys() {
        // TapDataMemoryStorage would keep an empty key, so this expects the kit to drop it before
        // storing.
        kit.dataMemoryPut("", "x")
        kit.dataMemoryPut("k", "v")
        assertNull(kit.dataMemoryGet(""))
        assertEquals("v", kit.dataMemoryGet("k"))
    }

    @Test
    fun kitOpenIdDrivesTheOpenlogSession() {
        kit.setGameUserId("player")
        kit.setOpenId("o")
        // Null is expected to clear the open id and log the openlog session out, which gives the
        // o, logout sequence.
        kit.setOpenId(null)
        assertEquals("player", TapIdentifierUtil.gameUserId)
        assertNull(TapIdentifierUtil.openId)
        assertEquals(listOf("o", "logout"), openlogCalls)
    }

    @Test
    fun kitKeepsSettingsAndForwardsToTheServicesHandedIn() {
        kit.setPreferredLanguage("zh")
        kit.setUserAgent("Engine", "Unity")
        assertEquals("zh", TapLocalizeUtil.preferredLanguage)
        assertEquals("Unity", PlatformXUA.ua["Engine"])
        assertEquals("gid", kit.getGid())
        // assertSame checks that the kit returns this exact object.
        assertSame(this, kit.obtainOpenlog("login", "1"))
    }
}
