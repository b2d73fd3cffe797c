/*
 * Shows a follow feed in a pull-to-refresh list backed by FollowViewModel. initView gets the view
 * model first, then registers observers on its load-status, no-more-data and no-login LiveData,
 * plus the shared RefreshUIHelper like and follow events, and wires the adapter and the refresh
 * layout. Data requests go out through refreshData or loadMore, and results come back through
 * loadStatus, which hides the loading view, ends the refresh animations and redraws the list.
 */
package com.melberix.zhongcao.fragment.follow

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melberix.baseui.status.LoadingViewStatus
import com.melberix.zhongcao.R
import com.melberix.zhongcao.adapter.follow.ZhongCaoFollowAdapter
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.databinding.FragmentFollowBinding
import com.melberix.zhongcao.fragment.BaseZhongCaoFragment
import com.melberix.zhongcao.helper.RefreshUIHelper
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.util.isNetworkConnected
import com.melberix.zhongcao.view.decoration.ZcLinearLayoutmanager
import com.melberix.zhongcao.viewmodel.FollowViewModel

/**
 * 关注界面
 */
@SuppressLint("InflateParams")
class ZCFollowFragment : BaseZhongCaoFragment<FragmentFollowBinding>() {

    companion object {
        /**
         * The type value is stored in the arguments under "type", but nothing in this fragment
         * reads it back.
         */
        fun create(type: String): Fragment {
            val fragment = ZCFollowFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var viewModel: FollowViewModel? = null

    /**
     * The adapter is built from viewModel?.followList on first access, so that access must come
     * after initView assigns viewModel; otherwise the adapter receives null.
     */
    private val mAdapter: ZhongCaoFollowAdapter by lazy {
        ZhongCaoFollowAdapter(viewModel?.followList)
    }

    /**
     * The ViewStub is inflated on first access only, since a ViewStub cannot be inflated twice; a
     * null binding leaves this null for good.
     */
    private val toLoginView: View? by lazy {
        mBinding?.viewToLogin?.inflate()
    }

    private val tipsView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_zc_feeds_nomore_data, null)
    }

    override fun initViewBinding(inflater: LayoutInflater): FragmentFollowBinding {
        return FragmentFollowBinding.inflate(inflater)
    }

    override fun initView(view: View) {
        // This comes first because every init method reaches the view model through viewModel?.
        // and would silently register nothing while it is null.
        viewModel = ViewModelProvider(this).get(FollowViewModel::class.java)
        initLoadStatusObserve()
        initSmartRefresh()
        initNoMoreDataObserve()
        initRecycleView()
        initFollowObserve()
        initToLoginObserve()
        initLikeObserve()
    }

    private fun initLikeObserve() {
        // A like event updates every FeedsContentDetail whose contentId matches and redraws only
        // those rows; any other item type is skipped.
        RefreshUIHelper.refreshLike.observe(this) { res ->
            mAdapter.data.forEachIndexed { index, any ->
                val detail = if (any is FeedsContentDetail) {
                    any.run {
                        if (contentId == res.contentId) {
                            this
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }
                if (detail != null) {
                    // A null field in the event keeps the item's current value, so an event
                    // carrying only likeFlag leaves likeCount unchanged.
                    res.likeCount?.let {
                        detail.likeCount = it
                    }
                    res.likeFlag?.let {
                        detail.likeFlag = it
                    }
                    mAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initToLoginObserve() {
        // When true, the list and footer are emptied and the login prompt is shown; when false,
        // only the prompt is hidden and the items are left as they are.
        viewModel?.noLogin?.observe(this) {
            if (it) {
                toLoginView?.findViewById<View>(R.id.tv_login)?.setOnClickListener {
                    ZcHelper.hostConfig?.doLogin(context)
                }
                mBinding?.loadingView?.hide()
                mAdapter.data.clear()
                mAdapter.removeAllFooterView()
                mAdapter.notifyDataSetChanged()
            }
            toLoginView?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private fun initFollowObserve() {
        // Every item by the followed author gets the new starFlag, so an author with three posts
        // causes three row redraws.
        RefreshUIHelper.refreshFollow.observe(this) {
            val list = mAdapter.data
            if (list.isNotEmpty()) {
                list.forEachIndexed { index, any ->
                    val detail = if (any is FeedsContentDetail) {
                        any
                    } else {
                        null
                    }
                    if (detail != null && detail.author?.authorId == it.authorId) {
                        detail.author?.starFlag = it.follow
                        mAdapter.notifyItemChanged(index)
                    }
                }
            } else {
                //列表为空时延迟重新加载
                Handler().postDelayed({
                    // With nothing to patch, the whole feed is reloaded 100 ms later instead.
                    lazyInitData()
                }, 100)
            }
        }
    }


    private fun initNoMoreDataObserve() {
        viewModel?.noMoreData?.observe(this) {
            if (it) {
                // Repeated true emissions would otherwise add the same footer view twice.
                if (tipsView.parent == null) mAdapter.addFooterView(tipsView)
            } else {
                mAdapter.removeAllFooterView()
            }
        }
    }

    private fun initRecycleView() {
        mBinding?.followRecycle?.run {
            adapter = mAdapter
            // With no item animator, the notifyItemChanged calls for like and follow updates
            // redraw rows without change animations.
            itemAnimator = null
            layoutManager = ZcLinearLayoutmanager(context)
        }
        lifecycle.addObserver(mAdapter)
    }

    private fun initSmartRefresh() {
        mBinding?.smartRefresh?.run {
            setOnRefreshListener {
                // The exposure tags are reset before the pulled refresh, the same step
                // refreshCurrentPage takes.
                mAdapter.refreshExposureTag()
                viewModel?.refreshData()
            }
            setOnLoadMoreListener {
                viewModel?.loadMore()
            }
        }
    }

    private fun closeSmartRefresh() {
        mBinding?.smartRefresh?.apply {
            // Both are finished because either the refresh or the load-more indicator may be
            // running.
            finishRefresh()
            finishLoadMore()
        }
    }


    override fun hostLoginStatusChanged() {
        super.hostLoginStatusChanged()
        refreshCurrentPage()
    }

    override fun refreshCurrentPage() {
        super.refreshCurrentPage()
        // The list scrolls to the top so the refreshed first page is in view.
        mBinding?.followRecycle?.scrollToPosition(0)
        mAdapter.refreshExposureTag()
        viewModel?.refreshData()
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun initLoadStatusObserve() {
        viewModel?.loadStatus?.observe(this) {
            when (it) {
                LoadingViewStatus.LOADING -> {
                    // The full-screen loader shows only when there is nothing to display; with
                    // items present, the refresh header is the only indicator.
                    if (viewModel?.followList.isNullOrEmpty()) {
                        mBinding?.loadingView?.showLoading()
                    }
                }
                // With items already shown, an empty result just stops the indicators and keeps
                // the list; the empty page's retry reruns lazyInitData.
                LoadingViewStatus.LOAD_EMPTY -> {
                    if (viewModel?.followList.isNullOrEmpty()) {
                        mBinding?.loadingView?.showEmpty {
                            lazyInitData()
                        }
                    } else {
                        closeSmartRefresh()
                    }
                }
                LoadingViewStatus.LOAD_ERROR -> {
                    if (viewModel?.followList.isNullOrEmpty()) {
                        // The connection state decides whether a generic error page or a network
                        // error page is shown, and both retry the same way.
                        if (isNetworkConnected(context)) {
                            mBinding?.loadingView?.showError {
                                lazyInitData()
                            }
                        } else {
                            mBinding?.loadingView?.showNetError {
                                lazyInitData()
                            }
                        }
                    } else {
                        closeSmartRefresh()
                    }
                }
                LoadingViewStatus.LOAD_SUCCESS -> {
                    mBinding?.loadingView?.hide()
                    closeSmartRefresh()
                    // The whole list is redrawn because the view model reports no per-item changes
                    // here.
                    mAdapter.notifyDataSetChanged()
                }
                else -> {}
            }
        }
    }

    override fun lazyInitData() {
        viewModel?.refreshData()
    }


    /**
     * Exposure tracking starts each time the fragment becomes visible.
     */
    override fun onVisibleExposure() {
        mAdapter.startExposure()
    }

}
