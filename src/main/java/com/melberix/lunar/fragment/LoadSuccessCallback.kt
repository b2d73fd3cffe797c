/*
 * Passes the reported sidebar width, converted from dp to pixels, to the shared screen record view
 * manager, then logs the width and the success flag.
 */
package com.melberix.lunar.fragment

import com.melberix.cmlog.CMLog
import com.melberix.toolssdk.model.dsbridge.cpp.SidebarWidth
import com.melberix.utils.util.CuScreenUtils

internal object LoadSuccessCallback : (Boolean, SidebarWidth?) -> Unit {
    override fun invoke(success: Boolean, width: SidebarWidth?) {
        // A null width becomes 0f and so 0 pixels, and the call is skipped when no manager is set.
        // The width is applied whatever success is.
        PythonFragment.screenRecordViewManager?.setlLeftSideBarWidth(
            CuScreenUtils.dp2px(
                width?.width ?: 0f
            )
        )
        CMLog.createCustomLog()
            .addIndex("key", "工具侧边栏宽度")
            .addIndex("success", success.toString())
            .addIndex("left_width", width?.width?.toString())
            .commitLog("PythonFragment")
    }

}
