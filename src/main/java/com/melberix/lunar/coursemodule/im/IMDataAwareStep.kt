package com.melberix.lunar.coursemodule.im

import cn.melberix.cv.imview.entity.OnlineStatus

interface IMDataAwareStep {
    fun onUnreadCountChange(count: Int, isSimpleMode: Boolean = false)

    fun onTeacherStatusChange(status: OnlineStatus)

    fun showImCatView(viewConfig: ImCatViewConfig? = null, autoShow: Boolean = false, show: (() -> Unit)? = null)

    fun onInFront()
    fun onInBack()

    /**
     * 环节是否在前台，默认不在
     */
    fun isStepInFront(): Boolean = false
    /**
     * Empty by default, so implementers override it only when they need it.
     */
    fun onImAutoSaveWork() {
    }
}
