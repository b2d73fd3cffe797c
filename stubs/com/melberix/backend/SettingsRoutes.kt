// Replacement (working), part of Backend: what the scan screen's business actions save. A Kids work read from a
// QR code (`/tiger/work/kids`: name, cover, work file) is kept in the store's `kidsWorks` with the signed-in user,
// and its new work id is the answer.
package com.melberix.backend

import com.google.gson.JsonArray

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

    val routes = listOf(Route("POST", "/tiger/work/kids", ::saveKidsWork))
}
