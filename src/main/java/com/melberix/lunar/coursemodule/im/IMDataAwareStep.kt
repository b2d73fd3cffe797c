package com.melberix.lunar.coursemodule.im

import cn.melberix.cv.imview.entity.OnlineStatus

interface IMDataAwareStep {
    fun onUnreadCountChange(count: Int, isSimpleMode: Boolean = false)

    fun onTeacherStatusChange(status: OnlineStatus)

    fun showImCatView(viewConfig: ImCatViewConfig? = null, autoShow: Boolean = false, show: (() -> Unit)? = null)

    fun onInFront()
    fun onInBack()
    /**
     * Empty by default, so implementers override it only when they need it.
     */
    fun onImAutoSaveWork() {
    }
}
