/*
 * Holds a room's status, start and end times, teacher name and ID; only status is mutable.
 */
package com.melberix.lunar.bean

class LiveRoomBean(
    var status: Int = 0,
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val teacherName: String = "",
    val liveRoomId: Long = 0L
) : NoProguard
