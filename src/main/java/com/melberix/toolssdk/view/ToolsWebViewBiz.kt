/*
 * A FrameLayout base that stacks overlay children over its content: a plain colored cover and a
 * full-screen loading or error view. showStateCover and showStateError create their views lazily
 * and add each one only once. dismissStateView removes both overlays and stops the loading
 * animation. destroy tears down the state view so that a later error builds a new one.
 */
package com.melberix.toolssdk.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.melberix.toolssdk.R
import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import com.melberix.toolssdk.view.pop.LoadingFullScreenView

/**
 * 工具视图 业务视图
 */
open class ToolsWebViewBiz(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var coverView: View? = null
    private fun createCoverView() {
        if (coverView == null) {
            coverView = View(getContext());
        }
        coverView!!.setBackgroundResource(R.color.toolsdk_color_b0)
    }

    private fun addCoverView() {
        // The parent check keeps repeated calls from adding the same child twice, which addView
        // would reject.
        if (coverView != null && coverView!!.parent == null) {
            addView(coverView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun showStateCover() {
        createCoverView()
        addCoverView()
    }

    private var stateView: LoadingFullScreenView? = null;

    private fun createStateView() {
        ExtLog.dLeak("为webview的多状态创建LoadingFullScreenView")
        if (stateView == null) {
            stateView = LoadingFullScreenView(getContext());
        }
    }

    private fun addStateView() {
        if (stateView != null && stateView!!.parent == null) {
            ExtLog.dLeak("往webview添加stateView")
            addView(stateView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * 结束等待状态view
     */
    open fun dismissStateView() {
        Log.d("加载过程", "移除view")
        ExtLog.dLeak("移除添加的多状态view")
        removeView(coverView);
        removeView(stateView);
        if (stateView != null) {
            stateView!!.stopAnim();
        }
    }

    /**
     * 显示加载错误状态view
     */
    open fun showStateError(code: Int) {
        Log.d("加载过程", "显示加载错误")
        createStateView()
        // Because it is added after the cover, the state view is drawn above it in the frame.
        addStateView()
        stateView?.showError(CMTStatus.getLoadErrorStr(code))
    }

    /**
     * 添加错误状态按钮监听器
     */
    open fun setStateButtonsListener(listener: LoadingFullScreenPop.ButtonOnClickListener) {
        createStateView()
        stateView?.setButtonsOnClickListener(listener)
    }

    open fun destroy() {
        removeView(stateView)
        stateView?.onDestroy()
        // Clearing the reference makes createStateView build a new view the next time one is
        // needed.
        stateView = null
    }
}
