/*
 * When the remote version check returns a work item, this takes the item's name and reloads the
 * fragment from its work_url through doRedo.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.robot.bean.ResponseRobotWorkItem

/**
 * 远端作品版本检测返回作品后的回调
 */
class CheckRemoteVersionUpdateHandler(private val robotFragment: RobotFragment) :
    Function1<ResponseRobotWorkItem, Unit> {
    override fun invoke(resp: ResponseRobotWorkItem) {
        // 使用远端作品名称
        robotFragment.courseClassBean?.workName = resp.name
        // 用远端作品地址重新加载
        robotFragment.doRedo(resp.work_url)
    }
}
