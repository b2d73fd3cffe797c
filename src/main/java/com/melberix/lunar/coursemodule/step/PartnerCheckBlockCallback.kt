/*
 * Handles a regex-check response by hiding the fragment's loading state, turning each regex result
 * into a PromptModel that carries its tips, handing that list to callBack, then reporting the
 * overall match outcome.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.classBoardReportHelper
import com.melberix.lunar.studypartner.bean.PromptModel
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpRspData

internal class PartnerCheckBlockCallback(
    private val fragment: CSPythonFragment,
    private val callBack: (list: List<PromptModel>?) -> Unit
) : (CppExecuteRegExpRspData?) -> Unit {

    override fun invoke(data: CppExecuteRegExpRspData?) {
        fragment.hideLoading()
        // A null response or null result list passes null to callBack, not an empty list.
        callBack(data?.regExpResultList?.map { PromptModel(promptText = it.tips, originalObject = it) })
        // Null data or a null totalMatchResult is reported as false.
        fragment.classBoardReportHelper.reportStudyPartnerCheckResult(data?.totalMatchResult == true)
    }
}
