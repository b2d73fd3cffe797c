/*
 * Defines the lifecycle and messaging contract for course components. ComponentManager calls
 * onInit, onInstall, onRun and onUninstall in that order. The default onInstall and onUninstall
 * register and unregister the component with the anchor's actionMgr, so overrides call super to
 * keep that behaviour.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.actionMgr
import android.view.View
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.action.ICourseAction
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers

interface ICourseComponent : ICourseAction {
    /**点阵层，组件层，控制层**/
    val mLayer: CourseLayers

    /**若为空，表示不支持单边绑定**/
    var courseLinkAnchor: ICourseLink?

    /**
     * 当前组件的View实例
     **/
    val view: View

    override fun onReceiver(action: CourseAction, data: Any?) {
        super.onReceiver(action, data)
    }

    /**
     * 派发事件，由主动点触发
     **/
    fun dispatchAction(action: CourseAction, data: Any? = null) {
        // Does nothing while courseLinkAnchor is null or has no actionMgr.
        courseLinkAnchor?.actionMgr?.dispatcher(action, data)
    }

    /*组件View实例化时*/
    fun onInit() {}

    /*当前组件实现事件管理后，安装组件*/
    fun onInstall() {
        // Registers the component only when an anchor is set, which ComponentManager does before
        // calling onInit.
        courseLinkAnchor?.actionMgr?.addComponent(this)
    }

    /*组件布局完成后，开始执行*/
    fun onRun() {}

    /*移除当前的组件*/
    fun onUninstall() {
        /*首先资源清理，再卸载组件*/
        reset()
        courseLinkAnchor?.actionMgr?.removeComponent(this)
    }

    /*释放组件资源占用*/
    fun reset() {}
}
