/*
 * Handles a failed block check by hiding loading, giving the caller null and reporting the check
 * with the flag true, then logging the error code and message together with the course parameters.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.classBoardReportHelper
import com.melberix.lunar.coursemodule.reportParams
import com.melberix.cmlog.CMLog
import com.melberix.lunar.studypartner.bean.BlockErrorItem
import com.melberix.lunar.util.GsonUtil

internal class CSKNFragmentCheckBlockError(
    private val fragment: CSKNFragment,
    private val callBack: (List<BlockErrorItem>?) -> Unit
) : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        fragment.hideLoading()
        callBack(null)
        // This is the same flag the success path sends when no errors remain.
        fragment.classBoardReportHelper.reportStudyPartnerCheckResult(true)
        CMLog.createCustomLog()
            .addIndex("courseInfo", GsonUtil.parseGson(fragment.reportParams))
            .add("code", code.toString())
            .add("msg", msg)
            .commitLogAndException("KN", "KN学伴检查失败")
    }
}
