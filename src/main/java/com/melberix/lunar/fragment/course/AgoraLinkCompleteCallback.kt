/*
 * Completion callback for a live-link popup: whatever flag it gets, it moves the given activity on
 * to the next course link built from the stored live link data.
 */
package com.melberix.lunar.fragment.course

import android.app.Activity
import com.melberix.lunar.bean.course.BaseCourseLiveLink
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.util.jumpToNextLink

class AgoraLinkCompleteCallback(
    private val topActivity: Activity,
    private val data: BaseCourseLiveLink
) : (Boolean) -> Unit {

    override fun invoke(isCancel: Boolean) {
        // isCancel is ignored, and ClassActivityFinisher is handed over as the onTimeout action.
        jumpToNextLink(topActivity, CourseDetailLink.createByBase(data), onTimeout = ClassActivityFinisher)
    }

}
