/*
 * A process-wide hook that forwards task tip log events to one host-supplied logger. Events are
 * dropped while no logger is set.
 */
package cn.melberix.ui.tasktip.utils

object TaskTipLogHelper {
    private var taskTipsLog: ITaskTipsLog? = null

    fun setTaskTipsLog(taskTipsLog: ITaskTipsLog?) {
        this.taskTipsLog = taskTipsLog
    }

    interface ITaskTipsLog {
        fun log(event: String?, action: String?, params: Map<String, String>?)
    }

    internal fun log(event: String?, action: String?, params: Map<String, String>?) {
        taskTipsLog?.log(event, action, params)
    }
}
