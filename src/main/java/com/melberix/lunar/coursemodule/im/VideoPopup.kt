/*
 * Plays a task video in a centred popup through a TipVideoView. The view's status callback
 * attaches and detaches one TipVideoViewController. The first task is bound in onCreate, and later
 * updateData calls rebind the same view. The host forwards resume and pause to the controller, and
 * dismissing the popup detaches it.
 */
package com.melberix.lunar.coursemodule.im

import android.content.Context
import android.view.ViewGroup
import cn.melberix.cv.popup.core.CenterPopupView
import cn.melberix.ui.tasktip.bean.Task
import cn.melberix.ui.tasktip.bean.VideoInfo
import cn.melberix.ui.tasktip.core.TipVideoViewController
import cn.melberix.ui.tasktip.widget.TipVideoView
import com.melberix.lunarb2c.R
import com.melberix.mediaplayer.controller.IControlComponent

/**
 * IM 消息里的视频：居中弹窗播放，复用同一个弹窗，换视频只换数据
 */
class VideoPopup(context: Context, private var video: Task) : CenterPopupView(context) {

    /**
     * One controller serves every video shown in this popup.
     */
    private val controller = TipVideoViewController(context) { it }

    private val statusCallback = object : TipVideoView.TipVideoStatusChangeCallback {
        override fun detach(container: ViewGroup) = controller.detach(container)

        override fun preparePlay(container: ViewGroup, prepareView: IControlComponent, videoInfo: VideoInfo?) {
            controller.attach(container, prepareView)
            controller.startPlay(videoInfo, false)
        }
    }

    override fun getImplLayoutId() = R.layout.cs_im_video_popup

    override fun onCreate() {
        super.onCreate()
        updateData(video)
    }

    fun updateData(task: Task) {
        video = task
        // If the implementation view is not available yet, only the stored task changes, and
        // onCreate binds it later.
        popupImplView?.findViewById<TipVideoView>(R.id.cs_im_video_view)?.setData(task, statusCallback, true)
    }

    fun onResume() = controller.resume()

    fun onPause() = controller.pause()

    override fun onDismiss() {
        super.onDismiss()
        controller.detach()
    }
}
