/*
 * Binds a CourseTitle into a title item whose style depends on its select flag, and reports clicks
 * on it. On each bind, onBindData shows or hides the title and tag text. It also applies the
 * selected or unselected size, colors, background and margins, and sets a new click listener. The
 * listener passed to setOnItemClickListener receives the bound position and this binder. Without
 * one, a click still sends both statistics.
 */
package com.melberix.lunar.adapter

import android.util.TypedValue
import android.view.View

import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.item_home_course_title.*

class HomeGcTitleItemViewBinder : CmItemViewBinder<CourseTitle>() {
    override fun getLayoutId(): Int = R.layout.item_home_course_title
    // Stays null until setOnItemClickListener is called.
    private var onItemClickListerner: OnItemClickListerner? = null

    override fun onBindData(holder: LayoutContainerViewHolder, data: CourseTitle, position: Int) {
        holder.itemView.setTag(R.id.exposure_data, data)
        if (data.title.isNullOrEmpty()) {
            holder.course_title.gone()
        } else {
            holder.course_title.visible()
            holder.course_title.text = data.title
        }
        if (data.tag.isNullOrEmpty()) {
            holder.graphTitleTips.gone()
        } else {
            holder.graphTitleTips.visible()
            holder.graphTitleTips.text = data.tag
        }
        // Both branches set every style property, so a reused view never keeps the look of the
        // other state.
        if (data.select) {
            holder.course_title.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                R.dimen.dp_18.dimen().toFloat()
            )
            holder.course_title.setTextColor(R.color._0A002A.color())
            holder.graphTitleTips.setBackgroundResource(R.drawable._bg_105569ed_corner_10)
            holder.graphTitleTips.setTextColor(R.color._0A002A.color())
            holder.graphTitleTips.margin(
                R.dimen.dp_4.dimen(), 0, 0, R.dimen.dp_3.dimen()
            )
        } else {
            holder.course_title.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                R.dimen.dp_14.dimen().toFloat()
            )
            holder.course_title.setTextColor(R.color._999999.color())
            holder.graphTitleTips.setBackgroundResource(R.drawable._bg_eeeeee_corner_10)
            holder.graphTitleTips.setTextColor(R.color._999999.color())
            holder.graphTitleTips.margin(
                R.dimen.dp_4.dimen(), 0, 0, R.dimen.dp_1.dimen()
            )
        }
        // The listener captures the position from this bind, so a click reports the position the
        // item had when it was last bound.
        holder.course.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onItemClickListerner != null) {
                    onItemClickListerner!!.onItemClick(position, this@HomeGcTitleItemViewBinder)

                }
                CmHelper.sendHomeSubjectTabClickEvent(v.context, position.toString())
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        })
        // Only the first item gets the 16dp margin. The else branch resets it to 0 for views
        // reused at later positions.
        if (position == 0) {
            holder.item_root.margin(R.dimen.dp_16.dimen())
        } else {
            holder.item_root.margin(0)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListerner ) {
        onItemClickListerner = listener
    }
}
