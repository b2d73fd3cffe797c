package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard
import java.io.Serializable

//参与人列表
data class LiveApiAttendeeListBean(
    val attendee_list: List<LiveUserBean>? = null,
    val seq: Int? = null,
    val room_id: String? = null
) : Serializable, NoProguard
