/*
 * Kit-level facade covering request signing, gid lookup, language, an in-memory key/value store,
 * user identifiers, user-agent entries and openlog handles; the tests expect it to forward to the
 * login, gid and openlog services it is built with.
 */
package com.taptap.sdk.kit.internal.service

import com.taptap.sdk.kit.internal.openlog.ITapOpenlog

interface KitService {
    fun obtainAuthorization(url: String, method: String): String?
    fun getGid(): String?
    fun setPreferredLanguage(language: String)
    fun dataMemoryPut(key: String, value: String)
    fun dataMemoryGet(key: String): String?
    fun setGameUserId(userId: String)
    fun setOpenId(openId: String?)
    fun setUserAgent(key: String, value: String)
    fun obtainOpenlog(project: String, version: String): ITapOpenlog?
}
