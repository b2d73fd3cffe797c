package com.melberix.lunar.reportdata

import com.melberix.lunar.bean.NoProguard

/*
 * 类的介绍: 视频播放完成
*/

data class InteractVideoComplete(
    val packageId: Long? = 0,//套餐code
    val termId: Long? = 0, //学期Id
    val courseId: Long? = 0, //课程Id
    val stepType: Int = 0
) : NoProguard
