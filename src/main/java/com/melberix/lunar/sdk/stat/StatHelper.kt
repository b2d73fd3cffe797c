/*
 * Sends custom analytics events through MobclickAgent, tagging each with the class name of the
 * last resumed activity. init must run first: until appContext is set, sendCommonEvent returns
 * without sending.
 */
package com.melberix.lunar.sdk.stat

import android.app.Activity
import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * 通用事件上报（友盟自定义事件）。事件带上当前页面名；页面由 ActivityLifecycleCallbacks 在 onResume 时告知。
 */
object StatHelper {
    private var appContext: Context? = null
    private var debug = false
    private var viewName = ""

    @JvmStatic
    fun init(context: Context, debug: Boolean) {
        appContext = context.applicationContext
        this.debug = debug
    }

    /** 页面切换时记下新页面名，同一页面重复 resume 不变 */
    @JvmStatic
    fun diffViewName(activity: Activity) {
        val name = activity.javaClass.simpleName
        if (name != viewName) viewName = name
    }

    @JvmStatic
    fun sendCommonEvent(eventId: String, map: MutableMap<String, String>) {
        val context = appContext ?: return
        // putIfAbsent keeps a view_name the caller already supplied; the caller's map is changed
        // in place before being copied.
        if (viewName.isNotEmpty()) map.putIfAbsent("view_name", viewName)
        if (debug) android.util.Log.d("StatHelper", "$eventId $map")
        MobclickAgent.onEventObject(context, eventId, HashMap<String, Any>(map))
    }
}
