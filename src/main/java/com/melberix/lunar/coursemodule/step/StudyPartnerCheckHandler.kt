package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.classBoardReportHelper
import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.cmlog.CMLog
import com.melberix.lunar.R
import com.melberix.lunar.studypartner.bean.BlockErrorItem
import com.melberix.lunar.studypartner.bean.errorDescriptions
import com.melberix.lunar.studypartner.bean.filteredErrors
import com.melberix.lunar.studypartner.kidsstudypartner.KidsPluginMessageUtils
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.toolssdk.view.ToolsWebView

/**
 * 学伴校验逻辑处理器
 */
internal class StudyPartnerCheckHandler(private val fragment: CSKidsFragment) {

    /**
     * Loading is hidden on both the result and failure paths. callBack gets the filtered errors,
     * or null when there is no result or the check itself fails.
     */
    fun checkBlock(
        checkMethod: String,
        callBack: (List<BlockErrorItem>?) -> Unit
    ) {
        fragment.showLoading()
        val ruleUrl = fragment.currentStepData?.kidsDetail?.ruleUrl
        val ruleList = fragment.currentStepData?.kidsDetail?.ruleList
        KidsPluginMessageUtils.checkBlock(
            fragment.view?.findViewById<ToolsWebView>(R.id.toolsWebView),
            ruleUrl,
            ruleList,
            { isPass, result ->
                fragment.hideLoading()
                val errors = if (result != null) filteredErrors(result) else null
                callBack(errors)
                // Counted as a pass when no errors remain after filtering, while
                // handlePartnerResult still gets the raw isPass and unfiltered result.
                fragment.classBoardReportHelper.reportStudyPartnerCheckResult(errors.isNullOrEmpty())
                fragment.handlePartnerResult(isPass, result)
                SensorsCustomReport.sendMateCheckClickEvent(
                    fragment.reportParams,
                    checkMethod,
                    errorDescriptions(result, isPass)
                )
            },
            { errorCode, errorMsg ->
                fragment.hideLoading()
                // A failed check reaches callBack as null and is reported the same as one with no
                // errors.
                callBack(null)
                fragment.classBoardReportHelper.reportStudyPartnerCheckResult(true)
                CMLog.createCustomLog().addIndex(
                    "courseInfo",
                    GsonUtil.parseGson(fragment.reportParams)
                ).add("code", "$errorCode").add("msg", errorMsg)
                    .commitLogAndException("Kids", "Kids学伴检查失败")
            }
        )
    }
}
