/*
 * Declares the sidebar contract: an upload view (with a save-as flag), access to its views and
 * width, selector and screen-select toggles, and binding a SidebarVM with a source and offline
 * flag.
 */
package com.melberix.creativecenter.view

import android.view.View

import com.melberix.creativecenter.vm.SidebarVM

/**
 * 侧边栏接口
 */
interface SideBarInterface {
    fun showUpload(isSaveAs: Boolean)
    fun addLeftTopView(view: View)
    fun getWidth(): Int
    fun getSw(): View
    fun changeSWStatus(status: Int)
    fun getRunView(): View
    fun getBottomView(): View
    /**
     * showSlectcor, hideSlectcor and isShowSlectcor act as one show, hide and query set.
     */
    fun showSlectcor()
    fun isShowSlectcor(): Boolean
    fun hideSlectcor()
    fun setVisibility(visibility: Int)
    fun setSidebarVM(sidebarVM: SidebarVM, source: String, isOffLine: Boolean)
    fun setLandscapeMode()
    fun setCurrentAcotr(name: String, isOffLine: Boolean)
    fun hasVideo()
    fun isHasVideo(): Boolean
    fun setScreenSelect(show: Boolean)
}
