package cn.melberix.cv.imview

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

/**
 * Loopback server for the IM tests: the IM API and the chat channel endpoints,
 * answered from what it stores (issued tokens, sessions, saved messages, the chat log).
 */
class IMTestServer(private val termId: String = "22") {
    class Chat(val seq: Long, val msgId: String, val from: String, val to: String, val time: Long, val type: String?, val body: String?)

    val student = "stu-1001"
    val teacher = "t-7"
    val requests = mutableListOf<String>()
    val history = mutableListOf<JSONObject>()
    val chat = mutableListOf<Chat>()
    val recalled = mutableListOf<Chat>()
    val blockedImages = mutableSetOf<String>()
    private val bannedWords = listOf("笨蛋")
    private val tokens = mutableMapOf<String, String>()
    private val sessions = mutableMapOf<String, String>()
    private var seq = 0L
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 8)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { ex -> synchronized(this) { handle(ex) } }
        server.start()
    }

    fun stop() = server.stop(0)

    fun issueToken(user: String) = synchronized(this) { tokens.getOrPut(user) { UUID.randomUUID().toString() } }

    /** Another device logs in as [user]: the current session stops working. */
    fun loginElsewhere(user: String) = synchronized(this) { sessions.values.remove(user); sessions[UUID.randomUUID().toString()] = user }

    /** The teacher's client sends [text] to the student: stored in the history and carried on the chat channel. */
    fun teacherReply(text: String, term: String = termId, msgId: String = UUID.randomUUID().toString()) = synchronized(this) {
        val time = System.currentTimeMillis()
        history += record(msgId, "1", text, teacher = true, time, term)
        chat += Chat(++seq, msgId, teacher, student, time, "1", JSONObject().put("type", 1).put("value", text).put("termId", term.toInt()).toString())
        msgId
    }

    fun teacherRecall(msgId: String) = synchronized(this) { chat.first { it.msgId == msgId }.let { recalled += Chat(++seq, it.msgId, it.from, it.to, it.time, it.type, it.body) } }

    fun savedTexts() = synchronized(this) { history.filter { it.getJSONObject("from").getInt("type") == 1 }.map { it.opt("content").toString() } }

    fun chatTo(user: String) = synchronized(this) { chat.filter { it.to == user } }

    private fun record(msgId: String, type: String, content: Any?, teacher: Boolean, time: Long, term: String) = JSONObject()
        .put("id", (history.size + 1).toString()).put("msgId", msgId).put("msgType", type).put("content", content)
        .put("from", JSONObject().put("id", if (teacher) 7 else 1001).put("type", if (teacher) 2 else 1))
        .put("to", JSONObject().put("id", if (teacher) 1001 else 7).put("type", if (teacher) 1 else 2))
        .put("sendTime", time).put("isRead", !teacher).put("termId", term)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        requests += "${ex.requestMethod} $path"
        val query = ex.requestURI.rawQuery?.split("&")?.associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") } ?: emptyMap()
        val body = ex.requestBody.readBytes().decodeToString().let { if (it.startsWith("{")) JSONObject(it) else JSONObject() }
        val user = sessions[body.optString("session").ifEmpty { query["session"] }]
        val (code, answer) = when (path) {
            "/im/student/token" -> 200 to JSONObject().put("imId", student).put("imAccessToken", issueToken(student)).toString()
            "/im/teacher/info" -> 200 to JSONObject().put("teacherId", 7).put("name", "王老师").put("classId", 3).put("className", "三班")
                .put("imIdList", JSONArray().put(JSONObject().put("imId", teacher).put("platform", 1)))
                .put("quickReplies", JSONArray().put(JSONObject().put("id", 1).put("type", 2).put("abbreviation", "求助").put("fullText", "老师，我遇到问题了")))
                .put("unreadCount", history.count { it.getString("termId") == query["termId"] && !it.getBoolean("isRead") }).toString()
            "/im/msg/history" -> {
                val before = query["id"]?.toIntOrNull() ?: Int.MAX_VALUE
                200 to JSONArray(history.filter { it.getString("termId") == query["termId"] && it.getString("id").toInt() < before }.takeLast(20)).toString()
            }
            "/im/red-dot/clean" -> {
                history.filter { it.getString("termId") == query["termId"] }.forEach { it.put("isRead", true) }
                200 to "{}"
            }
            "/im/msg/check" -> 200 to JSONObject().put("proposeText", bannedWords.fold(body.optString("text")) { t, w -> t.replace(w, "*".repeat(w.length)) }).toString()
            "/im/image/check" -> 200 to (body.optString("url") !in blockedImages).toString()
            "/im/msg/send" -> {
                history += record(body.getString("clientMsgId"), body.getString("type"), body.opt("value"), teacher = false, body.optString("timestamp").toLong(), body.getString("termId"))
                200 to "{}"
            }
            "/im/chat/login" -> if (tokens[body.getString("user")] == body.getString("token")) {
                sessions.values.remove(body.getString("user"))
                val session = UUID.randomUUID().toString().also { sessions[it] = body.getString("user") }
                200 to JSONObject().put("session", session).put("cursor", seq).toString()
            } else 401 to "token refused"
            "/im/chat/send" -> if (user == null) 401 to "no session" else {
                chat += Chat(++seq, body.getString("msgId"), user, body.getString("to"), body.getLong("time"), body.optString("type"), body.optString("body"))
                200 to "{}"
            }
            "/im/chat/sync" -> if (user == null) 401 to "no session" else {
                val after = query["after"]!!.toLong()
                fun list(l: List<Chat>) = JSONArray(l.filter { it.to == user && it.seq > after }.map {
                    JSONObject().put("msgId", it.msgId).put("from", it.from).put("to", it.to).put("time", it.time).put("type", it.type).put("body", it.body)
                })
                200 to JSONObject().put("cursor", seq).put("messages", list(chat)).put("recalled", list(recalled))
                    .put("presences", presences(query["presence"].orEmpty().split(",").filter { it.isNotEmpty() })).toString()
            }
            "/im/chat/presence" -> if (user == null) 401 to "no session" else
                200 to JSONObject().put("presences", presences((0 until body.getJSONArray("users").length()).map { body.getJSONArray("users").getString(it) })).toString()
            "/im/chat/logout" -> 200 to "{}".also { sessions.remove(body.optString("session")) }
            else -> 404 to "not found"
        }
        val bytes = answer.toByteArray()
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun presences(users: List<String>) = JSONArray(users.map { u ->
        JSONObject().put("publisher", u).put("ext", "").put("statusList", JSONObject().put("mobile", if (u in sessions.values || u == teacher) 1 else 0))
    })
}
