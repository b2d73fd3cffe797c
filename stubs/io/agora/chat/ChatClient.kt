// Plain stand-in for a host that can't run here: the Agora Chat (Easemob) IM service. Instead of the
// vendor's socket it carries messages through the backend replacement's HTTP endpoints under
// ChatOptions.restServer: /im/chat/login (checks the token the app was issued, opens a session),
// /im/chat/send (stores a message for its receiver), /im/chat/sync (polled: messages and recalls
// for this user after the last one seen, and the subscribed users' presence), /im/chat/presence and
// /im/chat/logout. A sync refused because the user logged in elsewhere disconnects with code 206.
package io.agora.chat

import android.content.Context
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class ChatOptions {
    var appKey: String? = null
    var restServer: String? = null
    var imServer: String? = null
    var imPort: Int = 0
}

interface CallBack {
    fun onSuccess()
    fun onError(code: Int, error: String)
}

interface ValueCallBack<T> {
    fun onSuccess(value: T)
    fun onError(code: Int, error: String)
}

/** type carries the app's message type, body the message content. */
class ChatMessage(val msgId: String, val from: String, val to: String, val msgTime: Long, val type: String?, val body: String?)

interface MessageListener {
    fun onMessageReceived(messages: List<ChatMessage>)
    fun onMessageRecalled(messages: List<ChatMessage>)
}

interface ConnectionListener {
    fun onConnected()
    fun onDisconnected(errorCode: Int)
}

fun interface PresenceListener {
    fun onPresenceUpdated(presences: List<Presence>)
}

class ChatClient private constructor() {
    companion object {
        /** Logged in on another device: this session is closed. */
        const val USER_LOGIN_ANOTHER_DEVICE = 206
        /** The server could not be reached. */
        const val SERVER_NOT_REACHABLE = 300
        private const val SYNC_INTERVAL_MS = 300L
        private val instance = ChatClient()

        @JvmStatic
        fun getInstance() = instance
    }

    private val http = OkHttpClient()
    private val json = "application/json; charset=utf-8".toMediaType()
    private var options = ChatOptions()
    private val messageListeners = mutableListOf<MessageListener>()
    private val connectionListeners = mutableListOf<ConnectionListener>()
    private val presenceListeners = mutableListOf<PresenceListener>()
    private var poller: ScheduledExecutorService? = null
    private var session: String? = null
    private var user: String? = null
    private var cursor = 0L
    private var subscribed = listOf<String>()
    private var lastPresence = mapOf<String, String>()

    @Volatile
    private var connected = false

    /**
     * The context is ignored here, unlike the Agora Chat SDK, whose init needs it to start. Only
     * the options object is kept, and only its appKey and restServer are ever read, so imServer
     * and imPort have no effect.
     */
    fun init(context: Context, options: ChatOptions) {
        this.options = options
    }

    fun addMessageListener(listener: MessageListener) = synchronized(this) { messageListeners += listener }

    fun addConnectionListener(listener: ConnectionListener) = synchronized(this) { connectionListeners += listener }

    fun addPresenceListener(listener: PresenceListener) = synchronized(this) { presenceListeners += listener }

    fun isLoggedIn() = session != null

    fun isConnected() = connected

    fun login(user: String, token: String, callback: CallBack) {
        post("login", JSONObject().put("user", user).put("token", token).put("appKey", options.appKey), callback) {
            session = it.getString("session")
            this.user = user
            cursor = it.optLong("cursor")
            connected = true
            callback.onSuccess()
            connectionListeners().forEach { l -> l.onConnected() }
            poller = Executors.newSingleThreadScheduledExecutor().apply {
                scheduleWithFixedDelay({ sync() }, 0, SYNC_INTERVAL_MS, TimeUnit.MILLISECONDS)
            }
        }
    }

    fun logout(callback: CallBack) {
        val session = session ?: return callback.onSuccess()
        stop()
        post("logout", JSONObject().put("session", session), callback) { callback.onSuccess() }
    }

    fun sendMessage(message: ChatMessage, callback: CallBack) {
        val body = JSONObject().put("session", session).put("msgId", message.msgId).put("to", message.to)
            .put("time", message.msgTime).put("type", message.type).put("body", message.body)
        post("send", body, callback) { callback.onSuccess() }
    }

    fun subscribePresences(users: List<String>, callback: ValueCallBack<List<Presence>>) {
        subscribed = users
        val body = JSONObject().put("session", session).put("users", JSONArray(users))
        post("presence", body, object : CallBack {
            override fun onSuccess() {}
            override fun onError(code: Int, error: String) = callback.onError(code, error)
        }) { callback.onSuccess(presences(it.getJSONArray("presences"))) }
    }

    /** Stops syncing and forgets the listeners (the app's engine is destroyed). */
    fun release() {
        stop()
        synchronized(this) {
            messageListeners.clear()
            connectionListeners.clear()
            presenceListeners.clear()
        }
    }

    private fun stop() {
        poller?.shutdownNow()
        poller = null
        session = null
        connected = false
    }

    private fun connectionListeners() = synchronized(this) { connectionListeners.toList() }

    private fun sync() {
        val session = session ?: return
        val server = options.restServer ?: return
        val url = "$server/im/chat/sync".toHttpUrl().newBuilder().addQueryParameter("session", session)
            .addQueryParameter("after", cursor.toString()).addQueryParameter("presence", subscribed.joinToString(",")).build()
        val result = runCatching { http.newCall(Request.Builder().url(url).build()).execute().use { it.code to it.body?.string() } }
        val (code, text) = result.getOrNull() ?: (-1 to null)
        when {
            code == 200 && text != null -> {
                if (!connected) {
                    connected = true
                    connectionListeners().forEach { it.onConnected() }
                }
                deliver(JSONObject(text))
            }
            code == 401 -> {
                stop()
                connectionListeners().forEach { it.onDisconnected(USER_LOGIN_ANOTHER_DEVICE) }
            }
            connected -> {
                connected = false
                connectionListeners().forEach { it.onDisconnected(SERVER_NOT_REACHABLE) }
            }
        }
    }

    private fun deliver(sync: JSONObject) {
        cursor = sync.optLong("cursor", cursor)
        val messages = messages(sync.optJSONArray("messages"))
        val recalled = messages(sync.optJSONArray("recalled"))
        val listeners = synchronized(this) { messageListeners.toList() }
        if (messages.isNotEmpty()) listeners.forEach { it.onMessageReceived(messages) }
        if (recalled.isNotEmpty()) listeners.forEach { it.onMessageRecalled(recalled) }
        val presences = presences(sync.optJSONArray("presences") ?: JSONArray())
        val changed = presences.filter { lastPresence[it.publisher] != it.statusList.toString() }
        lastPresence = presences.associate { it.publisher to it.statusList.toString() }
        if (changed.isNotEmpty()) synchronized(this) { presenceListeners.toList() }.forEach { it.onPresenceUpdated(changed) }
    }

    private fun messages(array: JSONArray?) = (0 until (array?.length() ?: 0)).map {
        val m = array!!.getJSONObject(it)
        ChatMessage(m.getString("msgId"), m.optString("from"), m.optString("to"), m.optLong("time"),
            m.optString("type").ifEmpty { null }, if (m.isNull("body")) null else m.optString("body"))
    }

    private fun presences(array: JSONArray) = (0 until array.length()).map {
        val p = array.getJSONObject(it)
        val status = p.optJSONObject("statusList")
        Presence(p.getString("publisher"), p.optString("ext"), status?.keys()?.asSequence()?.associateWith { k -> status.getInt(k) })
    }

    private fun post(path: String, body: JSONObject, callback: CallBack, onOk: (JSONObject) -> Unit) {
        val server = options.restServer ?: return callback.onError(SERVER_NOT_REACHABLE, "no rest server")
        val request = Request.Builder().url("$server/im/chat/$path").post(body.toString().toRequestBody(json)).build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onError(SERVER_NOT_REACHABLE, e.message ?: "")

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body?.string() ?: "" }
                if (response.isSuccessful) onOk(JSONObject(text.ifEmpty { "{}" })) else callback.onError(response.code, text)
            }
        })
    }
}
