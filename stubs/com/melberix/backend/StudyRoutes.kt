// Replacement (working), part of Backend: the study records the course pages send. The interactive
// video's progress record (/study/interactive-video/record, read back as processRecord), and the
// melberix-app-web/study/* reports: play percent, visit times, step done, video done, study time.
// Each is kept per user in the store's "study" lists (seed: stubs/backend-seed.json).
package com.melberix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object StudyRoutes {
    private fun list(name: String): JsonArray {
        val study = Backend.db.getAsJsonObject("study") ?: JsonObject().also { Backend.db.add("study", it) }
        return study.getAsJsonArray(name) ?: JsonArray().also { study.add(name, it) }
    }

    /** The caller's record in [name] with the same values of [keys] as the body; created when missing. */
    private fun record(c: Call, name: String, vararg keys: String): Pair<JsonObject, Boolean> {
        val userId = c.user["id"].asLong
        val values = keys.map { k -> k to (c.body[k]?.takeUnless { it.isJsonNull } ?: throw Refused(400, "A_5", "缺少参数 $k")) }
        val found = list(name).map { it.asJsonObject }.firstOrNull { r -> r["userId"].asLong == userId && values.all { (k, v) -> r[k] == v } }
        if (found != null) return found to false
        return JsonObject().apply { addProperty("userId", userId); values.forEach { (k, v) -> add(k, v) }; list(name).add(this) } to true
    }

    /** The player's progress record for a link; once complete it stays complete. */
    private fun interactiveVideo(c: Call): Any? {
        val (r, _) = record(c, "interactiveVideo", "packageId", "termId", "courseId", "linkId")
        r.addProperty("processRecord", c.str("processRecord"))
        r.addProperty("isComplete", r["isComplete"]?.asBoolean == true || c.body["isComplete"]?.asBoolean == true)
        return null
    }

    /** The highest percent played of a link, and the element and event that reported it. */
    private fun process(c: Call): Any? {
        val (r, _) = record(c, "process", "term_id", "course_id", "link_id")
        val percent = c.body["play_percent"]?.asInt ?: throw Refused(400, "A_5", "缺少参数 play_percent")
        if (percent >= (r["play_percent"]?.asInt ?: -1)) {
            listOf("play_percent", "element", "event_name").forEach { r.add(it, c.body[it]) }
        }
        return null
    }

    /** Visit times of a step add up; the course length is the last one sent. */
    private fun processTime(c: Call): Any? {
        val (r, _) = record(c, "processTime", "courseId", "linkId", "stepId")
        val visits = r.getAsJsonArray("visitTimes") ?: JsonArray().also { r.add("visitTimes", it) }
        c.body.getAsJsonArray("visitTimes")?.forEach { visits.add(it) }
        r.add("courseLength", c.body["courseLength"])
        return null
    }

    val routes = listOf(
        Route("PUT", "/study/interactive-video/record", ::interactiveVideo),
        Route("POST", "/melberix-app-web/study/process", ::process),
        Route("POST", "/melberix-app-web/study/process/time", ::processTime),
        // true the first time a step (or a video stage: 0 last video started, 1 at 75%) is reported
        Route("PUT", "/melberix-app-web/study/interact/video/step/complete") { c ->
            record(c, "stepComplete", "courseId", "linkId", "stepId").second
        },
        Route("PUT", "/melberix-app-web/study/interact/video/complete") { c ->
            record(c, "videoComplete", "packageId", "termId", "courseId", "stepType").second
        },
        Route("PUT", "/melberix-app-web/study/study/time") { c ->
            val (r, _) = record(c, "studyTime", "courseId")
            r.addProperty("studyTime", (r["studyTime"]?.asInt ?: 0) + (c.body["studyTime"]?.asInt ?: 0))
            r.add("courseTotalTime", c.body["courseTotalTime"])
            true
        },
    )
}
