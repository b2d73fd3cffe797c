/*
 * Shows a one-off onboarding guide as a popup component. A GuideBuilder mask highlights the target
 * view. Once the mask is visible, a NextStepGuideView is added to the overlay and guide audio
 * starts. The view's button dismisses the guide, which removes the view, stops the audio and fires
 * the dismiss listener. Showing is posted to the target view, and a CuKV flag is written just
 * before. Without a host activity nothing is shown and dismissal is reported at once.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.melberix.core.CuKV
import cn.melberix.cv.imview.R as ImViewR
import cn.melberix.cv.popup.enums.PopupPriority
import cn.melberix.cv.popup.interfaces.PopupComponent
import com.binioter.guideview.GuideBuilder
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuActivityUtils
import com.melberix.utils.util.CuScreenUtils
import com.melberix.utils.util.isPadDevice

class SelectPictureComponent(
    private val context: Context,
    private val targetView: View,
    val overlay: ViewGroup,
    val audioPlayer: AudioPlayer
) :
    PopupComponent {

    /**
     * Set by setOnDismissListener. It must be set before show(), because both the dismissed guide
     * and the no-activity path report through it.
     */
    private var dismissListener: (() -> Unit)? = null

    override fun priority() = PopupPriority.MIDDLE

    override fun setOnDismissListener(onDismissListener: () -> Unit) {
        dismissListener = onDismissListener
    }

    override fun show() {
        // Assigned once the guide view is created below, read when the guide is shown or dismissed
        var guideView: NextStepGuideView? = null
        val guide = GuideBuilder()
            .setTargetView(targetView)
            .setAlpha(127)
            .setAutoDismiss(true)
            .setHighTargetPadding(0)
            .setHighTargetGraphStyle(0)
            .setHighTargetCorner(
                if (isPadDevice()) {
                    CuScreenUtils.dp2px(10f)
                } else {
                    dimen(R.dimen.dp_10)
                }
            )
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {

                override fun onShown() {
                    // guideView is assigned before guide.show runs, because show is posted, so it
                    // is set here. The view is pinned to the overlay's top-end corner.
                    guideView?.let {
                        val params = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.gravity = Gravity.TOP or Gravity.END
                        params.topMargin = if (isPadDevice()) {
                            CuScreenUtils.dp2px(80f)
                        } else {
                            dimen(ImViewR.dimen.dp_64)
                        }
                        params.rightMargin = if (isPadDevice()) {
                            CuScreenUtils.dp2px(56f)
                        } else {
                            dimen(ImViewR.dimen.dp_56)
                        }
                        overlay.addView(it, params)
                    }
                    audioPlayer.play(GUIDE_AUDIO_ALBUM)
                }

                override fun onDismiss() {
                    // Undoes onShown: the view leaves the overlay and the audio stops before the
                    // caller is told the guide is gone.
                    overlay.removeView(guideView)
                    audioPlayer.stop()
                    dismissListener?.invoke()
                }
            }).createGuide()
        val nextStepView = NextStepGuideView(context)
        // The button callback dismisses the guide, which runs onDismiss above.
        nextStepView.setData("点击这里，还可以从相册选择已经拍摄好的照片哦", "知道了") { guide.dismiss() }
        guideView = nextStepView
        val activity = CuActivityUtils.getActivityByContext(context)
        if (activity != null) {
            // Posted so the guide is shown after the target view has been laid out.
            targetView.post {
                CuKV.get().putBoolean("NEW_USER_GUIDE_ALBUM", true)
                guide.show(activity)
            }
        } else {
            // There is no activity to host the guide, so dismissal is reported right away and the
            // caller is not left waiting.
            dismissListener?.invoke()
        }
    }

    override fun dismiss() {

    }
}
