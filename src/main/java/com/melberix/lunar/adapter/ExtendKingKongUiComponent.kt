/*
 * Renders the extension row by filling a RecyclerView with at most four ExtendKingKongItem
 * entries, using a MultiTypeAdapter with ExtendKingKongItemViewBinder. It reports each entry's
 * exposure as a statistic through a RecyclerViewExposureHelper created during binding. On tablets,
 * onCreateLayout clears the root's side margins and horizontal padding. onBindData then narrows
 * the list to 80 percent of the screen minus a 16dp dimension. Lifecycle resume and pause switch
 * the helper's visibility, so they have no effect until a bind has created it.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendKingKongComponent
import com.melberix.lunar.bean.ExtendKingKongItem
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper

class ExtendKingKongUiComponent : BaseUiComponent<ExtendKingKongComponent>() {
    override val layoutId: Int = R.layout.extend_kk_component
    private val isPad  = ScreenUtils.isPad(MainApplication.context);

    /**
     * Lazy, so the screen width is read at the first tablet bind; a 1280 px screen gives 1024 px.
     */
    private val totalWidth by lazy {
        ScreenUtils.getScreenWidth() * 0.8F
    }

    override fun onCreateLayout(
        inflater: LayoutInflater,
        rootView: ViewGroup?,
    ): View {
        val layout = super.onCreateLayout(inflater, rootView)
        // Only horizontal spacing changes: top and bottom margins are copied when the old params
        // are margin params and are otherwise 0.
        if (ScreenUtils.isPad(inflater.context) && layout != null) {
            val layoutParams = ViewGroup.MarginLayoutParams(layout.layoutParams).apply {
                leftMargin = 0
                rightMargin = 0
                topMargin = (layout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                bottomMargin = (layout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                    ?: 0

            }
            // Left and right padding are zeroed as well, while vertical padding stays.
            layout.setPadding(0, layout.paddingTop, 0, layout.paddingBottom)
            layout.layoutParams = layoutParams
        }
        return layout
    }

    override fun onResume(owner: LifecycleOwner) {
        recyclerViewExposureHelper?.onVisible();
    }

    override fun onPause(owner: LifecycleOwner) {
        recyclerViewExposureHelper?.onInvisible();
    }

    /**
     * Stays null until a bind with a non-empty list, and is replaced by every such bind.
     */
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<in ExtendKingKongItem>? = null

    override fun onBindData(data: ExtendKingKongComponent, position: Int) {
        // The tag is set before the list checks, so it is present even when the list is null or
        // empty.
        rootView?.setTag(R.id.exposure_data, data)
        if (isPad) {
            val lp= containerView.findViewById<RecyclerView>(com.melberix.lunar.R.id.extendKkContent).layoutParams as FrameLayout.LayoutParams
            // With a 1024 px width and the 16dp dimension at 32 px, the list becomes 992 px wide.
            lp.width = (totalWidth - cn.melberix.cv.imview.R.dimen.dp_16.dimen()).toInt()
            (containerView.findViewById<RecyclerView>(com.melberix.lunar.R.id.extendKkContent).layoutParams) = lp
        }
        // A null or empty list returns early and leaves any adapter and helper from an earlier
        // bind untouched.
        val extendKingKong = data.extendKingKongList ?: return
        if (extendKingKong.isEmpty()) {
            return
        }
        val maxDisplayItem = 4 // 最多显示4个
        // Caps the count at four, so six entries give 4 and three give 3.
        val actualItemCount = if (extendKingKong.size > maxDisplayItem) maxDisplayItem else extendKingKong.size
        containerView.findViewById<RecyclerView>(com.melberix.lunar.R.id.extendKkContent).apply {
            // The list is configured with the capped count rather than the full list size.
            vertical(actualItemCount)
        }.also {rv->
            val multiTypeAdapter = MultiTypeAdapter()
            multiTypeAdapter.register(ExtendKingKongItem::class.java, ExtendKingKongItemViewBinder())
            // subList returns a view over the first four entries of the original list, not a copy.
            val extendKK = if (actualItemCount >= maxDisplayItem) {
                extendKingKong.subList(0, maxDisplayItem)
            } else {
                extendKingKong
            }
            multiTypeAdapter.items = extendKK
            rv.adapter = multiTypeAdapter

            // A new adapter and a new helper are created on every bind; the previous helper
            // reference is dropped.
            recyclerViewExposureHelper = RecyclerViewExposureHelper<ExtendKingKongItem>(
                rv,
                50,
                object : IExposureStateChangeListener<ExtendKingKongItem> {
                    override fun onExposureStateChange(
                        bindExposureData: ExtendKingKongItem,
                        position: Int,
                        inExposure: Boolean,
                    ) {
                        // Only entering exposure sends a statistic, and leaving it sends nothing;
                        // unlike the click statistic, no URL is passed.
                        if (inExposure) {
                            CmHelper.sendExtendContentExpose(
                                rv.context,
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

            (rv.adapter as MultiTypeAdapter).notifyDataSetChanged()
        }

    }

}
