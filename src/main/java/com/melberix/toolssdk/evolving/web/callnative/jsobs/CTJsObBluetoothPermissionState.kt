/*
 * Answers a JavaScript request for the Bluetooth permission state, asking the user for missing
 * permissions when needed. It parses and logs the message, runs a BLE availability check and
 * reports it as a log event. It then takes one of three paths: the check passes, BLE is
 * unavailable for a reason other than missing permission, or permissions are missing. In the last
 * case it shows a tip, then the system request, and re-checks. The shared `missPermission` flag on
 * `jsObBluetooth` is set on every path before the result goes to `api.handleJSIResult`.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.util.CTBleUtils
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.func.logevent.BleLogEventUtils
import com.melberix.toolssdk.manager.PermissionManager
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.utils.PermissionFrontUtils
import com.taltaria.jdcrble.state.JdcrBleAvailableState
import com.taltaria.jdcrble.util.JdcrBlePermissionUtils

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONObject

// ============================================================
// 文件说明
// ============================================================
// 蓝牙权限前置检查和获取相关 JSI 控制器逻辑。
// ============================================================

internal suspend fun getPermissionStateJsi(
    api: CppBaseJsApi,
    msg: Any?,
    methodName: String,
    jsiTag: String,
    userSerialize: Boolean,
    jsiRequestLogEventName: String?,
    jsiCallback: CTCompletionHandler<String>,
    safeCoroutine: CTSafeCoroutine,
    jsObBluetooth: CTJsObBluetooth
) {
    try {
        // Parsing cannot fail outward. `msg` is used as a `JSONObject` if it is one, otherwise its
        // string is parsed. If parsing throws, an empty object is used, so a message of "abc" is
        // logged with the parameters "{}".
        val json: JSONObject? =
            runCatching { msg as? JSONObject ?: JSONObject(msg.toString()) }.getOrNull() ?: JSONObject()
        val jsonStr = json?.toString() ?: ""
        CTLog.idF(jsiTag, "jsi方法,调用[${api.getNameSpace()}.$methodName]方法", "参数:$jsonStr")
        if (jsiRequestLogEventName != null) {
            api.addTraceEventParams(jsiRequestLogEventName, jsonStr)
        }
        if (json == null) {
            val resJson = api.gson().toJson(IResult(7053, null))
            jsiCallback.complete(resJson)
            CTLog.iF(
                jsiTag,
                "jsi方法,结果[${api.getNameSpace()}.${methodName}]执行失败,json解析失败"
            )
            return
        }
        // The first check passes `false` and the tag "get_permission_before_request", which also
        // labels the log context below.
        val (requestResultCode, requestAvailableState) = jsObBluetooth.checkBleAvailable(
            false,
            "get_permission_before_request",
        )
        jsObBluetooth.reportLogEvent(
            "ct_sdk_bluetooth_permission",
            106 == requestResultCode,
            BleLogEventUtils.getPermissionDesc(requestResultCode),
            CTBleUtils.buildBlePermissionContext(
                "get_permission_before_request",
                requestResultCode,
                requestAvailableState,
            ),
        )
        // A code of 106 is the only result counted as success in the log events and the
        // `missPermission` flag.
        val result: Result<JSIResult<*>> = if (106 == requestResultCode) {
            jsObBluetooth.missPermission = false
            Result.success(JSIResult.Body(requestResultCode))
        } else if (requestAvailableState !is JdcrBleAvailableState.MissPermission) {
            jsObBluetooth.missPermission = false
            Result.success(JSIResult.Body(requestResultCode))
        } else {
            jsObBluetooth.missPermission = true
            // Without a host activity, this throws `JSIExecuteFail` with code 7003. The catch
            // below hands it to `handleJsiExecuteException`.
            val activity = jsObBluetooth.toolsWebView?.getFragmentActivity() ?: throw JSIExecuteFail(
                7003, "context为空,无法执行", null, null
            )
            //先展示提示，再调用系统权限弹窗
            val type = when (JdcrBlePermissionUtils.isMissLocationPermission(requestAvailableState.permission)) {
                // A missing location permission selects the location tip; any other missing
                // permission selects the Bluetooth tip.
                true -> PermissionFrontUtils.PERMISSION_TYPE_LOCATION
                false -> PermissionFrontUtils.PERMISSION_TYPE_BLUETOOTH
            }

            // 挂起直到权限请求回调返回结果，只恢复一次
            suspendCancellableCoroutine<Result<JSIResult<*>>> { cont ->
                val isResume = AtomicBoolean(false)
                // The cancellation handler is empty, so cancelling this coroutine does not stop a
                // permission request already shown.
                cont.invokeOnCancellation { }
                // Every resume goes through `conti`. The `compareAndSet` lets only the first
                // result resume the continuation, because a second `resume` would throw.
                val conti: (Result<JSIResult<*>>) -> Unit = {
                    if (isResume.compareAndSet(false, true)) {
                        cont.resume(it)
                    }
                }
                // The request runs on the main dispatcher. The suspended caller waits until the
                // result callback calls `conti`.
                safeCoroutine.launch(Dispatchers.Main) {
                    CTJsObBluetooth.manager.requestMissPermissions(activity,
                        { scope, _ ->
                            PermissionManager.showFrontTips(
                                activity,
                                jsObBluetooth.toolsWebView!!.getToolType(),
                                type
                            ) { b: Boolean ->
                                if (b) {
                                    // When the user accepts the tip, the system request continues;
                                    // when the user declines, `scope.cancel()` stops it. Either
                                    // way the choice is logged.
                                    scope.proceed()
                                    jsObBluetooth.reportLogEvent("ct_sdk_bluetooth_permission_request", true, null)
                                } else {
                                    scope.cancel()
                                    jsObBluetooth.reportLogEvent("ct_sdk_bluetooth_permission_request", false, "取消了权限请求")
                                }
                            }
                        },
                        null,
                        {
                            // The state is read again rather than trusted from the callback
                            // argument. `it` only appears in the log and context.
                            val (resultCode, availableState) = jsObBluetooth.checkBleAvailable(false)
                            CTLog.iBle("权限请求结果:${it}")
                            jsObBluetooth.reportLogEvent(
                                "ct_sdk_bluetooth_permission",
                                106 == resultCode,
                                "请求结果:${BleLogEventUtils.getPermissionDesc(resultCode)}",
                                CTBleUtils.buildBlePermissionContext(
                                    "permission_request_result",
                                    resultCode,
                                    availableState,
                                    it.toString(),
                                ),
                            )
                            // The flag follows the re-check, so a request that still leaves the
                            // code other than 106 keeps `missPermission` true.
                            jsObBluetooth.missPermission = 106 != resultCode
                            conti(Result.success(JSIResult.Body(resultCode)))
                        })
                }
            }
        }
        api.handleJSIResult(result, jsiCallback, jsiTag, methodName)
    } catch (e: Exception) {
        // Any `Exception` lands here, including `JSIExecuteFail` and errors thrown by the checks
        // or the suspension.
        api.handleJsiExecuteException(jsiCallback, methodName, jsiTag, e)
    }
}
