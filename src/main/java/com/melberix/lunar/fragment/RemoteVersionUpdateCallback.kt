/*
 * Copies a remote work item's name into the course info, then redoes the work from its work_url.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.robot.bean.ResponseRobotWorkItem

class RemoteVersionUpdateCallback(private val fragment: RobotFragment) : (ResponseRobotWorkItem) -> Unit {
    override fun invoke(it: ResponseRobotWorkItem) {
        fragment.courseClassBean?.workName = it.name
        fragment.doRedo(it.work_url)
    }
}
