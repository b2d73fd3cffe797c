package cn.melberix.cv.imview

import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/** The IM hosts from the app's settings: the API host of the env in env_config.json, and imConfig.restHost of its settings answer. */
object ImSettings {
    /** IMInitUtil.getApiBaseUrl() for the release env, the default of env_config.json. */
    const val API = "https://api.service.example"

    fun restHost(context: Context): String {
        val env = JSONObject(context.assets.open("env_config.json").reader().readText()).let { it.getJSONObject(it.getString("default")) }
        val request = Request.Builder().url(env.getJSONObject("api").getString("host") + "app-school/v2/page/config").build()
        return JSONObject(OkHttpClient().newCall(request).execute().use { it.body!!.string() }).getJSONObject("imConfig").getString("restHost")
    }
}

/** The teacher's side of a term's chat, as the teacher's client would use the backend: stores each reply and carries it on the chat channel. */
class ImTeacher(private val base: String = ImSettings.API, val imId: String = "t-7", token: String = "teacher-7-im-token") {
    val student = "stu-1001"
    private val http = OkHttpClient()
    private val session = post("/im/chat/login", JSONObject().put("user", imId).put("token", token)).getString("session")

    private fun call(request: Request.Builder) = http.newCall(request.build()).execute().use { check(it.isSuccessful) { it.toString() }; it.body!!.string() }
    private fun get(path: String) = call(Request.Builder().url(base + path))
    private fun post(path: String, body: JSONObject) =
        JSONObject(call(Request.Builder().url(base + path).post(body.toString().toRequestBody("application/json".toMediaType()))))

    fun reply(text: String, term: String = "22", msgId: String = UUID.randomUUID().toString()): String {
        val time = System.currentTimeMillis()
        post("/im/msg/send", JSONObject().put("clientMsgId", msgId).put("sender", "2").put("receiver", "1001").put("termId", term)
            .put("type", "1").put("value", text).put("timestamp", time.toString()))
        post("/im/chat/send", JSONObject().put("session", session).put("msgId", msgId).put("to", student).put("time", time).put("type", "1")
            .put("body", JSONObject().put("type", 1).put("value", text).put("termId", term.toInt()).toString()))
        return msgId
    }

    fun recall(msgId: String) = post("/im/chat/recall", JSONObject().put("session", session).put("msgId", msgId))

    /** What the chat carried to the teacher. */
    fun received(): List<JSONObject> = get("/im/chat/sync?session=$session&after=0").let { JSONObject(it).getJSONArray("messages") }
        .let { a -> (0 until a.length()).map(a::getJSONObject) }

    /** The student's texts stored in the term's history. */
    fun savedTexts(term: String = "22") = JSONArray(get("/im/msg/history?termId=$term")).let { a -> (0 until a.length()).map(a::getJSONObject) }
        .filter { it.getJSONObject("from").getInt("type") == 1 }.map { it.opt("content").toString() }

    fun studentToken(term: String = "22"): String = JSONObject(get("/im/student/token?termId=$term")).getString("imAccessToken")

    /** The student logs in on another device with the issued token. */
    fun studentLogsInElsewhere() = post("/im/chat/login", JSONObject().put("user", student).put("token", studentToken()))
}
