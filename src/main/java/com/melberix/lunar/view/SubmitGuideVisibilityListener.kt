/*
 * Shows a step guide over the submit component's overlay and plays the submit guide audio when the
 * guide appears, then takes both views down and stops the audio when it is dismissed. The guide
 * view comes through a Ref.ObjectRef, so it can be set after this listener is built and is read
 * again on each callback. Both views sit at the bottom-end corner, with different sizes and
 * margins on pad devices. onDismiss removes only what onShown added.
 */
package com.melberix.lunar.view

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.binioter.guideview.GuideBuilder
import com.melberix.live.R
import com.melberix.lunar.coursemodule.utils.dp2px
import com.melberix.lunar.util.dimen
import com.melberix.utils.util.CuScreenUtils
import com.melberix.utils.util.isPadDevice

import kotlin.jvm.internal.Ref

class SubmitGuideVisibilityListener(
    private val guideView: Ref.ObjectRef<NextStepGuideView?>,
    private val component: SubmitComponent,
    private val guideImageView: ImageView
) : GuideBuilder.OnVisibilityChangedListener {
    override fun onShown() {
        // If the guide view is still null, no views are added, but the audio below still plays.
        guideView.element?.let {
            val guideLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.END
                marginEnd = if (isPadDevice()) CuScreenUtils.dp2px(180f)
                else dimen(R.dimen.dp_180)
                // On phones, half of a value scaled from dp2px(375) by 67/343 is subtracted from
                // dp_49, and only the result is converted with toInt().
                bottomMargin =
                    if (isPadDevice()) CuScreenUtils.dp2px(35f)
                    else (((dimen(R.dimen.dp_49) -
                            dp2px(component.context, 375f) / 343 * 67 / 2).toInt()))
            }

            val imageLayoutParams = FrameLayout.LayoutParams(
                if (isPadDevice()) CuScreenUtils.dp2px(180f)
                else dimen(R.dimen.dp_180),
                if (isPadDevice()) CuScreenUtils.dp2px(68f)
                else dimen(R.dimen.dp_68)
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.END
                bottomMargin =
                    if (isPadDevice()) CuScreenUtils.dp2px(32f)
                    else dimen(R.dimen.dp_15)
            }

            guideImageView.setImageResource(com.melberix.lunarb2c.R.mipmap.icon_photo_work_image_guide)

            // The image is added after the guide view, so the FrameLayout draws it on top.
            component.overlay.addView(it, guideLayoutParams)
            component.overlay.addView(guideImageView, imageLayoutParams)
        }
        component.audioPlayer.play(GUIDE_AUDIO_SUBMIT)
    }

    override fun onDismiss() {
        // The guide view is read from the Ref again here rather than kept from onShown.
        component.overlay.removeView(guideView.element)
        component.overlay.removeView(guideImageView)
        component.audioPlayer.stop()
    }
}
