/*
 * Sends application-level requests from native code to the page. Each method packs its arguments
 * into JSON, calls one "application.*" handler on toolsWebView and passes the caller's callback
 * through. Most methods use callDSHandlerWithTimeOutNew. Sidebar and configuration strings use the
 * string variants, playWork expects no reply, and the Map overload of setConfigurations uses a
 * success and fail pair. The only state is the web view and a Gson instance, and every call is
 * skipped when toolsWebView is null.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects.application

import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpReqData
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkParams
import com.melberix.toolssdk.model.dsbridge.cpp.SidebarButton
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import com.melberix.toolssdk.model.dsbridge.python.PythonLoadWorkParams
import com.melberix.toolssdk.utils.ExtLog
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * application 相关的 web api
 *
 * @property toolsWebView ICppWebView?
 */
class CppApplicationJsApi(private var toolsWebView: ICppWebView?) :
    PythonOJApplicationJsApi(toolsWebView) {

    companion object

    private val gson = Gson()

    /**
     * 发起正则表达式执行请求
     *
     * @param data CppExecuteRegExpReqData
     * @param function Function1<CppWebReturnResult, Unit>
     */
    fun executeRegExp(
        data: CppExecuteRegExpReqData?,
        function: ((CppWebReturnResult) -> Unit)?
    ) {
        // Gson serializes the request model, then org.json parses that text again, because the web
        // view call takes a JSONObject.
        toolsWebView?.callDSHandlerWithTimeOutNew(
            "application.executeRegExp",
            JSONObject(gson.toJson(data)),
            function
        )
    }

    fun saveWork(
        name: String?,
        content: String?,
        function: ((CppWebReturnResult) -> Unit)?
    ) {
        // saveWork and shareWork share SaveWorkParams. Save fills name and content, share fills
        // name and shareType, and the unused field stays null, which Gson's default settings leave
        // out of the JSON.
        toolsWebView?.callDSHandlerWithTimeOutNew(
            "application.saveWork",
            JSONObject(
                gson.toJson(
                    SaveWorkParams(
                        name,
                        content,
                        null
                    )
                )
            ),
            function
        )
    }

    fun shareWork(
        name: String?,
        shareType: Int?,
        function: ((CppWebReturnResult) -> Unit)?
    ) {
        toolsWebView?.callDSHandlerWithTimeOutNew(
            "application.shareWork",
            JSONObject(
                gson.toJson(
                    SaveWorkParams(
                        name,
                        null,
                        shareType
                    )
                )
            ),
            function
        )
    }

    fun playWork(
        function: ((CppWebReturnResult) -> Unit)?
    ) {
        // Sent with an empty argument array and no reply handling.
        toolsWebView?.callDSHandlerNoResponse(
            "application.playWork", arrayOf()
        )
    }

    fun setWork(
        content: String,
        function: ((CppWebReturnResult) -> Unit)?
    ) {
        // The content is wrapped as {"content": ...} in a Gson tree and reaches org.json through a
        // string round trip.
        val jsonObject = JsonObject()
        jsonObject.addProperty("content", content)

        toolsWebView?.callDSHandlerWithTimeOutNew(
            "application.setWork",
            JSONObject(gson.toJson(jsonObject)),
            function
        )
    }

    fun pythonLoadWork(
        platVersion: String?,
        modelJSId: String?,
        content: String?,
        function: ((CppWebReturnResult) -> Unit)?
    ) {
        // Targets the page's loadWork handler with platVersion, modelJSId and content.
        toolsWebView?.callDSHandlerWithTimeOutNew(
            "application.loadWork",
            JSONObject(
                gson.toJson(
                    PythonLoadWorkParams(
                        platVersion,
                        modelJSId,
                        content
                    )
                )
            ),
            function
        )
    }

    /**
     * 获取点击创作侧边栏按钮的位置
     *
     * @param id String 侧边栏按钮id
     * @param function Function1<[@kotlin.ParameterName] CppWebReturnResult, Unit>
     */
    fun getSidebarButtonRect(
        id: String,
        function: ((CppWebReturnResult) -> Unit)?
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        ExtLog.dCppWork("获取侧边栏原始参数:$jsonObject")
        // Unlike setWork, the payload is built directly with org.json, so no Gson round trip is
        // needed.
        toolsWebView?.callDSHandlerWithTimeOutNew(
            "application.getSidebarButtonRect",
            jsonObject,
            function
        )
    }

    /**
     * 获取设置创作侧边栏参数的转换后字符串
     * 其实就是走了个 JsonObject
     *
     * @param buttons List<SidebarButton>
     * @return String
     */
    fun getSidebarString(buttons: List<SidebarButton>): String {
        val jsonObject = JsonObject()
        val jsonArray = JsonArray()
        // This local Gson shadows the class field, and each button becomes one object in the
        // array. Example: two buttons give {"sidebarButtons":[{...},{...}]}, and an empty list
        // gives {"sidebarButtons":[]}.
        val gson = Gson()
        buttons.forEach {
            jsonArray.add(gson.toJsonTree(it).asJsonObject)
        }
        jsonObject.add("sidebarButtons", jsonArray)
        return jsonObject.toString()
    }

    /**
     * 根据列表设置 侧边栏列表
     * 其实就是走了个 JsonObject
     *
     * @param buttons List<SidebarButton>
     * @param function Function1<[@kotlin.ParameterName] CppWebReturnResult, Unit>
     */
    fun setSidebarButtons(
        buttons: List<SidebarButton>,
        function: ((CppWebReturnResult) -> Unit)?
    ) {
        val sidebarString = getSidebarString(buttons)
        ExtLog.dCppWork("设置侧边栏原始参数:${sidebarString}")
        // The sidebar is applied through the string form of setConfigurations, so it shares that
        // call's response handling.
        setConfigurations(sidebarString, function)
    }

    /**
     * 自己传设置字符串进来进行设置
     *
     * @param args String
     * @param function Function1<[@kotlin.ParameterName] CppWebReturnResult, Unit>
     */
    fun setConfigurations(
        args: String,
        function: ((CppWebReturnResult) -> Unit)?
    ) {
        // args goes to the page as the raw string. Unlike getConfigurations, this uses
        // callDSHandlerString rather than the TimeOut variant.
        toolsWebView?.callDSHandlerString(
            "application.setConfigurations",
            args,
            function
        )
    }

    /**
     * 获取设置值
     *
     * @param configName String
     * @param function Function1<[@kotlin.ParameterName] CppWebReturnResult, Unit>
     */
    fun getConfigurations(
        configName: String,
        function: ((CppWebReturnResult) -> Unit)?
    ) {
        toolsWebView?.callDSHandlerStringTimeOut(
            "application.getConfigurations",
            configName,
            function
        )
    }

    /**
     * 检查木头作品是否为空
     *
     * @param function Function1<[@kotlin.ParameterName] CppWebReturnResult, Unit>
     */
    fun checkIfCurrentWoodProjectEmpty(
        function: ((CppWebReturnResult) -> Unit)?
    ) {
        // Sends no payload, using the overload that takes only the handler name and the callback.
        toolsWebView?.callDSHandlerWithTimeOutNew(
            "application.checkIfCurrentWoodProjectEmpty",
            function
        )
    }


    /**
     * 检查木头作品是否变更
     *
     * @param payload JSONObject
     * @param function Function1<[@kotlin.ParameterName] CppWebReturnResult, Unit>
     */
    fun checkIfCurrentWoodProjectChanged(
        payload:JSONObject,
        function: ((CppWebReturnResult) -> Unit)?
    ) {
        // payload is passed as given, so the caller builds its JSON.
        toolsWebView?.callDSHandlerWithTimeOutNew(
            "application.checkIfCurrentWoodProjectChanged",
            payload,
            function
        )
    }

    /**
     * 设置 configurations 的方式
     */
    fun setConfigurations(
        option: Map<String, Any?>,
        success: (() -> Unit),
        fail: ((Int, String) -> Unit)
    ) {
        // Each map entry becomes a key in one JSONObject, which is sent as the only argument.
        toolsWebView?.callDSHandlerWithTimeOut(
            "application.setConfigurations",
            arrayOf(JSONObject(option)),
            {
                // The reply object is dropped, so success receives no data, and fail gets the code
                // and message unchanged.
                success.invoke()
            },
            fail
        )
    }

}
