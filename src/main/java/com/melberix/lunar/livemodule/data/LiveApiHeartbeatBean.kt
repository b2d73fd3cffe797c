package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard
import java.io.Serializable

/**
 * 心跳返回：两个列表的序列号与下次心跳间隔(秒)
 */
data class LiveApiHeartbeatBean(
    val attendee_list_seq: Int? = null,
    val join_live_list_seq: Int? = null,
    val interval: Long? = null
) : Serializable, NoProguard
