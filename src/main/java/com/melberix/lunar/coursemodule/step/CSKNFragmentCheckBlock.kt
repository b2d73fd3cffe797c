/*
 * Handles a finished study-partner block check: it hides the loading state, hands the filtered
 * errors to the caller and reports the result, then forwards the raw outcome to the fragment and
 * logs the check method.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.classBoardReportHelper
import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.studypartner.bean.BlockErrorItem
import com.melberix.lunar.studypartner.bean.errorDescriptions
import com.melberix.lunar.studypartner.bean.filteredErrors
import com.melberix.lunar.util.sensors.SensorsCustomReport

/**
 * 学伴积木检查结果回调
 */
internal class CSKNFragmentCheckBlock(
    private val fragment: CSKNFragment,
    private val callBack: (List<BlockErrorItem>?) -> Unit,
    private val checkMethod: String
) : (Boolean, List<BlockErrorItem>?) -> Unit {
    override fun invoke(boolean: Boolean, list: List<BlockErrorItem>?) {
        fragment.hideLoading()
        val filteredErrors = list?.filteredErrors()
        callBack(filteredErrors)
        // True when list is null or filtering leaves nothing, while handlePartnerResult below
        // still receives the unfiltered list.
        fragment.classBoardReportHelper.reportStudyPartnerCheckResult(filteredErrors.isNullOrEmpty())
        fragment.handlePartnerResult(boolean, list)
        SensorsCustomReport.sendMateCheckClickEvent(
            fragment.reportParams,
            checkMethod,
            list.errorDescriptions(boolean)
        )
    }
}
