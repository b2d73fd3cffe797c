/*
 * Renders a "new content since last refresh" reminder row (view type 9). Tapping the row records
 * the reminder time through ZcCacheUtil. The tap then removes the row from the adapter and
 * schedules a smooth scroll to the first FeedsContentDetail left in the data. `convert` only
 * passes the FeedsNewContent to the reminder view.
 */
package com.melberix.zhongcao.adapter.feeds.provider

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.bean.feeds.FeedsNewContent
import com.melberix.zhongcao.util.ZcCacheUtil
import com.melberix.zhongcao.view.ZCFeedsUpdateRemindView

/**
 * Description: 信息流 上次更新后新增内容
 */
class FeedsNewContentProvider : BaseItemProvider<Any>() {

    override val itemViewType: Int get() {
        return 9
    }

    override val layoutId: Int get() {
        return R.layout.item_provider_feeds_new_content
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: Any, position: Int) {
        ZcCacheUtil.saveFeedsUpdateRemindTime()
        // The row is removed before the search, so the indices below refer to the list without it.
        // For example, a reminder at 0 followed by content at 1 leads to a scroll to index 0.
        getAdapter()?.remove(data)

        val allData = getAdapter()?.data ?: return
        // The `return` exits `onClick` itself at the first match, so only one scroll is scheduled.
        // If there is no content item, nothing scrolls.
        allData.forEachIndexed { index, item ->
            if (item is FeedsContentDetail) {
                // The scroll is posted on the clicked view with a 10 ms delay instead of running
                // immediately.
                view.postDelayed({
                    scrollTargetPosition(index)
                }, 10)
                return
            }
        }
    }

    private fun scrollTargetPosition(position: Int) {
        // Without an adapter or an attached RecyclerView, no scroll happens.
        getAdapter()?.recyclerView?.smoothScrollToPosition(position)
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val feedsNewContent = item as? FeedsNewContent ?: return
        // `getView` does not return null, so a layout missing `view_update_remind` fails here
        // instead of being skipped.
        helper.getView<ZCFeedsUpdateRemindView>(R.id.view_update_remind)
            .updateRemind(feedsNewContent)
    }

}
