/*
 * Room settings with fields named after the JSON keys shown below. Every field is nullable:
 * interval defaults to 30, the two time fields to 0L, and the rest to null.
 */
package com.melberix.lunar.livemodule.data

/**
 * As a data class, its equals, copy and toString cover only these constructor fields, not the
 * state inherited from LiveUserBean.
 */
data class LiveApiRoomBean(
    val allow_turn_on_camera: Int? = null,

    val allow_turn_on_mic: Int? = null,

    val default_camera_state: Int? = null,

    val default_mic_state: Int? = null,

    val max_join_live_num: Int? = null,

    val room_id: String? = null,

    val courseId: String? = null,

    val current_step_id: String? = null,

    val interval: Int? = 30,

    val countdown_leftTime: Long? = 0L,

    val current_time: Long? = 0L,

    ) : LiveUserBean()
//{
//    "allow_turn_on_camera": 0,
//    "allow_turn_on_mic": 1,
//    "default_camera_state": 1,
//    "default_mic_state": 0
//    "max_join_live_num": 4,
//    "room_id": "1610",
//    "courseId": "1222"
//    "current_step_id":"131"
//    "interval":30
//    "current_time"
//}
