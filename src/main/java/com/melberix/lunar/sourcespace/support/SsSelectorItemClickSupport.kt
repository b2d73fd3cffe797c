/*
 * Click support for items in the course selector popup. It forwards the tapped course id to the
 * listener, but only when that course is unlocked.
 */
package com.melberix.lunar.sourcespace.support

import android.view.View
import com.melberix.lunar.sourcespace.cell.SsSelectorItemCell
import com.melberix.lunar.sourcespace.view.SsSelectorPopup
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.support.SimpleClickSupport

/**
 * <pre>
 * desc   : 课程表中下方的弹出课程选择框 item点击事件监听
 *</pre>
 */
class SsSelectorItemClickSupport(
    private var iCourseSelectListener: SsSelectorPopup.ICourseSelectListener? = null
) : SimpleClickSupport() {

    init {
        setOptimizedMode(true)
    }

    override fun defaultClick(targetView: View?, cell: BaseCell<*>?, type: Int) {
        if (cell != null) {
            // The string type check guards the cast. Null cells, other cell types and a null
            // listener all produce no selection.
            if (cell.stringType == "typeSelectorItem") {
                val selectorItemCell: SsSelectorItemCell = cell as SsSelectorItemCell
                // 只有已解锁的课程才能选择
                if (selectorItemCell.courseWasUnlock) {
                    iCourseSelectListener?.onSelected(selectorItemCell.courseId)
                }
            }
        }
    }
}
