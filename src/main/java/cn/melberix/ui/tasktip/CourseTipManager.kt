/*
 * Parses a task and a tip list from JSON once, then coordinates a task popup, a tips popup with
 * no-operation monitoring, and guide or new-tip bubbles beside a tips button, reporting events to
 * the host through ITaskTip. The host first calls onTaskTipReady, noNeedShowTipGuide or
 * doShowTipGuide. Each path ends by starting no-operation monitoring and invoking onFinish, after
 * the task popup is dismissed when one is shown. The tips controller is created lazily and shared
 * by every later call, and its unlock callback raises the new-tip bubble. Lifecycle methods stop
 * or restart monitoring and dismiss that bubble.
 */
package cn.melberix.ui.tasktip

import android.content.Context
import android.graphics.Rect
import android.os.SystemClock

import cn.melberix.core.CuKV
import cn.melberix.core.DataStoreFactory
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.sample.CustomPopup
import cn.melberix.ui.tasktip.bean.BubbleLocationByTipsBtn
import cn.melberix.ui.tasktip.bean.Task
import cn.melberix.ui.tasktip.bean.Tip
import cn.melberix.ui.tasktip.core.GuideAnimator
import cn.melberix.ui.tasktip.core.TaskController
import cn.melberix.ui.tasktip.core.TaskTipsController
import cn.melberix.ui.tasktip.core.TipGuidePopup
import cn.melberix.ui.tasktip.utils.dimension

import com.melberix.utils.util.isPadDevice
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 将任务和小提示功能集成到课程pop中
 */
class CourseTipManager(
    private val context: Context?,
    private val taskTip: ITaskTip,
    taskJsonStr: String?,
    tipListJsonStr: String?,
    // taskV2 的 isAutoShow：为 false 时任务浮层不自动弹出；旧调用方不传，照旧自动弹出
    private val taskAutoShow: Boolean = true,
    // 调用方（CSKN、CSPython）传入是否低龄用户；本版小提示浮层不因它而不同
    isYoungerAgeUser: Boolean = false,
) {

    //注意，该变量可能为空
    private var task: Task? = null

    /**
     * Stays null when parsing throws, and is handed to the tips controller as is.
     */
    private var tips: List<Tip>? = null

    /**
     * Created only in init when shouldShowTaskPopup is true; otherwise every null-safe call on it
     * does nothing.
     */
    private var taskController: TaskController? = null

    /**
     * Null until requireTaskTipsController first runs, so pause, resume, onUserInteract and the
     * lifecycle methods do nothing before that.
     */
    private var taskTipsController: TaskTipsController? = null

    /**
     * Set from SystemClock.uptimeMillis when the task popup reaches its end frame, and -1 before
     * then.
     */
    private var taskPopupShowedAt: Long = -1 //任务浮层显示时时间戳

    /**
     * Holds only new-tip bubbles, never guide bubbles, so only those are dismissed by onStepHide,
     * onFullScreenStage and onDestroy.
     */
    private var newTipBubblePopup: CustomPopup? = null //新小提示解锁气泡

    /**
     * Set at construction, so the first onUserInteract measures idle time from when the manager
     * was created.
     */
    private var lastOperationTimestamp: Long = 0  // 上一次操作

    /**
     * When non-null, bubbles are handed to it instead of shown at once.
     */
    private var onInterceptBubblePresent: OnInterceptBubblePresent? = null

    init {
        // CuKV is initialised only when a context is given.
        context?.let {
            CuKV.init(DataStoreFactory(), context)
        }
        val gson = Gson()
        // Both values are parsed in one try, so if the task parse throws, tips is never parsed and
        // stays null; the exception is only printed.
        try {
            task = gson.fromJson(taskJsonStr, Task::class.java)
            tips = gson.fromJson(tipListJsonStr, object : TypeToken<List<Tip>>() {}.type)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        if (taskTip.shouldShowTaskPopup()) {
            taskController = TaskController(
                context = context,
                task = task,
                getCacheVideoUrlCallback = {
                    it?.let(taskTip::getCacheVideo)
                },
                animLocationCallback = {
                    taskTip.getAnimEndLocation()
                }
            )
            // Image caching starts at construction, before the host calls onTaskTipReady.
            taskController?.cacheImage()
        }

        lastOperationTimestamp = System.currentTimeMillis()
    }

    fun onTaskTipReady(onFinish: (() -> Unit)? = null) {
        // shouldShowTaskPopup is checked again here, and taskAutoShow and a parsed task are also
        // required; if any fails, monitoring starts and onFinish runs at once.
        if (taskAutoShow && taskTip.shouldShowTaskPopup() && task != null) {
            // task is a mutable property, so the non-null check above still needs !! here.
            taskController?.startShow(
                task = task!!,
                onShow = this::onTaskPopupShow,
                onDismiss = { onTaskPopupDismiss(onFinish) }
            )
        } else {
            //无展示任务浮层，直接开启无操作监测
            onNoActionReady()
            //任务浮层直接消失，认为课程pop顺利完成，返回接收方
            onFinish?.invoke()
        }
    }

    /**
     * 无需展示任务浮层与引导时：直接开启无操作监测并回调接收方
     */
    fun noNeedShowTipGuide(onFinish: (() -> Unit)? = null) {
        onNoActionReady()
        onFinish?.invoke()
    }

    /**
     * 任务浮层不自动弹出时：提示小提示入口的引导气泡，开启无操作监测并回调接收方
     */
    fun doShowTipGuide(onFinish: (() -> Unit)? = null) {
        // Follows the same order as the dismiss path (guide bubble, then monitoring, then
        // onFinish) but without a task popup.
        showTipGuide(context)
        onNoActionReady()
        onFinish?.invoke()
    }

    /** 任务浮层中的视频是否在播放 */
    fun isTaskVideoPlaying(): Boolean = taskController?.isVideoPlaying() == true

    /** 任务小提示浮层中的视频是否在播放 */
    fun isTaskTipsVideoPlaying(): Boolean = taskTipsController?.isVideoPlaying() == true

    /** 暂停/恢复任务小提示浮层中的视频（任务浮层由 onPause/onResume 管） */
    fun pause() {
        taskTipsController?.pauseVideo()
    }

    fun resume() {
        taskTipsController?.resumeVideo()
    }

    // 任务浮层展示完成，到达结束帧
    internal fun onTaskPopupShow() {
        // Uptime is used for the start, and onTaskPopupDismiss subtracts it from uptime as well.
        taskPopupShowedAt = SystemClock.uptimeMillis()
        taskTip.onTaskAppear()
    }

    // 任务浮层消失
    private fun onTaskPopupDismiss(onFinish: (() -> Unit)? = null) {
        val popupStayDuration = SystemClock.uptimeMillis() - taskPopupShowedAt
        // Integer division truncates, so a stay of 2,999 ms is reported as 2 seconds.
        taskTip.onTaskDismiss(popupStayDuration / 1000)
        showTipGuide(context)
        //开启无操作监测
        onNoActionReady()
        //任务浮层消失，课程pop收到该回调，顺利完成
        onFinish?.invoke()
    }

    //开始无操作监测
    private fun onNoActionReady() {
        // Creates the tips controller on first use, so monitoring can start even if no tips popup
        // was ever opened.
        val taskTipsController = requireTaskTipsController()
        taskTipsController.startNoAction()
    }

    private fun showTipGuide(context: Context?) {
        if (taskTip.shouldShowTipGuide()) {
            // The rect comes back through a callback; a null rect or null context drops the bubble
            // without any report.
            taskTip.getTaskTipViewRect { rect: Rect? ->
                if (context == null || rect == null) return@getTaskTipViewRect
                val message = context.getString(R.string.tt_guide)
                presentBubble(context, rect = rect, message = message)
            }
        }
    }

    /**
     * The unlock callback reports the unlock, then asks for the button rect and presents a bubble
     * carrying the unlocked tip, which marks it as a new-tip bubble in showBubble.
     */
    private fun requireTaskTipsController(): TaskTipsController {
        if (taskTipsController == null) {
            taskTipsController = TaskTipsController(taskTip = taskTip,
                task = task,
                tips = tips,
                dismissCallback = {
                    taskTip.onTipsClose()
                },
                newUnlockCallback = { tip ->
                    taskTip.onNewTipUnlock(tip.noOpsTime)
                    taskTip.getTaskTipViewRect { rect: Rect? ->
                        if (context == null || rect == null) return@getTaskTipViewRect
                        val message = context.getString(R.string.tt_new_unlocked_tip)
                        presentBubble(context, rect = rect, message = message, newTipUnlock = tip)
                    }
                })
        }
        return taskTipsController!!
    }

    /**
     * 设置后气泡交给拦截方决定何时展示
     */
    fun setOnInterceptBubblePresenter(listener: OnInterceptBubblePresent?) {
        onInterceptBubblePresent = listener
    }

    /**
     * The presenter wraps the showBubble call, so an interceptor can delay it or never show it.
     */
    private fun presentBubble(context: Context, rect: Rect, message: String, newTipUnlock: Tip? = null) {
        val presenter = BubblePresenter { showBubble(context, rect, message, newTipUnlock) }
        onInterceptBubblePresent?.intercept(presenter) ?: presenter.show()
    }

    internal fun showBubble(
        context: Context, rect: Rect, message: String, newTipUnlock: Tip? = null
    ) {
        val isNewTipUnlock = newTipUnlock != null
        // Only one new-tip bubble is shown at a time; a further unlock while it is visible is
        // dropped, and onNewTipBubbleAppear is not called for it.
        if (isNewTipUnlock && newTipBubblePopup?.isShow() == true) {
            return
        }
        val location = taskTip.getBubbleLocationByTipsBtn()

        val w = context.resources.getDimensionPixelOffset(R.dimen.tt_bubble_width)
        val h = context.resources.getDimensionPixelOffset(R.dimen.tt_bubble_height)

        // RIGHT puts the bubble's left edge 8dp past the button; otherwise its right edge sits 8dp
        // before the button. For example, with rect.left 500, w 200 and dp_8 resolving to 16 px, x
        // is 284.
        val guideX = when (location) {
            BubbleLocationByTipsBtn.RIGHT -> {
                rect.right + context.dimension(R.dimen.dp_8)
            }

            else -> {
                rect.left - w - context.dimension(R.dimen.dp_8)
            }
        }

        // On pads the gaps come from pad dimensions, and the left-side gap uses pad_dp_2 instead
        // of an 8dp value.
        val guideXPad = if (isPadDevice()) {
            when (location) {
                BubbleLocationByTipsBtn.RIGHT -> {
                    rect.right + context.dimension(R.dimen.pad_dp_8)
                }

                else -> {
                    rect.left - w - context.dimension(R.dimen.pad_dp_2)
                }
            }
        } else {
            guideX

        }
        // Centres the bubble vertically on the button: top 100, height 60 and h 40 give 100 + 30 -
        // 20 = 110.
        val guideTop = rect.top + rect.height() / 2 - h / 2

        val popupEditor = CvPopup.with(context)
        val popup = popupEditor
            .config(PopupOptions().apply {
                hasStatusBar(false)
                isViewMode(true)
                enableDrag(false)
                hasShadowBg(false)
                hasNavigationBar(false)
                dismissOnTouchOutside(true)
                offsetX(guideXPad)
                offsetY(guideTop)
                // New-tip bubbles let touches pass through, and only guide bubbles get the 1000 ms
                // GuideAnimator entrance.
                isClickThrough(isNewTipUnlock)
                setOnDismissCallback(listener = {
                    if (isNewTipUnlock && taskTipsController?.hasNewUnlockedTip == true && taskTipsController?.isAllTipUnlocked() == true) {
                        taskTip.lastUnlockedTipCompleteUnlocking()
                    }
                })
                if (!isNewTipUnlock) {
                    animationDuration(1000)
                    customAnimator(GuideAnimator(location))
                }
            }).asCustom(TipGuidePopup(context, message, !isNewTipUnlock, location)).show()

        // Only new-tip bubbles are stored and reported, so the guard at the top and the lifecycle
        // dismissals apply to them alone.
        if (isNewTipUnlock) {
            taskTip.onNewTipBubbleAppear(newTipUnlock?.noOpsTime)
            newTipBubblePopup = popup
        }
    }

    /**
     * 点击小提示展示浮层；isTaskbarPermanent 时任务已常驻侧边栏，浮层不再显示任务页；
     * showAnim 为 false 时浮层不带展开动画
     */
    fun onClickTipsView(nextTipFullPath: Boolean? = true, isTaskbarPermanent: Boolean = false, showAnim: Boolean = true) {
        // With a null context no popup opens, but onTipsOpen is still reported below.
        context?.let {
            val taskTipsController = requireTaskTipsController()
            // The task page is passed as shown only when the task bar is not permanent.
            taskTipsController.showPopup(it, nextTipFullPath, !isTaskbarPermanent, showAnim)
        }
        taskTip.onTipsOpen()
    }

    fun onUserInteract() {
        val now = System.currentTimeMillis()
        // Whole seconds truncated: 10,999 ms gives 10 and is not reported, while 11,000 ms gives
        // 11 and is.
        val userInteractInterval = ((now - lastOperationTimestamp) / 1000).toInt()
        if (userInteractInterval > 10) {
            taskTip.onNoOperationClick(userInteractInterval)
        }
        // The timestamp is updated even when the task popup is showing and monitoring is not
        // restarted.
        lastOperationTimestamp = now
        // Monitoring is not restarted while the task popup is visible.
        if (taskController?.isShow() == true) {
            return
        }
        taskTipsController?.startNoAction()
    }

    fun onResume() {
        taskController?.onResume()
    }

    fun onPause() {
        taskController?.onPause()
    }

    /**
     * Stops monitoring, pauses the task popup and dismisses the new-tip bubble; nothing here
     * restarts monitoring.
     */
    fun onStepHide() {
        taskTipsController?.stopNoAction()
        taskController?.onPause()
        newTipBubblePopup?.dismiss()
    }

    /**
     * Leaving full screen restarts monitoring only if the tips controller already exists.
     */
    fun onFullScreenStage(isFullScreenStage: Boolean) {
        if (isFullScreenStage) {
            taskTipsController?.stopNoAction()
            newTipBubblePopup?.dismiss()
        } else {
            taskTipsController?.startNoAction()
        }
    }

    /**
     * The task controller is not touched here, only monitoring and the new-tip bubble.
     */
    fun onDestroy() {
        taskTipsController?.stopNoAction()
        newTipBubblePopup?.dismiss()
    }

    fun stopNoAction() {
        taskTipsController?.stopNoAction()
    }
}
