package cn.melberix.android.account

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import kotlin.random.Random

/**
 * The account server the client tests talk to, on 127.0.0.1: it issues captchas and checks them,
 * keeps users, tokens and each user's devices, and refuses a new device past [maxDevices].
 */
class AccountServer(private val maxDevices: Int = 3) : Dispatcher() {
    class Device(val id: String, var lastLogin: Long)
    class User(val id: Long, var phone: String?, var password: String? = null) {
        val info = JSONObject().put("id", id).put("nickname", "u$id").put("fullname", "").put("sex", 1).put("birthday", 0).put("grade", 0)
        val devices = linkedMapOf<String, Device>()
    }

    val server = MockWebServer().apply { dispatcher = this@AccountServer; start(java.net.InetAddress.getByName("127.0.0.1"), 0) }
    val users = mutableListOf<User>()
    /** What an SMS would carry: the last code sent for type:phone. */
    val sentCodes = mutableMapOf<String, String>()
    val tokens = mutableMapOf<String, Pair<User, String>>()
    private val tickets = mutableMapOf<String, User>()
    private val grades = JSONArray("""[{"stage":"小学","gradeList":[{"grade":1,"desc":"一年级"},{"grade":2,"desc":"二年级"}]}]""")

    fun url() = "http://127.0.0.1:${server.port}/"

    private fun ok(body: Any?) = if (body == null) MockResponse().setResponseCode(204) else MockResponse().setBody(body.toString())
    private fun error(status: Int, code: String, msg: String = "") =
        MockResponse().setResponseCode(status).setBody(JSONObject().put("error_code", code).put("error_message", msg).toString())

    /** The captcha for type:phone is used up when it matches. */
    private fun checkCode(type: String, phone: String?, code: String?) = sentCodes["$type:$phone"]?.takeIf { it == code }?.also { sentCodes.remove("$type:$phone") } != null

    private fun auth(user: User, token: String?) = JSONObject().put("token", token).put("phone_number", user.phone)
        .put("username", "user${user.id}").put("has_password", user.password != null)

    private fun login(user: User, device: String, existed: Boolean): MockResponse {
        if (device !in user.devices && user.devices.size >= maxDevices) return error(403, "AC3_77", "登录设备数超限")
        user.devices.getOrPut(device) { Device(device, 0) }.lastLogin = System.currentTimeMillis() / 1000
        val token = UUID.randomUUID().toString()
        tokens[token] = user to device
        return ok(JSONObject().put("existed", existed).put("is_first_login", !existed).put("user_info", user.info).put("auth", auth(user, token)))
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        val body = request.body.readUtf8().let { if (it.isEmpty()) JSONObject() else JSONObject(it) }
        val device = JSONObject(request.getHeader("X-MelbeRix-Mobile-Requested") ?: "{}").optString("device_id")
        val session = tokens[request.getHeader("authorization")]
        val phone = body.optString("phone_number")
        fun deviceJson(d: Device) = JSONObject().put("id", d.id).put("deviceName", "Robolectric").put("deviceModel", "x").put("lastLoginTime", d.lastLogin)
        when ("${request.method} $path") {
            "POST /accounts/captcha" -> {
                if (!phone.matches(Regex("1\\d{10}"))) return error(400, "A_5", "手机号格式错误")
                sentCodes["${body.getString("type")}:$phone"] = Random.nextInt(100000, 1000000).toString()
                return ok(null)
            }
            "POST /accounts/login/silent" -> {
                if (!checkCode("silent_login", phone, body.optString("captcha"))) return error(400, "AC3_13", "验证码错误")
                val user = users.firstOrNull { it.phone == phone }
                return login(user ?: User(users.size + 1L, phone).also { users += it }, device, user != null)
            }
            "POST /accounts/login/password" -> {
                val user = users.firstOrNull { it.phone == body.optString("identity") && it.password == body.optString("password") }
                return if (user == null) error(400, "AC3_2", "账号或密码错误") else login(user, device, true)
            }
            "POST /accounts/password/ticket" -> {
                val user = users.firstOrNull { it.phone == phone }
                if (user == null || !checkCode("reset_password", phone, body.optString("captcha"))) return error(400, "AC3", "验证码错误")
                return ok(JSONObject().put("ticket", UUID.randomUUID().toString().also { tickets[it] = user }))
            }
            "POST /accounts/password/reset" -> {
                val user = tickets.remove(body.optString("ticket")) ?: return error(400, "AC_39", "ticket 已失效")
                user.password = body.getString("password")
                return ok(null)
            }
        }
        session ?: return error(401, "E_1", "未登录")
        val user = session.first
        return when ("${request.method} $path") {
            "POST /accounts/phone", "PATCH /accounts/phone" -> {
                val type = if (request.method == "POST") "bind_phone" else "change_phone"
                if (!checkCode(type, phone, body.optString("captcha"))) error(400, "AC3_13", "验证码错误")
                else ok(auth(user.apply { this.phone = phone }, null))
            }
            "GET /accounts/auth" -> ok(auth(user, null))
            "PATCH /accounts/info" -> {
                body.keys().forEach { user.info.put(it, body.get(it)) }
                if (body.has("grade")) (0 until grades.length()).flatMap { grades.getJSONObject(it).getJSONArray("gradeList").let { l -> (0 until l.length()).map(l::getJSONObject) } }
                    .firstOrNull { it.getInt("grade") == body.getInt("grade") }?.let { user.info.put("grade_desc", it.getString("desc")) }
                ok(user.info)
            }
            "GET /accounts/grades" -> ok(grades)
            "GET /accounts/oauths" -> ok(JSONArray().put(JSONObject().put("name", "wechat").put("is_bound", false)))
            "GET /accounts/devices/status" -> ok(JSONObject().put("maxBindNums", maxDevices).put("maxUnBindNums", maxDevices)
                .put("surplusBindNums", maxDevices - user.devices.size).put("surplusUnBindNums", maxDevices))
            "GET /accounts/devices" -> ok(JSONObject().put("total", user.devices.size).put("currentDevice", deviceJson(user.devices.getValue(session.second)))
                .put("deviceList", JSONArray(user.devices.values.filter { it.id != session.second }.map(::deviceJson))))
            "DELETE /accounts/token" -> ok(null).also { tokens.remove(request.getHeader("authorization")) }
            else -> if (request.method == "DELETE" && path.startsWith("/accounts/devices/")) {
                val id = path.substringAfterLast('/')
                user.devices.remove(id)?.let { tokens.values.removeAll { it.second == id && it.first == user }; ok(null) } ?: error(400, "AC3_40", "设备不存在")
            } else error(404, "404", "no such path")
        }
    }
}
