/*
 * Declares setup, lifecycle and listener configuration for a tools manager. initConfig and the two
 * listener setters return ICppToolsManager, so setup calls can be chained; the remaining methods
 * take lifecycle and activity-result events and report whether the safe-area top bar height is
 * used.
 */
package com.melberix.toolssdk.cpp.manager.business.interfaces

import android.content.Context
import android.content.Intent
import com.melberix.toolssdk.cpp.manager.interfaces.ICppToolsManager
import com.melberix.toolssdk.view.CMToolSessionListener
import com.melberix.toolssdk.view.CMToolsOrientationChangeListener

/**
 * 工具管理者的初始化、生命周期和监听配置
 */
interface ICppToolsManagerBizConfig {
    fun initConfig(context: Context): ICppToolsManager

    fun onResume()

    fun onPause()

    fun onStop()

    fun destroy()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun setSessionListener(sessionListener: CMToolSessionListener?): ICppToolsManager

    fun setOrientationListener(cmOrientationChangeListener: CMToolsOrientationChangeListener?): ICppToolsManager

    fun isEnableSafeAreaTopBarHeight(): Boolean
}
