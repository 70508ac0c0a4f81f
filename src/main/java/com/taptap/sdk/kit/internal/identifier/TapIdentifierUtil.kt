/*
 * Holds the game user id and open id for the whole process; anyone can read them, but only these
 * setters can change them, and passing null to setOpenId clears the open id.
 */
package com.taptap.sdk.kit.internal.identifier

object TapIdentifierUtil {
    var gameUserId: String? = null
        private set
    var openId: String? = null
        private set

    fun setGameUserId(userId: String) {
        gameUserId = userId
    }

    fun setOpenId(openId: String?) {
        this.openId = openId
    }
}
