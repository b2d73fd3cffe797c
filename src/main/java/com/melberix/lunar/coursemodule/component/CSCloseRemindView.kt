/*
 * Provides an overlay on the state layer that shows or hides itself when the close-remind actions
 * arrive. It reports a statistics event each time it is shown. Its layout is inflated in onInit,
 * so onInit must run before the child views exist.
 */
package com.melberix.lunar.coursemodule.component

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunarb2c.R

class CSCloseRemindView(context: Context) : FrameLayout(context), ICourseComponent {

	private var courseLinkAnchorValue: ICourseLink? = null
	private var ivCloseRemind: ImageView? = null
	private var viewBg: View? = null

	/**
	 * A new list is built on every read. The manager reads it when matching receivers and again on
	 * delivery.
	 */
	override val actions: List<CourseAction>
		get() = listOf(
			CourseAction.SHOW_CLOSE_REMIND,
			CourseAction.HIDE_CLOSE_REMIND
		)

	override val mLayer: CourseLayers
		get() = CourseLayers.STATE_LAYER

	override val view: View
		get() = this

	override var courseLinkAnchor: ICourseLink?
		get() = courseLinkAnchorValue
		set(value) { this.courseLinkAnchorValue = value }

	override fun onInit() {
		super.onInit()
		inflate(context, R.layout.cs_view_close_remind, this)
		ivCloseRemind = findViewById(R.id.iv_close_remind)
		viewBg = findViewById(R.id.view_action_reward_bg)
	}

	override fun onReceiver(action: CourseAction, data: Any?) {
		super.onReceiver(action, data)
		when (action) {
			CourseAction.SHOW_CLOSE_REMIND -> {
				visibility = View.VISIBLE
				// The event is sent on every SHOW_CLOSE_REMIND, even if the view is already
				// visible.
				CmHelper.sendEyeShieldEvent(context, "distance_popup")
			}
			CourseAction.HIDE_CLOSE_REMIND -> {
				visibility = View.GONE
			}
			else -> {
			}
		}
	}
}
