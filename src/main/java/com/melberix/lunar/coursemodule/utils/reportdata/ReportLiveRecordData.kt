/*
 * Carries a live record's id, its course ids, the room id, visit times as int arrays and the
 * attendance time.
 */
package com.melberix.lunar.coursemodule.utils.reportdata

import com.melberix.lunar.bean.NoProguard

data class ReportLiveRecordData(
    val recordId:String?,
    var termId:Long?,
    var courseId:Long?,
    var packageId:Long?,
    var linkId:Long?,
    var roomUuid:String?,
    var visitTimes:List<IntArray>?,
    var attendanceTime:Long?
):NoProguard
