package com.melberix.lunar.bean.control

import com.melberix.lunar.bean.NoProguard
import com.melberix.lunar.coursemodule.data.VideoState
import com.melberix.lunar.fragment.video.ICourseNormalVideoControl

/**
 * 步骤集合
 */
data class StepListBean(val stepList: List<VideoState>?, val callback: ICourseNormalVideoControl) : NoProguard
