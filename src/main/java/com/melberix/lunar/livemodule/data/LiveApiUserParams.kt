/*
 * Room fields plus a required target_uid, which subclasses pass through.
 */
package com.melberix.lunar.livemodule.data

open class LiveApiUserParams(
    room_id: String,
    room_type: Int = 1,
    var target_uid: String
) : LiveApiParams(room_id, room_type)
