/*
 * Generic result listener: success carries a value of type T, while cancel carries nothing.
 */
package com.taptap.sdk.kit.internal.callback

interface TapTapCallback<T> {
    fun onSuccess(result: T)
    fun onCancel()
}
