/*
 * Messages handed to connect's onMessage callback: text frames as a String, binary frames as raw
 * bytes.
 */
package com.taltaria.jdcrwebsocket.data

/**
 * JdcrWebSocketManager.connect 回调给业务的消息。
 */
sealed interface WsMessage {
    data class Text(val data: String) : WsMessage

    data class Binary(val data: ByteArray) : WsMessage
}
