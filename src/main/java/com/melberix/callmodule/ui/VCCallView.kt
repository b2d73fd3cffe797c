/*
 * Draws the call card for a VCStatus passed to render, which chooses the buttons, the status text
 * and whether the one-second ticker runs. The ticker reads the call duration from the view model's
 * timer and copies the text onto the collapsed strip. Button clicks go to the view model.
 * Accepting first asks for permissions through VCPermissionHelper, and only after that records the
 * tap time and accepts. collapse and expand swap the card and the strip and report the new state
 * through onPopupStateChanged.
 */
package com.melberix.callmodule.ui

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.melberix.callmodule.R
import com.melberix.callmodule.constant.VCStatus
import com.melberix.callmodule.utils.VCPermissionHelper
import com.melberix.callmodule.viewmodel.VCCallViewModel
import com.melberix.rtcsdk.log.RTCLog
import com.melberix.utils.util.CuCameraUtils
import com.melberix.utils.util.click
import com.melberix.utils.util.gone
import com.melberix.utils.util.visible

/**
 * 通话卡片：来电（接听、拒绝）、接通中、通话中（计时、挂断）；可收起为小条，点击小条再展开。
 */
class VCCallView(context: Context) : FrameLayout(context) {
    var viewModel: VCCallViewModel? = null
    var callLog: RTCLog? = null
    /** 展开为 true，收起为 false */
    var onPopupStateChanged: ((Boolean) -> Unit)? = null

    /**
     * Inflating with attachToRoot returns this view, so the card is looked up inside it.
     */
    private val card = LayoutInflater.from(context).inflate(R.layout.vc_view_call, this, true).findViewById<android.view.View>(R.id.vc_ll_card)
    private val tvName = findViewById<TextView>(R.id.vc_tv_name)
    private val tvStatus = findViewById<TextView>(R.id.vc_tv_status)
    private val tvCollapsed = findViewById<TextView>(R.id.vc_tv_collapsed)
    private val btnAccept = findViewById<android.view.View>(R.id.vc_btn_accept)
    private val btnReject = findViewById<android.view.View>(R.id.vc_btn_reject)
    private val btnHangUp = findViewById<android.view.View>(R.id.vc_btn_hang_up)
    /**
     * The last rendered status; accept reads it to choose between the voice and video permission
     * paths.
     */
    private var state = VCStatus.IDLE
    private val ticker = object : Runnable {
        override fun run() {
            // With no running timer the ticker returns without posting again, so the ticking
            // stops.
            val seconds = viewModel?.timerManager?.duration() ?: return
            // Whole minutes and leftover seconds: 125 seconds shows "02:05", and 3725 seconds
            // shows "62:05".
            tvStatus.text = "%02d:%02d".format(seconds / 60, seconds % 60)
            tvCollapsed.text = tvStatus.text
            // Posts itself again every second until render or onDetachedFromWindow removes it.
            postDelayed(this, 1000)
        }
    }

    init {
        btnAccept.click { accept() }
        btnReject.click { viewModel?.rejectIncomingCall() }
        btnHangUp.click { viewModel?.hangUp() }
        tvCollapsed.click { expand() }
    }

    fun render(status: VCStatus) {
        state = status
        // Clears any pending tick first, so repeated renders never run two tick chains at once.
        removeCallbacks(ticker)
        tvName.text = viewModel?.currentCallManager?.currentCallInfo?.remoteUser?.nickname
        val incoming = status == VCStatus.INCOMING_VOICE || status == VCStatus.INCOMING_VIDEO
        // An incoming call shows only accept and reject, and every other state shows only hang up.
        listOf(btnAccept, btnReject).forEach { if (incoming) it.visible() else it.gone() }
        if (incoming) btnHangUp.gone() else btnHangUp.visible()
        // Connected states start with empty text because the ticker fills it in at once;
        // INCOMING_VIDEO also gets empty text.
        tvStatus.text = when (status) {
            VCStatus.INCOMING_VOICE -> context.getString(R.string.vc_incoming_voice_call)
            VCStatus.CONNECTING_VOICE, VCStatus.CONNECTING_VIDEO -> context.getString(R.string.vc_connecting)
            else -> ""
        }
        tvCollapsed.text = tvStatus.text
        // Runs one tick right away, so the time shows without waiting a second.
        if (status.isConnectedVoice || status.isConnectedVideo) ticker.run()
    }

    /** 接听前先申请权限：语音只要麦克风，视频还要摄像头（设备有摄像头时） */
    private fun accept() {
        // Permission requests need an Activity, so with any other context the tap is ignored.
        val activity = context as? Activity ?: return
        if (state == VCStatus.INCOMING_VIDEO) {
            // The camera count is passed along, so the video permission request can leave out the
            // camera on devices without one.
            val hasCamera = CuCameraUtils.getDeviceCameraCount(activity) > 0
            VCPermissionHelper.requestVideoCallPermission(activity, hasCamera, VCCallViewAcceptVideoCallPermissionCallback(hasCamera, activity, this))
            return
        }
        VCPermissionHelper.requestVoiceCallPermission(activity) { granted ->
            if (granted) {
                // The tap time is stored before accepting so the view model can measure from the
                // grant to the join.
                viewModel?.recordInboundCallUserAccepted()
                viewModel?.acceptIncomingCall(false)
            } else {
                // On denial the call stays in its incoming state; only the load-time report is
                // sent.
                viewModel?.reportInboundPermissionDeniedForLoadTime()
            }
        }
    }

    fun collapse() {
        // Does nothing if already collapsed, so listeners are not told twice.
        if (tvCollapsed.visibility == VISIBLE) return
        card.gone()
        tvCollapsed.visible()
        onPopupStateChanged?.invoke(false)
    }

    fun expand() {
        // Does nothing if already expanded, for the same reason as collapse.
        if (card.visibility == VISIBLE) return
        tvCollapsed.gone()
        card.visible()
        onPopupStateChanged?.invoke(true)
    }

    /** 横屏时卡片靠右上、宽度为屏幕一半 */
    fun setLandscape(isLandscape: Boolean) {
        card.layoutParams = (card.layoutParams as LayoutParams).apply {
            // Only the width changes; MATCH_PARENT restores the full width for portrait.
            width = if (isLandscape) resources.displayMetrics.widthPixels / 2 else LayoutParams.MATCH_PARENT
        }
    }

    override fun onDetachedFromWindow() {
        // No more ticks are posted once the view leaves the window.
        removeCallbacks(ticker)
        super.onDetachedFromWindow()
    }
}
