/*
 * Kotlin object that forwards each call unchanged to the utilcode library's ActivityUtils;
 * startActivity is also exposed as a Java static method.
 */
package com.melberix.utils.util

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils

object CuActivityUtils {
    fun getActivityByContext(context: Context?) = ActivityUtils.getActivityByContext(context)
    fun getTopActivity() = ActivityUtils.getTopActivity()
    fun isActivityAlive(context: Context?) = ActivityUtils.isActivityAlive(context)
    fun getActivityList() = ActivityUtils.getActivityList()
    @JvmStatic fun startActivity(intent: Intent) = ActivityUtils.startActivity(intent)
    fun isActivityExistsInStack(clz: Class<out android.app.Activity>) = ActivityUtils.isActivityExistsInStack(clz)
}
