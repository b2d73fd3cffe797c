/*
 * Converts dp to pixels as an unrounded float using display density.
 */
package com.melberix.midi.view.midiview

import android.content.Context

fun dip2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
