/*
 * Forwards text copying unchanged to utilcode's ClipboardUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.ClipboardUtils

object CuClipboardUtils {
    fun copyText(text: CharSequence) = ClipboardUtils.copyText(text)
}
