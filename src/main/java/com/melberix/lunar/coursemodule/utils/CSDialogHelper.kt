/*
 * Shows live-room popups through XPopup built on the given activity: an exit confirmation and a
 * force dialog. The force dialog ignores both back press and outside touch, and the
 * unsupported-room notice reuses it.
 */
package com.melberix.lunar.coursemodule.utils

import android.app.Activity
import android.view.View
import com.melberix.lunar.dialog.pop.view.LiveForceDialog
import com.melberix.lunar.dialog.pop.view.LiveSimpleDialog
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup

object CSDialogHelper {

    /**
     * 退出直播间弹窗
     */
    fun showExitDialog(ctx: Activity) {
        XPopup.Builder(ctx)
            .dismissOnTouchOutside(false)
            .asCustom(LiveSimpleDialog(ctx,
                string(R.string.exit_live),
                string(R.string.exit_live_tip), {
                    // The room service may be null, in which case the activity still finishes.
                    LiveManager.roomService?.requestApiLevelRoom()
                    ctx.finish()
                }))
            .show()
    }

    /**
     * 强制弹窗，不可通过返回键或点击外部关闭，点击后回调 block
     */
    fun showForceDialog(ctx: Activity, context: String, block: ((View) -> Unit)? = null) {
        XPopup.Builder(ctx)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(LiveForceDialog(ctx, context, { block?.invoke(it) }))
            .show()
    }

    /**
     * 不支持直播间弹窗
     */
    fun unSupportDialog(ctx: Activity) = showForceDialog(ctx, string(R.string.live_un_support))
}
