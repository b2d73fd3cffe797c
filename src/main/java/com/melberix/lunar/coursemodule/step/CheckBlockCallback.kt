/*
 * Handles a code-check result by hiding the loading state, reporting the match outcome, passing
 * prompt models to the caller, and then reporting pass or fail to the class board helper.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.classBoardReportHelper
import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.studypartner.bean.PromptModel
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpRspData

class CheckBlockCallback(
    private val fragment: CSPythonFragment,
    private val callBack: (list: List<PromptModel>?) -> Unit
) : (CppExecuteRegExpRspData?) -> Unit {

    override fun invoke(data: CppExecuteRegExpRspData?) {
        fragment.hideLoading()
        // A null result is reported as not passed, because a null totalMatchResult is never equal
        // to true.
        CmHelper.sendPythonRegularMatch(
            fragment.reportParams, status = data?.codeSnapshot,
            content = if (data?.totalMatchResult == true) "通过" else "不通过",
            sorce = data?.matchResult
        )
        // Each regExp entry becomes a prompt that keeps the entry itself; a null result or list
        // passes null rather than an empty list.
        callBack(
            data?.regExpResultList?.map {
                PromptModel(
                    promptText = it.tips,
                    originalObject = it
                )
            }
        )
        fragment.classBoardReportHelper.reportStudyPartnerCheckResult(
            data?.totalMatchResult == true
        )
    }

}
