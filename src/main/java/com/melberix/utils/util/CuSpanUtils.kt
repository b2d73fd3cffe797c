/*
 * Starts a utilcode SpanUtils builder bound to the given TextView.
 */
package com.melberix.utils.util

import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils

object CuSpanUtils {
    fun with(textView: TextView) = SpanUtils.with(textView)
}
