/*
 * Lets the update choice be passed where a function of a work item is expected; invoking it
 * ignores the item and calls onUpdate.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.robot.bean.ResponseRobotWorkItem

/** 云端有其他版本弹框的选择：下载（更新）或放弃 */
abstract class RemoteUpdateCallback : (ResponseRobotWorkItem) -> Unit {
    abstract fun onUpdate()
    abstract fun onGiveUp()

    /** 弹框点击"下载"时回调 */
    override fun invoke(item: ResponseRobotWorkItem) = onUpdate()
}
