/*
 * Shows previous and next arrows and forwards taps to CourseStepControl, which checks step locking
 * before moving forward. On each ON_STEP_SWITCH, the arrows' visibility is worked out from the
 * link's current step, or forced by a Boolean payload. onInit inflates the layout and wires the
 * clicks, so the arrows do nothing until it has run.
 */
package com.melberix.lunar.coursemodule.component


import com.melberix.lunar.coursemodule.isFirstStep
import com.melberix.lunar.coursemodule.isLastStep
import com.melberix.lunar.coursemodule.currentStep
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.action.CourseStepControl
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CSControlLeftRightView(context: Context, val control: CourseStepControl) : ConstraintLayout(context), ICourseComponent {
    private var courseLinkAnchorValue: ICourseLink? = null
    override var courseLinkAnchor: ICourseLink?
        get() = courseLinkAnchorValue
        set(value) {
            courseLinkAnchorValue = value
        }

    override val mLayer: CourseLayers
        get() = CourseLayers.STATE_LAYER
    override val actions: List<CourseAction> = arrayListOf(CourseAction.ON_STEP_SWITCH)
    override val view: View
        get() = this

    var iv_left: View? = null
    var iv_right: View? = null

    override fun onInit() {
        super.onInit()
        inflate(context, R.layout.cs_view_left_right_control, this)
        iv_left = findViewById(R.id.iv_left)
        iv_right = findViewById(R.id.iv_right)
        iv_left?.setOnClickListener {
            control.goPreStep()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        iv_right?.setOnClickListener {
            control.goNextStep()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onInstall() {
        super.onInstall()
        // Only the container is made visible here; the arrows are adjusted only when
        // ON_STEP_SWITCH arrives.
        visibility = View.VISIBLE
    }



    override fun onReceiver(action: CourseAction, data: Any?) {
        super.onReceiver(action, data)
        when (action) {
            CourseAction.ON_STEP_SWITCH -> {

                // A Boolean payload shows or hides both arrows together, overriding the step
                // checks.
                if (data is Boolean) {
                    iv_left?.visibility = if (data) View.VISIBLE else View.GONE
                    iv_right?.visibility = if (data) View.VISIBLE else View.GONE
                } else {
                    // The left arrow shows only when a current step exists, that step is not the
                    // first, and it does not handle going back itself. A null step makes the let
                    // yield null, which is not false, so the arrow hides.
                    iv_left?.visibility = if (courseLinkAnchor?.currentStep?.let { it.isFirstStep||it.handPreBtnSelf() } == false) View.VISIBLE else View.GONE
                    // The right arrow follows the same rule, using the last step and
                    // handNextBtnSelf.
                    iv_right?.visibility = if (courseLinkAnchor?.currentStep?.let { it.isLastStep||it.handNextBtnSelf() } == false) View.VISIBLE else View.GONE
                }

            }
            else -> {
            }
        }
    }


}
