package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard
import java.io.Serializable

/*
*  "room_id": "xxx",
    "join_live_list": [
        {
            "uid": "s1",
            "join_live_state": 1
        },
        {
            "uid": "s3",
            "join_live_state": 1
        },
   * */

//举手列表
data class LiveApiJoinLiveListBean(
    val join_live_list: List<LiveUserBean>,
    val seq: Int? = null,
    val room_id: String? = null,

    ) : Serializable, NoProguard
