/*
 * Shows a course's preview image and name in the header row of a list. The layout comes from
 * getLayoutId, and onBindData fills that layout's image and title views from the bean on every
 * bind.
 */
package com.melberix.lunar.adapter.course

import android.widget.TextView
import com.melberix.lunar.adapter.CmItemViewBinder
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunar.bean.course.CourseDetailV2HeaderBean
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeImageView

class CourseDetailV2InfoHeaderItemViewBinder : CmItemViewBinder<CourseDetailV2HeaderBean>() {
    override fun getLayoutId(): Int
        = R.layout.view_course_detail_v2_head

    /**
     * The views are looked up on each call rather than kept in the holder, so every bind runs two
     * findViewById searches.
     */
    override fun onBindData(holder: LayoutContainerViewHolder, data: CourseDetailV2HeaderBean, position: Int) {
        val icon = holder.itemView.findViewById<CvShapeImageView>(R.id.detail_bar_icon)
        val title = holder.itemView.findViewById<TextView>(R.id.head_title)

        icon.load(data.coursePreviewUrl, 0, R.mipmap.ic_loading_user_avatar)
        title.text = data.courseName
    }
}
