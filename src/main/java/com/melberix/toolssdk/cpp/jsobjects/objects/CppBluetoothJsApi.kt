/*
 * Exposes Bluetooth LE operations to a web page through dsbridge. Each @JavascriptInterface method
 * parses its JSON argument with Gson into a model and hands it to the private bluetoothJsListener,
 * which drives RxBlueClientUtils. The answer goes back through the CompletionHandler as an IResult
 * code, 2000 on success and 7160 on failure. Events the page did not ask for (scan results,
 * notification values, disconnects, permission state) go the other way through postMessage, tagged
 * with the companion's type names. lastConnectData keeps the last connected device so that losing
 * location services can disconnect it, and changeBluetoothPermissionState turns client states and
 * scan failures into numeric permission codes.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.webkit.JavascriptInterface

import androidx.core.content.ContextCompat

import com.melberix.toolssdk.cpp.callweb.CppOnMessageCallWeb
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.func.logevent.BleLogEventUtils
import com.melberix.toolssdk.jsapi.BluetoothJsListener
import com.melberix.toolssdk.manager.ActivityResultCallback
import com.melberix.toolssdk.manager.PermissionManager
import com.melberix.toolssdk.model.dsbridge.ConnectData
import com.melberix.toolssdk.model.dsbridge.ConnectReturnData
import com.melberix.toolssdk.model.dsbridge.DiscoverData
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.model.dsbridge.NotificationReturnData
import com.melberix.toolssdk.model.dsbridge.NotificationsData
import com.melberix.toolssdk.model.dsbridge.PeripheralReturnData
import com.melberix.toolssdk.model.dsbridge.ReadData
import com.melberix.toolssdk.model.dsbridge.SettingPathType
import com.melberix.toolssdk.model.dsbridge.StateReturnData
import com.melberix.toolssdk.model.dsbridge.WriteData
import com.melberix.toolssdk.permissionx.request.PermissionBuilder
import com.melberix.toolssdk.utils.BluetoothPermissionRequest
import com.melberix.toolssdk.utils.BluetoothUtils
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.HexString
import com.melberix.toolssdk.utils.RxBlueClientUtils
import com.melberix.toolssdk.utils.ScanExceptionHandler
import com.google.gson.Gson
import com.polidea.rxandroidble2_melberix.RxBleClient
import com.polidea.rxandroidble2_melberix.exceptions.BleDisconnectedException
import com.polidea.rxandroidble2_melberix.exceptions.BleScanException
import com.polidea.rxandroidble2_melberix.scan.ScanResult

import org.json.JSONObject

//所有@JavascriptInterface方法都是dsbridge导出的，调用对应的方法，需要使用命名空间前缀，例如：《命名空间.方法》，如 'bluetooth.discover'
class CppBluetoothJsApi(val toolsWebView: ICppWebView?) : CppBaseJsApi() {

    /**
     * namespace is the prefix of the exported calls. The other strings are the msgType values that
     * postMessage sends to the page.
     */
    companion object {
        var namespace = "bluetooth"
        private var PERIPHERAL = "peripheral" //扫描
        private var NOTIFICATION = "notification" //通知
        private var DISCONNECT = "disconnect"//蓝牙断开通知
        private var PERMISSION_STATE = "permissionState" //蓝牙状态变化通知
    }

    /**
     * Shared by every bridge method, both to parse the arguments and to build the replies.
     */
    val gson = Gson()
    /**
     * This is null when there is no web view or view context. Every call through it then does
     * nothing, and readRssi falls back to -999.
     */
    val rxBlueClientUtils = toolsWebView?.viewContext?.let { it1 -> RxBlueClientUtils(it1) }

    //上一次的连接设备数据
    private var lastConnectData: ConnectData? = null

    /**
     * Set by the last permission request callback. gotoSystemSettings with an empty path uses it
     * to forward to the settings screen, so before any request that branch does nothing.
     */
    private var permissionBuilder: PermissionBuilder? = null

    /**
     * Stops the helper's work and drops the saved builder. An empty-path gotoSystemSettings then
     * no longer forwards anywhere.
     */
    fun destroy() {
        rxBlueClientUtils?.onDestroy()
        permissionBuilder = null
    }

    //region js调用蓝牙原生

    /**
     * 监听
     */
    private val bluetoothJsListener = object : BluetoothJsListener {
        // Scans with the page's localNames filter. Each result is pushed as a peripheral event
        // rather than answered. A scan error is turned by ScanExceptionHandler into a string that
        // goes to the callback, and the discover bridge treats any non-empty string as failure.
        override fun discover(discoverData: DiscoverData, callback: (result: String) -> Any?) {
            rxBlueClientUtils?.scanBleDevices(discoverData.localNames, { r ->
                r?.let { peripheral(it) }
            }, { e: BleScanException ->
                val errCode = ScanExceptionHandler.handleException(
                    toolsWebView?.viewContext?.applicationContext, e
                )
                callback.invoke(errCode)
            })
            // The empty result is sent only when the scan can start (the client is ready); a scan
            // that cannot start answers once, with its error, through the same callback.
            if ((rxBlueClientUtils?.getRxBleClient()?.state ?: RxBleClient.State.READY) == RxBleClient.State.READY) callback.invoke("")
        }

        // On success the device is remembered before the page is answered. On failure the
        // peripheral is disconnected and a disconnect event is posted instead of an answer.
        override fun connect(connectData: ConnectData, callback: (message: Array<String>) -> Any?) {
            rxBlueClientUtils?.connect(connectData, { result ->
                lastConnectData = connectData
                callback.invoke(result)
            }) {
                rxBlueClientUtils.disconnect(connectData.peripheralId)
                // Refers to the disconnect lambda property, which posts the event and clears
                // lastConnectData, not to the two-argument bridge method.
                this@CppBluetoothJsApi.disconnect(connectData)
            }
        }

        // lastConnectData is cleared even if the given peripheralId is not the remembered one.
        override fun disconnect(discoverData: ConnectData) {
            rxBlueClientUtils?.disconnect(discoverData.peripheralId)
            lastConnectData = null
        }

        // Success answers null, which becomes 2000. A BleDisconnectedException is not answered: it
        // disconnects the peripheral and posts a disconnect event. Any other error answers its
        // message.
        override fun write(writeData: WriteData, callback: (message: String?) -> Any?) {
            rxBlueClientUtils?.write(writeData, {
                callback.invoke(null)
            }) { throwable ->
                if (throwable is BleDisconnectedException) this@CppBluetoothJsApi.notifyBluetoothDisconnect(
                    ConnectData(writeData.peripheralId)
                ) else callback.invoke(throwable.message ?: throwable.toString())
            }
        }

        // Same error handling as write. On success the bytes are sent as a hex string with a null
        // message.
        override fun read(readData: ReadData, callback: (result: String?, message: String?) -> Any?) {
            rxBlueClientUtils?.read(readData, {
                callback.invoke(HexString.bytesToHex(it), null)
            }) { throwable ->
                if (throwable is BleDisconnectedException) this@CppBluetoothJsApi.notifyBluetoothDisconnect(
                    ConnectData(readData.peripheralId)
                ) else callback.invoke(null, throwable.message ?: throwable.toString())
            }
        }

        // Every value the characteristic emits is converted to hex and pushed as a notification
        // event with its peripheral, service and characteristic ids. The callback runs only on
        // error.
        override fun enableNotifications(notificationsData: NotificationsData, callback: (message: String) -> Any?) {
            rxBlueClientUtils?.enableNotifications(notificationsData, {
                notification(
                    NotificationReturnData(
                        notificationsData.peripheralId,
                        notificationsData.serviceId,
                        notificationsData.characteristicId,
                        HexString.bytesToHex(it)
                    )
                )
            }) { throwable ->
                callback.invoke(throwable.message ?: throwable.toString())
            }
        }

        // Read synchronously. -999 signals that there is no client helper.
        override fun readRssi(connectData: ConnectData): Int =
            rxBlueClientUtils?.readRssi(connectData) ?: -999

        override fun stopDiscover() {
            rxBlueClientUtils?.disposeBlueScan()
        }

        // Passing 106 to changeBluetoothPermissionState is not a final answer: it starts a live
        // check whose result code reaches the callback. Only the runtime-permission case asks the
        // user.
        override fun getPermissionState(callback: (state: Int) -> Unit) { //先检测是否有权限
            if (rxBlueClientUtils?.isScanning() == true) {//如果正在扫描，则此时已经是获取过权限了
                changeBluetoothPermissionState(StateReturnData(106), callback)
            } else if (rxBlueClientUtils?.getRxBleClient()?.isScanRuntimePermissionGranted == true &&
                rxBlueClientUtils.getRxBleClient().isConnectRuntimePermissionGranted
            ) { //是否具备府近蓝牙权限
                changeBluetoothPermissionState(StateReturnData(106), callback)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestBlueToothPermission(callback)
                } else {
                    // Answered directly, so no permissionState event is posted on this path.
                    callback.invoke(106) //6.0以下无需动态申请权限
                }
            }
        }

        //获取蓝牙权限
        private fun requestBlueToothPermission(callback: (state: Int) -> Unit) {
            // When location is granted, a live check starts at once. A second report follows:
            // another live check if the enable permission is granted, otherwise a fixed 104. So
            // the callback can fire more than once.
            PermissionManager.requestBluetoothPermission(
                toolsWebView?.viewContext,
                toolsWebView?.getToolType(),
                rxBlueClientUtils?.getRxBleClient()
            ) { _, grantedList, _, builder ->
                permissionBuilder = builder
                //判断是否拥有定位权限
                if (BluetoothPermissionRequest.isRequestLocationPermissionGranted(
                        grantedList, rxBlueClientUtils?.getRxBleClient()
                    )
                ) { //判断是否开启了定位服务
                    changeBluetoothPermissionState(StateReturnData(106), callback)
                    if (BluetoothPermissionRequest.isRequestAndroidSBlueEnablePermissionGranted(
                            grantedList, rxBlueClientUtils?.getRxBleClient()
                        )
                    ) { //判断是否开启了蓝牙服务
                        changeBluetoothPermissionState(
                            StateReturnData(106), callback
                        )
                    } else {
                        changeBluetoothPermissionState( //如果蓝牙没有打开
                            StateReturnData(104), callback
                        )
                    }
                } else {
                    // The fixed 103 goes straight to the callback and is posted as an event.
                    changeBluetoothPermissionState( //如果没有定位权限
                        StateReturnData(103), callback
                    )
                }
            }
        }
    }

    /**
     * Scan results do not come through the handler; they reach the page as peripheral events
     * through postMessage.
     */
    @JavascriptInterface
    fun discover(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dBle("web通知原生discover")
        // msg holds the JSON text of the call's argument. Gson maps it onto the model class, and
        // the same holds for every bridge method.
        val data = gson.fromJson(msg.toString(), DiscoverData::class.java)
        // 2000 goes as progress that keeps the call open, so a scan that fails later can still
        // answer 7160, which ends it.
        bluetoothJsListener.discover(data) { message ->
            val code = if (TextUtils.isEmpty(message)) 2000 else 7160
            ExtLog.dBle(
                "原生给web扫描结果：" + gson.toJson(IResult(code, message))
            )
            if (code == 2000) handler.setProgressData(gson.toJson(IResult(code, message))) else handler.complete(gson.toJson(IResult(code, message)))
        }
    }

    @JavascriptInterface
    fun connect(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dBle("web通知原生connect")
        val data = gson.fromJson(msg.toString(), ConnectData::class.java)
        // Only success is answered here, wrapping the result array as ConnectReturnData with 2000.
        bluetoothJsListener.connect(data) { result ->
            handler.complete(gson.toJson(IResult(2000, ConnectReturnData(result))))
        }
    }

    @JavascriptInterface
    fun disconnect(msg: Any, handler: CompletionHandler<String>) {
        val data = gson.fromJson(msg.toString(), ConnectData::class.java)
        bluetoothJsListener.disconnect(data)
        // Answered with 2000 right away, without waiting for the link to close.
        handler.complete(gson.toJson(IResult(2000, null)))
    }

    /**
     * The handler may be null. The write still runs and its outcome is simply not reported.
     */
    @JavascriptInterface
    fun write(msg: Any, handler: CompletionHandler<String>?) {
        val data = gson.fromJson(msg.toString(), WriteData::class.java)
        bluetoothJsListener.write(data) { message ->
            handler?.complete(gson.toJson(IResult(if (message == null) 2000 else 7160, message)))
        }
    }

    @JavascriptInterface
    fun read(msg: Any, handler: CompletionHandler<String>) {
        val data = gson.fromJson(msg.toString(), ReadData::class.java)
        // Example: a successful read gives message null, so the reply is IResult(2000, hex). A
        // failure gives IResult(7160, message).
        bluetoothJsListener.read(data) { result, message ->
            handler.complete(gson.toJson(IResult(if (message == null) 2000 else 7160, message ?: result)))
        }
    }

    @JavascriptInterface
    fun enableNotifications(msg: Any, handler: CompletionHandler<String>) {
        val data = gson.fromJson(msg.toString(), NotificationsData::class.java)
        // This callback is reached only on failure, so it always replies 7160.
        bluetoothJsListener.enableNotifications(data) { message -> handler.complete(gson.toJson(IResult(7160, message))) }
        // 2000 goes as progress that keeps the call open, so a failure to set the notifications up
        // can still answer 7160, which ends it.
        handler.setProgressData(gson.toJson(IResult(2000, null)))
    }

    @JavascriptInterface
    fun readRssi(msg: Any, handler: CompletionHandler<String>) {
        val data = gson.fromJson(msg.toString(), ConnectData::class.java)
        val mRssi = bluetoothJsListener.readRssi(data)
        // Sent with 2000 even when the value is the -999 fallback.
        handler.complete(gson.toJson(IResult(2000, mRssi)))
    }

    @JavascriptInterface
    fun stopDiscover(msg: Any, handler: CompletionHandler<String>) {
        bluetoothJsListener.stopDiscover()
        // The scan is disposed and 2000 is answered at once.
        handler.complete(gson.toJson(IResult(2000, null)))
    }

    //获取当前蓝牙状态
    @JavascriptInterface
    fun getPermissionState(msg: Any, handler: CompletionHandler<String>) {
        // Every code the permission flow delivers is logged and sent to the handler.
        bluetoothJsListener.getPermissionState { permissionState ->
            BleLogEventUtils.permission(permissionState)
            handler.complete(
                gson.toJson(IResult(2000, permissionState))
            )
        }
    }

    @JavascriptInterface
    @SuppressLint("MissingPermission")
    fun gotoSystemSettings(msg: Any, handler: CompletionHandler<String>) {
        // An empty path forwards to the settings screen through permissionBuilder. "bluetooth"
        // opens the Bluetooth settings and "location" opens location settings for result 1006. Any
        // other path opens nothing.
        val data = gson.fromJson(msg.toString(), SettingPathType::class.java)
        val context = toolsWebView?.viewContext
        val activity = context as? Activity
        // Registered before any settings screen opens. On RESULT_OK for 1006 with no data,
        // location settings open again, this time without waiting for a result. The listener is
        // cleared after any result.
        toolsWebView?.toolsManager?.setActivityResultCallback(object :
            ActivityResultCallback {
            override fun onActivityResultCallback(
                requestCode: Int, resultCode: Int, data: Intent?
            ) {
                // 1006 matches the request code used by the "location" branch below.
                if (Activity.RESULT_OK == resultCode && requestCode == 1006) {
                    if (data == null) {
                        activity?.startActivity(
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        )
                    }
                }
                toolsWebView?.toolsManager?.clearActivityResultListener()
            }
        })
        //去到系统设置界面
        activity?.runOnUiThread {
            if (TextUtils.isEmpty(data.path)) {
                // Runs after the user comes back from the settings screen. If both runtime
                // permissions are now granted, a live check is run; otherwise the whole permission
                // flow is repeated. The callbacks are empty because the page was already answered,
                // so results reach it only as permissionState events.
                permissionBuilder?.forwardToSettings {
                    //是否拥有权限
                    if (rxBlueClientUtils?.getRxBleClient()?.isScanRuntimePermissionGranted == true && rxBlueClientUtils.getRxBleClient().isConnectRuntimePermissionGranted) { //是否具备府近蓝牙权限
                        changeBluetoothPermissionState(StateReturnData(106)) {}
                    } else {
                        bluetoothJsListener.getPermissionState {}
                    }
                }
            } else {
                when {
                    data.path.equals("bluetooth") -> {
                        BluetoothUtils.skipBleSettingsPage(activity)
                    }
                    data.path.equals("location") -> {
                        // activity is non-null here because this block runs inside
                        // activity?.runOnUiThread.
                        activity.startActivityForResult(
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1006
                        )
                    }
                }
            }
        }
        // Completes with 2000 before the settings screen is even shown, so the outcome is known
        // only through later events.
        handler.complete(gson.toJson(IResult(2000, null)))
    }
    //endregion

    //region 原生调用js监听

    private fun <T> postMessage(msgType: String, data: T) {
        // Without a web view, events are dropped.
        toolsWebView ?: return
        val dataObj = MessageOptions(msgType, data)
        val gson = Gson()
        // The data is serialized to a JSONObject, and both result callbacks are ignored.
        CppOnMessageCallWeb.postAsyncEvent(
            toolsWebView, JSONObject(gson.toJson(dataObj)), {}, { _, _ -> }
        )
    }

    //接收ble蓝牙通知
    //1. 扫描蓝牙返回
    private var peripheral = { scanResult: ScanResult ->
        ExtLog.dBle("通知web扫描结果：" + scanResult.bleDevice.name)
        postMessage(
            PERIPHERAL, PeripheralReturnData(
                scanResult.bleDevice.macAddress, scanResult.rssi, scanResult.bleDevice.name
            )
        )
    }

    //2. 读取蓝牙数据返回
    private var notification = { data: NotificationReturnData ->
        postMessage(NOTIFICATION, data)
    }

    //3. 蓝牙主动断开连接
    private var disconnect = { data: ConnectData ->
        postMessage(DISCONNECT, data)
        lastConnectData = null
    }

    //4. 权限状态发生变化
    private var permissionState = { data: StateReturnData? ->
        BleLogEventUtils.permission(data?.state ?: 0)
        postMessage(PERMISSION_STATE, data)
    }
    //endregion

    //region 其他方法
    //通知断开蓝牙连接结果
    private fun notifyBluetoothDisconnect(data: ConnectData) {
        // The link is closed before the event is posted. The disconnect lambda then clears
        // lastConnectData.
        rxBlueClientUtils?.disconnect(data.peripheralId)
        disconnect.invoke(data)
    }

    //检测蓝牙权限
    private fun changeBluetoothPermissionState(
        data: StateReturnData, callback: (state: Int) -> Unit
    ) {
        // Only 106 triggers a live check. Any other code is passed to the callback and posted
        // unchanged.
        if (data.state == 106) {
            // Each state change runs this again, so the callback and the event fire on every
            // change. Example: BLUETOOTH_NOT_ENABLED maps to 104.
            rxBlueClientUtils?.observeStateChange {  //RxBleClient 提供的一个流，用于检测与 RxBleClient 的连接状态。
                val state = when (it) {
                    RxBleClient.State.BLUETOOTH_NOT_AVAILABLE -> 102
                    RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED -> 103
                    RxBleClient.State.BLUETOOTH_NOT_ENABLED -> 104
                    RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED -> 105
                    RxBleClient.State.READY -> 106
                    else -> 100
                }
                //蓝牙未开启时延时回调
                val delayTime = if (state == 104) {
                    // 104 is delivered 100 ms later; all other codes are posted with no delay.
                    100L
                } else {
                    0L
                }
                // Posting on the current view runs both calls on its thread. If there is no view,
                // nothing is delivered.
                toolsWebView?.getCurrentView()?.postDelayed({
                    callback.invoke(state)
                    permissionState.invoke(StateReturnData(state))
                }, delayTime)
                // When location services turn off while a device is remembered, that device is
                // disconnected and a disconnect event is posted.
                if (it == RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED) {
                    val peripheralId = lastConnectData?.peripheralId ?: ""
                    if (peripheralId.isNotEmpty()) {
                        notifyBluetoothDisconnect(ConnectData(peripheralId))
                    }
                }
            }
            // A probe scan with no name filter runs alongside the state stream. The first result
            // stops the scan and reports 106 after 500 ms.
            rxBlueClientUtils?.scanBleDevices(null, {
                //扫描到蓝牙,说明是有权限，可以连接蓝牙的
                rxBlueClientUtils.disposeBlueScan()
                toolsWebView?.getCurrentView()?.postDelayed({
                    callback.invoke(106)
                    permissionState.invoke(StateReturnData(106))
                }, 500)
            }) { e: BleScanException ->
                //扫描失败原因转换为状态码
                var state = when (e.reason) {
                    // Scan failure reasons are mapped onto the same codes as the state stream. For
                    // example, reason 1 gives 104, the code used for BLUETOOTH_NOT_ENABLED.
                    1 -> 104
                    2 -> 102
                    3 -> 103
                    4 -> 105
                    0, 5, 6, 7, 8, 9, 2147483646 -> 101
                    else -> 100
                }
                //需要判断蓝牙的权限是否打开
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e.reason == 3 && !checkBluetoothPermission()) {
                    // On Android 12 and later, reason 3 with scan or connect permission missing is
                    // reported as 107 instead of 103.
                    state = 107
                }
                // Unlike the success path, a scan failure is reported at once, with no delay.
                callback.invoke(state)
                permissionState.invoke(StateReturnData(state))
            }
        } else {
            callback.invoke(data.state)
            permissionState.invoke(data)
        }
    }

    /**
     * Returns true when there is no web view, since no check can be made.
     */
    private fun checkBluetoothPermission(): Boolean {
        var returnFlag = true
        toolsWebView?.let { it ->
            val scanCheck = ContextCompat.checkSelfPermission(
                it.viewContext, Manifest.permission.BLUETOOTH_SCAN
            )
            val connectCheck = ContextCompat.checkSelfPermission(
                it.viewContext, Manifest.permission.BLUETOOTH_CONNECT
            )
            // True only if both BLUETOOTH_SCAN and BLUETOOTH_CONNECT are granted.
            returnFlag = scanCheck == PackageManager.PERMISSION_GRANTED && connectCheck == PackageManager.PERMISSION_GRANTED
        }
        return returnFlag
    }
//endregion
}
