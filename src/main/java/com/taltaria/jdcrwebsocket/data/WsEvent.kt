/*
 * Models what a Ktor WebSocket connection reports as a sealed set of open, text, binary and closed
 * events, so a when over WsEvent can cover every case.
 */
package com.taltaria.jdcrwebsocket.data

import io.ktor.websocket.CloseReason

/**
 * 表示 WebSocket 事件。
 */
sealed interface WsEvent {

    /**
     * WebSocket 已打开。
     */
    object Open : WsEvent

    /**
     * 收到文本消息。
     */
    data class Text(val data: String) : WsEvent {
        /**
         * 获取简短的数据信息。
         */
        fun getSimpleInfo(from: Int = 0, to: Int = 250): String {
            // Both bounds are clamped. For a 100-character message, the defaults give substring(0,
            // 100); a from above the clamped end makes substring throw.
            val start = from.coerceAtLeast(0)
            val end = to.coerceAtMost(data.length)
            return data.substring(start, end)
        }
    }

    /**
     * 收到二进制消息。
     */
    data class Binary(val data: ByteArray) : WsEvent

    /**
     * WebSocket 已关闭。
     */
    data class Closed(val reason: String?, val code: Short?) : WsEvent {
        /**
         * 是否是正常的关闭。
         */
        fun isNormal(): Boolean = code == CloseReason.Codes.NORMAL.code
    }

}
