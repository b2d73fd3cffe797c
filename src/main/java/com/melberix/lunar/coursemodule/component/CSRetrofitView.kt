/*
 * A ConstraintLayout on the state layer that also acts as its own LifecycleOwner, backed by a
 * lazily created registry. It listens only for REQUEST_CONTINUE_COURSE_AD_DATA and, for each
 * received action, reads the current course item from the anchor's parser. It holds a lazily
 * created LiveData for a list of CmAdData.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.parser
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import com.melberix.cmadview.CmAdData
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers

class CSRetrofitView(context: Context) : ConstraintLayout(context), ICourseComponent,
    LifecycleOwner {

    override var courseLinkAnchor: ICourseLink? = null

    private val adData: MutableLiveData<ArrayList<CmAdData>> by lazy {
        MutableLiveData()
    }

    /**
     * The registry is created on the first getLifecycle call, with this view as its owner.
     */
    private val mLifeCycle: LifecycleRegistry by lazy { LifecycleRegistry(this) }

    override fun onReceiver(action: CourseAction, data: Any?) {
        super.onReceiver(action, data)
        // The course item is read fresh on every action and is null when the anchor or its parser
        // is missing.
        val courseItem = courseLinkAnchor?.parser?.courseItem
        when (action) {
            CourseAction.REQUEST_CONTINUE_COURSE_AD_DATA -> {
                // Without a course item, handling of the ad request stops here.
                if (courseItem == null) return
            }
            else -> {}
        }
    }

    override val view: View get() = this

    override val mLayer: CourseLayers get() = CourseLayers.STATE_LAYER

    /**
     * A new list is built on each access, and it holds only the ad-request action.
     */
    override val actions: List<CourseAction> get() =
        arrayListOf(CourseAction.REQUEST_CONTINUE_COURSE_AD_DATA)

    override fun getLifecycle(): Lifecycle = mLifeCycle
}
