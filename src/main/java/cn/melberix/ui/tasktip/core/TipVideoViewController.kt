/*
 * Manages one CMVideoView and its TVideoController so that a single player can be moved between
 * tip containers. attach builds the player on first use, releases it, takes it out of its old
 * parent, adds the caller's control component and inserts the view at index 0. startPlay then sets
 * the URL, using the cached one when there is one, and seeks to any saved position. pause and
 * resume act only for the tag given to the last startPlay. The saved position and a frame
 * screenshot are written back into the current VideoInfo.
 */
package cn.melberix.ui.tasktip.core

import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup

import cn.melberix.ui.tasktip.bean.VideoInfo
import cn.melberix.ui.tasktip.core.api.VideoViewController
import cn.melberix.ui.tasktip.core.widget.TVideoController
import cn.melberix.ui.tasktip.utils.TaskTipLogHelper
import cn.melberix.ui.tasktip.widget.TipVideoCompleteView
import cn.melberix.ui.tasktip.widget.TipVideoCtrlView
import cn.melberix.ui.tasktip.widget.TipVideoErrorView
import cn.melberix.ui.tasktip.widget.TipVideoLoadingView

import com.melberix.mediaplayer.controller.IControlComponent
import com.melberix.mediaplayer.player.BaseVideoView
import com.melberix.mediaplayer.player.CMVideoView

class TipVideoViewController(
    private val context: Context?,
    private val getCacheVideoUrlCallback: (url: String?) -> String?
) : VideoViewController {

    //onPause的时候试图去保存播放历史
    private var isSaveStatus = false

    //暂停的时候是否正在播放
    private var autoPlay = false

    // 当前视频tag
    private var currentTag: String? = null

    //控制器
    private var mController: TVideoController? = null

    //VideoView
    private var mVideoView: CMVideoView? = null

    private var mCurrentVideoInfo: VideoInfo? = null

    //播放错误
    private val onVideoErrorViewShowListener: TipVideoErrorView.OnErrorViewShowListener by lazy {
        object : TipVideoErrorView.OnErrorViewShowListener {
            override fun onErrorViewShow(errorTag: String?) {
                val params = mutableMapOf<String, String>().apply {
                    put("url", mCurrentVideoInfo?.videoUrl ?: "")
                }
                TaskTipLogHelper.log("video_error", errorTag, params)
            }

            override fun onRefreshBtnClick() {

            }

        }
    }

    private fun initVideoView() {
        // The local context is null once the view exists, so the player and controller are built
        // only once. If the constructor context is null, nothing is built and every later call
        // does nothing through safe calls.
        val context = if (mVideoView != null) null else this.context
        context?.let {
            mVideoView = CMVideoView(it).apply {
                setOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
                    override fun onPlayStateChanged(playState: Int) {
                        when (playState) {
                            // Returning to idle, as happens after release, takes the view out of
                            // whatever container holds it.
                            CMVideoView.STATE_IDLE -> {
                                removeVideoViewFormParent()
                            }
                            // Clears the resume point and frame, so a finished video starts from
                            // the beginning next time.
                            CMVideoView.STATE_PLAYBACK_COMPLETED -> {
                                mCurrentVideoInfo?.lastPlayTimePoint = null
                                mCurrentVideoInfo?.lastPlayFrameScreen = null
                            }
                        }
                    }
                })
            }

            //控制器
            mController = object : TVideoController(it) {
                override fun hasCutout(): Boolean {
                    return false
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    return super.onDoubleTap(e)
                }
            }.apply {
                addControlComponent(
                    TipVideoErrorView(it).apply { onErrorViewShowListener = onVideoErrorViewShowListener },
                    TipVideoLoadingView(it),
                    TipVideoCompleteView(
                        it,
                        replayCallback = {
                            replay()
                        }),
                    TipVideoCtrlView(it)
                )
                setCanChangePosition(true)
                setEnableInNormal(true)
            }
            mVideoView?.setVideoController(mController)
        }
    }

    /**
     * Releasing before removal stops any earlier playback first. Index 0 keeps the player below
     * the container's other children, and detach checks for the player at that same index.
     */
    override fun attach(container: ViewGroup, component: IControlComponent) {
        initVideoView()
        releaseVideoView()
        removeVideoViewFormParent()
        mController?.addControlComponent(component, true)
        container.addView(mVideoView, 0)
    }

    override fun startPlay(
        videoInfo: VideoInfo?,
        isSaveStatus: Boolean,
        videoTag: String?
    ) {
        mCurrentVideoInfo = videoInfo
        this.isSaveStatus = isSaveStatus
        this.currentTag = videoTag
        // The callback's result wins when it is non-null; otherwise the original URL is used.
        mVideoView?.setUrl(getCacheVideoUrlCallback(videoInfo?.videoUrl) ?: videoInfo?.videoUrl)
        // Only a positive saved point triggers a seek, so 0 or null starts from the beginning.
        videoInfo?.lastPlayTimePoint?.let {
            if (it > 0) it else null
        }?.let { mVideoView?.skipPositionWhenPlay(it.toInt()) }
        mVideoView?.start()
    }

    override fun resume(currentVideoTag: String?) {
        // Calls made with another tag are ignored, so only the most recently started video reacts.
        if (currentTag != currentVideoTag) return

        if (autoPlay) {
            autoPlay = false
            mVideoView?.resume()
        }
    }

    override fun pause(currentVideoTag: String?) {
        if (currentTag != currentVideoTag) return
        savePlayStatus()
        // autoPlay is set only if the video was actually playing. A video the user had paused
        // therefore stays paused on resume.
        if (mVideoView?.isPlaying == true) {
            autoPlay = true
        }
        mVideoView?.pause()
    }

    override fun isPlaying(): Boolean = mVideoView?.isPlaying == true

    override fun pauseCurrent() = pause(currentTag)

    override fun resumeCurrent() = resume(currentTag)

    //保存播放进度
    override fun savePlayStatus() {
        // Saving is skipped when startPlay turned it off. It is also skipped after completion, so
        // the resume point cleared by the state listener is not written again.
        if (!isSaveStatus) return
        if (mVideoView?.currentPlayState == CMVideoView.STATE_PLAYBACK_COMPLETED) return

        // A position of 0 records nothing. The stored frame is replaced only when the screenshot
        // is non-null, otherwise the older frame is kept.
        mVideoView?.currentPosition?.let {
            if (it > 0) it else null
        }?.let {
            mCurrentVideoInfo?.lastPlayTimePoint = it
            val bitmap = mVideoView?.doScreenShot()
            if (bitmap != null) {
                mCurrentVideoInfo?.lastPlayFrameScreen = bitmap
            }
        }
    }

    override fun detach(container: ViewGroup?) {
        // A null container forces a save and release. Otherwise this happens only when the given
        // container holds the player at index 0, where attach put it.
        if (container == null || container.getChildAt(0) === mVideoView) {
            savePlayStatus()
            releaseVideoView()
        }
    }

    //释放资源
    private fun releaseVideoView() {
        mVideoView?.release()
    }

    //从容器移除VideoView
    private fun removeVideoViewFormParent() {
        val parent = mVideoView?.parent
        mController?.removeAllDissociateComponents()
        if (parent is ViewGroup) {
            parent.removeView(mVideoView)
        }
    }

    //重播
    private fun replay() {
        // The URL is resolved through the cache callback again before the replay starts.
        mVideoView?.run {
            setUrl(getCacheVideoUrlCallback(mCurrentVideoInfo?.videoUrl) ?: mCurrentVideoInfo?.videoUrl)
            replay(true)
        }
    }
}
