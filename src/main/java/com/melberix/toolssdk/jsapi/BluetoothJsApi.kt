/*
 * Connects the web page's Bluetooth calls to native BLE work done through RxBlueClientUtils, and
 * answers each call with a JSON IResult: code 2000 for success or progress, 7160 for an error.
 * Each bridge method parses its message with Gson and hands it to the private bluetoothJsListener,
 * which calls rxBlueClientUtils and turns its callbacks into handler replies. Things that happen
 * later are pushed to the page as events through postMessage: found peripherals, notification
 * values, disconnects and permission states. lastConnectData and permissionBuilder are kept
 * between calls, and destroy releases the client.
 */
package com.melberix.toolssdk.jsapi

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.webkit.JavascriptInterface

import androidx.core.content.ContextCompat

import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.func.logevent.BleLogEventUtils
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
import com.melberix.toolssdk.view.ToolsWebView
import com.google.gson.Gson
import com.polidea.rxandroidble2_melberix.RxBleClient
import com.polidea.rxandroidble2_melberix.exceptions.BleDisconnectedException
import com.polidea.rxandroidble2_melberix.scan.ScanResult

import org.json.JSONObject

/** 蓝牙相关的web能力api（通过此类的namespace暴露给web） **/
class BluetoothJsApi(
    val toolsWebView: ToolsWebView?,
) {
    /**
     * Set only when a connect succeeds and cleared by every disconnect path; read when the state
     * changes to 105, so the remembered peripheral can be dropped and reported as disconnected.
     */
    private var lastConnectData: ConnectData? = null
    /**
     * Saved from the latest permission request result. It stays null until a request has run, and
     * until then the forward-to-settings step in gotoSystemSettings does nothing.
     */
    private var permissionBuilder: PermissionBuilder? = null
    val gson = Gson()
    /**
     * Null when there is no web view or context. Every listener operation then does nothing,
     * readRssi answers -999, and discover still answers "" because the state falls back to READY.
     */
    val rxBlueClientUtils = toolsWebView?.context?.run { RxBlueClientUtils(this) }

    companion object {
        val namespace = "bluetooth"

        /**
         * Event names sent as MessageOptions.event by postMessage; the page tells the pushed
         * events apart by these names.
         */
        private var PERIPHERAL = "peripheral"
        private var NOTIFICATION = "notification"
        private var DISCONNECT = "disconnect"
        private var PERMISSION_STATE = "permissionState"

    }

    /**
     * Stops the client's BLE work through onDestroy and drops the saved builder, so settings
     * forwarding cannot use it again.
     */
    fun destroy() {
        rxBlueClientUtils?.onDestroy()
        permissionBuilder = null
    }


    /** 提供给web的api **/
    @JavascriptInterface
    fun discover(msg: Any, handler: CompletionHandler<String>) {
        val data = gson.fromJson(msg.toString(), DiscoverData::class.java)
        // The listener calls back with an empty string once the scan starts, so the web gets code
        // 2000 at once, as progress that keeps the call open; a scan that cannot start, or fails
        // later, calls back with a message, which maps to 7160 and ends the call. Found
        // peripherals arrive as "peripheral" events, not through this handler.
        bluetoothJsListener.discover(data) {
            val code = if (TextUtils.isEmpty(it)) 2000 else 7160
            if (code == 2000) handler.setProgressData(gson.toJson(IResult(code, it))) else handler.complete(gson.toJson(IResult(code, it)))
        }
    }

    @JavascriptInterface
    fun connect(msg: Any, handler: CompletionHandler<String>) {
        val data = gson.fromJson(msg.toString(), ConnectData::class.java)
        // The handler completes only on success, with the string array wrapped in
        // ConnectReturnData. On failure the listener posts a "disconnect" event instead, and this
        // call is never completed.
        bluetoothJsListener.connect(data) {
            handler.complete(gson.toJson(IResult(2000, ConnectReturnData(it))))
        }
    }

    @JavascriptInterface
    fun disconnect(msg: Any, handler: CompletionHandler<String>) {
        val data = gson.fromJson(msg.toString(), ConnectData::class.java)
        // Completes with 2000 at once and does not wait for the link to close; no "disconnect"
        // event is posted on this path.
        bluetoothJsListener.disconnect(data)
        handler.complete(gson.toJson(IResult<Nothing>(2000, null)))
    }

    @JavascriptInterface
    fun write(msg: Any, handler: CompletionHandler<String>?) {
        val data = gson.fromJson(msg.toString(), WriteData::class.java)
        // The handler may be null, and then the result is dropped. A null message means success,
        // so a good write answers 2000 with no data and a failed one answers 7160 with the error
        // text.
        bluetoothJsListener.write(data) { message ->
            handler?.complete(gson.toJson(IResult(if (message == null) 2000 else 7160, message)))
        }
    }

    @JavascriptInterface
    fun read(msg: Any, handler: CompletionHandler<String>) {
        val data = gson.fromJson(msg.toString(), ReadData::class.java)
        // On success the message is null, so the page gets 2000 with the value as a hex string; on
        // error it gets 7160 with the error text as data.
        bluetoothJsListener.read(data) { result, message ->
            handler.complete(gson.toJson(IResult(if (message == null) 2000 else 7160, message ?: result)))
        }
    }

    @JavascriptInterface
    fun enableNotifications(msg: Any, handler: CompletionHandler<String>) {
        val data = gson.fromJson(msg.toString(), NotificationsData::class.java)
        bluetoothJsListener.enableNotifications(data) { handler.complete(gson.toJson(IResult(7160, it))) }
        // Answers 2000 at once, as progress that keeps the call open: a failure to set the
        // notifications up answers 7160 with its message and ends it. Notification values arrive
        // later as "notification" events in hex.
        handler.setProgressData(gson.toJson(IResult<Nothing>(2000, null)))
    }

    @JavascriptInterface
    fun readRssi(msg: Any, handler: CompletionHandler<String>) {
        val data = gson.fromJson(msg.toString(), ConnectData::class.java)
        // Synchronous: the value is returned straight to the page, and -999 comes back when there
        // is no client.
        val rssi = bluetoothJsListener.readRssi(data)
        handler.complete(gson.toJson(IResult(2000, rssi)))
    }

    @JavascriptInterface
    fun stopDiscover(msg: Any, handler: CompletionHandler<String>) {
        // Only disposes the running scan, so no more "peripheral" events arrive; always answers
        // 2000.
        bluetoothJsListener.stopDiscover()
        handler.complete(gson.toJson(IResult<Nothing>(2000, null)))
    }

    @JavascriptInterface
    fun getPermissionState(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dBle("web通知原生获取权限状态")
        // The same state code is also posted as a "permissionState" event by
        // changeBluetoothPermissionState, so the page can get it both here and as an event.
        bluetoothJsListener.getPermissionState {
            BleLogEventUtils.permission(it)
            handler.complete(gson.toJson(IResult(2000, it)))
        }
    }

    @SuppressLint("MissingPermission")
    @JavascriptInterface
    fun gotoSystemSettings(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dBle("web通知原生跳转设置")
        // An empty path forwards to the permission settings, "bluetooth" opens the Bluetooth
        // settings page and "location" opens location settings with request code 1006. Any other
        // path opens nothing but still answers 2000.
        val type = gson.fromJson(msg.toString(), SettingPathType::class.java)
        val activity = toolsWebView?.context as? Activity
        // Registered before any page opens. When the location screen returns RESULT_OK for request
        // 1006 with null data, the location settings are opened once more. The callback then
        // unregisters itself, so it reacts to one result only.
        toolsWebView?.cmToolsManager?.setOnActivityResultCallback(object : ActivityResultCallback {
            override fun onActivityResultCallback(requestCode: Int, resultCode: Int, data: Intent?) {
                ExtLog.dBle("原生跳转设置后响应onActivityResult")
                if (resultCode == Activity.RESULT_OK && requestCode == 1006) {
                    if (data == null) {
                        activity?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                }
                toolsWebView?.cmToolsManager?.setOnActivityResultCallback(null)
            }
        })
        // Starting activities and the permission flow must run on the UI thread, and WebView calls
        // bridge methods on a background thread.
        activity?.runOnUiThread {
            if (TextUtils.isEmpty(type.path)) {
                ExtLog.dBle("web通知原生跳转设置的path：${type.path}")
                //跳转其中一个权限的页面，授权后重新通知权限状态
                permissionBuilder?.forwardToSettings {
                    // After returning from settings, if both the scan and connect runtime
                    // permissions are held, the real state is checked through the 106 path;
                    // otherwise the permission request runs again.
                    if (rxBlueClientUtils?.getRxBleClient()?.isScanRuntimePermissionGranted == true &&
                        rxBlueClientUtils!!.getRxBleClient()!!.isConnectRuntimePermissionGranted
                    ) {
                        changeBluetoothPermissionState(StateReturnData(106)) {}
                    } else {
                        //继续触发权限申请，取获取系统的弹窗回调
                        bluetoothJsListener.getPermissionState {}
                    }
                }
            } else if (type.path == "bluetooth") {
                BluetoothUtils.skipBleSettingsPage(activity)
            } else if (type.path == "location") {
                activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1006)
            }
        }
        // Answers right away, before the user comes back; any new state reaches the page later as
        // a "permissionState" event.
        handler.complete(gson.toJson(IResult<Nothing>(2000, null)))
    }

    /** 发事件给web **/
    private fun <T> postMessage(event: String, data: T) {
        val messageOptions = MessageOptions(event, data)
        // With no web view the event is dropped quietly.
        toolsWebView ?: return
        // MessageOptions is turned into JSON and then into a JSONObject; the success and failure
        // callbacks are empty, so delivery results are ignored.
        OnMessageJsApi.postAsyncEvent(toolsWebView, JSONObject(Gson().toJson(messageOptions)), {}, { _, _ -> })
    }

    /** 将权限状态通知给web **/
    private fun permissionState(data: StateReturnData?) {
        // A null state is logged as 0.
        BleLogEventUtils.permission(data?.state ?: 0)
        postMessage(PERMISSION_STATE, data)
    }

    /**
     * 发现外设
     */
    internal fun peripheral(result: ScanResult) {
        // Each scan result becomes one event carrying the MAC address, RSSI and device name.
        postMessage(
            PERIPHERAL, PeripheralReturnData(result.bleDevice.macAddress, result.rssi, result.bleDevice.name)
        )
    }

    /**
     * 特征值更改时的通知
     */
    internal fun notification(data: NotificationReturnData) {
        postMessage(NOTIFICATION, data)
    }

    /**
     * 蓝牙断开连接的事件回调
     */
    internal fun disconnect(data: ConnectData) {
        postMessage(DISCONNECT, data)
        // Cleared here so that a later location-off (105) does not report this peripheral again.
        lastConnectData = null
    }

    /**
     * 外设断开连接通知与处理
     * */

    internal fun notifyBluetoothDisconnect(data: ConnectData) {
        // Closes the link for that id first and then posts the event. Used when a read or write
        // fails with BleDisconnectedException and when location services turn off.
        rxBlueClientUtils?.disconnect(data.peripheralId)
        disconnect(data)
    }

    /**
     * 权限状态的转换通知并改变权限状态
     * 状态码：100未知 101扫描失败 102蓝牙不可用 103缺少位置权限 104蓝牙未打开 105定位未打开 106就绪 107缺少蓝牙权限
     * */
    internal fun changeBluetoothPermissionState(data: StateReturnData, callback: (code: Int) -> Unit) {
        // A requested 106 is not trusted as it stands. It is checked by two sources at once: a
        // state observer and a probe scan. Because the observer fires on each change and the scan
        // reports once, the callback and the event can come more than once.
        if (data.state == 106) {
            //当前状态ready时，通过实时监听状态和扫描来判断实际的权限状态
            rxBlueClientUtils?.observeStateChange {
                // Maps the client state to the page's codes. For example, BLUETOOTH_NOT_ENABLED
                // gives 104, which is posted after 100 ms; every other state is posted through the
                // queue with no delay.
                val state = when (it) {
                    RxBleClient.State.BLUETOOTH_NOT_AVAILABLE -> 102//蓝牙模块不可用
                    RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED -> 103//缺少位置权限
                    RxBleClient.State.BLUETOOTH_NOT_ENABLED -> 104//蓝牙开关未打开
                    RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED -> 105//定位开关未打开
                    RxBleClient.State.READY -> 106
                    else -> 100
                }
                toolsWebView?.postDelayed({
                    callback.invoke(state)
                    permissionState(StateReturnData(state))
                }, if (state == 104) 100 else 0)
                // Location services turning off while a peripheral is remembered disconnects it;
                // disconnect() then clears lastConnectData.
                if (lastConnectData?.peripheralId?.isNotEmpty() == true && state == 105) {
                    lastConnectData?.peripheralId?.let { it1 -> notifyBluetoothDisconnect(ConnectData(it1)) }
                }
            }
            // A null filter scans for any device. The first result proves the adapter works, so
            // the scan is stopped and 106 is reported after 500 ms.
            rxBlueClientUtils?.scanBleDevices(null, {
                //扫描到外设即已就绪，停止扫描并延迟通知
                rxBlueClientUtils?.disposeBlueScan()
                toolsWebView?.postDelayed({
                    callback.invoke(106)
                    permissionState(StateReturnData(106))
                }, 500)
            }, {
                // Maps the scan failure reason to a code; any reason not listed gives 100.
                val state = when (it.reason) {
                    1 -> 104//蓝牙开关未打开
                    2 -> 102//蓝牙模块不可用
                    3 -> 103//缺少位置权限
                    4 -> 105//定位开关未打开
                    0, 5, 6, 7, 8, 9, 2147483646 -> 101
                    else -> 100
                }

                var checkState = state
                // For example, reason 3 on Android 12 or later with BLUETOOTH_SCAN or
                // BLUETOOTH_CONNECT missing gives 107 instead of 103.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && it.reason == 3) {
                    //安卓12及以上，需要主动检查权限进行区分
                    if (!checkBluetoothPermission()) {
                        checkState = 107
                    }
                }
                callback.invoke(checkState)
                permissionState(StateReturnData(checkState))
            })
        } else {
            // Any state other than 106 goes unchanged to both the callback and the page event.
            callback.invoke(data.state)
            permissionState(data)
        }
    }

    // 检测 Android 12 及以上的权限
    private fun checkBluetoothPermission(): Boolean {
        // Starts as true, so it stays true when there is no web view; it is called only on Android
        // 12 or later.
        var hasBlueToothPermission = true
        toolsWebView?.run {
            val scanResult = ContextCompat.checkSelfPermission(context, permission.BLUETOOTH_SCAN)
            val connectResult = ContextCompat.checkSelfPermission(context, permission.BLUETOOTH_CONNECT)
            hasBlueToothPermission = scanResult == PackageManager.PERMISSION_GRANTED && connectResult == PackageManager.PERMISSION_GRANTED
        }
        return hasBlueToothPermission
    }


    /**
     * js通知蓝牙外设的实现
     */
    private val bluetoothJsListener = object : BluetoothJsListener {
        override fun discover(discoverData: DiscoverData, callback: (msg: String) -> Any?) {
            // 搜索外设
            if (rxBlueClientUtils != null) {
                // localNames filters the scan. Each result is posted as a "peripheral" event, and
                // each scan error is turned into a message by ScanExceptionHandler and passed on,
                // which the bridge maps to 7160.
                rxBlueClientUtils.scanBleDevices(discoverData.localNames, {
                    it?.run {
                        peripheral(this)
                    }
                }, {
                    val str = ScanExceptionHandler.handleException(toolsWebView?.context?.applicationContext, it)
                    callback.invoke(str)
                })
            }
            // 无异常或者自有处理的异常，则需要提供空回调 (only when the scan can start: one that
            // cannot answers once, with its error)
            if ((rxBlueClientUtils?.getRxBleClient()?.state ?: RxBleClient.State.READY) == RxBleClient.State.READY) callback.invoke("")
        }

        override fun connect(connectData: ConnectData, callback: (array: Array<String>) -> Any?) {
            // lastConnectData is stored before the page is answered. On error the id is
            // disconnected and a "disconnect" event is posted, and the callback is not called.
            rxBlueClientUtils?.connect(connectData, {
                lastConnectData = connectData
                callback(it)
            }, {
                rxBlueClientUtils?.disconnect(connectData.peripheralId)
                this@BluetoothJsApi.disconnect(connectData)
            })
        }

        override fun disconnect(discoverData: ConnectData) {
            // Clears lastConnectData whatever id is passed, and posts no event.
            val id = discoverData.peripheralId
            rxBlueClientUtils?.disconnect(id)
            lastConnectData = null
        }

        override fun write(writeData: WriteData, callback: (msg: String?) -> Any?) {
            rxBlueClientUtils?.write(writeData, {
                // null signals success to the bridge, which maps it to 2000.
                callback.invoke(null)
            }, {
                // A disconnect error is reported as a disconnect event; any other error completes
                // the write handler with its message.
                if (it is BleDisconnectedException) {
                    notifyBluetoothDisconnect(ConnectData(writeData.peripheralId))
                } else callback.invoke(it.message ?: it.toString())
            })
        }

        override fun read(readData: ReadData, callback: (msg: String?, message: String?) -> Any?) {
            rxBlueClientUtils?.read(readData, {
                // On success the raw bytes go back as hex with a null message.
                callback.invoke(HexString.bytesToHex(it), null)
            }, {
                // As with write, a lost connection becomes a disconnect event; any other error
                // completes the read handler with its message.
                if (it is BleDisconnectedException) {
                    notifyBluetoothDisconnect(ConnectData(readData.peripheralId))
                } else callback.invoke(null, it.message ?: it.toString())
            })
        }

        override fun enableNotifications(notificationsData: NotificationsData, callback: (message: String) -> Any?) {
            // Each changed value is pushed as a "notification" event with the ids and a hex
            // payload. A setup error goes to the callback, which completes the call with 7160.
            rxBlueClientUtils?.enableNotifications(notificationsData, {
                notification(
                    NotificationReturnData(
                        notificationsData.peripheralId,
                        notificationsData.serviceId,
                        notificationsData.characteristicId,
                        HexString.bytesToHex(it)
                    )
                )
            }, {
                callback.invoke(it.message ?: it.toString())
            })
        }

        override fun readRssi(connectData: ConnectData): Int {
            // -999 is returned when there is no client.
            return rxBlueClientUtils?.readRssi(connectData) ?: -999
        }

        override fun stopDiscover() {
            rxBlueClientUtils?.disposeBlueScan()
        }


        // Checked in order: a running scan, or both runtime permissions already held, leads to the
        // 106 check; otherwise permission is requested on Android 6 and later. Below that, 106
        // goes only to the callback, with no "permissionState" event.
        override fun getPermissionState(callback: (state: Int) -> Unit) {
            //原生进行权限状态的判断，并跳转
            if (rxBlueClientUtils?.isScanning() == true) {
                //当前正在扫描中，按就绪状态处理
                changeBluetoothPermissionState(StateReturnData(106), callback)
            } else if (rxBlueClientUtils?.getRxBleClient()?.isScanRuntimePermissionGranted == true && rxBlueClientUtils!!.getRxBleClient()!!.isConnectRuntimePermissionGranted) {
                changeBluetoothPermissionState(StateReturnData(106), callback)
            } else {
                //当前未知状态，进入权限判断或者申请，并异步返回结果
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestBlueToothPermission(callback)
                } else {
                    //不需要进行权限申请，返回准备就绪
                    callback.invoke(106)
                }
            }
        }

        // 权限申请
        private fun requestBlueToothPermission(callback: (state: Int) -> Unit) {
            // The builder is saved for gotoSystemSettings. Location granted plus the Bluetooth
            // permission granted leads to the 106 check; location granted without it reports 104;
            // location not granted reports 103.
            PermissionManager.requestBluetoothPermission(toolsWebView, rxBlueClientUtils?.getRxBleClient(),  { allGranted, grantedList, _, permissionBuilder ->
                ExtLog.dBle("请求权限的结果，permissionBuilder:$permissionBuilder")
                this@BluetoothJsApi.permissionBuilder = permissionBuilder
                if (BluetoothPermissionRequest.isRequestLocationPermissionGranted(grantedList, rxBlueClientUtils?.getRxBleClient())) {//定位权限：已授权
                    if (BluetoothPermissionRequest.isRequestAndroidSBlueEnablePermissionGranted(grantedList, rxBlueClientUtils?.getRxBleClient())) {
                        changeBluetoothPermissionState(StateReturnData(106), callback)
                    } else {
                        changeBluetoothPermissionState(StateReturnData(104), callback)
                    }
                }else {//定位权限：未授权
                    changeBluetoothPermissionState(StateReturnData(103), callback)
                }
            })
        }
    }
}
