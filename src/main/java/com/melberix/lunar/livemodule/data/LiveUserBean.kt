package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard
import java.io.Serializable

/**
 * 房间用户：uid 带角色前缀(teacher_/student_/assistant_)，role 1 班主任 2 学生 3 助教；
 * mic、camera、board 为 2 时开启；online_state 1 在线，2、4 离线，3 重连；coding、answering 0 无，1 进行中，2 完成
 */
open class LiveUserBean : Serializable, NoProguard {
    var uid: String = ""
    var role: Int? = null
    var nick_name: String? = null
    var avatarUrl: String? = null
    var mic: Int? = null
    var camera: Int? = null
    var board: Int? = null
    var online_state: Int? = null
    var coding: Int? = null
    var answering: Int? = null
    /** 本端不拉此人的视频 */
    var mutePlayVideo: Boolean = false
}
