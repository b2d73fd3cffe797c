package com.melberix.lunar.bean

/**
 * 查询下一环节状态：课程、节、单元与班级。
 */
data class NextLinkStatusRequest(val courseId: Long?, val sectionId: Long?, val unitId: Long?, val classId: Long?)
