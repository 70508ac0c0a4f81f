/*
 * Shares one kotlinx Json instance with default settings, used to encode and decode accounts and
 * tokens.
 */
package com.taptap.sdk.kit.internal.json

import kotlinx.serialization.json.Json

object TapJson {
    val json = Json
}
