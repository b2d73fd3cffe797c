/*
 * Tracks whether a non-virtual alphabetic keyboard is attached, as one process-wide object.
 * startKeyboardConnectMonitor must run first: it keeps the InputManager, registers a device
 * listener on the main looper and seeds the cached flag. Each add, remove or change event rescans
 * every device, and the single external callback hears only when the connected flag flips.
 */
package com.melberix.toolssdk.evolving.android.keyboard

import android.content.Context
import android.hardware.input.InputManager
import android.os.Handler
import android.os.Looper
import android.view.InputDevice
import com.melberix.toolssdk.utils.ExtLog

object CTKeyboardManager {

    /**
     * Non-null once monitoring has started, and also the guard that stops a second registration.
     */
    private var inputManager: InputManager? = null
    private var isKeyboardConnected = false

    /**
     * 连接监听器
     */
    private var externalConnectListener: ((isConnected: Boolean, keyboardName: String?) -> Unit)? = null

    /**
     * 开启键盘状态监听
     * @param context 上下文
     */
    fun startKeyboardConnectMonitor(context: Context) {
        // 防止重复监听
        if (inputManager != null) return

        val manager = context.applicationContext.getSystemService(Context.INPUT_SERVICE) as InputManager
        this.inputManager = manager

        // 使用主线程 Handler 注册监听
        manager.registerInputDeviceListener(inputDeviceListener, Handler(Looper.getMainLooper()))
        externalConnectListener = null
        // 初始化当前状态
        val (connected) = getPhysicalKeyboardInfo()
        isKeyboardConnected = connected
        ExtLog.dKeyboard("开始监听键盘连接状态: connected=$connected")
    }

    /**
     * 移除监听器 - UI组件销毁时调用
     */
    fun removeConnectListener() {
        externalConnectListener = null
    }

    /**
     * 设置连接监听器
     * @param getState 是否立即获取当前状态
     *  @param listener 状态变化的回调。(isConnected, keyboardName)
     */
    fun setConnectListener(
        getState: Boolean = false,
        listener: ((isConnected: Boolean, keyboardName: String?) -> Unit)?
    ) {
        // Replaces any earlier listener, since only one is held; with getState the current scan is
        // delivered at once on the calling thread.
        this.externalConnectListener = listener
        if (getState) {
            val (connected, name) = getPhysicalKeyboardInfo()
            listener?.invoke(connected, name)
        }
    }

    /**
     * 检查当前是否已连接物理键盘。
     *
     * @return 如果检测到物理键盘，则返回 true，否则返回 false。
     */
    fun isConnected(): Boolean {
        // Cached value, changed only by device events after the monitor starts; it stays false
        // before then.
        return isKeyboardConnected
    }

    /**
     * inputDeviceListener: 监听器
     * onInputDeviceAdded: 用户插上 USB 键盘时触发
     * onInputDeviceRemoved: 用户拔出 USB 键盘时触发
     * onInputDeviceChanged: 设备能力改变(如键盘和mouse切换时)
     */
    private val inputDeviceListener = object : InputManager.InputDeviceListener {
        override fun onInputDeviceAdded(deviceId: Int) = checkKeyboardUpdate()
        override fun onInputDeviceRemoved(deviceId: Int) = checkKeyboardUpdate()
        override fun onInputDeviceChanged(deviceId: Int) = checkKeyboardUpdate()
    }

    fun checkKeyboardUpdate() {
        val (connected, name) = getPhysicalKeyboardInfo()
        // 只有状态发生变化时，才执行回调
        if (connected != isKeyboardConnected) {
            isKeyboardConnected = connected
            val msg = if (connected) "键盘已连接: $name" else "键盘已断开"
            ExtLog.dKeyboard(msg)
            externalConnectListener?.invoke(connected, name)
        }
    }

    /**
     *  判断是否存在物理键盘
     */
    fun getPhysicalKeyboardInfo(): Pair<Boolean, String?> {
        // Before startKeyboardConnectMonitor there is no manager, so this always reports false.
        val manager = inputManager ?: return Pair(false, null)

        // 获取所有输入设备
        val deviceIds = manager.inputDeviceIds
        // Returns on the first match, so with two keyboards only the name of the one listed first
        // is given.
        for (deviceId in deviceIds) {
            val device = manager.getInputDevice(deviceId) ?: continue

            // 排除虚拟设备，如虚拟键盘、UWB 键盘、虚拟触摸板等
            when {
                // Virtual devices are skipped even when their type is alphabetic.
                device.isVirtual -> {}
                device.keyboardType == InputDevice.KEYBOARD_TYPE_ALPHA -> {
                    return Pair(true, device.name)
                }
            }
        }
        return Pair(false, null)
    }
}
