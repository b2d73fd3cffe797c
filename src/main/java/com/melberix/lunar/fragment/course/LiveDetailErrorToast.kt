/*
 * Ignores the throwable's details and always shows the generic network error toast.
 */
package com.melberix.lunar.fragment.course

import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R

object LiveDetailErrorToast : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        toastError(R.string.net_error)
    }

}
