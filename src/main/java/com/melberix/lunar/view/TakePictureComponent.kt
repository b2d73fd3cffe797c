/*
 * Shows the take-picture coach mark. A guide using graph style 1 dims the screen around the
 * target, a fixed-width hint card is placed at the overlay's centre-right edge, and a guide audio
 * clip plays while it is visible. The card is created after the guide so its button can dismiss
 * it, and the guide is shown in a post on the target. On dismissal the card is removed, audio
 * stops and the dismiss listener is called.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.melberix.core.CuKV
import cn.melberix.cv.imview.R
import cn.melberix.cv.popup.enums.PopupPriority
import cn.melberix.cv.popup.interfaces.PopupComponent

import com.binioter.guideview.GuideBuilder
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.coursemodule.utils.dp2px
import com.melberix.lunar.util.dimen
import com.melberix.utils.util.CuActivityUtils
import com.melberix.utils.util.CuScreenUtils
import com.melberix.utils.util.isPadDevice

class TakePictureComponent(
    val context: Context,
    private val targetView: View,
    private val overlay: ViewGroup,
    private val audioPlayer: AudioPlayer,
) : PopupComponent {

    private var dismissListener: (() -> Unit)? = null

    override fun priority(): PopupPriority {
        return PopupPriority.HIGH
    }

    override fun setOnDismissListener(onDismissListener: () -> Unit) {
        this.dismissListener = onDismissListener
    }

    override fun show() {
        var takeGuideView: NextStepGuideView? = null
        val guide = GuideBuilder().setTargetView(targetView).setAlpha(127)
            .setAutoDismiss(true)
            .setHighTargetPadding(0)
            .setHighTargetGraphStyle(1)
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {
                    takeGuideView?.let {
                        // The card width is always 472dp converted for the current density; only
                        // the end margin differs between pad and phone.
                        val lp = FrameLayout.LayoutParams(dp2px(context, 472f), ViewGroup.LayoutParams.WRAP_CONTENT)
                        lp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        lp.marginEnd = if (isPadDevice()) CuScreenUtils.dp2px(135f) else dimen(R.dimen.dp_135)
                        overlay.addView(it, lp)
                    }
                    audioPlayer.play(GUIDE_AUDIO_TAKE_PICTURE)
                }

                override fun onDismiss() {
                    overlay.removeView(takeGuideView)
                    audioPlayer.stop()
                    dismissListener?.invoke()
                }
            }).createGuide()

        takeGuideView = NextStepGuideView(context).apply {
            setData("对准作品，点击拍照，每个作品可拍摄3张，注意切换不同角度拍摄满意的作品照片哦～", "知道了", function = {
                guide.dismiss()
            })
        }
        // If no Activity is found no guide appears, yet the listener is still invoked so the
        // caller knows the popup has finished.
        val activity = CuActivityUtils.getActivityByContext(context) ?: run {
            dismissListener?.invoke()
            return
        }
        // The flag is set as soon as showing begins, not when the user taps the button.
        targetView.post {
            CuKV.get().putBoolean("NEW_USER_GUIDE_TAKE_PICTURE", true)
            guide.show(activity)
        }
    }

    override fun dismiss() {
    }
}
