/*
 * Defines what the host supplies and hears for CourseTipManager. The host decides whether the task
 * popup and guide appear, maps video URLs to cached paths, and returns the tips button rect
 * through a callback. It also gives the bubble side, which defaults to RIGHT, and the task
 * animation end rect, which defaults to null. In return it receives open, close, unlock,
 * dismiss-duration and idle-time events, with durations in seconds.
 */
package cn.melberix.ui.tasktip

import android.graphics.Rect

import cn.melberix.ui.tasktip.bean.BubbleLocationByTipsBtn

interface ITaskTip {

    /**
     * 获取缓存视频路径
     */
    fun getCacheVideo(video: String): String?

    /**
     * 是否展示任务浮层
     */
    fun shouldShowTaskPopup(): Boolean

    /**
     * 该场景下是否该展示引导浮层
     */
    fun shouldShowTipGuide(): Boolean

    /**
     * 获取小提示view Rect
     */
    fun getTaskTipViewRect(callback: (Rect?) -> Unit)

    /**
     * 获取任务浮层动画结束位置
     */
    fun getAnimEndLocation(): Rect?  = null

    /**
     * 气泡相对小提示按钮的位置
     */
    fun getBubbleLocationByTipsBtn(): BubbleLocationByTipsBtn = BubbleLocationByTipsBtn.RIGHT

    /**
     * 获取题对应的sp key
     */
    fun getTipUnlockPreKey(): String?

    /**
     * 任务浮层展示
     */
    fun onTaskAppear()

    /**
     * 任务浮层消失，duration 为停留秒数
     */
    fun onTaskDismiss(duration: Long,)

    /**
     * 反馈小提示内容
     */
    fun onTipFeedbackClick(like: Boolean?, qid: String?,content: String)

    /**
     * 打开小提示浮层
     */
    fun onTipsOpen()

    /**
     * 关闭小提示浮层
     */
    fun onTipsClose()

    /**
     * 引导框浮层关闭
     * 最后一个引导展示完，才是真正展示完成
     */
    fun lastUnlockedTipCompleteUnlocking()

    /**
     * 新的小提示气泡展示
     */
    fun onNewTipBubbleAppear(noOpsTime: Int?)

    /**
     * 新的小提示解锁
     */
    fun onNewTipUnlock(noOpsTime: Int?)

    /**
     * 长时间无操作后的首次操作，duration 为无操作秒数
     */
    fun onNoOperationClick(duration: Int)
}
