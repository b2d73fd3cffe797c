/*
 * Exposes Bluetooth LE operations to a web page as JavaScript-interface methods in the "bluetooth"
 * namespace, all driving one helper held in the companion object. Calls that can finish at once
 * (disconnect, gotoSystemSettings, isConnect, readRssi, stopDiscover) parse their parameters, act
 * on the helper and reply on the caller's thread. The others launch in jsObCoroutine and hand the
 * message, the handler and this object to an action class or function. Native-to-web events (scan
 * results, characteristic notifications, disconnects, permission state) go through postMessage as
 * application message events. initState, which onActive reruns, ties helper power-state changes to
 * checkBleAvailable, and that pushes a permission-state code to the page on each change.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import android.annotation.SuppressLint
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.cpp.view.interfaces.IToolsWebView
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.util.CTBleUtils
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.func.logevent.BleLogEventUtils
import com.melberix.toolssdk.model.dsbridge.CTIsConnected
import com.melberix.toolssdk.model.dsbridge.CTIsConnectedResult
import com.melberix.toolssdk.model.dsbridge.ConnectData
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.model.dsbridge.NotificationReturnData
import com.melberix.toolssdk.model.dsbridge.PeripheralReturnData
import com.melberix.toolssdk.model.dsbridge.SettingPathType
import com.melberix.toolssdk.model.dsbridge.StateReturnData
import com.melberix.toolssdk.permissionx.request.PermissionBuilder
import com.melberix.toolssdk.utils.ExtLog
import com.google.gson.Gson
import com.taltaria.jdcrble.JdcrBleHelper
import com.taltaria.jdcrble.config.JdcrBleConfig
import com.taltaria.jdcrble.state.JdcrBleAvailableState
import com.taltaria.jdcrble.util.JdcrBlePermissionUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import org.json.JSONObject

/**
 * js接口,蓝牙模块
 *
 */
class CTJsObBluetooth(val toolsWebView: IToolsWebView?) : CppBaseJsApi(toolsWebView) {
    /**
     * Shared by every instance: namespace is returned by getNameSpace, and the event names are the
     * action strings passed to postMessage.
     */
    companion object {
        @Suppress("MemberVisibilityCanBePrivate")
        var namespace = "bluetooth"
        /**
         * Action name for each scanned device that peripheral() forwards to the page.
         */
        var PERIPHERAL = "peripheral"

        /**
         * 特征值[characteristic] Notify变更消息
         */
        @Suppress("MemberVisibilityCanBePrivate")
        var NOTIFICATION = "notification"

        /**
         * 连接断开消息
         */
        @Suppress("MemberVisibilityCanBePrivate")
        var DISCONNECT = "disconnect"

        /**
         * Action name used by permissionState() when it pushes a state code to the page.
         */
        @Suppress("MemberVisibilityCanBePrivate")
        var PERMISSION_STATE = "permissionState"
        /**
         * Built once on first access and handed to the helper's constructor, so it must be set up
         * before manager is first read.
         */
        val bleConfig: JdcrBleConfig by lazy { JdcrBleConfig() }

        /**
         * 是否在课程伴侣环境,默认是
         */
        internal var isInCourseCompanion = true
        /**
         * One helper per process, created lazily from bleConfig; because it lives in the
         * companion, disconnectAll or stopScan from any instance acts on devices handled through
         * every instance.
         */
        internal val manager: JdcrBleHelper by lazy { JdcrBleHelper(bleConfig) }
    }

    /**
     * Set to null by destroy().
     */
    private var permissionBuilder: PermissionBuilder? = null

    // 主job
    private val jsObCoroutine = CTSafeCoroutine(name = "bluetooth")

    // 连接job
    internal val connectCoroutine = CTSafeCoroutine(name = "bluetoothConnect")
    /**
     * Reset to true by onActive before initState runs; read inside the power-state collector.
     */
    private var first = true
    /**
     * Cancelled and set to null by stopDiscover; cancelled by onRelease and onDestroy.
     */
    internal var discoverJob: Job? = null
    /**
     * Cancelled and set to null by the disconnect JS call before any device is dropped; also
     * cancelled by onDestroy.
     */
    internal var connectJob: Job? = null

    // 上一次连接信息
    private var lastConnectData: ConnectData? = null
    /**
     * Starts true; the power-state collector sets it to true again when the state it reads while
     * first is true is MissPermission.
     */
    internal var missPermission = true
    /**
     * Returns the companion's namespace; it also appears in every call log line as
     * "namespace.method".
     */
    override fun getNameSpace() = namespace
    private val gson = Gson()
    /**
     * Passed as the tag to every action class and to the result and exception helpers, so all of
     * this class's log lines share it.
     */
    val logTag = "bluetooth"

    /**
     * 初始化状态
     */
    fun initState() {
        // initState: init() runs on the shared helper before its power-state flow is collected.
        // The collector runs in jsObCoroutine, so onRelease and onDestroy cancel it and onActive
        // starts a new one.
        val helper = manager
        helper.init()
        jsObCoroutine.launch {
            // collectLatest cancels the block still running for an older value when a newer power
            // state arrives, so only the latest state finishes processing.
            helper.getBlePowerStateFlow().collectLatest {
                ExtLog.dBle("蓝牙状态变更:$it")
                // isInit is true here, so each power-state change recomputes the code and also
                // pushes a permissionState event to the page.
                checkBleAvailable(true)
                if (first) {
                    // 首次监听
                    if (helper.getAvailableState() is JdcrBleAvailableState.MissPermission) {
                        missPermission = true
                    }
                }
            }
        }
    }

    /**
     * 检查蓝牙可用状态,区分原生权限与cpp的状态码
     * isInit: 为true时同时通知前端权限状态
     */
    fun checkBleAvailable(
        isInit: Boolean,
        source: String = "internal"
    ): Pair<Int, JdcrBleAvailableState> {
        // checkBleAvailable maps the helper's state to a code: BleUnSupport 102, MissPermission
        // 103 or 107, BleDisable 104, LocationDisable 105, Ready 106. Example: Bluetooth switched
        // off gives (104, BleDisable).
        val helper = manager
        // Called on every check, before getAvailableState is read.
        helper.changeAvailableState()
        // 蓝牙状态码
        val code: Int
        val state = helper.getAvailableState()
        // The when must cover every state, or the val code would not be definitely assigned and
        // the file would not compile; a new state type therefore needs a code here.
        when (state) {
            is JdcrBleAvailableState.BleUnSupport -> {
                code = 102
            }

            is JdcrBleAvailableState.MissPermission -> {
                // Missing permissions are split in two: 103 when the missing set includes location
                // permission, 107 for any other missing permission.
                code = if (JdcrBlePermissionUtils.isMissLocationPermission(state.permission)) {
                    103
                } else {
                    107
                }
            }

            is JdcrBleAvailableState.LocationDisable -> {
                code = 105
            }

            is JdcrBleAvailableState.BleDisable -> {
                code = 104
            }

            is JdcrBleAvailableState.Ready -> {
                code = 106
            }
        }
        // This snapshot string, built from source, code and state, is both logged and passed on as
        // the source of the permission event.
        val context = CTBleUtils.buildBlePermissionContext(source, code, state)
        CTLog.iBle("蓝牙权限快照:$context")
        // Only init-style calls notify the page; calls with isInit false just get the pair back.
        if (isInit) {
            permissionState(StateReturnData(code), source = context)
        }
        return Pair(code, state)
    }

    /**
     * 解析js参数,解析失败时回退为JSONObject,并记录调用日志
     */
    private inline fun <reified T> parseParams(msg: Any, methodName: String): T? {
        // Dispatches on the reified type. Any returns msg unchanged, JSONObject accepts either a
        // JSONObject or its text, and any other type goes through Gson. When parsing throws, the
        // fallback is an empty JSONObject if T accepts one, otherwise null.
        val params: T? = runCatching {
            // Example: msg "{\"peripheralId\":\"AA\"}" with T = ConnectData goes through Gson. A
            // msg that is neither a String nor a JSONObject fails the cast and throws, which also
            // lands in the fallback. Gson gives null for empty text. With T = JSONObject, bad text
            // yields an empty JSONObject rather than null.
            when (T::class) {
                Any::class -> msg as T
                JSONObject::class -> (if (msg is JSONObject) msg else JSONObject(msg.toString())) as T
                else -> gson().fromJson(
                    if (msg is String) msg else (msg as JSONObject).toString(),
                    T::class.java
                )
            }
        }.getOrElse { JSONObject() as? T }
        // Every call is logged with its parameters; null parameters are logged as an empty string.
        CTLog.idF(
            logTag,
            "jsi方法,调用[${getNameSpace()}.$methodName]方法",
            "参数:${params?.toString() ?: ""}"
        )
        return params
    }

    /**
     * connect returns at once; parsing, connecting and the reply all happen inside
     * ConnectHandler.run in jsObCoroutine.
     */
    @JavascriptInterface
    fun connect(msg: Any, handler: CTCompletionHandler<String>) {
        // 获取调用的jsi方法名
        val fullPackageName = this::class.java.name.substringBefore(this::class.java.simpleName)
        // The method name comes from the current stack. The prefix is the class name minus the
        // simple name (this package plus a trailing dot). The first frame is this method, in this
        // class, with no "$" and no excluded name, so the result is "connect". "unknown" only
        // appears if no frame passes.
        val methodName = Throwable().stackTrace.firstOrNull {
            // 当前包内
            it.className.startsWith(fullPackageName)
                    // 非内部类
                    && !it.className.contains("$")
                    // 非基类 且 非内部辅助方法
                    && (it.className != CppBaseJsApi::class.java.name
                    && it.methodName != "getMethodName"
                    && it.methodName != "jiHandle"
                    && it.methodName != "jiHandleAsync"
                    && it.methodName != "parseParams"
                    && it.methodName != "invokeSuspend"
                    && it.methodName != "jsiAsyncSuccess"
                    && it.methodName != "jsiSuccess"
                    && it.methodName != "jsiIgnore"
                    )
        }?.methodName ?: "unknown"
        // 在 jsObCoroutine 域内异步处理
        jsObCoroutine.launch {
            // A new handler object is made per call and receives this instance as both api and
            // bluetooth; its run is awaited inside the launched coroutine.
            ConnectHandler(
                api = this@CTJsObBluetooth,
                msg = msg,
                methodName = methodName,
                tag = logTag,
                handler = handler,
                scope = jsObCoroutine,
                bluetooth = this@CTJsObBluetooth,
                userSerialize = false,
                triggerLogeEvent = "ct_sdk_bluetooth_connect",
            ).run()
        }
    }

    /**
     * disconnect runs synchronously and replies before returning; the same stack lookup as in
     * connect resolves to "disconnect".
     */
    @JavascriptInterface
    fun disconnect(msg: Any, handler: CTCompletionHandler<String>) {
        // 获取调用的jsi方法名
        val fullPackageName = this::class.java.name.substringBefore(this::class.java.simpleName)
        val methodName = Throwable().stackTrace.firstOrNull {
            // 当前包内
            it.className.startsWith(fullPackageName)
                    // 非内部类
                    && !it.className.contains("$")
                    // 非基类 且 非内部辅助方法
                    && (it.className != CppBaseJsApi::class.java.name
                    && it.methodName != "getMethodName"
                    && it.methodName != "jiHandle"
                    && it.methodName != "jiHandleAsync"
                    && it.methodName != "parseParams"
                    && it.methodName != "invokeSuspend"
                    && it.methodName != "jsiAsyncSuccess"
                    && it.methodName != "jsiSuccess"
                    && it.methodName != "jsiIgnore"
                    )
        }?.methodName ?: "unknown"
        // Exceptions thrown below, including from the helper, are turned into an error reply by
        // handleJsiExecuteException instead of escaping to the WebView.
        try {
            val data =
                parseParams<ConnectData>(msg, methodName) ?: run {
                    val result = IResult<Any>(7053, null)
                    handler.complete(gson().toJson(result))
                    CTLog.iF(
                        logTag,
                        "jsi方法,结果[${getNameSpace()}.$methodName]执行失败,json解析失败"
                    )
                    return
                }
            // The pending connect job is asked to stop before the helper drops any link;
            // connectCoroutine's other children are left running.
            connectJob?.cancel()
            connectJob = null
            // Example: {"peripheralId":"AA"} drops only AA, while {"peripheralId":""} or a missing
            // peripheralId drops every connection.
            data.peripheralId?.let { id ->
                if (id.isNotEmpty()) {
                    // 断开指定
                    manager.disconnect(id)
                } else {
                    manager.disconnectAll()
                }
            } ?: run {
                manager.disconnectAll()
            }
            // Success is replied with a null body as soon as the helper calls return.
            handleJSIResult(Result.success(JSIResult.Body(null)), handler, logTag, methodName)
        } catch (e: Exception) {
            handleJsiExecuteException(handler, methodName, logTag, e)
        }
    }

    /**
     * 核心,扫描方法
     */
    @JavascriptInterface
    fun discover(msg: Any, handler: CTCompletionHandler<String>) {
        // 获取调用的jsi方法名
        val fullPackageName = this::class.java.name.substringBefore(this::class.java.simpleName)
        // Same lookup as in connect; resolves to "discover".
        val methodName = Throwable().stackTrace.firstOrNull {
            // 当前包内
            it.className.startsWith(fullPackageName)
                    // 非内部类
                    && !it.className.contains("$")
                    // 非基类 且 非内部辅助方法
                    && (it.className != CppBaseJsApi::class.java.name
                    && it.methodName != "getMethodName"
                    && it.methodName != "jiHandle"
                    && it.methodName != "jiHandleAsync"
                    && it.methodName != "parseParams"
                    && it.methodName != "invokeSuspend"
                    && it.methodName != "jsiAsyncSuccess"
                    && it.methodName != "jsiSuccess"
                    && it.methodName != "jsiIgnore"
                    )
        }?.methodName ?: "unknown"
        // 在 jsObCoroutine 域内异步处理
        jsObCoroutine.launch {
            // Runs the scan flow in jsObCoroutine with "ct_sdk_bluetooth_discover_trigger" as its
            // log event name; the reply is sent from that action, not from here.
            DiscoverJsiAction(
                api = this@CTJsObBluetooth,
                msg = msg,
                methodName = methodName,
                tag = logTag,
                handler = handler,
                scope = jsObCoroutine,
                bluetooth = this@CTJsObBluetooth,
                userSerialize = false,
                triggerLogeEvent = "ct_sdk_bluetooth_discover_trigger",
            ).run()
        }
    }

    @JavascriptInterface
    fun enableNotifications(msg: Any, handler: CTCompletionHandler<String>) {
        // 获取调用的jsi方法名
        val fullPackageName = this::class.java.name.substringBefore(this::class.java.simpleName)
        // Same lookup as in connect; resolves to "enableNotifications".
        val methodName = Throwable().stackTrace.firstOrNull {
            // 当前包内
            it.className.startsWith(fullPackageName)
                    // 非内部类
                    && !it.className.contains("$")
                    // 非基类 且 非内部辅助方法
                    && (it.className != CppBaseJsApi::class.java.name
                    && it.methodName != "getMethodName"
                    && it.methodName != "jiHandle"
                    && it.methodName != "jiHandleAsync"
                    && it.methodName != "parseParams"
                    && it.methodName != "invokeSuspend"
                    && it.methodName != "jsiAsyncSuccess"
                    && it.methodName != "jsiSuccess"
                    && it.methodName != "jsiIgnore"
                    )
        }?.methodName ?: "unknown"
        // 在 jsObCoroutine 域内异步处理
        jsObCoroutine.launch {
            // Called directly rather than as a class; no log event name is passed.
            handleEnableNotifications(
                api = this@CTJsObBluetooth,
                msg = msg,
                methodName = methodName,
                tag = logTag,
                handler = handler,
                scope = jsObCoroutine,
                bluetooth = this@CTJsObBluetooth,
                userSerialize = false,
                triggerLogEvent = null,
            )
        }
    }

    @JavascriptInterface
    fun getPermissionState(msg: Any, handler: CTCompletionHandler<String>) {
        // 获取调用的jsi方法名
        val fullPackageName = this::class.java.name.substringBefore(this::class.java.simpleName)
        // Same lookup as in connect; resolves to "getPermissionState".
        val methodName = Throwable().stackTrace.firstOrNull {
            // 当前包内
            it.className.startsWith(fullPackageName)
                    // 非内部类
                    && !it.className.contains("$")
                    // 非基类 且 非内部辅助方法
                    && (it.className != CppBaseJsApi::class.java.name
                    && it.methodName != "getMethodName"
                    && it.methodName != "jiHandle"
                    && it.methodName != "jiHandleAsync"
                    && it.methodName != "parseParams"
                    && it.methodName != "invokeSuspend"
                    && it.methodName != "jsiAsyncSuccess"
                    && it.methodName != "jsiSuccess"
                    && it.methodName != "jsiIgnore"
                    )
        }?.methodName ?: "unknown"
        // 在 jsObCoroutine 域内异步处理
        jsObCoroutine.launch {
            // Same arguments as the other async calls under different parameter names, with
            // "ct_sdk_bluetooth_permission" as the log event.
            getPermissionStateJsi(
                api = this@CTJsObBluetooth,
                msg = msg,
                methodName = methodName,
                jsiTag = logTag,
                jsiCallback = handler,
                safeCoroutine = jsObCoroutine,
                jsObBluetooth = this@CTJsObBluetooth,
                userSerialize = false,
                jsiRequestLogEventName = "ct_sdk_bluetooth_permission",
            )
        }
    }

    /**
     * Restarts power-state listening: first is reset before initState so the new collector sees it
     * as true, and helper.init runs again.
     */
    override fun onActive() {
        super.onActive()
        CTLog.iBle("重新监听蓝牙状态")
        first = true
        initState()
    }

    /**
     * Stops discovery and every child of jsObCoroutine (the power collector and pending JS
     * actions), but leaves connectJob and connectCoroutine alone, so open connections stay up.
     */
    override fun onRelease() {
        super.onRelease()
        CTLog.iBle("释放所有蓝牙任务,不包含连接")
        discoverJob?.cancel()
        jsObCoroutine.cancelChildren()
    }

    /**
     * Also stops the connect job and all children of connectCoroutine, unlike onRelease.
     */
    override fun onDestroy() {
        super.onDestroy()
        CTLog.iBle("销毁所有蓝牙任务")
        discoverJob?.cancel()
        connectJob?.cancel()
        connectCoroutine.cancelChildren()
        jsObCoroutine.cancelChildren()
    }

    /**
     * gotoSystemSettings: an empty or missing path opens app permission settings, "bluetooth" the
     * Bluetooth-enable page, "location" the location page; any other path opens nothing. Each case
     * still replies success.
     */
    @SuppressLint("MissingPermission")
    @JavascriptInterface
    fun gotoSystemSettings(msg: Any, handler: CTCompletionHandler<String>) {
        // 获取调用的jsi方法名
        val fullPackageName = this::class.java.name.substringBefore(this::class.java.simpleName)
        // Same lookup as in connect; resolves to "gotoSystemSettings".
        val methodName = Throwable().stackTrace.firstOrNull {
            // 当前包内
            it.className.startsWith(fullPackageName)
                    // 非内部类
                    && !it.className.contains("$")
                    // 非基类 且 非内部辅助方法
                    && (it.className != CppBaseJsApi::class.java.name
                    && it.methodName != "getMethodName"
                    && it.methodName != "jiHandle"
                    && it.methodName != "jiHandleAsync"
                    && it.methodName != "parseParams"
                    && it.methodName != "invokeSuspend"
                    && it.methodName != "jsiAsyncSuccess"
                    && it.methodName != "jsiSuccess"
                    && it.methodName != "jsiIgnore"
                    )
        }?.methodName ?: "unknown"
        try {
            val data =
                parseParams<SettingPathType>(msg, methodName) ?: run {
                    val result = IResult<Any>(7053, null)
                    handler.complete(gson().toJson(result))
                    CTLog.iF(
                        logTag,
                        "jsi方法,结果[${getNameSpace()}.$methodName]执行失败,json解析失败"
                    )
                    return
                }
            val settingPathType = gson.fromJson(
                msg.toString(),
                SettingPathType::class.java
            )
            ExtLog.dBle("web通知原生跳转设置:$settingPathType")
            // 建立上下文
            val fa = toolsWebView?.getFragmentActivity()
            // JavaScript-interface methods are called off the main thread, so the settings screens
            // are opened on the UI thread; without a fragment activity nothing opens.
            fa?.runOnUiThread {
                if (TextUtils.isEmpty(settingPathType.path)) {
                    ExtLog.dBle("web通知原生跳转设置的path：${settingPathType.path}")
                    // TextUtils.isEmpty treats null as empty, so a message without a path falls
                    // into this branch.
                    manager.openPermissionSetting(fa, GotoAppPermissionSettingsReturn(this))
                } else if (settingPathType.path == "bluetooth") {
                    manager.openBleEnableSetting(fa, GotoBluetoothSettingsReturn(this))
                } else if (settingPathType.path == "location") {
                    manager.openLocationEnableSetting(fa, GotoLocationSettingsReturn(this))
                }
            }
            // The reply does not wait for the settings screen; outcomes go to the Goto*Return
            // objects built with this instance.
            handleJSIResult(
                Result.success(JSIResult.Body(null)),
                handler,
                logTag,
                methodName
            )
        } catch (e: Exception) {
            handleJsiExecuteException(handler, methodName, logTag, e)
        }
    }

    @JavascriptInterface
    fun isConnect(msg: Any, handler: CTCompletionHandler<String>) {
        // 获取调用的jsi方法名
        val fullPackageName = this::class.java.name.substringBefore(this::class.java.simpleName)
        // Same lookup as in connect; resolves to "isConnect".
        val methodName = Throwable().stackTrace.firstOrNull {
            // 当前包内
            it.className.startsWith(fullPackageName)
                    // 非内部类
                    && !it.className.contains("$")
                    // 非基类 且 非内部辅助方法
                    && (it.className != CppBaseJsApi::class.java.name
                    && it.methodName != "getMethodName"
                    && it.methodName != "jiHandle"
                    && it.methodName != "jiHandleAsync"
                    && it.methodName != "parseParams"
                    && it.methodName != "invokeSuspend"
                    && it.methodName != "jsiAsyncSuccess"
                    && it.methodName != "jsiSuccess"
                    && it.methodName != "jsiIgnore"
                    )
        }?.methodName ?: "unknown"
        try {
            val data =
                parseParams<CTIsConnected>(msg, methodName) ?: run {
                    val result = IResult<Any>(7053, null)
                    handler.complete(gson().toJson(result))
                    CTLog.iF(
                        logTag,
                        "jsi方法,结果[${getNameSpace()}.$methodName]执行失败,json解析失败"
                    )
                    return
                }
            // Bluetooth not ready: replies connected=false with null fields and leaves connections
            // untouched.
            val res = if (!manager.isBleReady()) {
                val result = CTIsConnectedResult(
                    connected = false,
                    peripheralId = null,
                    localName = null,
                    seriviceIds = null
                )
                Result.success(JSIResult.Body(result))
            } else {
                // Set to true on every ready-state check, whatever the match result.
                isInCourseCompanion = true
                var connectService: String? = null
                var connectServiceUuid: Array<String>? = null
                var result: CTIsConnectedResult? = null
                manager.getConnectDevice()?.let { connectDevices ->
                    connectDevices.forEach { device ->
                        val deviceName = device.name
                        // Match is a case-insensitive substring test. Example: localName ["pen"]
                        // matches a device named "SmartPEN-01". A null localName list matches
                        // nothing.
                        data.localName?.forEach { name ->
                            if (deviceName.contains(name, true)) {
                                connectService = device.address
                                connectServiceUuid = getServices(device.address)
                                val r = CTIsConnectedResult(
                                    connected = true,
                                    peripheralId = connectService,
                                    localName = deviceName,
                                    seriviceIds = connectServiceUuid
                                )
                                // The first match replies with its address, name and service
                                // UUIDs. The return leaves isConnect itself, since forEach is
                                // inline, so the reply at the end is skipped.
                                handleJSIResult(
                                    Result.success(JSIResult.Body(r)),
                                    handler,
                                    logTag,
                                    methodName
                                )
                                return
                            }
                        }
                    }
                }
                // Reached when there are no connected devices or none matches, and then every
                // connection is dropped before replying connected=false.
                CTLog.iBle("不是想要的设备,断开所有连接")
                manager.disconnectAll()
                result = CTIsConnectedResult(
                    connected = false,
                    peripheralId = null,
                    localName = null,
                    seriviceIds = null
                )
                Result.success(JSIResult.Body(result))
            }
            handleJSIResult(res, handler, logTag, methodName)
        } catch (e: Exception) {
            handleJsiExecuteException(handler, methodName, logTag, e)
        }
    }

    @JavascriptInterface
    fun read(msg: Any, handler: CTCompletionHandler<String>) {
        // 获取调用的jsi方法名
        val fullPackageName = this::class.java.name.substringBefore(this::class.java.simpleName)
        // Same lookup as in connect; resolves to "read".
        val methodName = Throwable().stackTrace.firstOrNull {
            // 当前包内
            it.className.startsWith(fullPackageName)
                    // 非内部类
                    && !it.className.contains("$")
                    // 非基类 且 非内部辅助方法
                    && (it.className != CppBaseJsApi::class.java.name
                    && it.methodName != "getMethodName"
                    && it.methodName != "jiHandle"
                    && it.methodName != "jiHandleAsync"
                    && it.methodName != "parseParams"
                    && it.methodName != "invokeSuspend"
                    && it.methodName != "jsiAsyncSuccess"
                    && it.methodName != "jsiSuccess"
                    && it.methodName != "jsiIgnore"
                    )
        }?.methodName ?: "unknown"
        // 在 jsObCoroutine 域内异步处理
        jsObCoroutine.launch {
            // The read runs and replies inside this action; no log event name is passed.
            ReadJiHandleAsync(
                api = this@CTJsObBluetooth,
                msg = msg,
                methodName = methodName,
                tag = logTag,
                handler = handler,
                scope = jsObCoroutine,
                bluetooth = this@CTJsObBluetooth,
                userSerialize = false,
                triggerLogeEvent = null,
            ).run()
        }
    }

    @JavascriptInterface
    fun readRssi(msg: Any, handler: CTCompletionHandler<String>) {
        // 获取调用的jsi方法名
        val fullPackageName = this::class.java.name.substringBefore(this::class.java.simpleName)
        // Same lookup as in connect; resolves to "readRssi".
        val methodName = Throwable().stackTrace.firstOrNull {
            // 当前包内
            it.className.startsWith(fullPackageName)
                    // 非内部类
                    && !it.className.contains("$")
                    // 非基类 且 非内部辅助方法
                    && (it.className != CppBaseJsApi::class.java.name
                    && it.methodName != "getMethodName"
                    && it.methodName != "jiHandle"
                    && it.methodName != "jiHandleAsync"
                    && it.methodName != "parseParams"
                    && it.methodName != "invokeSuspend"
                    && it.methodName != "jsiAsyncSuccess"
                    && it.methodName != "jsiSuccess"
                    && it.methodName != "jsiIgnore"
                    )
        }?.methodName ?: "unknown"
        try {
            val data =
                parseParams<ConnectData>(msg, methodName) ?: run {
                    val result = IResult<Any>(7053, null)
                    handler.complete(gson().toJson(result))
                    CTLog.iF(
                        logTag,
                        "jsi方法,结果[${getNameSpace()}.$methodName]执行失败,json解析失败"
                    )
                    return
                }
            // RSSI comes from the helper's scan result for the id. A null or empty id, a missing
            // scan result or a null inner result all reply -999, so the page always gets a number.
            val res = data.peripheralId?.let { id ->
                if (id.isNotEmpty()) {
                    val scanResult = manager.getScanResult(id)
                    val rssi = scanResult?.result?.rssi ?: -999
                    Result.success(JSIResult.Body(rssi))
                } else {
                    Result.success(JSIResult.Body(-999))
                }
            } ?: run {
                Result.success(JSIResult.Body(-999))
            }
            handleJSIResult(res, handler, logTag, methodName)
        } catch (e: Exception) {
            handleJsiExecuteException(handler, methodName, logTag, e)
        }
    }

    @JavascriptInterface
    fun stopDiscover(msg: Any, handler: CTCompletionHandler<String>) {
        // 获取调用的jsi方法名
        val fullPackageName = this::class.java.name.substringBefore(this::class.java.simpleName)
        // Same lookup as in connect; resolves to "stopDiscover".
        val methodName = Throwable().stackTrace.firstOrNull {
            // 当前包内
            it.className.startsWith(fullPackageName)
                    // 非内部类
                    && !it.className.contains("$")
                    // 非基类 且 非内部辅助方法
                    && (it.className != CppBaseJsApi::class.java.name
                    && it.methodName != "getMethodName"
                    && it.methodName != "jiHandle"
                    && it.methodName != "jiHandleAsync"
                    && it.methodName != "parseParams"
                    && it.methodName != "invokeSuspend"
                    && it.methodName != "jsiAsyncSuccess"
                    && it.methodName != "jsiSuccess"
                    && it.methodName != "jsiIgnore"
                    )
        }?.methodName ?: "unknown"
        try {
            val data =
                parseParams<JSONObject>(msg, methodName) ?: run {
                    val result = IResult<Any>(7053, null)
                    handler.complete(gson().toJson(result))
                    CTLog.iF(
                        logTag,
                        "jsi方法,结果[${getNameSpace()}.$methodName]执行失败,json解析失败"
                    )
                    return
                }
            // The discovery job is cancelled and cleared before stopScan is called on the shared
            // helper, then success is replied.
            discoverJob?.cancel()
            discoverJob = null
            manager.stopScan()
            handleJSIResult(Result.success(JSIResult.Body(null)), handler, logTag, methodName)
        } catch (e: Exception) {
            handleJsiExecuteException(handler, methodName, logTag, e)
        }
    }

    @JavascriptInterface
    fun write(msg: Any, handler: CTCompletionHandler<String>) {
        // 获取调用的jsi方法名
        val fullPackageName = this::class.java.name.substringBefore(this::class.java.simpleName)
        // Same lookup as in connect; resolves to "write".
        val methodName = Throwable().stackTrace.firstOrNull {
            // 当前包内
            it.className.startsWith(fullPackageName)
                    // 非内部类
                    && !it.className.contains("$")
                    // 非基类 且 非内部辅助方法
                    && (it.className != CppBaseJsApi::class.java.name
                    && it.methodName != "getMethodName"
                    && it.methodName != "jiHandle"
                    && it.methodName != "jiHandleAsync"
                    && it.methodName != "parseParams"
                    && it.methodName != "invokeSuspend"
                    && it.methodName != "jsiAsyncSuccess"
                    && it.methodName != "jsiSuccess"
                    && it.methodName != "jsiIgnore"
                    )
        }?.methodName ?: "unknown"

        // 在 jsObCoroutine 域内异步处理
        jsObCoroutine.launch {
            // Unlike the other async calls, this one passes this instance once, as
            // ctJsObBluetooth, with no separate api argument.
            writeJiHandleAsync(
                msg = msg,
                methodName = methodName,
                tag = logTag,
                handler = handler,
                safeScope = jsObCoroutine,
                ctJsObBluetooth = this@CTJsObBluetooth,
                isKotlinXSerializable = false,
                traceEventName = null,
            )
        }
    }

    /**
     * Null when the helper returns no service UUIDs for the id; otherwise each UUID as its string
     * form.
     */
    fun getServices(id: String): Array<String>? {
        return manager.getServiceUuids(id)?.map { it.toString() }?.toTypedArray()
    }

    /**
     * Without a web view the message is dropped. Otherwise MessageOptions(action, data) is
     * serialized with Gson, re-read as a JSONObject and sent as an application message event with
     * a null second argument.
     */
    fun <T> postMessage(action: String, data: T) {
        val message = toolsWebView ?: return
        val m = MessageOptions(action, data)
        message.callJsApplicationMessageEvent(JSONObject(Gson().toJson(m)), null)
    }

    /**
     * 扫描到的设备
     */
    fun peripheral(data: PeripheralReturnData) {
        // Each scanned device is logged as a successful discover event with the device name as
        // localName before being forwarded.
        ExtLog.dBle("通知web扫描结果：${data.name}")
        reportLogEvent("ct_sdk_bluetooth_discover", true, null, data.name)
        postMessage(PERIPHERAL, data)
    }

    /**
     * 特征值通知 消息
     */
    fun notification(data: NotificationReturnData) {
        // Forwarded unchanged under the notification action.
        ExtLog.dBle("蓝牙通知发送给前端:$data")
        postMessage(NOTIFICATION, data)
    }

    /**
     * 断开连接
     */
    fun disconnect(data: ConnectData) {
        // Native-side counterpart of the JS disconnect call: it takes a ConnectData and is not a
        // JavaScript interface. It clears lastConnectData after posting.
        ExtLog.dBle("通知前端已断联")
        postMessage(DISCONNECT, data)
        lastConnectData = null
    }

    fun permissionState(data: StateReturnData?, source: String) {
        // A null payload counts as state 0. The event counts as success only for 106, the code
        // checkBleAvailable gives for Ready; the payload is posted even when null.
        val state = data?.state ?: 0
        reportLogEvent(
            "ct_sdk_bluetooth_permission",
            106 == state,
            BleLogEventUtils.getPermissionDesc(state),
            localName = source
        )
        postMessage(PERMISSION_STATE, data)
    }

    fun reportLogEvent(event: String, isSuccess: Boolean, errorMsg: String?, localName: String? = null) {
        // Does nothing when there is no web view or it returns no log-event manager.
        toolsWebView?.getLogEventManager()?.addTrackEventData(event, isSuccess, errorMsg, localName)
    }

    /**
     * Only clears the permission builder; coroutine jobs are cancelled by onRelease and onDestroy
     * instead.
     */
    fun destroy() {
        permissionBuilder = null
    }
}
