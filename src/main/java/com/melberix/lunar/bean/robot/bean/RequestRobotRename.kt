/*
 * Rename request body; work_type defaults to 14 unless the caller passes another value.
 */
package com.melberix.lunar.bean.robot.bean

import com.melberix.lunar.bean.NoProguard

data class RequestRobotRename(
    val name: String,
    val work_type: Int = 14
): NoProguard
