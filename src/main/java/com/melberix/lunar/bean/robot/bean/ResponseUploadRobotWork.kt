package com.melberix.lunar.bean.robot.bean

import com.melberix.lunar.bean.NoProguard

/**
 * @description 机器人响应作品
 */
data class ResponseUploadRobotWork(
    val id: String?,
    val work_name: String?,
    val create_time:String?,
    val update_time:String?
): NoProguard
