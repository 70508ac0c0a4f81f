/*
 * Keeps the preferred language in memory; it stays null until setPreferredLanguage is first
 * called.
 */
package com.taptap.sdk.kit.internal.utils.localize

object TapLocalizeUtil {
    var preferredLanguage: String? = null
        private set

    fun setPreferredLanguage(language: String) {
        preferredLanguage = language
    }
}
