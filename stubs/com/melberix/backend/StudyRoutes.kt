// Replacement (working), part of Backend: the study records the course pages send. The interactive
// video's progress record (/study/interactive-video/record, read back as processRecord), and the
// melberix-app-web/study/* reports: play percent, visit times, step done, video done, study time.
// Each is kept per user in the store's "study" lists (seed: stubs/backend-seed.json). The step player's
// progress: each step it reports done (/study/link-step/record/v2) is kept in "linkSteps"; the record
// without a step completes the link (its player record above) and unlocks the next one; a course's
// dynamic half (/app-school/{id}/overall/dynamic) is computed from these records and the stored lessons, with the term's teacher chat (im).
// A finished lesson's event page (/users/{courseId}/title) is the course's stored "completePage", if any.
// A creation step left untouched is kept in "inactivity", the time spent on each step adds up in "stepTime",
// and a step's resident task (/study/step/task) is the stored step's "task" (title, content).
// The user's box work of a link ("boxWorks": its id and the box's edit address) comes with the link in the dynamic half
// (cloudWorkDetail); saved from its step (/cloud-work/box/save), it keeps the link, the step and the time. Boxes made by the
// box server's stand-in (BoxRoutes) are kept here too, and belong to a link once saved from its step.
package com.melberix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object StudyRoutes {
    internal fun list(name: String): JsonArray {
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

    private fun uid(c: Call) = c.user["id"].asLong
    private fun links(courseId: Long) = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject(courseId.toString())?.objects("links")
        ?: throw Refused(404, "A_4", "课程不存在")
    private fun linkDone(userId: Long, courseId: Long, linkId: Long) = list("interactiveVideo").map { it.asJsonObject }
        .any { it["userId"].asLong == userId && it["courseId"].asLong == courseId && it["linkId"].asLong == linkId && it["isComplete"].asBoolean }
    private fun doneSteps(userId: Long, linkId: Long) = list("linkSteps").map { it.asJsonObject }
        .filter { it["userId"].asLong == userId && it["linkId"].asLong == linkId }.map { it.str("stepId") }

    /** A course's first link is open with the course, each other once the one before it is complete. */
    private fun linkUnlocked(userId: Long, courseId: Long, linkId: Long): Boolean {
        val ids = links(courseId).map { it["id"].asLong }
        val i = ids.indexOf(linkId)
        return i == 0 || i > 0 && linkDone(userId, courseId, ids[i - 1])
    }

    /** The furthest step open to the user: the one after the furthest step done (the last one stays), none before any. */
    private fun stepProcess(userId: Long, link: JsonObject): String {
        val steps = link.getAsJsonObject("normalDetail")?.objects("stepList").orEmpty().map { it.str("id") }
        val done = doneSteps(userId, link["id"].asLong)
        val furthest = steps.indexOfLast { it in done }.takeIf { it >= 0 } ?: return ""
        return steps[minOf(furthest + 1, steps.size - 1)].orEmpty()
    }

    /** Steps the player reports done; a record without a step completes its link. Answers whether the next link is open. */
    private fun linkStep(c: Call): JsonObject {
        val userId = uid(c)
        val courseId = c.body["courseId"]?.asLong ?: throw Refused(400, "A_5", "缺少参数 courseId")
        for (r in c.body.objects("records")) {
            val linkId = r["linkId"].asLong; val stepId = r.str("stepId").orEmpty()
            if (stepId.isNotEmpty()) {
                if (stepId !in doneSteps(userId, linkId)) list("linkSteps").add(json("userId" to userId, "courseId" to courseId, "linkId" to linkId, "stepId" to stepId, "stepType" to r["stepType"]))
                continue
            }
            val term = Backend.db.getAsJsonObject("space").objects("terms").firstOrNull { it["userId"].asLong == userId && it["termId"] == c.body["termId"] }
                ?: throw Refused(403, "A_3", "未购买该课期")
            val record = list("interactiveVideo").map { it.asJsonObject }.firstOrNull { it["userId"].asLong == userId && it["courseId"].asLong == courseId && it["linkId"].asLong == linkId }
                ?: json("userId" to userId, "packageId" to term["packageId"], "termId" to term["termId"], "courseId" to courseId, "linkId" to linkId, "processRecord" to "").also { list("interactiveVideo").add(it) }
            record.addProperty("isComplete", true)
        }
        val next = c.body["nextLinkId"]?.takeUnless { it.isJsonNull }?.asLong
        return json("courseId" to courseId, "wasUnlock" to (next == null || linkUnlocked(userId, courseId, next)))
    }

    /** A course's dynamic half for the caller: each link open, done and how far its steps are. */
    private fun dynamic(c: Call): JsonObject {
        val userId = uid(c); val courseId = c.params["id"]!!.toLong()
        val linkList = links(courseId).map {
            val linkId = it["id"].asLong; val done = linkDone(userId, courseId, linkId)
            json("id" to linkId, "wasDone" to done, "wasStudy" to (done || doneSteps(userId, linkId).isNotEmpty()), "stepProcess" to stepProcess(userId, it),
                "wasClick" to false, "wasUnlock" to linkUnlocked(userId, courseId, linkId), "newLiveDetail" to LiveRoutes.liveOf(linkId),
                "cloudWorkDetail" to boxWork(userId, linkId))
        }
        val packageId = c.query["packageId"].orEmpty()
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject(courseId.toString())
        return json("courseId" to courseId, "linkList" to linkList, "completeCourse" to linkList.all { it["wasDone"].asBoolean },
            "supportMultipleSpeed" to (course?.get("supportMultipleSpeed")?.asBoolean == true),
            "packageName" to Backend.db.getAsJsonObject("courseTab").getAsJsonObject("packages").str(packageId), "im" to im(userId, c.query["termId"].orEmpty()))
    }

    /** The user's box work of a link (the store's `boxWorks`: its id and the box's edit address; the last saved for it), or none. */
    private fun boxWork(userId: Long, linkId: Long) = list("boxWorks").map { it.asJsonObject }
        .lastOrNull { it["userId"].asLong == userId && it["linkId"]?.asLong == linkId }?.let { json("workId" to it.str("workId"), "workBcmUrl" to it.str("workBcmUrl")) }

    /** A box work saved from its step: the user's work of the link, with the link, the step and the time it was saved. */
    private fun saveBoxWork(c: Call): JsonObject {
        val work = list("boxWorks").map { it.asJsonObject }.firstOrNull { it["userId"].asLong == uid(c) && it.str("workId") == c.str("workId") }
            ?: throw Refused(404, "A_4", "没有该作品")
        work.addProperty("linkId", c.str("linkId")?.toLongOrNull())
        work.addProperty("stepId", c.str("stepId"))
        work.addProperty("savedAt", System.currentTimeMillis())
        return json("workId" to work.str("workId"))
    }

    /** The term's teacher chat: shown when the store holds the user's chat for the term, open while the user's term runs (state below 3). */
    private fun im(userId: Long, termId: String): JsonObject {
        val chat = Backend.db.getAsJsonObject("im").getAsJsonObject("terms").getAsJsonObject(termId)?.takeIf { it["studentId"].asLong == userId }
        val running = Backend.db.getAsJsonObject("space").objects("terms").any { it["userId"].asLong == userId && it.str("termId") == termId && it["state"].asInt < 3 }
        return json("show" to (chat != null), "inTerm" to running)
    }

    val routes = listOf(
        Route("GET", "/app-school/{id}/overall/dynamic", ::dynamic),
        Route("POST", "/study/link-step/record/v2", ::linkStep),
        Route("POST", "/cloud-work/box/save", ::saveBoxWork),
        Route("GET", "/users/{courseId}/title") { c -> Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject(c.params["courseId"])?.getAsJsonObject("completePage") ?: JsonObject() },
        // the user's works on the given courses' material steps (kept as "materialWorks")
        Route("POST", "/cloud-work/course/material") { c ->
            val ids = c.body.getAsJsonArray("courseIds")?.map { it.asLong }.orEmpty()
            list("materialWorks").map { it.asJsonObject }.filter { it["userId"].asLong == uid(c) && it["courseId"].asLong in ids }
        },
        // the user came to class: kept once per package, term and course
        Route("POST", "/study/attendance") { c -> record(c, "attendance", "packageId", "termId", "courseId"); null },
        // a course finished: the user, term, course and package
        Route("POST", "/study/complete") { c -> record(c, "courseComplete", "term_id", "course_id", "package_id"); null },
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
        Route("POST", "/study/creation-step/inactivity") { c -> record(c, "inactivity", "termId", "courseId", "linkId", "stepId"); null },
        Route("POST", "/study/step/time") { c ->
            val (r, _) = record(c, "stepTime", "termId", "courseId", "linkId", "stepId")
            r.addProperty("studyTime", (r["studyTime"]?.asLong ?: 0) + (c.body["studyTime"]?.asLong ?: 0))
            null
        },
        Route("GET", "/study/step/task") { c ->
            Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").entrySet().asSequence()
                .flatMap { it.value.asJsonObject.objects("links") }.flatMap { it.getAsJsonObject("normalDetail")?.objects("stepList").orEmpty() }
                .firstOrNull { it.str("id") == c.query["stepId"] }?.getAsJsonObject("task")
        },
        Route("PUT", "/melberix-app-web/study/study/time") { c ->
            val (r, _) = record(c, "studyTime", "courseId")
            r.addProperty("studyTime", (r["studyTime"]?.asInt ?: 0) + (c.body["studyTime"]?.asInt ?: 0))
            r.add("courseTotalTime", c.body["courseTotalTime"])
            true
        },
    )
}
