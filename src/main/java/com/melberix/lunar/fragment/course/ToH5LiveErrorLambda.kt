/*
 * Error handler that ignores the throwable and shows the network error toast.
 */
package com.melberix.lunar.fragment.course

import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R

internal object ToH5LiveErrorLambda : Function1<Throwable?, Unit> {

    override fun invoke(error: Throwable?) {
        R.string.net_error.toastError()
    }
}
