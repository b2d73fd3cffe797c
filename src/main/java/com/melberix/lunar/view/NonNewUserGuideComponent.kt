/*
 * Runs a popup guide for returning users: it highlights a target view, places a hint view beside
 * the take-picture button, plays a guide audio clip and closes itself after a fixed delay. show
 * builds the guide and the hint, shows them on the hosting activity and schedules the timeout. The
 * guide's dismiss callback and the timeout both lead into dismiss, which removes the hint,
 * notifies the listener and stops the audio.
 */
package com.melberix.lunar.view

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.cv.popup.interfaces.PopupComponent
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.coursemodule.utils.dp2px
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuActivityUtils

class NonNewUserGuideComponent(
    val parent: ConstraintLayout,
    private val targetView: View,
    private val audioPlayer: AudioPlayer
) : PopupComponent {

    /**
     * The guide and the hint view are created in show, so calling dismiss before show only stops
     * the audio.
     */
    private var guide : Guide?= null
    private var dismissListener: (() -> Unit)? = null
    private var guideView : PhotoWorkNonNewUserGuideView?= null

    override fun dismiss() {
        // dismiss can run twice, from the timeout and from onDismiss, so the view is removed and
        // the listener told only while it is still attached.
        if (guideView?.parent !=null){
            parent.removeView(guideView)
            dismissListener?.invoke()
        }
        audioPlayer.stop()
    }

    override fun setOnDismissListener(onDismissListener: () -> Unit) {
        dismissListener = onDismissListener
    }

    override fun show() {
        guide = GuideBuilder()
            .setTargetView(targetView)
            .setAlpha(0)
            .setAutoDismiss(true)
            .setOutsideTouchable(true)
            .setHighTargetPadding(0)
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {
                    //添加文案到指定的位置
                    val view = guideView
                    if (view != null) {
                        // The hint is added only once the guide is visible, anchored left of the
                        // take-picture view with 8 dp and 12 dp margins. That view must be a child
                        // of parent for these constraints to apply.
                        parent.addView(
                            view,
                            ConstraintLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                topToTop = R.id.iv_take_picture
                                bottomToBottom = R.id.iv_take_picture
                                rightToLeft = R.id.iv_take_picture
                                rightMargin = dp2px(parent.context, 8f)
                                bottomMargin = dp2px(parent.context, 12f)
                            }
                        )
                    }
                    audioPlayer.play(GUIDE_AUDIO_NON_NEW_USER_TAKE_PICTURE)
                }

                override fun onDismiss() {
                    //引导关闭时移除文案并停止音频
                    dismiss()
                }
            })
            .createGuide()
        // Created after the guide is built but before it is shown, so onShown already finds it.
        guideView = PhotoWorkNonNewUserGuideView(parent.context)

        val activity = CuActivityUtils.getActivityByContext(parent.context)
        // Without an activity nothing is shown and the listener is told at once, so callers
        // waiting on dismissal still go on.
        if (activity != null) {
            guide?.show(activity)
            // Closes everything after 3.5 seconds even if the user already dismissed the guide. In
            // that case the repeat dismiss only stops the audio again.
            parent.postDelayed({
                guide?.dismiss()
                dismiss()
            }, 3500)
        } else {
            dismissListener?.invoke()
        }

    }


}
