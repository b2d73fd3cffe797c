/*
 * Keeps idle-time tips locked until a timer passes each tip's threshold, then shows the unlocked
 * tips in a right-side popup. At construction, a stored flag per tip splits tips into
 * already-unlocked ones and the locked `unUnlockTips` list. Each timer tick unlocks the tips that
 * are due: it saves their flag, adds them to the popup view if one exists, and calls
 * `newUnlockCallback`. The popup's show callback stops the timer and its dismiss callback restarts
 * it, so idle time counts only while the popup is hidden. Tip clicks go through a feedback check
 * that may open a small feedback popup before dismissing.
 */
package cn.melberix.ui.tasktip.core

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import cn.melberix.core.CuKV
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.BasePopupView
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupPosition
import cn.melberix.cv.popup.sample.CustomPopup
import cn.melberix.cv.popup.util.KeyboardUtils
import cn.melberix.ui.tasktip.ITaskTip
import cn.melberix.ui.tasktip.R
import cn.melberix.ui.tasktip.bean.Task
import cn.melberix.ui.tasktip.bean.Tip
import cn.melberix.ui.tasktip.utils.TimerHelper
import cn.melberix.ui.tasktip.utils.dimension

import com.melberix.utils.util.CuAdaptUtils
import com.melberix.utils.util.CuScreenUtils
import com.melberix.utils.util.CuTimeUtils

import kotlin.math.abs
import kotlin.random.Random

class TaskTipsController(
    private val taskTip: ITaskTip?,
    private val task: Task?,
    private val tips: List<Tip>?,
    private val dismissCallback: (() -> Unit)?,
    private val newUnlockCallback: ((Tip) -> Unit)?,
) {
    /**
     * Only this class's timer sets this to true. It reaches the popup only when the popup is first
     * built.
     */
    var hasNewUnlockedTip = false
    private var popup: CustomPopup? = null

    /**
     * Holds the tips with triggerType 2 whose stored flag is still false. `getUnlockedTips`
     * rebuilds it on every call.
     */
    private val unUnlockTips by lazy { mutableListOf<Tip>() }

    private val timerHelper: TimerHelper by lazy {
        // Uses the iterator's remove so unlocked tips can be dropped during the loop. A tip whose
        // noOpsTime is null gets a threshold of 0, so it unlocks on the first tick.
        TimerHelper { timeCost ->
            val iterator = unUnlockTips.iterator()
            while (iterator.hasNext()) {
                val unUnlockTip = iterator.next()
                val unlockTimeSpan = unUnlockTip.noOpsTime ?: 0
                if (timeCost >= unlockTimeSpan) {
                    // Writes the same key that `checkUnlocked` reads, so the unlock carries over
                    // to later controllers built for the same prefix key.
                    val kv = CuKV.get("kv_db_file_name")
                    kv.putBoolean(
                        kvDbKey(taskTip?.getTipUnlockPreKey(), unUnlockTip.seq),
                        true
                    )
                    iterator.remove()
                    hasNewUnlockedTip = true
                    val popupView = popup?.popupView as? TaskTipsPopup
                    popupView?.addTip(unUnlockTip)
                    newUnlockCallback?.invoke(unUnlockTip)
                }
            }
            // Stops ticking once nothing is left to unlock. `startNoAction` also skips starting
            // when the list is empty.
            if (unUnlockTips.isEmpty()) {
                timerHelper.stop()
            }
        }
    }

    init {
        // Fills `unUnlockTips` before any `startNoAction` call. The returned list is not used
        // here.
        getUnlockedTips(tips)
    }

    fun startNoAction() {
        // Idle time is not counted while the popup is on screen.
        if (popup?.isShow() == true) return
        if (unUnlockTips.isNotEmpty()) {
            timerHelper.start()
        }
    }

    fun stopNoAction() {
        timerHelper.stop()
    }

    /**
     * Calls `getUnlockedTips` again, which re-reads the stored flags and rebuilds `unUnlockTips`
     * before the popup receives its tip list.
     */
    private fun generateTaskTipsPopupView(context: Context, openFeedback: Boolean?, showTask: Boolean): BasePopupView {
        return TaskTipsPopup(
            context,
            if (showTask) task else null,
            getUnlockedTips(tips),
            hasNewUnlockedTip,
            { popupView: TaskTipsPopup?, view: View?, tipType: String, exposureLocation: String ->
                showFeedbackOrDismiss(
                    context,
                    popupView,
                    view,
                    tipType,
                    exposureLocation,
                    openFeedback
                )
            },
            { path: String? ->
                path?.let { taskTip?.getCacheVideo(it) }
            },
        )
    }

    fun showPopup(context: Context, openFeedback: Boolean?, showTask: Boolean = true, showAnim: Boolean = true) {
        // The popup is built once and reused, so openFeedback, showTask and showAnim from the
        // first call stay captured.
        if (popup == null) {
            val screenWidth = CuScreenUtils.getAppScreenWidth()
            val screenHeight = CuScreenUtils.getAppScreenHeight()
            // The width is the smaller of the screen width less 60dp and a height-based cap, using
            // integer division. For example, on a 2400x1080 screen where 60dp is 180px, min(2220,
            // 1080*206/125 = 1779) gives 1779.
            val popupWidth = kotlin.math.min((screenWidth - CuAdaptUtils.dp2px(60F)), screenHeight * 206 / 125)
            popup = CvPopup.with(context)
                .config(
                    PopupOptions()
                        .hasShadowBg(true)
                        .popupPosition(PopupPosition.Right)
                        .popupWidth(popupWidth)
                        .shadowBgColor(
                            ContextCompat.getColor(
                                context,
                                R.color.tt_black_trans_70
                            )
                        )
                        .isViewMode(true)
                        .enableDrag(false)
                        .apply { if (!showAnim) animationDuration(0) }
                        .hasStatusBar(true)
                        .hasNavigationBar(true)
                        .setOnShowCallback {
                            // Pauses the idle timer while the popup shows, and moves focus to the
                            // popup view so the soft keyboard can be hidden from it.
                            stopNoAction()
                            it?.requestFocus()
                            if (it != null) {
                                KeyboardUtils.hideSoftInput(it)
                            }
                        }
                        .setOnDismissCallback {
                            // Resumes idle counting after the popup closes. `startNoAction` does
                            // nothing if no locked tips remain.
                            dismissCallback?.invoke()
                            startNoAction()
                        }
                )
                .asCustom(generateTaskTipsPopupView(context, openFeedback, showTask))
        }
        popup?.show()
    }

    /**
     * This is also true when `tips` was null, because the list is then empty.
     */
    fun isAllTipUnlocked() = unUnlockTips.isEmpty()

    /** 任务/提示浮层里的视频是否在播放（浮层未建时为 false） */
    fun isVideoPlaying(): Boolean = (popup?.popupView as? TaskTipsPopup)?.isVideoPlaying() == true

    fun pauseVideo() {
        (popup?.popupView as? TaskTipsPopup)?.pauseVideo()
    }

    fun resumeVideo() {
        (popup?.popupView as? TaskTipsPopup)?.resumeVideo()
    }

    /**
     * Returns the unlocked tips in their original order, or null when `tips` is null. As a side
     * effect, it refills `unUnlockTips` with the rest.
     */
    private fun getUnlockedTips(tips: List<Tip>?): List<Tip>? {
        unUnlockTips.clear()
        return tips?.mapNotNull { tip ->
            val checkUnlocked = checkUnlocked(tip)
            if (!checkUnlocked) unUnlockTips.add(tip)
            return@mapNotNull if (checkUnlocked) tip else null
        }
    }

    private fun checkUnlocked(tip: Tip): Boolean {
        val kv = CuKV.get("kv_db_file_name")
        val hasUnLocked = kv.getBoolean(kvDbKey(taskTip?.getTipUnlockPreKey(), tip.seq), false)
        val lockTimeType = tip.triggerType
        // Only tips triggered by idle time (type 2) need to be unlocked
        return if (lockTimeType == 2) {
            hasUnLocked
        } else {
            true
        }
    }

    private fun showFeedbackOrDismiss(
        context: Context,
        popup: TaskTipsPopup?,
        view: View?,
        tipType: String,
        exposureLocation: String,
        openFeedback: Boolean?
    ) {
        val kv = CuKV.get("kv_db_file_name")
        // A missing timestamp reads as 0, which gives a very large day span, so the 30-day gate
        // passes.
        val lastTimes = kv.getLong("last_show_feedback_timestamp", 0L)
        val canShowFeedback = canShowFeedback(lastTimes)
        // When feedback is off or not due, the tip popup is simply dismissed.
        if (canShowFeedback && openFeedback == true) {
            CvPopup.with(context)
                .config(
                    PopupOptions()
                        .isTouchThrough(false)
                        .isDestroyOnDismiss(true)
                        .atView(view)
                        .offsetX(context.dimension(R.dimen.dp_5))
                        .isViewMode(true)
                        .hasShadowBg(false)
                )
                .asCustom(
                    TipFeedbackPopup(context, view) { type: Boolean?, dismiss: Boolean? ->
                        if (dismiss == true) {
                            // The timestamp is saved and the click reported whatever the dismiss
                            // flag is.
                            popup?.dismiss()
                        }
                        CuKV.get("kv_db_file_name").putLong(
                            "last_show_feedback_timestamp",
                            System.currentTimeMillis()
                        )
                        taskTip?.onTipFeedbackClick(type, tipType, exposureLocation)
                    }).show()
        } else {
            popup?.dismiss()
        }
    }

    /**
     * Feedback is offered at most once every 30 days, and then only with a chance of about 30%.
     */
    private fun canShowFeedback(lastTimes: Long): Boolean {
        // A unit of 86400000 ms makes the span a count of days. `abs` lets it pass whichever sign
        // the utility returns.
        val timeSpan = CuTimeUtils.getTimeSpanByNow(lastTimes, 86400000)
        if (abs(timeSpan) > 30L) {
            // The range 0..100 has 101 values and 30 of them are below 30, so the chance is
            // 30/101, about 29.7%.
            val proportion = (0..100).random(Random)
            if (proportion < 30) {
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * create kv key
         */
        fun kvDbKey(unlockTypeKey: String?, p: Int?, type: String = "unlockType"): String {
            // For example, prefix "abc" and seq 3 with the default type give "unlockType_abc_3". A
            // null seq becomes 0.
            return "${type}_${unlockTypeKey ?: ""}_${p ?: 0}"
        }
    }

}
