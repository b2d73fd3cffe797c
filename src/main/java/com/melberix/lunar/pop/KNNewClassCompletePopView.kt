/*
 * Full-screen popup shown when a class step is completed: it plays an animation and a tip sound,
 * shows praise text, and counts down on the next-step button. When the countdown ends, the next
 * step fires on its own. Tapping that button cancels the countdown and runs the same step at once,
 * while the later button only dismisses. Dismissing cancels the countdown and releases the sound
 * helper, so the callback runs only from the button or the countdown's end.
 */
package com.melberix.lunar.pop

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import cn.melberix.cv.popup.impl.FullScreenPopupView
import com.melberix.interact_video.utils.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.databinding.PopKnNewClassCompleteViewBinding
import com.melberix.lunar.util.IMPlayTipsSoundHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunarb2c.R

class KNNewClassCompletePopView(
    context: Context,
    private val needSubmitWork: Boolean = false,//是否需要提交作品
    private val isFromHomework: Boolean,//是否来自作业
    private val isEncouragePopup: Boolean = false, //是否需要鼓励弹窗
    private val countdownSeconds: Int = 3,// 倒计时秒数
    private val nextStepCallback: (() -> Unit)? = null // 点击下一步按钮后的操作
) : FullScreenPopupView(context) {

    override fun getImplLayoutId() = R.layout.pop_kn_new_class_complete_view

    private val playTipsSoundHelper by lazy { IMPlayTipsSoundHelper() }

    private val binding by lazy { PopKnNewClassCompleteViewBinding.bind(popupImplView) }

    private val countdownTimer by lazy {
        // Counts countdownSeconds in one-second ticks; with the default of 3 the total is 3000 ms,
        // after which onFinish runs the next step.
        object : CountDownTimer(countdownSeconds * 1000L, 1000L) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so with 2999 ms left seconds is 2 and the label
                // reads 3s; adding one means the last tick, under 1000 ms, reads 1s rather than
                // 0s.
                val seconds = millisUntilFinished / 1000
                binding.stvNextStep.text = "${getNextText()} ${1 + seconds}s"
            }

            override fun onFinish() {
                execNextStep()
            }
        }
    }

    fun getNextText() = if (isFromHomework) "提交作品" else "下一步"

    /**
     * Shared by the button and the countdown's end: it closes the popup first, then hands control
     * to the caller's callback if one was given.
     */
    fun execNextStep() {
        dismiss()
        nextStepCallback?.invoke()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()

        binding.stvNextStep.text = getNextText()

        binding.tvContent.text = "运行正确，太棒啦！ \n继续下一步的学习吧～"
        if (isEncouragePopup) {
            binding.tvContent.text = "作品已经完成啦～"
        } else {
            binding.tvContent.text = "运行正确，太棒啦！ \n继续下一步的学习吧～"
        }
        // Younger users see no text at all, whichever message was set above.
        if (SettingConfigHelper.isYoungerAgeUser()) {
            binding.tvContent.gone()
        }
        binding.stvNextStep.click {
            // Cancelled first so the timer's onFinish cannot call execNextStep a second time.
            countdownTimer.cancel()
            execNextStep()
        }
        binding.stvDoLater.click {
            dismiss()
        }
        binding.lavLottieAnim.playAnimation()
        playTipsSoundHelper.playTipSound(R.raw.tip_encourage_popup_audio)
        countdownTimer.start()
    }

    override fun onDismiss() {
        playTipsSoundHelper.release()
        countdownTimer.cancel()
        super.onDismiss()
    }

    override fun onDetachedFromWindow() {
        playTipsSoundHelper.release()
        super.onDetachedFromWindow()
    }
}
