/*
 * Keeps a registry of action receivers and fans each dispatched CourseAction out to every receiver
 * whose actions list includes it. dispatcher hands a SendingTask to ThreadPoolUtil, and the task
 * walks the shared queue. For each matching receiver it posts one main-looper message holding the
 * action ordinal and a Holder. The handler maps the ordinal back to an action and calls
 * onReceiver, so receivers always get callbacks on the main thread.
 */
package com.melberix.lunar.coursemodule.action

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.melberix.lunar.coursemodule.data.CourseAction
import com.prinetia.xzz.utils.ThreadPoolUtil
import java.util.concurrent.ConcurrentLinkedQueue

class CourseActionManager {

    /**
     * A concurrent queue lets SendingTask iterate while components are added or removed from other
     * threads, without a ConcurrentModificationException.
     */
    private val mComponents = ConcurrentLinkedQueue<ICourseAction>()

    fun addComponent(action: ICourseAction) {
        Log.e("TAG", "addComponentAction")
        if (!mComponents.contains(action)) {
            mComponents.add(action)
        }
    }

    fun removeComponent(action: ICourseAction) {
        Log.e("TAG", "removeComponentAction")
        if (mComponents.contains(action)) {
            mComponents.remove(action)
        }
    }

    fun removeAllComponent() {
        mComponents.clear()
    }

    fun dispatcher(action: CourseAction, data: Any?=null) {
        ThreadPoolUtil.post(SendingTask(action, data))
    }

    private inner class SendingTask(private val action: CourseAction, private val data: Any?) : Runnable {

        override fun run() {
            for (component in mComponents) {
                if (component.actions.contains(action)) {
                    // The ordinal travels as msg.what; for example, ordinal 3 is read back on the
                    // main thread as values()[3].
                    mHandler.obtainMessage(action.ordinal, Holder(action, data, component)).sendToTarget()
                }
            }
        }
    }

    // Delivers dispatched actions to their components on the main thread
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        val actions = CourseAction.values()
        // Any what value outside the enum range is ignored.
        if (msg.what >= 0 && msg.what < actions.size) {
            val action = actions[msg.what]
            if (msg.obj is Holder) {
                val holder = msg.obj as Holder
                // The check is repeated on the main thread because the receiver's list is read
                // again at delivery time.
                if (holder.component.actions.contains(action)) {
                    holder.component.onReceiver(action, holder.data)
                }
            }
        }
        // Returning true marks the message as handled.
        true
    }) }

    data class Holder(private val action: CourseAction, val data: Any?, val component: ICourseAction)

}
