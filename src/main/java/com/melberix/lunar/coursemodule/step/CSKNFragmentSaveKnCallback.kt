/*
 * Completes a KN work save: it hides loading if requested and records the load timing. On success
 * it caches the work id under the step's material id and passes the result on; otherwise it
 * remembers the failed work id and passes null.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.coursemodule.data.KnWorkIdCacheHelper
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.toolssdk.model.dsbridge.SaveResult

internal class CSKNFragmentSaveKnCallback(
    private val hasLoading: Boolean,
    private val fragment: CSKNFragment,
    private val result: SaveResult,
    private val callBack: ((SaveResult?) -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(boolean: Boolean) {
        if (hasLoading) {
            fragment.hideLoading()
        }
        SensorsTimerReport.trackNetLoadFinish("kn_save")
        if (boolean) {
            // A missing material id caches under key 0.
            val materialId = fragment.currentStepData?.kittenNDetail?.bcmContent?.materialId?.toInt() ?: 0
            KnWorkIdCacheHelper.putCacheData(materialId, result.workId)
            callBack?.invoke(result)
        } else {
            fragment.failWorkId = result.workId.toString()
            callBack?.invoke(null)
        }
    }
}
