/*
 * Subscribes to IMClient as soon as it is constructed, converts each incoming or recalled
 * IMMessage using the current imId, and hands the converted Message to the matching callback on
 * the main thread. Raw messages are reported to Tracker along the way. release() must be called to
 * unregister the listener; until then it stays registered with IMClient.
 */
package cn.melberix.cv.imview.helper

import android.os.Handler
import android.os.Looper
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent
import cn.melberix.cv.imview.util.convert
import com.melberix.im.IMClient
import com.melberix.im.listener.OnReceiveMessageListener
import com.melberix.im.model.IMMessage

class ReceiveHelper(
    var imId: String?,
    val receiveMessageCallback: (Message) -> Unit,
    val recallMessageCallback: (Message) -> Unit,
) {
    private var handler: Handler? = null

    private val onReceiveMessageListener = object : OnReceiveMessageListener {
        override fun onReceiveMessage(rawMsg: IMMessage) {
            val msg = rawMsg.convert(imId)
            trackMsg(msg, rawMsg)

            // Messages that convert to null are tracked but never delivered.
            if (msg != null) {
                runOnUiThread(msg) {
                    receiveMessageCallback(it)
                }
            }
        }

        override fun onRecallMessage(rawMsg: IMMessage) {
            val msg = rawMsg.convert(imId)
            Tracker.track(TrackerEvent.ReceiveMessage) {
                this["msg"] = rawMsg
            }

            if (msg != null) {
                runOnUiThread(msg) {
                    recallMessageCallback(it)
                }
            }
        }
    }

    init {
        IMClient.addOnReceiveMessageListener(onReceiveMessageListener)
    }

    /**
     * 对消息进行事件上报
     */
    private fun trackMsg(msg: Message?, rawMsg: IMMessage) {
        // A null conversion has a null type and falls into the else branch, so it is still
        // reported.
        when (msg?.type) {
            MessageType.TIME,
            MessageType.HEARTBEAT,
            MessageType.STATUS -> {
            }
            else -> {
                Tracker.track(TrackerEvent.ReceiveMessage) {
                    this["msg"] = rawMsg
                }
            }
        }
    }

    fun release() {
        IMClient.removeOnReceiveMessageListener(onReceiveMessageListener)
        handler = null
    }

    /**
     * 在UI线程中执行方法
     */
    private inline fun <T> runOnUiThread(message: T, crossinline action: (T) -> Unit): T {
        // On the main thread the action runs at once; otherwise it is posted to a main-looper
        // Handler that is created on first need.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action(message)
        } else {
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            handler?.post { action(message) }
        }
        return message
    }
}
