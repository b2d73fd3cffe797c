/*
 * Routes task-tip log calls into CMLog: init registers a logger that copies each key-value pair
 * into a custom log as an index and commits it with the tag and content.
 */
package com.melberix.lunar.util

import cn.melberix.ui.tasktip.utils.TaskTipLogHelper
import com.melberix.cmlog.CMLog

object TaskTipHelper {
    fun init() {
        TaskTipLogHelper.setTaskTipsLog(object : TaskTipLogHelper.ITaskTipsLog {
            override fun log(tag: String?, content: String?, keyAndValue: Map<String, String>?) {
                val paramMap = CMLog.createCustomLog()
                keyAndValue?.entries?.forEach {
                    paramMap.addIndex(it.key, it.value)
                }
                paramMap.commitLogAndException(tag, content)
            }
        })
    }
}
