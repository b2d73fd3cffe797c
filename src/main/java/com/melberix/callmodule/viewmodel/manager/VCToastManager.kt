/*
 * Shows the incoming-call toast with the caller's avatar and nickname, using a default drawable
 * when needed, and plain toasts from a string resource. The incoming text is always the voice-call
 * string.
 */
package com.melberix.callmodule.viewmodel.manager

import android.content.Context
import cn.melberix.cu.toast.CvToastV2
import com.melberix.callmodule.R
import com.melberix.callmodule.entity.VCCurrentCallInfo
import com.melberix.callmodule.utils.VCToast

/**
 * 通话提示：来电卡片与结束提示。
 */
class VCToastManager(private val context: Context) {
    /**
     * A null avatar falls back to vc_ic_default_avatar through VCToast.
     */
    fun showIncomingCall(info: VCCurrentCallInfo) = VCToast.showToast(
        context, info.remoteUser.avatar, R.drawable.vc_ic_default_avatar, info.remoteUser.nickname,
        R.drawable.vc_ic_call_voice, context.getString(R.string.vc_incoming_voice_call)
    )

    fun showToast(textRes: Int) = CvToastV2.toast(context, CvToastV2.ToastType.NORMAL, textRes = textRes)
}
