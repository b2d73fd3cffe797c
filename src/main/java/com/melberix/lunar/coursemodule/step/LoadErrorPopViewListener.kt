/*
 * Handles the three actions of the full-screen load-error popup. Back tries to leave the link, and
 * if that throws it shows the error popup again. Reset swaps the open popups for the reload popup,
 * deletes the user image file, downloads the work again and resets the assist data. History
 * fetches the cloud work history.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.dialog.pop.FullScreenLoadErrorPopExtra
import com.prinetia.xzz.utils.FileUtil

class LoadErrorPopViewListener(private val fragment: CSNemoFragment) : FullScreenLoadErrorPopExtra.OnErrorActionListener  {
    override fun onBackClick() {
        kotlin.runCatching {
            fragment.finishLink()
        }.onFailure {
            MLog.d("LunarBcmFragment", "loadErrorBcmPopup error")
            fragment.loadErrorBcmPopup.show()
            fragment.loadErrorBcmPopup.dialog?.hideNavigationBar()
        }
    }

    override fun onResetClick() {
        fragment.loadErrorBcmPopup.dismiss()
        fragment.redoConfirmPopup.dismiss()
        fragment.reloadBcmPopup.show()
        fragment.reloadBcmPopup.dialog?.hideNavigationBar()
        // The deleted file's path is the work path with ".userimg" appended.
        FileUtil.deleteFile(fragment.workPath + ".userimg")
        fragment.downloadWork(false, true, LoadErrorResetClickAction(fragment))
        fragment.createAssistManager?.resetData(fragment.getCourseInfo(), true)
        // The assist window is hidden unless the side bar status equals 1. A null side bar view
        // model also counts as "not 1", so it hides the window too.
        if (fragment.sideBarVm?.currentStatus?.get() != 1) {
            fragment.createAssistManager?.goneWindow()

        }
    }

    override fun onGetHistoryClick() {
        fragment.getBcmCloudWorksHistory()
    }
}
