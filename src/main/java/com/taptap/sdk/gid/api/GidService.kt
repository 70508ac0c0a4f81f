/*
 * Supplies a gid string that may be null; the login tests implement it with a fixed value.
 */
package com.taptap.sdk.gid.api

interface GidService {
    fun getGid(): String?
}
