/*
 * Plays a local video file inside a FrameLayout that inflates either a tablet or a phone layout
 * and takes its CMVideoView from it. loadVideo attaches a fresh StandardVideoController carrying
 * error, record-control and gesture components, sets the file URI, and schedules start 800 ms
 * later on a main-thread Handler. The host must forward onResume and onPause. Detaching cancels
 * any pending start and then releases the player.
 */
package com.melberix.lunar.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.net.toUri

import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.ui.StandardVideoController
import cn.melberix.mediaplayer.ui.component.ErrorViewV2
import cn.melberix.mediaplayer.ui.component.GestureView

import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordControlV2View
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.melberix.utils.util.isPadDevice

import java.io.File

class VideoPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val mVodControlView by lazy {
        ScreenRecordControlV2View(context)
    }

    private val mGestureView by lazy {
        GestureView(context)
    }

    private val mErrorView by lazy {
        ErrorViewV2(context)
    }

    private var previewVideo: CMVideoView? = null

    private val startHandler = Handler(Looper.getMainLooper())

    init {
        // Both layouts must contain srPreviewVideo; otherwise previewVideo stays null and
        // loadVideo silently does nothing.
        if (isPadDevice()) {
            LayoutInflater.from(context).inflate(R.layout.video_preview_pad, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.video_preview, this, true)
        }
        previewVideo = findViewById(R.id.srPreviewVideo)
    }

    fun loadVideo(file: File) {
        // A missing file only shows an error toast and leaves the player untouched.
        if (!file.exists()) {
            toastError("视频文件不存在")
            return
        }
        previewVideo?.let { playerView ->
            // 控制组件
            val controller = StandardVideoController(playerView.context)
            // The three lazy component views are created on the first load and reused by every
            // later controller.
            controller.addControlComponent(
                //异常
                mErrorView,
                mVodControlView,
                //手势
                mGestureView
            )
            controller.setCanChangePosition(true)
            playerView.setVideoController(controller)

            // 默认缩放类型
            playerView.setScreenScaleType(0)
            //本地录屏文件
            playerView.setUrl(file.toUri().toString())
            // 延时调用start方法
            startHandler.postDelayed({
                playerView.start()
            }, 800L)
        }
    }

    fun onResume() {
        previewVideo?.resume()
    }

    fun onPause() {
        previewVideo?.pause()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A null token removes every pending start, so none can run after release below.
        startHandler.removeCallbacksAndMessages(null)
        previewVideo?.release()
    }
}
