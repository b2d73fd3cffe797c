/*
 * Wraps the Sensors Analytics SDK for tool events. setCommonProperties registers app-wide super
 * properties, and userLogin binds a user id. Each of the three send methods first may forward a
 * comma-joined line to ReportManager. It then tracks an event holding is_success, an optional
 * fail_reason and any extra properties. Tracking is skipped when no server URL is configured.
 * Until a login succeeds, the shared validUserId flag makes each send retry login with
 * CMToolsManager's user id.
 */
package com.melberix.toolssdk.func.logevent

import android.content.Context
import android.util.Log
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.manager.ReportManager
import com.melberix.toolssdk.model.dsbridge.DeviceInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject

object ToolSDKLogEventUtils {

    /** userId是否有效 */
    private var validUserId: Boolean = false
    /**
     * Computed once, on first read, and cached for the object's life, so a server URL configured
     * later is never seen. A null config or an empty URL gives false.
     */
    private val enable: Boolean by lazy {
        (Log.d("SA.", "神策是否开启:${SensorsDataAPI.getConfigOptions()?.serverUrl?.isNotEmpty() == true}"))
        (SensorsDataAPI.getConfigOptions()?.serverUrl?.isNotEmpty()
            ?: false)
    }

    /**
     * 设置全局公共属性
     */
    fun setCommonProperties(context: Context, isPad: Boolean) = JSONObject().apply {
        // The app label is written twice, as ct_sdk_product_name and as app_name.
        val name: String = context
            .applicationInfo
            .loadLabel(context.packageManager)
            .toString()
        val versionName = getVersionName(context)
        put("ct_sdk_product_name", name)
        put("project_name", context.packageName)
        put("is_pad", isPad)
        put("platform", "android_tools_dk")
        // This version string is fixed in code and not read from the build.
        put("tool_sdk_version", "3.5.0-SNAPSHOT")
        put("app_name", name)
        put("app_version", versionName)
    }.let {
        // The return value of registerSuperProperties becomes this function's result.
        SensorsDataAPI.sharedInstance().registerSuperProperties(it)
    }

    /**
     * 神策user_id 用户ID
     */
    fun userLogin(userId: String?) {
        // A null or empty id leaves validUserId false, so later sends keep retrying the login.
        if (userId.isNullOrEmpty()) {
            return
        }
        validUserId = true
        SensorsDataAPI.sharedInstance().login(userId)
    }

    /**
     * 埋点
     */
    fun sendEvent(
        eventName: String,
        isSuccess: Boolean,
        failReason: String? = null,
        uploadReport: Boolean = false
    ) {
        // The report is sent even when tracking is disabled. For example, eventName "x", false and
        // a null reason give the line "x,false,".
        if (uploadReport) {
            ReportManager.sendCollectionReport("${eventName},${isSuccess},${failReason ?: ""}")
        }
        if (!enable) {
            return
        }
        // This retries the login from CMToolsManager's user data until one succeeds. Then
        // validUserId stops further attempts.
        if (!validUserId) {
            CMToolsManager.userData?.userId?.let { userLogin(it.toString()) }
        }
        try {
            val json = JSONObject()
            json.put("is_success", isSuccess)
            // A reason passed with isSuccess true is left out of the tracked event. It still
            // appears in the report line.
            if (!isSuccess && !failReason.isNullOrEmpty()) {
                json.put("fail_reason", failReason)
            }
            SensorsDataAPI.sharedInstance().track(eventName, json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 埋点(带多属性，多属性需全是String类型)
     */
    fun sendEventMultiple(
        eventName: String,
        isSuccess: Boolean,
        failReason: String? = null,
        properties: Map<String, String>? = null,
        uploadReport: Boolean = false
    ) {
        if (uploadReport) {
            ReportManager.sendCollectionReport("${eventName},${isSuccess},${failReason ?: ""}")
        }
        if (!enable) {
            return
        }
        if (!validUserId) {
            CMToolsManager.userData?.userId?.let { userLogin(it.toString()) }
        }
        try {
            val json = JSONObject()
            json.put("is_success", isSuccess)
            if (!isSuccess && !failReason.isNullOrEmpty()) {
                json.put("fail_reason", failReason)
            }
            // Map entries are put after the fixed keys, so a key named is_success or fail_reason
            // overwrites them.
            properties?.forEach {
                json.put(it.key, it.value)
            }
            SensorsDataAPI.sharedInstance().track(eventName, json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 埋点(带多属性，属性值可为任意类型)
     */
    fun sendEventMultipleAny(
        eventName: String,
        isSuccess: Boolean,
        failReason: String?,
        properties: Map<String, Any?>?,
        uploadReport: Boolean
    ) {
        if (uploadReport) {
            ReportManager.sendCollectionReport("${eventName},${isSuccess},${failReason ?: ""}")
        }
        if (!enable) {
            return
        }
        if (!validUserId) {
            CMToolsManager.userData?.userId?.let { userLogin(it.toString()) }
        }
        try {
            val json = JSONObject()
            json.put("is_success", isSuccess)
            if (!isSuccess && !failReason.isNullOrEmpty()) {
                json.put("fail_reason", failReason)
            }
            // With org.json, putting a null value removes the key, so null entries are simply
            // absent from the event.
            properties?.forEach {
                json.put(it.key, it.value)
            }
            SensorsDataAPI.sharedInstance().track(eventName, json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun getDeviceInfo(context: Context): DeviceInfo {
        return DeviceInfo(
            appName = getAppName(context),
            appVersion = getVersionName(context)
        )
    }

    /**
     * Builds the string from a DeviceInfo made with its default arguments, without any context.
     */
    fun getDeviceInfoString(): String {
        return DeviceInfo().toString()
    }

    fun getAppName(context: Context) = context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * Any failure to read the package info yields "0.0.0" instead of throwing.
     */
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (ex: Exception) {
            "0.0.0"
        }
    }
}
