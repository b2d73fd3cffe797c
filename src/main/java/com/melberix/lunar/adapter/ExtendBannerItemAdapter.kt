/*
 * Shows a carousel of extend-banner items, each as either a rounded static image or an inline
 * video, with clicks that start playback, toggle mute or open the item's route. Holders are built
 * once in onCreateHolder with listeners that read the bound item from the item view's tag at click
 * time, and onBindView refreshes that tag and picks image or video from resourceUrl. setData and
 * setHbComp should run before binding: without the component no video starts, and prepare-view
 * clicks find the item's index through itemList. UiVideoController holds the shared playback and
 * mute state.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendBannerComponent
import com.melberix.lunar.bean.ExtendBannerItem
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.ui.test.IndexPrepareView
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.UiVideoController
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.SPUtil
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.greenrobot.eventbus.EventBus

/**
 * The base adapter starts with null data; items arrive later through setData.
 */
class ExtendBannerItemAdapter(private val banner: Banner<*, *>) :
    BannerAdapter<ExtendBannerItem, ExtendBannerItemAdapter.ItemViewHolder>(null) {

    companion object

    /**
     * Read only in the tablet layout branch of onBindView.
     */
    private val screenWidth by lazy { ScreenUtils.getScreenWidth() }
    /**
     * Recomputed on every holder creation from the parent's context; onBindView uses whatever
     * value was set last.
     */
    private var isPad: Boolean = false

    /**
     * Kept so a prepare-view click can turn an item back into its position with indexOf, which
     * matches by equals and returns the first match.
     */
    private var itemList: MutableList<ExtendBannerItem>? = null
    private var extendBannerComp: ExtendBannerComponent? = null

    class ItemViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder {
        isPad = ScreenUtils.isPad(parent?.context)
        // Inflating with a null root drops the layout params declared on the XML root, so the next
        // line sets match-parent explicitly.
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.extend_banner_item, null)
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Phones get 16dp side padding; tablets instead get a computed fixed-size image in
        // onBindView.
        if (!isPad) {
            itemView.setPadding(
                itemView.context.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_16).toInt(),
                0,
                itemView.context.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_16).toInt(),
                0
            )
        }
        ItemViewHolder(itemView).apply {
            // Holders are reused for different positions, so the item is read from the tag when
            // the click happens rather than captured here.
            mItemView.click {
                val item = it.tag as? ExtendBannerItem ?: return@click
                onClick(it, item)
            }
            // Child views get their own listeners so onClick can dispatch on view id; a tap on the
            // root falls through to the routing branch.
            mItemView.findViewById<View>(R.id.itemExtendPlayerContainer)
                .click {
                    val item = mItemView.tag as? ExtendBannerItem ?: return@click
                    onClick(it, item)
                }
            mItemView.findViewById<View>(R.id.itemExtendPlayerPrepareView)
                .click {
                    val item = mItemView.tag as? ExtendBannerItem ?: return@click
                    onClick(it, item)
                }
            mItemView.findViewById<ImageView>(R.id.itemMute)
                .click {
                    val item = mItemView.tag as? ExtendBannerItem ?: return@click
                    onClick(it, item)
                }
        }.also {
            return it
        }
    }

    override fun onBindView(holder: ItemViewHolder?, item: ExtendBannerItem?, position: Int, size: Int) {
        var index: Int
        // Stored under the exposure key even when item is null, clearing any value left by a
        // previous binding.
        holder?.mItemView?.setTag(R.id.exposure_data, item)
        item?.let { data ->
            holder?.mItemView?.tag = data
            holder?.let {
                index = position
                it.mItemView.findViewById<ImageView>(R.id.itemExtendBg).run {
                    val ivBg = this
                    it.mItemView.findViewById<FrameLayout>(R.id.itemExtendPlayerContainer).run {
                        val container = this
                        it.mItemView.findViewById<IndexPrepareView>(R.id.itemExtendPlayerPrepareView).run {
                            val prepareView = this
                            it.mItemView.findViewById<ImageView>(R.id.itemMute).run {
                                // Re-syncs the mute icon with the controller's shared state on
                                // every bind.
                                isSelected = UiVideoController.getMuteState()
                                if (isPad) {
                                    val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
                                        // Example: a 1000px screen with dp_16 at 32px gives 800 -
                                        // 32 = 768 wide and 768 * 180 / 343 = 403 high, using
                                        // integer division.
                                        width = (((screenWidth * 0.8F).toInt() - dimen(cn.melberix.cv.imview.R.dimen.dp_16)))
                                        height = width * 180 / 343
                                        startToStart = R.id.itemExtendWrap
                                        topToTop = R.id.itemExtendWrap
                                        endToEnd = R.id.itemExtendWrap
                                        bottomToBottom = R.id.itemExtendWrap
                                    }
                                    ivBg.layoutParams = layoutParams
                                }
                                // A null resourceUrl is treated as empty, so the item shows only
                                // its image.
                                when (val resourceUrl = data.resourceUrl ?: "") {
                                    "" -> {
                                        container.gone()
                                        ivBg.visible()
                                        ivBg.load(data.imgUrl, errorImg = R.mipmap.item_default_error, radius = ivBg.context.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_16).toInt())
                                    }
                                    else -> {
                                        ivBg.gone()
                                        container.visible()
                                        // This return leaves onBindView entirely, so without a
                                        // component the video container stays visible but nothing
                                        // plays.
                                        val comp = extendBannerComp ?: return
                                        // Plays on Wi-Fi, or on any network when the auto-play
                                        // preference is on; the preference defaults to true when
                                        // it has never been stored.
                                        if (NetworkHelper.isWiFi(MainApplication.get()) || SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean(SPUtil.KEY_IS_AUTO_PLAY, true)) {
                                            UiVideoController.startPlay(index, resourceUrl, it.mItemView, container, prepareView, comp, true, true)

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onClick(view: View, item: ExtendBannerItem) {
        when (view.id) {
            R.id.itemExtendPlayerContainer -> {
                MLog.d("ExtendBannerItemAdapter", "extendBannerVideoContainer")
            }
            R.id.itemExtendPlayerPrepareView -> {
                // The position comes from itemList rather than the holder, and a null list ends
                // the click with no action.
                val index = itemList?.indexOf(item) ?: return
                val comp = extendBannerComp ?: return
                val res = item.resourceUrl ?: ""
                // The prepare view's parent serves as the player container for this manual start.
                val prepareParent = view.parent as? ViewGroup ?: return
                val prepareView = view as IndexPrepareView
                if (res.isNotEmpty()) {
                    UiVideoController.startPlay(index, res, view, prepareParent, prepareView, comp, true)
                }
            }
            R.id.itemMute -> {
                // The icon flips locally, then the controller toggles its own flag; later binds
                // read the state back from the controller.
                view.isSelected = !view.isSelected
                UiVideoController.updateIsMute()
            }
            else -> {
                // Only non-empty routes navigate; after a successful navigation a refresh-flag
                // event is posted and the item's stat fields are reported.
                item.router?.takeIf { it.isNotEmpty() }?.let { item.router }?.let {
                    view.context.router(it) { success ->
                        if (success) {
                            EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                            CmHelper.sendExtendContentEvent(
                                view.context,
                                item.statBlockId,
                                item.statId,
                                item.statTitle,
                                item.statOrder,
                                item.statPicUrl,
                                item.statPackageId,
                                item.statUrl,
                                item.statPageVersion,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the same list reference for onClick lookups and hands it to setDatas, which refreshes
     * the banner.
     */
    fun setData(data: MutableList<ExtendBannerItem>) {
        itemList = data
        setDatas(data)
    }

    /**
     * Needed before video items bind, since onBindView and prepare-view clicks stop early while
     * this is null.
     */
    fun setHbComp(comp: ExtendBannerComponent) {
        extendBannerComp = comp
    }
}
