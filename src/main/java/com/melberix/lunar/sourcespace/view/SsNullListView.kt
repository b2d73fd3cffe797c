/*
 * Inflates an empty-list placeholder into this constraint layout and sets its message from a
 * NullListViewItem. The layout then changes with the device type and with which of two exact
 * placeholder strings is shown. On phones, each string gets its own fixed height. On pads, only
 * the first string changes the inner content block's top and bottom margins.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.sourcespace.bean.NullListViewItem
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.ToolUtils
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class SsNullListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private lateinit var mView: View
    /**
     * Read once at construction, so each call to UpdateViewData uses the same device type.
     */
    var isPad: Boolean = ToolUtils.isPad(context)

    init {
        // Passing this as the root attaches the layout and returns this view itself, so mView and
        // its background are this container.
        mView = View.inflate(context,R.layout.ss_nulllist_view, this)
        mView.setBackgroundColor(color(com.melberix.boxtool.R.color.white))
    }


    fun UpdateViewData(item: NullListViewItem?) {
        // A null item or title sets the text to null, which shows as empty.
        mView.findViewById<FontTextView>(com.melberix.lunar.R.id.no_data_tv).text = item?.title
        // On phones the view height depends on which placeholder text is shown
        if (!isPad&&item?.title.equals("诶？这里竟然什么都没有 …",false)){
            mView.layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimen(cn.melberix.cv.imview.R.dimen.dp_640))
        }else  if (!isPad&&item?.title.equals("训练师还在努力创作中...",false)){
            mView.layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimen(cn.melberix.cv.imview.R.dimen.dp_420))
        }

        if (isPad && item?.title.equals("诶？这里竟然什么都没有 …", false)) {
            val contentCL = mView.findViewById<ConstraintLayout>(com.melberix.lunar.R.id.content)
            contentCL.margin(0, dimen(cn.melberix.cv.imview.R.dimen.dp_15), 0, dimen(cn.melberix.cv.imview.R.dimen.dp_65))
        }
    }
}
