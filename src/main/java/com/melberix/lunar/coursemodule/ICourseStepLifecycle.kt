/*
 * Declares the hooks of a step's lifecycle, from before install through preload, show, show in
 * front, and hide. Each default only writes a log line, so implementers override just the stages
 * they need. Nothing here enforces the order in which the hooks are called.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.utils.log

/**
 * 课件步骤生命周期
 *
 * 请勿随意在此类增加内部方法及其实现
 */
interface ICourseStepLifecycle{
    /** 步骤UI还未实例化
     */
    fun onBeforeStepInstall() {
        log("onBeforeStepInstall================")
    }

    /** 预加载数据
     */
    fun onStepResourcePreload(){
        log("onStepResourcePreload================")
    }
    /**
     * 开始展示
     */
    fun onStepShow() {
        log("onStepShow================")
    }

    /** 展示在前台
     */
    fun onStepShowInFront() {
        // ICourseStep overrides this and calls super first, so this log line still runs there.
        log("onStepShowInFront================")
    }

    /** 隐藏前
     */
    fun onBeforeStepHide() {
        log("onBeforeStepHide================")
    }

    /** 隐藏
     */
    fun onStepHide() {
        log("onStepHide================")
    }

}
