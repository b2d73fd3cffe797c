/*
 * Exposes device features to a web page through @JavascriptInterface methods. Most methods reply
 * through a CompletionHandler with a Gson-serialized IResult carrying code 2000 on success, while
 * getNetworkState returns that JSON string directly. The features are notch height, page
 * orientation, tilt events, camera permission, device info, clipboard text, the shared render-gone
 * flag and network status. Tilt readings flow from the accelerometer manager created in init into
 * onSensorChanged, which throttles them and pushes them to the page as "receiveTilt" events. A
 * granted camera permission passes through the optional hook from setCameraPrepareListener before
 * success is reported, and destroy stops the sensor and drops the cached clipboard service.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.webkit.JavascriptInterface
import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.cpp.callweb.CppOnMessageCallWeb
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.func.logevent.ToolSDKLogEventUtils
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.manager.PermissionManager
import com.melberix.toolssdk.model.dsbridge.ClipboardInfo
import com.melberix.toolssdk.model.dsbridge.DeviceOption
import com.melberix.toolssdk.model.dsbridge.DeviceWebViewRenderGone
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.model.dsbridge.ReceiveTiltEvent
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.compat.ai.WebGetNetworkStatusResult
import com.melberix.toolssdk.utils.CMToolsAccelerometerManager
import com.melberix.toolssdk.utils.CMToolsScreenUtils
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.NetWorkHelper
import com.melberix.toolssdk.utils.ToolsSDKImageUtils
import com.melberix.toolssdk.utils.notchscreen.NotchScreenManager
import com.google.gson.Gson
import org.json.JSONObject

/**
 * When toolsWebView or its viewContext is null, no sensor manager is created, so the tilt methods
 * still answer success but no events are ever pushed.
 */
class CppDeviceJsApi(private val toolsWebView: ICppWebView?) : CppBaseJsApi(), CMToolsAccelerometerManager.SensorChangedListener {

    private val gson = Gson()
    /**
     * Hook that receives a Boolean continuation; cameraPermissionSuccess invokes it once
     * permission is granted, and the continuation's true or false decides between code 2000 and
     * error 7151.
     */
    private var cameraPrepareListener: ((Function1<Boolean, Unit>) -> Unit)? = null

    private var manager: CMToolsAccelerometerManager? = null

    // 上次推送陀螺仪事件的时间
    private var lastPostEventMills = 0L

    /**
     * Fetched lazily by readText or writeText on first use and reset to null in destroy.
     */
    private var clipboardManager: ClipboardManager? = null

    companion object{
        /**
         * Shared by all instances; set by the web view when its render process is gone,
         * isWebViewRenderGone only reports it.
         */
        internal var isWebViewRenderGone = false
    }

    init {
        Log.d("摄像头","device类初始化,renderGone值:${isWebViewRenderGone}")
        toolsWebView?.viewContext?.let {
            manager = CMToolsAccelerometerManager(it)
            manager?.setSensorChangedListener(this)
        }
    }

    /**
     * 获取安全区域topbar高度，即刘海屏高度（dp）
     */
    @JavascriptInterface
    fun getSafeAreaTopBarHeight(msg: Any, handler: CompletionHandler<String>) {
        val context = toolsWebView?.viewContext
        // If the web view or its toolsManager is missing, the elvis default treats the safe-area
        // check as enabled.
        val statusBarHeight = toolsWebView?.toolsManager?.isEnableSafeAreaTopBarHeight() ?: true
        if (!statusBarHeight) {
            val result = IResult(code = 2000, data = 0f)
            handler.complete(gson.toJson(result))
            ExtLog.dCppJsDevice("未开启刘海判断,直接返回0:$result")
            return
        }
        //刘海判断基准
        val judgement: Float = if (toolsWebView?.isToolTypePlayer() == true) 1f else 0f
        ExtLog.dCppJsDevice("刘海判断基准:$judgement,刘海值:${CMToolsManager.notchMargin}")
        //如果之前已经得到刘海值，这里直接返回
        if (CMToolsManager.notchMargin >= judgement) {
            val result = IResult(code = 2000, data = ToolsSDKImageUtils.px2dp(context,CMToolsManager.notchMargin))
            handler.complete(gson.toJson(result))
            ExtLog.dCppJsDevice("返回之前已经存在刘海:$result")
            return
        }
        if (context is Activity) {
            NotchScreenManager.getInstance().getNotchInfo(context) { notchInfo ->
                val value = (notchInfo?.hasNotch == true && notchInfo.notchRects != null)
                ExtLog.dCppJsDevice("根据activity返回值判断是否有刘海:$value")
                // Only the first notch rect is used: its right edge in landscape, its bottom edge
                // in portrait. The value is cached in CMToolsManager.notchMargin only when a rect
                // exists, so a device without a notch is measured again on later calls.
                val java = if (value && notchInfo.notchRects.size > 0) {
                    val rect = notchInfo.notchRects[0]
                    val real = if (CMToolsScreenUtils.isLandscape(context)) rect.right.toFloat() else rect.bottom.toFloat()
                    CMToolsManager.notchMargin = real
                    real
                } else {
                    0f
                }
                val result = IResult(code = 2000, data = ToolsSDKImageUtils.px2dp(context,java))
                handler.complete(gson.toJson(result))
                ExtLog.dCppJsDevice("返回activity获取的刘海:$result")
            }
        } else {
            val result = IResult(code = 2000, data = 0f)
            handler.complete(gson.toJson(result))
            ExtLog.dCppJsDevice("activity为空直接返回0:$result")
        }
    }

    /** 设置webView区域的界面方向 */
    @JavascriptInterface
    fun setInterfaceOrientation(msg: Any, handler: CompletionHandler<String>) {
        // msg must arrive as a JSONObject; it is re-serialized and parsed into DeviceOption before
        // being handed to the manager.
        val deviceOption = gson.fromJson((msg as JSONObject).toString(), DeviceOption::class.java)
        toolsWebView?.toolsManager?.changePageOrientation(deviceOption)

        val result = IResult<String>(code = 2000, data = null)
        // The reply is posted 50 ms later on the web view's handler rather than completed at once.
        toolsWebView?.viewHandler?.postDelayed({ handler.complete(gson.toJson(result)) }, 50)
    }

    /** 开启陀螺仪状态监听 */
    @JavascriptInterface
    fun enableTiltDetection(msg: Any, handler: CompletionHandler<String>) {
        manager?.startSensor()
        val result = IResult(code = 2000, data = true)
        handler.complete(gson.toJson(result))
    }

    /** 关闭陀螺仪状态监听 */
    @JavascriptInterface
    fun disableTiltDetection(msg: Any, handler: CompletionHandler<String>) {
        manager?.stopSensor()
        val result = IResult<String>(code = 2000)
        handler.complete(gson.toJson(result))
    }

    /** 获取相机权限 */
    @JavascriptInterface
    fun getCameraPermission(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dPermission("获取相机权限")
        // Below Android 6.0 there are no runtime permissions, so that path goes straight to the
        // success handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission request is posted to the manager's main handler, and the callback
            // routes the grant result into the success or failure path.
            toolsWebView?.toolsManager?.mainHandler?.post {
                PermissionManager.requestCameraPermission(
                    context = toolsWebView?.viewContext,
                    type = toolsWebView?.getToolType(),
                    callback = {
                        if (it) cameraPermissionSuccess(this, handler)
                        else cameraPermissionFail(handler, this)
                    })
            }
        } else cameraPermissionSuccess(this, handler)
    }

    private fun executeCameraPermissionSuccess(
        handler: CompletionHandler<String>,
        api: CppDeviceJsApi
    ) {
        val result = IResult<String>(code = 2000)
        handler.complete(api.gson.toJson(result))
        ExtLog.dPermission("获取相机权限成功")
    }

    private fun cameraPermissionFail(
        handler: CompletionHandler<String>,
        api: CppDeviceJsApi
    ) {
        // Error 7151 is the single failure code for both a denied permission and a false answer
        // from the prepare hook.
        val result =
            IResult(code = 7151, ToolsError(CMTStatus.getDescription(7151)))
        handler.complete(api.gson.toJson(result))
        ExtLog.dPermission("获取相机权限失败")
    }

    private fun cameraPermissionSuccess(
        api: CppDeviceJsApi,
        handler: CompletionHandler<String>
    ) {
        // With no prepare hook set, a granted permission is reported at once; otherwise the reply
        // waits until the hook calls back.
        if (api.cameraPrepareListener != null) {
            api.cameraPrepareListener?.invoke {
                if (it) executeCameraPermissionSuccess(handler, api)
                else cameraPermissionFail(handler, api)
            }
        } else executeCameraPermissionSuccess(handler, api)
    }

    /** 获取设备信息 */
    @JavascriptInterface
    fun getDeviceInfo(msg: Any, handler: CompletionHandler<String>) {
        // The device info map comes from ToolSDKLogEventUtils and is wrapped as the data of a
        // code-2000 result.
        toolsWebView?.viewContext?.let {
            handler.complete(gson.toJson(IResult(code = 2000, data = ToolSDKLogEventUtils.getDeviceInfo(it))))
        }
    }

    @JavascriptInterface
    fun readText(msg: Any, handler: CompletionHandler<String>) {
        if (null == clipboardManager) {
            clipboardManager =
                toolsWebView?.viewContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        }

        val clip = clipboardManager?.primaryClip
        // Only the first item of the primary clip is read; a missing or empty clip, or an item
        // without text, gives ClipboardInfo(null).
        val content = if (null != clip && clip.itemCount > 0) {
            clip.getItemAt(0).text?.toString()
        } else {
            null
        }
        handler.complete(gson.toJson(IResult(code = 2000, data = ClipboardInfo(content))))
    }

    @JavascriptInterface
    fun writeText(msg: Any, handler: CompletionHandler<String>) {
        // Only a plain string payload is written to the clipboard and answered.
        if (msg is String) {
            if (null == clipboardManager) {
                clipboardManager =
                    toolsWebView?.viewContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            }
            // The clip is created with a null label and the message as its plain text.
            val newPlainText = ClipData.newPlainText(null, msg)
            clipboardManager!!.primaryClip = newPlainText
            handler.complete(gson.toJson(IResult(code = 2000, data = null)))
        }
    }

    @JavascriptInterface
    fun isWebViewRenderGone(msg: Any,handler: CompletionHandler<String>){
        Log.d("摄像头","js询问render结果:${isWebViewRenderGone}")
        // Wraps the shared companion flag in DeviceWebViewRenderGone, so every instance reports
        // the same value.
        handler.complete(gson.toJson(IResult(code = 2000, data = DeviceWebViewRenderGone(isWebViewRenderGone))))
    }

    /** AI小课堂获取当前网络状态 */
    @JavascriptInterface
    fun getNetworkState(msg: Any): String {
        ExtLog.dAIKids("web通知原生获取当前网络状态")
        // Blocks the calling bridge thread for 100 ms before reading the status, and answers
        // synchronously instead of through a handler; data is null when there is no context.
        Thread.sleep(100L)
        val context = toolsWebView?.viewContext
        val data = if (context != null) WebGetNetworkStatusResult(NetWorkHelper.getDeviceJsApiNetworkStatus(context)) else null
        ExtLog.dAIKids("原生通知web当前网络状态：$data")
        return gson.toJson(IResult(code = 2000, data = data))
    }

    private fun sendTiltEvent(view: ICppWebView?, x: Float, y: Float, z: Float) {
        val options = MessageOptions(
            method = "receiveTilt",
            body = ReceiveTiltEvent(x, y, z)
        )
        // Fire-and-forget: the success and failure callbacks are empty, so delivery results are
        // ignored.
        CppOnMessageCallWeb.postAsyncEvent(view, JSONObject(gson.toJson(options)),{},{_,_->})
    }

    override fun onSensorChanged(x: Float, y: Float, z: Float) {
        val currentTimeMillis = System.currentTimeMillis()
        // Throttles pushes to at most one per 100 ms; readings at 1000, 1040 and 1100 ms send the
        // first, drop the second (40 < 100) and send the third (100 ≥ 100).
        if (lastPostEventMills == 0L || currentTimeMillis - lastPostEventMills >= 100) {
            sendTiltEvent(toolsWebView, x, y, z)
            lastPostEventMills = currentTimeMillis
        }
    }

    /**
     * Passing null restores the direct success reply for granted camera permission.
     */
    fun setCameraPrepareListener(cameraPrepareListener: ((Function1<Boolean, Unit>) -> Unit)?) {
        this.cameraPrepareListener = cameraPrepareListener
    }

    fun destroy() {
        // Stops tilt events; the manager itself is kept, so enableTiltDetection can start it
        // again.
        manager?.stopSensor()

        clipboardManager = null
    }
}
