/*
 * Hosts at most one guide view at a time inside this FrameLayout, which serves as the component's
 * own view on the guide layer. SHOW_GUIDE makes the container visible and swaps in the View passed
 * as data, and HIDE_GUIDE detaches the current guide and hides the container.
 */
package com.melberix.lunar.coursemodule.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers

class CSGuideContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ICourseComponent {

    override var courseLinkAnchor: ICourseLink? = null

    private var guideView: View? = null

    override fun onReceiver(action: CourseAction, data: Any?) {
        super.onReceiver(action, data)

        when (action) {

            CourseAction.SHOW_GUIDE -> {
                visibility = View.VISIBLE
                // The old guide is removed first, so repeated SHOW_GUIDE actions replace the guide
                // rather than stacking guides.
                if (guideView != null) {
                    removeView(guideView)
                    guideView = null
                }
                // The guide is taken from the action's data through a safe cast to View.
                guideView = data as? View
                addView(guideView)
            }

            CourseAction.HIDE_GUIDE -> {
                // HIDE_GUIDE hides the container even when no guide is currently attached.
                removeView(guideView)
                guideView = null
                visibility = View.GONE
            }
            else -> {}
        }
    }

    override val view: View get() = this

    override val mLayer: CourseLayers get() = CourseLayers.GUIDE_LAYER

    override val actions: List<CourseAction> get() =
        listOf(CourseAction.SHOW_GUIDE, CourseAction.HIDE_GUIDE)
}
