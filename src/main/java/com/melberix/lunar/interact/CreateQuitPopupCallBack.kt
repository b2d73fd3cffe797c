/*
 * Routes each quit-popup button to InteractFragment. Quitting shows the saving popup first, then
 * either checks state at once or saves the work and checks state only after the save succeeds.
 * Photo coding opens its activity only when camera permission is granted. Refresh reloads the
 * fragment and shows its loading popup.
 */
package com.melberix.lunar.interact

import android.view.View
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.lunar.dialog.pop.CmQuitePop
import com.melberix.lunar.interact.InteractFragment.PublishWorkEnum
import com.melberix.lunar.photocoding.BcmPhotoCodingActivity
import com.melberix.lunar.photocoding.CameraPermissionHelper
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R

class CreateQuitPopupCallBack constructor(private val interactFragment: InteractFragment) : CmQuitePop.QuiteCallBack {


    override fun quite(view: View) {
        interactFragment.showSavingPop()
        // When metaVO has type 2, nothing is saved and checkState runs right away. Otherwise
        // checkState has to wait for the save callback.
        if (interactFragment.metaVO != null && interactFragment.metaVO!!.type == 2) {
            interactFragment.checkState()
            return
        }

        //  首先保存数据，然后才有 callback
        interactFragment.saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(result: String) {
                interactFragment.checkState()
            }

            override fun onFail(msg: String) {}
        })
    }

    override fun onShare(view: View) {
        interactFragment.saveWorksAndShareMCode()
    }

    override fun clickUpload(view: View, isDisableUpdate: Boolean) {

    }

    override fun enterPhotoCoding(view: View) {
        // The click statistic is sent before the permission check, so it is recorded even when
        // permission is then refused.
        CmHelper.sendPhotoCodingClick(interactFragment.requireActivity(), "photo-programming_click")

        //检查是否有相机权限
        CameraPermissionHelper.checkPermission(interactFragment.requireActivity()) { hasPermission ->
            if (hasPermission) {
                // 跳转到拍照编程界面
                BcmPhotoCodingActivity.startForResult(interactFragment.requireActivity(), interactFragment.lessonInfo)
                // The popup is dismissed only after the activity is started. On refusal it stays
                // open and an error toast is shown.
                interactFragment.createQuitPopup.dismiss()
            } else {
                toastError(R.string.setting_scan_camera_no_granted)
            }
        }
    }

    override fun bcmFeedback(view: View) {
        interactFragment.saveWorksAndShareMCode(PublishWorkEnum.SUBMIT_FEEDBACK)
    }

    override fun bcmRefresh(view: View) {
        interactFragment.refresh()
        interactFragment.loadingPop.show()
        // The flag is set only after refresh() and the loading popup, so it is still unset while
        // refresh() runs.
        interactFragment.isRefreshing = true
    }


}
