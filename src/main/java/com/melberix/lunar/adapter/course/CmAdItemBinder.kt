/*
 * Builds the row for a list of ads in a multi-type RecyclerView. onCreateViewHolder configures an
 * ad view for the course-link page, wraps it in a LayoutContainerViewHolder and wires handlers
 * that route to each ad's target and send the callback map to SensorsCustomReport.
 * onBindViewHolder later hands the whole list to that view. When createAdView yields null, the
 * holder keeps a blank View instead, and binding then has no effect.
 */
package com.melberix.lunar.adapter.course

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.cv.imview.R
import com.melberix.cmadview.CmAdData
import com.melberix.cmadview.CmAdView
import com.melberix.cmadview.RealAdView
import com.melberix.cmadview.config.CmModule7AdViewConfig
import com.melberix.cmadview.view.ADTopItemDecoration
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunar.router
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.drakeet.multitype.ItemViewBinder

/**
 * Each item is a whole List of CmAdData, so one row renders every ad in the group.
 */
class CmAdItemBinder: ItemViewBinder<List<CmAdData>, LayoutContainerViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LayoutContainerViewHolder {
        return CmAdView.builder(
                parent.context,
                MelbeRixHelper.userId.toString(),
                "COURSE_LINK_PAGE"
        )
                .setAdViewCanScrollBySelf(false)

            .listenAdClickAction { cmAdData, mutableMap ->
                router(parent.context, CmAdView.getAdAction(cmAdData))
                // A general ad tap routes to the action CmAdView derives from the ad, then reports
                // the map passed to the callback.
                SensorsCustomReport.adClick(mutableMap)
            }
            .listenAdCloseAction { _, mutableMap ->
                SensorsCustomReport.adClick(mutableMap)
            }
            .addSpecialConfig(

                CmModule7AdViewConfig()
                    .listenAdLeftClickAction { cmAdData, mutableMap ->
                        router(parent.context, cmAdData.m007?.jumpUrl)
                        SensorsCustomReport.adClick(mutableMap)
                    }
                    .listenAdRightClickAction { cmAdData, mutableMap ->
                        router(parent.context, cmAdData.m007?.addTeacherUrl)
                        SensorsCustomReport.adClick(mutableMap)
                    }
                    .build()
            )
            .setItemDecoration(
                ADTopItemDecoration(dimen(R.dimen.dp_18))

            )
            .isPadDevice(ScreenUtils.isPad(parent.context))
            .createAdView(parent.context)
            ?.apply {
                // The row fills the list's width, and its height follows the ad content.
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                // Only the left and right sides get the dp_18 inset; vertical padding stays 0.
                setPadding(dimen(R.dimen.dp_18), 0, dimen(R.dimen.dp_18), 0)
            }?.run {
                LayoutContainerViewHolder(this)
            } ?: LayoutContainerViewHolder(View(parent.context))

    }

    /**
     * The safe cast skips binding for the blank fallback View created when createAdView returns
     * null.
     */
    override fun onBindViewHolder(holder: LayoutContainerViewHolder, item: List<CmAdData>) {
        (holder.itemView as? RealAdView)?.bindAdData(item)
    }
}
