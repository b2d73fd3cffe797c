/*
 * Holds one step's statistics for upload: its term, course, link and step ids, the click, error,
 * tip and pass counters, the duration, block and role totals, and the background flag.
 */
package com.melberix.lunar.coursemodule.utils.reportdata

import com.melberix.lunar.bean.NoProguard

data class ReportDataBean(
    val termId: Long = 0,
    val courseId: Long = 0,
    val linkId: Long = 0,
    val stepId: String? = "",
    //点击结果的判断
    var checkNums: Int = 0,
    //错误次数
    var errorNums: Int = 0,
    //查看提示的次数
    var lookTipsNums: Int = 0,
    //执行访问时长
    var duration: Long = 0,
    //总积木块数
    var totalBlocks:Int=0,
    //总角色数
    var totalRoles:Int=0,
    //进入后台的状态
    var isEnterBackground:Boolean = false,
    //通过的次数
    var passNums:Int=0
) : NoProguard
