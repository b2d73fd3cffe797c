/*
 * Ties each message kind to its integer code. fromType scans the constants in order and falls back
 * to UNKNOWN, so fromType(99) yields UNKNOWN, for which isUnSupport is true.
 */
package cn.melberix.cv.imview.entity

/**
 * 消息类型。value 是会话协议里的类型码：IM 消息的 extra、存储接口的 type、历史消息的 msgType 都用它；
 * TIME、IM_STATE、IM_SEGMENT_LINE 只出现在本地列表里。
 */
enum class MessageType(val value: Int) {
    UNKNOWN(0),
    TEXT(1),
    IMAGE(2),
    AUDIO(3),
    VIDEO(4),
    WORK(5),
    STATUS(6),
    READ(7),
    HEARTBEAT(8),
    SYSTEM(9),
    IM_STRATEGY(10),
    IM_KN_PARTNER(11),
    IM_KN_PARTNER_NEW(12),
    QUESTION(13),
    PYTHON_WORK_DATA_UPLOAD(14),
    SNAP_SHOT(15),
    SCREEN_SHARE(16),
    VOICE_CALL(17),
    VIDEO_CALL(18),
    AUTO_ASSIST(19),
    TIME(-1),
    IM_STATE(-2),
    IM_SEGMENT_LINE(-3);

    /**
     * The negative local-only codes resolve here too, e.g. fromType(-1) gives TIME.
     */
    companion object {
        /**
         * 未知的类型码得到 UNKNOWN
         */
        fun fromType(value: Int): MessageType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
