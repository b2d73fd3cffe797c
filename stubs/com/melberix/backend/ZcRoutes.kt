// Replacement (working), part of Backend: the community feed's API (ZcNetConfig, host api.feeds.example):
// home, recommended (with an ad at the seed's adSlot) / city / followed posts, likes, shares, follows, red dot, city search, the AI tab, and the
// daily check-in camp with its task rewards. Answers come from the seed's "zhongcao" section plus what the app posts.
package com.melberix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.temporal.ChronoUnit

object ZcRoutes {
    /** The server's day; a test may move it. */
    var today: () -> LocalDate = { LocalDate.now() }

    private fun zc() = Backend.db.getAsJsonObject("zhongcao")
    private fun posts() = zc().objects("posts")
    private fun post(id: String?) = posts().firstOrNull { it.str("contentId") == id } ?: throw Refused(404, "ZC_404", "内容不存在")
    private fun JsonObject.array(name: String) = getAsJsonArray(name) ?: JsonArray().also { add(name, it) }
    private fun JsonObject.obj(name: String) = getAsJsonObject(name) ?: JsonObject().also { add(name, it) }
    private fun follows(user: JsonObject?) = user?.getAsJsonArray("zcFollows")?.map { it.asString }.orEmpty()

    private fun author(id: String?, viewer: JsonObject?) = zc().objects("authors").first { it.str("authorId") == id }.deepCopy()
        .apply { addProperty("starFlag", id in follows(viewer)) }

    /** A post as the viewer sees it: author, like count and whether they liked it. */
    private fun view(post: JsonObject, viewer: JsonObject?) = post.deepCopy().apply {
        val likedBy = remove("likedBy").asJsonArray.map { it.asLong }
        add("author", author(str("authorId"), viewer))
        addProperty("likeCount", likedBy.size + remove("likeBase").asLong)
        addProperty("likeFlag", if (viewer?.get("id")?.asLong in likedBy) 1 else 0)
        add("city", Backend.gson.toJsonTree(remove("cityIds").asJsonArray.map { id ->
            zc().objects("cities").first { it["cityId"].asString == id.asString }.let { json("cityId" to it["cityId"].asString, "cityName" to it.str("cityName")) }
        }))
    }

    private fun byWeight(list: List<JsonObject>) =
        list.sortedWith(compareByDescending<JsonObject> { it["weight"].asLong }.thenByDescending { it["publishTime"].asLong })

    /** Newest first by weight then time; a page starts after the cursor's post, or by page number without one.
     *  Each page may carry one of [ads] (in weight order, the n-th on page n) at the seed's adSlot. */
    private fun page(c: Call, list: List<JsonObject>, ads: List<JsonObject> = emptyList()): JsonObject {
        val size = zc()["pageSize"].asInt
        val sorted = byWeight(list)
        val page = c.query["page"]?.toInt() ?: 1
        val after = sorted.indexOfFirst { it.str("contentId") == c.query["contentId"] }
        val from = if (after >= 0) after + 1 else (page - 1) * size
        val items = sorted.drop(from).take(size).map { view(it, c.userOrNull) }.toMutableList()
        byWeight(ads).getOrNull(page - 1)?.let { items.add(minOf(zc()["adSlot"].asInt, items.size), view(it, c.userOrNull)) }
        return json("page" to page, "contentList" to items, "b2cUserType" to c.userOrNull?.str("b2cUserType"))
    }

    /** The user's place in the check-in camp, which starts the day they first open it. */
    private fun camp(user: JsonObject): JsonObject = user.obj("zcCamp").apply {
        if (!has("start")) addProperty("start", today().toString())
    }

    private fun dayNo(camp: JsonObject) = ChronoUnit.DAYS.between(LocalDate.parse(camp.str("start")), today()).toInt() + 1

    private fun items(user: JsonObject): List<JsonObject> {
        val camp = camp(user)
        val checked = camp.array("checked").map { it.asInt }
        return zc().getAsJsonObject("attendance").getAsJsonArray("rewards").mapIndexed { i, reward ->
            val day = i + 1
            json("currentFlag" to (day == dayNo(camp)), "giftFlag" to (day == zc().getAsJsonObject("attendance")["giftDay"].asInt),
                "name" to "第${day}天", "rewardNum" to reward.asString, "status" to (day in checked))
        }
    }

    /** Today's task: the first one not yet rewarded to the user; done as the seed says. */
    private fun task(user: JsonObject): JsonObject? {
        val rewarded = camp(user).array("rewarded").map { it.asInt }
        return zc().getAsJsonObject("attendance").objects("tasks").firstOrNull { it["userTaskId"].asInt !in rewarded }
    }

    private fun attendanceInfo(c: Call): JsonObject {
        val user = c.user
        val a = zc().getAsJsonObject("attendance")
        val camp = camp(user)
        val days = a.getAsJsonArray("rewards").size()
        return a.deepCopy().apply {
            listOf("rewards", "tasks", "giftDay", "coinImg").forEach { remove(it) }
            addProperty("attendDays", camp.array("checked").size())
            addProperty("attendFlag", dayNo(camp) in camp.array("checked").map { it.asInt })
            addProperty("activityStatus", if (dayNo(camp) > days) 2 else 1)
            addProperty("dayNo", dayNo(camp))
            addProperty("exchangeFlag", camp["exchanged"]?.asBoolean ?: false)
            add("task", task(user))
        }
    }

    /** Checks the user in once a day while the camp runs; the day's coins go to the user. */
    private fun attend(c: Call): JsonObject {
        val user = c.user
        val a = zc().getAsJsonObject("attendance")
        if (c.str("activityId") != a["activityId"].asString) throw Refused(404, "ZC_404", "活动不存在")
        val camp = camp(user)
        val day = dayNo(camp)
        val checked = camp.array("checked")
        if (day > a.getAsJsonArray("rewards").size() || checked.any { it.asInt == day })
            return json("status" to false, "popFlag" to false, "addCoinNum" to 0, "productImgUrl" to "")
        checked.add(day)
        val coins = a.getAsJsonArray("rewards")[day - 1].asInt
        user.addProperty("miaoCoin", (user["miaoCoin"]?.asInt ?: 0) + coins)
        return json("status" to true, "popFlag" to true, "addCoinNum" to coins, "productImgUrl" to a.str("coinImg"))
    }

    /** A finished task's reward, once. */
    private fun taskReward(c: Call): JsonObject {
        val user = c.user
        val id = c.query["userTaskId"]?.toIntOrNull()
        val task = zc().getAsJsonObject("attendance").objects("tasks").firstOrNull { it["userTaskId"].asInt == id }
            ?: throw Refused(404, "ZC_404", "任务不存在")
        val rewarded = camp(user).array("rewarded")
        if (!task["taskStatus"].asBoolean || rewarded.any { it.asInt == id })
            return json("status" to false, "popFlag" to false, "addCoinNum" to 0, "productImgUrl" to "")
        rewarded.add(id)
        user.addProperty("miaoCoin", (user["miaoCoin"]?.asInt ?: 0) + task["rewardNum"].asInt)
        return json("status" to true, "popFlag" to true, "addCoinNum" to task["rewardNum"].asInt, "productImgUrl" to "")
    }

    /** The top of the feed; posts by followed authors since the user last opened the follow feed count as new. */
    private fun home(c: Call): JsonObject {
        val user = c.userOrNull
        val top = zc().getAsJsonObject("home").deepCopy()
        top.add("toppingList", Backend.gson.toJsonTree(zc().objects("banners").map { b ->
            b.deepCopy().apply { add("author", author(remove("authorId").asString, user)) }
        }))
        top.addProperty("b2cUserType", user?.str("b2cUserType"))
        if (user == null) {
            listOf("courseDetail", "attendance").forEach { top.remove(it) }
            return top
        }
        val seen = user["zcSeenAt"]?.asLong ?: 0
        val fresh = posts().filter { it.str("authorId") in follows(user) && it["publishTime"].asLong > seen }
        top.add("news", json("newCount" to fresh.size, "authorImgList" to fresh.map { author(it.str("authorId"), user).str("headImgUrl") }))
        top.getAsJsonObject("attendance").apply {
            addProperty("attendDays", camp(user).array("checked").size())
            add("items", Backend.gson.toJsonTree(items(user)))
        }
        return top
    }

    private fun like(c: Call, on: Boolean): String {
        val user = c.user
        val likedBy = post(c.params["contentId"]).getAsJsonArray("likedBy")
        val liked = likedBy.any { it.asLong == user["id"].asLong }
        if (on && !liked) likedBy.add(user["id"].asLong)
        if (!on && liked) likedBy.remove(likedBy.indexOfFirst { it.asLong == user["id"].asLong })
        return view(post(c.params["contentId"]), user)["likeCount"].asString
    }

    private fun follow(c: Call): Any? {
        val user = c.user
        val id = c.str("userId")
        if (zc().objects("authors").none { it.str("authorId") == id }) throw Refused(404, "ZC_404", "作者不存在")
        val list = user.array("zcFollows")
        val at = list.indexOfFirst { it.asString == id }
        when (c.str("action")) {
            "1" -> if (at < 0) list.add(id)
            "2" -> if (at >= 0) list.remove(at)
            else -> throw Refused(400, "A_5", "未知操作")
        }
        return json("follow" to (id in follows(user)))
    }

    val routes = listOf(
        Route("GET", "/community/home", ::home),
        Route("GET", "/community/content/recommend") { c -> posts().partition { it["isAd"]?.asBoolean == true }.let { (ads, rest) -> page(c, rest, ads) } },
        Route("GET", "/community/content/city/page") { c -> page(c, posts().filter { p -> p.getAsJsonArray("cityIds").any { it.asString == c.query["cityId"] } }) },
        Route("GET", "/community/star/news/page") { c ->
            c.user.addProperty("zcSeenAt", System.currentTimeMillis())
            follows(c.user).let { f -> page(c, posts().filter { it.str("authorId") in f }) }
        },
        Route("POST", "/community/star/user", ::follow),
        Route("POST", "/community/content/like/{contentId}") { c -> like(c, true) },
        Route("POST", "/community/content/un-like/{contentId}") { c -> like(c, false) },
        Route("POST", "/community/sharing/succ/{contentId}") { c ->
            val p = post(c.params["contentId"])
            p.addProperty("shareCount", (p["shareCount"]?.asInt ?: 0) + 1)
            p["shareCount"].asString
        },
        Route("GET", "/community/msg/rd") { c ->
            val id = c.user["id"].asLong
            json("unreadCount" to zc().objects("messages").count { it["userId"].asLong == id && !it["read"].asBoolean })
        },
        Route("POST", "/community/city/id/search") { c ->
            zc().objects("cities").firstOrNull { it.str("cityName") == c.str("cityName") }
                ?: json("cityId" to 0, "cityName" to c.str("cityName"), "cityOpen" to false)
        },
        Route("GET", "/cone-ai/chat/tab") { json("data" to zc()["aiTab"]) },
        Route("GET", "/activity/attendance/info/v2", ::attendanceInfo),
        Route("POST", "/activity/attendance", ::attend),
        Route("POST", "/activity/task/reward", ::taskReward),
    )
}
