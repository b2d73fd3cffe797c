/*
 * Shows a horizontally attached bubble with a Lottie animation that plays from when the popup is
 * shown until it begins to dismiss. Tapping the bubble toggles a close button, which hides itself
 * after two seconds. Tapping that button dismisses the popup and then runs the optional cancel
 * callback.
 */
package com.melberix.lunar.coursemodule.view

import android.content.Context
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import cn.melberix.cv.popup.core.BubbleHorizontalAttachPopupView
import com.melberix.interact_video.utils.click
import com.melberix.lunar.databinding.PopImAudioPlayViewBinding
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuScreenUtils

class IMAudioPlayPopup(context: Context, private val cancelCallback: (() -> Unit)?) :
        BubbleHorizontalAttachPopupView(context) {
    private val binding by lazy { PopImAudioPlayViewBinding.bind(popupImplView) }

    override fun getImplLayoutId() = R.layout.pop_im_audio_play_view

    override fun onCreate() {
        super.onCreate()
        setBubbleBgColor(ContextCompat.getColor(context, R.color.color_ffece8))
                .setBubbleRadius(CuScreenUtils.dp2px(6f))
                .setBubbleShadowSize(0)
                .setBubbleShadowColor(0)
                .setArrowRadius(CuScreenUtils.dp2px(2f))
                .setArrowWidth(CuScreenUtils.dp2px(10f))
                .setArrowHeight(CuScreenUtils.dp2px(6f))
                .setLayerType(View.LAYER_TYPE_SOFTWARE, Paint(Paint.ANTI_ALIAS_FLAG))

        binding.ivClose.click {
            dismiss()
            // This runs after dismiss() is called, and with a null callback the close button only
            // dismisses.
            cancelCallback?.invoke()
        }

        // Toggles the close button; once shown it hides itself again after a delay
        binding.llContainer.click {
            // On the first tap, while the button is hidden, this posts the hide task for 2000 ms
            // and shows the button. A second tap within that time removes the pending task and
            // hides the button at once, so no stale task fires later.
            val shown = binding.ivClose.visibility == View.VISIBLE
            if (!shown) {
                handler.postDelayed(goneCloseBtnRunnable, 2 * 1000L)
            } else {
                handler.removeCallbacks(goneCloseBtnRunnable)
            }
            binding.ivClose.visibility = if (!shown) View.VISIBLE else View.GONE
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()
        binding.lottiePlayAudio.playAnimation()
    }

    override fun beforeDismiss() {
        binding.lottiePlayAudio.cancelAnimation()
        super.beforeDismiss()
    }

    private val goneCloseBtnRunnable = Runnable {
        binding.ivClose.visibility = View.GONE
    }
}
