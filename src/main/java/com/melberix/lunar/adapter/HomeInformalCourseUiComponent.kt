/*
 * Binds a home-page component that holds a list of trial-course items. It shows the first item's
 * title as a heading and fills a vertical RecyclerView, through a MultiTypeAdapter with
 * HomeIfcItemViewBinder, with the whole list. It also attaches an exposure helper that sends a
 * trial-class show event each time an item becomes visible. Each bind builds a new adapter and a
 * new helper, and stops the old helper first. onResume and onPause pass the page's visibility on
 * to whichever helper the latest bind created.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melberix.lunar.bean.HomeInformalCourseComponent
import com.melberix.lunar.bean.HomeInformalCourseItem
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.onHiddenChanged

class HomeInformalCourseUiComponent : BaseUiComponent<HomeInformalCourseComponent>() {
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<HomeInformalCourseItem>? = null
    override val layoutId: Int
        get() = R.layout.home_experience_course_component
    private var isPad = false

    override fun onCreateLayout(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): View {
        isPad = ScreenUtils.isPad(inflater.context)
        return super.onCreateLayout(inflater, viewGroup)
    }

    override fun onBindData(
        data: HomeInformalCourseComponent,
        position: Int
    ) {
        // The tag is set before the early return below, so the root always carries the latest
        // component, even when its list is null.
        rootView?.setTag(R.id.exposure_data, data)
        // getOrNull(0) turns an empty list into a null title, so the text is cleared and the next
        // check hides the view.
        containerView.findViewById<FontTextView>(com.melberix.lunar.R.id.course_title).text =
            data.homeInformalCourseList?.getOrNull(0)?.title
        if (data.homeInformalCourseList?.getOrNull(0)?.title.isNullOrEmpty()) {
            containerView.findViewById<FontTextView>(com.melberix.lunar.R.id.course_title).visibility = View.GONE
        } else {
            containerView.findViewById<FontTextView>(com.melberix.lunar.R.id.course_title).visibility = View.VISIBLE
        }
        // With a null list the method stops here. The RecyclerView keeps whatever adapter an
        // earlier bind gave it, and that earlier exposure helper stays active.
        val informalCourseItems = data.homeInformalCourseList ?: return
        containerView.findViewById<ConstraintLayout>(com.melberix.lunar.R.id.homeEcWrap).layoutParams = if (data.compIndex == 1) {
            ViewGroup.MarginLayoutParams(containerView.findViewById<ConstraintLayout>(com.melberix.lunar.R.id.homeEcWrap).layoutParams)
        } else {
            ViewGroup.MarginLayoutParams(containerView.findViewById<ConstraintLayout>(com.melberix.lunar.R.id.homeEcWrap).layoutParams)
        }
        // A fresh adapter is registered and given its items before it is attached, so the list
        // never shows an unregistered item type.
        val recyclerView = containerView.findViewById<RecyclerView>(com.melberix.lunar.R.id.homeEcContent).apply {
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            layoutManager = linearLayoutManager
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            adapter = MultiTypeAdapter().apply {
                register(HomeInformalCourseItem::class.java, HomeIfcItemViewBinder())
                items = informalCourseItems
            }
        }
        // The previous helper is stopped, so its scroll hook does not report again.
        recyclerViewExposureHelper?.onInvisible()
        //体验课曝光统计
        recyclerViewExposureHelper = RecyclerViewExposureHelper(recyclerView, 50, object : IExposureStateChangeListener<HomeInformalCourseItem> {
            // Only the transition to visible is reported. Hiding sends nothing, and the event
            // carries neither the item nor its position.
            override fun onExposureStateChange(
                homeCourseItem: HomeInformalCourseItem,
                positionRV: Int,
                showState: Boolean
            ) {
                if (showState) {
                    CmHelper.sendHomeTrialClassShowEvent(recyclerView.context)
                }
            }
        }, null)
        (recyclerView.adapter as MultiTypeAdapter).notifyDataSetChanged()
    }

    override fun onResume(owner: LifecycleOwner) {
        // Before the first bind the helper is null, so a resume does nothing.
        recyclerViewExposureHelper?.onHiddenChanged(rootView, false)
    }

    override fun onPause(owner: LifecycleOwner) {
        recyclerViewExposureHelper?.onHiddenChanged(rootView, true)
    }
}
