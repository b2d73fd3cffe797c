/*
 * Forwards host lifecycle events to the page through a dsbridge handler named "native_lifecycle".
 * On construction it registers with EventBus and caches the latest KNWorkSaveEV. onResume sends
 * that event's workId and workName, defaulting to -1 and an empty string, then drops it so each
 * event is reported once. onPause sends no data, and onDestroy unregisters from EventBus.
 */
package com.melberix.lunar.webview

import com.melberix.lunar.event.KNWorkSaveEV

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import wendu.dsbridge.X5DWebView

class WebLifecycleTrack {
    private var knWorkSaveEV: KNWorkSaveEV? = null

    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun onResume(mDWebView: X5DWebView?) {
        //写客户端的参数
        val data: MutableMap<String, Any> = HashMap()
        data["workId"] = knWorkSaveEV?.workId ?: -1L
        data["workName"] = knWorkSaveEV?.workName ?: ""
        mDWebView?.let {
            callWebMethod(it, "ON_RESUME", data)
        }
        knWorkSaveEV = null
    }

    fun onPause(mDWebView: X5DWebView?) {
        mDWebView?.let {
            callWebMethod(it, "ON_PAUSE", null)
        }

    }

    fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    @Subscribe
    fun onBackHeaderEV(ev: KNWorkSaveEV) {
        knWorkSaveEV = ev
    }

    /**
     * 调用H5
     * @param method
     * @param v1
     */
    private fun callWebMethod(mDWebView: X5DWebView, method: String, v1: Any?) {
        // The page receives a two-element array [method, v1], for example ["ON_PAUSE", null].
        val data = arrayOfNulls<Any>(2)
        for (i in 0..1) {
            data[i] = if (i == 0) method else v1
        }
        mDWebView.callHandler<Any>("native_lifecycle", data, null)
    }
}
