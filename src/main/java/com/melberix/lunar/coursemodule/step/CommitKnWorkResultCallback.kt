/*
 * Handles the result of submitting a work. First it stops the kn_submit network timer, logs the
 * report parameters with the work id, and hides the loading indicator. On success it caches the
 * work id, shares the work when it is not already shared, updates the commit data, shows a toast
 * and moves on. On failure it shows a dialog that offers to continue or to resubmit.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.cmlog.CMLog
import com.melberix.lunar.coursemodule.data.KnWorkIdCacheHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunarb2c.R

internal class CommitKnWorkResultCallback(
    private val fragment: CSKNFragment,
    private val workId: Long,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        SensorsTimerReport.trackNetLoadFinish("kn_submit")
        CMLog.createCustomLog()
            .add("KittenStep", "基础数据: ${GsonUtil.parseGson(fragment.reportParams)}\n workId:$workId")
            .commitLog("提交作品")
        fragment.hideLoading()
        if (success) {
            // If the step data, detail, content or material id is missing, the key falls back to
            // 0, so the work id is cached under 0.
            val materialId =
                fragment.currentStepData?.kittenNDetail?.bcmContent?.materialId?.toInt() ?: 0
            KnWorkIdCacheHelper.putCacheData(materialId, workId)
            // A null anywhere in this chain counts as not shared, so putShareWork runs.
            val isShared = fragment.parser?.dynamicLink?.workDetail?.isShared == true
            if (!isShared) fragment.putShareWork(workId)
            fragment.updateCommitData(workId)
            // The if-expression only picks the string resource, and toastSuccess is then called on
            // that resource id.
            if (fragment.isSupportEngineerCourse()) {
                R.string.bcm_submit_success2
            } else {
                R.string.bcm_submit_success
            }.toastSuccess()
            fragment.reportStepUnlock(fragment)
            fragment.next()
        } else {
            // The left button skips resubmitting and continues, and the right button retries with
            // the same work id.
            fragment.csController.showCommonDialog(
                contentStr = if (fragment.isSupportEngineerCourse()) {
                    "程序提交失败，重新提交吗？"
                } else {
                    "作品提交失败，重新提交吗？"
                },
                leftBtnStr = "继续学习",
                leftClickListener = CommitKnWorkContinueAction(
                    fragment,
                ),
                rightBtnStr = "重新提交",
                rightClickListener = CommitKnWorkRetryAction(
                    fragment,
                    workId,
                ),
            )
        }
    }
}
