/*
 * Binds a product note (a FeedsContentDetail) into the view-type-5 layout and reports when it is
 * exposed. convert sets the author, the introduction, the cover image and the first tag. It then
 * passes the converted position and the item to the download, top-comment and share/like views.
 * Clicks on the text and the cover both open the content through ZcHelper.zcFeedsClick, and
 * onExposure reports through ZcHelper.exposureConfig. Items that are not FeedsContentDetail are
 * left unbound.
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
 * 商品笔记
 */
class FeedsContentProductProvider(private val tabIndex: Int = 0) :
    ExposureItemProvider<Any>() {

    override val layoutId: Int get() = R.layout.item_provider_feeds_type_product

    override val itemViewType: Int
        get() = 5

    override fun convert(helper: BaseViewHolder, item: Any) {
        (item as? FeedsContentDetail)?.let { detail ->
            helper.getViewOrNull<ZCFeedsAuthorView>(R.id.author)?.updateAuthor(
                detail.author,
                ExposureConfig.getPageTitle(getAdapter())
            )
            // This is computed from the holder's adapter position at bind time and shared by both
            // click handlers and the child views below.
            val realPosition = getFeedsContentRealPosition(helper.adapterPosition)

            helper.getViewOrNull<TextView>(R.id.tv_content)?.let { contentTv ->
                contentTv.isVisible = !detail.introduction.isNullOrEmpty()
                contentTv.text = detail.introduction
                contentTv.filterClick {
                    ZcHelper.zcFeedsClick?.clickContent(it.context, realPosition, detail)
                }
            }

            // The cover loads with a placeholder image, and a click on it opens the same content
            // as a click on the text.
            helper.getViewOrNull<ImageView>(R.id.iv_img)?.let { iv ->
                ZcHelper.imageLoad?.loadUrl(iv, detail.coverUrl, R.mipmap.zc_img_holder_normal)
                iv.filterClick {
                    ZcHelper.zcFeedsClick?.clickContent(it.context, realPosition, detail)
                }
            }

            helper.getViewOrNull<TextView>(R.id.tv_tag)?.let { tv ->
                val tagText = detail.tag?.firstOrNull()
                // The tag view is hidden when the first tag is null, empty or only whitespace, and
                // orEmpty keeps its text from being set to null.
                tv.isVisible = tagText.isNullOrBlank().not()
                tv.text = tagText.orEmpty()
            }
            helper.getViewOrNull<ZCFeedsDownloadAppView>(R.id.download)
                ?.updateDownload(realPosition, detail)
            helper.getViewOrNull<ZCTopCommentView>(R.id.top_comment)
                ?.updateTopComment(realPosition, detail)
            helper.getViewOrNull<ZCFeedsShareAndDianzanView>(R.id.dianzan)
                ?.updateDianzan(realPosition, detail)
        }
    }

    /**
     * Exposure uses the same position conversion and page title as the bind step, and items of any
     * other type report nothing.
     */
    override fun onExposure(item: Any, position: Int) {
        (item as? FeedsContentDetail)?.let {
            ZcHelper.exposureConfig?.feedsContent(
                it,
                getFeedsContentRealPosition(position),
                ExposureConfig.getPageTitle(getAdapter())
            )
        }
    }

}
