// Replacement (working), part of Backend: the live-class rooms that com.melberix.lunar.livemodule's
// LiveService calls (/edu_room/*: enter, room info, attendee and on-stage lists, a user's states,
// leave, heartbeat, the course's static data) and its class report (/study/report-data). Rooms,
// attendees and the lists' sequence numbers are kept in the store's "live" (seed: stubs/backend-seed.json);
// a change to a list moves its sequence number on, which the heartbeat hands out. Also the small-class
// lessons the home screen asks about (/users/purchased, /users/live_course: the store's live.classes),
// the web live room a course link enters (/live/enter: live.webRooms, each kept for its link: the link's live state in the
// course's dynamic half) and the lesson comments (/comments).
package com.melberix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object LiveRoutes {
    private fun live() = Backend.db.getAsJsonObject("live")
    private fun rooms() = live().getAsJsonObject("rooms")

    /** The room named by room_id, or else the room of courseId. */
    private fun room(c: Call): Pair<String, JsonObject>? {
        c.str("room_id")?.takeIf { it.isNotEmpty() }?.let { id -> return rooms().getAsJsonObject(id)?.let { id to it } }
        val course = c.str("courseId")?.takeIf { it.isNotEmpty() } ?: return null
        return rooms().entrySet().firstOrNull { it.value.asJsonObject.str("courseId") == course }?.let { it.key to it.value.asJsonObject }
    }

    // code 200: the edu service's success, which the app's CommonStatusSubscriber reads (the live module reads success)
    private fun ok(data: Any?) = json("code" to 200, "success" to true, "msg" to "", "data" to data)
    private val noRoom get() = json("code" to 10006, "success" to false, "msg" to "直播间不存在", "data" to null)

    /** The caller's uid in the room: the role's prefix and the account id (role 1 teacher, 3 assistant, else student). */
    private fun uid(c: Call, role: Int = c.body["role"]?.asInt ?: 2) =
        (when (role) { 1 -> "teacher_"; 3 -> "assistant_"; else -> "student_" }) + c.user["id"].asLong

    private fun attendees(room: JsonObject) = room.getAsJsonArray("attendees")
    private fun attendee(room: JsonObject, uid: String) = attendees(room).map { it.asJsonObject }.firstOrNull { it.str("uid") == uid }
    private fun bump(room: JsonObject, seq: String) = room.addProperty(seq, room[seq].asInt + 1)

    private fun roomInfo(id: String, room: JsonObject): JsonObject {
        val now = System.currentTimeMillis()
        val begin = room["begin_time"].asLong
        return json(
            "room_id" to id, "courseId" to room.str("courseId"), "current_step_id" to room.str("current_step_id"),
            "allow_turn_on_camera" to room["allow_turn_on_camera"].asInt, "allow_turn_on_mic" to room["allow_turn_on_mic"].asInt,
            "default_camera_state" to room["default_camera_state"].asInt, "default_mic_state" to room["default_mic_state"].asInt,
            "max_join_live_num" to room["max_join_live_num"].asInt, "interval" to room["interval"].asInt,
            "mic" to room["mic"].asInt, "camera" to room["camera"].asInt, "board" to room["board"].asInt,
            // time left before the class begins (ms), and the server time for one who came before it began
            "countdown_leftTime" to maxOf(0L, begin - now), "current_time" to if (now <= begin) now else 0L
        )
    }

    /** Enters the room: the caller joins its attendees, online, with the room's mic, camera and board. */
    private fun login(c: Call): Any {
        val (id, room) = room(c) ?: return noRoom
        val uid = uid(c)
        val me = attendee(room, uid) ?: JsonObject().apply {
            addProperty("uid", uid); addProperty("role", c.body["role"]?.asInt ?: 2); addProperty("coding", 0); addProperty("answering", 0)
            attendees(room).add(this)
        }
        me.addProperty("nick_name", c.user.str("fullname")); me.addProperty("avatarUrl", c.user.str("avatar_url"))
        me.addProperty("online_state", 1)
        listOf("mic", "camera", "board").forEach { me.addProperty(it, room[it].asInt) }
        bump(room, "attendee_list_seq")
        return ok(roomInfo(id, room))
    }

    private fun leave(c: Call): Any? {
        val (_, room) = room(c) ?: return noRoom
        attendee(room, uid(c))?.let { it.addProperty("online_state", 2); bump(room, "attendee_list_seq") }
        return ok(null)
    }

    /** Sets the target user's states that the request carries; a user not in the room is refused. */
    private fun setUserInfo(c: Call): Any {
        val (_, room) = room(c) ?: return noRoom
        val user = attendee(room, c.str("target_uid") ?: "")
            ?: return json("code" to 10003, "success" to false, "msg" to "用户不在房间", "data" to null)
        listOf("camera", "mic", "can_share", "board", "online_state", "coding", "answering").forEach { k ->
            c.body[k]?.takeUnless { it.isJsonNull }?.let { user.add(k, it) }
        }
        bump(room, "attendee_list_seq")
        return ok("ok")
    }

    private fun heartbeat(c: Call): Any {
        val (_, room) = room(c) ?: return noRoom
        attendee(room, uid(c))?.addProperty("last_beat", System.currentTimeMillis())
        return ok(json("attendee_list_seq" to room["attendee_list_seq"].asInt, "join_live_list_seq" to room["join_live_list_seq"].asInt,
            "interval" to room["interval"].asInt))
    }

    /** The class report of the caller for a course: counts add one, times add the value sent, the flags become 1; answers the new value. */
    private fun report(c: Call): Int {
        val reports = live().getAsJsonArray("reports") ?: JsonArray().also { live().add("reports", it) }
        val userId = c.user["id"].asLong
        val course = c.str("courseId") ?: throw Refused(400, "A_5", "缺少参数 courseId")
        val type = c.str("type") ?: throw Refused(400, "A_5", "缺少参数 type")
        val r = reports.map { it.asJsonObject }.firstOrNull { it["userId"].asLong == userId && it.str("courseId") == course }
            ?: JsonObject().apply { addProperty("userId", userId); addProperty("courseId", course); reports.add(this) }
        val value = when (type) {
            "speeknum", "awardsnum" -> (r[type]?.asInt ?: 0) + 1
            "speektime", "classhours" -> (r[type]?.asInt ?: 0) + (c.body["data"]?.asInt ?: 0)
            "ispunctual", "iscomplete" -> 1
            else -> throw Refused(400, "A_5", "未知的类型 $type")
        }
        r.addProperty(type, value)
        return value
    }

    /** The signed-in user's small-class lessons not yet over, the next first; times in seconds. */
    private fun classes(c: Call): List<JsonObject> {
        val id = c.user["id"].asLong
        val now = System.currentTimeMillis() / 1000
        return live().objects("classes").filter { it["userId"].asLong == id && it["endTime"].asLong > now }.sortedBy { it["startTime"].asLong }
    }

    /** The next lesson's begin info: status 3 on now, 2 within ten minutes, 1 later; its room's students as the attendees. */
    private fun liveCourse(c: Call): JsonObject {
        val lesson = classes(c).firstOrNull() ?: return json("code" to 200, "success" to true, "msg" to "", "data" to null)
        val now = System.currentTimeMillis() / 1000
        val start = lesson["startTime"].asLong
        val students = rooms().getAsJsonObject(lesson.str("roomId"))?.let { attendees(it) }?.map { it.asJsonObject }
            ?.filter { it["role"].asInt == 2 }?.map { json("uid" to it.str("uid"), "nickName" to it.str("nick_name"), "avatarUrl" to it.str("avatarUrl"), "onlineState" to it["online_state"].asInt) }
        val data = json("courseStatus" to when { start <= now -> 3; start - now <= 600 -> 2; else -> 1 }, "classStartTime" to start, "currentTime" to now,
            "courseId" to lesson["courseId"].asLong, "courseName" to lesson.str("courseName"), "packageId" to lesson["packageId"].asLong,
            "termId" to lesson["termId"].asLong, "attendeeList" to students)
        return json("code" to 200, "success" to true, "msg" to "", "data" to data)
    }

    /** The web live room of the link's room: its page, its state, and who enters (the signed-in student). */
    private fun enter(c: Call): JsonObject {
        val uuid = c.str("roomUuid") ?: ""
        val room = live().getAsJsonObject("webRooms")?.getAsJsonObject(uuid) ?: return json("roomUrl" to null, "payload" to null, "status" to -1, "roomCreated" to false)
        val user = c.user
        val payload = json("userUuid" to "student_" + user["id"].asLong, "userName" to user.str("fullname"), "roomUuid" to uuid, "roleType" to 2,
            "roomType" to 4, "roomName" to room.str("roomName"))
        return json("roomUrl" to room.str("roomUrl"), "payload" to payload, "status" to room["status"].asInt, "roomCreated" to room["roomCreated"].asBoolean)
    }

    /** A course link's live for the course's dynamic half: the state of the web room kept for the link; none without one. */
    fun liveOf(linkId: Long): JsonObject? = live().getAsJsonObject("webRooms")?.entrySet()?.firstOrNull { it.value.asJsonObject["linkId"]?.asLong == linkId }
        ?.let { (uuid, room) -> json("status" to room.asJsonObject["status"].asInt, "roomCreated" to room.asJsonObject["roomCreated"].asBoolean, "roomUuid" to uuid) }

    private fun comments(): JsonArray = live().getAsJsonArray("comments") ?: JsonArray().also { live().add("comments", it) }

    /** The user's comment on a lesson (term, course, link); an empty one (id 0) when there is none. */
    private fun comment(c: Call): JsonObject {
        val id = c.user["id"].asLong
        val found = comments().map { it.asJsonObject }.firstOrNull {
            it["userId"].asLong == id && it.str("termId") == c.query["termId"] && it.str("courseId") == c.query["courseId"] && it.str("linkId") == c.query["linkId"]
        } ?: return json("id" to 0, "score" to 0, "tags" to JsonArray(), "comment" to "")
        return json("id" to found["id"].asLong, "score" to found["score"].asInt, "tags" to found["tags"], "comment" to found.str("comment"))
    }

    /** Keeps the user's comment on a lesson; one a lesson: a second is refused. */
    private fun addComment(c: Call): JsonObject {
        val id = c.user["id"].asLong
        val b = c.body
        if (comments().map { it.asJsonObject }.any { it["userId"].asLong == id && it.str("termId") == b.str("termId") && it.str("courseId") == b.str("courseId") && it.str("linkId") == b.str("linkId") })
            throw Refused(400, "A_6", "已经评价过了")
        val stored = b.deepCopy().apply { addProperty("id", comments().size() + 1L); addProperty("userId", id) }
        comments().add(stored)
        return json("id" to stored["id"].asLong)
    }

    val routes = listOf(
        Route("GET", "/users/purchased") { c ->
            json("wasSmallLiveBuy" to if (live().objects("classes").any { it["userId"].asLong == c.user["id"].asLong }) 1 else 0)
        },
        Route("GET", "/users/live_course", ::liveCourse),
        Route("POST", "/live/enter", ::enter),
        Route("GET", "/comments", ::comment),
        Route("POST", "/comments", ::addComment),
        Route("POST", "/edu_room/login_room", ::login),
        Route("POST", "/edu_room/get_room_info") { c -> room(c)?.let { (id, room) -> ok(roomInfo(id, room)) } ?: noRoom },
        Route("POST", "/edu_room/get_attendee_list") { c ->
            room(c)?.let { (id, room) -> ok(json("room_id" to id, "seq" to room["attendee_list_seq"].asInt, "attendee_list" to attendees(room))) } ?: noRoom
        },
        Route("POST", "/edu_room/get_join_live_list") { c ->
            room(c)?.let { (id, room) ->
                val list = room.getAsJsonArray("join_live_list").map { json("uid" to it.asString, "join_live_state" to 1) }
                ok(json("room_id" to id, "seq" to room["join_live_list_seq"].asInt, "join_live_list" to list))
            } ?: noRoom
        },
        Route("POST", "/edu_room/set_user_info", ::setUserInfo),
        Route("POST", "/edu_room/leave_room", ::leave),
        Route("POST", "/edu_room/heartbeat", ::heartbeat),
        Route("POST", "/edu_room/live_course_static") { c -> room(c)?.let { (_, room) -> ok(room["static"]) } ?: noRoom },
        Route("POST", "/study/report-data", ::report),
    )
}
