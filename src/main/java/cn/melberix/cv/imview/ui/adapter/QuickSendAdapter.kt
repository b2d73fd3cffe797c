/*
 * Shows quick replies as a list. The row layout is fixed at construction by imViewType. In the NEW
 * style, a reply of type 2 gets an icon, bold text and a minimum width, and every other reply is
 * reset to plain. A tap passes the bound reply to the listener set through setItemClickListener.
 */
package cn.melberix.cv.imview.ui.adapter

import android.graphics.Typeface

import androidx.core.content.ContextCompat

import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.IMViewType
import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.cv.imview.util.click
import cn.melberix.cv.imview.util.dimen

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.shapeableui.shape.CvShapeFrameLayout
import com.melberix.shapeableui.shape.CvShapeTextView

/**
 * 快捷回复
 */
internal class QuickSendAdapter(
    private val imViewType: IMViewType,
) : BaseQuickAdapter<TeacherResponse.QuickReply, BaseViewHolder>(
    if (imViewType == IMViewType.NEW) R.layout.im_view_item_quick_send_v2 else R.layout.im_view_item_quick_send
) {

    /**
     * This stays null until setItemClickListener is called, and taps on rows are ignored until
     * then.
     */
    private var listener: ItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: TeacherResponse.QuickReply) {
        val tvQuickSend: CvShapeTextView = holder.itemView.findViewById(R.id.tv_quick_send)
        val sflQuickSend: CvShapeFrameLayout = holder.itemView.findViewById(R.id.sfl_quick_send)

        tvQuickSend.text = item.abbreviation

        // Rows are recycled, so each reply that is not type 2 must reset the style. Otherwise a
        // reused row would keep the icon, bold text and width. In the other layout the style is
        // never touched.
        if (imViewType == IMViewType.NEW) {
            when (item.type) {
                2 -> applyNeedHelpStyle(sflQuickSend, tvQuickSend)
                else -> resetNormalStyle(sflQuickSend, tvQuickSend)
            }
        }

        // The listener is read when the tap happens, so a listener set after binding still gets
        // the tap.
        holder.itemView.click {
            listener?.itemClickListener(item)
        }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    private fun applyNeedHelpStyle(
        sflQuickSend: CvShapeFrameLayout,
        tvQuickSend: CvShapeTextView
    ) {
        val iconSize = context.dimen(R.dimen.im_ic_need_help_orange_size)
        val drawable = ContextCompat.getDrawable(context, R.drawable.im_ic_need_help_orange)
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
        // first. A null drawable means no icon is shown.
        drawable?.setBounds(0, 0, iconSize, iconSize)
        tvQuickSend.setCompoundDrawables(drawable, null, null, null)
        tvQuickSend.setTypeface(null, Typeface.BOLD)
        sflQuickSend.minimumWidth = context.dimen(R.dimen.im_quick_send_help_width)
    }

    private fun resetNormalStyle(
        sflQuickSend: CvShapeFrameLayout,
        tvQuickSend: CvShapeTextView
    ) {
        tvQuickSend.setCompoundDrawables(null, null, null, null)
        tvQuickSend.setTypeface(null, Typeface.NORMAL)
        // Setting 0 removes the minimum width that the help style may have left on a recycled row.
        sflQuickSend.minimumWidth = 0
    }
}
