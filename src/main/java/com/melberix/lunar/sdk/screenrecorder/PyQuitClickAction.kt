/*
 * Click action that forwards to the optional quit callback and does nothing when that callback is
 * null.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.view.View

internal class PyQuitClickAction(
        private val pyQuitCallback: (() -> Unit)?
) : (View) -> Unit {

    override fun invoke(it: View) {
        pyQuitCallback?.invoke()
    }
}
