/*
 * Receives a save result and passes it to the view model's KN work save, along with term, course,
 * link, step and material ids taken from the fragment; CSKNFragmentSaveKnCallback then handles the
 * reply. A null result or a missing view model ends with callBack(null) and sends no request.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.toolssdk.model.dsbridge.SaveResult

internal class CSKNFragmentSaveKn(
    private val hasLoading: Boolean, private val fragment: CSKNFragment, private val callBack: ((SaveResult?) -> Unit)?
) : (SaveResult?) -> Unit {
    override fun invoke(it: SaveResult?) {
        if (hasLoading) {
            fragment.hideLoading()
        }
        if (it == null) {
            callBack?.invoke(null)
            return
        }
        // Loading is shown again only for a non-null result, and CSKNFragmentSaveKnCallback or the
        // null view-model branch hides it.
        if (hasLoading) {
            fragment.showLoading()
        }
        val viewmodel = fragment.viewmodel
        if (viewmodel == null) {
            if (hasLoading) {
                fragment.hideLoading()
            }
            callBack?.invoke(null)
            return
        }
        viewmodel.saveKnWork(
            it.workId.toString(),
            fragment.parser?.courseItem?.termId.toString(),
            fragment.parser?.courseItem?.courseId.toString(),
            fragment.parser?.staticLink?.id.toString(),
            fragment.currentStepData?.id ?: "",
            fragment.currentStepData?.kittenNDetail?.bcmContent?.materialId,
            CSKNFragmentSaveKnCallback(
                hasLoading, fragment,
                it, callBack
            )
        )
    }
}
