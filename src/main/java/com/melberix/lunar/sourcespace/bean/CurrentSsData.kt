package com.melberix.lunar.sourcespace.bean

/**
 * 空间站当前选中的课期、课包、班级与课程
 */
data class CurrentSsData(
    var ssTermId: Long = 0,
    var ssPackageId: Long = 0,
    var ssClassId: Long = 0,
    var ssCourseId: Long = 0,
    var unlockTime: Long? = null,
    var ssTitle: String = "",
    var ssDesc: String = ""
)
