// Replacement (working), part of Backend: what the scan screen's business actions save. A Kids work read from a
// QR code (`/tiger/work/kids`: name, cover, work file) is kept in the store's `kidsWorks` with the signed-in user,
// and its new work id is the answer. The AI talk practice (`/cone-ai/chat/*`): the store's `aiChat` keeps each user's
// chat lines (`history`) and the daily number of questions (`dailyLimit`); the config answers the questions left today
// and a speech token for the user, the history the user's lines of a type, newest first, and a saved line is kept.
// A question's text (`/cone-ai/chat/voice/analysis`) comes from a speech service, a plain stand-in here: the voice must
// be a file the storage holds (`uploads`), and with no recogniser nothing is heard in it (result 2, no text).
// A course's files to download (`courseTab.courses.<id>.resources`: path and content) are listed in its
// static content with their address on the static host (online-education.edu-app.example, ending in the file's name), MD5 and size,
// and served there.
package com.melberix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.time.LocalDate
import java.time.ZoneId

object SettingsRoutes {
    private fun saveKidsWork(c: Call): Any {
        val user = c.user
        val url = c.str("work_url") ?: throw Refused(400, "A_5", "缺少作品地址")
        if (!Backend.db.has("kidsWorks")) Backend.db.add("kidsWorks", JsonArray())
        val works = Backend.db.getAsJsonArray("kidsWorks")
        val id = 80_000L + works.size() + 1
        works.add(json("work_id" to id, "userId" to user["id"].asLong, "name" to c.str("name"), "preview" to c.str("preview"), "work_url" to url))
        return json("work_id" to id)
    }

    private fun aiChat() = Backend.db.getAsJsonObject("aiChat")

    /** The user's chat lines of the asked type (2 when left out), in the order kept. */
    private fun chatLines(c: Call): List<com.google.gson.JsonObject> {
        val user = c.user["id"].asLong
        val type = c.query["type"]?.toInt() ?: 2
        return aiChat().objects("history").filter { it["userId"].asLong == user && (it["type"]?.asInt ?: 2) == type }
    }

    private fun chatConfig(c: Call): Any {
        val startOfDay = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val asked = chatLines(c).count { it["chatAttribute"].asInt == 0 && it["sendTime"].asLong >= startOfDay }
        val left = maxOf(0, aiChat()["dailyLimit"].asInt - asked)
        return json("success" to true, "data" to json("usageCount" to left, "remindText" to aiChat().str("remindText"),
            "accessToken" to if (left > 0) "tts-${c.user["id"].asLong}-${c.token}" else null))
    }

    private fun chatHistory(c: Call): Any {
        val limit = c.query["limit"]?.toInt() ?: 200
        return json("success" to true, "data" to chatLines(c).reversed().take(limit))
    }

    private fun saveChatLine(c: Call): Any {
        val line = c.body.deepCopy().apply {
            addProperty("userId", c.user["id"].asLong)
            addProperty("sendTime", System.currentTimeMillis())
        }
        aiChat().getAsJsonArray("history").add(line)
        return json("success" to true)
    }

    private fun voiceText(c: Call): Any {
        val key = c.str("voiceUrl")?.let { java.net.URI(it).path.removePrefix("/") }
        if (Backend.db.getAsJsonObject("uploads").objects("files").none { it.str("key") == key }) throw Refused(404, "404", "没有该语音")
        return json("success" to true, "data" to json("result" to 2))
    }

    /** The course's stored files as its static content lists them for download. */
    fun courseResources(courseId: Long, course: JsonObject) = Backend.gson.toJsonTree(course.objects("resources").mapIndexed { i, res ->
        val bytes = res.str("content")!!.toByteArray()
        json("url" to "https://online-education.edu-app.example/course-res/$courseId/$i/" + res.str("path")!!.substringAfterLast('/'), "path" to res.str("path"),
            "md5" to MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }, "size" to bytes.size, "courseId" to courseId)
    })

    private fun courseFile(c: Call): ByteArray {
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject(c.params["courseId"])
        val res = course?.objects("resources")?.getOrNull(c.params["i"]!!.toInt()) ?: throw Refused(404, "404", "没有该文件")
        return res.str("content")!!.toByteArray()
    }

    val routes = listOf(
        Route("GET", "/course-res/{courseId}/{i}/{name}", ::courseFile),
        Route("POST", "/tiger/work/kids", ::saveKidsWork),
        Route("GET", "/cone-ai/chat/config", ::chatConfig),
        Route("GET", "/cone-ai/chat/history", ::chatHistory),
        Route("POST", "/cone-ai/chat/history", ::saveChatLine),
        Route("POST", "/cone-ai/chat/voice/analysis", ::voiceText),
    )
}
