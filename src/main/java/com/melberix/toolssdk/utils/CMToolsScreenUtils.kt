/*
 * Reads orientation and pixel height from the context's current resources, so both reflect the
 * configuration in effect at the time of the call.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import android.content.res.Configuration

object CMToolsScreenUtils {
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
