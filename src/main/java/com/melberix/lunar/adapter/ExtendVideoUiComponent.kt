/*
 * Shows a video block as a rounded cover image with two title lines, above a two-column grid of at
 * most two video items, and reports exposure and click statistics. onCreateLayout removes side
 * margins and padding on tablets. Each onBindData fills the views and replaces the grid adapter
 * and the exposure tracker. onResume and onPause then start and stop whichever tracker the latest
 * bind left in the shared field. A click opens moreUrl through router, and only a successful route
 * posts a refresh-flag event and sends a block statistic.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import cn.melberix.cv.imview.R as ImviewR
import com.melberix.lunar.MainApplication
import com.melberix.lunar.R as LunarR
import com.melberix.lunar.bean.ExtendVideoComponent
import com.melberix.lunar.bean.ExtendVideoItem
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.dividerGridSpace
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.componentbase.uicomponent.UiAdapter
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.RoundStrokeImageView
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper

import org.greenrobot.eventbus.EventBus

class ExtendVideoUiComponent : BaseUiComponent<ExtendVideoComponent>() {
    override val layoutId: Int = R.layout.extend_function_component_video_audio
    /**
     * Read once when the component is built, so the device check is not repeated for later binds.
     */
    private var isPad: Boolean = ScreenUtils.isPad(MainApplication.context)

    /**
     * Null until the first bind that has a non-null list, after which it is the tracker from the
     * latest such bind.
     */
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<in ExtendVideoItem>? = null

    private val screenWidth by lazy { ScreenUtils.getScreenWidth() }


    override fun onCreateLayout(inflater: LayoutInflater, parent: ViewGroup?): View {
        val layoutView = super.onCreateLayout(inflater, parent)
        if (isPad && layoutView != null) {
            // The copy takes top and bottom margins from the old params only when those are
            // MarginLayoutParams; otherwise both become 0.
            val layoutParams = ViewGroup.MarginLayoutParams(layoutView.layoutParams)
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
            layoutParams.topMargin = (layoutView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            layoutParams.bottomMargin = (layoutView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            layoutView.setPadding(0, layoutView.paddingTop, 0, layoutView.paddingBottom)
            layoutView.layoutParams = layoutParams
        }
        return layoutView
    }

    override fun onBindData(data: ExtendVideoComponent, position: Int) {
        // The tag is set before the null check, so it is attached even when binding stops early.
        rootView?.setTag(R.id.exposure_data, data)
        // A null list ends the bind and leaves the views from any earlier bind as they were.
        val list = data.extendVideoList ?: run {
            return
        }

        if (isPad) {
            // On tablets the cover spans 80% of the screen width, keeping a 343:320 aspect ratio
            val params = containerView.findViewById<RoundStrokeImageView>(LunarR.id.efContentBg).layoutParams
            // Example: a 1000 px screen with dp_16 at 32 px gives a width of 800 − 32 = 768, and a
            // height of 768 × 320 / 343 = 716 after integer division.
            params.width = (ScreenUtils.getScreenWidth() * 0.8F).toInt() - dimen(ImviewR.dimen.dp_16)
            params.height = params.width * 320 / 343
        }

        containerView.findViewById<FontTextView>(LunarR.id.efTitle).gone()
        containerView.findViewById<FontTextView>(LunarR.id.efMore).gone()

        containerView.findViewById<FontTextView>(LunarR.id.efFirstTitle).text = data.firstTitle
        containerView.findViewById<FontTextView>(LunarR.id.efSecondTitle).text = data.secondTitle

        containerView.findViewById<FontTextView>(LunarR.id.efFirstTitle).setTextColor(color(R.color._FFFFFF))
        containerView.findViewById<FontTextView>(LunarR.id.efSecondTitle).setTextColor(color(R.color._F4F4FF))

        containerView.findViewById<RoundStrokeImageView>(LunarR.id.efContentBg).run {
            // The corner radius is the dp_16 dimension cut to whole pixels.
            val radius = containerView.findViewById<RoundStrokeImageView>(LunarR.id.efContentBg).context.resources.getDimension(ImviewR.dimen.dp_16).toInt()
            load(data.imgUrl, placeholder = R.color._EAE6F9, radius = radius)
        }

        containerView.findViewById<RecyclerView>(LunarR.id.efBottomContent).run {
            // Two spans match the spanCount of 2 given to the spacing decoration below.
            vertical(spanSize = 2)

            // Remaining horizontal space after the two items, split into three gaps
            val itemPadding = if (isPad) {
                ((screenWidth * 0.8F - this.resources.getDimension(ImviewR.dimen.dp_280) * 0.8F - this.resources.getDimension(ImviewR.dimen.dp_32)) / 3).toInt()
            } else {
                ((screenWidth - this.resources.getDimension(ImviewR.dimen.dp_280) - this.resources.getDimension(ImviewR.dimen.dp_32)) / 3).toInt()
            }
            // Example for a phone: screen 1080 px, dp_280 840 px and dp_32 96 px give (1080 − 840
            // − 96) / 3 = 48 px per gap. On rebind only the decoration at index 0 is removed
            // first, so spacing decorations do not pile up across binds.
            if (itemDecorationCount == 0) {
                dividerGridSpace(spanCount = 2, spacingPx = (itemPadding), includeEdge = true)
            } else {
                removeItemDecorationAt(0)
                dividerGridSpace(spanCount = 2, spacingPx = (itemPadding), includeEdge = true)
            }

            // A fresh adapter is set on every bind instead of updating the previous one.
            adapter = MultiTypeAdapter().apply {
                register(ExtendVideoItem::class.java, ExtendVideoItemViewBinder())
                // Only the first two entries are shown, and a list of two or fewer is used whole.
                items = if (list.size > 2) {
                    list.subList(0, 2)
                } else {
                    list
                }
            }

            // The previous helper is stopped, so its scroll hook does not report again.
            recyclerViewExposureHelper?.onInvisible()
            // The new tracker watches this RecyclerView with its new adapter, and it replaces the
            // old one in the field that the lifecycle callbacks use.
            recyclerViewExposureHelper = RecyclerViewExposureHelper(
                this,
                50,
                object : IExposureStateChangeListener<ExtendVideoItem> {
                    override fun onExposureStateChange(
                        bindExposureData: ExtendVideoItem,
                        item: Int,
                        isVisible: Boolean
                    ) {
                        // Only a change to visible sends a statistic; an item leaving the screen
                        // reports nothing.
                        if (isVisible) {
                            CmHelper.sendExtendContentExpose(
                                this@run.context,
                                bindExposureData.statBlockId,
                                bindExposureData.statId,
                                bindExposureData.statTitle,
                                bindExposureData.statOrder,
                                bindExposureData.statPicUrl,
                                bindExposureData.statPackageId,
                                bindExposureData.statPageVersion,
                            )
                        }
                    }
                },
                null
            )
            (adapter as MultiTypeAdapter).notifyDataSetChanged()
        }
    }

    override fun selfDefineAction(rootView: View) {
        super.selfDefineAction(rootView)
        // The press-scale effect goes on the whole root view, which is also where clicks are
        // handled.
        rootView.addClickScale()
    }

    override fun onClick(holder: UiAdapter.UiViewHolder, data: ExtendVideoComponent, view: View, position: Int) {
        // A null or empty moreUrl makes the click do nothing.
        if ((data.moreUrl?.length ?: 0) > 0) {
            router(view.context, data.moreUrl, {
                // The refresh event and the block statistic are sent only when router reports
                // success through this callback.
                if (it) {
                    EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                    CmHelper.sendExtendBlockEvent(
                        view.context,
                        data.statId,
                        data.statTitle,
                        data.statSubTitle,
                        data.statType,
                        data.statOrder,
                        data.statPicUrl,
                        data.statUrl,
                        data.statPageVersion,
                    )
                }
            })
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // Restarts exposure tracking for the current grid when the owner resumes. It does nothing
        // before the first bind with a list.
        recyclerViewExposureHelper?.onVisible()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Stops the current tracker while the owner is paused, so no exposures are reported during
        // that time.
        recyclerViewExposureHelper?.onInvisible()
    }

}
