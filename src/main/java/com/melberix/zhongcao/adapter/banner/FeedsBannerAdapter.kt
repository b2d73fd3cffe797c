/*
 * Binds each banner page: the cover image with a corner radius that depends on the platform, the
 * title, an optional first tag, a play icon for video content, and a click handler. The click
 * handler passes the real data index to ZcHelper.zcFeedsClick rather than the looping page
 * position.
 */
package com.melberix.zhongcao.adapter.banner

import android.view.View
import android.widget.TextView
import com.melberix.zhongcao.R
import com.melberix.zhongcao.adapter.feeds.FeedsBannerMultiEntity
import com.melberix.zhongcao.adapter.feeds.convertFeedsBannerTypeByContentType
import com.melberix.zhongcao.bean.feeds.FeedsBanner
import com.melberix.zhongcao.helper.Platform
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.util.filterClick
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.zhpan.bannerview.utils.BannerUtils

class FeedsBannerAdapter : BaseBannerAdapter<FeedsBanner>() {

    override fun bindData(
        holder: BaseViewHolder<FeedsBanner>?,
        banner: FeedsBanner?,
        position: Int,
        pageSize: Int
    ) {
        // A null banner returns at once and leaves the holder's earlier content unchanged.
        banner ?: return
        //图片
        ZcHelper.imageLoad?.loadUrl(
            holder?.findViewById(R.id.iv_banner_bg),
            banner.coverUrl,
            radius = when (ZcHelper.platform) {
                // The when over ZcHelper.platform gives a 12dp radius here and 2dp for LunarB2c;
                // if the holder is null, the radius is null.
                Platform.MelbeRix -> holder?.itemView?.resources?.getDimension(R.dimen.dp_12)
                Platform.LunarB2c -> holder?.itemView?.resources?.getDimension(R.dimen.dp_2)
            }
        )
        //标题
        holder?.findViewById<TextView>(R.id.tv_title)?.text = banner.title ?: ""
        //标签
        holder?.findViewById<TextView>(R.id.tv_product)?.let { tv ->
            tv.visibility = View.GONE
            // The tag view starts hidden, so a banner with no tags, or a recycled view, shows no
            // stale tag. Only the first tag is used, and an empty string keeps the view hidden.
            banner.tag?.getOrNull(0)?.let { content ->
                tv.visibility = if (content.isNotEmpty()) View.VISIBLE else View.GONE
                tv.text = content
            }
        }
        //视频播放按钮
        holder?.findViewById<View>(R.id.icon_play)?.visibility =
            if (FeedsBannerMultiEntity.isVideoType(convertFeedsBannerTypeByContentType(banner))) View.VISIBLE else View.GONE
        //点击事件
        holder?.itemView?.filterClick {
            // getRealPosition maps the position of a looping page back to an index in the data
            // list, so the click reports which banner was tapped.
            ZcHelper.zcFeedsClick?.clickBanner(it.context, BannerUtils.getRealPosition(position, pageSize), banner)
        }
    }

    override fun getLayoutId(viewType: Int) = R.layout.item_feeds_banner_img

}
