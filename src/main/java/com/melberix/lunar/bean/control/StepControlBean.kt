package com.melberix.lunar.bean.control

import cn.melberix.mediaplayer.core.controller.ControlWrapper
import com.melberix.lunar.coursemodule.ICourseStep

/**
 * 当前播放步骤
 */
data class StepControlBean(
    val controlWrapper: ControlWrapper?,
    var curStep: ICourseStep? = null,
)
