/*
 * Openlog session hooks: login receives an open id, logout takes nothing, and obtainOpenlog may
 * return no handle.
 */
package com.taptap.sdk.openlog.api

import com.taptap.sdk.kit.internal.openlog.ITapOpenlog

interface OpenLogService {
    fun login(openId: String)
    fun logout()
    fun obtainOpenlog(project: String, version: String): ITapOpenlog?
}
