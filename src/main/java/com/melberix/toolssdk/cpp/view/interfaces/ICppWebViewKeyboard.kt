/*
 * Declares setup and removal of a soft-keyboard height listener.
 */
package com.melberix.toolssdk.cpp.view.interfaces

/**
 * 软键盘高度变化的监听
 */
interface ICppWebViewKeyboard {
    fun initKeyboardListener()

    fun removeKeyboardListener()
}
