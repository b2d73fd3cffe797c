/*
 * Keeps one process-wide list of activities that callers add and remove themselves, so finishAll
 * can finish every listed activity that is not already finishing.
 */
package com.callera.cutils.util

import android.app.Activity

object ActivityCollectorUtils {

    private val sActivities: ArrayList<Activity> = arrayListOf()

    fun addActivity(activity: Activity) {
        sActivities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        sActivities.remove(activity)
    }

    fun finishAll() {
        for (activity in sActivities) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }
}
