/*
 * Keeps the signed-in account in memory and mirrors every change to private SharedPreferences as
 * JSON. Call init first, because the setter writes through the lateinit prefs, and touching them
 * earlier throws.
 */
package com.taptap.sdk.login.internal

import android.content.Context
import android.content.SharedPreferences
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.internal.legacy.MigrationHelper

internal object AccountManager {
    private lateinit var prefs: SharedPreferences

    private var current: TapTapAccount? = null

    var account
        get() = current
        set(value) {
            current = value
            // A null account puts null, which SharedPreferences treats as removing the key; apply
            // writes to disk asynchronously.
            prefs.edit().putString("account", value?.let { TapJson.json.encodeToString(it) }).apply()
        }

    /** Reads the stored account, or else migrates an older version's; the legacy entries then go. */
    fun init(context: Context) {
        prefs = context.getSharedPreferences("login_account", Context.MODE_PRIVATE)
        val legacy = context.getSharedPreferences("login_legacy", Context.MODE_PRIVATE)
        current = prefs.getString("account", null)?.let { TapJson.json.decodeFromString<TapTapAccount>(it) }
        // Missing legacy entries arrive as empty strings, and assigning through the setter
        // persists whatever migrate returns.
        if (current == null) account = MigrationHelper.migrate(legacy.getString("token", "")!!, legacy.getString("profile", "")!!)
        // The legacy keys are dropped even when migration gives null, so the migration runs at
        // most once and a later logout is not undone.
        legacy.edit().remove("token").remove("profile").apply()
    }
}
