/*
 * Rebuilds a TapTapAccount from two stored JSON strings, one holding token fields and one holding
 * profile fields. The token string is parsed first, then the profile string. Any empty string,
 * malformed JSON or missing required field makes migrate return null instead of throwing.
 */
package com.taptap.sdk.login.internal.legacy

import android.text.TextUtils
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object MigrationHelper {

    /**
     * Returns an account only when both strings parse and carry every required key. The name,
     * avatar and email fields are optional and become null when absent.
     */
    fun migrate(tokenString: String, profileString: String): TapTapAccount? {
        // An empty string skips parsing entirely, and malformed JSON is logged. Both cases end the
        // migration with null before the profile is looked at.
        val tokenObj = (if (tokenString.isEmpty()) {
            null
        } else {
            try {
                TapJson.json.decodeFromString<JsonObject>(tokenString)
            } catch (e: Exception) {
                TapLogger.loge("TapJson", throwable = e)
                null
            }
        }) ?: return null
        // getValue throws when a key is missing, and jsonPrimitive throws when the value is an
        // object or array. Both are caught here, so a partial token yields null.
        val accessToken = try {
            AccessToken(
                kid = tokenObj.getValue("kid").jsonPrimitive.content,
                tokenType = tokenObj.getValue("token_type").jsonPrimitive.content,
                macKey = tokenObj.getValue("mac_key").jsonPrimitive.content,
                macAlgorithm = tokenObj.getValue("mac_algorithm").jsonPrimitive.content,
                grantedScopes = convertScopeStringToSet(tokenObj.getValue("scope").jsonPrimitive.content)
            )
        } catch (t: Throwable) {
            // ignored
            null
        } ?: return null

        val profileObj = (if (profileString.isEmpty()) {
            null
        } else {
            try {
                TapJson.json.decodeFromString<JsonObject>(profileString)
            } catch (e: Exception) {
                TapLogger.loge("TapJson", throwable = e)
                null
            }
        }) ?: return null
        // openid and unionid are required through getValue. The optional fields use the nullable
        // index operator, so their absence does not fail the migration.
        return try {
            TapTapAccount(
                accessToken = accessToken,
                openid = profileObj.getValue("openid").jsonPrimitive.content,
                unionid = profileObj.getValue("unionid").jsonPrimitive.content,
                name = profileObj["name"]?.jsonPrimitive?.content,
                avatar = profileObj["avatar"]?.jsonPrimitive?.content,
                email = profileObj["email"]?.jsonPrimitive?.content
            )
        } catch (t: Throwable) {
            // ignored
            null
        }
    }

    /**
     * Turns a whitespace-separated scope string into a set, so duplicates collapse. For example,
     * "basic_info  public_profile basic_info" splits on the runs of spaces and becomes a
     * two-element set.
     */
    private fun convertScopeStringToSet(scopesString: String?): Set<String> {
        var scopes: Set<String> = HashSet()
        // Null or empty input skips splitting and returns the empty set created above.
        if (!TextUtils.isEmpty(scopesString)) {
            try {
                // split on whitespace, dropping trailing empty entries
                val parts = scopesString!!.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
                scopes = HashSet(parts)
            } catch (e: Exception) {
                // ignore
            }
        }
        return scopes
    }

}
