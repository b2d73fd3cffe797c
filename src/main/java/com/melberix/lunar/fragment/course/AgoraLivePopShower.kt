/*
 * Shows the link-complete popup on the activity that is topmost when it is called, and wires the
 * popup's callback to advance to the next link for this live link data.
 */
package com.melberix.lunar.fragment.course

import com.melberix.lunar.bean.course.BaseCourseLiveLink
import com.melberix.lunar.util.showLinkCompletePop
import com.melberix.utils.util.CuActivityUtils

class AgoraLivePopShower(private val data: BaseCourseLiveLink) : () -> Unit {

    override fun invoke() {
        // The top activity is looked up on each call, not when this object is built.
        val topActivity = CuActivityUtils.getTopActivity()
        showLinkCompletePop(topActivity, AgoraLinkCompleteCallback(topActivity, data))
    }

}
