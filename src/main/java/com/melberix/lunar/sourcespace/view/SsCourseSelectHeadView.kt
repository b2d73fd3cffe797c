/*
 * Shows a horizontal RecyclerView of courses, backed by a MultiTypeAdapter whose item binder
 * reports clicks to headItemClickListener. A click on a course that is not already selected clears
 * every item's isSelected flag and sets it on the clicked one. The click also records the course's
 * id and tells iClassSelectHeadListener, then redraws the whole list. updateCourseList swaps in a
 * new list and picks up the selected id from whichever course arrives already flagged.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.componentbase.tools.horizontal
import com.melberix.lunar.sourcespace.adapter.SsClassSelectHeadItemViewBinder
import com.melberix.lunar.sourcespace.bean.Course
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter

class SsCourseSelectHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var ssCsContent: RecyclerView? = null
    var ssCsEntrance: ImageView? = null
    /**
     * Starts at 0 and is updated by clicks and by updateCourseList. A click on the course with
     * this id does nothing.
     */
    var selectedCourseId: Long = 0

    var iClassSelectHeadListener: IClassSelectHeadListener? = null

    private val headItemClickListener: SsClassSelectHeadItemViewBinder.IHeadItemClickListener = object : SsClassSelectHeadItemViewBinder.IHeadItemClickListener {
        override fun onHeadItemClick(data: Course) {
            val recyclerView = ssCsContent ?: return
            val tmp = recyclerView.adapter as? MultiTypeAdapter ?: return
            if (data.courseId == selectedCourseId) return
            // Every adapter item is cast to Course, so any other item type would throw here.
            tmp.items.forEach { any ->
                val item = any as Course
                item.isSelected = false
                if (item.courseId == data.courseId){
                    //更新selectId
                    selectedCourseId = data.courseId
                    item.isSelected = true
                    // Called from inside the loop, only for the item whose id matches the click,
                    // and before the list is redrawn.
                    iClassSelectHeadListener?.onRefreshClassLeaderBoard(data)
                }
            }
            tmp.notifyDataSetChanged()
        }
    }

    init {
        inflate(context, R.layout.ss_course_select_head_view, this)
        ssCsContent = findViewById(R.id.ssCsContent)
        ssCsEntrance = findViewById(R.id.ssCsEntrance)

        ssCsContent?.apply {
            horizontal()
            MultiTypeAdapter().apply {
                register(
                    Course::class.java,
                    SsClassSelectHeadItemViewBinder(headItemClickListener)
                )
            }.also { adapter = it }
        }
    }

    fun updateCourseList(dataList: List<Course>) {
        ssCsContent?.apply {
            // init normally sets the adapter already, so this only rebuilds it if it was cleared,
            // using the same binder and click listener.
            if (this.adapter == null) {
                horizontal()
                MultiTypeAdapter().apply {
                    register(
                        Course::class.java,
                        SsClassSelectHeadItemViewBinder(headItemClickListener)
                    )
                }.also { adapter = it }
            }
            // If several courses are flagged, the last one wins. If none is flagged, the earlier
            // selectedCourseId is kept.
            dataList.forEach { course ->
                if (course.isSelected) {
                    selectedCourseId = course.courseId
                }
            }
            (this.adapter as MultiTypeAdapter).apply {
                items = dataList
            }.also { mta ->
                mta.notifyDataSetChanged()
            }
        }
    }

    interface IClassSelectHeadListener {
        /**
         * The default body is empty, so implementers may leave it out.
         */
        fun onRefreshClassLeaderBoard(course: Course) {
        }
    }

}
