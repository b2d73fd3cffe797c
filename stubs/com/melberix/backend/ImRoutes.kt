// Replacement (working), part of Backend: teacher chat. The IM app API that cn.melberix.cv.imview's
// IMService calls (/im/*: the student's IM token, the teacher of a term, history, unread marks, text
// checks, image and voice checks against the moderators' lists, a video check started and its verdict read back by its id,
// storing a sent message) and the chat channel that the Agora
// Chat stand-in (io.agora.chat.ChatClient) uses (/im/chat/*: login with an issued token, send, polled sync,
// recall, presence, logout; a new login of the same user ends the older session).
package com.melberix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

object ImRoutes {
    class Chat(val seq: Long, val msgId: String, val from: String, val to: String, val time: Long, val type: String?, val body: String?)

    private val sessions = HashMap<String, String>()
    private val chat = mutableListOf<Chat>()
    private val recalled = mutableListOf<Chat>()
    private val videoChecks = HashMap<String, String>()
    private var seq = 0L

    fun reset() {
        sessions.clear(); chat.clear(); recalled.clear(); videoChecks.clear(); seq = 0
    }

    private fun im() = Backend.db.getAsJsonObject("im")
    private fun term(c: Call) = im().getAsJsonObject("terms").getAsJsonObject(c.query["termId"] ?: c.str("termId"))
        ?: throw Refused(404, "404", "学期不存在")
    private fun history() = im().getAsJsonArray("history")
    private fun inTerm(c: Call) = history().map { it.asJsonObject }.filter { it.str("termId") == (c.query["termId"] ?: c.str("termId")) }
    private fun sessionUser(c: Call) = sessions[c.str("session") ?: c.query["session"]] ?: throw Refused(401, "E_1", "会话已失效")

    /** The issued token of [imId], made on first ask and kept in the store. */
    private fun token(imId: String) = im().getAsJsonObject("tokens").run {
        str(imId) ?: UUID.randomUUID().toString().also { addProperty(imId, it) }
    }

    private fun teacherInfo(c: Call) = term(c).getAsJsonObject("teacher").deepCopy().apply {
        addProperty("unreadCount", inTerm(c).count { !it["isRead"].asBoolean })
    }

    /** Stores a sent message: sender "1" is the term's student, any other the teacher; the teacher's are unread. */
    private fun store(c: Call): JsonObject {
        val term = term(c)
        val student = json("id" to term["studentId"].asLong, "type" to 1)
        val teacher = json("id" to term.getAsJsonObject("teacher")["teacherId"].asLong, "type" to 2)
        val fromStudent = c.str("sender") == "1"
        history().add(json("id" to (history().size() + 1).toString(), "msgId" to c.str("clientMsgId"), "msgType" to c.str("type"),
            "content" to c.body["value"], "from" to if (fromStudent) student else teacher, "to" to if (fromStudent) teacher else student,
            "sendTime" to (c.str("timestamp")?.toLong() ?: System.currentTimeMillis()), "isRead" to fromStudent, "termId" to c.str("termId")))
        return JsonObject()
    }

    private fun login(c: Call): JsonObject {
        val user = c.str("user")
        if (user == null || im().getAsJsonObject("tokens").str(user) != c.str("token")) throw Refused(401, "E_1", "token refused")
        sessions.values.remove(user)
        val session = UUID.randomUUID().toString().also { sessions[it] = user }
        return json("session" to session, "cursor" to seq)
    }

    private fun recall(c: Call): JsonObject {
        val user = sessionUser(c)
        val m = chat.firstOrNull { it.msgId == c.str("msgId") && it.from == user } ?: throw Refused(404, "404", "消息不存在")
        recalled += Chat(++seq, m.msgId, m.from, m.to, m.time, m.type, m.body)
        return JsonObject()
    }

    private fun sync(c: Call): JsonObject {
        val user = sessionUser(c)
        val after = c.query["after"]?.toLong() ?: 0
        fun list(l: List<Chat>) = l.filter { it.to == user && it.seq > after }
            .map { json("msgId" to it.msgId, "from" to it.from, "to" to it.to, "time" to it.time, "type" to it.type, "body" to it.body) }
        return json("cursor" to seq, "messages" to list(chat), "recalled" to list(recalled),
            "presences" to presences(c.query["presence"].orEmpty().split(',').filter { it.isNotEmpty() }))
    }

    private fun presences(users: List<String>) = users.map {
        json("publisher" to it, "ext" to "", "statusList" to mapOf("mobile" to if (it in sessions.values) 1 else 0))
    }

    val routes = listOf(
        Route("GET", "/im/student/token") { c -> term(c)["student"].asString.let { json("imId" to it, "imAccessToken" to token(it)) } },
        Route("GET", "/im/teacher/info", ::teacherInfo),
        Route("GET", "/im/msg/history") { c ->
            val before = c.query["id"]?.toIntOrNull() ?: Int.MAX_VALUE
            inTerm(c).filter { it["id"].asInt < before }.takeLast(20)
        },
        Route("PUT", "/im/red-dot/clean") { c -> inTerm(c).forEach { it.addProperty("isRead", true) }; JsonObject() },
        Route("POST", "/im/msg/check") { c ->
            val text = im().getAsJsonArray("bannedWords").fold(c.str("text").orEmpty()) { t, w -> t.replace(w.asString, "*".repeat(w.asString.length)) }
            json("proposeText" to text)
        },
        Route("POST", "/im/image/check") { c -> im().getAsJsonArray("blockedImages").none { it.asString == c.str("url") } },
        Route("POST", "/im/voice/check") { c -> (im().getAsJsonArray("blockedVoices") ?: JsonArray()).none { it.asString == c.str("url") } },
        Route("PUT", "/im/video/check") { c -> UUID.randomUUID().toString().also { videoChecks[it] = c.str("url").orEmpty() } },
        Route("GET", "/im/video/check") { c ->
            val url = videoChecks[c.query["sid"]] ?: throw Refused(404, "404", "审核不存在")
            json("result" to if ((im().getAsJsonArray("blockedVideos") ?: JsonArray()).any { it.asString == url }) 2 else 1)
        },
        Route("POST", "/im/msg/send", ::store),
        Route("POST", "/im/chat/login", ::login),
        Route("POST", "/im/chat/send") { c ->
            chat += Chat(++seq, c.str("msgId")!!, sessionUser(c), c.str("to")!!, c.body["time"].asLong, c.str("type"), c.str("body"))
            JsonObject()
        },
        Route("POST", "/im/chat/recall", ::recall),
        Route("GET", "/im/chat/sync", ::sync),
        Route("POST", "/im/chat/presence") { c ->
            sessionUser(c)
            json("presences" to presences((c.body.getAsJsonArray("users") ?: JsonArray()).map { it.asString }))
        },
        Route("POST", "/im/chat/logout") { c -> sessions.remove(c.str("session")); JsonObject() },
    )
}
