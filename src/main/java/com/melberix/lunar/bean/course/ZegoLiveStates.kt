/*
 * Each function passes its argument to the same-named ZegoLiveDetail extension and adds no logic
 * of its own.
 */
package com.melberix.lunar.bean.course

// 倒计时中按参数调用的形式，规则同 ZegoLiveDetail 的扩展函数。

fun isPrepare(detail: ZegoLiveDetail) = detail.isPrepare()

fun isComing(detail: ZegoLiveDetail) = detail.isComing()

fun isBegin(detail: ZegoLiveDetail) = detail.isBegin()

fun isDelay(detail: ZegoLiveDetail) = detail.isDelay()
