/*
 * Handles the result of a Python regex check. It reports the match to stats, and also to CRM when
 * this is the last rule-checked step. It then passes pass or fail to checkCallback and finally
 * reports the outcome to the class board. A null result counts as a failure throughout.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.classBoardReportHelper
import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpRspData

internal class PythonResultHandler(
    private val clickComplete: Boolean,
    private val fragment: CSPythonFragment,
    private val checkCallback: (Boolean) -> Unit
) : (CppExecuteRegExpRspData?) -> Unit {
    override fun invoke(result: CppExecuteRegExpRspData?) {
        // The status argument carries the code snapshot and sorce carries the match result; both
        // are null when the result is null.
        CmHelper.sendPythonRegularMatch(
            fragment.reportParams,
            status = result?.codeSnapshot,
            content = if (result?.totalMatchResult == true) "通过" else "不通过",
            sorce = result?.matchResult
        )
        if (fragment.isLastHasPythonRuleProgramStep()) {
            // A missing matchResult is sent as an empty string rather than null.
            fragment.reportCRM(result?.totalMatchResult == true, result?.matchResult ?: "")
        }
        // The callback, for example PassValidateHandler, decides the next step, and it runs before
        // the class-board report below.
        checkCallback.invoke(result?.totalMatchResult == true)
        // 上报Python编辑验证结果
        fragment.classBoardReportHelper.reportStudyPartnerCheckResult(result?.totalMatchResult == true)
    }
}
