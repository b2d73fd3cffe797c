/*
 * Shows a list of ExtendBannerItem pages in a Banner whose built-in auto loop is turned off and
 * replaced by selfLoopRunnable. That runnable steps to the next page after a dwell of 10 seconds
 * when the shown item has a non-empty resourceUrl, and 3 seconds otherwise. onBindData loads the
 * list into ebItemAdapter and installs a page listener that cancels the pending step while a drag
 * is under way and reposts it once a page settles or is selected. onPause cancels the step and
 * onResume reposts it, and both switch the exposure helper between hidden and shown.
 * selfDefineAction creates ebItemAdapter and the exposure helper, and until it has run the ?.
 * calls on them do nothing.
 */
package com.melberix.lunar.adapter

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendBannerComponent
import com.melberix.lunar.bean.ExtendBannerItem
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunarb2c.R
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.onHiddenChanged
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener

class ExtendBannerUiComponent : BaseUiComponent<ExtendBannerComponent>() {

    /**
     * Watches ViewPager2's inner RecyclerView; it stays null if that child is not a RecyclerView,
     * and then the lifecycle calls skip exposure updates.
     */
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<ExtendBannerItem>? = null
    private var onResumed: Boolean = false
    override fun onBindData(data: ExtendBannerComponent, position: Int) {
        rootView?.setTag(R.id.exposure_data, data)
        // On tablets the banner is 80% of the screen width, with height kept at 180/343 of the
        // width; for a 1000 px screen that is 800 px wide and 800 * 180 / 343 = 419 px high after
        // integer division.
        if (isPad) {
            val params = containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner)
                .layoutParams as FrameLayout.LayoutParams
            params.width = (screenWidth * 0.8f).toInt()
            params.height = params.width * 180 / 343
            containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).layoutParams = params
        }

        // A null list returns here, before the pending step below is cancelled, so an earlier
        // schedule keeps running on the old pages.
        val itemData = data.extendBannerList ?: return

        // Cancels any step scheduled for the previous data so it cannot advance the new list.
        containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner)
            .removeCallbacks(selfLoopRunnable)

        // The adapter gets its own mutable copy of the list, while the listener below still
        // indexes the original itemData.
        ebItemAdapter?.setData(itemData.toMutableList())

        // Jumps to index 1 without a smooth scroll.
        containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner)
            .setCurrentItem(1, false)

        ebItemAdapter?.setHbComp(data)

        // The library's loop stays off, so only selfLoopRunnable advances pages.
        containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner)
            .isAutoLoop(false)


        containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).setIndicator(
            RectangleIndicator(
                containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(
                    R.id.extendBanner
                ).context
            )
        )


        // The listener captures this call's itemData and uses each position it receives directly
        // as an index into that list.
        containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).addOnPageChangeListener(object :
            OnPageChangeListener {
            private var currentPos = -1
            private var hasRemove = false
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Only the first callback for a new position does any work; later callbacks for
                // the same position are ignored until the position changes.
                if (currentPos == position) {
                    return
                }

                currentPos = position

                val showContent = itemData[position].resourceUrl ?: ""

                // Zero offsets mean the pager has settled on this position, so the pages are
                // refreshed after the current frame and the dwell timer restarts for the new item.
                // Otherwise a drag is under way and the pending step is cancelled once, with
                // hasRemove keeping that from repeating.
                if (positionOffsetPixels == 0 && positionOffset == 0f) {
                    //切换到下个item页
                    containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).post {
                        containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner)
                            .adapter.notifyDataSetChanged()

                    }
                    containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner)
                        .removeCallbacks(selfLoopRunnable)

                    // 带资源的页面停留10秒，否则3秒
                    if (showContent.isNotEmpty()) {
                        containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).postDelayed(
                            selfLoopRunnable, 10000
                        )
                    } else {
                        containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).postDelayed(
                            selfLoopRunnable, 3000
                        )
                    }

                    // Re-arms the one-time cancel for the next drag.
                    hasRemove = false
                } else {

                    //停在当前item页
                    if (!hasRemove) {
                        hasRemove = true
                        containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner)
                            .removeCallbacks(selfLoopRunnable)
                    }
                }
            }

            // Applies the same dwell rule as a settled scroll: cancel, repost with 10000 or 3000
            // ms by resourceUrl, then refresh the pages after the current frame.
            override fun onPageSelected(position: Int) {
                val showContent = itemData[position].resourceUrl ?: ""
                containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).removeCallbacks(selfLoopRunnable)
                // 带资源的页面停留10秒，否则3秒
                if (showContent.isNotEmpty()) {
                    containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).postDelayed(
                        selfLoopRunnable,
                        10000
                    )
                } else {
                    containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).postDelayed(
                        selfLoopRunnable,
                        3000
                    )
                }
                containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).post {
                    containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner)
                        .adapter.notifyDataSetChanged()

                }
                hasRemove = false
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })


        // Refreshes the pages once the new list, indicator and listener are in place.
        containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).adapter.notifyDataSetChanged()

    }

    private var ebItemAdapter: ExtendBannerItemAdapter? = null

    override fun onResume(owner: LifecycleOwner) {
        onResumed = true
        val banner = containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner)
        // Cancels before reposting, so a resume without a matching pause never leaves two steps
        // queued.
        banner?.removeCallbacks(selfLoopRunnable)
        // The shown page keeps its dwell time: 10 s with a resource, else 3 s.
        val showContent = banner?.takeIf { it.realCount > 0 }?.let { ebItemAdapter?.getRealData(it.currentItem)?.resourceUrl }
        // With no real items or no adapter, showContent is null and the 3000 ms dwell is used.
        banner?.postDelayed(selfLoopRunnable, if (showContent.isNullOrEmpty()) 3000 else 10000)
        // Tells the exposure helper the list is visible again, mirroring the hidden call in
        // onPause.
        recyclerViewExposureHelper?.onHiddenChanged(rootView, false)
    }

    /**
     * Stops the pending advance and marks the list hidden for exposure; onResume reposts
     * the runnable.
     */
    override fun onPause(owner: LifecycleOwner) {
        MLog.d("ExtendF", "removeCallback")
        onResumed = false

        containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner)
            ?.removeCallbacks(selfLoopRunnable)
        recyclerViewExposureHelper?.onHiddenChanged(rootView, true)
    }


    /**
     * Read on first use, which in the shown code happens only on the pad path of onBindData.
     */
    private val screenWidth: Int by lazy {
        ScreenUtils.getScreenWidth()
    }
    /**
     * Must stay declared above layoutId, because property initializers run in declaration order
     * and layoutId reads isPad while it is being set.
     */
    private val isPad = ScreenUtils.isPad(MainApplication.context)

    override val layoutId: Int = if (!isPad) {
        R.layout.extend_banner_component
    } else {
        R.layout.extend_banner_component_pad
    }

    /**
     * 自循环
     */
    @Suppress("UNCHECKED_CAST")
    val selfLoopRunnable = Runnable {
        if (null != containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner)) {
            val count = containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner)
                .itemCount ?: 0
            // A zero count skips the step, which also avoids a modulo by zero; with 5 items and
            // currentItem 4 the next index is (4 + 1) % 5 = 0.
            if (count != 0) {
                containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).currentItem =
                    (containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).currentItem + 1) %
                    count
            }
        }
    }

    override fun selfDefineAction(rootView: View) {
        // The adapter is built around the banner and attached before the exposure helper looks up
        // the pager's RecyclerView.
        ebItemAdapter = ExtendBannerItemAdapter(containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner))

        containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).setAdapter(ebItemAdapter)
        val bindBinding = rootView.getTag(R.id.exposure_data) as? ExtendBannerComponent


        // The exposure helper needs ViewPager2's inner RecyclerView, taken as its first child; if
        // that child is not a RecyclerView the method returns and no exposure is reported.
        val targetView =
            containerView.findViewById<Banner<ExtendBannerItem, ExtendBannerItemAdapter>>(R.id.extendBanner).viewPager2.getChildAt(0) as? RecyclerView
                ?: return
        //曝光
        recyclerViewExposureHelper = RecyclerViewExposureHelper(
            targetView, 50,
            object : IExposureStateChangeListener<ExtendBannerItem> {
                override fun onExposureStateChange(
                    bindExposureData: ExtendBannerItem,
                    position: Int,
                    inExposure: Boolean
                ) {
                    // Only the change into exposure is reported, and leaving exposure sends
                    // nothing.
                    if (inExposure) {

                        CmHelper.sendExtendContentExpose(
                            targetView.context,
                            bindExposureData.statBlockId,
                            bindExposureData.statId,
                            bindExposureData.statTitle,
                            bindExposureData.statOrder,
                            bindExposureData.statPicUrl,
                            bindExposureData.statPackageId,
                            bindExposureData.statPageVersion
                        )
                    }
                }
            },
            null
        )
    }
}
