package com.melberix.lunar.coursemodule.im

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.ui.CvIMView
import com.melberix.lunar.pythonpartner.view.PythonContactLayout

/**
 * IMDataAwareStep 的默认实现（步骤以 `IMDataAwareStep by IMDataAwareStepHelper()` 委托给它）：
 * 步骤到前台/后台时通知 CvIMManager（到后台时停止语音），记下未读数与老师在线状态，
 * 并按 ImCatViewConfig 把 IM 小猫入口加到步骤的根布局上，点小猫时展开 IM 窗口（或回调 show）；
 * 学伴联系面板与学伴上的未读数角标也由它建出并随未读数、老师状态更新。
 */
class IMDataAwareStepHelper : IMDataAwareStep {
    var unreadCount = 0
        private set
    var teacherStatus: OnlineStatus? = null
        private set
    private var catView: View? = null
    private var inFront = false
    private var catConfig: ImCatViewConfig? = null
    private var isShowImView = false
    private var contactView: PythonContactLayout? = null
    private var unreadView: TextView? = null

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

    override fun onInFront(tag: String?) {
        inFront = true
        CvIMManager.onInFront(tag)
    }

    override fun onInBack(tag: String?) {
        inFront = false
        CvIMManager.onInBack(tag)
    }

    /** 应用回到前台 / 退到后台时，仅在前台的步骤通知 CvIMManager */
    override fun onStartApp() {
        if (inFront) CvIMManager.onInFront()
    }

    override fun onStopApp() {
        if (inFront) CvIMManager.onInBack()
    }

    override fun isStepInFront() = inFront

    override fun changeTeacherStatusChange(status: OnlineStatus) {
        onTeacherStatusChange(status)
        contactView?.onlineStatus = status
    }

    override fun changeUnreadCount(unreadCount: Int, isVisible: Boolean) {
        onUnreadCountChange(unreadCount, isVisible)
        contactView?.unreadCount = unreadCount
        unreadView?.apply {
            text = if (unreadCount > 99) "99+" else unreadCount.toString()
            visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
        }
    }

    override fun setImCatViewConfig(config: ImCatViewConfig?) {
        catConfig = config
    }

    override fun showImCatView(autoShow: Boolean, callback: (() -> Unit)?) {
        val root = catConfig?.root as? ViewGroup ?: return
        showImCatView(catConfig, autoShow) { showImView(root, callback) }
    }

    override fun getImCatView(resultCallback: (View) -> Unit) {
        catView?.let(resultCallback)
    }

    override fun hideImCatView() {
        catView?.visibility = View.GONE
    }

    /** 拖动后的小猫回到初始高度 */
    override fun resetImCatMarginTop() {
        catView?.translationY = 0f
        (catView?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = 0
            catView?.layoutParams = it
        }
    }

    override fun updateImCatLeftMargin(left: Int) {
        (catView?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.leftMargin = left
            catView?.layoutParams = it
        }
    }

    override fun exeCatAnim(duration: Int, toX: Int) {
        catView?.animate()?.x(toX.toFloat())?.setDuration(duration.toLong())?.start()
    }

    override fun getIsShowImView() = isShowImView

    override fun setIsShowImView(isShowImView: Boolean) {
        this.isShowImView = isShowImView
    }

    /** 展开 IM 窗口时隐藏小猫；窗口关闭时清掉展开标记再回调 onDismiss */
    override fun showImView(rootView: ViewGroup?, onDismiss: (() -> Unit)?) {
        hideImCatView()
        isShowImView = true
        val params = rootView?.let { ViewGroup.LayoutParams(it.resources.getDimensionPixelSize(cn.melberix.cv.imview.R.dimen.dp_265), ViewGroup.LayoutParams.MATCH_PARENT) }
        CvIMManager.showIMView(rootView?.context, rootView, params = params, onDismiss = {
            isShowImView = false
            onDismiss?.invoke()
        })
    }

    override fun stopImAudio() = CvIMManager.stopAudio()

    override fun hideImView() = CvIMManager.hideIMView()

    /** rootView 上是否正显示着 IM 窗口 */
    override fun hasShowImView(rootView: ViewGroup): Boolean =
        rootView.children.any { it is CvIMView && it.visibility == View.VISIBLE }

    /** 学伴的联系面板（联系老师 / 检查代码），只建一次，带上当前未读数与老师状态 */
    override fun getImHelperView(context: Context?): PythonContactLayout? {
        if (contactView == null && context != null) {
            contactView = PythonContactLayout(context).apply {
                unreadCount = this@IMDataAwareStepHelper.unreadCount
                teacherStatus?.let { onlineStatus = it }
            }
        }
        return contactView
    }

    override fun updateHelperView(left: Int) {
        (contactView?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.leftMargin = left
            contactView?.layoutParams = it
        }
    }

    /** 学伴小猫上的未读数角标 */
    override fun getUnReadMsgView(rootView: ViewGroup, context: Context?): View? {
        if (unreadView == null && context != null) {
            unreadView = TextView(context)
            changeUnreadCount(unreadCount, true)
        }
        return unreadView
    }

    override fun destroyImHelper() {
        (catView?.parent as? ViewGroup)?.removeView(catView)
        catView = null
        contactView = null
        unreadView = null
        isShowImView = false
    }
}
