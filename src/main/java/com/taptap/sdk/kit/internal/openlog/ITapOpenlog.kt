/*
 * Marker interface with no members; the login test class implements it itself.
 */
package com.taptap.sdk.kit.internal.openlog

interface ITapOpenlog
