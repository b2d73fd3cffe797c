/*
 * Binds the home page's partners section. It hides the "more" arrow and text, and sets the title,
 * falling back to 合作伙伴 when the data's title is blank. If there are items, it builds a horizontal
 * RecyclerView with a new HomePartnersItemViewBinder and MultiTypeAdapter. It then attaches an
 * exposure helper that reports only when the last item becomes visible. Each bind replaces the
 * binder, adapter and helper, stopping the previous helper first.
 */
package com.melberix.lunar.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melberix.lunar.bean.HomePartnersComponent
import com.melberix.lunar.bean.PartnersItem
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper

/**
 * 合作伙伴
 */

class HomePartnersUiComponent : BaseUiComponent<HomePartnersComponent>() {
    override val layoutId: Int
        get() = R.layout.home_teacher_saying_component
    private var viewBinderHome: HomePartnersItemViewBinder? = null
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<PartnersItem>? = null
    override fun onBindData(data: HomePartnersComponent) {
        super.onBindData(data)
        rootView?.setTag(R.id.exposure_data, data)
        containerView.findViewById<ImageView>(com.melberix.lunar.R.id.getMoreArrow).visibility = View.GONE
        containerView.findViewById<FontTextView>(com.melberix.lunar.R.id.getMoreTx).visibility = View.GONE
        val partnersList = data.partners
        containerView.findViewById<FontTextView>(com.melberix.lunar.R.id.title).text =
            if (partnersList.title.isNullOrEmpty()) "合作伙伴" else partnersList.title
        // A null or empty list returns after the title and hidden views are set. The earlier
        // adapter and exposure helper, if any, stay in place.
        if(partnersList.partnersItems.isNullOrEmpty()) return
        // A new binder on every bind means its margin cache starts empty and its screen width is
        // read again.
        viewBinderHome = HomePartnersItemViewBinder()
        val recyclerView: RecyclerView = containerView.findViewById<RecyclerView>(com.melberix.lunar.R.id.content).apply {
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            layoutManager = linearLayoutManager
            adapter = MultiTypeAdapter().apply {
                viewBinderHome?.let {
                    register(PartnersItem::class.java, it)
                }
                items = partnersList.partnersItems
            }
        }
        (recyclerView.adapter as MultiTypeAdapter).notifyDataSetChanged()
        // The previous helper is stopped, so its scroll hook does not report again.
        recyclerViewExposureHelper?.onInvisible()
        //合作伙伴统计
        recyclerViewExposureHelper = RecyclerViewExposureHelper(recyclerView, 100, object : IExposureStateChangeListener<PartnersItem> {
            override fun onExposureStateChange(
                postion: PartnersItem,
                positionRV: Int,
                showState: Boolean
            ) {
                // 曝光统计
                if (showState) {
                    // The size is read from the captured data when the callback fires. With 5
                    // items, only position 4 sends the event. A null list gives -1 - 1 = -2, which
                    // no position matches.
                    if (positionRV == (data.partners.partnersItems?.size ?: -1) - 1) {
                        CmHelper.sendHomePartnersLastIconShowEvent(recyclerView.context)
                    }
                }
            }
        }, null)
    }
}
