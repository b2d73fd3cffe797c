/*
 * Handles a JS bridge call that starts a BLE scan and streams found devices back to the page. The
 * message is parsed into DiscoverData, logged and traced, and then any running scan is stopped.
 * The previous collector is cancelled before a new scan starts with a 15-second timeout. Each
 * scanned device is filtered by the requested local names and passed to the bluetooth object. The
 * caller is answered as soon as the scan start result is known. The collector job is kept in
 * bluetooth.discoverJob, which all calls share, so each new discover replaces the earlier one.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.kotlin.serializable.safeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.DiscoverData
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.PeripheralReturnData
import com.taltaria.jdcrble.config.JdcrBleScanConfig
import com.taltaria.jdcrble.state.JdcrBleScanResult
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.serialization.serializer
import org.json.JSONObject

class DiscoverJsiAction(
    private val api: CppBaseJsApi,
    private val msg: Any?,
    private val methodName: String,
    private val tag: String,
    private val userSerialize: Boolean,
    private val triggerLogeEvent: String?,
    private val handler: CTCompletionHandler<String>,
    private val scope: CTSafeCoroutine,
    private val bluetooth: CTJsObBluetooth,
) {
    /**
     * Exceptions thrown after parsing, such as those from stopping or starting the scan, reach
     * handleJsiExecuteException instead of escaping.
     */
    suspend fun run() {
        try {
            // Any parse failure on either path becomes null through runCatching and getOrNull
            // instead of throwing, and so does a msg that is neither a String nor a JSONObject,
            // which fails the cast.
            val data: DiscoverData? = runCatching {
                val rawJson = if (msg is String) msg else (msg as JSONObject).toString()
                if (userSerialize) {
                    val json = safeJson
                    try {
                        Result.success(json.decodeFromString(json.serializersModule.serializer<DiscoverData>(), rawJson))
                    } catch (e: Exception) {
                        CTLog.wSdkNative("Json转对象失败", e)
                        Result.failure(e)
                    }.getOrThrow()
                } else {
                    api.gson().fromJson(rawJson, DiscoverData::class.java)
                }
            }.getOrNull()
            val msgStr = data?.toString().orEmpty()
            CTLog.idF(tag, "jsi方法,调用[${api.getNameSpace()}.$methodName]方法", "参数:$msgStr")

            triggerLogeEvent?.let { api.addTraceEventParams(it, msgStr) }

            // A null body answers the caller with code 7053 and returns before the scanner is
            // touched.
            if (data == null) {
                val errorResult = api.gson().toJson(IResult(7053, null))
                handler.complete(errorResult)
                CTLog.iF(tag, "jsi方法,结果[${api.getNameSpace()}.$methodName]执行失败,json解析失败")
                return
            }
            CTJsObBluetooth.manager.stopScan()
            delay(150)
            // Joining waits until the old collector has fully stopped, so it can no longer forward
            // peripherals once the new scan begins.
            bluetooth.discoverJob?.cancelAndJoin()
            val scanFlowResult = CTJsObBluetooth.manager.startScan(
                JdcrBleScanConfig().apply { timeoutFinish = 15_000L }
            )
            if (scanFlowResult.isSuccess) {
                val flow = scanFlowResult.getOrThrow()
                // This runs again after the suspending startScan, so whatever job is stored at
                // this point is stopped before it is overwritten.
                bluetooth.discoverJob?.cancelAndJoin()
                bluetooth.discoverJob = scope.launch {
                    flow.collect {
                        when (it) {
                            is JdcrBleScanResult.ScanningList -> {
                                it.results.forEach { data1 ->
                                    val peripheralData = PeripheralReturnData(
                                        data1.result.device.address,
                                        data1.result.rssi,
                                        data1.deviceName,
                                    )
                                    // With no names given, every device is forwarded. Otherwise a
                                    // device is forwarded once for each requested name its name
                                    // contains, so names ["AB", "A"] and device "ABC" forward it
                                    // twice.
                                    if (data.localNames.isNullOrEmpty()) {
                                        bluetooth.peripheral(peripheralData)
                                    } else {
                                        data.localNames?.forEach { localName ->
                                            if (localName != null && data1.deviceName?.contains(localName) == true) {
                                                bluetooth.peripheral(peripheralData)
                                            }
                                        }
                                    }
                                    // Pauses 30 ms after each device in a batch, which spaces out
                                    // calls to peripheral.
                                    delay(30)
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }
            // The reply is sent once the scan has started, not when it ends, and devices arrive
            // later through peripheral. A failed start is logged with its error message and
            // returned as code 7160.
            api.handleJSIResult(
                if (scanFlowResult.isSuccess) {
                    Result.success(JSIResult.Body(null))
                } else {
                    val more = scanFlowResult.exceptionOrNull()?.message
                    bluetooth.reportLogEvent("ct_sdk_bluetooth_discover", false, more)
                    Result.failure(JSIExecuteFail(7160, "扫描失败", null, null))
                }, handler, tag, methodName
            )
        } catch (e: Exception) {
            api.handleJsiExecuteException(handler, methodName, tag, e)
        }
    }
}
