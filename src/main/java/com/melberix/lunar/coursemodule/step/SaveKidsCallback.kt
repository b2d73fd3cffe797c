/*
 * Handles the outcome of saving a Kids work, using the SaveResult captured at construction. On
 * success the work id is written into the cloud work detail and cached per material, the caller's
 * callback receives the result, and a toast may appear. On failure the id is kept as failWorkId,
 * and the callback receives null.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.coursemodule.data.KidsWorkIdCacheHelper
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.SaveResult

// 保存作品
internal class SaveKidsCallback(
    private val fragment: CSKidsFragment,
    private val result: SaveResult,
    private val callBack: ((SaveResult?) -> Unit)?,
    private val isShowLoading: Boolean,
    private val isShowToast: Boolean,
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            fragment.parser?.dynamicLink?.cloudWorkDetail?.workId = result.workId.toString()

            // A missing material id caches the work under key 0.
            KidsWorkIdCacheHelper.putCacheData(
                fragment.currentStepData?.kidsDetail?.kidsContent?.materialId?.toInt() ?: 0,
                result.workId,
            )
            callBack?.invoke(result)
            // The toast needs both flags. Its text depends on whether the fragment supports the
            // engineer course.
            if (isShowLoading && isShowToast) {
                if (fragment.isSupportEngineerCourse()) {
                    R.string.bcm_save_success2
                } else {
                    R.string.bcm_save_success
                }.toastSuccess()
            }
        } else {
            fragment.failWorkId = result.workId.toString()
            callBack?.invoke(null)
        }
    }
}
