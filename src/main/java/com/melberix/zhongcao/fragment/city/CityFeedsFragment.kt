/*
 * Shows a paged list of content for one city, backed by a CityViewModel built for the cityId
 * argument. initView creates the view model first and then wires the observers and the list, and
 * data is fetched by lazyInitData, pull-to-refresh, load-more and refreshCurrentPage. The
 * loadStatus observer drives the loading view, closes the refresh indicators and redraws the list,
 * while noMoreData toggles a footer. Like and follow events from RefreshUIHelper patch matching
 * items in place and redraw only those rows.
 */
package com.melberix.zhongcao.fragment.city

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melberix.baseui.status.LoadingViewStatus
import com.melberix.zhongcao.R
import com.melberix.zhongcao.adapter.feeds.CityFeedsAdapter
import com.melberix.zhongcao.bean.feeds.CityBean
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.bean.feeds.FeedsLikeBean
import com.melberix.zhongcao.bean.follow.FollowAuthorBean
import com.melberix.zhongcao.databinding.FragmentFeedsBinding
import com.melberix.zhongcao.fragment.BaseZhongCaoFragment
import com.melberix.zhongcao.helper.RefreshUIHelper
import com.melberix.zhongcao.util.isNetworkConnected
import com.melberix.zhongcao.view.decoration.ZcLinearLayoutmanager
import com.melberix.zhongcao.viewmodel.CityViewModel
import com.melberix.zhongcao.viewmodel.CityViewModelFactory

class CityFeedsFragment : BaseZhongCaoFragment<FragmentFeedsBinding>() {
    /**
     * Built lazily from whatever feedsList the view model holds at first access, so it must first
     * be touched after initView assigns viewModel.
     */
    private val mAdapter: CityFeedsAdapter by lazy { CityFeedsAdapter(viewModel?.feedsList) }
    private var viewModel: CityViewModel? = null

    /**
     * Inflated once with no parent, then added and removed as the footer as often as needed.
     */
    private val footView by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_zc_feeds_nomore_data, null)
    }

    companion object {
        /**
         * The cityId is stored under "cityId" and read back in initView, where a missing argument
         * falls back to 0.
         */
        fun create(cityBean: CityBean): Fragment {
            val fragment = CityFeedsFragment()
            val cityId = cityBean.cityId
            val bundle = Bundle()
            bundle.putInt("cityId", cityId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViewBinding(inflater: LayoutInflater): FragmentFeedsBinding {
        return FragmentFeedsBinding.inflate(inflater)
    }

    override fun onVisibleExposure() {
        mAdapter.startExposure()
    }

    override fun lazyInitData() {
        viewModel?.refreshData()
    }

    override fun initView(view: View) {
        // The observers set up below all read viewModel, so this assignment has to stay first.
        viewModel = ViewModelProvider(this, CityViewModelFactory(arguments?.getInt("cityId") ?: 0)).get(CityViewModel::class.java)
        mBinding?.llShowToLogin?.visibility = View.GONE
        initLoadStatusObserve()
        initSmartRefresh()
        initNoMoreDataObserve()
        initRecycleView()
        initFollowObserve()
        initLikeObserve()
    }

    private fun initLikeObserve() {
        // Each event scans every adapter item and updates only FeedsContentDetail entries with the
        // same contentId. A null likeCount or likeFlag leaves that field unchanged. For example,
        // an event with contentId 42 and likeCount 10 sets the matching item's likeCount to 10L
        // and redraws that row only.
        RefreshUIHelper.refreshLike.observe(viewLifecycleOwner) { t ->
            mAdapter.data.forEachIndexed { index, any ->
                val item = if (any is FeedsContentDetail) {
                    any
                } else null
                item?.let {
                    (if (it.contentId == t.contentId) it else null)?.apply {
                        t.likeCount?.let { no ->
                            likeCount = no.toLong()
                        }

                        t.likeFlag?.let { flag ->
                            likeFlag = flag.toInt()
                        }

                        mAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    private fun initFollowObserve() {
        // Every item by the followed author gets the new starFlag, so one event can redraw several
        // rows.
        RefreshUIHelper.refreshFollow.observe(viewLifecycleOwner) { follow ->
            mAdapter.data.forEachIndexed { index, any ->
                val item = if (any is FeedsContentDetail) {
                    any
                } else null

                item?.let {
                    (if (it.author?.authorId == follow.authorId) it else null)?.apply {
                        this.author?.starFlag = follow.follow
                        mAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    private fun initNoMoreDataObserve() {
        viewModel?.noMoreData?.observe(viewLifecycleOwner) { noMoreData ->
            if (noMoreData) {
                // The parent check stops the same footer view from being added twice when true is
                // emitted repeatedly.
                if (footView.parent == null) mAdapter.addFooterView(footView)
            } else {
                mAdapter.removeAllFooterView()
            }
        }
    }

    private fun initRecycleView() {
        mBinding?.feedsRecycle?.apply {
            adapter = mAdapter
            // With no item animator, notifyItemChanged redraws a row without a change animation.
            itemAnimator = null
            layoutManager = ZcLinearLayoutmanager(context)
        }
        // The adapter is registered as a lifecycle observer of the fragment.
        lifecycle.addObserver(mAdapter)
    }

    private fun initSmartRefresh() {
        mBinding?.smartRefresh?.apply {
            setOnRefreshListener {
                mAdapter.refreshExposureTag()
                viewModel?.refreshData()
            }
            setOnLoadMoreListener {
                viewModel?.loadMore()
            }
        }
    }

    /**
     * Both are finished because a load status does not say whether a refresh or a load-more
     * started the request.
     */
    private fun closeSmartRefresh() {
        mBinding?.smartRefresh?.finishRefresh()
        mBinding?.smartRefresh?.finishLoadMore()
    }

    override fun hostLoginStatusChanged() {
        super.hostLoginStatusChanged()
        refreshCurrentPage()
    }

    override fun refreshCurrentPage() {
        super.refreshCurrentPage()
        // Returns to the top, resets exposure tags, then reloads from the first page.
        mBinding?.feedsRecycle?.scrollToPosition(0)
        mAdapter.refreshExposureTag()
        viewModel?.refreshData()
    }

    private fun initLoadStatusObserve() {
        // The full-screen loading view is used only while the list is empty. Once items exist,
        // LOADING shows nothing, and EMPTY or ERROR only stop the refresh indicators, so the
        // existing items stay visible. Every retry calls lazyInitData.
        viewModel?.loadStatus?.observe(viewLifecycleOwner) { status ->
            when (status) {
                LoadingViewStatus.LOADING -> {
                    if (viewModel?.feedsList.isNullOrEmpty()) mBinding?.loadingView?.showLoading()
                }
                LoadingViewStatus.LOAD_SUCCESS -> {
                    mBinding?.loadingView?.hide()
                    closeSmartRefresh()
                    // The whole list is redrawn because the status carries no range of changed
                    // items.
                    mAdapter.notifyDataSetChanged()
                }

                LoadingViewStatus.LOAD_EMPTY -> {
                    if (viewModel?.feedsList.isNullOrEmpty()) {
                        mBinding?.loadingView?.showEmpty { lazyInitData() }
                    } else closeSmartRefresh()
                }

                LoadingViewStatus.LOAD_ERROR -> {
                    if (viewModel?.feedsList.isNullOrEmpty()) {
                        // Chooses between the general error view and the network error view based
                        // on the current connectivity.
                        if (isNetworkConnected(context)) {
                            mBinding?.loadingView?.showError { lazyInitData() }
                        } else {
                            mBinding?.loadingView?.showNetError {
                                lazyInitData()
                            }
                        }
                    } else closeSmartRefresh()
                }
                else -> {

                }
            }
        }
    }
}
