package com.melberix.lunar.bean

/**
 * 直播间页面路由
 * @property roomUrl 直播间页面路由
 * @property payload 其他数据，目前未定，预留字段
 * @property status 状态 （-1：未创建；0：上课前；1：播放移交PPT；2：上课中；3：下课后）
 * @property roomCreated 状态 是否已创建直播间rtc
 */
data class LiveEnterResponse(
    val roomUrl: String?,
    val payload: Any?,
    val status: Int?,
    val roomCreated: Boolean?
){
    /**
     * These values match the status field; a null status equals none of them, so check for null
     * before comparing.
     */
    companion object {
        const val STATUS_LIVE_NOT_CREATE = -1               //未创建
        const val STATUS_LIVE_NOT_START = 0                 //上课前
        const val STATUS_LIVE_PREVIEW = 1                   //播放移交PPT
        const val STATUS_LIVE_STREAMING = 2                 //上课中
        const val STATUS_LIVE_ENDED = 3                     //下课后
    }

    /**
     * @property userUuid 用户uuid
     * @property userName 用户昵称
     * @property roomUuid 房间id
     * @property roleType 0：观众；1：老师；2：学生；3：导播(助教) 见[LiveEnterResponse.LiveConfig.Companion]
     * @property roomType 0：1对1；2：大班课；4：在线小班课
     * @property rtmToken rtm 配置token
     */
    data class LiveConfig(
            val userUuid: String?,
            val userName: String?,
            val roomUuid: String?,
            val roleType: Int?,
            val roomType: Int?,
            val roomName: String?,
            val rtmToken: String?
    ){
        /**
         * These constants are strings while roleType and roomType are Int?, so compare against
         * roleType?.toString(); roleType 1 matches ROLE_TYPE_TEACHER only after that conversion.
         */
        companion object {
            //观众
            const val ROLE_TYPE_AUDIENCE = "0"
            //老师
            const val ROLE_TYPE_TEACHER = "1"
            //互动
            const val ROLE_TYPE_STUDENT = "2"
            //助教
            const val ROLE_TYPE_ASSISTANT = "3"
            //1对1
            const val ROOM_TYPE_ONE_ON_ONE = "0"
            //大班课
            const val ROOM_TYPE_LARGE_CLASS = "2"
            //在线小班课
            const val ROOM_TYPE_ONLINE_SMALL_CLASS = "4"
        }
    }

}
