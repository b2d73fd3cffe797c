/*
 * Collects up to three one-time guide handlers for a C++ course screen and runs them one after
 * another through a CppGuideHelperGuideChain. Callers set the flags and the callback with the
 * chained setters, then call show last, because show reads those fields at that moment. A handler
 * is included only when its flag is true and its course preference is still true; an unwritten
 * preference counts as true. Each handler writes false to that preference when its guide is
 * dismissed.
 */
package com.melberix.lunar.coursemodule.utils

import android.app.Activity
import android.view.ViewGroup
import com.melberix.utils.util.CuLog
import com.prinetia.xzz.utils.SPUtil

class CppGuideHelperBuilder(private val activity: Activity?) {

    companion object {
        private const val TOOL_TIP = "CppGuideHelper"
    }

    // 使用懒加载
    private val handlers: ArrayList<CppGuideHelperGuideHandler> by lazy { ArrayList() }

    private var overlayView: ViewGroup? = null
    private var hasComplete: Boolean = false
    private var hasViewBack: Boolean = false
    private var hasTaskTip: Boolean = false
    private var onAllFinished: (() -> Unit)? = null

    fun setOverlayView(overlayView: ViewGroup): CppGuideHelperBuilder {
        this.overlayView = overlayView
        return this
    }

    fun hasComplete(hasComplete: Boolean): CppGuideHelperBuilder {
        this.hasComplete = hasComplete
        return this
    }

    fun hasViewBack(hasViewBack: Boolean): CppGuideHelperBuilder {
        this.hasViewBack = hasViewBack
        return this
    }

    fun hasTaskTip(hasTaskTip: Boolean): CppGuideHelperBuilder {
        this.hasTaskTip = hasTaskTip
        return this
    }

    fun onAllFinished(onAllFinished: () -> Unit): CppGuideHelperBuilder {
        this.onAllFinished = onAllFinished
        return this
    }

    /**
     * Handlers are added in a fixed order (complete, then view back, then task tip), and the chain
     * starts at index 0. If none qualify, the chain calls onAllFinished at once.
     */
    fun show() {
        // With no Activity nothing is queued and onAllFinished is never called.
        if (activity == null) {
            CuLog.dTag(TOOL_TIP, "Activity is null and cannot display the guide page")
            return
        }

        // 看看要不要添加完成按钮
        SPUtil.getInstance(SPUtil.NAME_COURSE)?.takeIf { hasComplete }?.takeIf { it.getBoolean("cpp_first_guide_complete", true) }?.let {
            // 构建链式调用
            handlers.add(CppGuideHelperCompleteGuideHandler())
        }

        // 看看要不要添加查看完整代码按钮
        SPUtil.getInstance(SPUtil.NAME_COURSE)?.takeIf { hasViewBack }?.takeIf { it.getBoolean("cpp_first_guide_view_back", true) }?.let {
            // 构建链式调用
            handlers.add(CppGuideHelperViewBackGuideHandler())
        }

        // 看看要不要添加做题tips
        SPUtil.getInstance(SPUtil.NAME_COURSE)?.takeIf { hasTaskTip }?.takeIf { it.getBoolean("cpp_first_guide_task_tip", true) }?.let {
            // 构建链式调用
            handlers.add(CppGuideHelperTaskTipGuideHandler())
        }

        // 开始链式调用
        CppGuideHelperGuideChain(activity, overlayView, handlers, 0, onAllFinished).proceed()
    }

}
