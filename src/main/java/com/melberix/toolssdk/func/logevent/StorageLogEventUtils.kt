/*
 * Sends analytics events for album and camera permission and for AI-painting template and match
 * results, each under a fixed event name.
 */
package com.melberix.toolssdk.func.logevent

object StorageLogEventUtils {

    /**
     * 存储权限
     */
    fun albumPermission(result: Boolean, failureReason: String? = null) {
        ToolSDKLogEventUtils.sendEvent(
            "ct_sdk_photo_album_permission",
            result,
            failureReason
        )
    }

    /**
     * 相机权限
     */
    fun cameraPermission(result: Boolean, failureReason: String? = null) {
        ToolSDKLogEventUtils.sendEvent(
            "ct_sdk_camera_permission",
            result,
            failureReason
        )
    }

    /**
     * AI制图 模板
     */
    fun aiTemplate(result: Boolean, type: Int, failureReason: String? = null) {
        // A type of 2 maps to ct_type "sence" and every other type to "actor".
        ToolSDKLogEventUtils.sendEventMultiple(
            "ct_sdk_ai_painting_templates",
            result,
            failureReason,
            mapOf("ct_type" to if (type == 2) "sence" else "actor"),
            false
        )
    }

    /**
     * AI制图 匹配元素、元素分割返回
     * @param isScene 背景元素（舞台）传true，角色传false
     */
    fun aiMatch(result: Boolean, isScene: Boolean, failureReason: String? = null) {
        // Uses the same "sence"/"actor" values as aiTemplate but chooses by the boolean. It omits
        // the final argument that aiTemplate passes, so sendEventMultiple's default applies.
        ToolSDKLogEventUtils.sendEventMultiple(
            "ct_sdk_ai_painting_match",
            result,
            failureReason,
            mapOf("ct_type" to if (isScene) "sence" else "actor")
        )
    }
}
