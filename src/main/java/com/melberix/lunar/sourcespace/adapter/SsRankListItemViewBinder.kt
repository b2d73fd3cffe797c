/*
 * Binds one class ranking card. The card's outer margins come from its position flags, and its
 * header background and text colours come from rankType. The body depends on how many sub-entries
 * there are. Fewer than three entries show the full-empty placeholder. Three to nine entries show
 * the top three plus the partial-empty placeholder. Ten or more show the top three in the header
 * and entries four to ten in a nested RecyclerView. A tap on either placeholder is passed on to
 * the optional ICtrlListener.
 */
package com.melberix.lunar.sourcespace.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.adapter.CmItemViewBinder
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.sourcespace.bean.ClassRankListItem
import com.melberix.lunar.sourcespace.bean.ClassRankSubListItem
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter

/**
 * iCtrlListener is a nullable var that can be replaced after construction. The click lambdas read
 * it when the tap happens, so whichever listener is set at that moment is notified, and none is
 * notified if it is null.
 */
class SsRankListItemViewBinder(var iCtrlListener: ICtrlListener? = null) :
    CmItemViewBinder<ClassRankListItem>() {
    /**
     * The callback has an empty default body, so an implementer only overrides it if needed. It
     * receives the placeholder view that was tapped, not the card data.
     */
    interface ICtrlListener {
        fun onRefreshRankList(view: View) {}
    }

    override fun getLayoutId(): Int = R.layout.ss_rank_list_item

    override fun onBindViewHolder(
        holder: LayoutContainerViewHolder, data: ClassRankListItem, position: Int
    ) {
        super.onBindViewHolder(holder, data, position)
        // 设置首尾间距
        if (data.isFirst) {
            // isFirst is checked before isLast, so a card flagged as both gets dp_16 on the left
            // and zero on the right. Cards with neither flag get dp_18 on both sides.
            holder.containerView.findViewById<ConstraintLayout>(R.id.ssRlItemWrap)
                .margin(leftMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_16), rightMargin = 0)
        } else if (data.isLast) {
            holder.containerView.findViewById<ConstraintLayout>(R.id.ssRlItemWrap)
                .margin(leftMargin = 0, rightMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_16))
        } else holder.containerView.findViewById<ConstraintLayout>(R.id.ssRlItemWrap)
            .margin(
                leftMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_18),
                rightMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_18)
            )

        // Types 1 and 2 use the same header text colours and differ only in background drawable,
        // while type 3 uses the other colour pair. No branch matches other values, so those views
        // keep what they were last bound with.
        when (data.rankType) {
            1 -> {
                holder.containerView.findViewById<ImageView>(R.id.ssRlHeadBg)
                    .load(R.drawable.ss_rl_video_bg, centerCrop = true)

                holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadTitle)
                    .setTextColor(color(R.color._90_811b00))
                holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadDesc)
                    .setTextColor(color(R.color._65_811b00))
            }

            2 -> {
                holder.containerView.findViewById<ImageView>(R.id.ssRlHeadBg)
                    .load(R.drawable.ss_rl_arrive_bg, centerCrop = true)

                holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadTitle)
                    .setTextColor(color(R.color._90_811b00))
                holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadDesc)
                    .setTextColor(color(R.color._65_811b00))
            }

            3 -> {
                holder.containerView.findViewById<ImageView>(R.id.ssRlHeadBg)
                    .load(R.drawable.ss_rl_homework_bg, centerCrop = true)

                holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadTitle)
                    .setTextColor(color(R.color._90_005089))
                holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadDesc)
                    .setTextColor(color(R.color._65_005089))
            }
        }

        // Title and description are written on every bind, so they never carry over from the item
        // a recycled holder showed before.
        holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadTitle).text = data.rankTitle
        holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadDesc).text = data.rankDesc

        // 数据为空或不足三条
        val subRankList = data.subRankList
        // A null list is treated like an empty one. With 0 to 2 entries the three header slots
        // cannot be filled, so binding stops here and only the full-empty placeholder is visible.
        if (subRankList == null || subRankList.size in 0..2) {
            holder.containerView.findViewById<ConstraintLayout>(R.id.ssRlAllEmptyWrap).visibility =
                View.VISIBLE
            holder.containerView.findViewById<ConstraintLayout>(R.id.ssRlPartEmptyWrap).visibility =
                View.GONE
            return
        } else if (subRankList.size in 3..9) {
            holder.containerView.findViewById<ConstraintLayout>(R.id.ssRlAllEmptyWrap).visibility =
                View.GONE
            holder.containerView.findViewById<ConstraintLayout>(R.id.ssRlPartEmptyWrap).visibility =
                View.VISIBLE
            // With 3 to 9 entries, for example 5, indices 0 to 2 fill the header. Indices 3 and 4
            // are not displayed because the partial placeholder is shown instead.
            showTopThree(holder, subRankList.subList(0, 3))
            return
        } else {// 大于等于10个
            holder.containerView.findViewById<ConstraintLayout>(R.id.ssRlAllEmptyWrap).visibility =
                View.GONE
            holder.containerView.findViewById<ConstraintLayout>(R.id.ssRlPartEmptyWrap).visibility =
                View.GONE
            val topListArray = subRankList.subList(0, 3)
            // subList returns views of the original list. With 12 entries, indices 0 to 2 go to
            // the header and 3 to 9 go to the nested list, which always gets seven rows. Indices
            // 10 and 11 are not shown.
            val leftListArray = subRankList.subList(3, 10)
            showTopThree(holder, topListArray)
            showLeftList(holder, leftListArray)
        }
    }

    // 剩余展示
    private fun showLeftList(
        holder: LayoutContainerViewHolder, leftListArray: List<ClassRankSubListItem>
    ) {
        // Recycled holders keep their nested RecyclerView and its adapter. The null check makes
        // sure the layout manager is set and the row binder is registered only once, and later
        // binds only replace the items.
        val subList = holder.containerView.findViewById<RecyclerView>(R.id.ssRlSubList)
        if (subList.adapter == null) {
            // 首次绑定时初始化列表
            subList.vertical()
            val adapter = MultiTypeAdapter()
            adapter.register(ClassRankSubListItem::class.java, SsRankSubListItemViewBinder())
            subList.adapter = adapter
        }

        val subListAdapter = (subList.adapter as MultiTypeAdapter)
        // The items list is replaced as a whole, so the full notifyDataSetChanged is what makes
        // the nested list redraw. Without it, the rows from the previous card would still show.
        subListAdapter.items = leftListArray
        subListAdapter.notifyDataSetChanged()
    }

    // 头部三个ITEM展示
    private fun showTopThree(
        holder: LayoutContainerViewHolder, topListArray: List<ClassRankSubListItem>
    ) {
        // The list must have at least three entries, because indices 0, 1 and 2 fill the One, Two
        // and Three slots in that order. A shorter list throws IndexOutOfBoundsException, and both
        // callers pass subList(0, 3).
        holder.containerView.findViewById<ImageView>(R.id.ssRlHeadOne)
            .load(topListArray[0].avatar, isCircle = true, centerCrop = true)
        holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadOneName).text =
            topListArray[0].name
        holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadOneDesc).text =
            topListArray[0].rankDesc

        holder.containerView.findViewById<ImageView>(R.id.ssRlHeadTwo)
            .load(topListArray[1].avatar, isCircle = true, centerCrop = true)
        holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadTwoName).text =
            topListArray[1].name
        holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadTwoDesc).text =
            topListArray[1].rankDesc

        holder.containerView.findViewById<ImageView>(R.id.ssRlHeadThree)
            .load(topListArray[2].avatar, isCircle = true, centerCrop = true)
        holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadThreeName).text =
            topListArray[2].name
        holder.containerView.findViewById<FontTextView>(R.id.ssRlHeadThreeDesc).text =
            topListArray[2].rankDesc
    }

    /**
     * Handlers are attached to the view passed in, not to holder.containerView. Both placeholders
     * do the same thing: show a toast, then forward the tapped view to iCtrlListener if one is
     * set.
     */
    override fun selfDefineClickListener(view: View, holder: LayoutContainerViewHolder) {
        view.findViewById<ConstraintLayout>(R.id.ssRlPartEmptyWrap).click {
            toastSuccess("部分刷新点击")
            iCtrlListener?.onRefreshRankList(it)
        }
        view.findViewById<ConstraintLayout>(R.id.ssRlAllEmptyWrap).click {
            toastSuccess("全部刷新点击")
            iCtrlListener?.onRefreshRankList(it)
        }

    }
}
