/*
 * Owns a HandlerThread for camera work and exposes its Handler for posting jobs. backgroundHandler
 * is null until startBackgroundThread succeeds, and stopBackgroundThread sets both references back
 * to null, so callers must drop any Handler they hold after stopping.
 */
package com.melberix.toolssdk.utils

import android.os.Handler
import android.os.HandlerThread

/**
 * 相机后台线程管理器
 * 负责管理相机操作的后台线程
 *
 * 功能特点：
 * 1. 启动和停止后台线程
 * 2. 提供后台Handler
 * 3. 异常安全处理
 *
 * 使用方式：
 * ```kotlin
 * // 启动后台线程
 * cameraThreadManager.startBackgroundThread()
 *
 * // 获取Handler
 * val handler = cameraThreadManager.backgroundHandler
 *
 * // 停止线程
 * cameraThreadManager.stopBackgroundThread()
 * ```
 */
class CameraThreadManager {

    companion object

    // 后台线程
    private var backgroundThread: HandlerThread? = null

    // 后台Handler
    var backgroundHandler: Handler? = null
        private set

    /**
     * 启动后台线程
     * 用于执行相机相关的耗时操作
     *
     * @return 是否启动成功
     */
    fun startBackgroundThread(): Boolean {
        return try {
            val thread = HandlerThread("CameraBackground")
            thread.start()
            backgroundThread = thread
            // getLooper waits until the started thread has prepared its looper, so the Handler is
            // usable as soon as this returns.
            backgroundHandler = Handler(backgroundThread!!.looper)
            true
        } catch (e: Exception) {
            ExtLog.dCamera("启动后台线程失败：${e.message}")
            false
        }
    }

    /**
     * 停止后台线程
     * 安全停止后台线程，避免内存泄漏
     *
     * @return 是否停止成功
     */
    fun stopBackgroundThread(): Boolean {
        return try {
            // quitSafely lets messages that are already due run and then drops later ones; join
            // blocks the caller until the thread ends, so calling stop from the background thread
            // itself would wait forever.
            backgroundThread?.quitSafely()
            backgroundThread?.join()
            // If the thread was never started, the calls above do nothing and this still returns
            // true.
            backgroundThread = null
            backgroundHandler = null
            true
        } catch (e: InterruptedException) {
            ExtLog.dCamera("停止后台线程失败：${e.message}")
            false
        } catch (e: Exception) {
            ExtLog.dCamera("停止后台线程异常：${e.message}")
            false
        }
    }

}
