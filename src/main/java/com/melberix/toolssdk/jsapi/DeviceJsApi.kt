/*
 * Exposes device features to pages in a ToolsWebView through JavaScript-callable methods. Most of
 * them answer through a CompletionHandler with a JSON-serialized IResult whose code is 2000 on
 * success. They cover the notch inset, page orientation, clipboard access, camera permission,
 * device info, network status and a render-gone flag. Tilt works the other way:
 * enableTiltDetection starts the accelerometer manager created in init, and onSensorChanged then
 * pushes throttled "receiveTilt" events to the page until disableTiltDetection or destroy stops
 * it. The render-gone flag lives in the companion object, so every instance shares it, and it
 * changes only through setWebViewRenderGone.
 */
package com.melberix.toolssdk.jsapi

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.webkit.JavascriptInterface
import com.melberix.toolssdk.constant.CMTStatus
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
import com.melberix.toolssdk.view.ToolsWebView
import com.google.gson.Gson
import org.json.JSONObject

/**
 * 设备相关API
 */
class DeviceJsApi(private val toolsWebView: ToolsWebView) : CMToolsAccelerometerManager.SensorChangedListener {
    companion object {
        /**
         * Shared by all DeviceJsApi instances; isWebViewRenderGone reports this value to the page.
         */
        private var isWebViewRenderGone: Boolean = false

        fun setWebViewRenderGone(renderGone: Boolean) {
            isWebViewRenderGone = renderGone
        }
    }

    private val gson = Gson()
    private var manager: CMToolsAccelerometerManager? = null
    private var clipboardManager: ClipboardManager? = null
    /**
     * Time of the last tilt event sent, with 0 meaning none has been sent yet, so the first
     * reading always goes through.
     */
    private var lastPostEventMills: Long = 0

    /**
     * Optional hook consulted after permission is granted: it receives a callback that must be
     * called with true to report success or false to report error 7151; when null, success is
     * reported directly.
     */
    var cameraPrepareListener:((((Boolean)-> Unit))->Unit)?= null
        set(value) {
            field = value
        }

    init {
        Log.d("摄像头", "device类初始化,renderGone值:$isWebViewRenderGone")
        // With a null context, manager stays null, so enable and disable tilt detection do nothing
        // but still report success.
        toolsWebView.context?.let {
            manager = CMToolsAccelerometerManager(it)
            manager?.setSensorChangedListener(this)
        }
    }

    /**
     * 获取顶部刘海区域
     *
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    fun getSafeAreaTopBarHeight(msg: Any, handler: CompletionHandler<String>) {
        val context = toolsWebView.context
        val isPlayer = if (toolsWebView.isToolTypePlayer()) 1F else 0F
        // notchMargin is a cached pixel value in CMToolsManager. The threshold is 1 for player
        // views and 0 otherwise, so for a player a cached 0 counts as unknown (0 >= 1 is false)
        // and triggers detection, while for other views any non-negative cache is returned as is.
        if (CMToolsManager.notchMargin >= isPlayer) {
            val result = IResult<Int>(
                2000,
                ToolsSDKImageUtils.px2dp(context, CMToolsManager.notchMargin)
            )
            Log.d("刘海", "已经有值,返回结果:$result")
            handler.complete(gson.toJson(result))
        } else if (context is Activity) {
            //进入这里代表没有成功获取到高度
            NotchScreenManager.getInstance().getNotchInfo(context) {
                var statusHeight = 0f
                if (it != null && it.hasNotch && null != it.notchRects && it.notchRects.size > 0
                ) {
                    Log.d("刘海", "所有值:${it.notchRects[0]}")
                    val notch = it.notchRects[0]
                    statusHeight = if (CMToolsScreenUtils.isLandscape(context)) {
                        notch.right.toFloat()
                    } else {
                        notch.bottom.toFloat()
                    }
                    CMToolsManager.notchMargin = statusHeight
                }
                val result =
                    IResult<Int>(
                        2000,
                        ToolsSDKImageUtils.px2dp(context, statusHeight)
                    )
                Log.d("刘海", "检测完后,返回结果:$result")
                handler.complete(gson.toJson(result))
            }
        } else {
            // Detection needs an Activity, so a plain context gets 0 here.
            val result =
                IResult<Float>(
                    2000,
                    0f
                )
            handler.complete(gson.toJson(result))
        }
    }

    //web通知原生横/竖屏切换
    @JavascriptInterface
    fun setInterfaceOrientation(msg: Any, handler: CompletionHandler<String>) {
        // Any msg that is not a JSONObject throws ClassCastException here before the handler is
        // completed.
        val jobj = msg as JSONObject
        val option = gson.fromJson(jobj.toString(), DeviceOption::class.java)
        toolsWebView.cmToolsManager?.changePageOrientation(option)
        val result = IResult<Int?>(2000, null)
        // 延迟50毫秒再回调
        toolsWebView.handler.postDelayed({
            handler.complete(gson.toJson(result))
        }, 50)
    }

    //原生触发监听设备移动api初始化
    @JavascriptInterface
    fun enableTiltDetection(msg: Any, handler: CompletionHandler<String>) {
        // Starts delivering readings to onSensorChanged.
        manager?.startSensor()
        val result = IResult<Boolean>(2000, true)
        handler.complete(gson.toJson(result))
    }

    //原生取消监听设备移动
    @JavascriptInterface
    fun disableTiltDetection(msg: Any, handler: CompletionHandler<String>) {
        manager?.stopSensor()
        val result = IResult<Boolean?>(2000)
        handler.complete(gson.toJson(result))
    }

    private fun sendCameraPermissionSuccess(
        handler: CompletionHandler<String>,
        self: DeviceJsApi
    ) {
        val result = IResult<Boolean?>(2000)
        handler.complete(self.gson.toJson(result))
    }
    private fun sendCameraPermissionFailure(
        handler: CompletionHandler<String>,
        self: DeviceJsApi
    ) {
        // Failure reply with code 7151 and the description CMTStatus gives for that code.
        val result = IResult<ToolsError>(7151, ToolsError(CMTStatus.getDescription(7151)))
        handler.complete(self.gson.toJson(result))
    }

    /**
     * Runs only once the system permission is granted or not required; the prepare listener, if
     * set, decides the final answer.
     */
    private fun handleCameraPermission(self: DeviceJsApi, handler: CompletionHandler<String>) {
        if(self.cameraPrepareListener != null) {
            self.cameraPrepareListener?.invoke {
                if (it) {
                    sendCameraPermissionSuccess(handler, self)
                } else {
                    sendCameraPermissionFailure(handler, self)
                }
            }
        }else{
            sendCameraPermissionSuccess(handler,self)
        }
    }


    //获取相机权限
    @JavascriptInterface
    fun getCameraPermission(msg: Any, handler: CompletionHandler<String>) {
        // Runtime permission prompts exist from API 23 on; below that only the prepare listener is
        // consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val self = this
            // The request is posted to the manager's handler; if cmToolsManager or its handler is
            // null, nothing is posted and the JS call is never completed.
            toolsWebView.cmToolsManager?.handler?.post {
                PermissionManager.requestCameraPermission(self.toolsWebView) {
                    if (it) {
                        handleCameraPermission(self, handler)
                    } else {
                        sendCameraPermissionFailure(handler, self)
                    }
                }
            }
        } else {
            handleCameraPermission(this, handler)
        }
    }

    //获取设备信息
    @JavascriptInterface
    fun getDeviceInfo(msg: Any, handler: CompletionHandler<String>) {
        handler.complete(gson.toJson(IResult(2000, ToolSDKLogEventUtils.getDeviceInfo(toolsWebView.context))))
    }

    //读取剪切板文字
    @JavascriptInterface
    fun readText(msg: Any, handler: CompletionHandler<String>) {
        // Fetched lazily on first use and kept until destroy.
        if (clipboardManager == null) clipboardManager =
            toolsWebView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Reads only the first clip item's text; an empty clipboard or non-text item yields null,
        // which ClipboardInfo carries as is.
        val copyText = clipboardManager?.primaryClip?.takeIf {
            it.itemCount > 0
        }?.getItemAt(0)?.text?.toString()
        handler.complete(
            gson.toJson(
                IResult(2000, ClipboardInfo(copyText))
            )
        )
    }

    //写入剪切板文字
    @JavascriptInterface
    fun writeText(msg: Any, handler: CompletionHandler<String>) {
        // Messages that are not String return without completing the handler.
        if (msg is String) {
            if (clipboardManager == null) clipboardManager =
                toolsWebView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Stored with no label; the page only sees the text.
            val clipData = ClipData.newPlainText(null, msg)
            clipboardManager!!.setPrimaryClip(clipData)
            handler.complete(gson.toJson(IResult<Void?>(2000, null)))
        }
    }

    /* 获取WebViewRenderGone
      */
    @JavascriptInterface
    fun isWebViewRenderGone(msg: Any, handler: CompletionHandler<String>) {
        Log.d("摄像头", "js询问render结果:$isWebViewRenderGone")
        handler.complete(
            gson.toJson(
                IResult<DeviceWebViewRenderGone>(
                    2000,
                    DeviceWebViewRenderGone(isWebViewRenderGone)
                )
            )
        )
    }

    /* 获取getNetworkState 网络状态*/
    @JavascriptInterface
    @Throws(InterruptedException::class)
    fun getNetworkState(msg: Any): String {
        ExtLog.dAIKids("web通知原生获取当前网络状态")
        // Blocks the calling bridge thread for 100 ms before reading the status.
        Thread.sleep(100)
        // A null context leaves the status null, so the result carries no data.
        val networkInfoStatus = toolsWebView.context?.let {
            WebGetNetworkStatusResult(
                NetWorkHelper.getDeviceJsApiNetworkStatus(
                    it
                )
            )
        }
        ExtLog.dAIKids("原生通知web当前网络状态：$networkInfoStatus")
        return gson.toJson(IResult<WebGetNetworkStatusResult?>(2000, networkInfoStatus))
    }

    private fun sendTiltEvent(webView: ToolsWebView, x: Float, y: Float, z: Float) {
        val messageOptions =
            MessageOptions<ReceiveTiltEvent>(
                "receiveTilt",
                ReceiveTiltEvent(x, y, z)
            )
        // Sent without waiting for an answer: the success and failure callbacks ignore their
        // arguments.
        OnMessageJsApi.postAsyncEvent(webView, JSONObject(gson.toJson(messageOptions)), { }, { _, _ -> })
    }

    /**
     * Throttles to at most one event per 100 ms, dropping readings in between rather than queuing
     * them; readings at 0, 40 and 120 ms send the first, drop the second (40 < 100) and send the
     * third (120 >= 100).
     */
    override fun onSensorChanged(x: Float, y: Float, z: Float) {
        val now = System.currentTimeMillis()
        //防抖，0.1秒
        if (lastPostEventMills == 0L || now - lastPostEventMills >= 100) {
            sendTiltEvent(toolsWebView, x, y, z)
            lastPostEventMills = now
        }
    }


    /**
     * Stops the sensor and releases the clipboard manager and camera hook; manager itself is kept,
     * so a later enableTiltDetection would start it again.
     */
    fun destroy() {
        //取消监听设备移动
        manager?.stopSensor()
        clipboardManager = null
        cameraPrepareListener = null
    }
}
