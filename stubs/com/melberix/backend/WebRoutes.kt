// Replacement (working), part of Backend: what the web and video pages report. The study time of a live lesson's
// video (`POST /live/process/time`: the record and room, the course it belongs to and the runs of seconds watched) is
// kept in the store's `liveProcessTimes` with the signed-in user and the seconds the runs cover.
package com.melberix.backend

import com.google.gson.JsonArray

object WebRoutes {
    private fun liveProcessTime(c: Call): Any? {
        val user = c.user
        val record = c.str("recordId") ?: throw Refused(400, "A_5", "缺少记录")
        val runs = c.body.getAsJsonArray("visitTimes") ?: JsonArray()
        val seconds = runs.sumOf { it.asJsonArray[1].asLong - it.asJsonArray[0].asLong + 1 }
        if (!Backend.db.has("liveProcessTimes")) Backend.db.add("liveProcessTimes", JsonArray())
        Backend.db.getAsJsonArray("liveProcessTimes").add(json(
            "userId" to user["id"].asLong, "recordId" to record, "roomUuid" to c.str("roomUuid"), "termId" to c.body["termId"],
            "courseId" to c.body["courseId"], "packageId" to c.body["packageId"], "linkId" to c.body["linkId"],
            "visitTimes" to runs, "seconds" to seconds, "attendanceTime" to c.body["attendanceTime"]))
        return null
    }

    val routes = listOf(
        Route("POST", "/live/process/time", ::liveProcessTime),
    )
}
