/*
 * Extends the user request with seven optional Int state fields.
 */
package com.melberix.lunar.livemodule.data

/**
 * Each state field defaults to null, so a caller sets only the fields it needs.
 */
class LiveApiUserUpdateParams(
    room_id: String,
    room_type: Int = 1,
    target_uid: String,
    var camera: Int? = null,
    var mic: Int? = null,
    var can_share: Int? = null,
    var board: Int? = null,
    var online_state: Int? = null,
    var coding: Int? = null,
    var answering: Int? = null,
) : LiveApiUserParams(room_id, room_type, target_uid)
//{
//    "room_id": "xxx",
//    "room_type": 1,
//    "target_uid": "1234",
//    "camera": 1,
//    "mic": 1,
//    "can_share": 1,
//    "board": 1
//}
