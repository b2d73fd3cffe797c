/*
 * Refreshes the IM entry view with the current unread message count. requireView throws if the
 * fragment has no view when this runs.
 */
package com.melberix.lunar.coursemodule.step

import cn.melberix.cv.imview.CvIMManager
import com.melberix.lunar.R
import com.melberix.lunar.view.KidsImEntryView

/** IM消息更新回调 */
internal class HandleImCallback(private val fragment: CSKidsFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireView().findViewById<KidsImEntryView>(R.id.imEntryView)
            .showUi(CvIMManager.unreadMsgCount)
    }
}
