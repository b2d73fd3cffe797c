/*
 * Turns one client WebSocket session into a stream of result events on a channel, sending Open,
 * then each text or binary frame, then a Closed event built from the session's close reason. Any
 * failure closes the channel with that exception as its cause. Every exit path closes the channel,
 * cancels the session and removes the connection from the manager.
 */
package com.taltaria.jdcrwebsocket

import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.util.JdcrHttpLog
import com.taltaria.jdcrwebsocket.data.JdcrWsConnection
import com.taltaria.jdcrwebsocket.data.WsEvent
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.readBytes
import io.ktor.websocket.readText
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlin.jvm.internal.Ref

/**
 * Reads frames from the WebSocket session and forwards them as events until the session closes,
 * then releases the session and unregisters the connection.
 */
internal suspend fun CoroutineScope.readJob(
    channel: Channel<JdcrHttpResult<WsEvent>>,
    session: DefaultClientWebSocketSession,
    connection: Ref.ObjectRef<JdcrWsConnection>,
    jdcrWebSocketManager: JdcrWebSocketManager,
    url: String
) {
    try {
        channel.send(JdcrHttpResult.Success(WsEvent.Open))

        // The loop ends when the session's incoming channel closes; frames other than Text and
        // Binary, such as ping, pong and close, are dropped.
        for (frame in session.incoming) {
            when (frame) {
                is Frame.Text -> channel.send(JdcrHttpResult.Success(WsEvent.Text(frame.readText())))
                is Frame.Binary -> channel.send(JdcrHttpResult.Success(WsEvent.Binary(frame.readBytes())))
                else -> Unit
            }
        }

        // The close reason may be null, in which case Closed carries a null code and message.
        val closeReason = session.closeReason.await()
        val closedEvent = WsEvent.Closed(
            closeReason?.message,
            closeReason?.code
        )

        // The check only picks the log level; the Closed event is sent either way.
        if (closedEvent.isNormal()) {
            JdcrHttpLog.i("WebSocket正常关闭: code=${closedEvent.code}, reason=${closedEvent.reason}")
        } else {
            JdcrHttpLog.w("WebSocket异常关闭: code=${closedEvent.code}, reason=${closedEvent.reason}")
        }

        channel.send(JdcrHttpResult.Success(closedEvent))
    } catch (e: CancellationException) {
        // Rethrow if the coroutine itself was cancelled; otherwise report the cancellation as a failure
        coroutineContext.ensureActive()
        channel.close(e)
    } catch (e: Exception) {
        // Closing with the cause makes the consumer's receive fail with this exception instead of
        // ending normally.
        channel.close(e)
    } finally {
        // If the channel was already closed with a cause, this second close does nothing, so that
        // cause is kept; otherwise it ends the stream normally.
        channel.close()
        session.cancel()
        // If no connection was stored in the reference yet, nothing is unregistered.
        connection.element?.let { jdcrWebSocketManager.removeConnection(url, it) }
    }
}
