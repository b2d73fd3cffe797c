/*
 * Shows a one-time coach mark over a target view. A dimmed guide highlights the target with
 * rounded corners, a hint card and an illustration are added to the overlay, and a guide audio
 * clip plays. show() builds the guide first and then the hint card, whose button dismisses that
 * guide. The visibility listener reaches the card through a captured variable, so the card must be
 * assigned before the guide appears. On dismissal both added views are removed, audio stops and
 * the registered dismiss listener runs.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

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

class SubmitComponent(
    val context: Context,
    private val targetView: View,
    internal val overlay: ViewGroup,
    internal val audioPlayer: AudioPlayer,
) :
    PopupComponent {

    /**
     * Set by setOnDismissListener and invoked either when the guide is dismissed or when no
     * Activity is found, so the caller learns this popup has ended in both cases.
     */
    private var dismissListener: (() -> Unit)? = null

    override fun priority(): PopupPriority {
        return PopupPriority.LOW
    }

    override fun setOnDismissListener(onDismissListener: () -> Unit) {
        dismissListener = onDismissListener
    }

    override fun show() {
        var photoGuideView: NextStepGuideView? = null
        val photoGuidePhotoIv = ImageView(context)

        // The corner radius is half the target's height as read now, which gives a pill shape; a
        // height of 0 before layout gives square corners.
        val guide = GuideBuilder().setTargetView(targetView).setAlpha(127)
            .setHighTargetCorner(targetView.height / 2)
            .setAutoDismiss(true)
            .setHighTargetPadding(0)
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {
                    photoGuideView?.let {
                        val lp = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        lp.gravity = Gravity.END or Gravity.BOTTOM
                        lp.marginEnd = if (isPadDevice()) CuScreenUtils.dp2px(180f) else dimen(R.dimen.dp_180)
                        // On phones the margin subtracts half of a height scaled in integer steps.
                        // For example, if dp2px(375) returned 750, then 750/343=2, ×67=134, /2=67
                        // pixels come off dp_49.
                        lp.bottomMargin = if (isPadDevice()) CuScreenUtils.dp2px(35f) else
                            dimen(R.dimen.dp_49) -
                            (dp2px(context, 375f) / 343 * 67) / 2
                        val lp1 = FrameLayout.LayoutParams(
                            if (isPadDevice()) CuScreenUtils.dp2px(180f) else dimen(R.dimen.dp_180),
                            if (isPadDevice()) CuScreenUtils.dp2px(68f) else dimen(R.dimen.dp_68)
                        )
                        lp1.gravity = Gravity.END or Gravity.BOTTOM
                        lp1.bottomMargin = if (isPadDevice()) CuScreenUtils.dp2px(32f) else dimen(R.dimen.dp_15)
                        photoGuidePhotoIv.setImageResource(com.melberix.lunarb2c.R.mipmap.icon_photo_work_image_guide)
                        // The card and the illustration both sit at the bottom-end corner of the
                        // overlay, with their own margins. Both views are added only once the
                        // guide is visible.
                        overlay.addView(it, lp)
                        overlay.addView(photoGuidePhotoIv, lp1)
                    }
                    audioPlayer.play(GUIDE_AUDIO_SUBMIT)
                }

                override fun onDismiss() {
                    overlay.removeView(photoGuideView)
                    overlay.removeView(photoGuidePhotoIv)
                    audioPlayer.stop()
                    dismissListener?.invoke()
                }
            }).createGuide()
        // Assigned after createGuide so its button can call guide.dismiss(). onShown runs only
        // after the posted show below, when this variable is already non-null.
        photoGuideView = NextStepGuideView(context).apply {
            setData("点击这里，可以查看拍摄好的照片，提交作品哦～", "知道了", function = {
                guide.dismiss()
            })
        }
        // Without an Activity no guide is shown, but the listener still fires so the caller is not
        // left waiting.
        val activity = CuActivityUtils.getActivityByContext(context) ?: run {
            dismissListener?.invoke()
            return
        }
        // Posted so the target is laid out before it is highlighted. The stored flag is written
        // when showing starts, not when the user dismisses the guide.
        targetView.post {
            CuKV.get().putBoolean("NEW_USER_GUIDE_COMMENT", true)
            guide.show(activity)
        }
    }

    override fun dismiss() {

    }
}
