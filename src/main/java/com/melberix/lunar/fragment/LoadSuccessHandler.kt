/*
 * Takes a reported sidebar width, applies it to the shared screen-record view manager when one
 * exists, and logs the outcome.
 */
package com.melberix.lunar.fragment

import com.melberix.cmlog.CMLog
import com.melberix.toolssdk.model.dsbridge.cpp.SidebarWidth
import com.melberix.utils.util.CuScreenUtils

object LoadSuccessHandler : (Boolean, SidebarWidth?) -> Unit {
    override fun invoke(result: Boolean, width: SidebarWidth?) {
        PythonFragment.screenRecordViewManager?.apply {
            // A missing width becomes 0f, so the bar is set to zero width.
            setlLeftSideBarWidth((width?.width ?: 0f).let { CuScreenUtils.dp2px(it) })
        }
        // The log is committed even when the manager is null or the result is false.
        CMLog.createCustomLog()
            .addIndex("key", "工具侧边栏宽度")
            .addIndex("success", "$result")
            .addIndex("left_width", width?.width?.toString())
            .commitLog("PythonFragment")
    }
}
