package com.melberix.lunar.bean.robot.bean

import com.melberix.lunar.bean.NoProguard

/**
 * @description 机器人作品
 */
data class ResponseRobotWorkItem(
        var name: String? = "",
        val work_id: Long,
        var work_url: String?,
        val bcm_version: String?,
        val work_type: Int?,
        val preview_url: String?,
        val n_roles: Int?,
        val n_blocks: Int?,
        val update_time:Long?,
        val create_time:Long?,
        var downloadStatus:Int? = 0,
        var template_type: Int? = 0,
        var template_id: Long? = 0L
):NoProguard
