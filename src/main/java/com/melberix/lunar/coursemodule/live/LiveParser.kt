/*
 * Reads the live room and course ids from optional course detail data, falling back to an empty
 * string whenever any link in the chain is null.
 */
package com.melberix.lunar.coursemodule.live

import com.melberix.lunar.bean.course.CourseDetailLink

/**
 * 直播课程数据解析类
 */
class LiveParser(private val detailData: CourseDetailLink?) : ILiveParser {


    override val liveRoomId: String
        get() = detailData?.courseInfo?.roomId ?: ""

    /**
     * The numeric course id is turned into text, so a course id of 42 yields "42".
     */
    override val liveCourseId: String
        get() = detailData?.courseInfo?.courseId?.toString() ?: ""
}
