/*
 * Forwards hiding the soft keyboard, by activity or by view, to utilcode's KeyboardUtils.
 */
package com.melberix.utils.util

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils

object CuKeyboardUtils {
    fun hideSoftInput(activity: Activity) = KeyboardUtils.hideSoftInput(activity)
    fun hideSoftInput(view: View) = KeyboardUtils.hideSoftInput(view)
}
