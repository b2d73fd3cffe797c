/*
 * Renders a titled brand section as a three-column grid of brand items and reports each item as
 * shown once it becomes visible. Every bind rebuilds the grid spacing, the adapter and the
 * exposure helper from the component's brand list. The lifecycle callbacks then pause or resume
 * exposure tracking on whichever helper the latest bind created.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.melberix.lunar.bean.HomeBrandComponent
import com.melberix.lunar.bean.HomeBrandItem
import com.melberix.lunar.componentbase.tools.dividerGridSpace
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.onHiddenChanged
import kotlinx.android.synthetic.main.home_list_component.view.*

class HomeBrandUiComponent : BaseUiComponent<HomeBrandComponent>() {
    private val screenWidth by lazy { ScreenUtils.getScreenWidth() }

    // Read in onBindData but only set in onCreateLayout, so the tablet title width depends on that
    // call having come first.
    private var isPad = false

    override val layoutId: Int = R.layout.home_list_component
    // Replaced on every bind and null until the first one, so onResume and onPause do nothing
    // before a bind.
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<HomeBrandItem>? = null
    override fun onCreateLayout(inflater: LayoutInflater, parent: ViewGroup?): View {
        isPad = ScreenUtils.isPad(inflater.context)
        return super.onCreateLayout(inflater, parent)
    }
    override fun onBindData(data: HomeBrandComponent, position: Int) {
        rootView?.setTag(R.id.exposure_data, data)
        // The component at position 1 gets a 16dp top margin above its title and every other
        // position gets 40dp. Side margins are 16dp and the bottom margin is 0 either way.
        if (position == 1) {
            containerView.homeListTitle.margin(
                leftMargin = cn.melberix.cv.imview.R.dimen.dp_16.dimen(),
                topMargin = cn.melberix.cv.imview.R.dimen.dp_16.dimen(),
                rightMargin = cn.melberix.cv.imview.R.dimen.dp_16.dimen(),
                bottomMargin = 0
            )
        } else {
            containerView.homeListTitle.margin(
                leftMargin = cn.melberix.cv.imview.R.dimen.dp_16.dimen(),
                topMargin = cn.melberix.cv.imview.R.dimen.dp_40.dimen(),
                rightMargin = cn.melberix.cv.imview.R.dimen.dp_16.dimen(),
                bottomMargin = 0
            )
        }
        // A null brand list ends the bind here, after the margin change but before the title, grid
        // and exposure helper are updated, so those keep whatever an earlier bind set.
        val list = data.homeBrandList ?: return
        if (!data.title.isNullOrEmpty()) {
            containerView.homeListTitle.visible()
            containerView.homeListTitle.text = data.title
        } else {
            containerView.homeListTitle.gone()
        }
        if (isPad) {
            // On a tablet the title is sized to 80% of the screen width, for example 1600px on a
            // 2000px-wide screen.
            containerView.homeListTitle.layoutParams.width = (ScreenUtils.getScreenWidth() * 0.8f).toInt()
        }
        containerView.homeListContent.run {
            vertical(3)
            val space = cn.melberix.cv.imview.R.dimen.dp_8.dimen()
            // Spacing is an item decoration. Removing the one at index 0 before adding a new one
            // keeps rebinds from stacking extra spacing, as long as it is the only decoration.
            if (itemDecorationCount == 0) {
                dividerGridSpace(3, space, includeEdge = false)
            } else {
                removeItemDecorationAt(0)
                dividerGridSpace(3, space, includeEdge = false)
            }
            adapter = MultiTypeAdapter().apply {
                register(HomeBrandItem::class.java, HomeBrandItemViewBinder())
                items = list
            }
            // Reports a brand item as shown once at least half of it is visible
            recyclerViewExposureHelper = RecyclerViewExposureHelper<HomeBrandItem>(this,
                exposureValidAreaPercent = 50,
                exposureStateChangeListener = object : IExposureStateChangeListener<HomeBrandItem> {
                    // Only the change into the exposed state sends the show event; an item leaving
                    // view sends nothing.
                    override fun onExposureStateChange(item: HomeBrandItem, index: Int, isExposure: Boolean) {
                        if (isExposure) {
                            CmHelper.sendHomeBrandShowEvent(context, item.exposureId, item.title, item.router)
                        }
                    }
                },
                null)
            (adapter as MultiTypeAdapter).notifyDataSetChanged()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        recyclerViewExposureHelper?.onHiddenChanged(rootView, false)
    }

    override fun onPause(owner: LifecycleOwner) {
        recyclerViewExposureHelper?.onHiddenChanged(rootView, true)
    }
}
