package com.melberix.lunar.reportdata

import com.melberix.lunar.bean.NoProguard

/*
 * 类的介绍: 上报某个步骤
*/
data class StepComplete(
    val packageId: Long? = 0,//套餐code
    val termId: Long? = 0, //学段ID
    val courseId: Long? = 0, //课程ID
    val linkId: Long? = 0, //关卡Id
    val stepId: String? = "", //步骤ID
    val type :Int? = 0,//步类型
) : NoProguard
