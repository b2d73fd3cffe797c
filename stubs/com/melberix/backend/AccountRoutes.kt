// Replacement (working), part of Backend: the account service that the app's account client
// (cn.melberix.android.account.MelbeRixAccount) calls: codes by SMS, sign-in by code or password,
// phone binding, profile, grades (and the app's grade-change notice), logged-in devices, protocols, logout, the
// signature of WeChat's QR sign-in; one-key sign-in by the operator's token (the number from the carrier stand-in
// CarrierAuth), WeChat sign-in and binding by the code WeChat gave (its user from the WeChat stand-in WeChatAuth,
// kept as the user's `wechat`), and a new WeChat user's account made with a phone and code (oauth ticket); the avatar upload: a one-file token (/tiger/cdn/token) and the storage host's
// form upload (upload.qiniup.com, stubs/hosts), kept in the store's `uploads`. Error codes are those the client's
// ErrorCodeTips and CommonSubscriber know.
package com.melberix.backend

import com.carrier.auth.CarrierAuth
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.wechat.auth.WeChatAuth
import java.util.UUID
import kotlin.random.Random

object AccountRoutes {
    private val codes = HashMap<String, Pair<String, Long>>()
    private val tickets = HashMap<String, Long>()
    private val uploadTokens = HashMap<String, String>()
    /** A new WeChat user's ticket: the WeChat user, and the phone a code was sent to for it. */
    private val oauthTickets = HashMap<String, Pair<String, String?>>()
    private val PHONE = Regex("1\\d{10}")

    fun reset() {
        codes.clear(); tickets.clear(); uploadTokens.clear(); oauthTickets.clear()
    }

    private fun db() = Backend.db
    private fun limit(name: String) = db().getAsJsonObject("limits")[name].asInt
    private fun byPhone(phone: String?) = Backend.users().map { it.asJsonObject }.firstOrNull { it.str("phone_number") == phone }
    private fun now() = System.currentTimeMillis()

    /** A code is good once, for the type and phone it was sent for. */
    private fun checkCode(type: String, phone: String?, code: String?) {
        if (code == null || codes["$type:$phone"]?.first != code) throw Refused(400, "AC3_13", "验证码错误")
        codes.remove("$type:$phone")
    }

    private fun info(user: JsonObject) = JsonObject().apply {
        listOf("id", "nickname", "fullname", "avatar_url", "sex", "birthday", "grade", "grade_desc", "authlevel").forEach { add(it, user[it]) }
    }

    private fun auth(user: JsonObject, token: String?) = json("token" to token, "username" to user.str("username"),
        "has_password" to (user.str("password") != null), "phone_number" to user.str("phone_number"))

    private fun newUser(phone: String): JsonObject {
        val id = (Backend.users().maxOfOrNull { it.asJsonObject["id"].asLong } ?: 1000) + 1
        return db().getAsJsonObject("newUser").deepCopy().apply {
            addProperty("id", id); addProperty("username", "user$id"); addProperty("phone_number", phone)
            Backend.users().add(this)
        }
    }

    /** Signs the user in on the calling device: past the device limit a new device is refused (AC3_77). */
    private fun login(c: Call, user: JsonObject, existed: Boolean): JsonObject {
        val deviceId = c.device.str("device_id") ?: "unknown"
        val devices = user.getAsJsonArray("devices")
        val device = devices.map { it.asJsonObject }.firstOrNull { it.str("id") == deviceId }
            ?: if (devices.size() >= limit("devices")) throw Refused(403, "AC3_77", "您已超过登录设备数，请用已登录设备上课或解绑其他设备")
            else json("id" to deviceId, "deviceName" to (c.device.str("brand") ?: "Android"), "deviceModel" to c.device.str("model")).also { devices.add(it) }
        device.addProperty("lastLoginTime", now() / 1000)
        c.body.getAsJsonArray("agreement_ids")?.forEach { sign(user, it.asString) }
        val first = !user.has("logged_in")
        user.addProperty("logged_in", true)
        val token = UUID.randomUUID().toString()
        Backend.tokens[token] = Session(user["id"].asLong, deviceId)
        return json("existed" to existed, "is_first_login" to first, "user_info" to info(user), "auth" to auth(user, token))
    }

    private fun sign(user: JsonObject, id: String) {
        val signed = user.getAsJsonArray("signed")
        if (signed.none { it.asString == id }) signed.add(id)
    }

    private fun sendCode(c: Call): Any? {
        val phone = c.str("phone_number")
        val type = c.str("type") ?: throw Refused(400, "A_5", "缺少验证码类型")
        if (phone == null || !PHONE.matches(phone)) throw Refused(400, "A_5", "手机号格式错误")
        when (type) {
            "reset_password" -> byPhone(phone) ?: throw Refused(400, "AC3_1", "该手机号还未注册")
            "oauth_bind" -> {
                val ticket = c.str("oauth_ticket") ?: ""
                oauthTickets[ticket] = (oauthTickets[ticket] ?: throw Refused(400, "AC_39", "ticket 已失效")).first to phone
            }
            "bind_phone", "change_phone" -> if (byPhone(phone) != null && byPhone(phone) != c.user) throw Refused(400, "AC3_3", "该手机号已绑定其他账号")
        }
        if (type == "change_phone" && c.str("old_phone_number") != c.user.str("phone_number")) throw Refused(400, "A_5", "原手机号不正确")
        val last = codes["$type:$phone"]
        if (last != null && now() - last.second < 60_000) throw Refused(400, "AC3_23", "验证码发送过于频繁")
        val code = Random.nextInt(100000, 1000000).toString()
        codes["$type:$phone"] = code to now()
        Backend.sms[phone] = code
        println("[backend] SMS to $phone: $code")
        return null
    }

    private fun savePhone(c: Call, type: String): JsonObject {
        val user = c.user
        val phone = c.str("phone_number")
        checkCode(type, phone, c.str("captcha"))
        user.addProperty("phone_number", phone)
        return auth(user, c.token)
    }

    private fun changeInfo(c: Call): JsonObject {
        val user = c.user
        for (key in listOf("avatar_url", "sex", "fullname", "nickname", "birthday")) c.body[key]?.let { user.add(key, it) }
        c.body["grade"]?.asInt?.let { grade ->
            val item = db().objects("grades").flatMap { it.objects("gradeList") }.firstOrNull { it["grade"].asInt == grade }
                ?: throw Refused(400, "A_5", "年级不存在")
            user.addProperty("grade", grade); user.add("grade_desc", item["desc"])
        }
        return info(user)
    }

    private fun devices(c: Call): JsonObject {
        val session = c.session
        val all = c.user.objects("devices")
        val page = (c.query["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val others = all.filter { it.str("id") != session?.deviceId }.sortedByDescending { it["lastLoginTime"].asLong }
        return json("total" to all.size, "currentDevice" to all.firstOrNull { it.str("id") == session?.deviceId },
            "deviceList" to others.drop((page - 1) * 10).take(10))
    }

    private fun removeDevice(c: Call): Any? {
        val user = c.user
        val id = c.params["id"]
        if (user["unbinds"].asInt >= limit("unbinds")) throw Refused(403, "AC3_78", "解绑次数已用完")
        val devices = user.getAsJsonArray("devices")
        devices.remove(devices.firstOrNull { it.asJsonObject.str("id") == id } ?: throw Refused(400, "AC3_40", "设备不存在"))
        user.addProperty("unbinds", user["unbinds"].asInt + 1)
        Backend.tokens.values.removeIf { it.userId == user["id"].asLong && it.deviceId == id }
        return null
    }

    /** What the WeChat SDK's QR sign-in asks for, signed as WeChat checks it: SHA-1 of the app's sdk_ticket and a fresh nonce. */
    private fun qrcodeSign(): JsonObject {
        val wechat = db().getAsJsonObject("wechat")
        val nonce = UUID.randomUUID().toString().replace("-", "")
        val time = (now() / 1000).toString()
        val plain = "appid=${wechat.str("appid")}&noncestr=$nonce&sdk_ticket=${wechat.str("sdkTicket")}&timestamp=$time"
        val signature = java.security.MessageDigest.getInstance("SHA-1").digest(plain.toByteArray()).joinToString("") { "%02x".format(it) }
        return json("appid" to wechat.str("appid"), "scope" to wechat.str("scope"), "noncestr" to nonce, "timestamp" to time, "signature" to signature)
    }

    /** A token for one file of the signed-in user (the app asks for one), under the key it will be stored as. */
    private fun uploadToken(c: Call): JsonObject {
        val user = c.user
        val key = "${c.query["prefix"] ?: "file"}/${user["id"].asLong}-${UUID.randomUUID()}.${c.query["type"] ?: "bin"}"
        val token = UUID.randomUUID().toString()
        uploadTokens[token] = key
        return json("data" to listOf(json("token" to token, "key" to key)), "bucket_url" to db().getAsJsonObject("uploads").str("bucketUrl"))
    }

    /** The storage host's form upload: the multipart "token" part names the key (or allows the "key" part: MediaRoutes); the "file" part is recorded under it. */
    private fun upload(c: Call): JsonObject {
        val boundary = c.headers["content-type"]?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() } ?: throw Refused(400, "A_5", "not multipart")
        val parts = c.raw.split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]+)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }.toMap()
        val key = uploadTokens.remove(parts["token"]) ?: MediaRoutes.keyOf(parts["token"], parts["key"]) ?: throw Refused(401, "401", "bad token")
        val file = parts["file"]?.takeIf { it.isNotEmpty() } ?: throw Refused(400, "A_5", "no file")
        val hash = java.security.MessageDigest.getInstance("SHA-1").digest(file.toByteArray()).joinToString("") { "%02x".format(it) }
        db().getAsJsonObject("uploads").getAsJsonArray("files").add(json("key" to key, "hash" to hash, "size" to file.length))
        return json("key" to key, "hash" to hash)
    }

    private fun byWechat(openid: String) = Backend.users().map { it.asJsonObject }.firstOrNull { it.str("wechat") == openid }

    /** The WeChat user of the code WeChat gave the app; a code WeChat did not give is refused. */
    private fun wechatUser(c: Call) = WeChatAuth.openidOf(c.str("code")) ?: throw Refused(400, "AC3_21", "微信授权失败")

    /** WeChat sign-in: a bound WeChat user signs in; a new one gets a ticket to make an account with a phone. */
    private fun loginByWechat(c: Call): JsonObject {
        val openid = wechatUser(c)
        byWechat(openid)?.let { return login(c, it, true).apply { addProperty("oauth_ticket", "") } }
        val ticket = UUID.randomUUID().toString()
        oauthTickets[ticket] = openid to null
        return json("existed" to false, "oauth_ticket" to ticket)
    }

    /** The ticket's WeChat user with the phone its code was sent to: that phone's account, or a new one, bound to it. */
    private fun activate(c: Call): JsonObject {
        val (openid, phone) = oauthTickets[c.str("oauth_ticket")] ?: throw Refused(400, "AC_39", "ticket 已失效")
        checkCode("oauth_bind", phone, c.str("captcha"))
        val user = byPhone(phone)
        if (user?.str("wechat") != null) throw Refused(400, "AC3_20", "该手机号已绑定其他微信")
        oauthTickets.remove(c.str("oauth_ticket"))
        return login(c, (user ?: newUser(phone!!)).apply { addProperty("wechat", openid) }, user != null)
    }

    private fun protocols(appId: String?) = db().objects("protocols").filter { appId == null || it.str("app_id") == appId }

    val routes = listOf(
        Route("POST", "/accounts/captcha", ::sendCode),
        Route("POST", "/accounts/login/silent") { c ->
            val phone = c.str("phone_number")
            checkCode("silent_login", phone, c.str("captcha"))
            val user = byPhone(phone)
            login(c, user ?: newUser(phone!!), user != null)
        },
        Route("POST", "/accounts/login/onekey") { c ->
            val phone = CarrierAuth.phoneOf(c.str("carrier_token")) ?: throw Refused(400, "AC3_22", "一键登录失败")
            val user = byPhone(phone)
            login(c, user ?: newUser(phone), user != null)
        },
        Route("POST", "/accounts/login/wechat", ::loginByWechat),
        Route("POST", "/accounts/oauth/activate", ::activate),
        Route("POST", "/accounts/login/password") { c ->
            val identity = c.str("identity")
            val user = Backend.users().map { it.asJsonObject }.firstOrNull { it.str("phone_number") == identity || it.str("username") == identity }
            if (user == null || user.str("password") == null || user.str("password") != c.str("password")) throw Refused(400, "AC3_2", "账号或密码错误")
            login(c, user, true)
        },
        Route("POST", "/accounts/password/ticket") { c ->
            val phone = c.str("phone_number")
            val user = byPhone(phone) ?: throw Refused(400, "AC3_1", "该手机号还未注册")
            checkCode("reset_password", phone, c.str("captcha"))
            val ticket = UUID.randomUUID().toString()
            tickets[ticket] = user["id"].asLong
            json("phone_number" to phone, "ticket" to ticket)
        },
        Route("POST", "/accounts/password/reset") { c ->
            val id = tickets.remove(c.str("ticket")) ?: throw Refused(400, "AC_39", "ticket 已失效")
            Backend.user(id)!!.addProperty("password", c.str("password") ?: throw Refused(400, "A_5", "缺少密码"))
            null
        },
        Route("POST", "/accounts/phone") { c -> savePhone(c, "bind_phone") },
        Route("PATCH", "/accounts/phone") { c -> savePhone(c, "change_phone") },
        Route("GET", "/accounts/auth") { c -> auth(c.user, c.token) },
        Route("PATCH", "/accounts/info", ::changeInfo),
        Route("GET", "/accounts/grades") { db()["grades"] },
        // the app's notice after the user saved a new grade: kept with the grade it was given for
        Route("GET", "/melberix-app-web/user/grade/change") { c ->
            val user = c.user
            (user.getAsJsonArray("gradeChanges") ?: JsonArray().also { user.add("gradeChanges", it) })
                .add(json("grade" to user["grade"].asInt, "time" to now() / 1000))
            null
        },
        Route("GET", "/tiger/cdn/token/{count}", ::uploadToken),
        Route("POST", "/", ::upload),
        Route("GET", "/accounts/wechat/qrcode-sign") { qrcodeSign() },
        Route("POST", "/accounts/oauths/wechat") { c ->
            val user = c.user
            val openid = wechatUser(c)
            if (byWechat(openid).let { it != null && it != user }) throw Refused(400, "AC3_20", "该微信已绑定别的账号")
            user.addProperty("wechat", openid)
            null
        },
        Route("GET", "/accounts/oauths") { c -> listOf(json("name" to "wechat", "is_bound" to (c.user.str("wechat") != null))) },
        Route("DELETE", "/accounts/token") { c -> c.user; Backend.tokens.remove(c.token); null },
        Route("GET", "/accounts/devices/status") { c ->
            val user = c.user
            json("maxBindNums" to limit("devices"), "maxUnBindNums" to limit("unbinds"),
                "surplusBindNums" to limit("devices") - user.getAsJsonArray("devices").size(), "surplusUnBindNums" to limit("unbinds") - user["unbinds"].asInt)
        },
        Route("GET", "/accounts/devices", ::devices),
        Route("DELETE", "/accounts/devices/{id}", ::removeDevice),
        Route("GET", "/protocols") { c -> json("protocolList" to protocols(c.query["app_id"])) },
        Route("GET", "/protocols/unsigned") { c ->
            val signed = c.user.getAsJsonArray("signed").map { it.asString }
            protocols(null).filter { it["id"].asString !in signed }
        },
        Route("POST", "/protocols/signed") { c ->
            val user = c.user
            (c.body.getAsJsonArray("protocol_ids") ?: JsonArray()).forEach { sign(user, it.asString) }
            null
        },
    )
}
