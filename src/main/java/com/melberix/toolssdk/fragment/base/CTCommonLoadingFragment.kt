/*
 * Gives fragments one full-screen loading popup and sends lifecycle callbacks to an analytics
 * helper. Subclasses call showLoadingDialog before loading, then dismissLoadDialog on success or
 * showErrorLoad on failure. All three share one popup field, so the other two do nothing until
 * showLoadingDialog has created it. The popup's retry button calls loadCreatePage, and its back
 * button finishes the host activity.
 */
package com.melberix.toolssdk.fragment.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 通用的loading界面
 */
open class CTCommonLoadingFragment : Fragment() {

    /**
     * Null until the first showLoadingDialog call; after that it is reused and not rebuilt.
     */
    private var basePopupView: LoadingFullScreenPop? = null

    /**显示加载的界面*/
    protected fun showLoadingDialog() {
        // Without a context the popup cannot be built, so the call does nothing.
        val activity = context ?: return
        if (basePopupView == null) {
            basePopupView =
                LoadingFullScreenPop.generateXPop(activity, object : LoadingFullScreenPop.ButtonOnClickListener {
                    override fun onBack() {
                        // Does nothing when the fragment has no activity.
                        this@CTCommonLoadingFragment.activity?.finish()
                    }

                    override fun onRetry() {
                        loadCreatePage()
                    }
                })
        }
        basePopupView?.show()
    }

    /**点击重试时重新加载页面*/
    open fun loadCreatePage() {

    }

    /**关闭加载的界面*/
    open fun dismissLoadDialog() {
        basePopupView?.dismiss()
    }

    /**展示错误的加载*/
    protected fun showErrorLoad(errorStatus: Int) {
        // Turns the numeric status into display text through CMTStatus before showing it in the
        // popup.
        basePopupView?.showError(CMTStatus.getLoadErrorStr(errorStatus))
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        // Each callback below runs the framework method first and then passes the event to the
        // analytics helper.
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
