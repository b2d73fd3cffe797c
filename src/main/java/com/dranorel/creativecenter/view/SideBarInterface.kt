/*
 * Declares what a side bar view must offer. It takes a nullable SidebarVM, a nullable code ID and
 * a robo flag, and has switches for selection mode, status and visibility.
 */
package com.dranorel.creativecenter.view

import android.view.View
import com.dranorel.creativecenter.vm.SidebarVM

/**
 * 左右两侧的边栏操作
 */
interface SideBarInterface {

    fun setCurrentAcotr(codeID: String?, isRobo: Boolean)

    /**
     * Both the view model and the code ID may be null.
     */
    fun setSidebarVM(sidebarVM: SidebarVM?, codeID: String?, isRobo: Boolean)

    fun hideSlectcor()

    /**
     * @param showSelect true为屏幕选取模式
     */
    fun setScreenSelect(showSelect: Boolean)

    val isHasVideo: Boolean

    fun addLeftTopView(view: View?)

    fun changeSWStatus(state: Int)

    fun setVisibility(visibility: Int)
}
