/*
 * A centred XPopup that plays one tip video in a CMVideoView, driven by a StandardVideoController
 * plus a custom control component that reports play toggles. The host places the help icon with
 * updateIconPos, starts playback with startPlay and forwards its own resume and pause. The player
 * is released when the popup is dismissed or destroyed.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.ui.StandardVideoController
import com.lxj.xpopup.core.CenterPopupView
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.ui.videocomponent.BcmHelpVideoCtrlView
import com.melberix.lunarb2c.R

/**
 * 提示视频弹窗：全屏播放一条提示视频，帮助图标放在课程页帮助按钮的位置（点它或关闭按钮关闭弹窗）。
 */
open class BcmHelpVideoView(context: Context) : CenterPopupView(context) {

    private var videoView: CMVideoView? = null
    private var commonMap = HashMap<String, String>()
    private var iconPos: IntArray? = null
    private var notchMargin = 0

    override fun getImplLayoutId(): Int = R.layout.bcm_help_video_view

    override fun initPopupContent() {
        super.initPopupContent()
        videoView = findViewById(R.id.video_view)
        val ctrl = BcmHelpVideoCtrlView(context).apply {
            iPlayClickListener = object : BcmHelpVideoCtrlView.IPlayClickListener {
                // The listener reads the commonMap field when the event happens, so a map set
                // later through setCommonMap is the one reported.
                override fun togglePlay(isPlaying: Boolean) =
                    CmHelper.sendNemoHelpVideoIsPlayEvent(context, isPlaying, commonMap)
            }
        }
        videoView?.setVideoController(StandardVideoController(context).apply { addControlComponent(ctrl) })
        findViewById<View>(R.id.iv_close)?.setOnClickListener { dismiss() }
        findViewById<View>(R.id.iv_help)?.setOnClickListener { dismiss() }
        placeIcon()
    }

    fun setCommonMap(map: HashMap<String, String>) {
        commonMap = map
    }

    /** pos: 帮助按钮在窗口中的 x、y；notchMargin: 刘海屏左侧让出的宽度。 */
    fun updateIconPos(pos: IntArray, notchMargin: Int): BcmHelpVideoView {
        iconPos = pos
        this.notchMargin = notchMargin
        placeIcon()
        return this
    }

    private fun placeIcon() {
        val pos = iconPos ?: return
        val icon = findViewById<View>(R.id.iv_help) ?: return
        (icon.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // x is reduced by notchMargin so the icon lines up with the help button when the
            // window is inset by a notch.
            it.leftMargin = pos[0] - notchMargin
            it.topMargin = pos[1]
            icon.layoutParams = it
        }
    }

    fun startPlay(url: String) {
        // Releasing first stops any earlier video before the new URL is set, so startPlay can be
        // called more than once on one popup.
        videoView?.release()
        videoView?.setUrl(url)
        videoView?.start()
    }

    fun onResume() {
        videoView?.resume()
    }

    fun onPause() {
        videoView?.pause()
    }

    override fun onDismiss() {
        super.onDismiss()
        videoView?.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.release()
    }
}
