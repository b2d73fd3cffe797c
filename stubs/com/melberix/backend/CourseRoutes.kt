// Replacement (working), part of Backend: the courses tab and the course pages. The caller's course list
// (/app-school/courses/v2) is made of the terms they hold and each term's chapters (the store's "space"
// section) with each course's name, cover and lesson type from the "courseTab" catalogue: a course is
// unlocked once its stored unlock time has come, studied once each of its links is complete (the study
// records of StudyRoutes). The free courses and live lessons held for the caller, the timetable of each
// held term (/packages/user, /courses/calendar) and a course's overview with its links. What the course
// player's steps report: each step's statistics (/study/step/statistics: checks, errors, tips looked at,
// passes, time, blocks, roles) are kept in the store's "stepStatistics" list with the reporting user,
// when signed in. What the tab asks besides: the new course page's switch for the caller (gray info), its
// package tabs and their course cards, the learning-space entry's dot (classmates' feeds since the last
// tap, else the class's study board), the course last studied (the course of the caller's latest player
// record), the courses' static content and the caller's Python works ("pythonWorks"). The caller's orders
// ("orders": a package and term bought, its price in fen, refunded or not), newest first, and one order's detail
// (its teacher, what was shipped, the caller's delivery address); the delivery address ("deliveryInfo" by user,
// a district of the "regions" of provinces and cities) read and saved; whether the caller signed up in the
// app's school (an order not refunded); what each kind of certificate shares ("shareConfig"). The excellent works'
// video feed ("homeWorks"): newest first, a page after the one last shown, each with its likes, liked by device.
package com.melberix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object CourseRoutes {
    private const val HALF_YEAR = 183 * 24 * 3600L

    private fun tab(): JsonObject = Backend.db.getAsJsonObject("courseTab")
    private fun now() = System.currentTimeMillis() / 1000
    private fun uid(c: Call) = c.user["id"].asLong

    private fun statistics(c: Call): Any? {
        listOf("courseId", "linkId", "stepId").forEach { c.body[it] ?: throw Refused(400, "A_5", "缺少参数 $it") }
        val list = Backend.db.getAsJsonArray("stepStatistics") ?: JsonArray().also { Backend.db.add("stepStatistics", it) }
        list.add(c.body.deepCopy().apply { add("userId", c.userOrNull?.get("id")) })
        return null
    }

    private fun course(id: Long) = tab().getAsJsonObject("courses").getAsJsonObject(id.toString()) ?: throw Refused(404, "A_4", "课程不存在")

    /** A link is complete once the caller's interactive-video record of it says so. */
    private fun linkDone(userId: Long, courseId: Long, linkId: Long) = Backend.db.getAsJsonObject("study")?.objects("interactiveVideo").orEmpty()
        .any { it["userId"].asLong == userId && it["courseId"].asLong == courseId && it["linkId"].asLong == linkId && it["isComplete"].asBoolean }

    private fun studied(userId: Long, courseId: Long): Boolean {
        val links = course(courseId).objects("links")
        return links.isNotEmpty() && links.all { linkDone(userId, courseId, it["id"].asLong) }
    }

    private fun terms(userId: Long) = Backend.db.getAsJsonObject("space").objects("terms").filter { it["userId"].asLong == userId }

    /** A held term's chapters in order, each with its courses as the caller sees them (unlock times in seconds). */
    private fun chapters(userId: Long, term: JsonObject): List<Pair<JsonObject, List<JsonObject>>> {
        val termId = term["termId"].asLong; val packageId = term["packageId"].asLong
        val now = now()
        val chapters = Backend.db.getAsJsonObject("space").getAsJsonObject("chapters").getAsJsonArray(termId.toString())?.map { it.asJsonObject }.orEmpty()
        return chapters.map { chapter ->
            chapter to chapter.objects("courses").map {
                val courseId = it["courseId"].asLong; val unlock = it["unlockTime"].asLong / 1000
                val course = course(courseId)
                json("courseId" to courseId, "courseName" to course.str("courseName"), "coursePreviewUrl" to course.str("coursePreviewUrl"),
                    "packageId" to packageId, "packageName" to tab().getAsJsonObject("packages").str(packageId.toString()), "termId" to termId,
                    "lessonType" to course["lessonType"], "classType" to course["classType"], "unlockTime" to unlock, "now" to now,
                    "wasUnlock" to (unlock <= now), "wasActive" to true, "studyState" to studied(userId, courseId),
                    "countDownTime" to (unlock - now).coerceAtLeast(0), "isUnlockTimeAfterHalfYear" to (unlock - now > HALF_YEAR))
            }
        }
    }

    /** The caller's courses: each held term's chapters in order. */
    private fun items(userId: Long) = terms(userId).flatMap { term -> chapters(userId, term).flatMap { it.second } }

    /** A held term's timetable: its chapters (open once a course is unlocked) and how many courses are studied. */
    private fun calendar(c: Call): JsonObject {
        val userId = uid(c)
        val term = terms(userId).firstOrNull { it.str("termId") == c.query["termId"] && it.str("packageId") == c.query["packageId"] }
            ?: throw Refused(403, "A_3", "未购买该课期")
        val chapters = chapters(userId, term)
        val courses = chapters.flatMap { it.second }
        return json("chapters" to chapters.map { (chapter, list) ->
            json("chapterId" to chapter["chapterId"], "chapterName" to tab().getAsJsonObject("chapterNames").str(chapter.str("chapterId")!!),
                "wasUnlock" to list.any { it["wasUnlock"].asBoolean }, "courses" to list)
        }, "countHaveBeenStudying" to courses.count { it["studyState"].asBoolean }, "totalCourses" to courses.size)
    }

    private fun courses(c: Call): JsonObject {
        val userId = uid(c)
        val page = c.query["page"]?.toIntOrNull() ?: 1; val limit = c.query["limit"]?.toIntOrNull() ?: 20
        val all = items(userId)
        val terms = terms(userId)
        return json("termIds" to terms.joinToString(",") { it.str("termId")!! }, "canLearnTitle" to tab().str("canLearnTitle"),
            "alreadyLearnTitle" to tab().str("alreadyLearnTitle"), "total" to all.size, "currentPage" to page, "pageSize" to limit,
            "items" to all.drop((page - 1) * limit).take(limit))
    }

    /** Free courses given to the caller; the first is open at once. */
    private fun freeCourses(c: Call): JsonObject {
        val userId = uid(c)
        val list = tab().objects("freeCourses").filter { it["userId"].asLong == userId }.map {
            val course = course(it["courseId"].asLong)
            json("courseId" to it["courseId"], "termId" to it["termId"], "packageId" to it["packageId"], "courseName" to course.str("courseName"),
                "coursePreviewUrl" to course.str("coursePreviewUrl"), "lessonType" to course["lessonType"], "unlockTime" to it["unlockTime"], "now" to now())
        }
        return json("data" to list, "num" to list.size)
    }

    /** The caller's live lessons that have not ended: status 0 later, 1 starting within ten minutes, 2 on now. */
    private fun lives(c: Call): JsonObject {
        val userId = uid(c); val now = now()
        val list = tab().objects("lives").filter { it["userId"].asLong == userId && it["endTime"].asLong > now }.sortedBy { it["startTime"].asLong }.map {
            val start = it["startTime"].asLong
            it.deepCopy().apply {
                remove("userId")
                addProperty("status", if (start <= now) 2 else if (start - now <= 600) 1 else 0)
                addProperty("countDownTime", (start - now).coerceAtLeast(0))
            }
        }
        return json("newLiveList" to list, "moreRoute" to tab().str("moreLiveRoute"))
    }

    /** A course's overview for the caller: its links, unlocked with the course, complete by the study records; its files to download. */
    private fun overall(c: Call): JsonObject {
        val user = c.user; val userId = uid(c)
        val courseId = c.params["courseId"]!!.toLong()
        val item = items(userId).firstOrNull { it["courseId"].asLong == courseId && it.str("termId") == c.query["termId"] }
            ?: throw Refused(403, "A_3", "未购买该课程")
        val course = course(courseId)
        val links = course.objects("links").map {
            it.deepCopy().apply {
                addProperty("isUnlock", item["wasUnlock"].asBoolean)
                addProperty("isComplete", linkDone(userId, courseId, it["id"].asLong))
            }
        }
        return json("courseName" to course.str("courseName"), "previewUrl" to course.str("coursePreviewUrl"), "avatarUrl" to user.str("avatar_url"),
            "nickname" to user.str("nickname"), "completeCourse" to item["studyState"].asBoolean, "resourceList" to SettingsRoutes.courseResources(courseId, course),
            "linkList" to links)
    }

    /** The learning-space entry: 5 a classmate posted since [lastClickTime] (seconds), 1 the caller's class has a study board, 0 neither. */
    private fun entryDot(c: Call): JsonObject {
        val userId = uid(c); val since = c.query["lastClickTime"]?.toLongOrNull() ?: 0
        val space = Backend.db.getAsJsonObject("space")
        val classes = terms(userId).map { it["classId"].asLong }
        val fresh = space.objects("feeds").any { it["classId"].asLong in classes && it["userId"].asLong != userId && it["createdAt"].asLong / 1000 > since }
        val board = space.objects("classmates").any { it["classId"].asLong in classes }
        return json("type" to if (fresh) 5 else if (board) 1 else 0)
    }

    /** The course of the caller's latest player record, where they left off; an empty record when there is none. */
    private fun lastStudy(c: Call): JsonObject {
        val userId = uid(c)
        val record = Backend.db.getAsJsonObject("study")?.objects("interactiveVideo").orEmpty().lastOrNull { it["userId"].asLong == userId } ?: return JsonObject()
        val term = terms(userId).firstOrNull { it["termId"] == record["termId"] } ?: return JsonObject()
        val courses = chapters(userId, term).flatMap { it.second }
        val item = courses.firstOrNull { it["courseId"] == record["courseId"] } ?: return JsonObject()
        return json("courseId" to item["courseId"], "courseName" to item.str("courseName"), "packageId" to item["packageId"], "termId" to item["termId"],
            "sort" to courses.indexOf(item) + 1, "unlockProgress" to courses.count { it["wasUnlock"].asBoolean }, "coursePreviewUrl" to item.str("coursePreviewUrl"),
            "text" to item.str("packageName"), "classType" to item["classType"], "lessonType" to item["lessonType"], "wasActive" to true, "wasUnlock" to item["wasUnlock"])
    }

    /** A course's content (links, cover); course 0 asks for every course the caller holds, to keep ahead. */
    private fun static(c: Call): List<JsonObject> {
        val id = c.params["id"]!!.toLong()
        val ids = if (id == 0L) items(uid(c)).map { it["courseId"].asLong }.distinct() else listOf(id)
        return ids.map { courseId ->
            val course = course(courseId)
            json("courseId" to courseId, "courseName" to course.str("courseName"), "previewUrl" to course.str("coursePreviewUrl"),
                "lessonType" to course["lessonType"], "resourceList" to SettingsRoutes.courseResources(courseId, course), "linkList" to course["links"],
                "editorType" to course["editorType"], "toolUrl" to course["toolUrl"])
        }
    }

    /** The new course page's tabs: a package per held term, the current one (lowest state) in front; status 3 with courses, 1 without. */
    private fun packageTabs(c: Call): JsonObject {
        val terms = terms(uid(c))
        val focus = terms.minByOrNull { it["state"].asInt }
        return json("status" to if (terms.isEmpty()) 1 else 3, "packages" to terms.map {
            json("termId" to it["termId"], "packageId" to it["packageId"], "packageName" to tab().getAsJsonObject("packages").str(it.str("packageId")!!),
                "packageAttribute" to it["attribute"], "termStatus" to it["state"], "focus" to (it === focus))
        })
    }

    /** One page (offset, limit) of the caller's Python works of a type, newest first. */
    private fun pythonWorks(c: Call): JsonObject {
        val userId = uid(c); val type = c.query["type"]?.toIntOrNull()
        val offset = c.query["offset"]?.toIntOrNull() ?: 0; val limit = c.query["limit"]?.toIntOrNull() ?: 10
        val mine = tab().objects("pythonWorks").filter { it["userId"].asLong == userId && (type == null || it["type"].asInt == type) }
            .sortedByDescending { it["update_time"].asLong }
        return json("items" to mine.drop(offset).take(limit).map { json("work_id" to it["work_id"], "name" to it.str("name"), "update_time" to it["update_time"], "homework" to it["homework"]) })
    }

    /** One page (1-based) of the caller's orders, newest first: a refunded one is not bought; prices in yuan from the stored fen. */
    private fun orders(c: Call): JsonObject {
        val userId = uid(c)
        val page = c.query["page"]?.toIntOrNull() ?: 1; val limit = c.query["limit"]?.toIntOrNull() ?: 10
        val mine = tab().objects("orders").filter { it["userId"].asLong == userId }.sortedByDescending { it["purchasedTime"].asLong }
        return json("items" to mine.drop((page - 1) * limit).take(limit).map {
            val fen = it["price"].asLong
            json("wasBuy" to !it["refunded"].asBoolean, "purchasedPackageId" to it["purchasedPackageId"],
                "packageName" to tab().getAsJsonObject("packages").str(it.str("packageId")!!), "termName" to it.str("termName"),
                "price" to (fen / 100).toString(), "purchasedTime" to it["purchasedTime"], "accuratePrice" to "¥%d.%02d".format(fen / 100, fen % 100))
        })
    }

    /** The caller's delivery address with its region's names, in the address screen's form; null without one. */
    private fun deliveryAddress(userId: Long): JsonObject? {
        val d = tab().getAsJsonObject("deliveryInfo").getAsJsonObject(userId.toString()) ?: return null
        val province = tab().objects("regions").first { it.str("id") == d.str("provinceId") }
        val city = province.objects("cities").first { it.str("id") == d.str("cityId") }
        val district = city.objects("districts").first { it.str("id") == d.str("districtId") }
        return json("parentName" to d.str("parentName"), "phoneNumber" to d.str("phoneNumber"), "address" to d.str("address"),
            "area" to json("provinceId" to d["provinceId"], "provinceName" to province.str("province"), "cityId" to d["cityId"],
                "cityName" to city.str("city"), "districtId" to d["districtId"], "districtName" to district.str("district")))
    }

    /** Saves the caller's address: every field given, the district one of the city's, the city one of the province's. */
    private fun saveDeliveryAddress(c: Call): Any? {
        val userId = uid(c)
        val fields = listOf("parentName", "phoneNumber", "address", "provinceId", "cityId", "districtId")
        fields.forEach { if (c.str(it).isNullOrEmpty()) throw Refused(400, "A_5", "缺少参数 $it") }
        val city = tab().objects("regions").firstOrNull { it.str("id") == c.str("provinceId") }?.objects("cities")?.firstOrNull { it.str("id") == c.str("cityId") }
        if (city?.objects("districts")?.none { it.str("id") == c.str("districtId") } != false) throw Refused(400, "A_5", "地区不存在")
        tab().getAsJsonObject("deliveryInfo").add(userId.toString(), JsonObject().apply { fields.forEach { add(it, c.body[it]) } })
        return null
    }

    /** One of the caller's orders: what the list shows, the teacher to add, what was shipped, and where the caller's parcels go now. */
    private fun orderDetail(c: Call): JsonObject {
        val userId = uid(c)
        val order = tab().objects("orders").firstOrNull { it["userId"].asLong == userId && it.str("purchasedPackageId") == c.query["purchasedPackageId"] }
            ?: throw Refused(404, "A_4", "订单不存在")
        val fen = order["price"].asLong
        val address = deliveryAddress(userId)
        val area = address?.getAsJsonObject("area")
        return json("packageName" to tab().getAsJsonObject("packages").str(order.str("packageId")!!), "termName" to order.str("termName"),
            "purchasedTime" to order["purchasedTime"], "accuratePrice" to "¥%d.%02d".format(fen / 100, fen % 100), "wasBuy" to !order["refunded"].asBoolean,
            "teacherInfo" to order["teacher"], "treasures" to (order["treasures"] ?: JsonArray()),
            "deliveryInfo" to address?.let {
                json("userName" to it.str("parentName"), "phone" to it.str("phoneNumber"), "address" to it.str("address"),
                    "area" to listOf("provinceName", "cityName", "districtName").joinToString("") { n -> area!!.str(n)!! })
            })
    }

    /** A page of the excellent works, newest first, after the work last shown (lastId "0": from the top), as the caller's device sees them. */
    private fun homeWorks(c: Call): List<JsonObject> {
        val works = tab().objects("homeWorks").sortedByDescending { it["starTime"].asLong }
        val from = works.indexOfFirst { it.str("id") == c.query["lastId"] } + 1
        return works.drop(from).take(c.query["limit"]?.toInt() ?: 8).map { w ->
            val likes = w.getAsJsonArray("likedBy")
            w.deepCopy().apply { remove("likedBy"); addProperty("likeCount", likes.size()); addProperty("userLike", if (likes.any { it.asString == c.query["deviceId"] }) 1 else 0) }
        }
    }

    /** A device's like (or its taking back) of an excellent work. */
    private fun likeWork(c: Call, like: Boolean): JsonObject {
        val device = c.str("deviceId") ?: throw Refused(400, "A_5", "缺少参数 deviceId")
        val likes = tab().objects("homeWorks").firstOrNull { it.str("id") == c.str("videoId") }?.getAsJsonArray("likedBy") ?: throw Refused(404, "A_4", "作品不存在")
        likes.removeAll { it.asString == device }
        if (like) likes.add(device)
        return json("success" to true)
    }

    val routes = listOf(
        Route("POST", "/study/step/statistics", ::statistics),
        Route("GET", "/app-school/courses/v2", ::courses),
        Route("GET", "/app-school/free-courses/v2", ::freeCourses),
        Route("GET", "/live/recently", ::lives),
        Route("GET", "/app-school/{courseId}/school-overall", ::overall),
        Route("GET", "/packages/user") { c ->
            terms(uid(c)).map { json("packageId" to it["packageId"], "termId" to it["termId"], "packageName" to tab().getAsJsonObject("packages").str(it.str("packageId")!!)) }
        },
        Route("GET", "/courses/calendar", ::calendar),
        Route("GET", "/app-school/start/gray-info/v2") { c -> json("grayInfo" to json("newCoursePage" to tab().getAsJsonArray("newCoursePageUsers").any { it.asLong == uid(c) })) },
        Route("GET", "/app-school/packages/tab", ::packageTabs),
        Route("GET", "/app-school/packages/courses") { c ->
            val userId = uid(c)
            val term = terms(userId).firstOrNull { it.str("termId") == c.query["termId"] } ?: throw Refused(403, "A_3", "未购买该课期")
            json("courseCardItems" to chapters(userId, term).flatMap { it.second })
        },
        Route("GET", "/notice/red-dot", ::entryDot),
        Route("GET", "/courses/lastStudy", ::lastStudy),
        Route("GET", "/app-school/{id}/overall/static", ::static),
        Route("GET", "/cloud-work/python/list", ::pythonWorks),
        Route("GET", "/order/list", ::orders),
        Route("GET", "/order/detail", ::orderDetail),
        // what a certificate of a type shares: its text, picture and page (the store's "shareConfig" of the scene asked for)
        Route("GET", "/share/config") { c -> tab().objects("shareConfig").filter { it.str("scene") == c.query["type"] } },
        Route("GET", "/provinces/cities/district") { tab()["regions"] },
        Route("GET", "/users/deliveryInfo") { c -> deliveryAddress(uid(c)) },
        Route("PUT", "/users/deliveryInfo", ::saveDeliveryAddress),
        Route("GET", "/app-school/home-work-page-v2", ::homeWorks),
        Route("POST", "/app-school/v2/user-video/like") { c -> likeWork(c, true) },
        Route("POST", "/app-school/v2/user-video/un-like") { c -> likeWork(c, false) },
        // whether the caller signed up in the app's own school: 1 with an order of theirs not refunded, else 0
        Route("GET", "/app-school/sign-up-in-b2c") { c ->
            val userId = uid(c)
            json("result" to if (tab().objects("orders").any { it["userId"].asLong == userId && !it["refunded"].asBoolean }) 1 else 0)
        },
    )
}
