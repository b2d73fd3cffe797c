/*
 * Renders course rows (SectionContent nodes) of a node-based list as view type 1001. convert casts
 * each node and passes it to updateCourseState, which shows either stars or an unlock message. It
 * also styles the section's last row differently from the rest. Whole-row clicks go to an optional
 * listener set through setOnContentClickListener.
 */
package com.melberix.lunar.adapter

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.lunar.bean.SectionContent
import com.melberix.lunar.util.DateUtil
import com.melberix.lunarb2c.R

/**
 * des: 二级列表：内容
 */
class SectionContentProvider : BaseNodeProvider() {

    //点击事件
    private var onContentClickListener: OnContentClickListener? = null
    /**
     * Passing null turns row clicks off.
     */
    fun setOnContentClickListener(onContentClickListener: OnContentClickListener?) {
        this.onContentClickListener = onContentClickListener
    }

    /**
     * The adapter picks a provider by this type, so it must differ from the other providers'
     * types, such as the title's 1000.
     */
    override val itemViewType: Int = 1001
    override val layoutId: Int = R.layout.c_section_content

    /**
     * The cast assumes only SectionContent nodes reach this provider; any other node throws
     * ClassCastException.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val content = item as SectionContent
        helper.setText(R.id.cTitle, content.courseName)
        updateCourseState(helper, content)
    }

    /**
     * For unlocked courses, totalStars sets how many star views show and countStars how many are
     * lit. For example, totalStars 3 and countStars 1 show three stars with only the first lit.
     * Values above 3 act like 3, and zero or negative values act like 0.
     */
    private fun updateCourseState(holder: BaseViewHolder, content: SectionContent) {
        if (content.wasUnlock) {
            // setVisible(false) keeps the view's space, while setGone removes the star views from
            // layout.
            holder.setVisible(R.id.cUnlockTime, false)
            when {
                content.totalStars <= 0 -> {
                    holder.setGone(R.id.cStartOne, true)
                    holder.setGone(R.id.cStartTwo, true)
                    holder.setGone(R.id.cStartThr, true)
                }
                content.totalStars == 1 -> {
                    holder.setGone(R.id.cStartOne, false)
                    holder.setGone(R.id.cStartTwo, true)
                    holder.setGone(R.id.cStartThr, true)
                }
                content.totalStars == 2 -> {
                    holder.setGone(R.id.cStartOne, false)
                    holder.setGone(R.id.cStartTwo, false)
                    holder.setGone(R.id.cStartThr, true)
                }
                else -> {
                    holder.setGone(R.id.cStartOne, false)
                    holder.setGone(R.id.cStartTwo, false)
                    holder.setGone(R.id.cStartThr, false)
                }
            }
            when {
                content.countStars <= 0 -> {
                    holder.setImageResource(R.id.cStartOne, R.drawable.ic_course_star_gray)
                    holder.setImageResource(R.id.cStartTwo, R.drawable.ic_course_star_gray)
                    holder.setImageResource(R.id.cStartThr, R.drawable.ic_course_star_gray)
                }
                content.countStars == 1 -> {
                    holder.setImageResource(R.id.cStartOne, R.drawable.ic_course_star_normal)
                    holder.setImageResource(R.id.cStartTwo, R.drawable.ic_course_star_gray)
                    holder.setImageResource(R.id.cStartThr, R.drawable.ic_course_star_gray)
                }
                content.countStars == 2 -> {
                    holder.setImageResource(R.id.cStartOne, R.drawable.ic_course_star_normal)
                    holder.setImageResource(R.id.cStartTwo, R.drawable.ic_course_star_normal)
                    holder.setImageResource(R.id.cStartThr, R.drawable.ic_course_star_gray)
                }
                else -> {
                    holder.setImageResource(R.id.cStartOne, R.drawable.ic_course_star_normal)
                    holder.setImageResource(R.id.cStartTwo, R.drawable.ic_course_star_normal)
                    holder.setImageResource(R.id.cStartThr, R.drawable.ic_course_star_normal)
                }
            }
        } else {
            // Locked courses hide all stars regardless of their counts.
            holder.setGone(R.id.cStartOne, true)
            holder.setGone(R.id.cStartTwo, true)
            holder.setGone(R.id.cStartThr, true)
            holder.setVisible(R.id.cUnlockTime, true)
            // The flag is nullable, and only true shows "未解锁"; null or false formats the unlock
            // time into the course_unlock string.
            val unlockTime = if (content.isUnlockTimeAfterHalfYear == true) {
                "未解锁"
            } else {
                String.format(
                    context.getString(R.string.course_unlock),
                    DateUtil.getUnlockTime(content.unlockTime, true)
                )
            }
            holder.setText(R.id.cUnlockTime, unlockTime)
        }
        // The footer is gone on the last row, and that row alone gets the bottom_white_8
        // background; every other row gets plain white.
        holder.setGone(R.id.cFooter, content.isLast)
        if (content.isLast) {
            holder.setBackgroundResource(R.id.cContentWrap, R.drawable.bottom_white_8)
        } else {
            holder.setBackgroundResource(R.id.cContentWrap, com.melberix.boxtool.R.color.white)
        }
    }

    /**
     * If no listener is set, the click does nothing.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val content = data as SectionContent
        onContentClickListener?.onContentClick(content)
    }

    interface OnContentClickListener {
        fun onContentClick(item: SectionContent)
    }
}
