/*
 * Error callback that ignores the throwable and toasts net_error.
 */
package com.melberix.lunar.activity.course

import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R

object ToH5LiveError: (Throwable) -> Unit {
  override fun invoke(it: Throwable) {
    toastError(R.string.net_error)
  }


}
