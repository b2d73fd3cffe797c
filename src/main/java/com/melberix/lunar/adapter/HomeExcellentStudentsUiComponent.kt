/*
 * Renders a titled horizontal row of award cards in a RecyclerView. Each bind creates a new item
 * binder and a new MultiTypeAdapter from the award list. A trailing "more" item and a right-edge
 * pull header that routes to moreUrl are added only when moreUrl is non-empty and there are at
 * least two awards. The binder's onlyOneItem flag is set before the adapter is attached. The
 * exposure helper is then replaced, and it reports award cards as they become visible.
 */
package com.melberix.lunar.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melberix.lunar.bean.AwardsItem
import com.melberix.lunar.bean.HomeExcellentStudentsComponent
import com.melberix.lunar.bean.ScrollMoreViewConfig
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.view.horizontalrefreshlayout.HomeRefreshHeaderEnd
import com.melberix.lunar.view.horizontalrefreshlayout.HorizontalRefreshLayout
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper
import kotlinx.android.synthetic.main.home_teacher_saying_component.view.*

class HomeExcellentStudentsUiComponent : BaseUiComponent<HomeExcellentStudentsComponent>() {

    val context: Context? = null
    private var viewBinderHome: HomeExcellentStudentItemViewBinder? = null
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<Any>? = null


    override fun onBindData(data: HomeExcellentStudentsComponent, position: Int) {
        super.onBindData(data)
        // The root is tagged with the component data so outer exposure tracking can identify it.
        rootView?.setTag(R.id.exposure_data, data)
        // The component at position 1 gets a 16dp top margin, and every other position gets 40dp.
        if (position == 1) {
            containerView.root_view.margin(0, dimen(R.dimen.dp_16), 0, 0)
        } else {
            containerView.root_view.margin(0, dimen(R.dimen.dp_40), 0, 0)
        }
        val list =  data.studentList
        // An empty or null title falls back to the fixed default text.
        containerView.title.text = if (list.title.isNullOrEmpty()) "探月少院士" else list.title
        viewBinderHome = HomeExcellentStudentItemViewBinder().apply {
            rootViewOnClickListener = object : HomeExcellentStudentItemViewBinder.RootViewOnClickListener{

            }
        }
        val adapterList = mutableListOf<Any>()
        // awardsItems must be non-null at this point; the non-null assertion throws when it is
        // null.
        adapterList.addAll(List(list.awardsItems!!.size) { index -> list.awardsItems[index] as Any })

        // For example, a non-empty moreUrl with 3 awards appends the "more" item and enables right
        // pulling. A single award, or a missing moreUrl, takes the else branch and disables right
        // pulling.
        if (list.moreUrl != null && !list.moreUrl!!.isNullOrEmpty() && (list.awardsItems?.size
                ?: 0) >= 2) {
            adapterList.add(ScrollMoreViewConfig(marginTop = dimen(R.dimen.dp_5)))
            containerView.getMore.setOnClickListener { view ->
                router(view.context, list.moreUrl)
                CmHelper.sendHomeShaoyuanshiClickMoreEvent(view.context)
            }
            containerView.test.setCanScrollRight(true)
            // The header is added only when none exists, so rebinding the same view does not stack
            // headers.
            if (!containerView.test.hasRightHead()) {
                val refreshHeaderEnd = HomeRefreshHeaderEnd(containerView.context)
                refreshHeaderEnd.margin(0, dimen(R.dimen.dp_5), 0, 0)
                containerView.test.setRefreshHeader(refreshHeaderEnd, 1)
            }
            containerView.test.setRefreshCallback(object : HorizontalRefreshLayout.RefreshCallBack {
                override fun onLeftRefreshing() {
                }

                // Pulling past the right end opens the same moreUrl as the "more" button and sends
                // its own stat event.
                override fun onRightRefreshing() {
                    router(containerView.context, list.moreUrl)
                    CmHelper.sendHomeSlideToShaoyuanshiListEvent(containerView.context)
                }
            })
        } else {
            containerView.test.setCanScrollRight(false)
        }

        // This visibility check looks only at moreUrl, not at the award count. With one award and
        // a moreUrl, the label shows even though no "more" item was appended.
        if (list.moreUrl == null || list.moreUrl!!.isNullOrEmpty()) {
            containerView.getMoreTx.visibility = View.GONE
            containerView.getMoreArrow.visibility = View.GONE
        } else {
            containerView.getMoreTx.visibility = View.VISIBLE
            containerView.getMoreArrow.visibility = View.VISIBLE
        }

        data.studentList.awardsItems?.let{
            val singleAwards = data.studentList.awardsItems?.size == 1
            // The flag is set only for exactly one award, and it must be set before the adapter
            // below binds any card.
            if(singleAwards) viewBinderHome?.onlyOneItem = true
        }

        containerView.content.apply {
            // The layout manager and the adapter are recreated on every bind, and the adapter's
            // items are replaced by adapterList.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = MultiTypeAdapter().apply {
                viewBinderHome?.let {
                    register(AwardsItem::class.java, it)
                }
                register(ScrollMoreViewConfig::class.java, HomeScrollMoreViewBinder())
                items = adapterList
            }
            adapter?.let {
                if(it is MultiTypeAdapter)(
                    it.notifyDataSetChanged()
                        )
            }
        }


        // The previous helper is stopped, so its scroll hook does not report again.
        recyclerViewExposureHelper?.onInvisible()
        // The new helper watches the freshly bound RecyclerView and receives each card's tagged
        // data.
        recyclerViewExposureHelper = RecyclerViewExposureHelper(containerView.content, 50, object :
            IExposureStateChangeListener<Any> {
            override fun onExposureStateChange(bindExposureData: Any, position: Int, isExposed: Boolean) {
                // Only award cards are reported, so the trailing "more" item is ignored. A missing
                // id or name is sent as "0".
                if (isExposed && bindExposureData is AwardsItem) {
                    CmHelper.sendHomeShaoyuanshiCardEvent(containerView.content.context, bindExposureData.id?:"0", bindExposureData.awardsName?:"0")
                }
            }

        }, null)
    }

    // The container reuses the home_teacher_saying_component layout, which supplies the title, the
    // "more" views, the pull layout and the list.
    override val layoutId: Int = R.layout.home_teacher_saying_component

}
