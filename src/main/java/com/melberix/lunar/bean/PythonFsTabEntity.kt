/*
 * Gives a tab bar, through CustomTabEntity, each tab's title and its selected and unselected icon
 * ids.
 */
package com.melberix.lunar.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * Python 页面 Tab 实体类
 * */
class PythonFsTabEntity(
        private val tabTitle: String = "", private val tabSelectedIcon: Int = 0, private val tabUnSelectedIcon: Int = 0,

) : CustomTabEntity {

    override fun getTabTitle() = tabTitle

    /**
     * Icon ids default to 0 when not passed.
     */
    override fun getTabSelectedIcon() = tabSelectedIcon

    override fun getTabUnselectedIcon() = tabUnSelectedIcon

}
