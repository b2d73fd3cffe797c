/*
 * Step-switch payload in which stepId defaults to null but currentVideoTime defaults to 0.
 */
package com.melberix.lunar.livemodule.data

data class IMChangeCourseStepMsg(
        var stepId: String? = null,
        var currentVideoTime: Long? = 0//这里的stepId是教师端切换要跳转到的stepId
) : IMHandlerMsg
