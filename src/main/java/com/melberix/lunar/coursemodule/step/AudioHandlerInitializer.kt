/*
 * Builds a new Handler on the main looper each time it is invoked.
 */
package com.melberix.lunar.coursemodule.step

import android.os.Handler
import android.os.Looper

object AudioHandlerInitializer : Function0<Handler> {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
