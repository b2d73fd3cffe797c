/*
 * Shows a daily attendance card with an award row, a check-in row and a task row. It builds a
 * ZCCheckInCardState from AttendanceInfoV2 through toUiState and binds each row's text, colours
 * and clicks, and every click forwards a CardClickAction to the registered OnActionClickListener.
 * The public setData either collapses the card to a fixed height or expands it to wrap its content
 * and binds every row after a post. The "more" click expands a collapsed card. Both hint bubbles
 * share one main-thread Handler, and the award-row bubble waits in resumeRunnable until ON_RESUME
 * has been seen and ON_PAUSE has not. The card must be registered as an observer of a Lifecycle
 * for these callbacks to fire.
 */
package com.melberix.zhongcao.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.AttendanceInfoV2
import com.melberix.zhongcao.bean.feeds.AttendanceTask
import com.melberix.zhongcao.databinding.ZcViewAttendanceCardBinding
import com.melberix.zhongcao.util.ZcCacheUtil
import com.melberix.zhongcao.util.filterClick
import com.melberix.zhongcao.util.spanText

class ZCCheckInCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Inflated with attachToParent true, so the layout becomes this FrameLayout's child, and
     * binding.root is that inflated layout.
     */
    private val binding: ZcViewAttendanceCardBinding =
        ZcViewAttendanceCardBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Receives every CardClickAction from the rows and the help icon; while it is null, clicks do
     * nothing.
     */
    private var clickListener: OnActionClickListener? = null

    fun setOnActionClickListener(clickListener: OnActionClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * Full bind of all rows, used only on the expanded path; the collapsed path refreshes just the
     * checked-days text.
     */
    private fun setData(v: AttendanceInfoV2) {
        val state = v.toUiState()
        binding.tvCheckedDays.text = spanText(
            context.getString(R.string.zc_checked_days, state.bean.attendDays),
            resources.getColor(R.color.zc_content_red)
        )
        setupAwardRow(state)
        setupCheckInRow(state)
        setupTaskRow(state)
        binding.ivHelp.filterClick {
            clickListener?.onClickAction(state.helpAction)
        }
    }

    /**
     * When isCollapsed is true, only the day count is refreshed, both bubbles are hidden, every
     * pending Handler callback is dropped, the height is fixed to dp_46 and progress is reset to
     * 0.
     */
    fun setData(data: AttendanceInfoV2, isCollapsed: Boolean) {
        if (isCollapsed) {
            val state = data.toUiState()
            binding.tvCheckedDays.text = spanText(
                context.getString(R.string.zc_checked_days, state.bean.attendDays),
                resources.getColor(R.color.zc_content_red)
            )
            binding.taskBubble.visibility = View.GONE
            binding.bubbleContainer.visibility = View.GONE
            bubbleHandler.removeCallbacksAndMessages(null)
            val lp = binding.root.layoutParams
            lp.height = resources.getDimension(R.dimen.dp_46).toInt()
            binding.root.layoutParams = lp
            // Progress is set in a post so it runs in a later main-thread message, after the new
            // height has been requested.
            binding.root.post {
                binding.root.progress = 0f
            }
        } else {
            val lp = binding.root.layoutParams
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.root.layoutParams = lp
            // Progress 1 and the full bind share one post, so the rows are bound after the switch
            // to wrap_content has been queued.
            binding.root.post {
                binding.root.progress = 1f
                setData(data)
            }
        }
        // Expands the card whatever isCollapsed was: it starts the transition, rebinds, restores
        // wrap_content and calls transitionToEnd again after the relayout is queued.
        binding.clickMore.setOnClickListener {
            binding.root.transitionToEnd()
            setData(data)
            val lp = binding.root.layoutParams
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.root.layoutParams = lp
            binding.root.post {
                binding.root.transitionToEnd()
            }
        }
    }

    private fun setupTaskRow(state: ZCCheckInCardState) {
        val taskUiState = state.taskUiState
        binding.tvTaskAction.isVisible = taskUiState !is TaskUiState.AllDone
        // AllDone returns before the button is bound; the button is hidden, so its previous text
        // and click handler go unused.
        if (taskUiState is TaskUiState.AllDone) {
            binding.tvTaskName.text = "今天的任务都完成啦，明天再来吧～"
            binding.tvTaskDesc.text = ""
            return
        }
        binding.tvTaskName.text = state.bean.task?.taskName
        binding.tvTaskDesc.text = state.bean.task?.taskTitle

        // 任务按钮
        binding.tvTaskAction.text = taskUiState.text
        binding.tvTaskAction.setTextColor(resources.getColor(taskUiState.textColor))
        binding.tvTaskAction.setBackgroundResource(taskUiState.bg)
        binding.tvTaskAction.filterClick {
            // 任务被拦截（课程未解锁）时显示气泡提示，否则走 action
            val lockedTask = state.bean.task?.takeIf { it.clickBlocked }
            if (lockedTask != null) {
                showCourseUnlockBubble(lockedTask)
                return@filterClick
            }
            clickListener?.onClickAction(taskUiState.action)
        }
    }

    // 课程未解锁时，直接显示气泡，3 秒后自动收起
    private fun showCourseUnlockBubble(task: AttendanceTask) {
        // Cancelling the pending hide first restarts the 3 s timer on each tap: taps at 0 s and 2
        // s hide the bubble at 5 s.
        bubbleHandler.removeCallbacks(hideTaskBubbleRunnable)
        binding.taskBubble.visibility = View.VISIBLE
        binding.taskBubbleTv.text = context.getString(R.string.zc_attendance_unlock_tip, task.unlockTime)
        bubbleHandler.postDelayed(hideTaskBubbleRunnable, 3000)
    }

    private fun setupCheckInRow(state: ZCCheckInCardState) {
        val checkInUiState = state.checkInUiState
        // 签到按钮
        binding.layoutCheckin.tvText.text = checkInUiState.text
        // The text colour is the same for every check-in state; only the text, icon and action
        // change.
        binding.layoutCheckin.tvText.setTextColor(resources.getColor(R.color.zc_color_2665fe))
        binding.layoutCheckin.lottieIv.setImageResource(checkInUiState.icon)
        binding.layoutCheckin.root.filterClick {
            clickListener?.onClickAction(checkInUiState.action)
        }
    }

    private fun setupAwardRow(state: ZCCheckInCardState) {
        val awardUiState = state.awardUiState

        binding.layoutAward.tvText.text = awardUiState.text
        binding.layoutAward.tvText.setTextColor(
            resources.getColor(
                awardUiState.textColor
            )
        )
        // The days-left label shows only for PendingAward and the indicator only for UnExchange,
        // so Exchanged shows neither.
        binding.layoutAward.tvExchangeLeftDays.isVisible = awardUiState is AwardUiState.PendingAward
        binding.layoutAward.ivExchangeIndicator.isVisible =
            awardUiState is AwardUiState.UnExchange
        if (awardUiState is AwardUiState.PendingAward) {
            binding.layoutAward.tvExchangeLeftDays.text = spanText(
                context.getString(R.string.zc_exchange_days, awardUiState.days),
                resources.getColor(R.color.zc_content_red)
            )

            // Both the state flag and the cache check must pass, and the shown-mark runs only when
            // the queued bubble actually appears.
            if (awardUiState.showExchangeBubble && ZcCacheUtil.needShowExchangeBubble()) {
                handleBubble(bubbleText = awardUiState.bubbleText) {
                    ZcCacheUtil.markExchangeBubbleShowed()
                }
            }
        }
        // Because of the short-circuit, shouldAnimateAward runs only for UnExchange, so its
        // timestamp advances only then.
        if (awardUiState is AwardUiState.UnExchange && shouldAnimateAward()) {
            binding.layoutAward.lottieIv.playAnimation()
        }
        if (awardUiState is AwardUiState.Exchanged && ZcCacheUtil.needShowBcmBubble()) {
            handleBubble(bubbleText = awardUiState.bubbleText) {
                ZcCacheUtil.markBcmBubbleShowedAtNow()
            }
        }
        binding.layoutAward.root.filterClick { clickListener?.onClickAction(awardUiState.action) }
    }

    /**
     * Holds at most one pending bubble; a later handleBubble call replaces one that has not been
     * shown yet.
     */
    private var resumeRunnable: (() -> Unit)? = null
    private var inResume: Boolean = false
    private val bubbleHandler = Handler(Looper.getMainLooper())
    private val hideTaskBubbleRunnable = Runnable {
        binding.taskBubble.visibility = View.GONE
    }

    private fun handleBubble(
        bubbleText: String,
        afterShowed: () -> Unit,
    ) {
        // afterShowed runs inside the runnable, so the cache marks a bubble as shown only once it
        // is displayed.
        resumeRunnable = {
            binding.bubbleContainer.visibility = View.VISIBLE
            binding.bubbleLayout.tvBubble.text = bubbleText
            afterShowed.invoke()
            bubbleHandler.postDelayed({
                binding.bubbleContainer.visibility = View.GONE
            }, 3000L)
        }
        runRunnableIfInResume()
    }

    /**
     * Uptime of the last award animation; 0 means the first check animates once uptime passes 30
     * s.
     */
    private var lastAwardAnimationShowedAt = 0L

    private fun shouldAnimateAward(): Boolean {
        val now = SystemClock.uptimeMillis()
        // If the last animation was at 10000 and now is 35000, the gap of 25000 is not over 30000,
        // so this returns false and keeps the timestamp; at 41000 it returns true and stores
        // 41000.
        return (now - lastAwardAnimationShowedAt > 30 * 1000L).apply {
            if (this) {
                lastAwardAnimationShowedAt = now
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onFragmentResume(owner: LifecycleOwner) {
        // Shows any bubble that was queued while the host was not resumed.
        inResume = true
        if (resumeRunnable != null) {
            runRunnableIfInResume()
        }
    }

    private fun runRunnableIfInResume() {
        if (!inResume) {
            return
        }
        resumeRunnable?.invoke()
        // Cleared after running so each queued bubble is shown once.
        resumeRunnable = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onFragmentPause() {
        inResume = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onFragmentDestroy() {
        // Drops both bubble-hide callbacks; a resumeRunnable that has not run is left in place.
        bubbleHandler.removeCallbacksAndMessages(null)
    }

    interface OnActionClickListener {
        fun onClickAction(action: CardClickAction)
    }
}
