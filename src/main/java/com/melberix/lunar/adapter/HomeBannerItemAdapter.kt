/*
 * Fills the pages of a home carousel, giving each page a background image and, when the page has a
 * video URL, passing playback to UiVideoController. onCreateHolder inflates a phone or pad layout
 * and sends clicks on the item and four of its child views to a single onClick, which reads the
 * bound NewBanner from the item view's tag. onBindView fills only the page matching the carousel's
 * current item, and it does nothing while isResumed is false. Clicks can start playback only after
 * both setData and setHbComp have been called. Every handled click also reports the banner id to
 * the server and to analytics.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.HomeBannerComponent
import com.melberix.lunar.bean.NewBanner
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.ui.test.IndexPrepareView
import com.melberix.lunar.util.BannerTopManager
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.UiVideoController
import com.melberix.lunar.util.click
import com.melberix.lunar.util.load
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.SPUtil
import com.prinetia.xzz.utils.StatusBarUtil
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Keeps the Banner it adapts so binding can compare positions with its currentItem and itemCount;
 * the null passed to BannerAdapter means data arrives later through setData.
 */
class HomeBannerItemAdapter(private val banner: Banner<*, *>) : BannerAdapter<NewBanner, HomeBannerItemAdapter.ItemViewHolder>(null) {

    companion object {
        private const val TAG = "HomeBannerItemAdapter"
    }

    /**
     * Kept alongside the base adapter's data so onClick can find a video's index; null until
     * setData.
     */
    private var itemList: List<NewBanner>? = null

    /**
     * Null until setHbComp; while null, neither binding nor a play click starts video.
     */
    private var homeBannerComp: HomeBannerComponent? = null

    /**
     * When false, onBindView stops right after setting the exposure tag, so no images load and no
     * video starts.
     */
    var isResumed = true

    /**
     * Recomputed from the parent's context on every onCreateHolder call.
     */
    private var isPad = false

    class ItemViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {

    }

    /**
     * Click listeners are attached once per holder, so each handler reads the banner from the
     * view's tag at click time rather than capturing it here.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder {
        isPad = ScreenUtils.isPad(parent?.context)
        val inflate = LayoutInflater.from(parent?.context).inflate(if (!isPad) R.layout.home_banner_item else R.layout.home_banner_item_pad, null)
        // Inflated without a parent, so layout params are set here.
        inflate.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val holder = ItemViewHolder(inflate)

        // Here it is the item view itself, so this reads the same tag as the child handlers below.
        holder.mItemView.click {
            (it.tag as? NewBanner)?.let { banner ->
                onClick(holder.mItemView, it, banner)
            }
        }
        // Child views have their own listeners, so their clicks do not reach the root handler;
        // each one looks up the banner on the root view.
        holder.mItemView.findViewById<FrameLayout>(R.id.itemHbPlayerContainer).click {
            (holder.mItemView.tag as? NewBanner)?.let { banner ->
                onClick(holder.mItemView, it, banner)
            }
        }
        holder.mItemView.findViewById<IndexPrepareView>(R.id.itemHbPlayerPrepareView).click {
            (holder.mItemView.tag as? NewBanner)?.let { banner ->
                onClick(holder.mItemView, it, banner)
            }
        }

        holder.mItemView.findViewById<ImageView>(R.id.itemHbBgFrontPlay).click {
            (holder.mItemView.tag as? NewBanner)?.let { banner ->
                onClick(holder.mItemView, it, banner)
            }
        }

        holder.mItemView.findViewById<ImageView>(R.id.itemMute).click {
            (holder.mItemView.tag as? NewBanner)?.let { banner ->
                onClick(holder.mItemView, it, banner)
            }
        }

        return holder
    }

    override fun onBindView(holder: ItemViewHolder?, banner: NewBanner?, position: Int, size: Int) {

        // Set before the null and resume checks, so every bound page carries its exposure data,
        // including pages that are not shown; this stores null when banner is null.
        holder?.mItemView?.setTag(R.id.exposure_data, banner)

        if (banner == null || holder == null) {
            return
        }

        if (!isResumed) {
            return
        }

        // Only the currently shown page (or a single-page banner) is bound
        if (position == this.banner.currentItem - 1 || this.banner.itemCount == 1) {
            // Reached only when position equals currentItem minus one (for example, currentItem 3
            // fills position 2) or when there is a single page; other pages keep an older tag or
            // none, and clicks on an untagged page are ignored.
            holder.mItemView.setTag(banner)

            val bg = holder.mItemView.findViewById<ImageView>(R.id.itemHbBg)
            val playerContainer = holder.mItemView.findViewById<FrameLayout>(R.id.itemHbPlayerContainer)
            val playerPrepareView = holder.mItemView.findViewById<IndexPrepareView>(R.id.itemHbPlayerPrepareView)
            val bgFront = holder.mItemView.findViewById<ImageView>(R.id.itemHbBgFront)
            val playButton = holder.mItemView.findViewById<ImageView>(R.id.itemHbBgFrontPlay)
            holder.mItemView.findViewById<ImageView>(R.id.itemMute).isSelected = UiVideoController.getMuteState()

            // Pushes the player below the status bar by that bar's height.
            playerContainer.margin(topMargin = StatusBarUtil.getStatusBarHeight(playerContainer.context))


            val videoUrl = banner.videoUrl ?: ""
            // With no video, any playing video is paused and every video control is hidden,
            // leaving only the background image.
            if (videoUrl.isEmpty()) {
                UiVideoController.pauseVideo()
                playerContainer.gone()
                holder.mItemView.findViewById<View>(R.id.itemMute).gone()
                bgFront.gone()
                playButton.gone()
                bg.load(imagePath = banner.resourceUrl, placeholder = R.mipmap.home_banner_default, centerCrop = true)
            } else {
                bg.load(imagePath = banner.resourceUrl, placeholder = R.mipmap.home_banner_default, centerCrop = true)
                bgFront.load(imagePath = banner.resourceUrl, placeholder = R.mipmap.home_banner_default, centerCrop = true)
                bgFront.visible()
                bg.visible()
                playButton.visible()

                holder.mItemView.findViewById<View>(R.id.itemMute).visible()

                // Autoplay runs on Wi-Fi, or on any network when the auto-play preference is true;
                // that preference counts as true when it is unset.
                homeBannerComp?.let { hb ->
                    if (NetworkHelper.isWiFi(MainApplication.get()) || SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean(SPUtil.KEY_IS_AUTO_PLAY, true)) {
                        UiVideoController.startPlay(position, videoUrl, holder.mItemView, playerContainer, playerPrepareView, hb, true, true)
                    }
                }
            }
        }

    }

    /**
     * A first payload of "updateMuteState" refreshes only the mute icon without rebinding the
     * page. Other non-empty payloads do nothing, and an empty list falls back to a full bind.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            val payload = payloads[0]
            when (payload) {
                "updateMuteState" -> {
                    holder.mItemView.findViewById<View>(R.id.itemMute).isSelected = UiVideoController.getMuteState()
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * itemView is the page root that holds the tag; v is the view that was actually clicked and
     * decides the branch.
     */
    private fun onClick(itemView: View, v: View, newBanner: NewBanner) {
        when (v.id) {
            // Hides the cover and play button, then plays from the banner's index in itemList;
            // indexOf gives -1 if the banner is not in that list.
            R.id.itemHbPlayerPrepareView, R.id.itemHbBgFrontPlay -> {
                CmHelper.sendHomeBannerClickEvent(v.context, "${newBanner.id}", newBanner.title, newBanner.videoUrl)

                itemView.findViewById<ImageView>(R.id.itemHbBgFront)?.gone()
                itemView.findViewById<ImageView>(R.id.itemHbBgFrontPlay)?.gone()

                itemList?.let { list ->
                    homeBannerComp?.let { hb ->

                        val videoIndex = list.indexOf(newBanner)
                        val videoUrl = newBanner.videoUrl ?: ""

                        val playerContainer = itemView.findViewById<FrameLayout>(R.id.itemHbPlayerContainer)
                        val playerPrepareView = itemView.findViewById<IndexPrepareView>(R.id.itemHbPlayerPrepareView)

                        if (videoUrl.isNotEmpty()) {
                            UiVideoController.startPlay(videoIndex, videoUrl, itemView, playerContainer, playerPrepareView, hb, true)
                        }
                    }

                }

            }
            // Clicks on the bare container are only logged.
            R.id.itemHbPlayerContainer -> {
                MLog.d(TAG, "homeBannerVideoContainer")
            }
            R.id.itemMute -> {
                // The icon's selected state is flipped locally first, and then the controller's
                // mute state is toggled to match.
                v.isSelected = !v.isSelected

                UiVideoController.updateIsMute()
                CmHelper.sendHomeBannerMuteClickEvent(v.context, "${newBanner.id}", newBanner.title)
            }
            else -> {
                // Covers the root item and any other view id. Navigation runs only for a non-empty
                // router; the callback reports success, and the left-click time is updated whether
                // or not navigation succeeded.
                if (newBanner.router != null && newBanner.router!!.isNotEmpty()) {
                    v.context.router(newBanner.router) {
                        if (it) {
                            CmHelper.sendHomeBannerClickEvent(v.context, "${newBanner.id}", newBanner.title, newBanner.videoUrl)
                            EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                        }
                        BannerTopManager.updateLeftClickTime("${newBanner.id}")
                    }
                }


            }
        }

        // Runs after every branch. The id must parse as a Long; a null id becomes an empty string,
        // which toLong rejects with a NumberFormatException.
        RetrofitManager.get().create(CommonService::class.java)
                .submitBannerClick((newBanner.id ?: "").toLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()


        // Sends the analytics click with fixed page and slot labels, whichever branch ran.
        SensorsCustomReport.mktClick(
                "首页",
                "轮播位",
                newBanner.id,
                newBanner.title,
                newBanner.router,
                "点击进入详情",
                newBanner.starTime)
    }

    /**
     * Stores the list for the index lookup in onClick, then hands it to the base adapter.
     */
    fun setData(itemList: List<NewBanner>) {
        this.itemList = itemList
        setDatas(itemList)
    }

    /**
     * Must be called before playback can start from either binding or a click.
     */
    fun setHbComp(hbComp: HomeBannerComponent) {
        homeBannerComp = hbComp
    }
}
