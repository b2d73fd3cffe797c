/*
 * Supplies a new CTSafeCoroutine, built with a null argument, on every invocation.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine

/**
 * 简单的 Provider
 */
private object JsCoroutineProvider : () -> CTSafeCoroutine {
    override fun invoke(): CTSafeCoroutine {
        return CTSafeCoroutine(null)
    }
}
