/*
 * Tracks whether a physical keyboard is attached and, on each change, switches the Python
 * fragment's tool helper between external and virtual keyboard input, optionally showing a toast
 * on connection. Device events reach the listener on the main thread, and release must be called
 * to unregister it.
 */
package com.melberix.lunar.pythonpartner

import android.content.Context
import android.content.res.Configuration
import android.hardware.input.InputManager
import android.os.Handler
import android.os.Looper
import android.view.InputDevice
import com.melberix.lunar.fragment.KeyboardTypeCallback
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R

/**
 * Python 编辑器的外接（蓝牙）键盘：连上时把编辑器切到外接键盘输入并提示，断开时切回代码键盘。
 */
class BluetoothKeyBoardManager(context: Context, private val fragment: PythonFragment) : InputManager.InputDeviceListener {
    private val inputManager = context.getSystemService(Context.INPUT_SERVICE) as? InputManager
    private val appContext = context.applicationContext
    private var toastEnabled = false
    /**
     * Computed at construction, and it reads appContext, which is already assigned because Kotlin
     * runs initializers in declaration order. Moving this line above appContext would read it
     * unset.
     */
    private var connected = hasExternalKeyboard()

    init {
        inputManager?.registerInputDeviceListener(this, Handler(Looper.getMainLooper()))
    }

    fun setToastEnabled(enabled: Boolean) {
        toastEnabled = enabled
    }

    /** 已连着外接键盘时提示可直接用键盘输入 */
    fun showGuide() {
        if (connected) toastSuccess(R.string.python_bt_keyboard_guide)
    }

    fun release() {
        inputManager?.unregisterInputDeviceListener(this)
    }

    /**
     * True when the configuration reports a QWERTY keyboard or when any non-virtual alphabetic
     * input device exists.
     */
    private fun hasExternalKeyboard(): Boolean =
        appContext.resources.configuration.keyboard == Configuration.KEYBOARD_QWERTY ||
            InputDevice.getDeviceIds().any { isExternalKeyboard(InputDevice.getDevice(it)) }

    private fun isExternalKeyboard(device: InputDevice?): Boolean =
        device != null && !device.isVirtual && device.keyboardType == InputDevice.KEYBOARD_TYPE_ALPHABETIC

    private fun onKeyboardChanged() {
        val now = hasExternalKeyboard()
        // Add, remove and change events all recheck the full state, so only a real connect or
        // disconnect switches input; repeated events do nothing.
        if (now == connected) return
        connected = now
        val type = if (now) "EXTERNAL" else "VIRTUAL"
        fragment.pythonToolsHelper?.setKeyboardType(type, KeyboardTypeCallback(fragment, type))
        if (now && toastEnabled) toastSuccess(R.string.python_bt_keyboard_connected)
    }

    override fun onInputDeviceAdded(deviceId: Int) = onKeyboardChanged()

    override fun onInputDeviceRemoved(deviceId: Int) = onKeyboardChanged()

    override fun onInputDeviceChanged(deviceId: Int) = onKeyboardChanged()
}
