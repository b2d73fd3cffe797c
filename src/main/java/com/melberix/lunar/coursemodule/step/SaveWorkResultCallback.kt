/*
 * Finishes a work save by hiding loading if asked and recording load-finish timing; on success it
 * caches the work id under the step's material id and forwards the save result, and on failure it
 * stores the id in failWorkId and forwards null.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.coursemodule.data.PythonWorkIdCacheHelper
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

class SaveWorkResultCallback(
    private val hasLoading: Boolean,
    private val fragment: CSPythonFragment,
    private val workId: String,
    private val callBack: ((result: SaveWorkResult?) -> Unit)?,
    private val result: SaveWorkResult
) : (Boolean) -> Unit {

    override fun invoke(successful: Boolean) {
        if (hasLoading) {
            fragment.hideLoading()
        }
        SensorsTimerReport.trackNetLoadFinish("python_save", fragment.reportParams)
        if (successful) {
            // A missing material id falls back to key 0, and toInt and toLong throw on strings
            // that are not numbers.
            PythonWorkIdCacheHelper.putCacheData(
                fragment.currentStepData?.pythonDetail?.pythonContent?.materialId?.toInt() ?: 0,
                workId.toLong()
            )
            callBack?.invoke(result)
        } else {
            fragment.failWorkId = workId
            callBack?.invoke(null)
        }
    }
}
