/*
 * Returns a new Handler on the main looper for each call, so posted work runs on the UI thread.
 */
package com.melberix.lunar.fragment

import android.os.Handler
import android.os.Looper

internal object MainHandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }

}
