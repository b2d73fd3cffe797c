/*
 * Forwards Python work requests to the view returned by getWRCppView(), passing the caller's
 * success and fail callbacks through unchanged. When that view is null, the call is dropped and
 * neither callback runs. Saving the current work instead goes through
 * callWebHandlerSingleCommonAsync and turns the returned JSON into a fixed map before calling
 * back.
 */
package com.melberix.toolssdk.cpp.manager.business.python

import com.melberix.toolssdk.cpp.callweb.CppNameSpaceWork
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebViewWork
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import org.json.JSONException
import org.json.JSONObject

/**
 * @Desc python work相关
 */
abstract class PythonToolsManagerWork : PythonToolsManagerOther() {

    ///////////////////////////////////////////////////////////////////////////
    // 内部work相关
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 设置某个作品的信息
     *
     * @param content 作品信息需要设置的内容
     */
    fun setWork(content: String, success: (CppWebReturnResult) -> Unit, fail: (Int, String) -> Unit) {
        getWRCppView()?.setWork(content, success, fail)
    }

    /**
     * 加载工程
     *
     * @param success 宿主还原工程成功执行
     * @param fail 失败执行
     */
    fun loadWork(url: String?, name: String?, extra: String?, success: () -> Unit, fail: (Int, String) -> Unit) {
        // url, name and extra may each be null and are forwarded without checks; success takes no
        // result object here, unlike the other forwards.
        getWRCppView()?.pythonLoadWork(url, name, extra, success, fail)
    }

    /**
     * 保存当前工程
     *
     * @param callback 保存结果回调
     */
    @Throws(JSONException::class)
    override fun saveCurrentWork(callback: ((CppWebReturnResult, Map<String, Any?>?) -> Unit)?) {
        // No payload is sent; the result lambda builds a six-key work-info map from the returned
        // JSON for the callback.
        callWebHandlerSingleCommonAsync(CppNameSpaceWork.WORK_SAVE_CURRENT, null) { result ->
            val data = mutableMapOf<String, Any?>()
            runCatching {
                // 无返回数据时解析空串会抛出异常，按保存失败处理
                val map = result.successOriginData ?: JSONObject("")
                // Missing keys fall back to -1 for work_id, update_time and language_type, and to
                // an empty string for work_name and content; for example {"work_id":12} yields
                // work_id 12, work_name "", content "", addition null, update_time -1,
                // language_type -1.
                data.put("work_id", if (map.has("work_id")) map["work_id"] else -1)
                data.put("work_name", if (map.has("work_name")) map["work_name"] else "")
                data.put("content", if (map.has("content")) map["content"] else "")
                // addition is stored in its string form, so a nested JSON object arrives as JSON
                // text; it stays null when the key is absent.
                data.put("addition", if (map.has("addition")) map["addition"].toString() else null)
                data.put("update_time", if (map.has("update_time")) map["update_time"] else -1)
                data.put("language_type", if (map.has("language_type")) map["language_type"] else -1)
            }.onSuccess {
                // callback is nullable, so with a null callback the save still runs but no one
                // learns the outcome.
                callback?.invoke(result, data)
            }.onFailure {
                // On a parse failure the result is marked unsuccessful and the callback still
                // runs, with the map as it stood at the throw, which is empty when no data came
                // back.
                result.changeResponseSuccess(false)
                callback?.invoke(result, data)
            }
        }
    }

    /**
     * 获取单个业务配置
     */
    fun getConfigurations(configName: String, success: (CppWebReturnResult) -> Unit, fail: (Int, String) -> Unit) {
        getWRCppView()?.getConfigurations(configName, success, fail)
    }

    /**
     * 检查当前项目是否为空项目
     *
     * @param success 成功方法调用
     * @param fail 失败方法调用
     */
    fun checkIfCurrentWoodProjectEmpty(success: (CppWebReturnResult) -> Unit, fail: (Int, String) -> Unit) {
        getWRCppView()?.checkIfCurrentWoodProjectEmpty(success, fail)
    }

    /**
     * 检查当前项目工程是否有变动
     *
     * @param payload 工程相关信息
     * @param success 成功方法调用
     * @param fail 失败方法调用
     */
    fun checkIfCurrentWoodProjectChanged(payload: JSONObject, success: (CppWebReturnResult) -> Unit, fail: (Int, String) -> Unit) {
        // payload goes to the view unchanged; this class never reads it.
        getWRCppView()?.checkIfCurrentWoodProjectChanged(payload, success, fail)
    }
}
