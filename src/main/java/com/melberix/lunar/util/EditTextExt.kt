/*
 * Builds an InputFilter that passes text unchanged by call, drops changed insertions, and replaces
 * changed replacements with the rewritten text.
 */
package com.melberix.lunar.util

import android.text.InputFilter
import android.text.Spanned

fun addFuzzyInputFilter(call: (CharSequence) -> String) =
    InputFilter { source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int ->
        val newVal = call(source)
        when {
            source.toString() == newVal -> null
            dstart == dend -> ""
            else -> newVal
        }
    }
