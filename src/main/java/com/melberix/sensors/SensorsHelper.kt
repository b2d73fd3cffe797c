/*
 * Thin wrapper over the Sensors Data SDK singleton: init starts the SDK and registers super
 * properties, and the other methods forward straight to the shared instance.
 */
package com.melberix.sensors

import android.app.Application
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 神策埋点。init 只在用户同意协议后调用（MainApplication）；之前 SDK 未启动，上报不发生。
 * 渠道、应用名和 init 传入的设备信息作为公共属性附在每个事件上。
 */
object SensorsHelper {
    @JvmStatic
    fun init(application: Application, debug: Boolean, channel: String, appName: String, properties: Map<String, Any>) {
        SensorsDataAPI.startWithConfigOptions(application, SAConfigOptions("").enableLog(debug))
        // The map is copied into a JSONObject first, so channel and app_name, put after it,
        // replace any same-named keys from properties.
        SensorsDataAPI.sharedInstance().registerSuperProperties(
            JSONObject(properties).put("channel", channel).put("app_name", appName)
        )
    }

    @JvmStatic
    fun report(event: String, properties: JSONObject) = SensorsDataAPI.sharedInstance().track(event, properties)

    fun login(userId: String) = SensorsDataAPI.sharedInstance().login(userId)

    fun trackViewScreen(fragment: Fragment) = SensorsDataAPI.sharedInstance().trackViewScreen(fragment)

    fun trackAppInstall() = SensorsDataAPI.sharedInstance().trackAppInstall()
}
