/*
 * Inflates a sticky header with two tab labels, a red dot and an embedded course selector, and
 * keeps references to them for callers. updateUI swaps the highlight colour between the two
 * labels. When the second label is selected, it also hides the red dot and saves the current time
 * in seconds. updateList forwards a course list to the embedded selector.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.melberix.lunar.sourcespace.bean.Course
import com.melberix.lunar.util.color
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil

class SsHeadStickyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
	: RelativeLayout(context, attrs, defStyleAttr)
{
	var honorWall: FontTextView? = null
	private var middleSplit: View? = null
	var sourceChannel: FontTextView? = null
	var redDot: View? = null
	private var bottomLine: View? = null
	var ssStickyCourseList: SsCourseSelectHeadView? = null
	
	init {
		View.inflate(context, R.layout.ss_head_sticky, this)
		
		honorWall = findViewById(R.id.ssStickyHonorWall)
		middleSplit = findViewById(R.id.ssStickyMidSplit)
		sourceChannel = findViewById(R.id.ssStickySourceChannel)
		redDot = findViewById(R.id.ssStickyRedDot)
		ssStickyCourseList =
			findViewById<SsCourseSelectHeadView>(R.id.ssStickyCourseList)
	}
	
	/**
	 * A true flag highlights honorWall and dims sourceChannel; a false flag does the reverse.
	 */
	fun updateUI(flag: Boolean) {
		if (flag) {
			honorWall?.setTextColor(color(R.color._7245FF))
			sourceChannel?.setTextColor(color(R.color._50_000000))
		} else {
			honorWall?.setTextColor(color(R.color._50_000000))
			sourceChannel?.setTextColor(color(R.color._7245FF))
			// The hide and the save run only when the red dot was found in the layout; the time is
			// stored in whole seconds (millis / 1000).
			redDot?.run {
				visibility= GONE
				SPUtil.getInstance().put("FeedsTitleCLickTime", System.currentTimeMillis() /1000)
			}

		}
	}
	
	fun updateList(courseList: List<Course>) {
		// Does nothing if the selector view is missing from the layout.
		ssStickyCourseList?.run { updateCourseList(courseList) }
	}
	
}
