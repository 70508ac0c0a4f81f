/*
 * Implements KitService by forwarding each call to the login, gid or open-log service passed into
 * the constructor, or to shared kit utilities. Only setOpenId touches two places: it updates
 * identifier state and keeps the open-log session in step with it.
 */
package com.taptap.sdk.login.internal.service

import com.taptap.sdk.gid.api.GidService
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.openlog.ITapOpenlog
import com.taptap.sdk.kit.internal.service.KitService
import com.taptap.sdk.kit.internal.store.TapDataMemoryStorage
import com.taptap.sdk.kit.internal.utils.PlatformXUA
import com.taptap.sdk.kit.internal.utils.localize.TapLocalizeUtil
import com.taptap.sdk.login.api.LoginService
import com.taptap.sdk.openlog.api.OpenLogService

class KitServiceImpl(
    private val loginService: LoginService,
    private val gidService: GidService,
    private val openLogService: OpenLogService
) : KitService {

    /**
     * Delegates to LoginService, which returns null when no account is stored or when url or
     * method is empty.
     */
    override fun obtainAuthorization(url: String, method: String) =
        loginService.obtainAuthorization(url, method)

    override fun getGid() = gidService.getGid()

    override fun setPreferredLanguage(language: String) {
        TapLocalizeUtil.setPreferredLanguage(language)
    }

    override fun dataMemoryPut(key: String, value: String) {
        // Empty keys are dropped silently, while an empty value is still stored under a non-empty
        // key.
        if (key.isNotEmpty()) {
            TapDataMemoryStorage.put(key, value)
        }
    }

    override fun dataMemoryGet(key: String): String? {
        return TapDataMemoryStorage.get(key)
    }

    override fun setGameUserId(userId: String) {
        TapIdentifierUtil.setGameUserId(userId)
    }

    /**
     * The identifier is updated first. A null or empty id then ends the open-log session, and any
     * other id starts one under that id.
     */
    override fun setOpenId(openId: String?) {
        TapIdentifierUtil.setOpenId(openId)
        if (openId.isNullOrEmpty()) {
            openLogService.logout()
        } else {
            openLogService.login(openId)
        }
    }

    override fun setUserAgent(key: String, value: String) =
        PlatformXUA.addUAInner(key, value)

    override fun obtainOpenlog(project: String, version: String): ITapOpenlog? =
        openLogService.obtainOpenlog(project, version)
}
