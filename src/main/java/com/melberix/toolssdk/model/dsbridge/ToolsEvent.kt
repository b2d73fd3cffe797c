/*
 * Wraps an event with a target, a name and a loosely typed value map. Each is* method checks the
 * name and, on a match, reads fields from the map and passes them to its callback; other names
 * invoke nothing. valueToObj instead decodes the whole map into a serializable type through a JSON
 * element.
 */
package com.melberix.toolssdk.model.dsbridge

import com.melberix.toolssdk.evolving.android.kotlin.serializable.CTSerializeUtils
import com.melberix.toolssdk.evolving.android.kotlin.serializable.safeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import kotlinx.serialization.serializer

data class ToolsEvent(val target: Target, val name: String, val value: Map<*, *>?) {

    fun isImVisibleChange(callback: (isVisible: Boolean?) -> Unit) {
        if (name == "CHANGE_IM_VISIBLE") {
            val visible = value?.get("visible")
            // A missing or non-Boolean "visible" makes the cast throw, so the callback then gets
            // null.
            runCatching {
                callback.invoke(visible as Boolean)
            }.onFailure {
                callback.invoke(null)
            }
        }
    }

    /**
     * This checks only the map, not the event name.
     */
    fun isKnButtonAndExit() = value?.get("type") == "BUTTON" && value?.get("button") == "EXIT"

    fun isSidebarButtonStateChange(callback: (id: String, state: Boolean) -> Unit) {
        if (name == "SIDEBAR_BUTTON_STATE_CHANGE") {
            val id = value?.get("id") as? String ?: ""
            val state = value?.get("state")

            runCatching {
                // The cast needs a Float, so an Int or Double state throws and reports false. Only
                // values strictly between 0 and 2 count as enabled, so 1.0 gives true while 0.0
                // and 2.0 give false.
                val stateValue = state as Float
                callback.invoke(
                    id,
                    stateValue > 0.0f && stateValue < 2.0f// 0不开启编辑模式，1开启编辑模式 2按钮不可用，置灰
                )
            }.onFailure {
                callback.invoke(id, false)
            }
        }
    }

    internal inline fun <reified T> valueToObj(): Result<T> {
        return try {
            // A null map is decoded as an empty object, and any failure is logged and returned as
            // a failure result instead of thrown.
            val jsonEl = CTSerializeUtils.mapToJsonElement(value ?: emptyMap<Any, Any>())
            Result.success(safeJson.decodeFromJsonElement(safeJson.serializersModule.serializer<T>(), jsonEl))
        } catch (e: Exception) {
            CTLog.wSdkNative("Map转对象失败", e)
            Result.failure(e)
        }
    }

    fun isSidebarButtonClick(callback: (id: String) -> Unit) {
        if (name == "SIDEBAR_BUTTON_CLICK") {
            val id = value?.get("id") as? String ?: ""
            callback.invoke(
                id
            )
        }
    }

    fun isReloadSidebarTaskContent(callback: () -> Unit) {
        if (name == "RELOAD_SIDEBAR_TASK_CONTENT") {
            callback.invoke()
        }
    }

    fun isPlayVideo(callback: (id: String?, url: String?) -> Unit) {
        if (name == "PLAY_VIDEO") {
            val id = value?.get("id") as? String
            val url = value?.get("url") as? String
            callback.invoke(id, url)
        }
    }

    /**
     * This gives null when the map is null, the key is absent, or the value is not a T.
     */
    inline fun <reified T> getValuesValue(key: Any): T? = value?.get(key) as? T

    override fun toString(): String {
        return "ToolsEvent(target=$target, name='$name', value=$value)"
    }
}
