/*
 * Concrete tools manager that can only be created through its nested Builder. Building links the
 * web view back to the manager, installs listeners, stores the tool, user and cookie data and
 * copies them into companion statics for the static report helpers. It then configures logging and
 * Python features. Load and session callbacks are forwarded to the host's session listener on
 * mainHandler and also sent as reports and log events. The manager also negotiates camera use with
 * the host through callbacks and records what the tool holds, so the host can query it.
 */
package com.melberix.toolssdk.cpp.manager

import android.content.Context

import com.melberix.toolssdk.cpp.manager.builder.WoodToolsManagerBuilder
import com.melberix.toolssdk.cpp.manager.business.CppToolsManagerBusiness
import com.melberix.toolssdk.cpp.manager.interfaces.ICppToolsManager
import com.melberix.toolssdk.evolving.manager.compan.CMToolsManagerCompanionBiz
import com.melberix.toolssdk.evolving.manager.compan.CMToolsManagerCompanionImpl
import com.melberix.toolssdk.evolving.web.callnative.data.MediaUsePriority
import com.melberix.toolssdk.evolving.web.callnative.data.MediaUseType
import com.melberix.toolssdk.evolving.web.callnative.events.CMTSdkEvent
import com.melberix.toolssdk.func.logevent.ToolSDKLogEventUtils
import com.melberix.toolssdk.func.logevent.WorkLogEventUtils
import com.melberix.toolssdk.manager.ReportManager
import com.melberix.toolssdk.manager.WebLocalResourceManager
import com.melberix.toolssdk.model.dsbridge.CppCookieData
import com.melberix.toolssdk.model.dsbridge.DeviceOption
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.camera.DeviceConflictInUseEasy
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.utils.CMToolsAppUtils
import com.melberix.toolssdk.utils.CTWorkUtils
import com.melberix.toolssdk.utils.ExtLog

class WoodToolsManager private constructor() : CppToolsManagerBusiness() {

    /** 静态入口的预加载等由 SDK companion 处理 */
    companion object : CMToolsManagerCompanionBiz by CMToolsManagerCompanionImpl {
        /**
         * Static copies of the last built manager's data, read by the static report helpers. Every
         * build overwrites them; the instance preload also sets the user data.
         */
        var userData : UserData? = null
        private var toolsData : ToolsData? = null
        var cookieData : CppCookieData? = null
            private set

        var appVersionCode: String? = null
        /**
         * 错误上报
         */
        fun sendErrorReport(toolsError: IResult<ToolsError>, e: Exception?) {
            // The report combines the error's text with the companion data. That data belongs to
            // the most recently built manager, which is not necessarily the one reporting.
            val errorMessage = toolsError.toString() + ", " + getCommonReportData()
            ReportManager.sendErrorReport(errorMessage, e)
        }

        /**
         * 上报数据
         */
        fun getCommonReportData():String {
            // The device info string is appended directly after the trailing comma, with no
            // separator of its own.
            var commonReportData = "$userData, $toolsData, userLocalCache: ${WebLocalResourceManager.getUseLocalCache()},"
            commonReportData += ToolSDKLogEventUtils.getDeviceInfoString()
            return commonReportData
        }
    }

    /**
     * 初始化 配置
     */
    override fun initConfig(context: Context): ICppToolsManager {
        // The result of super.initConfig is discarded and this is returned. build calls it only
        // when the builder has a context.
        super.initConfig(context)
       return this
    }

    /**
     * 积木工具加载开始
     */
    override fun toolLoadDidStart() {
        // If mainHandler is null the session listener is not told about the load, but the report
        // and the log event are still sent.
        mainHandler?.post { getSessionListener()?.toolLoadDidStart() }

        ReportManager.sendCollectionReport("webView开始加载", getCommonReportData())

        WorkLogEventUtils.loadStart((lastLoadUrl ?: "").substringBefore('?'))
    }

    /**
     * 积木工具加载完成
     */
    override fun toolLoadDidFinish() {
        mainHandler?.post { getSessionListener()?.toolLoadDidFinish() }

        ReportManager.sendCollectionReport("作品加载完成", getCommonReportData())

        WorkLogEventUtils.loadEnd(true, toolsData?.workType, getEnterFrom())
    }

    /**
     * 积木工具加载失败
     * @param toolsError 错误信息
     * @param e Exception?
     */
    override fun toolLoadDidFail(toolsError: IResult<ToolsError>, e: Exception?) {
        // Failures follow the same pattern as start and finish: the listener call is posted, then
        // the error report is sent, then the log event.
        mainHandler?.post { getSessionListener()?.toolLoadDidFail(toolsError, e) }

        sendErrorReport(toolsError, e)

        // The log message comes from the error body's message, falls back to the exception's text,
        // and is null when neither exists.
        val msg = toolsError.body?.message ?: e?.toString()

        CTWorkUtils.getWorkType(toolsData?.workType,getPlayerType())
        WorkLogEventUtils.loadEnd(false, toolsData?.workType, getEnterFrom(), msg)

    }

    /**
     * 作品生命周期事件
     * @param arg ToolsEvent
     */
    override fun toolSessionEvent(arg: ToolsEvent) {
        // The host listener gets the event on mainHandler, while the report includes the event's
        // text together with the common data.
        mainHandler?.post { getSessionListener()?.toolSessionEvent(arg) }
        ReportManager.sendCollectionReport("event事件通知", "$arg, ${getCommonReportData()}")
    }

    /**
     * 改变屏幕方向
     * @param option DeviceOption?
     */
    override fun changePageOrientation(option: DeviceOption?) {
        // Unlike the session callbacks, this is called directly on the current thread instead of
        // being posted to mainHandler.
        getOrientationChangeListener()?.changeOrientation(option)
    }

    /** 宿主的通用事件监听（如工具关闭了摄像头） */
    private var sdkCommonEventListener: ((CMTSdkEvent) -> Boolean)? = null

    /** 工具要用摄像头/麦克风时询问宿主：宿主回调 (是否由宿主占用, 错误码) */
    private var cameraStateCallback: ((MediaUsePriority, (Boolean, Int?) -> Unit) -> Unit)? = null
    private var microphoneStateCallback: ((MediaUsePriority, (Boolean, Int?) -> Unit) -> Unit)? = null

    /** 工具正在使用摄像头/麦克风时的优先级，未使用为 null */
    private var cameraUsePriority: MediaUsePriority? = null
    private var micUsePriority: MediaUsePriority? = null

    fun setSdkCommonEventListener(listener: ((CMTSdkEvent) -> Boolean)?) {
        sdkCommonEventListener = listener
    }

    fun setCameraStateCallback(callback: ((MediaUsePriority, (Boolean, Int?) -> Unit) -> Unit)?) {
        cameraStateCallback = callback
    }

    fun setMicrophoneStateCallback(callback: ((MediaUsePriority, (Boolean, Int?) -> Unit) -> Unit)?) {
        microphoneStateCallback = callback
    }

    /** 查询工具当前占用的设备 */
    fun getDeviceInUse(callback: (DeviceConflictInUseEasy?) -> Unit) {
        // Answers synchronously from the recorded priorities, and a device counts as in use
        // exactly when its priority is non-null. For example, a camera opened with a priority and
        // a microphone never opened give camera=true and mic=false.
        callback(
            DeviceConflictInUseEasy(
                camera = cameraUsePriority != null,
                cameraPriority = cameraUsePriority,
                mic = micUsePriority != null,
                micPriority = micUsePriority,
            )
        )
    }

    /** 工具打开摄像头前询问宿主；没有宿主回调或宿主不占用时 onResult(true) */
    internal fun requestCameraUse(priority: MediaUsePriority, onResult: (Boolean) -> Unit) {
        // The host's error code is ignored. A host reply of true (host is using the camera) denies
        // the tool, and onResult runs whenever the host invokes the reply.
        val callback = cameraStateCallback ?: return onResult(true)
        callback(priority) { hostInUse, _ -> onResult(!hostInUse) }
    }

    /** 工具的摄像头已打开（priority）或已关闭（null）；关闭时通知宿主 */
    internal fun setCameraInUse(priority: MediaUsePriority?) {
        // Only closing (null) notifies the host with MediaResourceState(Camera, false); opening
        // just records the priority. The listener's Boolean result is ignored.
        cameraUsePriority = priority
        if (priority == null) {
            sdkCommonEventListener?.invoke(CMTSdkEvent.WebEvent.MediaResourceState(MediaUseType.Camera, false))
        }
    }

    /**
     * 构造器
     */
    class Builder : WoodToolsManagerBuilder() {
        /**
         * 生成WoodToolsManager
         * @return WoodToolsManager
         */
        override fun build(): WoodToolsManager {

            // The web view gets its back-reference before anything else is configured, and the
            // instance fields and companion copies are filled from the same builder getters.
            // pythonBuild runs last.
            return WoodToolsManager().apply {
                this@apply.wrCppView = this@Builder.getToolsWebView()
                this@apply.wrCppView?.toolsManager = this@apply
                setSessionListener(this@Builder.getSessionListener())
                setOrientationListener(this@Builder.getOrientationListener())
                enableSafeAreaTopBarHeight(this@Builder.isEnabledSafeAreaTopBarHeight())
                this@apply.toolsData = this@Builder.getToolsData()
                this@apply.userData = this@Builder.getUserData()
                this@apply.cookieData = this@Builder.getCookieData()

                // Each build overwrites these statics, so reports from a manager built earlier
                // carry the newer manager's data from then on.
                Companion.userData = this@Builder.getUserData()
                Companion.toolsData = this@Builder.getToolsData()
                Companion.cookieData = this@Builder.getCookieData()
                // Without a context, initConfig and the common log properties are both skipped,
                // and the build still returns a manager.
                this@Builder.getContext()?.let {
                    this@apply.initConfig(it)
                }
                this@Builder.getContext()?.let{
                    ToolSDKLogEventUtils.setCommonProperties(
                        it,
                        CMToolsAppUtils.isPad(it)
                    )
                }

                this@apply.setEnterFrom(this@Builder.getEnterFrom())

                pythonBuild(this@Builder, this@apply)
                }
        }

        /**
         * python构造
         * @param builder WoodToolsManagerBuilder
         * @param manager WoodToolsManager
         */
        private fun pythonBuild(builder: WoodToolsManagerBuilder, manager: WoodToolsManager) {
            // The auto-save timer is created only when the builder asks for it, and the
            // remote-upload flag is passed through unchanged.
            if (builder.isNeedAutoSavePython()) {
                manager.createAutoSaveTimer(builder.isNeedAutoSaveToRemoteServerPython()) //是否需要上传
            }
            // The user agent is bound for every work type, but the Python manager is initialized
            // only when the work-type check passes.
            manager.bindUserAgentPython(builder.getUserAgentPython())

            if (manager.isWorkTypePython()) {
                manager.initPythonManager()
            }

            setPythonUploadConfig(manager)
        }

        /**
         * 上传相关参数设置(python)
         */
        private fun setPythonUploadConfig(manager: WoodToolsManager) {
            // The upload configuration is applied only when interceptors, project name and base
            // URL are all non-null; otherwise it is left unset.
            if (getInterceptors() != null && getProjectName() != null && getBaseUrl() != null) {
                ExtLog.dPythonPhoto("为manager设置上传参数")
                manager.setUploadConfigPython(getInterceptors()!!, getProjectName()!!, getBaseUrl()!!)
            }
        }
    }


}
