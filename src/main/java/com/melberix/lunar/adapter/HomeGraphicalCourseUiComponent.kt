/*
 * Shows a home-page course block as a horizontal strip of tab titles above a vertical list of
 * course items, with one list for each entry of homeCourseList. onBindData resets the selection to
 * the first tab, fills the content list from the first entry's items, and then calls initTitle to
 * build the tab strip. Tapping a tab moves the highlight and replaces the content adapter's items
 * with that entry's items. selectIt and courseTitleList are shared between the click handler and
 * the binding code, which keeps the highlighted tab and the shown list in step.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.bean.HomeCourseComponent
import com.melberix.lunar.bean.NewCourseItem
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper

/**
 * 图文示例
 */
class HomeGraphicalCourseUiComponent : BaseUiComponent<HomeCourseComponent>() {

    /**
     * This index is used for both courseTitleList and homeCourseList. It is reset to 0 on every
     * bind, which matches the first CourseTitle being created with select set to true.
     */
    private var selectIt = 0 // 当前选中的title

    override val layoutId: Int = R.layout.home_graphical_course_component

    private var mData: HomeCourseComponent? = null
    private var isPad = false
    /**
     * Both helpers are created only while they are still null, so later binds reuse them instead
     * of attaching another one to the same RecyclerView.
     */
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<NewCourseItem>? = null
    private var titleRecyclerViewExposureHelper: RecyclerViewExposureHelper<CourseTitle>? = null


    override fun onCreateLayout(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): View {
        isPad = ScreenUtils.isPad(inflater.context)
        return super.onCreateLayout(inflater, parent)
    }

    override fun onBindData(data: HomeCourseComponent, position: Int) {
        rootView?.setTag(R.id.exposure_data, data)

        mData = data
        // The reset comes before the empty check, so even a bind with no lists leaves the
        // selection at the first tab.
        selectIt = 0
        // A null or empty list returns before any view or adapter is touched.
        if (data.homeCourseList.isNullOrEmpty()) {
            return
        }
        val list =  data.homeCourseList?:return


        containerView.findViewById<RecyclerView>(R.id.homeCourseContent).apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            (itemAnimator as DefaultItemAnimator)
                .supportsChangeAnimations = false
            val adapter = MultiTypeAdapter()
            // Each NewCourseItem is drawn by one of two binders chosen from sizeType. "1" uses
            // HomeGcItemViewBinder, while "2" and every other value, including null, use
            // HomeGcSmallItemViewBinder.
            adapter.register(NewCourseItem::class)
                .to(
                    HomeGcItemViewBinder(),
                    HomeGcSmallItemViewBinder()
                ).withKotlinClassLinker { _, coursePageItem ->
                    when (coursePageItem.sizeType) {
                        "1" -> {
                            HomeGcItemViewBinder::class
                        }
                        "2" -> {
                            HomeGcSmallItemViewBinder::class
                        }
                        else -> HomeGcSmallItemViewBinder::class
                    }
                }
            // The content starts with the first entry's items, to match selectIt = 0. A null items
            // list throws here.
            adapter.items = list[0].items!!
            this.adapter = adapter
            if (recyclerViewExposureHelper == null) {
                recyclerViewExposureHelper =
                    RecyclerViewExposureHelper(this,  50,
                        object : IExposureStateChangeListener<NewCourseItem> {
                            override fun onExposureStateChange(bindExposureData: NewCourseItem,
                                                                position: Int,
                                                                isInit: Boolean
                            ) {
                                //埋点统计
                                if (isInit) {
                                    // The reported position is 1-based, so the item at adapter
                                    // position 0 is sent as "1". A missing id or sizeType is sent
                                    // as an empty string.
                                    CmHelper.sendSkuExposure(
                                        context,
                                        bindExposureData.id ?: "",
                                        bindExposureData.sizeType ?: "",
                                        (position + 1).toString()
                                    )
                                    SensorsCustomReport.sendHomepageFeedVisit(bindExposureData)
                                }
                            }

                        },null
                    )
            }
        }

        // This runs after the content list is set up, because the tab click handler casts that
        // list's adapter to MultiTypeAdapter and swaps its items.
        initTitle(data)
    }

    /**
     * Holds one CourseTitle per homeCourseList entry, in the same order, so a single tab index
     * selects both the title and its item list.
     */
    private var courseTitleList : List<CourseTitle>? = null

    // 设置导航栏
    fun initTitle(data: HomeCourseComponent){
        // Each call makes a new binder whose listener captures this call's data. Later tab taps
        // therefore read the lists from the most recent bind.
        val diagram = HomeGcTitleItemViewBinder()
        diagram.setOnItemClickListener (object :OnItemClickListerner{
            override fun onItemClick(position: Int, self: HomeGcTitleItemViewBinder) {
                // Tapping the tab that is already selected does nothing.
                if (position == selectIt) return
                // 选中当前选中的
                courseTitleList?.let {
                    // Moves the highlight from the old tab to the new one, then redraws the whole
                    // strip. For example, with selectIt 0 and a tap on position 2, title 0 becomes
                    // unselected and title 2 becomes selected.
                    it[selectIt].select  = false
                    it[position].select = true
                    containerView.findViewById<RecyclerView>(R.id.title).apply {
                        (adapter as MultiTypeAdapter).notifyDataSetChanged()
                    }
                }
                // selectIt is updated only after the flags, because clearing the old highlight
                // needs the previous index.
                selectIt = position
                // Scrolls the strip so the tapped tab comes into view. The content list is then
                // given data.homeCourseList[position].items and fully redrawn.
                containerView.findViewById<RecyclerView>(R.id.title).run {
                    this.smoothScrollToPosition(position)
                }

                // 切换不同类型空间
                containerView.findViewById<RecyclerView>(R.id.homeCourseContent).apply {
                    (adapter as MultiTypeAdapter).items = data.homeCourseList!![position].items!!
                    (adapter as MultiTypeAdapter).notifyDataSetChanged()
                }
            }
        })

        containerView.findViewById<RecyclerView>(R.id.title).apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val adapter = MultiTypeAdapter()
            adapter.register(CourseTitle::class.java, diagram)
            // Only index 0 starts selected. Each title copies the title and tag of the entry at
            // the same index.
            courseTitleList = (0 until data.homeCourseList!!.size).map { CourseTitle(it == 0,  data.homeCourseList!![it].title, data.homeCourseList!![it].tag) }
            // The adapter holds the same list object as courseTitleList, so select flags changed
            // in the click handler show up after notifyDataSetChanged.
            adapter.items = courseTitleList as MutableList<CourseTitle>
            this.adapter = adapter
            (this.adapter as MultiTypeAdapter).notifyDataSetChanged()
            if (titleRecyclerViewExposureHelper == null) {
                titleRecyclerViewExposureHelper =
                    RecyclerViewExposureHelper(this,  50,
                        object : IExposureStateChangeListener<CourseTitle> {
                            override fun onExposureStateChange(bindExposureData: CourseTitle,
                                                                position: Int,
                                                                isInit: Boolean
                            ) {
                                //埋点统计
                                if (isInit) {
                                    // Unlike item exposure, the tab position is sent 0-based.
                                    CmHelper.sendSubjectTabShowEvent(context, position.toString())
                                }
                            }

                        },null
                    )
            }
        }
    }

    companion object{

    }
}
