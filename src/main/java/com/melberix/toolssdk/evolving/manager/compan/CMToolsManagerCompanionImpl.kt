/*
 * This singleton holds the SDK session state: user, tools and cookie data, notch height,
 * environment and the log-report switch. It sits on top of the shared companion behaviour.
 * Assigning env also switches the host environment. Error reports join the error with a common
 * data string that is built fresh on each call.
 */
package com.melberix.toolssdk.evolving.manager.compan

import com.melberix.toolssdk.evolving.android.env.CTHostEnvUtils
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.func.logevent.ToolSDKLogEventUtils
import com.melberix.toolssdk.manager.CMTEnvMode
import com.melberix.toolssdk.manager.ReportManager
import com.melberix.toolssdk.manager.WebLocalResourceManager
import com.melberix.toolssdk.model.dsbridge.CppCookieData
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.utils.ExtLog

/**
 * manager中的属性基础
 */
object CMToolsManagerCompanionImpl : CMToolsManagerCompanionBizImpl(){
    var userData: UserData? = null
        set(value) {
            field = value
            CTLog.dSdkNative("manager2 companion设置userData:${value}")
        }
    var toolsData: ToolsData? = null

    var cookieData: CppCookieData? = null

    /**
     * 刘海高度
     */
    var notchMargin: Float = -1f
        set(value) {
            // The value is stored as given and stays -1f until a height is set.
            field = value
            ExtLog.dSDK("manager2 companion设置刘海高度")
        }

    /**
     * 默认正式版
     */
    var env: CMTEnvMode = CMTEnvMode.RELEASE
        set(value) {
            field = value
            CTLog.iSdkNative("设置当前环境：$value")
            // changeEnv runs on every assignment, even when the value has not changed.
            CTHostEnvUtils.changeEnv(value)
        }

    var enableAliLogReport = true//上报到阿里云日志开关，fale关闭

    /**
     * This is a read-only alias that returns enableAliLogReport on each read.
     */
    val enableAliReport: Boolean
        get() = enableAliLogReport


    fun setUserData(token: String?, userSid: Long, phone: String?) {
        // userSid becomes userId, and username is always null here.
        userData = UserData(token = token, userId = userSid, username = null, phone = phone)
    }

    /**
     * Because this is rebuilt on each call, it reflects the current userData, toolsData and
     * local-cache setting; null fields print as "null".
     */
    fun getCommonReportData() =
        "$userData, $toolsData, userLocalCache: ${WebLocalResourceManager.getUseLocalCache()}," +
                "${ToolSDKLogEventUtils.getDeviceInfoString()}"

    fun sendErrorReport(toolsError: IResult<ToolsError>, e: Exception?) {
        ReportManager.sendErrorReport("$toolsError, ${getCommonReportData()}", e)
    }
}
