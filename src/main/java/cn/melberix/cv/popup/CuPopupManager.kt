/*
 * Queues popups in named groups and shows at most one at a time, and only while the bound
 * lifecycle is resumed. Callers add components and then call start; showNext polls one group's
 * PriorityQueue, so the order follows PopupComponent's natural ordering. When a shown popup
 * dismisses, its listener calls dismissComponent, which clears the slot and shows the next one.
 * Pause drops posted show tasks, and destroy detaches the observer and empties the queues.
 */
package cn.melberix.cv.popup

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cn.melberix.cv.popup.bean.GroupInfo
import cn.melberix.cv.popup.core.BasePopupView
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupPriority
import cn.melberix.cv.popup.interfaces.PopupComponent
import cn.melberix.cv.popup.sample.CustomComponent
import java.util.PriorityQueue

class CuPopupManager {
    private var lifecycle: Lifecycle? = null

    private var lifecycleObserver: PopupManagerLifecycleObserver? = null

    /**
     * Starts false, so nothing shows until ON_RESUME arrives; without bindLifecycle, start shows
     * nothing.
     */
    private var mIsResume = false

    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @Volatile
    private var mShowingPopupComponent: PopupComponent? = null

    @Volatile
    private var mPendingShow: Runnable? = null

    /**
     * Kept in insertion order; showNext scans from the last group added, so later groups are tried
     * first.
     */
    private val mGroups: ArrayList<GroupInfo> = ArrayList()

    /**
     * 绑定生命周期
     */
    fun bindLifecycle(lifecycle: Lifecycle): CuPopupManager {
        this.lifecycle = lifecycle
        if (lifecycleObserver == null) {
            lifecycleObserver = PopupManagerLifecycleObserver(this)
        }
        lifecycleObserver?.let {
            this.lifecycle?.addObserver(it)
        }
        return this
    }

    /**
     * 添加窗口，允许重复[PopupComponent]
     * @param popup 要展示的窗口实例
     * @param group 同组只出现一窗口，必须按优先级选择最大优先窗口展示
     */
    fun addComponent(
        popup: PopupComponent,
        group: String = ""
    ): CuPopupManager {
        // The empty string is the default key, so components added without a group share one
        // queue.
        val groupInfo = get(mGroups, group)
        if (groupInfo == null) {
            val newQueue =
                PriorityQueue<PopupComponent>()
            newQueue.add(popup)
            mGroups.add(
                GroupInfo(
                    group,
                    newQueue
                )
            )
        } else {
            groupInfo.popupQueue.add(popup)
        }
        return this
    }

    /**
     * 添加自定义pop
     */
    fun addComponent(
        component: BasePopupView,
        option: PopupOptions? = null,
        priority: PopupPriority = PopupPriority.MIDDLE,
        group: String = ""
    ): CuPopupManager {
        val customPop = CustomComponent(component, option, priority)
        return addComponent(customPop, group)
    }

    fun addComponent(popup: PopupComponent): CuPopupManager {
        return addComponent(popup, "")
    }

    fun start() {
        showNext()
    }

    private fun showNext() {
        // 有窗口展示中
        if (isShowComponent()) return
        // 未激活
        if (!mIsResume) return
        debugLogPopList("beforeShow")
        for (index in mGroups.indices.reversed().asSequence()) {
            val groupInfo = mGroups[index]
            // Groups whose canShow is false are skipped and keep their queued popups.
            if (groupInfo.canShow) {
                // Removing while iterating reversed indices only shifts positions that have
                // already been visited.
                if (groupInfo.popupQueue.size == 0) {
                    mGroups.remove(groupInfo)
                    continue
                }
                // poll takes the smallest element by compareTo; a group emptied by this poll is
                // dropped at once.
                mShowingPopupComponent = groupInfo.popupQueue.poll()
                if (groupInfo.popupQueue.size == 0) {
                    mGroups.remove(groupInfo)
                }
                break
            }
        }
        debugLogPopList("afterShow")
        mShowingPopupComponent?.let { popup ->
            runOnUiThread {
                popup.setOnDismissListener {
                    // The identity check stops a late dismiss from an earlier popup from clearing
                    // the one showing now.
                    if (mShowingPopupComponent === popup) dismissComponent()
                }
                popup.show()
            }
        }
    }

    private fun debugLogPopList(s: String) {}

    fun dismissComponent() {
        mShowingPopupComponent?.dismiss()
        // Clearing comes before showNext, which returns early while any popup is marked as
        // showing.
        mShowingPopupComponent = null
        showNext()
    }

    fun isShowComponent() = mShowingPopupComponent != null

    private fun setIsResume(isResume: Boolean) {
        mIsResume = isResume
        debugLogPopList(if (isResume) "onResume" else "onPause")
        if (isResume) {
            // Posts again the background-origin task that pause removed, then also scans for the
            // next popup.
            mPendingShow?.let { mHandler.post(it) }
            showNext()
        } else {
            // Posted tasks are dropped, but mPendingShow keeps its task for the next resume.
            mHandler.removeCallbacksAndMessages(null)
        }
    }

    private fun clear() {
        debugLogPopList("onDestroy")
        lifecycleObserver?.let {
            lifecycle?.removeObserver(it)
        }
        mHandler.removeCallbacksAndMessages(null)
        // ON_PAUSE precedes ON_DESTROY, so mIsResume is false and showNext shows nothing before
        // the groups are cleared.
        dismissComponent()
        mGroups.clear()
    }

    private fun runOnUiThread(runnable: Runnable) {
        // On the main thread the show runs at once; from other threads it is posted and remembered
        // until it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            val task = Runnable {
                mPendingShow = null
                runnable.run()
            }
            mPendingShow = task
            mHandler.post(task)
        }
    }

    /**
     * Linear search by key; the first match wins.
     */
    private fun get(list: ArrayList<GroupInfo>, key: String): GroupInfo? {
        for (item in list) {
            if (item.key == key) return item
        }
        return null
    }

    private class PopupManagerLifecycleObserver(private val editor: CuPopupManager) : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            editor.setIsResume(true)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            editor.setIsResume(false)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            editor.clear()
        }
    }

}
