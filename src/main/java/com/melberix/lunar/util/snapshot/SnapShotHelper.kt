/*
 * Shows a one-time consent popup, saves the answer in key-value storage, and dismisses the popup
 * after ten seconds. showSnapShotDialog skips the popup and calls agreeAction(false) when consent
 * is already stored or there is no context. Otherwise it shows the popup only if none is visible,
 * then restarts a single main-thread timeout. The show and dismiss callbacks keep isShow in step
 * and report it through action. destroy cancels the timer, dismisses the popup and clears the
 * state.
 */
package com.melberix.lunar.util.snapshot

import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.melberix.core.CuKV
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.popup.sample.CustomPopup
import com.melberix.lunar.dialog.pop.commonpopup.CvCommonCenterPopupViewV2
import com.melberix.lunar.dialog.pop.commonpopup.PopupViewParams
import com.melberix.lunarb2c.R

class SnapShotHelper {
    private val handler = Handler(Looper.getMainLooper())

    var isShow: Boolean = false
        private set

    var popupView: CustomPopup? = null
        private set

    fun showSnapShotDialog(
        context: Context?,
        action: ((isShow: Boolean) -> Unit)?,
        agreeAction: ((isAgree: Boolean) -> Unit)?,
        refuseAction: (() -> Unit)?,
        timeoutRunnable: (() -> Unit)?
    ) {
        // agreeAction gets false when consent was stored earlier and true when it is given just
        // now, so callers can tell the two apart.
        val hasAgree = CuKV.get(KV_DB_SNAP_SHOT).getBoolean(AGREE_SNAP_SHOT, false)

        if (hasAgree || context == null) {
            agreeAction?.invoke(false)
            return
        }

        // While the popup is visible, repeated calls reuse it and only restart the timeout below.
        if (popupView?.isShow() != true) {
            popupView = CvCommonCenterPopupViewV2.showPopup(context, options = CvCommonCenterPopupViewV2.getDefaultPopupOptions()
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .setOnShowCallback {
                    isShow = true
                    action?.invoke(true)
                }.setOnDismissCallback {
                    // Whatever dismisses the popup, the pending timeout is cancelled so it cannot
                    // fire against a popup that is already gone.
                    handler.removeCallbacksAndMessages(null)
                    isShow = false
                    action?.invoke(false)
                },
                viewParams = PopupViewParams(
                    PopupViewParams.PopupHeadIconType.TYPE_NONE,
                    false,
                    "",
                    context.getString(R.string.snap_shot_content, CvIMManager.teacherInfo?.name?.removeSuffix("老师") ?: ""),
                    context.getString(R.string.common_reject),
                    {
                        refuseAction?.invoke()
                    },
                    context.getString(R.string.common_confrim),
                    {
                        // Consent is stored before the callback runs, so every later call goes
                        // straight to agreeAction(false).
                        CuKV.get(KV_DB_SNAP_SHOT).putBoolean(AGREE_SNAP_SHOT, true)
                        agreeAction?.invoke(true)
                    }
                )
            )
        }

        // Clearing first keeps one timer per helper: a second call at 4 s moves the timeout from
        // 10 s to 14 s after the first call.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            popupView?.dismiss()// 关闭弹窗
            timeoutRunnable?.invoke() // 结束回调
        }, 10000L)
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        popupView?.dismiss()
        popupView = null
        isShow = false
    }

    companion object {
        private const val KV_DB_SNAP_SHOT = "KV_DB_SNAP_SHOT"
        private const val AGREE_SNAP_SHOT = "AGREE_SNAP_SHOT"
    }
}
