/*
 * Shows a paged list of cloud works, loaded either from a general list endpoint or from a keyword
 * search. Which one is used depends on a flag passed through the fragment arguments.
 * onLoadWorksData and search both request pages of 10 and send every result to handleSuccess or
 * handleFailure. Those two methods share mData, currentPage and the no-more flag, and they switch
 * the LoadView2 overlay between loading, empty, error and hidden. The Subscribe handlers reload
 * the first page after an item change, mark failed downloads, and keep at most one item holder
 * tracked so its close animation can run.
 */
package com.melberix.lunar.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.melberix.interact_video.utils.click
import com.melberix.lunar.bean.CloudData
import com.melberix.lunar.delegates.CloudItemDelegate
import com.melberix.lunar.event.CloudDetEV
import com.melberix.lunar.event.DownloadBcmResult
import com.melberix.lunar.event.ViewHolderEV
import com.melberix.lunar.retro2.api.CloudService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.string
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.view.WrapLinearLayoutmanager
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.adapter.rv.RVBaseAdapter
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.http.transform.ThreadTransformer
import com.prinetia.xzz.utils.NetworkHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe

class CloudGraphFragment : BaseFragment2() {

    /**
     * These views and helpers are all assigned in initUI, which onViewCreated calls before any
     * loading starts.
     */
    private var mCloudService: CloudService? = null
    private var mAdapter: RVBaseAdapter<CloudData>? = null
    private var mDelegate: CloudItemDelegate? = null
    private var mItemAnimator: DefaultItemAnimator? = null
    private var smartLayout: SmartRefreshLayout? = null
    private var smartRecyclerView: LoadMoreRecyclerView? = null
    private var loadView: LoadView2? = null

    /**
     * Decides which endpoint is called, whether pull-to-refresh is enabled, the empty-hint text
     * and what the retry button does.
     */
    private var isFromSearch: Boolean = false
    /**
     * Holds the last page that loaded successfully; load-more asks for this plus one.
     */
    private var currentPage: Int = 0    // 当前页
    /**
     * Set by doSearch and reused for later search pages and for the retry button.
     */
    private var mKeyword: String = ""   // 搜索关键字
    /**
     * The item holder whose close animation is still pending; it is cleared after that animation
     * is requested.
     */
    private var removeHolder: RVBaseViewHolder? = null

    /**
     * The adapter is built on this same list, so every change here must be followed by an adapter
     * notify call.
     */
    private val mData: MutableList<CloudData> = mutableListOf()

    companion object {
        @JvmStatic
        fun newInstance(fromSearch: Boolean): CloudGraphFragment {
            val fragment = CloudGraphFragment()
            fragment.arguments = Bundle().apply { putBoolean("fromSearch", fromSearch) }
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the fragment behaves as the plain list.
        isFromSearch = arguments?.getBoolean("fromSearch") ?: false
        initUI(view)
        initListener()
        // In search mode nothing loads until doSearch is called with a keyword.
        if (!isFromSearch) {
            obtainData()
        }
    }

    private fun initUI(view: View) {
        mCloudService = RetrofitManager.get().create(CloudService::class.java)
        mAdapter = RVBaseAdapter(requireContext(), mData)
        mDelegate = CloudItemDelegate(requireContext(), mAdapter)
        mAdapter?.addItemViewDelegate(mDelegate)
        mItemAnimator = DefaultItemAnimator()
        smartLayout = view.findViewById(R.id.smartLayout)
        smartRecyclerView = view.findViewById(R.id.smartRecyclerView)
        smartRecyclerView?.background = drawable(R.color._FAFAFA)
        loadView = view.findViewById(R.id.graphLoadView)
        loadView?.emptyView?.background = drawable(R.color._FAFAFA)
        loadView?.emptyView?.findViewById<FontTextView>(R.id.ftv_hint)?.text =
            if (isFromSearch) string(R.string.empty_search_product) else string(R.string.empty_cloud_product)
        smartLayout?.run {
            // Paging is driven by the LoadMoreRecyclerView listener, not by the refresh layout's
            // own load-more.
            setEnableLoadMore(false)
            // Pull-to-refresh always reloads list page 1 through onLoadWorksData, so it is turned
            // off for search mode.
            setEnableRefresh(!isFromSearch)
            setReboundDuration(1000)
        }
        smartRecyclerView?.run {
            layoutManager = WrapLinearLayoutmanager(requireContext())
            setFooterTextColor(R.color._999999)
            adapter = mAdapter
            itemAnimator = mItemAnimator
        }
    }

    private fun initListener() {
        smartLayout?.setOnRefreshListener {
            // Resets the load-more footer before page 1 is fetched again.
            smartRecyclerView?.loadMoreComplete()
            onLoadWorksData(1)
        }
        smartRecyclerView?.setLoadingListener(object : LoadMoreRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Stops any refresh indicator so that only one load shows progress; for example,
                // with currentPage 3 this requests page 4.
                smartLayout?.finishRefresh()
                if (isFromSearch) {
                    search(currentPage + 1)
                } else {
                    onLoadWorksData(currentPage + 1)
                }
            }
        })
        smartRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (removeHolder != null) {
                    // The tracked item is closed as soon as the user starts dragging the list.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { //RecyclerView滚动
                        mDelegate?.removeCloseAnim(removeHolder)
                        removeHolder = null
                    }
                }
            }
        })

        // The retry button repeats the last search in search mode, or reloads the list otherwise.
        loadView?.findViewById<View>(R.id.ftv_action)?.click { if (isFromSearch) doSearch(mKeyword) else obtainData() }
    }

    override fun initData() {
    }

    private fun obtainData() {
        // Connectivity is checked here and in doSearch only; refresh and load-more requests are
        // sent without this check.
        if (NetworkHelper.isConnect(requireContext())) {
            smartRecyclerView?.loadMoreComplete()
            onLoadWorksData(1)
        } else {
            loadView?.showError(false)
        }
    }

    private fun onLoadWorksData(page: Int) {
        // The loading overlay is shown only for the first page, so appended pages keep the current
        // list visible.
        if (page == 1) loadView?.showLoading()
        // Requests 10 items per page; handleSuccess compares against the same 10 to detect the
        // last page.
        mCloudService?.getCloudWorksArray(page, 10)
                ?.compose(ThreadTransformer())
                ?.compose(bindRxLifeCycle())
                ?.subscribe(object : CommonSubcriber<List<CloudData>>() {
                    override fun onSuccess(data: List<CloudData>?) {
                        handleSuccess(page, data)
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        handleFailure()
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        // Network errors are handled exactly like server failures.
                        onFailure(code, msg)
                    }
                })
    }

    /**
     * The currentPage parameter shadows the field, which is only written through this.currentPage
     * at the end.
     */
    private fun handleSuccess(currentPage: Int, data: List<CloudData>?) {
        if (data != null) {
            loadView?.hide()
            smartLayout?.finishRefresh()
            // A short page means the end: 7 items sets noMore, while exactly 10 allows one more
            // request, which may return an empty list.
            smartRecyclerView?.setNoMore(data.size < 10)
            // Page 1 replaces the list and any other page is appended to it.
            if (currentPage == 1) {
                mData.clear()
                mData.addAll(data)
            } else {
                mData.addAll(data)
            }
            if (mData.isEmpty()) {
                loadView?.showEmpty(false)
            } else {
                loadView?.hide()
            }
            mAdapter?.notifyDataSetChanged()
            // Updated only after a non-null success, so a failed load-more asks for the same page
            // number again.
            this.currentPage = currentPage
        } else {
            // A null body leaves the list as it is; if items exist, load-more stops.
            smartRecyclerView?.loadMoreComplete()
            smartLayout?.finishRefresh()
            if (mData.size == 0) {
                loadView?.showEmpty(false)
            } else {
                loadView?.hide()
                smartRecyclerView?.setNoMore(true)
            }
        }
    }

    private fun handleFailure() {
        smartRecyclerView?.loadMoreComplete()
        smartLayout?.finishRefresh()
        // The error overlay appears only when nothing is shown; otherwise the items stay and
        // paging stops until a refresh.
        if (mData.size == 0) {
            loadView?.showError(false)
        } else {
            loadView?.hide()
            smartRecyclerView?.setNoMore(true)
        }
    }

    @Subscribe
    fun onClodDetEv(cloudDetEv: CloudDetEV) {
        // Waits 1000 ms before checking the list size. If fewer than 10 items remain and more
        // pages exist, the first page is fetched again so the list can fill the screen again.
        smartRecyclerView?.postDelayed({
            //不满一屏的重新加载第一页
            if (mData.size < 10 && smartRecyclerView?.noMore == false) {
                // Uses whichever source is active, so search mode stays on the current keyword.
                smartLayout?.finishRefresh()
                if (isFromSearch) {
                    search(1)
                } else {
                    onLoadWorksData(1)
                }
            } else if (mData.size == 0) {
                loadView?.showEmpty(false)
            }
        }, 1000)
    }

    @Subscribe
    fun onDownloadBcmResult(event: DownloadBcmResult) {
        // A nonzero status sets downloadStatus to 2 on the item at the event's position and
        // redraws only that row.
        if (event.status != 0) {
            mData[event.position].downloadStatus = 2
            mAdapter?.notifyItemChanged(event.position)
        }
    }

    @Subscribe
    fun onViewHolderEV(viewHolderEV: ViewHolderEV) {
        // Only holder events from CloudItemDelegate are handled.
        if (viewHolderEV.clsName == CloudItemDelegate::class.java.simpleName) {
            // A null holder stops tracking; a new holder first closes the previously tracked one,
            // so at most one is tracked at a time.
            if (viewHolderEV.mHolder == null) {
                removeHolder = null
            } else {
                if (removeHolder != null) {
                    mDelegate?.removeCloseAnim(removeHolder)
                }
                removeHolder = viewHolderEV.mHolder
            }
        }
    }

    fun doSearch(keyword: String) {
        // An empty keyword is ignored, leaving the current results and keyword unchanged.
        if (keyword.isEmpty()) return
        mKeyword = keyword
        // Old results are cleared and loading is shown before the connectivity check, so stale
        // items never stay under an error view.
        mData.clear()
        mAdapter?.notifyDataSetChanged()
        loadView?.showLoading()
        if (NetworkHelper.isConnect(context)) {
            mDelegate?.setKeyword(keyword)
            search(1)
        } else {
            loadView?.showError(false)
        }
    }

    /**
     * Unlike onLoadWorksData it does not show the loading overlay for page 1, because doSearch has
     * already done that.
     */
    private fun search(page: Int) {
        mCloudService?.searchCloudWorksArray(mKeyword, page, 10)
                ?.compose(ThreadTransformer())
                ?.compose(bindRxLifeCycle())
                ?.subscribe(object : CommonSubcriber<List<CloudData>>() {
                    override fun onSuccess(data: List<CloudData>?) {
                        handleSuccess(page, data)
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        handleFailure()
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        onFailure(code, msg)
                    }
                })
    }

    override fun contentViewId(): Int {
        // The layout must contain smartLayout, smartRecyclerView and graphLoadView, which initUI
        // looks up by id.
        return R.layout.cloud_graph_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
