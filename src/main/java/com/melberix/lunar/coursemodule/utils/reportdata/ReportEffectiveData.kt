/*
 * Carries a step's ids, its visit times as int arrays and the course length for reporting.
 */
package com.melberix.lunar.coursemodule.utils.reportdata

import com.melberix.lunar.bean.NoProguard

data class ReportEffectiveData(
    var termId:Long?,
    var courseId:Long?,
    var packageId:Long?,
    var linkId:Long?,
    var stepId:String?,
    var visitTimes:List<IntArray>?,
    var courseLength:Long?
):NoProguard
