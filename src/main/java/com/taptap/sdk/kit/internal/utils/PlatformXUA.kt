/*
 * Collects user-agent key/value pairs in a public mutable map, where a later value replaces an
 * earlier one.
 */
package com.taptap.sdk.kit.internal.utils

object PlatformXUA {
    val ua = mutableMapOf<String, String>()

    fun addUAInner(key: String, value: String) {
        ua[key] = value
    }
}
