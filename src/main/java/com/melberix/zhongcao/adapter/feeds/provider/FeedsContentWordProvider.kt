/*
 * Renders a feed content card that has text but no media, for items of type FeedsContentDetail,
 * and reports when the card is seen. `convert` fills the author, title, introduction and cover. It
 * gives the title, introduction and cover the same `clickContent` action. It then passes one
 * content position to the download, top-comment and like/share views. `onExposure` reports the
 * same item through `ZcHelper.exposureConfig`, along with the page title from the adapter. Items
 * of any other type are ignored by both methods.
 */
package com.melberix.zhongcao.adapter.feeds.provider

import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.exposure.ExposureConfig
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.util.filterClick
import com.melberix.zhongcao.util.getFeedsContentRealPosition
import com.melberix.zhongcao.view.ZCFeedsAuthorView
import com.melberix.zhongcao.view.ZCFeedsDownloadAppView
import com.melberix.zhongcao.view.ZCFeedsShareAndDianzanView
import com.melberix.zhongcao.view.ZCTopCommentView

/**
 * Description: 信息流 内容块 纯文字类型
 */
class FeedsContentWordProvider(private val tabIndex: Int = 0) : ExposureItemProvider<Any>() {

    /**
     * The multi-provider adapter routes rows of type 6 to this provider, so no other provider may
     * use 6. The providers here use 2, 6, 7, 8 and 9.
     */
    override val itemViewType: Int get() {
        return 6
    }

    override val layoutId: Int get() {
        return R.layout.item_provider_feeds_type_word
    }

    override fun onExposure(item: Any, position: Int) {
        // Nothing is reported when the item is not a FeedsContentDetail or when `exposureConfig`
        // is null.
        val feedsContentDetail = item as? FeedsContentDetail ?: return
        ZcHelper.exposureConfig?.feedsContent(
            feedsContentDetail,
            getFeedsContentRealPosition(position),
            ExposureConfig.getPageTitle(getAdapter())
        )
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val feedsContentDetail = item as? FeedsContentDetail ?: return
        helper.getViewOrNull<ZCFeedsAuthorView>(R.id.author)
            ?.updateAuthor(feedsContentDetail.author, ExposureConfig.getPageTitle(getAdapter()))
        // The position is computed once from `adapterPosition` at bind time. The click handlers
        // below capture it, so a click reports the position from the last bind.
        val contentPosition = getFeedsContentRealPosition(helper.adapterPosition)
        helper.getViewOrNull<TextView>(R.id.tv_title)?.apply {
            // A null or blank title hides the view. The text is still assigned, so a recycled row
            // never shows the previous item's title.
            isVisible = !feedsContentDetail.title.isNullOrBlank()
            text = feedsContentDetail.title
            filterClick {
                ZcHelper.zcFeedsClick?.clickContent(it.context, contentPosition, feedsContentDetail)
            }
        }
        helper.getViewOrNull<TextView>(R.id.tv_content)?.apply {
            // The introduction follows the same rule: hidden when null or blank, but always
            // overwritten.
            isVisible = !feedsContentDetail.introduction.isNullOrBlank()
            text = feedsContentDetail.introduction
            filterClick {
                ZcHelper.zcFeedsClick?.clickContent(it.context, contentPosition, feedsContentDetail)
            }
        }
        helper.getViewOrNull<ImageView>(R.id.view_content_bg)?.apply {
            // `zc_img_holder_normal` is passed as the placeholder argument. If `imageLoad` is
            // null, no image is loaded.
            ZcHelper.imageLoad?.loadUrl(this, feedsContentDetail.coverUrl, R.mipmap.zc_img_holder_normal)
            filterClick {
                ZcHelper.zcFeedsClick?.clickContent(it.context, contentPosition, feedsContentDetail)
            }
        }
        // The download, top-comment and like/share views get the same content position and item,
        // so their own events match this card's clicks.
        helper.getViewOrNull<ZCFeedsDownloadAppView>(R.id.download)?.updateDownload(
            contentPosition,
            feedsContentDetail
        )
        helper.getViewOrNull<ZCTopCommentView>(R.id.top_comment)?.updateTopComment(
            contentPosition,
            feedsContentDetail
        )
        helper.getViewOrNull<ZCFeedsShareAndDianzanView>(R.id.dianzan)
            ?.updateDianzan(contentPosition, feedsContentDetail)
    }
}
