/*
 * Contract for reading a live room id and a live course id.
 */
package com.melberix.lunar.coursemodule.live

interface ILiveParser {
    /**
     * 直播间Id
     */
    val liveRoomId: String

    /**
     * 直播课程Id
     */
    val liveCourseId: String
}
