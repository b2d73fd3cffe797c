/*
 * Lays a transparent full-size overlay over each activity's content and tints it for a soft-light
 * effect. initSoftLightView must run first to create and attach the overlay for an activity;
 * toggleSlMode then switches its color, and clearRecord drops the map entry so the activity is no
 * longer held here. One shared instance, created on the first get, keeps the overlays in a map
 * keyed by activity.
 */
package com.melberix.lunar.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import java.util.HashMap

class SoftLightManager {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: SoftLightManager? = null

        private fun getInstance(): SoftLightManager? {
            if (instance == null) {
                instance = SoftLightManager()
            }
            return instance
        }

        @JvmStatic
        fun get(): SoftLightManager {
            return getInstance()!!
        }
    }

    private val colorFilter: Int
        get() {
            // Alpha 25 out of 255, about 10% opacity, over a warm yellow-orange.
            return Color.argb(25, 222, 173, 39)
        }

    private val recordMap: HashMap<Activity, FrameLayout?> by lazy {
        HashMap<Activity, FrameLayout?>()
    }

    fun initSoftLightView(activity: Activity) {
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        // Reuses the activity's existing overlay, so repeat calls do not create a second view.
        if (recordMap[activity] == null) {
            recordMap[activity] = FrameLayout(activity.applicationContext)
        }
        recordMap[activity]?.let {
            it.setBackgroundColor(Color.TRANSPARENT)
            val lpClip = WindowManager.LayoutParams()
            lpClip.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            lpClip.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            lpClip.width = ViewGroup.LayoutParams.MATCH_PARENT
            lpClip.height = ViewGroup.LayoutParams.MATCH_PARENT
            // addView rejects a view that already has a parent, so an overlay that is already
            // attached is left in place.
            if (it.parent == null) {
                rootView.addView(it, lpClip)
            }
        }
    }

    fun clearRecord(activity: Activity) {
        recordMap.remove(activity)
    }

    fun toggleSlMode(activity: Activity, isSoftLightMode: Boolean) {
        // Called before initSoftLightView, this finds no overlay and does nothing.
        if (isSoftLightMode) {
            recordMap[activity]?.setBackgroundColor(colorFilter)
        } else {
            recordMap[activity]?.setBackgroundColor(Color.TRANSPARENT)
        }
        recordMap[activity]?.requestLayout()
    }

}
