// Replacement (working), part of Backend: the app API that the start and the home screen call
// (server time, page settings, /config/page, push switch, download guide, user state, trial
// teacher, splash ad, festival activity, the course tab's live-class reminder from the store's "liveLessons"),
// the class heartbeat, the update check of cmappupdate and the packages it names (the store's "packages"); the DNS tool the home start's health check reads
// (nstool.netease.com: its page and the check it frames, kept in the store's "dnsChecks").
package com.melberix.backend

import com.google.gson.JsonObject

object AppRoutes {
    private fun db() = Backend.db
    private fun now() = System.currentTimeMillis()

    /** The page settings: the stored ones, with the user's own codes and only the popups meant for them. */
    private fun pageConfig(c: Call): JsonObject {
        val user = c.userOrNull
        val config = db().getAsJsonObject("pageConfig").deepCopy()
        if (user != null) listOf("userCode", "userCodeList", "age", "b2cUserType", "b2cUserTypeDesc").forEach { config.add(it, user[it]) }
        val code = config.str("userCode")
        val toasts = (AdRoutes.homeAds() + config.objects("toastConfig")).filter { t -> t.str("toastUserCode")?.split(',')?.contains(code) ?: true }
        config.add("toastConfig", Backend.gson.toJsonTree(toasts))
        return config
    }

    /** A campaign is held while the store's "activity" runs; a store without one holds none. */
    private fun activityLive(): Boolean {
        val activity = db().getAsJsonObject("activity") ?: return false
        return now() in activity["start"].asLong..activity["end"].asLong
    }

    /** Issues the user the prizes of this event not issued to them yet. */
    private fun eventHappen(c: Call): JsonObject {
        val user = c.user
        val type = c.body["eventType"]?.asInt ?: throw Refused(400, "A_5", "缺少事件类型")
        if (!activityLive()) return json("errorCode" to 1, "errorMsg" to "活动未开始或已结束", "data" to emptyList<Any>())
        if (!user.has("prizes")) user.add("prizes", com.google.gson.JsonArray())
        val records = user.getAsJsonArray("prizes")
        val issued = records.map { it.asJsonObject["prizeId"].asInt }.toSet()
        val fresh = db().getAsJsonObject("activity").getAsJsonObject("prizes").objects(type.toString()).filter { it["prizeId"].asInt !in issued }.map {
            it.deepCopy().apply {
                addProperty("prizeRecordId", user["id"].asLong * 1000 + records.size() + 1)
                addProperty("createdAt", now() / 1000); addProperty("drawn", false)
                records.add(this)
            }
        }
        return json("errorCode" to 0, "errorMsg" to null, "data" to fresh)
    }

    private fun prizeDraw(c: Call): JsonObject {
        val id = c.body["prizeRecordId"]?.asLong
        val record = c.user.objects("prizes").firstOrNull { it["prizeRecordId"].asLong == id }
            ?: return json("errorCode" to 1, "errorMsg" to "奖品不存在", "data" to emptyList<Any>())
        record.addProperty("drawn", true)
        return json("errorCode" to 0, "errorMsg" to null, "data" to listOf(record))
    }

    /** The caller's live lesson on now (status 2) or starting within ten minutes (status 1); none otherwise. */
    private fun livePop(c: Call): JsonObject? {
        val id = c.user["id"].asLong
        val now = now() / 1000
        val lesson = db().objects("liveLessons").filter { it["userId"].asLong == id && it["endTime"].asLong > now && it["startTime"].asLong - now <= 600 }
            .minByOrNull { it["startTime"].asLong } ?: return null
        return lesson.deepCopy().apply { remove("userId"); addProperty("status", if (lesson["startTime"].asLong <= now) 2 else 1) }
    }

    /** The newest release of the asking package; the app compares it with its own version. A release whose package this
     *  server holds (the store's "packages", by its pkgUrl's file name) answers that package's size and MD5. */
    private fun update(c: Call): JsonObject {
        val releases = db().getAsJsonObject("releases").objects(c.params["pid"]!!)
        val release = releases.filter { it.str("pkg") == c.str("pkg") }.maxByOrNull { it["versionCode"].asInt }
            ?: throw Refused(404, "404", "没有该应用的版本")
        val pkg = pkg(release.str("pkgUrl")?.substringAfterLast('/')) ?: return release
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(pkg).joinToString("") { "%02x".format(it) }
        return release.deepCopy().apply { addProperty("pkgSize", pkg.size.toString()); addProperty("md5", md5) }
    }

    /** A stored package's bytes (update.vendor.example/pkg/{name}). */
    private fun pkg(name: String?): ByteArray? = name?.let { db().getAsJsonObject("packages")?.str(it)?.toByteArray() }

    /** Keeps each class heartbeat (term, course, link, step) with the reporting user, when signed in. */
    private fun heartbeat(c: Call): Boolean {
        if (!db().has("heartbeats")) db().add("heartbeats", com.google.gson.JsonArray())
        db().getAsJsonArray("heartbeats").add(c.body.deepCopy().apply { add("userId", c.userOrNull?.get("id")); addProperty("at", now()) })
        return true
    }

    /** The DNS tool the home start's health check reads (CuSecurityUtil): a page that frames this visit's check. */
    private const val DNS_TOOL = "nstool.netease.com"

    private fun dnsChecks() = db().getAsJsonArray("dnsChecks") ?: com.google.gson.JsonArray().also { db().add("dnsChecks", it) }

    /** The tool's page: a frame naming a new check, kept in the store. */
    private fun dnsToolPage(): String {
        val id = dnsChecks().size() + 1
        dnsChecks().add(json("id" to id, "at" to now()))
        return "<html><body><iframe src=\"https://$DNS_TOOL/check?id=$id\"></iframe></body></html>"
    }

    /** A stored check's text: the address the tool's name resolves to here (stubs/hosts), kept with the check. */
    private fun dnsCheck(c: Call): String {
        val check = dnsChecks().map { it.asJsonObject }.firstOrNull { it.str("id") == c.query["id"] } ?: throw Refused(404, "404", "没有该检测")
        check.addProperty("address", java.net.InetAddress.getByName(DNS_TOOL).hostAddress)
        return "检测 ${check.str("id")}: $DNS_TOOL 解析为 ${check.str("address")}"
    }

    val routes = listOf(
        Route("GET", "/") { c -> if (c.headers["host"]?.substringBefore(':') == DNS_TOOL) dnsToolPage() else now().toString() },
        Route("GET", "/check") { c -> dnsCheck(c) },
        Route("GET", "/app-school/v2/page/config", ::pageConfig),
        Route("GET", "/config/page") { c -> json("course" to c.user["course"].asBoolean) },
        Route("GET", "/user-push-switch") { c -> json("data" to c.user["push"].asBoolean) },
        Route("PUT", "/user-push-switch") { c ->
            // the body holds the one switch value: 1 on, 0 off
            val value = c.body.entrySet().firstOrNull()?.value?.asInt ?: throw Refused(400, "A_5", "缺少开关值")
            c.user.addProperty("push", value == 1)
            null
        },
        Route("GET", "/app-school/static/config") { c -> db().getAsJsonObject("downloadConfig")[c.query["location"]] ?: JsonObject() },
        Route("GET", "/app-school/user/status") { c -> json("code" to c.user["b2c_state"].asInt) },
        Route("GET", "/users/teachers/experience") { c -> c.user["teacher"] ?: JsonObject() },
        Route("GET", "/ad") { db().objects("ads").firstOrNull { (it.str("starTime")?.toLong() ?: 0) <= now() } },
        Route("GET", "/activity/infos") { json("data" to if (activityLive()) 1 else 0, "error_code" to "0", "error_message" to null) },
        Route("POST", "/activity/event/happen", ::eventHappen),
        Route("POST", "/activity/prize/draw", ::prizeDraw),
        Route("GET", "/live/remind/pop-up", ::livePop),
        Route("POST", "/study/link/step/heartbeat", ::heartbeat),
        Route("POST", "/updatev2/appsdk/{pid}", ::update),
        Route("GET", "/pkg/{name}") { c -> pkg(c.params["name"]) ?: throw Refused(404, "404", "没有该安装包") },
        // the course tab's card for a logged-out user
        Route("GET", "/courses/informal-card") { db()["informalCard"] },
    )
}
