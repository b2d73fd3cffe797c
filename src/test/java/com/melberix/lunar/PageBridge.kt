package com.melberix.lunar

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** The page's web view, wherever its container put it. */
internal fun webIn(view: View): WebView? = when (view) {
    is WebView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webIn(view.getChildAt(it)) }
    else -> null
}

/** What the page's _dsbridge.call answers: {code, data}; an asynchronous method answers the page's [callback] later. With
 *  [idle], the main looper runs what the call posted before this returns. */
internal fun pageCalls(web: WebView, method: String, data: Any?, callback: String? = null, idle: Boolean = true): JSONObject {
    val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
    val call = bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
    val args = JSONObject().put("data", data).putOpt("_dscbstub", callback)
    return JSONObject(call.invoke(bridge, method, args.toString()) as String).also { if (idle) shadowOf(Looper.getMainLooper()).idle() }
}
