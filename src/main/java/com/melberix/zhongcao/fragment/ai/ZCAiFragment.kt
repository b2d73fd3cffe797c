/*
 * AI tab screen that lists the shared ConfigContent.aiTabResp data and asks MainViewModel for
 * fresh config on the first resume, on pull-to-refresh and on login change. The adapter follows
 * aiTabResp through a LiveData observer. aiLoadStatus drives the loading view. Full-page loading,
 * empty and error states appear only while no aiTabResp is cached; with cached data a status just
 * ends the refresh indicators and the list stays visible. Tab exposure is reported through
 * ZcHelper.exposureConfig.
 */
package com.melberix.zhongcao.fragment.ai

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.melberix.baseui.status.LoadingViewStatus
import com.melberix.zhongcao.databinding.FragmentAiBinding
import com.melberix.zhongcao.fragment.BaseZhongCaoFragment
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.logic.GeneralContent.ConfigContent
import com.melberix.zhongcao.util.isNetworkConnected
import com.melberix.zhongcao.view.decoration.ZcLinearLayoutmanager
import com.melberix.zhongcao.view.widget.TopLinearSmoothScroller
import com.melberix.zhongcao.viewmodel.MainViewModel

import unnamed.ZhongCaoAiAdapter

class ZCAiFragment : BaseZhongCaoFragment<FragmentAiBinding>() {
    /**
     * Built on first use in initRecycleView, seeded with whatever aiTabResp holds at that moment,
     * which may be null.
     */
    private val mAdapter by lazy { ZhongCaoAiAdapter(ConfigContent.aiTabResp.value) }
    /**
     * Scoped to this fragment, so it is not the instance the hosting activity would get.
     */
    private val viewModel: MainViewModel by lazy { ViewModelProvider(this)[MainViewModel::class.java] }

    companion object {
        /**
         * The type travels in the arguments Bundle under "type", which the framework restores when
         * the fragment is recreated.
         */
        fun create(type: String): Fragment {
            val fragment = ZCAiFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViewBinding(inflater: LayoutInflater): FragmentAiBinding {
        return FragmentAiBinding.inflate(inflater)
    }

    override fun initView(view: View) {
        initLoadStatusObserve()
        initRecycleView()
        initSmartRefresh()
        // Observers tied to viewLifecycleOwner are removed when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        ConfigContent.aiTabResp.observe(this.viewLifecycleOwner, Observer {
            mAdapter.updateData(it)
        })
    }

    private fun initRecycleView() {
        mBinding?.aiRecycle?.apply {
            adapter = mAdapter
            // With no animator, item changes after updateData are applied without change
            // animations.
            itemAnimator = null
            layoutManager = ZcLinearLayoutmanager(context, TopLinearSmoothScroller(context))
        }
    }

    private fun initSmartRefresh() {
        mBinding?.smartRefresh?.setOnRefreshListener {
            viewModel.requestAiConfig()
        }
    }

    private fun closeSmartRefresh() {
        mBinding?.smartRefresh?.finishRefresh()
        mBinding?.smartRefresh?.finishLoadMore()
    }

    private fun initLoadStatusObserve() {
        viewModel.aiLoadStatus.observe(this.viewLifecycleOwner) {
            val aiTabResp = ConfigContent.aiTabResp.value
            // For example, LOAD_ERROR while aiTabResp is already cached only closes the refresh
            // and load-more indicators, and the list stays on screen.
            when (it) {
                LoadingViewStatus.LOADING -> {
                    if (aiTabResp == null) {
                        mBinding?.loadingView?.showLoading()
                    }
                }

                LoadingViewStatus.LOAD_SUCCESS -> {
                    mBinding?.loadingView?.hide()
                    closeSmartRefresh()
                }

                LoadingViewStatus.LOAD_EMPTY -> {
                    if (aiTabResp == null) {
                        mBinding?.loadingView?.showEmpty()
                    } else {
                        closeSmartRefresh()
                    }
                }

                LoadingViewStatus.LOAD_ERROR -> {
                    if (aiTabResp == null) {
                        // The error view depends on connectivity. Both retry paths call
                        // lazyInitData, which requests the config again.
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

                else -> {
                    mBinding?.loadingView?.hide()
                    closeSmartRefresh()
                }
            }
        }
        // The loading view starts hidden, and the observer above shows states as statuses arrive.
        mBinding?.loadingView?.hide()
    }

    override fun hostLoginStatusChanged() {
        super.hostLoginStatusChanged()
        refreshCurrentPage()
    }

    override fun refreshCurrentPage() {
        super.refreshCurrentPage()
        viewModel.requestAiConfig()
    }

    /**
     * Runs once per instance from the base onResume and again from error-view retries.
     */
    override fun lazyInitData() {
        refreshCurrentPage()
    }

    /**
     * Does nothing when exposureConfig is null.
     */
    override fun onVisibleExposure() {
        // 埋点
        ZcHelper.exposureConfig?.aiTabExposure()
    }
}
