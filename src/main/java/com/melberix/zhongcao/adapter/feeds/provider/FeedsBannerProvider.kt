/*
 * Binds a list of banners into an auto-looping BannerViewPager and reports a banner exposure
 * whenever a page is selected. Reporting only goes through while the row is attached, the owning
 * adapter is resumed and the global exposure switch is on. Attach and detach toggle both the
 * exposure flag and the auto-scroll loop. Parent exposure callbacks start or stop the loop.
 */
package com.melberix.zhongcao.adapter.feeds.provider

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.zhongcao.R
import com.melberix.zhongcao.adapter.banner.FeedsBannerAdapter
import com.melberix.zhongcao.adapter.feeds.ExposureProviderAdapter
import com.melberix.zhongcao.bean.feeds.FeedsBanner
import com.melberix.zhongcao.exposure.ExposureCacheHelper
import com.melberix.zhongcao.exposure.ExposureConfig
import com.melberix.zhongcao.fragment.container.zhongcaoGlobalExposureEnabled
import com.melberix.zhongcao.helper.Platform
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.util.dimen
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.utils.BannerUtils

class FeedsBannerProvider : ExposureItemProvider<Any>(), IParentExposureListener {
    override val layoutId = R.layout.item_provider_feeds_banner
    override val itemViewType = 1
    /**
     * True only between attach and detach; onExposure drops every event while it is false.
     */
    private var isExposure = false
    override fun convert(helper: BaseViewHolder, item: Any) {
        // Only list items bind; any other item leaves the row as it was.
        val banners = item as? List<FeedsBanner> ?: return
        val banner = helper.getViewOrNull<BannerViewPager<FeedsBanner>>(R.id.banner) ?: return
        banner.setAdapter(FeedsBannerAdapter())
            .setPageMargin(
                banner.dimen(
                    when (ZcHelper.platform) {
                        Platform.MelbeRix -> R.dimen.dp_16
                        Platform.LunarB2c -> R.dimen.dp_25
                    }
                )
            )
            .setScrollDuration(500)
            .setIndicatorVisibility(View.GONE)
            .setRevealWidth(0, banner.dimen(R.dimen.dp_42))
            .setInterval(if (ZcHelper.platform == Platform.MelbeRix) 3000 else 5000)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    item.apply {
                        runCatching {
                            // return@apply leaves the apply block without reporting when the host
                            // adapter is not resumed.
                            if (!rootViewHasVisible()) return@apply
                            // BannerUtils.getRealPosition folds the pager position into the banner
                            // range before reporting. Any exception from the lookup is swallowed
                            // by runCatching, so nothing is reported in that case.
                            onExposure(get(position), BannerUtils.getRealPosition(position, size))
                        }
                    }
                }
            })
            .create(banners)
        banner.removeDefaultPageTransformer()
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Attaching enables exposure and starts the loop; detaching reverses both.
        isExposure = true
        startBannerScroll(holder)

    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        isExposure = false
        stopBannerScroll(holder)
    }

    private fun startBannerScroll(holder: BaseViewHolder?) {
        holder?.getViewOrNull<BannerViewPager<FeedsBanner>>(R.id.banner)?.startLoop()
    }

    private fun stopBannerScroll(holder: BaseViewHolder?) {
        holder?.getViewOrNull<BannerViewPager<FeedsBanner>>(R.id.banner)?.stopLoop()
    }

    /**
     * Counts as visible only when the owning adapter is an ExposureProviderAdapter with hasResume
     * set. Any other adapter, or none, yields false.
     */
    fun rootViewHasVisible(): Boolean {
        val providerAdapter = getAdapter() as? ExposureProviderAdapter<Any> ?: return false
        return providerAdapter.hasResume
    }

    /**
     * Accepts either a single banner or a banner list. For a list, only its first banner is
     * reported, at the given position.
     */
    override fun onExposure(item: Any, position: Int) {
        if (!zhongcaoGlobalExposureEnabled) return
        if (!isExposure) return
        (item as? FeedsBanner?)?.apply {
            exposureBanner(this, position)
        }
        (item as? List<*>?)?.apply {
            (firstOrNull() as FeedsBanner?)?.apply {
                exposureBanner(this, position)
            }
        }
    }

    private fun exposureBanner(banner: FeedsBanner, position: Int) {
        // The report uses a 1-based position, so index 0 goes out as 1. It is sent only when the
        // cache allows this banner for the recommend list.
        if (ExposureCacheHelper.canContentExposure(banner, ExposureConfig.RECOMMEND_TYPE)) {
            ZcHelper.exposureConfig?.feedsBanner(banner, position + 1)
        }
        // The cache refresh runs whether or not the banner was reported.
        ExposureCacheHelper.refreshCache(ExposureConfig.RECOMMEND_TYPE)
    }

    override fun parentExposure(
        holder: BaseViewHolder,
        item: Any,
        index: Int,
        needCheckInterval: Boolean
    ) {
        // With interval checking requested the loop restarts; otherwise it stops.
        if (needCheckInterval) startBannerScroll(holder) else stopBannerScroll(holder)
    }
}
