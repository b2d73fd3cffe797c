/*
 * Finishes a Kids work submission from a success flag, and always clears loading first. On success
 * it caches the work id under the step's material id and tells the caller. It then writes the id
 * into the parser's work detail, shows a success toast and posts an upload event. On failure it
 * only tells the caller.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.coursemodule.data.KidsWorkIdCacheHelper
import com.melberix.lunar.event.WorkUplodSuccessEV
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.SaveResult
import org.greenrobot.eventbus.EventBus

/**
 * Kids作品提交回调
 */
internal class SubmitKidsCommitCallback(
    private val fragment: CSKidsFragment,
    private val result: SaveResult,
    private val callBack: ((Boolean) -> Unit)?
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        fragment.hideLoading()
        if (success) {
            // The material id becomes 0 when any link in the chain is null.
            val materialId = fragment.currentStepData?.kidsDetail?.kidsContent?.materialId?.toInt() ?: 0
            KidsWorkIdCacheHelper.putCacheData(materialId, result.workId)
            callBack?.invoke(true)
            // The work id goes through its string form to a Long, and is set only when the parser
            // chain is non-null.
            fragment.parser?.dynamicLink?.workDetail?.workId = result.workId.toString().toLong()
            toastSuccess(
                if (fragment.isSupportEngineerCourse()) R.string.bcm_submit_success2
                else R.string.bcm_submit_success
            )
            // Missing player URL, cover or URL values are sent as empty strings.
            EventBus.getDefault().post(
                WorkUplodSuccessEV(
                    null,
                    fragment.parser?.dynamicLink?.workDetail?.playerUrl ?: "",
                    result.cover ?: "",
                    result.url ?: ""
                )
            )
        } else {
            callBack?.invoke(false)
        }
    }
}
