package cn.melberix.cv.imview.ui.base

/**
 * IM 页面的基类：应用的 RxActivity（needShowStatus 为 false 时隐藏状态栏）
 */
typealias BaseActivity = com.melberix.lunar.retro2.rxlive.RxActivity
