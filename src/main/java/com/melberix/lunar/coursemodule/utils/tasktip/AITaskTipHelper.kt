/*
 * Connects a course step screen to a CourseTipManager that shows task tips and tracks user
 * inactivity. startTaskTip keeps the host IAITaskTip, registers on the default EventBus and builds
 * the manager from the host's context, its task tree and its tips, the last two serialized by
 * GsonUtil. A second start returns early until destroy has cleared the manager, the host and the
 * EventBus registration. Touch events, IM list visibility events and tryToStartNoAction stop or
 * restart the manager's no-action timing, and each of them is gated by the host's
 * hasTaskTipsConfigured and canStartNoAction.
 */
package com.melberix.lunar.coursemodule.utils.tasktip

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

import cn.melberix.cv.imview.CvIMManager
import cn.melberix.ui.tasktip.CourseTipManager
import cn.melberix.ui.tasktip.bean.BubbleLocationByTipsBtn

import com.melberix.lunar.bean.course.CourseTask
import com.melberix.lunar.bean.course.CourseTip
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.component.CSVideoImTeacherView
import com.melberix.lunar.coursemodule.utils.TaskTipHelper
import com.melberix.lunar.util.GsonUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AITaskTipHelper {

    interface IAITaskTip {

        //获取开始tipTask时候需要的Context
        fun getTaskTipContext(): Context?

        //获取任务树
        fun getCourseTask(): CourseTask?

        //获取提示数据
        fun getCourseTip(): List<CourseTip>?

        //对话按钮 view
        fun getTipsBtn(): View?

        //step 对象
        fun getICourseStep(): ICourseStep?

        //是否配置了提示任务树数据
        fun hasTaskTipsConfigured(): Boolean

        //是否可以启动 tip任务
        fun canStartTaskTip(): Boolean

        //是否可以启动无操作
        fun canStartNoAction(): Boolean
    }

    /**
     * The handlers for touch, no-action and list visibility return early while this is null, which
     * is the case before start and after destroy.
     */
    private var iAITaskTip: IAITaskTip? = null
    /**
     * Blocks repeated startTaskTip calls until destroy resets it.
     */
    private var hadStartTaskTip = false
    // 任务提示管理器
    private var taskTipManager: CourseTipManager? = null
    /**
     * Invoked both when the manager reports that tips are ready and when tips close.
     */
    private var closeCallback: (() -> Unit)? = null

    fun startTaskTip(iAITaskTip: IAITaskTip) {
        if (hadStartTaskTip) return
        if (!iAITaskTip.hasTaskTipsConfigured()) return
        if (!iAITaskTip.canStartTaskTip()) return

        //释放之前的资源
        destroy()
        hadStartTaskTip = true
        this.iAITaskTip = iAITaskTip

        //注册 event bus
        try {
            // Needed so that onIMListViewVisibilityEvent receives events. Any failure here is
            // ignored.
            EventBus.getDefault().register(this)
        } catch (_: Throwable) {
        }

        // createTipManager reads iAITaskTip, so it must run after the assignment above. It gives
        // null when the host has no ICourseStep, and then every later manager call is skipped.
        if (taskTipManager == null) taskTipManager = createTipManager()
        taskTipManager?.onTaskTipReady {
            closeCallback?.invoke()
        }
    }

    //按下时暂停无操作计时,抬起时通知 tipmanager 用户有操作
    fun handActTouchEvent(event: MotionEvent?) {
        // A null event, or any action other than down and up (for example ACTION_MOVE or
        // ACTION_CANCEL), leaves the timer unchanged.
        val iAITaskTip = iAITaskTip ?: return
        if (!iAITaskTip.hasTaskTipsConfigured()) return

        // 任务提示时间检测
        if (event?.action == MotionEvent.ACTION_DOWN) {
            taskTipManager?.stopNoAction()
        } else if (event?.action == MotionEvent.ACTION_UP) {
            //如果可以启动监听无操作才调用
            if (iAITaskTip.canStartNoAction()) taskTipManager?.onUserInteract()
        }
    }

    //尝试开启无操作,如果无效且 necessary 为 true 就取消无操作计时
    fun tryToStartNoAction(necessary: Boolean) {
        val iAITaskTip = iAITaskTip ?: return
        if (!iAITaskTip.hasTaskTipsConfigured()) return

        // 任务提示时间检测
        if (iAITaskTip.canStartNoAction()) {
            // onUserInteract is what restarts inactivity timing. When necessary is false and
            // no-action is not allowed, timing is left as it is.
            taskTipManager?.onUserInteract()
        } else if (necessary) {
            taskTipManager?.stopNoAction()
        }
    }

    // 停止讲话
    fun handleClickTipsBtn() {
        CvIMManager.stopAudio()

        // 通知到 task tip View
        taskTipManager?.onClickTipsView(false)
    }

    /**
     * onResume and onPause only forward to the manager, so they do nothing before start or after
     * destroy.
     */
    fun onResume() {
        taskTipManager?.onResume()
    }


    fun onPause() {
        taskTipManager?.onPause()
    }

    /**
     * Each manager call and the unregister sit in their own try block, so one failure cannot skip
     * the later steps. onStepHide runs before onDestroy.
     */
    fun destroy() {
        iAITaskTip = null

        try {
            taskTipManager?.onStepHide()
        } catch (_: Throwable) {
        }

        try {
            taskTipManager?.onDestroy()
        } catch (_: Throwable) {
        }

        taskTipManager = null
        hadStartTaskTip = false
        try {
            EventBus.getDefault().unregister(this)
        } catch (_: Throwable) {
        }
    }

    //需要监听 listview 状态来通知 tip任务 下线或上线
    @Subscribe
    fun onIMListViewVisibilityEvent(event: CSVideoImTeacherView.IMListViewVisibilityEvent) {
        val iAITaskTip = iAITaskTip ?: return
        if (!iAITaskTip.hasTaskTipsConfigured()) return

        // While the IM list is shown, inactivity timing stops. Once the list is hidden, timing
        // restarts if the host allows it, the same way as touch down and up.
        if (event.show) {
            taskTipManager?.stopNoAction()
        } else {
            if (iAITaskTip.canStartNoAction()) taskTipManager?.onUserInteract()
        }
    }

    /**
     * Returns null only when the host has no ICourseStep. The context is passed on even when it is
     * null.
     */
    private fun createTipManager(): CourseTipManager? {
        val context = iAITaskTip?.getTaskTipContext()
        val courseTask = iAITaskTip?.getCourseTask()
        val tasktip = iAITaskTip?.getCourseTip()
        val tasktreeJson = GsonUtil.parseGson(courseTask)
        val tasktipJson = GsonUtil.parseGson(tasktip)
        val courseStep = iAITaskTip?.getICourseStep() ?: return null
        return CourseTipManager(context, object : TaskTipHelper(courseStep) {
            // 最后一个未解锁的提示完成解锁回调
            override fun lastUnlockedTipCompleteUnlocking() {
            }

            // 提示关闭回调
            override fun onTipsClose() {
                closeCallback?.invoke()
            }

            // 任务树气泡相对提示按钮的位置
            override fun getBubbleLocationByTipsBtn() = BubbleLocationByTipsBtn.LEFT

            // 是否展示任务树按钮气泡的引导动画
            override fun shouldShowTipGuide() = false

            // 获取任务导航视图相对于屏幕的位置
            override fun getTaskTipViewRect(callback: (Rect?) -> Unit) {
                // A missing button reports null. If getGlobalVisibleRect throws, the rect is still
                // reported, left at all zeros.
                val tipsBtn = iAITaskTip?.getTipsBtn()
                if (tipsBtn != null) {
                    val rect = Rect()
                    try {
                        tipsBtn.getGlobalVisibleRect(rect)
                    } catch (_: Throwable) {
                    }
                    callback.invoke(rect)
                } else {
                    callback.invoke(null)
                }
            }

            // 获取气泡显示结束的位置
            override fun getAnimEndLocation(): Rect? {
                // iAITaskTip is read at call time, so after destroy this returns null. Unlike
                // getTaskTipViewRect, it returns the rect directly instead of through a callback.
                val tipsBtn =
                    iAITaskTip?.getTipsBtn() ?: return null

                val rect = Rect()
                try {
                    tipsBtn.getGlobalVisibleRect(rect)
                } catch (_: Throwable) {
                }
                return rect
            }
        }, tasktreeJson, tasktipJson)
    }

    /**
     * Only one callback is kept, and a later call replaces it.
     */
    fun setCloseCallback(onTipsClose: () -> Unit) {
        this.closeCallback = onTipsClose
    }

    // 网页同步过来的提示弹窗状态
    private var isTipsOpening = false

    /**
     * Returns the value last passed to setTipsOpenStatus, which is false until that is called.
     * destroy does not reset it.
     */
    fun getIsOpening(): Boolean = isTipsOpening

    fun setTipsOpenStatus(isOpening: Boolean, isLoading: Boolean) {
        isTipsOpening = isOpening
    }
}
