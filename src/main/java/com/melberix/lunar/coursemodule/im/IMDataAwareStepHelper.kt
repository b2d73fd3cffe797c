package com.melberix.lunar.coursemodule.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.ui.CvIMView

/**
 * IMDataAwareStep 的默认实现（步骤以 `IMDataAwareStep by IMDataAwareStepHelper()` 委托给它）：
 * 步骤到前台/后台时通知 CvIMManager（到后台时停止语音），记下未读数与老师在线状态，
 * 并按 ImCatViewConfig 把 IM 小猫入口加到步骤的根布局上，点小猫时回调 show。
 */
class IMDataAwareStepHelper : IMDataAwareStep {
    var unreadCount = 0
        private set
    var teacherStatus: OnlineStatus? = null
        private set
    private var catView: View? = null
    private var inFront = false

    override fun onUnreadCountChange(count: Int, isSimpleMode: Boolean) {
        unreadCount = count
    }

    override fun onTeacherStatusChange(status: OnlineStatus) {
        teacherStatus = status
    }

    /** 小猫入口只加一次；autoShow 时直接回调 show（展开 IM） */
    override fun showImCatView(viewConfig: ImCatViewConfig?, autoShow: Boolean, show: (() -> Unit)?) {
        val root = viewConfig?.root as? ViewGroup
        if (catView == null && root != null && viewConfig.catLayoutId != 0) {
            catView = LayoutInflater.from(root.context).inflate(viewConfig.catLayoutId, root, false)
                .also { root.addView(it) }
        }
        catView?.visibility = View.VISIBLE
        catView?.setOnClickListener { show?.invoke() }
        if (autoShow) show?.invoke()
    }

    override fun onInFront() {
        inFront = true
        CvIMManager.onInFront()
    }

    override fun onInBack() {
        inFront = false
        CvIMManager.onInBack()
    }

    override fun isStepInFront() = inFront

    fun hideImCatView() {
        catView?.visibility = View.GONE
    }

    fun stopImAudio() = CvIMManager.stopAudio()

    fun hideImView() = CvIMManager.hideIMView()

    /** rootView 上是否正显示着 IM 窗口 */
    fun hasShowImView(rootView: ViewGroup): Boolean =
        rootView.children.any { it is CvIMView && it.visibility == View.VISIBLE }
}
