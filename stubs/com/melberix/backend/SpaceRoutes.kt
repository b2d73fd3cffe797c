// Replacement (working), part of Backend: the learning space (terms, chapters with unlock times, class
// rankings, excellent video works, the class feed with likes and forwards, its red dot, the head
// teacher, the invitation to a term's next ceremony), cat-coin (喵币) rewards and their per-course detail, and the photo-coding access and
// records. Everything comes from the store's "space" section (seed: stubs/backend-seed.json) and what
// the app posts to it.
package com.melberix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object SpaceRoutes {
    private fun space(): JsonObject = Backend.db.getAsJsonObject("space")
    private fun list(name: String): JsonArray = space().getAsJsonArray(name) ?: JsonArray().also { space().add(name, it) }
    private fun now() = System.currentTimeMillis()
    private fun Call.long(name: String) = query[name]?.toLong() ?: throw Refused(400, "A_5", "缺少参数 $name")
    private fun uid(c: Call) = c.user["id"].asLong

    /** The caller's terms; state orders them (the app picks the lowest state below 3). */
    private fun terms(c: Call) = list("terms").map { it.asJsonObject }.filter { it["userId"].asLong == uid(c) }
        .map { t -> json("termId" to t["termId"], "packageId" to t["packageId"], "classId" to t["classId"],
            "termIndex" to t["termIndex"], "attribute" to t["attribute"], "state" to t["state"]) }

    private fun term(c: Call, termId: Long) = list("terms").map { it.asJsonObject }
        .firstOrNull { it["userId"].asLong == uid(c) && it["termId"].asLong == termId } ?: throw Refused(403, "A_3", "未购买该课期")

    /** Chapters of a term; a course is unlocked once its stored unlock time has come. */
    private fun chapters(c: Call): JsonArray {
        val termId = c.params["termId"]!!.toLong()
        term(c, termId)
        val chapters = space().getAsJsonObject("chapters").getAsJsonArray(termId.toString()) ?: JsonArray()
        return JsonArray().apply {
            chapters.forEach { ch ->
                val courses = ch.asJsonObject.objects("courses").map {
                    json("courseId" to it["courseId"], "courseIndex" to it["courseIndex"], "unlockTime" to it["unlockTime"],
                        "wasUnlock" to (it["unlockTime"].asLong <= now()))
                }
                add(json("chapterId" to ch.asJsonObject["chapterId"], "courses" to courses))
            }
        }
    }

    private val rankFields = mapOf("1" to "likes", "2" to "attendanceTime", "3" to "workTime")

    /** The three boards of a class and course: 1 video likes, 2 attendance time, 3 homework time; top ten, zeros left out. */
    private fun ranks(c: Call): JsonObject {
        val classId = c.long("classId"); val courseId = c.long("courseId")
        val records = list("classmates").map { it.asJsonObject }.filter { it["classId"].asLong == classId && it["courseId"].asLong == courseId }
        val top = rankFields.map { (type, field) ->
            val users = records.filter { it[field].asLong > 0 }.sortedByDescending { it[field].asLong }.take(10)
                .mapIndexed { i, r -> json("userId" to r.str("userId"), "avatarUrl" to r.str("avatarUrl"), "nickname" to r.str("nickname"),
                    "sort" to i + 1, "likes" to r["likes"], "attendanceTime" to r["attendanceTime"], "workTime" to r["workTime"]) }
            json("type" to type, "userList" to users)
        }.filter { (it["userList"] as JsonArray).size() > 0 }
        return json("topList" to top)
    }

    private fun videoWorks(c: Call) = list("videoWorks").map { it.asJsonObject }
        .filter { it["classId"].asLong == c.long("classId") && it["courseId"].asLong == c.long("courseId") }

    /** A feed as the caller sees it (wasLike / wasForward are theirs). */
    private fun feedView(f: JsonObject, userId: Long) = f.deepCopy().apply {
        addProperty("wasLike", getAsJsonArray("likedBy").any { it.asLong == userId })
        addProperty("wasForward", getAsJsonArray("forwardedBy").any { it.asLong == userId })
        addProperty("likes", getAsJsonArray("likedBy").size()); addProperty("forwards", getAsJsonArray("forwardedBy").size())
        remove("likedBy"); remove("forwardedBy")
    }

    /** source 1: the whole term's channel, newest first; 2: the caller's class only. */
    private fun feeds(c: Call, termId: Long, source: Int): List<JsonObject> {
        val classId = term(c, termId)["classId"].asLong
        return list("feeds").map { it.asJsonObject }.filter { it["termId"].asLong == termId && (source == 1 || it["classId"].asLong == classId) }
            .sortedByDescending { it["createdAt"].asLong }
    }

    private fun feedPage(c: Call): JsonObject {
        val page = c.query["page"]?.toInt() ?: 1; val limit = c.query["limit"]?.toInt() ?: 10
        val all = feeds(c, c.params["termId"]!!.toLong(), c.query["source"]?.toInt() ?: 1)
        val items = all.drop((page - 1) * limit).take(limit).map { feedView(it, uid(c)) }
        return json("currentPage" to page, "pageSize" to limit, "total" to all.size, "items" to items)
    }

    /** clickType 1 likes (isLike false takes the like back), 2 forwards; the same user counts once. */
    private fun like(c: Call): Any? {
        val feed = list("feeds").map { it.asJsonObject }.firstOrNull { it["id"].asInt == c.body["feedsId"]?.asInt }
            ?: throw Refused(404, "A_4", "动态不存在")
        val user = com.google.gson.JsonPrimitive(uid(c))
        val (key, add) = when (c.body["clickType"]?.asInt) {
            1 -> "likedBy" to (c.body["isLike"]?.asBoolean ?: true)
            2 -> "forwardedBy" to true
            else -> throw Refused(400, "A_5", "未知操作")
        }
        val who = feed.getAsJsonArray(key)
        if (add && !who.contains(user)) who.add(user) else if (!add) who.remove(user)
        return null
    }

    /** New feeds since the last click: channel 1 the whole term, others the caller's class. */
    private fun redDot(c: Call): JsonObject {
        val since = c.query["lastClickTime"]?.toLong() ?: 0
        val count = feeds(c, c.long("termId"), if (c.query["channel"] == "1") 1 else 2).count { it["createdAt"].asLong > since }
        return json("result" to (count > 0), "count" to count)
    }

    /** A held term's next ceremony still to come (type 1 opening, 2 lecture, 3 graduation; time in seconds) to invite to; none, no invitation. */
    private fun invitation(c: Call): JsonObject {
        val termId = c.params["termId"]!!.toLong()
        term(c, termId)
        val next = list("ceremonies").map { it.asJsonObject }.filter { it["termId"].asLong == termId && it["ceremonyTime"].asLong * 1000 > now() }
            .minByOrNull { it["ceremonyTime"].asLong } ?: return json("wasAlert" to false)
        return json("type" to next["type"], "wasAlert" to true, "ceremonyTime" to next["ceremonyTime"], "ceremonyAddress" to next.str("ceremonyAddress"))
    }

    private fun coins(): JsonArray = list("coins")

    /** The reward of a behaviour; "exercise" pays by level (1..3, anything else nothing). */
    private fun rule(type: String, level: String?): Int {
        val rule = space().getAsJsonObject("coinRules")[type] ?: return 0
        return if (rule.isJsonArray) level?.toIntOrNull()?.let { rule.asJsonArray.get(it)?.asInt } ?: 0 else rule.asInt
    }

    /** Grants a behaviour's coins once per user, course (and link); a repeat earns 0. */
    private fun grant(userId: Long, courseId: Long, linkId: Long, type: String, num: Int): Int {
        val done = coins().map { it.asJsonObject }.any { it["userId"].asLong == userId && it["courseId"].asLong == courseId &&
            it["linkId"].asLong == linkId && it.str("type") == type }
        if (done || num == 0) return 0
        coins().add(json("userId" to userId, "courseId" to courseId, "linkId" to linkId, "type" to type, "num" to num, "at" to now()))
        return num
    }

    private fun offer(c: Call): String {
        val type = c.str("behaviourType") ?: throw Refused(400, "A_5", "缺少参数 behaviourType")
        val courseId = c.body["courseId"]?.asLong ?: throw Refused(400, "A_5", "缺少参数 courseId")
        return Backend.gson.toJson(json("offerNum" to grant(uid(c), courseId, 0, type, rule(type, c.str("level")))))
    }

    private fun offerV2(c: Call): JsonObject {
        val type = c.str("behaviourType") ?: throw Refused(400, "A_5", "缺少参数 behaviourType")
        val num = grant(uid(c), c.body["courseId"].asLong, c.body["linkId"]?.asLong ?: 0, type, rule(type, null))
        return json("offerNum" to num, "title" to space().getAsJsonObject("coinTitles").str(type))
    }

    /** Per behaviour of a course: what it pays, what the caller got; remaining = the rest. */
    private fun coinDetail(c: Call): JsonObject {
        val userId = uid(c); val courseId = c.long("courseId")
        val got = coins().map { it.asJsonObject }.filter { it["userId"].asLong == userId && it["courseId"].asLong == courseId }
        val titles = space().getAsJsonObject("coinTitles")
        val list = titles.keySet().mapIndexed { i, type ->
            val total = rule(type, "3"); val gain = got.filter { it.str("type") == type }.sumOf { it["num"].asInt }
            json("title" to titles.str(type), "type" to i + 1, "gainMiaoCoins" to gain, "additionalGainMiaoCoins" to 0,
                "totalMiaoCoins" to total, "completed" to (gain > 0))
        }
        val gained = list.sumOf { it["gainMiaoCoins"].asInt }
        return json("totalBonusNum" to gained, "remainingCoins" to list.sumOf { it["totalMiaoCoins"].asInt } - gained, "userCourseBonusList" to list)
    }

    val routes = listOf(
        Route("GET", "/users/term/list") { c -> terms(c) },
        Route("GET", "/term-course/{termId}/chapter/list", ::chapters),
        Route("GET", "/study/top/list", ::ranks),
        Route("GET", "/video/excellent-list", ::videoWorks),
        Route("GET", "/feeds/{termId}/page/v2", ::feedPage),
        Route("POST", "/feeds/like", ::like),
        Route("GET", "/feeds/red-dot", ::redDot),
        Route("GET", "/users/teachers/class") { c ->
            term(c, c.long("termId"))
            space().getAsJsonObject("teachers")[c.query["termId"]] ?: throw Refused(404, "A_4", "暂无班主任")
        },
        Route("GET", "/term/{termId}/invitation", ::invitation),
        Route("POST", "/miaoCoin/offer", ::offer),
        Route("POST", "/miaoCoin/offer/v2", ::offerV2),
        Route("GET", "/miaoCoin/v2", ::coinDetail),
        Route("GET", "/works/can-access-photo-coding") { c ->
            json("canAccess" to space().getAsJsonArray("photoCodingUsers").any { it.asLong == uid(c) })
        },
        Route("POST", "/works/save-photo-coding-record") { c ->
            list("photoRecords").add(c.body.deepCopy().apply { addProperty("userId", uid(c)) }); null
        },
    )
}
