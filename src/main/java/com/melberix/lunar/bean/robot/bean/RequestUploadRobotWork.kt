/*
 * Upload request body for a robot work; role and block counts travel as strings, and only
 * preview_url may be null.
 */
package com.melberix.lunar.bean.robot.bean

import com.melberix.lunar.bean.NoProguard

data class RequestUploadRobotWork(
    val work_id: String,
    val name: String,
    val work_url: String,
    val n_roles: String,
    val n_blocks: String,
    val bcm_version: String,
    val preview_url: String?
) : NoProguard
