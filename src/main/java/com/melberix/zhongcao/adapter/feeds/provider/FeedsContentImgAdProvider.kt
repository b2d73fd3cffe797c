/*
 * Binds an advertising content card showing the author, title, introduction, images and ad link.
 * Each view holder gets its own two-column image grid when it is created. Binding then fills the
 * views, choosing between one single image and the grid based on the image count. Clicks and
 * exposures pass the content with a position converted by getFeedsContentRealPosition.
 */
package com.melberix.zhongcao.adapter.feeds.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.zhongcao.R
import com.melberix.zhongcao.adapter.common.FeedsImgAdapter
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.exposure.ExposureConfig
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.util.filterClick
import com.melberix.zhongcao.util.getFeedsContentRealPosition
import com.melberix.zhongcao.view.ZCFeedsAdLinkView
import com.melberix.zhongcao.view.ZCFeedsAuthorAdView
import com.melberix.zhongcao.view.decoration.FeedsImgDecoration

class FeedsContentImgAdProvider(private val tabIndex: Int = 0) :
    ExposureItemProvider<Any>() {
    override val layoutId = R.layout.item_provider_feeds_type_img_ad
    override val itemViewType = 101
    /**
     * Holds the adapter of the most recently created holder. convert reads each holder's own
     * adapter from its RecyclerView instead.
     */
    private var imgAdapter: FeedsImgAdapter? = null

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onViewHolderCreated(viewHolder, viewType)
        viewHolder.getViewOrNull<RecyclerView>(R.id.rv_imgs)?.apply {
            // Two columns, so a capped set of 4 images forms a 2 by 2 grid.
            layoutManager = GridLayoutManager(context, 2)
            imgAdapter = FeedsImgAdapter().apply { adapter = this }
            addItemDecoration(FeedsImgDecoration())
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        (item as? FeedsContentDetail)?.apply {
            helper.getViewOrNull<ZCFeedsAuthorAdView>(R.id.author)?.updateAdInfo(this)

            helper.getViewOrNull<TextView>(R.id.tv_content_title)?.apply {
                // Title and introduction hide when null or empty rather than leaving a blank row.
                isVisible = !title.isNullOrEmpty()
                text = title
            }
            helper.getViewOrNull<TextView>(R.id.tv_content)?.apply {
                isVisible = !introduction.isNullOrEmpty()
                text = introduction
            }
            resourceIdList.orEmpty().apply imgs@{
                // Fewer than 4 images show only the first one, so 3 images display a single
                // picture. Four or more go to the grid, capped at 4.
                val isOneImg = size < 4
                helper.getViewOrNull<ImageView>(R.id.iv_1)?.apply {
                    isVisible = isOneImg
                    // With no images, getOrNull(0) passes null to the loader along with the
                    // placeholder resource.
                    ZcHelper.imageLoad?.loadUrl(this, getOrNull(0), R.mipmap.zc_img_holder_normal)
                }
                helper.getViewOrNull<RecyclerView>(R.id.rv_imgs)?.apply {
                    isVisible = !isOneImg
                    (adapter as? FeedsImgAdapter)?.setList(this@imgs.take(4))
                }
            }
            helper.getViewOrNull<ZCFeedsAdLinkView>(R.id.ad_link_view)?.updateAdInfo(this)

            // The position is computed at bind time and captured by the click listener, so clicks
            // report the position the row had when it was bound.
            val feedsPosition = this@FeedsContentImgAdProvider.getFeedsContentRealPosition(helper.adapterPosition)
            helper.getViewOrNull<View>(R.id.view_click_range)?.filterClick { v ->
                ZcHelper.zcFeedsClick?.clickContent(v.context, feedsPosition, this@apply)
            }
        }
    }

    /**
     * The exposure carries the converted feed position and the page title derived from the current
     * adapter.
     */
    override fun onExposure(item: Any, position: Int) {
        (item as? FeedsContentDetail)?.apply {
            ZcHelper.exposureConfig?.feedsContent(
                this,
                this@FeedsContentImgAdProvider.getFeedsContentRealPosition(position),
                ExposureConfig.getPageTitle(getAdapter())
            )
        }
    }
}
