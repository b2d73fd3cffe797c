/*
 * Login parameters that add courseId, empty by default, and role, 2 by default.
 */
package com.melberix.lunar.livemodule.data

class LiveApiLoginParams(
    roomId: String,
    var courseId: String = "",
    room_type: Int = 1,
    var role: Int = 2,
) : LiveApiParams(roomId, room_type)
