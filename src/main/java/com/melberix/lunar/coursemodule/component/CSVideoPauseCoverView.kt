/*
 * Full-screen pause cover for the course video that resumes playback from its continue button.
 * onReceiver shows or hides it on the two declared cover actions. The button reports back through
 * courseLinkAnchor's action manager.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.actionMgr
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CSVideoControlInfo
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunarb2c.R
import com.melberix.utils.util.isPadDevice

class CSVideoPauseCoverView(context: Context) : FrameLayout(context), ICourseComponent {
    override val actions: List<CourseAction> =
        listOf(CourseAction.SHOW_PAUSE_VIDEO_COVER, CourseAction.HIDE_PAUSE_VIDEO_COVER)
    override val mLayer: CourseLayers
        get() = CourseLayers.USER_CONTROLLER_LAYER
    override var courseLinkAnchor: ICourseLink? = null
    override val view: CSVideoPauseCoverView
        get() = this

    override fun onInit() {
        super.onInit()

        // Inflates the pad or phone layout into this view itself, so the findViewById calls below
        // need this first.
        inflate(context, if (isPadDevice(context)) R.layout.pause_video_cover_pad else R.layout.pause_video_cover, this)
        val goOnButton = findViewById<View>(R.id.video_go_on_button)
        // Consume all touches so they don't reach the views beneath the cover
        findViewById<View>(R.id.intercept_event).setOnTouchListener { v, event ->
            true
        }
        goOnButton.setOnClickListener {
            // The shared flag is cleared before any action is dispatched; with a null anchor,
            // every step here is skipped.
            courseLinkAnchor?.coverIsShowing = false
            // A null anchor or a null flag counts as not ended, so it takes the else branch with
            // the other resume info.
            if (courseLinkAnchor?.stopPlayJobHasEnded == true){
                courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.VIDEO_RESUME_PLAY, CSVideoControlInfo("cover", -1, true))
            }else{
                courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.VIDEO_RESUME_PLAY, CSVideoControlInfo(null, 0, true))
            }
            courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.CLICK_COVER_CONTINUE)
            courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.HIDE_PAUSE_VIDEO_COVER)
            courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.VIDEO_STEP_HIDE_IM_CHAT)
        }
    }


    override fun onReceiver(action: CourseAction, info: Any?) {
        super.onReceiver(action, info)
        when (action) {
            CourseAction.SHOW_PAUSE_VIDEO_COVER -> {
                // Visibility only moves between GONE and VISIBLE, so a repeated show or hide
                // action leaves it unchanged.
                if (visibility == GONE) {
                    visibility = VISIBLE
                }
            }
            CourseAction.HIDE_PAUSE_VIDEO_COVER -> {
                if (visibility == VISIBLE) {
                    visibility = GONE
                }
            }
            else -> {

            }
        }
    }


}
