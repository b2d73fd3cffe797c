/*
 * Shows a paging home banner whose pages advance by posting selfLoopRunnable on the banner view,
 * with a delay of 10000 ms when the shown item has a videoUrl and 3000 ms when it has none.
 * selfDefineAction builds the item adapter and an exposure helper on the ViewPager2's inner
 * RecyclerView. It must run before onBindData, because onBindData skips its adapter calls while
 * hbItemAdapter is null. onBindData stores the data, fills the adapter and adds a page listener
 * that restarts the timer when a page settles and cancels it while the page is scrolled. onResume
 * and onPause flip onResumed, which gates that listener, and they restart or cancel the timer and
 * exposure tracking.
 */
package com.melberix.lunar.adapter

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.R as LunarR
import com.melberix.lunar.bean.HomeBannerComponent
import com.melberix.lunar.bean.HomeBannerItem
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.BannerTopManager
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunarb2c.R
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.onHiddenChanged
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener

class HomeBannerUiComponent: BaseUiComponent<HomeBannerComponent>() {

    /**
     * Computed once per instance; it picks the layout below and decides whether onBindData forces
     * a 16:9 banner height.
     */
    private val isPad = ScreenUtils.isPad(MainApplication.context)
    override val layoutId: Int = if (!isPad) R.layout.home_banner_new else R.layout.home_banner
    /**
     * Set only by onResume and onPause; while it is false the page listener ignores every
     * callback, so paging while paused neither reschedules the timer nor updates exposure time.
     */
    private var onResumed: Boolean = false
    private var hbItemAdapter: HomeBannerItemAdapter? = null
    private var selfLoopRunnable: Runnable? = null
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<in HomeBannerItem>? = null
    /**
     * Kept so onResume can pick the delay from the first item; it is overwritten on every bind,
     * even when the list then turns out null or empty.
     */
    private var bannerData: HomeBannerComponent? = null


    override fun onBindData(data: HomeBannerComponent, position: Int) {
        // The tag is set before the null and empty checks, so the root view carries the component
        // even when no page is shown.
        rootView?.setTag(R.id.exposure_data, data)
        bannerData = data
        val list = data.homeBannerList ?: return
        if (list.isEmpty()) return
        containerView.run {
            val banner = findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner)

            if (isPad) {
                // Integer math truncates: a 1080 px wide screen gives 1080 * 9 / 16 = 607 px.
                val height: Int = ScreenUtils.getScreenWidth() * 9 / 16
                val layoutParams = banner.layoutParams
                layoutParams.height = height
            }

            hbItemAdapter?.setData(list)
            // Jumps to item 1 without animation before the adapter is refreshed, which is the same
            // page onPause resets to.
            banner.setCurrentItem(1, false)
            hbItemAdapter?.notifyDataSetChanged()
            hbItemAdapter?.setHbComp(data)

            // The library's own looping is off, so paging is driven only by the delayed posts
            // below, and each page can get its own delay.
            banner.isAutoLoop(false)

            // Every list element must be a NewBanner, or this throws. A null or empty
            // videoUrl counts as an image page.
            val url = list[0].videoUrl
            if (url.isNullOrEmpty()) {
                findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).postDelayed(selfLoopRunnable, 3000)
            } else {
                findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).postDelayed(selfLoopRunnable, 10000)
            }
            banner.setIndicator(RectangleIndicator(findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).getContext()))

            banner.addOnPageChangeListener(object : OnPageChangeListener {

                // Per-listener state: hasRemove is true once a scroll has cancelled the pending
                // advance, and currentPos is the last position handled.
                private var hasRemove: Boolean = false
                private var currentPos: Int = -1

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    if (!onResumed) return
                    // Drops repeated idle callbacks for the same page, for example position 2 at
                    // offset 0 arriving twice with no cancelled timer, so the delay is not
                    // restarted each time.
                    if (currentPos == position && positionOffset == 0f && positionOffsetPixels == 0 && !hasRemove) return
                    currentPos = position
                    val videoUrl = list[position].videoUrl ?: ""
                    // A zero offset means the page has settled: the adapter refresh is posted,
                    // then the timer is cancelled and reposted with the delay for this page's
                    // kind.
                    if (positionOffset == 0f && positionOffsetPixels == 0) {
                        containerView.findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).post {
                            getContainerView()!!.findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).adapter.notifyDataSetChanged()
                        }
                        findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).removeCallbacks(selfLoopRunnable)
                        if (videoUrl.isNotEmpty()) {
                            findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).postDelayed(selfLoopRunnable, 10000)
                        } else {
                            findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).postDelayed(selfLoopRunnable, 3000)
                        }
                        hasRemove = false
                    } else {
                        // A nonzero offset means a scroll is in progress; the pending advance is
                        // cancelled only once per scroll, and the settle branch clears the flag
                        // again.
                        if (!hasRemove) {
                            hasRemove = true
                            containerView.findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).removeCallbacks(selfLoopRunnable)
                        }
                    }
                }

                // Runs on every selection, including the automatic advance, so the next delay
                // always follows the newly selected item's videoUrl.
                override fun onPageSelected(position: Int) {
                    if (!onResumed) return
                    BannerTopManager.updateLeftExposureTime(list[position].id)
                    val url = list[position].videoUrl ?: ""
                    findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).removeCallbacks(selfLoopRunnable)
                    if (url.isNotEmpty()) {
                        findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).postDelayed(selfLoopRunnable, 10000)
                    } else {
                        findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).postDelayed(selfLoopRunnable, 3000)
                    }
                    // Posted so the refresh runs on a later main-loop pass, after this callback
                    // has returned.
                    findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).post {
                        getContainerView()!!.findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).adapter.notifyDataSetChanged()
                    }
                    hasRemove = false
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
    }

    /**
     * Resuming schedules the advance for item 1, the page onPause returns to.
     */
    override fun onResume(owner: LifecycleOwner) {
        MLog.d("HomeFragment", "hb onResume, hbComp = $this ")
        onResumed = true
        hbItemAdapter?.isResumed = true
        containerView.findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner)?.adapter?.notifyDataSetChanged()
        // Tells exposure tracking the view is visible again, mirroring the hidden=true call in
        // onPause.
        recyclerViewExposureHelper?.onHiddenChanged(rootView, false)
        // Nothing is scheduled when no data was bound or the list is empty; removing first avoids
        // stacking a second pending post.
        bannerData?.homeBannerList?.firstOrNull()?.let { first ->
            val banner = containerView.findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner)
            banner?.removeCallbacks(selfLoopRunnable)
            if (first.videoUrl.isNullOrEmpty()) {
                banner?.postDelayed(selfLoopRunnable, 3000)
            } else {
                banner?.postDelayed(selfLoopRunnable, 10000)
            }
        }
    }

    /**
     * Reverses onResume: it closes the listener gate, marks exposure hidden, rewinds to item 1 and
     * cancels any pending advance, so nothing pages while the screen is away.
     */
    override fun onPause(owner: LifecycleOwner) {
        MLog.d("HomeFragment", "hb onPause, hbComp = $this ")
        onResumed = false
        hbItemAdapter?.isResumed = false
        recyclerViewExposureHelper?.onHiddenChanged(rootView, true)
        containerView.findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner)?.setCurrentItem(1, false)
        containerView.findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner)?.adapter?.notifyDataSetChanged()
        containerView.findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner)?.removeCallbacks(selfLoopRunnable)
    }

    override fun selfDefineAction(rootView: View) {
        containerView.run {
            // The adapter receives the banner view itself; it has to exist before the banner's
            // setAdapter and before onBindData.
            hbItemAdapter = HomeBannerItemAdapter(findViewById(LunarR.id.homeBanner))
            findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).setAdapter(hbItemAdapter)

            // ViewPager2 holds its pages in an internal RecyclerView as child 0; if that child is
            // not a RecyclerView, no exposure helper is made and every call on it is skipped.
            val childAt = findViewById<Banner<HomeBannerItem, HomeBannerItemAdapter>>(LunarR.id.homeBanner).viewPager2.getChildAt(0)
            if (childAt is RecyclerView) {
                recyclerViewExposureHelper = RecyclerViewExposureHelper(childAt,
                    50, object : IExposureStateChangeListener<HomeBannerItem> {
                        override fun onExposureStateChange(bindExposureData: HomeBannerItem, position: Int, hasExposure: Boolean) {
                            // A show event is sent only when an item becomes exposed and has a
                            // non-null title, so items without a title are never reported.
                            if (hasExposure) {
                                bindExposureData.title?.let {
                                    CmHelper.sendHomeBannerShowEvent(childAt.context, bindExposureData.id, bindExposureData.title, bindExposureData.videoUrl)
                                }
                            }
                        }
                    }, null
                )
            }

        }
    }
}
