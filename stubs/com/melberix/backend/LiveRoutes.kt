// Replacement (working), part of Backend: the live-class rooms that com.melberix.lunar.livemodule's
// LiveService calls (/edu_room/*: enter, room info, attendee and on-stage lists, a user's states,
// leave, heartbeat, the course's static data) and its class report (/study/report-data). Rooms,
// attendees and the lists' sequence numbers are kept in the store's "live" (seed: stubs/backend-seed.json);
// a change to a list moves its sequence number on, which the heartbeat hands out.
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

    private fun ok(data: Any?) = json("code" to 0, "success" to true, "msg" to "", "data" to data)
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

    val routes = listOf(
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
