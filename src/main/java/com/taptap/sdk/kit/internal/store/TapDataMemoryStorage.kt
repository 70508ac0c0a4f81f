/*
 * Process-wide in-memory string map: its contents are lost when the process ends, and a put
 * replaces any existing value.
 */
package com.taptap.sdk.kit.internal.store

object TapDataMemoryStorage {
    private val data = mutableMapOf<String, String>()

    fun put(key: String, value: String) {
        data[key] = value
    }

    fun get(key: String) = data[key]
}
