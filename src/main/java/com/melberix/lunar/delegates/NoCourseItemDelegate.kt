/*
 * Renders course list rows whose CourseItem has isAdvanceAD set, using the
 * item_course_mine_experience layout. isForViewType picks those rows. convert runs the base
 * binding first, then fills the rows with course text and reports an exposure. onCreateHolder
 * gives the cover image rounded corners once for each holder.
 */
package com.melberix.lunar.delegates

import android.content.Context
import android.view.View
import android.view.ViewOutlineProvider
import android.graphics.Outline
import android.widget.ImageView
import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunarb2c.R
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder

class NoCourseItemDelegate(onCourseClickListener: OnCourseClickListener?) : BaseCourseDelegate(onCourseClickListener) {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_course_mine_experience
    }

    override fun isForViewType(data: List<Any>?, position: Int): Boolean {
        if (data == null ) {
            return false
        }
        // Entries that are not a CourseItem are rejected here, so other delegates handle them.
        if(data[position] == null || (data[position] as? CourseItem) == null){
            return false
        }
        return (data[position] as? CourseItem)?.isAdvanceAD == true
    }

    override fun convert(holder: RVBaseViewHolder?, data: List<Any>?, position: Int) {
        super.convert(holder, data, position)
        // Null data or a non-CourseItem stops binding after the base class has already run.
        val course = data?.get(position) as? CourseItem ?: return
        holder?.apply {
            setVisible(R.id.tvTime, true)
            setText(cn.melberix.cv.imview.R.id.tvTitle,"")
            setText(R.id.tv_course_title,course.courseName)
            setText(R.id.tvTime,course.packageName)

            // This fires on every bind, so a row scrolled back into view reports again.
            CmHelper.adCardExpose(holder.context, SettingConfigHelper.userCode)
        }
    }

    override fun onCreateHolder(holder: RVBaseViewHolder?) {
        val view = holder?.getView<View>(R.id.iv_cover)
        val ivCover = if (view is ImageView) {
            view
        } else {
            null
        }
        ivCover?.apply {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(v: View?, outline: Outline?) {
                    // With no context the radius falls back to 0f, which gives square corners.
                    val vOF = holder?.context?.resources?.getDimension(R.dimen.dp_11)
                    outline?.setRoundRect(0, 0, v?.width ?: 0, v?.height ?: 0, vOF ?: 0f)
                }
            }
            // Without clipping, the outline only shapes the shadow, not the drawn image.
            clipToOutline = true
        }
    }
}
