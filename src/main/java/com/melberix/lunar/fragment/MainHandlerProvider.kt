/*
 * Supplies a new Handler bound to the main looper on every invoke.
 */
package com.melberix.lunar.fragment

import android.os.Handler
import android.os.Looper

/**
 * 主线程Handler
 */
object MainHandlerProvider : Function0<Handler> {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
