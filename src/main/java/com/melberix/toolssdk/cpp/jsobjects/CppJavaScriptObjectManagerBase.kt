/*
 * Creates the native objects that the web page calls through the DWebView bridge and registers
 * each under a JavaScript namespace. Callers run initJsObjects first, which builds most of the
 * objects, then addJsObjects, which registers them. The file, video and network objects are
 * instead built during registration, and the audio and dialog objects are built anew each time
 * they are registered. Listener setters and the handshake only forward to objects already built
 * and do nothing before that. onDestroy releases five of the built objects.
 */
package com.melberix.toolssdk.cpp.jsobjects

import com.melberix.toolssdk.cpp.consts.ConstWoodEnable
import com.melberix.toolssdk.cpp.jsobjects.network.NetworkJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.CppAccountJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.CppBluetoothJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.CppDeviceJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.CppDialogJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.CppEventsJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.CppSyncInternalJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.VideoJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.WoodCameraJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.application.CppApplicationJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.audio.CppAudioJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.file.CppFileJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.record.CppRecordJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.socket.AIKidsConnectJsApi
import com.melberix.toolssdk.cpp.manager.interfaces.ICppToolsManager
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.DWebView
import com.melberix.toolssdk.model.dsbridge.InternalEvent
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.python.jsobjects.PythonJsApi
import com.melberix.toolssdk.utils.ExtLog
import org.json.JSONObject

/**
 * 基础的
 */
open class CppJavaScriptObjectManagerBase(
    private val webView: DWebView?,
    private val toolsWebView: ICppWebView?,
    private val toolsManager: ICppToolsManager?
) {
    private var applicationJsApi: CppApplicationJsApi? = null
    private var recordJsApi: CppRecordJsApi? = null
    private var bluetoothJsApi: CppBluetoothJsApi? = null
    private var eventJsApi: CppEventsJsApi? = null
    private var syncInternalJsApi: CppSyncInternalJsApi? = null
    private var deviceJsApi: CppDeviceJsApi? = null
    private var accountJsApi: CppAccountJsApi? = null
    /**
     * Public read with private write, so the subclass can attach listeners. It stays null until
     * file() runs, and it is only set then if toolsWebView is non-null.
     */
    var fileJsApi: CppFileJsApi? = null
        private set
    private var pythonJsApi: PythonJsApi? = null
    /**
     * Stays null until enableVideoJsApi runs with a non-null webView.
     */
    var videoJsApi: VideoJsApi? = null
        private set
    /**
     * Built in initJsObjects; the subclass writes its camera callbacks into it.
     */
    var woodCameraJsApi: WoodCameraJsApi? = null
        private set
    private var aiKidsJsApi: AIKidsConnectJsApi? = null
    private var networkJsApi: NetworkJsApi? = null

    /**
     * 初始化js对象
     */
    fun initJsObjects() {
        // addJsObjects registers these fields, so calling it before this method passes still-null
        // fields to addJavascriptObject.
        applicationJsApi = CppApplicationJsApi(toolsWebView)
        // The record object is only built with a non-null toolsWebView. Otherwise recordJsApi
        // stays null for audioRecord and onDestroy.
        toolsWebView?.let {
            recordJsApi = CppRecordJsApi(toolsWebView)
        }
        bluetoothJsApi = CppBluetoothJsApi(toolsWebView)
        syncInternalJsApi = CppSyncInternalJsApi(toolsWebView)
        // Goes through the overridable hook, so a subclass can supply its own device object.
        deviceJsApi = createDeviceJsApi(toolsWebView)
        accountJsApi = CppAccountJsApi(toolsWebView)
        // The events object takes the view context and tool type rather than the web view; each is
        // null when its owner is null.
        eventJsApi = CppEventsJsApi(toolsWebView?.viewContext, toolsManager?.toolType)
        aiKidsJsApi = AIKidsConnectJsApi(toolsWebView)

        woodCameraJsApi = WoodCameraJsApi(toolsWebView)
    }

    /**
     * 创建deviceJsApi
     */
    protected open fun createDeviceJsApi(toolsWebView: ICppWebView?): CppDeviceJsApi? {
        return CppDeviceJsApi(toolsWebView)
    }

    /**
     * 添加js对象
     */
    fun addJsObjects() {
        // Registers every namespace in a fixed sequence. The file, video and network objects are
        // created inside these calls, so their fields are only set after this method runs.
        enableApplicationJs()
        file()
        audioRecord()
        bluetooth()
        event()
        internal()
        device()
        audioPlay()
        dialogInput()
        account()
        enableVideoJsApi()
        enablePythonJSI()
        enableAIKidsJsApi()
        enableWoodCameraJsApi()
        enableNetworkJsApi()
        ExtLog.dLoadResult("添加所有的jsObject对象")
    }

    /**
     * 添加JavaScriptObjects —— applicationJsApi 应用相关
     */
    protected fun enableApplicationJs() {
        webView?.addJavascriptObject(applicationJsApi, "application")
    }

    /**
     * 添加JavaScriptObjects —— fileJsApi 文件
     */
    fun file() {
        toolsWebView?.let {
            // Creating the object here means a second call replaces fileJsApi and registers a new
            // object under files, and listeners set on the old one are not carried over.
            fileJsApi = CppFileJsApi(toolsWebView)
            webView?.addJavascriptObject(fileJsApi, "files")
        }
    }

    /**
     * 添加JavaScriptObjects —— audio record 录音
     */
    fun audioRecord() {
        webView?.addJavascriptObject(recordJsApi, "recorder")
    }

    /**
     * 添加JavaScriptObjects —— bluetooth 蓝牙
     */
    fun bluetooth() {
        webView?.addJavascriptObject(bluetoothJsApi, CppBluetoothJsApi.namespace)
    }

    /**
     * 监听事件
     */
    fun setEventListener(listener: ((ToolsEvent) -> Unit)?) {
        // Has no effect before initJsObjects, because eventJsApi is still null then.
        eventJsApi?.setEventListener(listener)
    }

    /**
     * 添加JavaScriptObjects —— event 监听web事件
     */
    fun event() {
        webView?.addJavascriptObject(eventJsApi, "events")
        ExtLog.dJsEvent("添加了jsEvent对象,监听events.on事件")
    }

    /**
     * 设置内部,web侧调用configSdk后的结果监听
     */
    fun setInternalConfigSdkResultListener(listener: ((InternalEvent) -> Unit)?) {
        // Ignored before initJsObjects, while the log line below runs either way.
        syncInternalJsApi?.let {
            it.setConfigSdkListener(listener)
        }
        ExtLog.dLoadResult("设置configSdk监听")
    }

    /**
     * 发送一次握手
     */
    fun sendOnceHandShake(success: (JSONObject) -> Unit, fail: (Int, String) -> Unit) {
        // If syncInternalJsApi is null, neither success nor fail is called.
        syncInternalJsApi?.sendOnceHandshake(success, fail)
    }

    /**
     * 添加JavaScriptObjects —— Internal 内部
     */
    fun internal() {
        webView?.addJavascriptObject(syncInternalJsApi, "syncInternal")
    }

    /**
     * 添加JavaScriptObjects —— device 设备信息
     */
    fun device() {
        webView?.addJavascriptObject(deviceJsApi, "device")
    }

    /**
     * 添加JavaScriptObjects —— audio play 音频
     */
    fun audioPlay() {
        // A fresh audio object is built on each call. No field keeps it, so onDestroy does not
        // reach it.
        webView?.addJavascriptObject(CppAudioJsApi(toolsWebView), "audio")
    }

    /**
     * 添加JavaScriptObjects —— dialogInput 对话框
     */
    fun dialogInput() {
        toolsWebView?.let {
            // The dialog is only registered when toolsWebView is non-null.
            webView?.addJavascriptObject(CppDialogJsApi(toolsWebView), "dialog")
        }
    }

    /**
     * 添加JavaScriptObjects —— account 账号相关
     */
    fun account() {
        webView?.addJavascriptObject(accountJsApi, "account")
    }


    /**
     * 视频播放
     */
    fun enableVideoJsApi() {
        // The video object needs the webView's context, so it is only built when webView is
        // non-null.
        webView?.let {
            videoJsApi = VideoJsApi(it.context)
            webView.addJavascriptObject(videoJsApi, VideoJsApi.namespace)
        }
    }

    fun getApplication(): CppApplicationJsApi? {
        return applicationJsApi
    }

    fun getAccountJsObject(): CppAccountJsApi? {
        return accountJsApi
    }

    fun getDeviceJsObject(): CppDeviceJsApi? {
        return deviceJsApi
    }

    /**
     * python 模块 socket 查找应用
     */
    private fun enablePythonJSI() {
        // Registration happens only while the ConstWoodEnable switch is true. pythonJsApi stays
        // null if toolsWebView is null.
        if (ConstWoodEnable.enableOld) {
            // 旧版本python
            pythonJsApi = toolsWebView?.let { PythonJsApi(it) }
            webView?.addJavascriptObject(pythonJsApi, "")
        }
    }

    /**
     * aikids 用户操作
     */
    private fun enableAIKidsJsApi() {
        webView?.addJavascriptObject(aiKidsJsApi, "socketIO")
    }

    /**
     * 木桌新版本
     */
    private fun enableWoodCameraJsApi() {
        webView?.addJavascriptObject(woodCameraJsApi, "camera")
    }

    /**
     * 网络请求
     */
    private fun enableNetworkJsApi() {
        // Built here rather than in initJsObjects, so each call replaces networkJsApi with a new
        // object.
        networkJsApi = NetworkJsApi(toolsWebView)
        webView?.addJavascriptObject(networkJsApi, "network")
    }

    /**
     * 获取python js对象
     */
    fun getPythonJsObject(): PythonJsApi? {
        return pythonJsApi
    }

    /**
     * 销毁
     */
    fun onDestroy() {
        // Only these five objects are destroyed here; the file, video, camera, network, events and
        // application objects are not touched.
        bluetoothJsApi?.destroy()
        deviceJsApi?.destroy()
        syncInternalJsApi?.destroy()
        recordJsApi?.destroy()
        accountJsApi?.destroy()
    }
}
