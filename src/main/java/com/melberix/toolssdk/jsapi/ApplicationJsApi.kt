/*
 * Sends native requests into the web page through ToolsWebView.callHandlerWithTimeOut. Each method
 * turns its argument into a JSONObject, either through Gson or straight from a map, and names an
 * "application." handler. It passes the success and fail callbacks through to that call. saveWork
 * also parses the web's result into a SaveResult and logs the outcome with WorkLogEventUtils.
 * visibleUploadButton is a setConfigurations call that carries only the uploadWork key.
 */
package com.melberix.toolssdk.jsapi

import com.melberix.toolssdk.func.logevent.WorkLogEventUtils
import com.melberix.toolssdk.model.dsbridge.LoadFileOption
import com.melberix.toolssdk.model.dsbridge.SaveOption
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.model.dsbridge.compat.ai.RokiAddMaterialsData
import com.melberix.toolssdk.view.ToolsWebView
import com.google.gson.Gson
import org.json.JSONObject

class ApplicationJsApi(toolsWebView: ToolsWebView) {

    private val gson : Gson = Gson()

    val toolsWebView: ToolsWebView

    init {
        this.toolsWebView = toolsWebView
    }

    fun setUserData(data: UserData?, success: () -> Unit, fail: (error: Int, message: String?) -> Unit) {
        // A null data returns silently, so neither success nor fail is ever called.
        data ?: return
        toolsWebView.callHandlerWithTimeOut("application.setUserData", arrayOf(JSONObject(gson.toJson(data))), { success() }, fail)
    }

    fun loadWorkByFileUrl(
        url: String?,
        success: () -> Unit,
        fail: (error: Int, message: String?) -> Unit
    ) {
        // A null url also returns silently; otherwise the url becomes the fileUrl of a
        // LoadFileOption.
        url ?: return
        toolsWebView.callHandlerWithTimeOut("application.loadWork", arrayOf(JSONObject(gson.toJson(LoadFileOption(fileUrl = url)))), { success() }, fail)
    }

    fun saveWork(name: String?, success: (result: SaveResult) -> Unit, fail: (error: Int, message: String?) -> Unit) {
        name ?: return
        val jsonObject: JSONObject = JSONObject(gson.toJson(SaveOption(name)))
        // success runs before the save is logged, so the log is skipped if success throws.
        // toolType and enterFrom are null when the view has no cmToolsManager.
        toolsWebView.callHandlerWithTimeOut("application.saveWork", arrayOf(jsonObject),  { result ->
            success(gson.fromJson(result.toString(), SaveResult::class.java))

            //保存成功时打log
            val toolType = toolsWebView.cmToolsManager?.getToolType()
            val enterFrom = toolsWebView.cmToolsManager?.getEnterFrom()
            WorkLogEventUtils.save(true, toolType, enterFrom)
        },  { error, message->
            fail(error, message)

            //保存失败时打log
            val toolType = toolsWebView.cmToolsManager?.getToolType()
            val enterFrom = toolsWebView.cmToolsManager?.getEnterFrom()
            // The failure log also records the message the web returned.
            WorkLogEventUtils.save(false, toolType, enterFrom, message)
        })
    }

    /**
     * 设置web端配置项，如visibleUploadButton使用的uploadWork字段
     */
    fun setConfigurations(
        option: Map<String, Any?>,
        success: () -> Unit,
        fail: (error: Int, message: String?) -> Unit
    ) {
        toolsWebView.callHandlerWithTimeOut(
            "application.setConfigurations",
            arrayOf(JSONObject(option)),
            { success() },
            fail
        )
    }

    /**
     * 新增素材
     * audios、images
     */
    fun addMaterials(audios: Array<String>?, images:Array<String>?, success: () -> Unit, fail: (error: Int, message: String?) -> Unit) {
        // Null audios or images arrays are passed into RokiAddMaterialsData as they are.
        val data = RokiAddMaterialsData(audios, images)
        toolsWebView?.callHandlerWithTimeOut("application.addMaterials", arrayOf(JSONObject(gson.toJson(data))), { success() }, fail)
    }

    /**
     * 用JsApi setConfigurations，控制是否可以显示上传按钮
     * @param show true显示，false不显示
     */
    fun visibleUploadButton(show: Boolean, success: () -> Unit, fail: (error: Int, message: String?) -> Unit){
        // For example, show = false sends {"uploadWork": false} as the configuration object.
        val configurations = mapOf("uploadWork" to show)
        setConfigurations(configurations, success, fail)
    }

    /**
     * 设置素材相关配置
     */
    fun setMaterialConfigs(
        option: Map<String, Any?>,
        success: () -> Unit,
        fail: (error: Int, message: String?) -> Unit
    ) {
        toolsWebView.callHandlerWithTimeOut(
            "application.setMaterialConfigs",
            arrayOf(JSONObject(option)),
            { success() },
            fail
        )
    }

    companion object {

    }
}
