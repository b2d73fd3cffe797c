/*
 * Nested enum pairs nullable integer live-status codes with display text.
 */
package com.melberix.lunar.util.sensors

class CourseCardClickEvent {

    enum class LiveStatus(val statusNum: Int?, val text: String) {
        /**
         * Shares its text with LIVE_NOTING but has a null code.
         */
        LIVE_UNKNOWN(null, "无直播"),
        LIVE_NOTING(-1, "无直播"),
        LIVE_NOT_START(0, "未开始"),
        LIVE_PREVIEW(1, "预告"),
        LIVE(2, "直播中"),
        LIVE_FINISH(3, "已结束"),
        LIVE_PREPARE(4, "准备中"),
        LIVE_OTHER(-2, "其他")
    }
}
