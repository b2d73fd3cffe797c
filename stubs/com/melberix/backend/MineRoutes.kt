// Replacement (working), part of Backend: what the Mine tab and the course tab ask for a signed-in user
// (the Mine page's configured slots, the user's stars and points, the trial teacher's banner and
// contact card) and the marketing events the app reports, kept in the store.
package com.melberix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object MineRoutes {
    private fun db() = Backend.db
    private const val DAY = 24 * 60 * 60 * 1000L

    /** The signed-in user's trial teacher. */
    private fun teacher(c: Call): JsonObject = c.user.getAsJsonObject("teacher") ?: throw Refused(404, "404", "没有老师")

    /** The add-teacher banner: the teacher of the user's package, with the days left until the first class. */
    private fun teachers(c: Call): List<JsonObject> {
        val user = c.user
        val t = user.getAsJsonObject("teacher") ?: return emptyList()
        val days = ((t["classTime"].asLong - System.currentTimeMillis() + DAY - 1) / DAY).coerceAtLeast(0)
        return listOf(json("packageName" to t.str("packageName"), "packageId" to t["packageId"].asInt, "termCountDown" to days,
            "qrcodeUrl" to t.str("qrCode"), "wasAdd" to (t["wasAdd"]?.asBoolean ?: false)))
    }

    /** Keeps each reported event with the reporting user (when signed in) and device. */
    private fun report(c: Call): JsonObject {
        if (!db().has("marketingEvents")) db().add("marketingEvents", JsonArray())
        val event = c.body.deepCopy().apply { add("userId", c.userOrNull?.get("id")); addProperty("deviceId", c.device.str("device_id")) }
        db().getAsJsonArray("marketingEvents").add(event)
        return event
    }

    val routes = listOf(
        Route("GET", "/user-page") { db()["userPage"] },
        Route("GET", "/users/instant") { c -> val user = c.user; json("totalStars" to (user["stars"]?.asInt ?: 0), "totalCredits" to (user["credits"]?.asInt ?: 0)) },
        Route("GET", "/packages/teachers", ::teachers),
        Route("GET", "/app-school/qrcode") { c ->
            val t = teacher(c)
            json("name" to t.str("teacherName"), "url" to t.str("qrCode"), "wxname" to t.str("teacherWeChatId"))
        },
        Route("POST", "/marketing/app/report", ::report),
    )
}
