// Replacement (working), part of Backend: what the course player's steps report. Each step's
// statistics (/study/step/statistics: checks, errors, tips looked at, passes, time, blocks, roles)
// are kept in the store's "stepStatistics" list with the reporting user, when signed in.
package com.melberix.backend

import com.google.gson.JsonArray

object CourseRoutes {
    private fun statistics(c: Call): Any? {
        listOf("courseId", "linkId", "stepId").forEach { c.body[it] ?: throw Refused(400, "A_5", "缺少参数 $it") }
        val list = Backend.db.getAsJsonArray("stepStatistics") ?: JsonArray().also { Backend.db.add("stepStatistics", it) }
        list.add(c.body.deepCopy().apply { add("userId", c.userOrNull?.get("id")) })
        return null
    }

    val routes = listOf(
        Route("POST", "/study/step/statistics", ::statistics),
    )
}
