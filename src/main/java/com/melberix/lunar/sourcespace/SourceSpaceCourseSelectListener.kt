/*
 * When a course is chosen in the selector popup, logs its id, updates the view model's selection,
 * refreshes that course's data and then dismisses the popup.
 */
package com.melberix.lunar.sourcespace

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.sourcespace.view.SsSelectorPopup

class SourceSpaceCourseSelectListener(private val activity: SourceSpaceActivity) : SsSelectorPopup.ICourseSelectListener {
    override fun onSelected(courseId: Long) {
        MLog.d("SourceSpaceActivity", "courseId = $courseId")
        activity.mViewModel.updateCourseSelectedList(courseId)
        activity.onRefreshCourseData(courseId)
        activity.selectorPopup.dismiss()
    }
}
