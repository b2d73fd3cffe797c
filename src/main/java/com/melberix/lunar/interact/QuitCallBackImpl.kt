/*
 * Handles the quit popup's buttons for an InteractFragment. Quitting shows the saving popup and
 * then either checks state directly when metaVO's type is 2, or saves the work first and checks
 * state from QuiteSaveCallback. Sharing and feedback both go through saveWorksAndShareMCode, photo
 * coding asks for camera permission through EnterPhotoCodingCallback, and refresh reloads while
 * showing the loading popup.
 */
package com.melberix.lunar.interact

import android.view.View
import com.melberix.lunar.dialog.pop.CmQuitePop
import com.melberix.lunar.photocoding.CameraPermissionHelper
import com.melberix.lunar.sdk.stat.CmHelper

class QuitCallBackImpl(private val fragment: InteractFragment) : CmQuitePop.QuiteCallBack {

    override fun clickUpload(view: View, flag: Boolean) {
    }

    override fun quite(p0: View) {
        fragment.showSavingPop()
        // A null metaVO, or any type other than 2, takes the save path.
        if (fragment.metaVO != null && fragment.metaVO?.type == 2) {
            fragment.checkState()
        } else {
            fragment.saveWork(true, QuiteSaveCallback(fragment))
        }
    }

    override fun onShare(p0: View) {
        fragment.saveWorksAndShareMCode()
    }

    override fun enterPhotoCoding(p0: View) {
        CmHelper.sendPhotoCodingClick(fragment.requireActivity(), "photo-programming_click")
        CameraPermissionHelper.checkPermission(fragment.requireActivity(), EnterPhotoCodingCallback(fragment))
    }

    override fun bcmFeedback(p0: View) {
        fragment.saveWorksAndShareMCode(InteractFragment.PublishWorkEnum.SUBMIT_FEEDBACK)
    }

    override fun bcmRefresh(p0: View) {
        fragment.refresh()
        fragment.loadingPop.show()
        // The flag is set only after refresh() returns, so refresh() itself still sees the earlier
        // value.
        fragment.isRefreshing = true
    }

}
