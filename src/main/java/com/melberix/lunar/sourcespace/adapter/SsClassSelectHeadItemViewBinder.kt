/*
 * Binds one Course as a selectable header item. Each bind picks a highlighted or plain background
 * and text color from isSelected, and fills the label from the course index. A click hands the
 * Course to the optional listener. The binder only reports clicks, so whatever the listener does
 * decides which Course is marked selected on the next bind.
 */
package com.melberix.lunar.sourcespace.adapter

import android.view.View
import com.melberix.lunar.adapter.CmItemViewBinder
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunar.sourcespace.bean.Course
import com.melberix.lunar.util.color
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.ss_course_select_head_item_view.*

class SsClassSelectHeadItemViewBinder(
    var iHeadItemClickListener: IHeadItemClickListener? = null
) : CmItemViewBinder<Course>() {
    override fun getLayoutId(): Int = R.layout.ss_course_select_head_item_view

    override fun onBindData(holder: LayoutContainerViewHolder, data: Course, position: Int): Unit = holder.run {
        if (data.isSelected) {
            ssCsItem.background = drawable(R.drawable._bg_19_7245ff_corner_18)
            ssCsItem.setTextColor(color(R.color._7244ff))
        } else {
            ssCsItem.background = drawable(R.drawable._bg_4_000000_corner_18)
            ssCsItem.setTextColor(color(R.color.black_trans_65))
        }

        // The ss_course_name format string receives courseIndex as its only argument.
        ssCsItem.text = String.format(string(R.string.ss_course_name), data.courseIndex)
    }

    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: Course): Unit = holder.run {
        iHeadItemClickListener?.onHeadItemClick(data)
    }

    interface IHeadItemClickListener {
        fun onHeadItemClick(data: Course)
    }
}
