/*
 * Shows a paged list of robot works fetched from a RobotService. The list loads at once, or, when
 * the fromSearch argument is true, only after doSearch supplies a keyword. Refresh, load-more,
 * retry, search and delete events all call onLoadWorksData, whose result goes to handleSuccess or
 * handleFailure. These share mData, currentPage and the load view state. The adapter renders mData
 * directly, so changes to it are followed by adapter notifications. EventBus subscribers track the
 * one item holder with a pending close animation and update rows after a download result.
 */
package com.melberix.lunar.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.melberix.interact_video.utils.click
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.DownloadRobotResult
import com.melberix.lunar.bean.robot.RobotService
import com.melberix.lunar.bean.robot.bean.ResponseRobotWorkItem
import com.melberix.lunar.delegates.RobotCloudItemDelegate
import com.melberix.lunar.event.CloudDetRobotEv
import com.melberix.lunar.event.ViewHolderEV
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

class CloudRobotFragment : BaseFragment2() {
    // 机器人作品云列表
    private val mData = mutableListOf<ResponseRobotWorkItem>()
    /**
     * Kept so that load-more and the retry button repeat the last search. It stays empty until
     * doSearch accepts a keyword.
     */
    private var mKeyword = "" // 用户输入项目名关键字搜索

    // 网络请求
    private var currentPage = 0
    private var mRobotService: RobotService? = null
    /**
     * When true, nothing loads automatically, pull-to-refresh is disabled and paged loads send
     * mKeyword.
     */
    private var isFromSearch = false // 是否来自搜索功能

    // recyclerView
    private var mAdapter: RVBaseAdapter<ResponseRobotWorkItem>? = null
    protected var mDelegate: RobotCloudItemDelegate? = null
        private set
    private var mItemAnimator: DefaultItemAnimator? = null
    private var smartLayout: SmartRefreshLayout? = null
    private var smartRecyclerView: LoadMoreRecyclerView? = null

    // 异常页面
    private var loadView: LoadView2? = null
    /**
     * Holder whose close animation is still pending. It is cleared when the user starts dragging
     * or when another holder replaces it.
     */
    protected var removeHolder: RVBaseViewHolder? = null

    companion object {

        @JvmStatic
        fun newInstance(fromSearch: Boolean): CloudRobotFragment {
            val bundle = Bundle()
            val fragment = CloudRobotFragment()
            bundle.putBoolean("fromSearch", fromSearch)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            isFromSearch = it.getBoolean("fromSearch")
        }
        initUI()
        initListener()
        // In search mode the list stays empty until doSearch is called.
        if (!isFromSearch) {
            obtainData()
        }
    }

    private fun initUI() {

        // Until this runs, mRobotService is null and the safe call in onLoadWorksData sends no
        // request.
        mRobotService = RetrofitManager.get().create(RobotService::class.java)
        // The adapter is given mData itself, so changing mData and then notifying the adapter
        // updates the list.
        mAdapter = RVBaseAdapter<ResponseRobotWorkItem>(requireContext(), mData).apply {
            mDelegate = RobotCloudItemDelegate(requireContext(), this)
            addItemViewDelegate(mDelegate)
        }
        mItemAnimator = DefaultItemAnimator()

        smartLayout = view?.findViewById(R.id.smartLayout)
        smartRecyclerView = view?.findViewById(R.id.smartRecyclerView)
        smartRecyclerView?.background = drawable(R.color._FAFAFA)
        loadView = view?.findViewById(R.id.graphLoadView)
        loadView?.emptyView?.background = drawable(R.color._FAFAFA)
        loadView?.emptyView?.findViewById<FontTextView>(R.id.ftv_hint)?.text = if(isFromSearch) string(R.string.empty_search_product)  else string(R.string.empty_cloud_product)


        smartLayout?.run {
            // Paging comes from the LoadMoreRecyclerView listener, not from the refresh layout.
            setEnableLoadMore(false)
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

    override fun contentViewId(): Int = R.layout.cloud_graph_fragment

    override fun initData() {
    }

    fun initListener() {
        // Pull-to-refresh resets the recycler's load-more state, then reloads page 1 with no
        // keyword. Refresh is only enabled outside search mode.
        smartLayout?.setOnRefreshListener {
            smartRecyclerView?.apply {
                loadMoreComplete()
            }
            onLoadWorksData(page = 1)
        }

        // 上拉加载更多
        smartRecyclerView?.setLoadingListener(object : LoadMoreRecyclerView.LoadingListener {
            // Asks for the page after the last successful one; after pages 1 and 2 it requests
            // page 3.
            override fun onLoadMore() {
                smartLayout?.finishRefresh()
                // 上拉加载更多
                if (isFromSearch) {
                    onLoadWorksData(keyWord = mKeyword, page = currentPage + 1)
                } else {
                    onLoadWorksData(page = currentPage + 1)
                }
            }
        })

        // 收起操作事件
        smartRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                removeHolder?.run {
                    // When a drag starts, any open item closes and is forgotten.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        mDelegate?.removeCloseAnim(this)
                        removeHolder = null
                    }
                }
            }
        })

        loadView?.apply {
            findViewById<View>(R.id.ftv_action)?.click {
                // Retry repeats the last search in search mode, otherwise the default load.
                if (isFromSearch) doSearch(mKeyword) else obtainData()
            }
        }

    }

    /**
     * Pages count from 1 and hold 10 items. The offset is (page - 1) * 10, so page 3 requests
     * offset 20 with limit 10. A null keyword is sent as "". Only page 1 shows the loading view.
     */
    private fun onLoadWorksData(keyWord: String? = null, page: Int) {
        if (page == 1) {
            loadView?.showLoading()
        }
        mRobotService?.getRobotWorkList(keyWord ?: "", (page - 1) * 10, 10)?.compose(ThreadTransformer())
                ?.compose(bindRxLifeCycle())
                ?.subscribe(object : CommonSubcriber<List<ResponseRobotWorkItem>>() {
                    override fun onFailure(status: String?, msg: String?) {
                        handleFailure()
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        // Network errors are handled the same way as server failures.
                        onFailure(code, msg)
                    }

                    override fun onSuccess(result: List<ResponseRobotWorkItem>?) {
                        handleSuccess(page, result)
                    }

                })
    }

    private fun handleSuccess(page: Int, result: List<ResponseRobotWorkItem>?) {
        result?.let {
            loadView?.hide()
            smartLayout?.finishRefresh()
            // A short page marks the end: 7 items means setNoMore(true), and exactly 10 leaves
            // load-more on.
            smartRecyclerView?.setNoMore(it.size < 10)
            // Page 1 replaces the list and later pages append to it.
            if (page == 1) {
                mData.clear()
                mData.addAll(it)
            } else {
                mData.addAll(it)
            }

            if (mData.isEmpty()) {
                loadView?.showEmpty(false)
            } else {
                loadView?.hide()
            }
            mAdapter?.notifyDataSetChanged()
            // currentPage only advances on success, so a failed load-more asks for the same page
            // again.
            currentPage = page
        } ?: run {
            // data 为空
            smartLayout?.finishRefresh()
            if (mData.size == 0) {
                loadView?.showEmpty(false)
            } else {
                loadView?.hide()
                smartRecyclerView?.setNoMore(true)
            }
        }
    }

    /**
     * With no data the error view shows. With data the list stays visible and load-more stops.
     */
    private fun handleFailure() {
        smartRecyclerView?.loadMoreComplete()
        smartLayout?.finishRefresh()
        if (mData.size == 0) {
            loadView?.showError(false)
        } else {
            loadView?.hide()
            smartRecyclerView?.setNoMore(true)
        }
    }


    fun doSearch(keyword: String) {
        // An empty keyword is ignored. Otherwise old results are cleared and the loading view
        // shows before the request.
        if (keyword.isEmpty()) return
        mKeyword = keyword
        mData.clear()
        mAdapter?.notifyDataSetChanged()
        loadView?.showLoading()
        // Offline, the error view shows and no request is sent.
        if (NetworkHelper.isConnect(MainApplication.get())) {
            mDelegate?.setKeyWord(keyword)
            onLoadWorksData(keyWord = keyword, page = 1)
        } else {
            loadView?.showError(false)
        }

    }

    private fun obtainData() {
        if (NetworkHelper.isConnect(requireContext())) {
            smartRecyclerView?.loadMoreComplete()
            onLoadWorksData(page = 1)
        } else {
            loadView?.showError(false)
        }
    }

    @Subscribe
    fun onViewHolderEV(viewHolderEV: ViewHolderEV) {
        // Events from other delegates are ignored.
        if(viewHolderEV.clsName != RobotCloudItemDelegate::class.java.simpleName) return
        // 取出上一个 holder 的结束状态
        viewHolderEV.mHolder?.run {
            removeHolder?.run {
                mDelegate?.removeCloseAnim(this)
            }
            removeHolder = viewHolderEV.mHolder
        } ?: run { removeHolder = null }
    }

    @Subscribe
    fun onDownloadBcmResult(event: DownloadRobotResult) {
        // A nonzero status sets that item's downloadStatus to 2 and redraws only its row.
        if (event.status != 0) {
            mData[event.position].downloadStatus = 2
            mAdapter?.notifyItemChanged(event.position)
        }
    }

    @Subscribe
    fun onClodDetEv(cloudDetEv: CloudDetRobotEv){
        // Runs 1000 ms after a delete. If under one page remains and more exist, it reloads the
        // first page. Otherwise an empty list shows the empty view.
        smartRecyclerView?.postDelayed({
            if(mData.size < 10 && smartRecyclerView?.noMore == false){
                smartLayout?.finishRefresh()
                // 上拉加载更多
                if (isFromSearch) {
                    onLoadWorksData(keyWord = mKeyword, page = 1)
                } else {
                    onLoadWorksData(page = 1)
                }
                return@postDelayed
            }
            if(mData.size == 0){
                loadView?.showEmpty(false)
            }
        },1000)
    }
}
