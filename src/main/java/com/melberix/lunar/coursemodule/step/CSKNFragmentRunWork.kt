/*
 * Shows the error message as a toast and ignores the error code.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

internal object CSKNFragmentRunWork : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        msg.toastError()
    }
}
