// Replacement (jdcr base library, not served): the activity now on top, from utilcode's activity tracking.
package com.taltaria.jdcrbase.page

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils

object JdcrActivityUtils {
    fun topVisibleActivity(): Activity? = ActivityUtils.getTopActivity()
}
