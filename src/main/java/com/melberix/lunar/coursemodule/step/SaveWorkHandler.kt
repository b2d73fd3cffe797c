/*
 * Takes a saved-work result and, when it holds a work id, signs the homework and uploads it to the
 * cloud with the course, link, step and material ids. SavePyCloudWorkCallback completes the flow;
 * with hasLoading, loading is hidden on arrival and reshown for the upload.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal class SaveWorkHandler(
    private val hasLoading: Boolean,
    private val fragment: CSPythonFragment,
    private val callBack: ((SaveWorkResult?) -> Unit)?
) : (SaveWorkResult?) -> Unit {

    override fun invoke(result: SaveWorkResult?) {
        if (hasLoading) {
            fragment.hideLoading()
        }
        val workId = result?.work_id
        if (result == null || workId == null) {
            // 表示未保存作品，回调空
            callBack?.invoke(null)
            return
        }
        // Loading was hidden just above; it comes back for the upload, and SavePyCloudWorkCallback
        // hides it again.
        if (hasLoading) {
            fragment.showLoading()
        }
        // Signing's outcome is discarded, so the upload below does not depend on it.
        fragment.viewmodel?.pySignHomework(workId, PySignResultIgnored)
        val viewmodel = fragment.viewmodel
        // With no view model, neither signing nor upload runs, so loading is cleared and the
        // caller gets null.
        if (viewmodel == null) {
            if (hasLoading) {
                fragment.hideLoading()
            }
            callBack?.invoke(null)
            return
        }
        viewmodel.savePyCloudWork(
            workId,
            fragment.parser?.courseItem?.termId,
            fragment.parser?.courseItem?.courseId,
            fragment.parser?.staticLink?.id,
            fragment.currentStepData?.id,
            fragment.currentStepData?.pythonDetail?.pythonContent?.materialId,
            SavePyCloudWorkCallback(hasLoading, fragment, workId, callBack, result)
        )
    }
}
