/*
 * AppStateMonitor listener whose only action is to write a debug line saying whether the app moved
 * to the foreground or the background.
 */
package com.melberix.toolssdk.evolving.manager.compan

import com.melberix.toolssdk.app.AppStateMonitor
import com.melberix.toolssdk.utils.ExtLog

/**
 * 工具 SDK 的 app 前后台监听：各项暂停/恢复由各自处理，这里仅记录切换
 */
internal object AddAppForegroundListener : AppStateMonitor.Listener {
    override fun onAppStateChanged(isForeground: Boolean) {
        ExtLog.dSDK("app切换到${if (isForeground) "前台" else "后台"}")
    }
}
