/*
 * Renders a live-course card for each list position holding a CourseLiveBean.NewLiveItem:
 * isForViewType claims those positions, and convert fills cover, titles, teacher, start time and
 * status, then wires the two constructor callbacks to the card and to its more link.
 */
package com.melberix.lunar.delegates

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.melberix.lunar.bean.CourseLiveBean
import com.melberix.lunar.util.DateUtil
import com.melberix.lunarb2c.R
import com.prinetia.xzz.adapter.rv.delegate.ItemViewDelegate
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder

/**
 *@breif 我的课程-直播课卡片：点卡片进入直播（[onLiveClick]），首张卡片的“更多”打开全部直播（[onMoreClick]，moreRoute）
 */
class LiveCourseDelegate(
    private val onLiveClick: (CourseLiveBean.NewLiveItem) -> Unit,
    private val onMoreClick: (String) -> Unit
) : ItemViewDelegate<Any> {

    override fun getItemViewLayoutId(): Int = R.layout.item_course_mine_live

    override fun isForViewType(items: List<Any>?, position: Int): Boolean =
        items?.getOrNull(position) is CourseLiveBean.NewLiveItem

    override fun convert(holder: RVBaseViewHolder?, items: List<Any>?, position: Int) {
        // Returns without binding when the position holds another type or the holder is null.
        val item = items?.getOrNull(position) as? CourseLiveBean.NewLiveItem ?: return
        holder ?: return
        // 标题栏只在首张卡片显示，有 moreRoute 时才显示“更多”
        val moreRoute = item.moreRoute
        holder.setVisible(R.id.tv_item_course_title, item.isShowTitle)
        holder.setVisible(R.id.tv_live_more, item.isShowTitle && !moreRoute.isNullOrEmpty())
        // The listener is set on every bind, even while the link is hidden, and it checks
        // moreRoute again before passing it to onMoreClick.
        holder.getView<android.view.View>(R.id.tv_live_more).setOnClickListener {
            if (!moreRoute.isNullOrEmpty()) onMoreClick(moreRoute)
        }
        val cover = holder.getView<ImageView>(R.id.iv_cover)
        // The default course image shows while the cover loads and also when loading fails.
        Glide.with(cover).load(item.coverUrl).placeholder(R.drawable.ic_course_default).error(R.drawable.ic_course_default).into(cover)
        holder.setText(R.id.tv_live_title, item.title.orEmpty())
        holder.setText(R.id.tv_course_title, item.subTitle.orEmpty())
        holder.setText(R.id.tv_live_teach_name, item.teacherName.orEmpty())
        holder.setText(R.id.tv_live_start_time, DateUtil.getLiveRoomUnlockTime(item.startTime ?: 0, true))
        // 0/1 未开始，2 直播中，3 已结束
        holder.setText(R.id.tv_live_status, when (item.status) { 2 -> "直播中"; 3 -> "已结束"; else -> "未开始" })
        // Each bind replaces the card's click listener, so a recycled view always reports the item
        // bound to it last.
        holder.itemView.setOnClickListener { onLiveClick(item) }
    }
}
