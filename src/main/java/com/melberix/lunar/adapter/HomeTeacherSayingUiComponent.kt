/*
 * Builds a horizontal carousel of teacher-saying cards with a title that falls back to a fixed
 * string. When the data has a moreUrl, three things happen: a trailing ScrollMoreViewConfig entry
 * is added, the "more" link is shown, and the HorizontalRefreshLayout allows a right pull that
 * opens the same URL. Each bind creates a new item binder and a new MultiTypeAdapter. The exposure
 * helper is created only once and turns cards becoming exposed into show statistics. onResume and
 * onPause report the page's visibility to that helper.
 */
package com.melberix.lunar.adapter

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.bean.HomeTeacherSayingComponent
import com.melberix.lunar.bean.ScrollMoreViewConfig
import com.melberix.lunar.bean.TeacherWordsItem
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.horizontalrefreshlayout.HomeRefreshHeaderEnd
import com.melberix.lunar.view.horizontalrefreshlayout.HorizontalRefreshLayout
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.onHiddenChanged

class HomeTeacherSayingUiComponent : BaseUiComponent<HomeTeacherSayingComponent>() {
    override var layoutId: Int = R.layout.home_teacher_saying_component

    /**
     * Replaced on every bind. The new instance is the one registered with that bind's adapter.
     */
    private var viewBinder: HomeTeacherSayingItemViewBinder? = null
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<TeacherWordsItem>? = null

    override fun onBindData(data: HomeTeacherSayingComponent, position: Int) {
        super.onBindData(data, position)
        rootView?.setTag(R.id.exposure_data, data)
        containerView.findViewById<FontTextView>(R.id.title)
            .text = if (data.words.title.isNullOrEmpty()) "班主任心语" else data.words.title

        viewBinder = HomeTeacherSayingItemViewBinder()
        val recycleView = containerView.findViewById<RecyclerView>(R.id.content)
        recycleView.apply {
            val list = mutableListOf<Any>()
            // Copies teacherWordsItems into a List<Any>, so the list can later hold the trailing
            // ScrollMoreViewConfig. The !! makes a null item list throw a NullPointerException
            // here.
            list.addAll(List(data.words.teacherWordsItems!!.size) { data.words.teacherWordsItems!![it] as Any })
            val moreUrl = data.words.moreUrl
            // With no moreUrl, right scrolling is turned off, so the pull-to-more never fires, and
            // no trailing entry is added.
            if (moreUrl.isNullOrEmpty()) {
                containerView.findViewById<FontTextView>(R.id.getMoreTx).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.getMoreArrow).visibility = View.GONE
                containerView.findViewById<HorizontalRefreshLayout>(R.id.test)
                    .canScrollRight = false
            } else {
                // Appended after every teacher item, so it is always the last entry.
                // HomeScrollMoreViewBinder renders it.
                list.add(ScrollMoreViewConfig())

                containerView.findViewById<FontTextView>(R.id.getMoreTx).visible()
                containerView.findViewById<ImageView>(R.id.getMoreArrow).visible()

                containerView.findViewById<View>(R.id.getMore)
                    .setOnClickListener {
                        router(it.context, data.words.moreUrl)
                        CmHelper.sendHomeTutorTeacherClickMoreEvent(it.context)
                    }

                containerView.findViewById<HorizontalRefreshLayout>(R.id.test)
                    .canScrollRight = true

                // Rebinding the same component reaches this line again. The check keeps a second
                // right header from being added.
                if (!containerView.findViewById<HorizontalRefreshLayout>(R.id.test).hasRightHead()) {
                    containerView.findViewById<HorizontalRefreshLayout>(R.id.test).setRefreshHeader(HomeRefreshHeaderEnd(context) , 1)
                }
                // Set on every bind, so the callback reads the current bind's data.words.moreUrl.
                containerView.findViewById<HorizontalRefreshLayout>(R.id.test)
                    .setRefreshCallback(object : HorizontalRefreshLayout.RefreshCallBack {
                        // Pulling past the right edge opens the same moreUrl as the link, then
                        // sends the slide statistic.
                        override fun onRightRefreshing() {
                            router(
                                containerView.findViewById<HorizontalRefreshLayout>(R.id.test).context,
                                data.words.moreUrl
                            )
                            CmHelper.sendHomeSlideToTutotListEvent(
                                containerView.findViewById<HorizontalRefreshLayout>(R.id.test).context
                            )
                        }

                        // Left pulls are not handled.
                        override fun onLeftRefreshing() {
                        }

                    })
            }
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The adapter has two types: ScrollMoreViewConfig goes to HomeScrollMoreViewBinder,
            // and teacher items go to viewBinder.
            val adapter = MultiTypeAdapter()
            adapter.register(ScrollMoreViewConfig::class.java, HomeScrollMoreViewBinder())
            viewBinder?.let { adapter.register(it) }
            adapter.items = list
            setAdapter(adapter)
            (getAdapter() as MultiTypeAdapter).notifyDataSetChanged()

            // The helper is created on this component's first bind and attached to its
            // RecyclerView; each component has its own.
            if (recyclerViewExposureHelper == null) {
                recyclerViewExposureHelper =
                    RecyclerViewExposureHelper(this, 50, object : IExposureStateChangeListener<TeacherWordsItem> {
                        override fun onExposureStateChange(
                            bindExposureData: TeacherWordsItem,
                            position: Int,
                            isExposed: Boolean
                        ) {
                            // Only changes to the exposed state send a show statistic. Missing id,
                            // title or name values are sent as empty strings.
                            if (isExposed) {
                                CmHelper.sendHomeTutorTeacherCardShowEvent(
                                    context,
                                    bindExposureData.id ?: "",
                                    bindExposureData.title ?: "",
                                    bindExposureData.name ?: ""
                                )
                            }
                        }
                    }, null)
            }
        }

    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Reports the page as visible again to this component's helper. onPause reports it as
        // hidden.
        recyclerViewExposureHelper?.run {
            onHiddenChanged(rootView, false)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // The helper is null until the first bind, so pausing before then reports nothing.
        recyclerViewExposureHelper?.run {
            onHiddenChanged(rootView, true)
        }
    }

    companion object{
    }

}
