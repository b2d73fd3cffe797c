/*
 * Binds an image note (a FeedsContentDetail) into the view-type-3 layout and reports when it is
 * exposed. onViewHolderCreated gives each new holder a two-column grid once. convert then fills in
 * the author, the introduction, an image-count badge, and either one image or a grid of up to
 * four. It also wires clicks to ZcHelper.zcFeedsClick using the position from
 * getFeedsContentRealPosition. onExposure sends the same item and converted position to
 * ZcHelper.exposureConfig, and items of any other type are ignored.
 */
package com.melberix.zhongcao.adapter.feeds.provider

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
import com.melberix.zhongcao.view.ZCFeedsAuthorView
import com.melberix.zhongcao.view.ZCFeedsDownloadAppView
import com.melberix.zhongcao.view.ZCFeedsShareAndDianzanView
import com.melberix.zhongcao.view.ZCTopCommentView
import com.melberix.zhongcao.view.decoration.FeedsImgDecoration
import android.view.View

/**
 * 图片笔记
 */
class FeedsContentImgProvider(private val tabIndex: Int = 0) :
    ExposureItemProvider<Any>() {

    /**
     * Holds the adapter made by the latest onViewHolderCreated call, but convert reads each
     * holder's own grid adapter from its RecyclerView instead.
     */
    private var imgAdapter: FeedsImgAdapter? = null

    override val layoutId: Int get() = R.layout.item_provider_feeds_type_img

    override val itemViewType: Int
        get() = 3

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onViewHolderCreated(viewHolder, viewType)
        // getViewOrNull gives null when the layout has no rv_imgs, and then the grid setup is
        // skipped.
        val rvImgs = viewHolder.getViewOrNull<RecyclerView>(R.id.rv_imgs)
        rvImgs?.let { rv ->
            rv.layoutManager = GridLayoutManager(rv.context, 2)
            imgAdapter = FeedsImgAdapter().also {
                rv.adapter = it
            }
            // This runs at creation rather than in convert, so a recycled holder does not gain one
            // more decoration on every bind.
            rv.addItemDecoration(FeedsImgDecoration())
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        (item as? FeedsContentDetail)?.let { detail ->
            helper.getViewOrNull<ZCFeedsAuthorView>(R.id.author)?.updateAuthor(
                detail.author,
                ExposureConfig.getPageTitle(getAdapter())
            )
            // This is worked out once per bind, and every click lambda below captures this value.
            val realPosition = getFeedsContentRealPosition(helper.adapterPosition)

            helper.getViewOrNull<TextView>(R.id.tv_content)?.let { contentTv ->
                contentTv.isVisible = !detail.introduction.isNullOrEmpty()
                contentTv.text = detail.introduction
                contentTv.filterClick {
                    ZcHelper.zcFeedsClick?.clickContent(it.context, realPosition, detail)
                }
            }

            helper.getViewOrNull<TextView>(R.id.tv_img_num)?.let { tv ->
                val numStr = imgNumStr(detail.resourceIdList)
                // imgNumStr returns an empty string for 0, 1 or 4 images, which hides the badge,
                // while 3 images give "3P".
                tv.isVisible = numStr.isNotBlank()
                tv.text = numStr
            }

            //图片展示逻辑 少于4张展示第一张图 否则以网格展示前4张
            val imgList = detail.resourceIdList.orEmpty()
            if (imgList != null) {
                // Under four images only iv_1 shows, and four or more show the grid, so 3 images
                // show the first one and 6 show the first four.
                val small = imgList.size < 4
                helper.getViewOrNull<ImageView>(R.id.iv_1)?.let { iv ->
                    iv.isVisible = small
                    // The first image loads even when iv_1 is hidden, and an empty list passes
                    // null along with the placeholder.
                    ZcHelper.imageLoad?.loadUrl(iv, imgList.getOrNull(0), R.mipmap.zc_img_holder_normal)
                }

                helper.getViewOrNull<RecyclerView>(R.id.rv_imgs)?.let { rv ->
                    rv.isVisible = !small
                    (rv.adapter as? FeedsImgAdapter)?.setList(imgList.take(4))
                }
            }

            // A click on the background opens the content just as a click on the text does.
            helper.getViewOrNull<View>(R.id.view_content_bg)?.filterClick {
                ZcHelper.zcFeedsClick?.clickContent(it.context, realPosition, detail)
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
     * Builds the count badge text, which is the size plus "P" only when there is more than one
     * image and the count is not exactly four.
     */
    private fun imgNumStr(resourceIdList: List<String>?): String {
        return if (resourceIdList != null) {
            if (resourceIdList.size > 1 && resourceIdList.size != 4) "${resourceIdList.size}P" else ""
        } else ""
    }

    /**
     * Exposure reports the item with the position converted by getFeedsContentRealPosition and the
     * page title from the owning adapter.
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
