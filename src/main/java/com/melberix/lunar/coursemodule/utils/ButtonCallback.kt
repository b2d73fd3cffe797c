/*
 * Receives the tool's left-bar button presses as dispatched by CMToolsHelper.processButtonEvent,
 * one method per button.
 */
package com.melberix.lunar.coursemodule.utils

interface ButtonCallback {
    fun onViewBack()

    /**
     * 返回课件
     */
    fun onReturn()

    /**
     * 完成作品，直接通关
     */
    fun onComplete()

    /**
     * 退出
     */
    fun onExit()

    /**
     * 提示
     */
    fun onTips()
}
