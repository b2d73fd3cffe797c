/*
 * A contract for a course step that reacts to IM data and hosts the IM entry views. Only
 * onUnreadCountChange, onTeacherStatusChange, the three-argument showImCatView, onInFront and
 * onInBack have no body. Every other member has a default, mostly empty, so a step overrides just
 * what it uses.
 */
package com.melberix.lunar.coursemodule.im

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.OnlineStatus
import com.melberix.lunar.pythonpartner.view.PythonContactLayout

interface IMDataAwareStep {
    fun onUnreadCountChange(count: Int, isSimpleMode: Boolean = false)

    fun onTeacherStatusChange(status: OnlineStatus)

    fun showImCatView(viewConfig: ImCatViewConfig?, autoShow: Boolean, show: (() -> Unit)?)

    fun onInFront()
    fun onInBack()

    /**
     * 环节是否在前台，默认不在
     */
    fun isStepInFront(): Boolean = false
    fun onImAutoSaveWork() {
    }

    /*
     * 以下按 setImCatViewConfig 的配置在步骤根布局上管理 IM 小猫、IM 窗口与学伴联系面板；
     * 实现见 IMDataAwareStepHelper（步骤以 `IMDataAwareStep by IMDataAwareStepHelper()` 委托），默认不做事。
     */
    fun onInFront(tag: String?) = onInFront()
    fun onInBack(tag: String?) = onInBack()
    fun onStartApp() {}
    fun onStopApp() {}
    fun changeTeacherStatusChange(status: OnlineStatus) {}
    fun changeUnreadCount(unreadCount: Int, isVisible: Boolean) {}
    fun setImCatViewConfig(config: ImCatViewConfig?) {}

    /** 显示小猫入口，点小猫（autoShow 时立即）展开 IM 窗口，窗口关闭时回调 callback */
    fun showImCatView(autoShow: Boolean = false, callback: (() -> Unit)? = null) {}
    fun getImCatView(resultCallback: (View) -> Unit) {}
    fun hideImCatView() {}
    fun resetImCatMarginTop() {}
    fun updateImCatLeftMargin(left: Int) {}
    fun exeCatAnim(duration: Int, toX: Int) {}
    /**
     * The getter always reports false and the setter ignores its value, so the pair keeps no state
     * unless overridden.
     */
    fun getIsShowImView(): Boolean = false
    fun setIsShowImView(isShowImView: Boolean) {}

    /** 在 rootView 上展开 IM 窗口，关闭时回调 onDismiss */
    fun showImView(rootView: ViewGroup?, onDismiss: (() -> Unit)? = null) {}
    /**
     * Returning false by default lets callers treat a step without an implementation as having no
     * IM view open.
     */
    fun hasShowImView(rootView: ViewGroup): Boolean = false
    /**
     * Unlike the other view defaults, these two act: they forward to CvIMManager's shared IM view
     * and audio.
     */
    fun hideImView() = CvIMManager.hideIMView()
    fun stopImAudio() = CvIMManager.stopAudio()
    /**
     * The null defaults mean callers must handle a step that supplies no helper view or unread
     * view.
     */
    fun getImHelperView(context: Context?): PythonContactLayout? = null
    fun updateHelperView(left: Int) {}
    fun getUnReadMsgView(rootView: ViewGroup, context: Context?): View? = null
    fun destroyImHelper() {}
}
