/*
 * Renders one home-page block from a HomeWorksComponent. It sets the block's title, tag and
 * optional "more" link, then fills a vertical list of HomeWorkItem rows through a MultiTypeAdapter
 * and HomeWorksItemViewBinder. Every onBindData builds a new adapter and a new exposure helper,
 * and the old helper is stopped first. The exposure helper sends a show event when a row becomes
 * exposed. The onResume and onPause lifecycle callbacks pass visibility on to whichever helper is
 * current.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.cv.imview.R as ImviewR
import com.melberix.lunar.R as LunarR
import com.melberix.lunar.activity.HomeWorkActivity
import com.melberix.lunar.bean.HomeWorkItem
import com.melberix.lunar.bean.HomeWorksComponent
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.onHiddenChanged

class HomeWorksUiComponent(private val isInHomePage: Boolean = true) :
    BaseUiComponent<HomeWorksComponent>() {

    /**
     * Holds the exposure helper for the list bound most recently. Other code can read it but only
     * this class sets it, and it stays null until an onBindData call gets past the null-list
     * check.
     */
    var recyclerViewExposureHelper: RecyclerViewExposureHelper<HomeWorkItem>? = null
        private set

    @get:Override
    override val layoutId = R.layout.home_list_component

    private var isPad: Boolean = false
    override fun onCreateLayout(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): View {
        // Worked out from the inflating context on each layout creation, before the base class
        // inflates the layout.
        isPad = ScreenUtils.isPad(inflater.context)
        return super.onCreateLayout(inflater, parent)
    }


    @Override
    override fun onBindData(data: HomeWorksComponent, position: Int) {
        // Puts the whole component on the root view under the exposure_data tag, so code that
        // reads this tag gets this block's data.
        rootView?.setTag(R.id.exposure_data, data)
        // Only position 1 gets a 16dp top margin on the title. Every other position, including 0,
        // gets 40dp, which spaces the blocks below the first one.
        when (position) {
            // 第一个
            1 -> {
                containerView.findViewById<FontTextView>(LunarR.id.homeListTitle)
                    .margin(
                        leftMargin = dimen(ImviewR.dimen.dp_16),
                        rightMargin = dimen(ImviewR.dimen.dp_16),
                        topMargin = dimen(ImviewR.dimen.dp_16),
                        bottomMargin = 0
                    )
            }
            else -> {
                containerView.findViewById<FontTextView>(LunarR.id.homeListTitle)
                    .margin(
                        leftMargin = dimen(ImviewR.dimen.dp_16),
                        rightMargin = dimen(ImviewR.dimen.dp_16),
                        topMargin = dimen(ImviewR.dimen.dp_40),
                        bottomMargin = 0
                    )
            }
        }
        // The margins are set even when the list is null. The early return leaves the title, tag,
        // link and list exactly as the previous bind drew them.
        val realDataList = data.homeWorkList ?: return
        // A null or empty title hides the title view entirely, so the block has no header text.
        if (data.title.isNullOrEmpty()) {
            containerView.findViewById<FontTextView>(LunarR.id.homeListTitle).gone()
        } else {
            containerView.findViewById<FontTextView>(LunarR.id.homeListTitle)
                .visible()
            containerView.findViewById<FontTextView>(LunarR.id.homeListTitle).text = data.title
        }

        if (data.tag.isNullOrEmpty()) {
            containerView.findViewById<FontTextView>(LunarR.id.updateTime).gone()
        } else {
            containerView.findViewById<FontTextView>(LunarR.id.updateTime).text = data.tag
            containerView.findViewById<FontTextView>(LunarR.id.updateTime).visible()
        }

        // The link shows only when moreUrl is non-empty. Its click opens HomeWorkActivity with the
        // title, not the URL, and logs a click event.
        if (data.moreUrl.isNullOrEmpty()) {
            containerView.findViewById<ImageView>(LunarR.id.getMoreArrow).gone()
            containerView.findViewById<FontTextView>(LunarR.id.getMoreTx).gone()
        } else {
            containerView.findViewById<FontTextView>(LunarR.id.getMoreTx).visible()
            containerView.findViewById<ImageView>(LunarR.id.getMoreArrow).visible()
            // The container and its text view both get the same handler, so tapping either one
            // does the same thing.
            containerView.findViewById<View>(LunarR.id.getMore)
                .setOnClickListener {
                    HomeWorkActivity.startActivity(it.context, data.title)
                    CmHelper.sendMoreWorkPageClickEvent(it.context)
                }
            containerView.findViewById<FontTextView>(LunarR.id.getMoreTx)
                .setOnClickListener {
                    HomeWorkActivity.startActivity(it.context, data.title)
                    CmHelper.sendMoreWorkPageClickEvent(it.context)
                }
        }
        val recyclerView = containerView.findViewById<RecyclerView>(LunarR.id.homeListContent)
        // The layout manager is replaced on every bind, like the adapter below.
        recyclerView.layoutManager =
            LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        // The row binder receives the whole component, the view model and isInHomePage, so every
        // row can read block-level data.
        val adapter1 = MultiTypeAdapter().apply {
            register(
                HomeWorkItem::class.java,
                HomeWorksItemViewBinder(
                    data, getVm(), isInHomePage
                )
            )
            items = realDataList
        }
        recyclerView.adapter = adapter1
        // The previous helper is stopped, so its scroll hook does not report again.
        recyclerViewExposureHelper?.onInvisible()
        // Only entering exposure sends an event. Leaving exposure is ignored, so a row that
        // scrolls out and back in reports again.
        recyclerViewExposureHelper = RecyclerViewExposureHelper(recyclerView, 50,
            object : IExposureStateChangeListener<HomeWorkItem> {
                override fun onExposureStateChange(bindExposureData: HomeWorkItem, position: Int, inExposure: Boolean) {
                    if (inExposure) {
                        CmHelper.sendHomeWorksShowEvent(
                            recyclerView.context,
                            bindExposureData.id,
                            bindExposureData.workName
                        )
                    }
                }
            },
            null
        )
        // Forces a full rebind of the new rows once the adapter and helper are both in place.
        adapter1.notifyDataSetChanged()
    }

    override fun onResume(owner: LifecycleOwner) {
        // Resume marks the block as shown and pause as hidden. Before the first successful bind
        // the helper is null and neither call does anything.
        recyclerViewExposureHelper?.onHiddenChanged(rootView, false)
    }

    override fun onPause(owner: LifecycleOwner) {
        recyclerViewExposureHelper?.onHiddenChanged(rootView, true)
    }


}
