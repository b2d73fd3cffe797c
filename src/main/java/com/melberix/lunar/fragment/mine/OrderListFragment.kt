/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. getData requests one
 * page of size limit through UserService, bound to the fragment's Rx lifecycle. A success goes to
 * handleData, which adds rows to pageList and pushes the whole list to the adapter. A failure goes
 * to netError, which rolls pageIndex back. pageIndex is the state shared by all paths: refresh and
 * retry reset it to 1, and load-more increments it before the request. initData runs initUi first,
 * so the "mine_order" factory exists before any rows arrive. A tapped row passes its id and wasBuy
 * to the host activity.
 */
package com.melberix.lunar.fragment.mine

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.melberix.lunar.R
import com.melberix.lunar.router
import com.melberix.lunar.activity.mine.OrderQueryActivity
import com.melberix.lunar.adapter.MineOrderComponent
import com.melberix.lunar.bean.UserOrderComponent
import com.melberix.lunar.bean.mine.OrderItem
import com.melberix.lunar.bean.mine.OrderList
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent
import com.melberix.lunar.componentbase.uicomponent.UiAdapter
import com.melberix.lunar.componentbase.uicomponent.UiPageFactory
import com.melberix.lunar.fragment.BaseFragment2
import com.melberix.lunar.retro2.api.UserService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.LoadView2
import com.prinetia.xzz.http.RetrofitManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class OrderListFragment : BaseFragment2() {

    companion object {}

    override fun contentViewId(): Int {
        return com.melberix.lunarb2c.R.layout.fragment_order_list
    }

    /**
     * The page number starts at 1. limit is both the page size and the threshold that detects the
     * last page.
     */
    private var pageIndex: Long = 1
    private val limit: Long = 10
    /**
     * Collects rows across pages and is cleared only when page 1 is handled. The adapter always
     * receives this whole list, never just one page.
     */
    private val pageList = mutableListOf<CommonUiComponent>()

    /**
     * Created on first use from the shared RetrofitManager instance.
     */
    private val mService: UserService by lazy { RetrofitManager.get().create(UserService::class.java) }
    private val mAdapter by lazy { UiAdapter(this) }

    override fun initData() {
        initUi()
        initListener()
        getData(pageIndex)
    }

    private fun initUi() {
        requireView().findViewById<RecyclerView>(R.id.uiContent).also {
            it.vertical()
            (it.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            it.adapter = mAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.uiRefresh).setEnableLoadMore(true)
        UiPageFactory.register("mine_order") {
            MineOrderComponent().also {
                lifecycle.addObserver(it)
            }
        }
    }

    private fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.uiRefresh).setOnRefreshListener {
            pageIndex = 1
            getData(pageIndex)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.uiRefresh).setOnLoadMoreListener {
            // The index is raised before the request, and netError lowers it again if the request
            // fails.
            pageIndex += 1
            getData(pageIndex)
        }
        // Both listeners sit on the same LoadView2, keyed by child id. order_action opens the
        // router configured for "COURSE_BUTTON", and ftv_action retries from page 1.
        requireView().findViewById<LoadView2>(R.id.uiLoadView).setOnClickListener({
            router(context, SettingConfigHelper.getButtonConfigByType("COURSE_BUTTON")?.router)
        }, com.melberix.lunarb2c.R.id.order_action)
        requireView().findViewById<LoadView2>(R.id.uiLoadView).setOnClickListener({
            pageIndex = 1
            getData(pageIndex)
        }, com.melberix.lunarb2c.R.id.ftv_action)
    }


    private fun getData(page: Long) {
        // Both gestures are turned back on for each request, because a null response or a short
        // page turns them off.
        requireView().findViewById<SmartRefreshLayout>(R.id.uiRefresh).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.uiRefresh).setEnableLoadMore(true)
        mService.getOrderList(page, limit).compose(ThreadScheduler.compose()).compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<OrderList>() {
                override fun onSuccess(t: OrderList?) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.uiRefresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.uiRefresh).finishLoadMore()
                    // A null body disables both gestures and shows the empty view. pageList and
                    // the adapter are left as they were.
                    if (t == null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.uiRefresh).setEnableRefresh(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.uiRefresh).setEnableLoadMore(false)
                        requireView().findViewById<LoadView2>(R.id.uiLoadView).showEmpty()
                        return
                    }
                    requireView().findViewById<LoadView2>(R.id.uiLoadView).hide()
                    handleData(t)
                }

                override fun onFailure(code: String?, msg: String?) {
                    netError(true)
                }

                override fun onNetError(code: String?, msg: String?) {
                    netError(false)
                }
            })
    }

    private fun netError(isResponseError: Boolean) {
        // Both indicators are finished because the failed request may have come from either
        // gesture.
        requireView().findViewById<SmartRefreshLayout>(R.id.uiRefresh).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.uiRefresh).finishRefresh()
        // With rows already shown, a failed later page is requested again next time, the rows
        // stay and only a toast appears. Otherwise paging resets; a response error shows retry
        // and a network error shows the error view.
        pageIndex = if (mAdapter.getDataSize() > 0 && pageIndex > 1) pageIndex - 1 else 1
        if (mAdapter.getDataSize() > 0) {
            requireView().findViewById<LoadView2>(R.id.uiLoadView).hide()
            toastError(com.melberix.lunarb2c.R.string.network_error)
        } else if (isResponseError) {
            requireView().findViewById<LoadView2>(R.id.uiLoadView).showRetry()
        } else {
            requireView().findViewById<LoadView2>(R.id.uiLoadView).showError()
        }
    }

    /**
     * A null items list is treated as empty.
     */
    private fun handleData(data: OrderList) {
        val items = data.items ?: mutableListOf()
        if (pageIndex == 1L) {
            pageList.clear()
        }
        if (items.isNotEmpty()) {
            items.forEach {
                //复制一份数据  防止更改原数据
                val orderItem = OrderItem(
                    it.wasBuy, it.purchasedPackageId, it.packageName, it.termName, it.price, it.priceDesc,
                    it.purchasedTime, it.purchasedTimeDesc, it.accuratePrice
                )
                val component = UserOrderComponent("mine_order", orderItem, itemClick)
                pageList.add(component)
            }
        }
        // Load-more is disabled on a short page. For example, 7 items out of 10 disables it, while
        // exactly 10 keeps it on, so the next page may come back empty.
        if (items.size < limit) {
            requireView().findViewById<SmartRefreshLayout>(R.id.uiRefresh).setEnableLoadMore(false)
        }
        // The empty state appears when nothing has been collected and either this is the first
        // page or nothing is shown.
        if (pageList.size == 0 && (pageIndex == 1L || mAdapter.getDataSize() == 0)) {
            mAdapter.setNewData(pageList)
            requireView().findViewById<LoadView2>(R.id.uiLoadView).showEmpty()
            return
        }
        // When a later page comes back empty but earlier rows exist, this sets the same
        // accumulated list again.
        mAdapter.setNewData(pageList)
    }

    /**
     * Takes the first two components of the OrderItem as wasBuy and packageId. If the host is not
     * an OrderQueryActivity, the tap does nothing.
     */
    private var itemClick: (OrderItem) -> Unit = {
        val (wasBuy, packageId) = it
        (activity as? OrderQueryActivity)?.jumpOrderDetail(packageId!!.toString(), wasBuy)
    }

    /**
     * Removes the factory so it no longer builds components that observe this fragment's
     * lifecycle.
     */
    override fun onDestroyView() {
        UiPageFactory.remove("mine_order")
        super.onDestroyView()
    }
}
