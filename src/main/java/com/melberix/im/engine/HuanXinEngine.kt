/*
 * Adapts the Agora Chat client to IMEngine. init configures the client and registers message,
 * connection and presence listeners, and every other call forwards to the SDK and reports its
 * callback to the listener passed in. Messages are mapped both ways between ChatMessage and
 * IMMessage, and each result callback hands this engine to the listener.
 */
package com.melberix.im.engine

import android.app.Application
import com.melberix.im.listener.IMConnectionListener
import com.melberix.im.listener.IMLoginListener
import com.melberix.im.listener.IMLogoutListener
import com.melberix.im.listener.IMPresenceListener
import com.melberix.im.listener.IMReceiveMessageListener
import com.melberix.im.listener.IMSendMessageListener
import com.melberix.im.model.IMMessage
import com.melberix.im.model.convertImPresence
import com.melberix.im.utils.IMLog
import io.agora.chat.CallBack
import io.agora.chat.ChatClient
import io.agora.chat.ChatMessage
import io.agora.chat.ChatOptions
import io.agora.chat.ConnectionListener
import io.agora.chat.MessageListener
import io.agora.chat.Presence
import io.agora.chat.ValueCallBack

/**
 * 环信（Agora Chat）引擎。消息内容放在消息体里，类型码放在 type 扩展里；
 * 在其他设备登录时断开码为 206。
 */
class HuanXinEngine(
    private val appKey: String,
    private val restHost: String?,
    private val appHost: String?,
    private val appPort: Int?
) : IMEngine {

    /**
     * Read from ChatClient.getInstance() on every access rather than stored.
     */
    private val client: ChatClient
        get() = ChatClient.getInstance()

    /**
     * Set by subscribePresences and cleared in destroy, and presence pushes that arrive while it
     * is null are dropped.
     */
    private var presenceListener: IMPresenceListener? = null

    override fun init(application: Application, receiveListener: IMReceiveMessageListener, connectionListener: IMConnectionListener) {
        client.init(application, ChatOptions().also {
            it.appKey = appKey
            it.restServer = restHost
            it.imServer = appHost
            // A null port is passed as 0.
            it.imPort = appPort ?: 0
        })
        client.addMessageListener(object : MessageListener {
            override fun onMessageReceived(messages: List<ChatMessage>) {
                // Each message in the batch is converted and delivered separately, in list order.
                messages.forEach { receiveListener.onReceiveMessage(it.toIMMessage()) }
            }

            override fun onMessageRecalled(messages: List<ChatMessage>) {
                messages.forEach { receiveListener.onRecallMessage(it.toIMMessage()) }
            }
        })
        client.addConnectionListener(object : ConnectionListener {
            override fun onConnected() {
                connectionListener.onConnected(this@HuanXinEngine)
            }

            override fun onDisconnected(errorCode: Int) {
                // The SDK's error code passes through unchanged.
                connectionListener.onDisconnected(this@HuanXinEngine, errorCode)
            }
        })
        client.addPresenceListener { presences -> presenceListener?.onPresenceUpdated(presences.map { it.convertImPresence() }) }
    }

    override fun login(account: String, token: String, listener: IMLoginListener?) {
        client.login(account, token, object : CallBack {
            override fun onSuccess() {
                IMLog.log("login success: $account")
                // listener is optional, and a null one just skips the report.
                listener?.onLoginSuccess(this@HuanXinEngine)
            }

            override fun onError(code: Int, error: String) {
                IMLog.log("login failed: $code $error")
                listener?.onLoginFailed(this@HuanXinEngine, code, error)
            }
        })
    }

    override fun isLogin(): Boolean = client.isLoggedIn()

    override fun isConnected(): Boolean = client.isConnected()

    /**
     * 订阅结果和之后的变化都交给最近一次订阅的监听
     */
    override fun subscribePresences(users: ArrayList<String>, listener: IMPresenceListener) {
        // Replaced before the request, so a later subscribe takes over updates for all users.
        presenceListener = listener
        client.subscribePresences(users, object : ValueCallBack<List<Presence>> {
            override fun onSuccess(value: List<Presence>) {
                listener.onPresenceUpdated(value.map { it.convertImPresence() })
            }

            override fun onError(code: Int, error: String) {
                // One failed request is reported once per user, each with the same error text.
                users.forEach { listener.onPresenceFailed(it, error) }
            }
        })
    }

    override fun logout(listener: IMLogoutListener?) {
        client.logout(object : CallBack {
            override fun onSuccess() {
                listener?.onLogoutSuccess(this@HuanXinEngine)
            }

            override fun onError(code: Int, error: String) {
                listener?.onLogoutFailed(this@HuanXinEngine, code, error)
            }
        })
    }

    override fun sendMessage(message: IMMessage, listener: IMSendMessageListener) {
        // Null sender, target and time become an empty string and 0, while extra and content go in
        // as given.
        val chatMessage = ChatMessage(message.id, message.fromId ?: "", message.targetId ?: "", message.sentTime ?: 0, message.extra, message.content)
        client.sendMessage(chatMessage, object : CallBack {
            override fun onSuccess() {
                // The original IMMessage, not the ChatMessage, goes back to the listener.
                listener.onSendMessageSuccess(message)
            }

            override fun onError(code: Int, error: String) {
                listener.onSendMessageFailed(message, code, error)
            }
        })
    }

    override fun destroy() {
        // The listener is dropped before the client is released.
        presenceListener = null
        client.release()
    }

    /**
     * Mirrors sendMessage, so type becomes extra and body becomes content.
     */
    private fun ChatMessage.toIMMessage() = IMMessage(
        id = msgId,
        extra = type,
        fromId = from,
        targetId = to,
        sentTime = msgTime,
        content = body
    )
}
