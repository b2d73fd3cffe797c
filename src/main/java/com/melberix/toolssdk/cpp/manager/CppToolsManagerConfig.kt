/*
 * This lifecycle layer of the tools manager sets up and tears down shared state. initConfig stores
 * the context weakly and creates the main-thread handler. It then starts a background wipe of the
 * image cache directory, initialises app-wide helpers and returns itself for chaining. onResume
 * and onStop forward to the weakly held web view, and destroy releases everything. initConfig must
 * run before anything uses mainHandler, because initFields is what creates it.
 */
package com.melberix.toolssdk.cpp.manager

import android.app.Activity
import android.content.Context
import com.melberix.toolssdk.cpp.manager.interfaces.ICppToolsManager
import com.melberix.toolssdk.image_selector.utils.FileUtils
import com.melberix.toolssdk.manager.FileCachePathManager
import com.melberix.toolssdk.manager.PermissionManager
import com.melberix.toolssdk.manager.WoodAudioPlayerManager
import com.melberix.toolssdk.utils.CMToolsAppUtils
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.HttpProxyCacheUtil
import com.nemo.commonui.xpopup.util.KeyboardUtils
import java.io.File

abstract class CppToolsManagerConfig : CppToolsManagerFields() {

    /**
     * 主初始化,各种初始化
     */
    override fun initConfig(context: Context): ICppToolsManager {
        setWRContext(context)
        initFields()
        clearImageCacheDirs(context)
        // The version code is stored as a string in a static field on WoodToolsManager, so it is
        // shared by every manager instance.
        WoodToolsManager.appVersionCode = CMToolsAppUtils.getVersionCode(context).toString()
        CMToolsAppUtils.initAndroidId(context)
        FileCachePathManager.initFilePath(context)
        HttpProxyCacheUtil.init(context)
        return this
    }

    override fun onResume() {
        val context = getWRContext()
        getWRCppView()?.onResume()
        // System UI is hidden only when the stored context is an Activity. An application context
        // or a cleared reference skips this step.
        if (context is Activity) {
            CMToolsAppUtils.hideSystemUI(context)
        }
    }

    override fun onPause() {
    }

    override fun onStop() {
        //停止的时候,去除软键盘
        getWRCppView()?.let {
            KeyboardUtils.hideSoftInput(it.getCurrentView())
            it.onStop()
        }
    }

    /**
     * 清除图片缓存目录
     */
    private fun clearImageCacheDirs(context: Context) {
        // The deletion runs on a pool thread, so initConfig returns before the cache is gone. Any
        // exception is printed and swallowed.
        CMToolsThreadPoolUtil.post {
            try {
                val imageCacheDir = FileUtils.getImageCacheDir(context)
                FileUtils.deleteFile(File(imageCacheDir))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 最后销毁的工作放在这里
     */
    override fun destroy() {
        ExtLog.dCppRun("触发cppManagerDestroy")
        // The player and the view must be destroyed before destroyWRContext and destroyCppView
        // run, because after those calls getWRContext and getWRCppView return null.
        WoodAudioPlayerManager.getPlayer().onDestroy(getWRContext())
        getWRCppView()?.onDestroy()
        destroyWRContext()
        destroyActivityResultCallback()
        // Pending callbacks are removed first, so work already posted does not run after teardown;
        // mainHandler returns null afterwards.
        destroyMainHandler()
        PermissionManager.destroy()
        HttpProxyCacheUtil.destroy()
        destroyCppView()
        destroySessionListener()
        destroyOrientationChangeListener()
        lastLoadUrl = null
    }
}
