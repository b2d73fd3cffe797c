/*
 * Shows a feed list in a fragment. initView gets a FeedsViewModel, then attaches observers that
 * turn its load status, no-more-data flag and shared like, follow and attendance events into
 * updates on a RecyclerView adapter and a pull-to-refresh view. The adapter is built lazily over
 * the view model's feedsList, so it must first be touched after the view model is assigned. A
 * scroll listener watches for a FeedsNewContent tip at position 0 and drops it once real content
 * is the first visible item. A login guide bar may be shown once per fragment instance, based on
 * the host's login state.
 */
package com.melberix.zhongcao.fragment.feeds

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.baseui.status.LoadingViewStatus
import com.melberix.zhongcao.R
import com.melberix.zhongcao.adapter.feeds.ZhongCaoFeedsAdapter
import com.melberix.zhongcao.bean.feeds.AttendanceBean
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.bean.feeds.FeedsNewContent
import com.melberix.zhongcao.databinding.FragmentFeedsBinding
import com.melberix.zhongcao.fragment.BaseZhongCaoFragment
import com.melberix.zhongcao.helper.RefreshUIHelper
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.logic.GeneralContent.CommonContent
import com.melberix.zhongcao.util.ZcCacheUtil
import com.melberix.zhongcao.util.filterClick
import com.melberix.zhongcao.util.isNetworkConnected
import com.melberix.zhongcao.view.decoration.ZcLinearLayoutmanager
import com.melberix.zhongcao.view.widget.TopLinearSmoothScroller
import com.melberix.zhongcao.viewmodel.FeedsViewModel

/**
 * 动态界面
 */
class ZCFeedsFragment : BaseZhongCaoFragment<FragmentFeedsBinding>() {

    companion object {
        /**
         * Puts the given type into the arguments under the key "type".
         */
        fun create(type: String): Fragment = ZCFeedsFragment().apply {
            arguments = Bundle().apply { putString("type", type) }
        }
    }

    private var viewModel: FeedsViewModel? = null
    private val mAdapter: ZhongCaoFeedsAdapter by lazy {
        ZhongCaoFeedsAdapter(viewModel?.feedsList)
    }
    private val footView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_zc_feeds_nomore_data, null)
    }

    override fun initViewBinding(inflater: LayoutInflater) = FragmentFeedsBinding.inflate(inflater)

    override fun initView(view: View) {
        // Must come before the observers below, since each of them touches mAdapter and so
        // triggers its lazy creation.
        viewModel = ViewModelProvider(this).get(FeedsViewModel::class.java)
        unLoginGuideObserve()
        initLoadStatusObserve()
        initSmartRefresh()
        initNoMoreDataObserve()
        initRecycleView()
        initFollowObserve()
        initLikeObserve()
        initAttendanceObserve()
    }

    /**
     * Makes the guide decision happen only on the first non-blank text; later texts only update
     * tvContent.
     */
    private var loginViewHasShow = false

    private fun unLoginGuideObserve() {
        CommonContent.unLoginText.observe(viewLifecycleOwner) { text ->
            mBinding?.tvContent?.text = text
            if (!text.isNullOrBlank() && !loginViewHasShow) {
                loginViewHasShow = true
                // Needs isLogin to be exactly false; a null hostConfig or isLogin yields false, so
                // the guide stays hidden.
                val showUnLoginGuide = ZcHelper.hostConfig?.isLogin == false
                        && ZcCacheUtil.needShowUnLoginRemind()
                updateUnLoginGuide(showUnLoginGuide)
            }
        }
        // Closing hides the guide and reports the click with true; tapping the bar itself reports
        // false and leaves it visible.
        mBinding?.ivClose?.filterClick {
            updateUnLoginGuide(false)
            ZcHelper.zcFeedsClick?.clickUnLoginView(it.context, true)
        }
        mBinding?.llShowToLogin?.filterClick {
            ZcHelper.zcFeedsClick?.clickUnLoginView(it.context, false)
        }
    }

    private fun updateUnLoginGuide(show: Boolean) {
        if (show) {
            ZcHelper.exposureConfig?.feedsBottomViewExposure("未登录引导")
            // After the bar has been shown for 10000 ms the reminder is marked closed in the
            // cache, whether or not the user tapped it; the bar stays on screen.
            mBinding?.llShowToLogin?.postDelayed({
                ZcCacheUtil.closeUnLoginRemind()
            }, 10000)
        }
        mBinding?.llShowToLogin?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun initAttendanceObserve() {
        RefreshUIHelper.refreshAttendance.observe(viewLifecycleOwner) {
            viewModel?.onNeedRefreshAttendance()
        }
    }

    private fun initLikeObserve() {
        // Scans every adapter item and updates each match, not only the first; a null likeCount or
        // likeFlag leaves that field unchanged.
        RefreshUIHelper.refreshLike.observe(viewLifecycleOwner) { likeBean ->
            mAdapter.data.forEachIndexed { index, any ->
                if (any is FeedsContentDetail && any.contentId == likeBean.contentId) {
                    likeBean.likeCount?.run { any.likeCount = toLong() }
                    likeBean.likeFlag?.run { any.likeFlag = toInt() }
                    mAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    private fun initFollowObserve() {
        // Every item by the same author is updated, so one follow event can refresh several rows.
        RefreshUIHelper.refreshFollow.observe(viewLifecycleOwner) { followBean ->
            mAdapter.data.forEachIndexed { index, any ->
                if (any is FeedsContentDetail && any.author?.authorId == followBean.authorId) {
                    any.author?.starFlag = followBean.follow
                    mAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    private fun initNoMoreDataObserve() {
        // true adds the end-of-list footer once; false removes every footer from the adapter.
        viewModel?.noMoreData?.observe(viewLifecycleOwner) {
            if (it) {
                if (footView.parent == null) mAdapter.addFooterView(footView)
            } else {
                mAdapter.removeAllFooterView()
            }
        }
    }

    private fun initRecycleView() {
        mBinding?.feedsRecycle?.apply {
            adapter = mAdapter
            // With no item animator, the notifyItemChanged calls from the like and follow
            // observers rebind rows without a change animation.
            itemAnimator = null
            val linearLayoutManager = ZcLinearLayoutmanager(
                context,
                TopLinearSmoothScroller(context)
            )
            layoutManager = linearLayoutManager
            // The tip listener is attached only while the cache says the update reminder is due.
            if (ZcCacheUtil.needShowFeedsUpdateRemind()) {
                addOnScrollListener(scrollListener)
            }
        }
        // Lets the adapter follow this fragment's lifecycle.
        lifecycle.addObserver(mAdapter)
    }

    private fun initSmartRefresh() {
        mBinding?.smartRefresh?.apply {
            // 下拉刷新
            setOnRefreshListener {
                // Exposure tags are reset before the reload so that items shown again can be
                // counted again.
                mAdapter.refreshExposureTag()
                viewModel?.refreshData()
            }
            setOnLoadMoreListener {
                viewModel?.loadMore()
            }
        }
    }

    /**
     * Both are finished because the status observer cannot tell whether a refresh or a load-more
     * started the request.
     */
    private fun closeSmartRefresh() {
        mBinding?.smartRefresh?.finishRefresh()
        mBinding?.smartRefresh?.finishLoadMore()
    }

    override fun hostLoginStatusChanged() {
        super.hostLoginStatusChanged()
        refreshCurrentPage()
        if (ZcHelper.hostConfig?.isLogin == true) {
            updateUnLoginGuide(false)
        }
    }

    /**
     * Updates the city id, jumps to the top and resets exposure before reloading, so the new data
     * shows from the first item.
     */
    override fun refreshCurrentPage() {
        super.refreshCurrentPage()
        viewModel?.updateCityId()
        mBinding?.feedsRecycle?.scrollToPosition(0)
        mAdapter.refreshExposureTag()
        viewModel?.refreshData()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initLoadStatusObserve() {
        // The full-screen loading, empty and error views are used only while the list is empty;
        // with existing content, just the refresh header or footer is closed. Retry buttons call
        // lazyInitData.
        viewModel?.loadStatus?.observe(viewLifecycleOwner) {
            when (it) {
                LoadingViewStatus.LOADING -> {
                    if (viewModel?.feedsList.isNullOrEmpty()) {
                        mBinding?.loadingView?.showLoading()
                    }
                }
                LoadingViewStatus.LOAD_EMPTY -> {
                    if (viewModel?.feedsList.isNullOrEmpty()) {
                        mBinding?.loadingView?.showEmpty {
                            lazyInitData()
                        }
                    } else {
                        closeSmartRefresh()
                    }
                }
                LoadingViewStatus.LOAD_ERROR -> {
                    if (viewModel?.feedsList.isNullOrEmpty()) {
                        if (isNetworkConnected(context)) {
                            mBinding?.loadingView?.showError {
                                lazyInitData()
                            }
                        } else mBinding?.loadingView?.showNetError {
                            lazyInitData()
                        }
                    } else {
                        closeSmartRefresh()
                    }
                }
                LoadingViewStatus.LOAD_SUCCESS -> {
                    mBinding?.loadingView?.hide()
                    closeSmartRefresh()
                    // A full rebind, since a refresh or load-more may have replaced or added to
                    // any part of the list.
                    mAdapter.notifyDataSetChanged()
                    mBinding?.feedsRecycle?.run {
                        // Removed first so that the add below never registers the same listener
                        // twice.
                        removeOnScrollListener(scrollListener)
                        if (ZcCacheUtil.needShowFeedsUpdateRemind() &&
                            mAdapter.getItemOrNull(0) is FeedsNewContent
                        ) {
                            addOnScrollListener(scrollListener)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    override fun lazyInitData() {
        // Drops the first AttendanceBean from the view model's list before reloading; find stops
        // at the first match.
        mAdapter.data.find { it is AttendanceBean }?.let { viewModel?.feedsList?.remove(it) }
        viewModel?.refreshData()
    }

    override fun onVisibleExposure() {
        mAdapter.startExposure()
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // With no tip at position 0 the listener removes itself, so it runs no further checks.
            val isContainsNewFeedsTips = mAdapter.getItemOrNull(0) is FeedsNewContent
            if (!isContainsNewFeedsTips) {
                recyclerView.removeOnScrollListener(this)
            }
            val showNewTip = if (isContainsNewFeedsTips) mAdapter else null
            showNewTip?.run {
                val cnt = recyclerView.layoutManager as? LinearLayoutManager
                // If the layout manager is not a LinearLayoutManager, position 0 is checked.
                // Example: tip at 0, user scrolls until position 1, a FeedsContentDetail, is first
                // visible; the listener is removed, the reminder time is saved and the tip is
                // deleted.
                val dismissNewTip = getItemOrNull(
                    cnt?.findFirstVisibleItemPosition() ?: 0
                ) is FeedsContentDetail
                if (dismissNewTip) {
                    recyclerView.removeOnScrollListener(this@ZCFeedsFragment.scrollListener)
                    ZcCacheUtil.saveFeedsUpdateRemindTime()
                    showNewTip.removeAt(0)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on each return to the foreground; the view model decides whether attendance needs
        // a reload.
        viewModel?.refreshAttendanceIfNecessary()
    }
}
