/*
 * Supplies a new Handler bound to the main looper each time it is invoked.
 */
package com.melberix.lunar.fragment

import android.os.Handler
import android.os.Looper

private object MineCourseFragmentUnlockHandler : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
