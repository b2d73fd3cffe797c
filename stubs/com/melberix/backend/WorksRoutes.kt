// Replacement (working), part of Backend: the works files and share codes of BcmHelperV2 (the app's local
// works): a work's .bcm uploaded and read back, and the work a share code (喵码) names, all computed from the
// store's "works" object (files by key, codes to work ids) and the works that /work/works saves; and the works
// tab's cloud lists and their search (KittenN, C++, Kids and robot works per user, in "works" under those names), where a shared KittenN work
// saved through /neko/works is listed with the user's own. The rows' tools: a KittenN work copied (the user's own, or a
// shared one), marked shared, a C++ work copied and deleted, a course work handed in (/work-records/{kind}/v2, kept in
// "works.records", and read back as the link's work waiting for review: /work-records/detail/v2), and the Python cloud works (in "courseTab.pythonWorks"): read, saved new or again, deleted. A course
// step's work: saved as the step's (/cloud-work/{kind}/save), handed in (/work-records/v2: a Nemo one gets a share code), a C++
// one marked homework; and what the steps' study partner reports (/study/partner, its checks' count), kept in "partner".
package com.melberix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object WorksRoutes {
    private const val HOST = "https://api-creation.app.example"
    private fun works(): JsonObject = Backend.db.getAsJsonObject("works")
    private fun files(): JsonObject = works().getAsJsonObject("files")
    private fun list(kind: String): JsonArray = works().getAsJsonArray(kind)

    /** One page (offset, limit) of the signed-in user's works of one kind, newest first, with the total. */
    private fun page(c: Call, kind: String): JsonObject {
        val userId = c.user["id"].asLong
        val mine = list(kind).map { it.asJsonObject }.filter { it["userId"].asLong == userId }.sortedByDescending { it["updateTime"].asLong }
        val offset = c.query["offset"]?.toInt() ?: 0
        val limit = c.query["limit"]?.toInt() ?: 20
        return json("items" to mine.drop(offset).take(limit), "offset" to offset, "limit" to limit, "total" to mine.size)
    }

    /** The works saved through /work/works by the signed-in user (with one of the user's sessions, or stored as the user's), newest first. */
    private fun cloud(c: Call): List<JsonObject> {
        val userId = c.user["id"].asLong
        return Backend.db.getAsJsonObject("robot").objects("works")
            .filter { w -> w["userId"]?.asLong == userId || Backend.tokens[w.str("owner") ?: ""]?.userId == userId }
            .sortedByDescending { it["update_time"].asLong }
    }

    /** One page (from 1, limit a page) of [works] as the cloud works screen lists them. */
    private fun cloudPage(c: Call, works: List<JsonObject>): List<JsonObject> {
        val page = c.query["page"]?.toInt() ?: 1
        val limit = c.query["limit"]?.toInt() ?: 10
        return works.drop((page - 1) * limit).take(limit).map { w ->
            json("work_id" to w["id"].asLong, "name" to (w.str("work_name") ?: w.str("name")), "preview" to w.str("preview"), "work_url" to w.str("work_url"),
                "bcm_version" to w.str("bcm_version"), "update_time" to (w["update_time"].asLong / 1000).toString(), "publish_time" to w["create_time"].asLong / 1000)
        }
    }

    /** The signed-in user's work [id] of one kind. */
    private fun mine(c: Call, kind: String, id: String?): JsonObject =
        list(kind).map { it.asJsonObject }.firstOrNull { it["workId"].asString == id && it["userId"].asLong == c.user["id"].asLong }
            ?: throw Refused(404, "40205005", "作品不存在")

    /** The next free id among the works of [kind] (ids under [key]), counting from [from]. */
    private fun nextId(kind: JsonArray, key: String, from: Long) = (kind.maxOfOrNull { it.asJsonObject[key].asLong } ?: from) + 1

    /** A course work among the user's [works] handed in: marked submitted, its record kept; a work not the user's is refused. */
    private fun submit(c: Call, kind: String, works: List<JsonObject> = list(kind).map { it.asJsonObject }.filter { it["userId"].asLong == c.user["id"].asLong },
                       key: String = "workId"): Any? {
        val id = c.body["workId"]?.asString
        val work = works.firstOrNull { it[key].asString == id } ?: throw Refused(404, "40205005", "作品不存在")
        work.addProperty("submit", true)
        (works().getAsJsonArray("records") ?: JsonArray().also { works().add("records", it) })
            .add(c.body.deepCopy().apply { addProperty("kind", kind); addProperty("userId", c.user["id"].asLong) })
        return json("workId" to work[key].asLong)
    }

    private fun pythonWorks(): JsonArray = Backend.db.getAsJsonObject("courseTab").getAsJsonArray("pythonWorks")

    /** The user's Python cloud work [id]. */
    private fun python(c: Call, id: String?): JsonObject =
        pythonWorks().map { it.asJsonObject }.firstOrNull { it["work_id"].asString == id && it["userId"].asLong == c.user["id"].asLong }
            ?: throw Refused(404, "40205005", "作品不存在")

    /** The user's work [id] that a course step of [kind] saves or hands in: a robot one among the saved works, a Python one among the cloud works. */
    private fun stepWork(c: Call, kind: String, id: String?): JsonObject = when (kind) {
        "robot" -> cloud(c).firstOrNull { it["id"].asString == id } ?: throw Refused(404, "40205005", "作品不存在")
        "python" -> python(c, id)
        else -> mine(c, kind, id)
    }

    /** A new share code for the saved work [workId] (looked up by /nemo/works/miao-code). */
    private fun shareCode(workId: String): String {
        val codes = works().getAsJsonObject("miao_codes")
        return ("MIAO" + (codes.size() + 1001)).also { codes.addProperty(it, workId) }
    }

    /** A study partner's report kept under [name] in the store's "partner", with the user's id. */
    private fun partner(c: Call, name: String) {
        val partner = Backend.db.getAsJsonObject("partner") ?: JsonObject().also { Backend.db.add("partner", it) }
        (partner.getAsJsonArray(name) ?: JsonArray().also { partner.add(name, it) }).add(c.body.deepCopy().apply { addProperty("userId", c.user["id"].asLong) })
    }

    val routes = listOf(
        Route("PUT", "/nemo/works/files/{key}") { c ->
            val id = "${c.user["id"].asLong}-${c.params["key"]}"
            files().addProperty(id, c.raw)
            json("url" to "$HOST/nemo/works/files/$id")
        },
        Route("GET", "/nemo/works/files/{id}") { c ->
            files().str(c.params["id"]!!) ?: throw Refused(404, "40205005", "作品不存在")
        },
        Route("GET", "/nemo/works/miao-code/{token}") { c ->
            val workId = works().getAsJsonObject("miao_codes").str(c.params["token"]!!) ?: throw Refused(404, "40205006", "喵码无效")
            val work = Backend.db.getAsJsonObject("robot").objects("works").firstOrNull { it["id"].asString == workId }
                ?: throw Refused(404, "40205005", "作品不存在")
            json("type" to "work", "data" to json("work_id" to workId.toLong(), "preview" to work.str("preview"), "name" to work.str("name"),
                "bcm_version" to work.str("bcm_version"), "app_version" to work.str("app_version"), "work_url" to work.str("work_url")))
        },
        // a share code for a saved work of the user's (the work's id behind a new token), looked up by the route above
        Route("POST", "/work/miao-code") { c ->
            val workId = c.str("work_id") ?: throw Refused(400, "A_5", "缺少作品 id")
            cloud(c).firstOrNull { it["id"].asString == workId } ?: throw Refused(404, "40205005", "作品不存在")
            json("token" to shareCode(workId))
        },
        // the share page of a work, by its kind and ids
        Route("GET", "/app-school/share/url") { c ->
            val workId = c.query["workId"]?.takeIf { it.isNotBlank() && it != "null" } ?: throw Refused(400, "A_5", "缺少作品 id")
            json("shareUrl" to "https://h5.app.example/share/${c.query["type"]}?workId=$workId&courseId=${c.query["courseId"]}")
        },
        // the ids among the given ones of works the store marks as taken down
        Route("POST", "/work/works/check") { c ->
            val ids = com.google.gson.JsonParser.parseString(c.raw).asJsonArray.map { it.asString }.toSet()
            Backend.db.getAsJsonObject("robot").objects("works").filter { it["id"].asString in ids && it["violation"]?.asBoolean == true }.map { it["id"].asLong }
        },
        // the cloud works screen's Nemo list, a page (from 1) at a time
        Route("GET", "/cloud-work/list") { c -> cloudPage(c, cloud(c)) },
        // its search: the user's cloud works whose name holds the keyword
        Route("GET", "/cloud-work/search") { c ->
            val keyword = c.query["keyword"].orEmpty()
            cloudPage(c, cloud(c).filter { keyword in (it.str("work_name") ?: it.str("name")).orEmpty() })
        },
        Route("GET", "/work/kittenN/list") { c -> page(c, "kittenN") },
        Route("GET", "/work/cpp/list") { c -> page(c, "cpp") },
        Route("GET", "/work/kids/list/v2") { c -> page(c, "kids") },
        // the cloud works screen's robot list (and its search by name): the user's robot works, newest first, offset and limit
        Route("GET", "/robot/works/list/user") { c ->
            val userId = c.user["id"].asLong
            val name = c.query["name"].orEmpty()
            list("robot").map { it.asJsonObject }.filter { it["userId"].asLong == userId && name in it.str("name").orEmpty() }
                .sortedByDescending { it["update_time"].asLong }.drop(c.query["offset"]?.toInt() ?: 0).take(c.query["limit"]?.toInt() ?: 10)
        },
        // a shared KittenN work saved to the user's works: name, package (subName) and video (extra)
        Route("POST", "/neko/works") { c ->
            val name = c.str("name")?.takeIf { it.isNotBlank() } ?: throw Refused(400, "A_5", "作品名不能为空")
            val id = (list("kittenN").maxOfOrNull { it.asJsonObject["workId"].asLong } ?: 2100L) + 1
            list("kittenN").add(json("userId" to c.user["id"].asLong, "workId" to id, "workName" to name, "workUrl" to c.str("subName"),
                "previewUrl" to c.str("extra"), "updateTime" to System.currentTimeMillis() / 1000, "workSourceType" to 1, "isShared" to false))
            json("id" to id.toString(), "work_name" to name)
        },
        Route("DELETE", "/neko/works/{id}") { c -> list("kittenN").remove(mine(c, "kittenN", c.params["id"])); null },
        // a copy of a KittenN work: mode 1 the user's own, mode 2 a work its owner shared; status 1 with the new work's id
        Route("POST", "/editor/kn/copy") { c ->
            val id = c.body["workId"]?.asString
            val from = if (c.body["mode"]?.asInt == 2) list("kittenN").map { it.asJsonObject }.firstOrNull { it["workId"].asString == id && it["isShared"]?.asBoolean == true }
                ?: throw Refused(404, "40205005", "作品不存在") else mine(c, "kittenN", id)
            val copy = nextId(list("kittenN"), "workId", 2100)
            list("kittenN").add(json("userId" to c.user["id"].asLong, "workId" to copy, "workName" to "${from.str("workName")}-副本", "workUrl" to from.str("workUrl"),
                "previewUrl" to from.str("previewUrl"), "updateTime" to System.currentTimeMillis() / 1000, "workSourceType" to 1, "isShared" to false))
            json("workId" to copy, "status" to 1)
        },
        // a KittenN work of the user's marked shared
        Route("PUT", "/neko/works/share-work/{id}") { c -> mine(c, "kittenN", c.params["id"]).addProperty("isShared", true); null },
        // a copy of a C++ work of the user's under the given name
        Route("POST", "/wood3/works/copy") { c ->
            val from = mine(c, "cpp", c.str("workId"))
            val name = c.str("workName")?.takeIf { it.isNotBlank() } ?: throw Refused(400, "A_5", "作品名不能为空")
            val copy = nextId(list("cpp"), "workId", 2200)
            list("cpp").add(json("userId" to c.user["id"].asLong, "workId" to copy, "workName" to name, "workUrl" to (c.str("workUrl") ?: from.str("workUrl")),
                "previewUrl" to from.str("previewUrl"), "updateTime" to System.currentTimeMillis() / 1000, "workSourceType" to 1))
            json("id" to copy, "work_name" to name)
        },
        Route("DELETE", "/wood3/works/{id}") { c -> list("cpp").remove(mine(c, "cpp", c.params["id"])); null },
        // a C++ work of the user's shared (or no longer) for others to copy
        Route("PUT", "/wood3/works/fork/enable") { c -> mine(c, "cpp", c.body["workId"]?.asString).addProperty("isShared", c.body["shared"]?.asBoolean == true); null },
        Route("POST", "/work-records/kittenN/v2") { c -> submit(c, "kittenN") },
        Route("POST", "/work-records/cpp/v2") { c -> submit(c, "cpp") },
        Route("POST", "/work-records/kids/v2") { c -> submit(c, "kids") },
        // a robot work is handed in once the robot editor's upload saved it (/work/works)
        Route("POST", "/work-records/robot/v2") { c -> submit(c, "robot", cloud(c), "id") },
        // a Python cloud work of the user's: its name and content
        Route("GET", "/cloud-work/python/{id}") { c -> python(c, c.params["id"]).let { json("work_name" to it.str("name"), "content" to it["content"]) } },
        Route("DELETE", "/cloud-work/python/{id}") { c -> pythonWorks().remove(python(c, c.params["id"])); null },
        // a Python work saved to the cloud: again under its workId, else as a new work of the user's
        Route("POST", "/wood/project") { c ->
            val name = c.str("name")?.takeIf { it.isNotBlank() } ?: throw Refused(400, "A_5", "作品名不能为空")
            val work = c.body["workId"]?.let { python(c, it.asString) }
                ?: json("userId" to c.user["id"].asLong, "work_id" to nextId(pythonWorks(), "work_id", 3100), "homework" to false, "type" to 3).also { pythonWorks().add(it) }
            work.addProperty("name", name)
            work.add("content", c.body["content"])
            work.addProperty("runMode", c.str("runMode"))
            work.addProperty("update_time", System.currentTimeMillis() / 1000)
            json("work_id" to work["work_id"].asLong, "name" to name)
        },
        // a Python cloud work handed in as homework
        Route("PUT", "/wood/work/sign/homework") { c -> python(c, c.body["work_id"]?.asString).addProperty("homework", c.body["home_work"]?.asBoolean ?: true); null },
        // a C++ work of the user's marked as a course's homework
        Route("PUT", "/wood3/works/sign/homework") { c -> mine(c, "cpp", c.body["workId"]?.asString).addProperty("homework", true); null },
        // a course step's work saved as that step's work: the step's ids kept with it
        Route("POST", "/cloud-work/{kind}/save") { c ->
            val work = stepWork(c, c.params["kind"]!!, c.body["workId"]?.asString)
            listOf("termId", "courseId", "linkId", "stepId").forEach { key -> c.body[key]?.let { work.add(key, it) } }
            json("workId" to c.body["workId"]?.asString)
        },
        // a Nemo step's saved work (or a Python one) handed in: the record kept, a share code for it and its player page
        Route("POST", "/work-records/v2") { c ->
            val id = c.body["workId"]?.asString
            val player = "https://h5.app.example/player?workId=$id"
            if (cloud(c).any { it["id"].asString == id }) submit(c, "nemo", cloud(c), "id").let { json("miaoCodes" to shareCode(id!!), "playerUrl" to player) }
            else submit(c, "python", listOf(python(c, id)), "work_id").let { json("playerUrl" to player) }
        },
        // a course link's work as the user handed it in (the link's last record), waiting for the teacher's review; none before a hand-in
        Route("GET", "/work-records/detail/v2") { c ->
            works().getAsJsonArray("records")?.map { it.asJsonObject }?.lastOrNull { r -> r["userId"].asLong == c.user["id"].asLong &&
                listOf("courseId", "linkId").all { r.str(it) == c.query[it] } }
                ?.let { r -> json("workDetail" to json("workId" to r["workId"], "linkId" to r["linkId"], "stepId" to r["stepId"], "workState" to "NOT_REVIEW")) } ?: JsonObject()
        },
        // what a course step's study partner found in the user's work (the last step's check), kept per user
        Route("POST", "/study/partner") { c -> partner(c, "checks"); null },
        // each check the study partner made on a step, kept per user
        Route("POST", "/study/partner/count") { c -> partner(c, "counts"); null },
    )
}
