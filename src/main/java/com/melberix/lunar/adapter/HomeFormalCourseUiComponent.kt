/*
 * Binds the home page's formal-course section. Each bind sets the section title from the first
 * course, fills a vertical list of course cards through a new adapter, and sends a show statistic
 * when a card becomes exposed. It also stops the previous exposure helper and replaces it.
 * Lifecycle resume and pause pass the page's visibility on to the current helper.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.bean.HomeFormalCourseComponent
import com.melberix.lunar.bean.HomeFormalCourseItem
import com.melberix.lunar.bean.HomePageResponse
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.onHiddenChanged

class HomeFormalCourseUiComponent : BaseUiComponent<HomeFormalCourseComponent>() {
    override var layoutId: Int = 0
    /**
     * The page's course data; while null, the title follows the course list alone.
     */
    private var mData: HomePageResponse? = null
    private var isPad = false

    override fun onCreateLayout(inflater: LayoutInflater, group: ViewGroup?): View {
        isPad = ScreenUtils.isPad(inflater.context)

        return super.onCreateLayout(inflater, group)

    }

    override fun onBindData(data: HomeFormalCourseComponent, position: Int) {
        // The section data is stored on the root view under the exposure key.
        rootView?.setTag(R.id.exposure_data, data)

        //已有课程详情时隐藏标题
        if (mData?.courseDetail?.courseId != null) {
            containerView.findViewById<FontTextView>(R.id.course_title).visibility = View.GONE
        }
        containerView.findViewById<FontTextView>(R.id.course_title).text = data.homeFormalCourseList?.firstOrNull()?.title
        // The title is hidden when the first course has no title; otherwise it is shown only when
        // there is no course-detail id, so a title hidden above stays hidden. An empty list gives
        // null text and a hidden title.
        if (data.homeFormalCourseList?.firstOrNull()?.title.isNullOrEmpty()) {
            containerView.findViewById<FontTextView>(R.id.course_title).visibility = View.GONE
        } else if (mData?.courseDetail?.courseId == null) {
            containerView.findViewById<FontTextView>(R.id.course_title).visibility = View.VISIBLE
        }
        // With no course list the method stops here, so the cards and exposure helper from any
        // earlier bind stay in place.
        val list = data.homeFormalCourseList ?: return
        containerView.findViewById<ConstraintLayout>(R.id.homeEcWrap).layoutParams = when (data.compIndex) {
            1 -> ViewGroup.MarginLayoutParams(containerView.findViewById<ConstraintLayout>(R.id.homeEcWrap).layoutParams)
            else -> ViewGroup.MarginLayoutParams(containerView.findViewById<ConstraintLayout>(R.id.homeEcWrap).layoutParams)
        }
        val rv = containerView.findViewById<RecyclerView>(R.id.homeEcContent)
        rv.vertical()
        (rv.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // A fresh adapter and item binder are made on every bind, so all cards are rebuilt from
        // the current list.
        val adapter = MultiTypeAdapter()
        adapter.register(HomeFormalCourseItem::class.java, HomeFcItemViewBinder())
        adapter.items = list
        rv.adapter = adapter

        
        // The previous helper is stopped, so its scroll hook does not report again.
        recyclerViewExposureHelper?.onInvisible()
        recyclerViewExposureHelper =
            RecyclerViewExposureHelper(rv, 50, object : IExposureStateChangeListener<HomeFormalCourseItem> {
                override fun onExposureStateChange(
                    bindExposureData: HomeFormalCourseItem,
                    position: Int,
                    exposed: Boolean
                ) {
                    // Only the move into the exposed state sends a statistic, and the event
                    // carries neither the item nor its position.
                    if (exposed) {
                        CmHelper.sendHomeStandardClassShowEvent(rv.context)
                    }
                }
            }, null)
        (rv.adapter as MultiTypeAdapter).notifyDataSetChanged()
    }

    /**
     * This holds the helper for the current list and is replaced by every bind that has a course
     * list.
     */
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<HomeFormalCourseItem>? = null

    override fun onResume(owner: LifecycleOwner) {
        // This tells the current helper the page is visible again; before any list bind the helper
        // is null, and nothing happens.
        recyclerViewExposureHelper?.onHiddenChanged(rootView, false)
    }

    override fun onPause(owner: LifecycleOwner) {
        // This tells the helper the page is hidden while the owner is paused.
        recyclerViewExposureHelper?.onHiddenChanged(rootView, true)
    }
}
