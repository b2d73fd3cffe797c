/*
 * Hosts course steps as a FrameLayout component on the step layer: onInit gives it the shared
 * containerId as its view id so it can be found by that id, and onInstall makes it visible.
 */
package com.melberix.lunar.coursemodule.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.coursemodule.utils.containerId

/**
 * 步骤容器，容器id为[containerId]。
 */
class CSStepContainer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ICourseComponent {

    override var courseLinkAnchor: ICourseLink? = null

    override fun onInit() {
        super.onInit()
        this.id = containerId
    }

    override fun onInstall() {
        super.onInstall()
        this.isVisible = true
    }

    /**
     * An empty list means no course actions are routed to this container.
     */
    override val actions: List<CourseAction> get() {
        return emptyList()
    }

    override val mLayer: CourseLayers
        get() = CourseLayers.STEP_LAYER

    override val view: View get() {
        return this
    }
}
