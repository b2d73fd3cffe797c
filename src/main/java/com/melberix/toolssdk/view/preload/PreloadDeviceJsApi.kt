/*
 * A JavaScript bridge object used while a page preloads. Its single method answers a device-info
 * request with only the android id, serialized to JSON through one shared Gson instance and
 * wrapped in an IResult with a fixed status code.
 */
package com.melberix.toolssdk.view.preload

import android.util.Log
import android.webkit.JavascriptInterface
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.model.dsbridge.DeviceInfo
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.utils.CMToolsAppUtils
import com.google.gson.Gson

/**
 * 预加载时的设备api，只提供不用权限获取的信息
 */
internal class PreloadDeviceJsApi {

    companion object {
        private const val TAG = "预加载"
    }

    private val gson = Gson()


    /**
     * 获取设备信息
     */
    @JavascriptInterface
    fun getDeviceInfo(msg: Any, handler: CompletionHandler<String?>) {
        Log.d(TAG, "获取设备信息")
        // Every other DeviceInfo field keeps its default value.
        val deviceInfo = DeviceInfo(
            androidId = CMToolsAppUtils.androidId)
        handler.complete(gson.toJson(IResult(2000, deviceInfo)))
    }

}
