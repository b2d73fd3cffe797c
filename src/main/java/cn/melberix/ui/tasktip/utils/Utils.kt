/*
 * Converts a dimension resource to whole pixels, dropping the fraction, and gives 0 for a null
 * context.
 */
package cn.melberix.ui.tasktip.utils

import android.content.Context
import androidx.annotation.DimenRes

internal fun Context?.dimension(@DimenRes resId: Int): Int {
    return this?.resources?.getDimension(resId)?.toInt() ?: 0
}

@JvmName("dimensionOf")
internal fun dimension(context: Context?, @DimenRes resId: Int): Int = context.dimension(resId)
