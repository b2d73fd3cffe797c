/*
 * Adds a click extension that ignores clicks arriving within l milliseconds of the last accepted
 * one.
 */
@file:JvmName("BorderScanFragmentKt")

package com.melberix.cvscan.fragment

import android.view.View

/* * 防止View被快速点击，影响体验
 * @param l 防抖间隔，默认350ms
 * @param action 点击回调
 */
private var viewClickFlag = 0L
fun View.click(l: Long = 350, action: ((View) -> Unit)): View {
    //调用设置View控件的OnClickListener事件
    setOnClickListener { view ->
        //当前系统时间
        val currentTime = System.currentTimeMillis()
        // The timestamp is file-wide, so a click on any view blocks clicks on all others for the
        // interval; a negative gap, from a clock set back, is accepted.
        if (currentTime - viewClickFlag > l || currentTime - viewClickFlag < 0) {
            viewClickFlag = currentTime
            action(view)
        }
    }
    return this
}
