/*
 * Assist audio payload whose optional link defaults to null.
 */
package cn.melberix.cv.imview.entity

data class AutoAssistInfo(
    val audioUrl: String? = null// 辅助语音链接
)
