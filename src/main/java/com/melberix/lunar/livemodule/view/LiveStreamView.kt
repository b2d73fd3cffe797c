/*
 * Shows one participant's live video in a TextureView, either as local camera preview or as a
 * remote stream played through LiveManager.streamService. When the stream stops or the user's
 * state has no video, it falls back to an avatar or a text placeholder. The stream field records
 * the bound stream, and startPlayStream compares it with the previous one to stop a replaced
 * remote stream. isPreviewing keeps local preview from starting twice. User data from
 * onUserInfoUpdate drives the name, the mic icon and which views are visible.
 */
package com.melberix.lunar.livemodule.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.TextureView
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.livemodule.config.formatLiveUid
import com.melberix.lunar.livemodule.config.isMyStream
import com.melberix.lunar.livemodule.config.isTeacher
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.data.LiveStreamBean
import com.melberix.lunar.livemodule.data.LiveUserBean
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.toastNormal
import com.melberix.lunarb2c.R

open class LiveStreamView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    /**
     * The same surface is handed to the stream service for both local preview and remote playback.
     */
    protected lateinit var streamView: TextureView

    protected lateinit var tvStreamName: TextView
    private lateinit var tvStreamNoAvatar: TextView
    private lateinit var tvStreamNoAvatarState: TextView
    protected lateinit var ivStreamMic: LottieAnimationView
    private lateinit var ivStreamAvatar: ImageView

    /**
     * Set only by startPreview and stopPreview; startPlayStream and stopPlayStream read it to
     * choose between preview and playback.
     */
    private var isPreviewing = false

    // 正在播放的流
    var stream: LiveStreamBean? = null

    // 关联的用户，使用stream.uid获取
    private var user: LiveUserBean? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Every lateinit view is assigned here, so the other methods can only run after this view
        // has been inflated.
        val rootView = inflate(context, R.layout.live_stream_view, this)

        streamView = rootView.findViewById(R.id.tv_live_stream_view)
        tvStreamName = rootView.findViewById(R.id.tv_live_stream_view_name)
        ivStreamMic = rootView.findViewById(R.id.tv_live_stream_view_mic)
        ivStreamAvatar = rootView.findViewById(R.id.iv_live_stream_view_avatar)
        tvStreamNoAvatar = rootView.findViewById(R.id.tv_live_stream_view_no_avatar)
        tvStreamNoAvatarState = rootView.findViewById(R.id.tv_live_stream_view_state_leave)
    }

    /*=========================视频处理===============================*/
    fun startPlayStream(stream: LiveStreamBean) {
        // The previous stream is kept before it is overwritten so that it can be stopped if it is
        // being replaced.
        val lastStream = this.stream
        this.stream = stream

        if (stream.isMyStream()) {
            // Switching from someone else's stream to my own first stops the remote playback; the
            // local stream itself is never stopped here.
            if (lastStream != null && !lastStream.isMyStream() && !TextUtils.isEmpty(lastStream.streamId)) {
                LiveManager.streamService?.stopPlayStream(lastStream.streamId)
            }
            // While preview is already running, neither preview nor the name is touched again.
            if (!isPreviewing) {
                startPreview()
                bindName()
            }
        } else {
            //先处理上次流，比如异常流一类其实应该停掉
            lastStream?.let {
                // Compares with != (equals), so replaying the same stream, as onStateUpdate does,
                // does not stop it before starting it again.
                if (stream != lastStream && !TextUtils.isEmpty(it.streamId)) {
                    LiveManager.streamService?.stopPlayStream(it.streamId)
                }
            }

            // Preview and remote playback share streamView, so preview is released before remote
            // playback takes the surface.
            if (isPreviewing) {
                stopPreview()
            }
            LiveManager.streamService?.startPlayStream(stream.streamId, streamView)
            bindName()
        }
    }

    fun onUserInfoUpdate(user: LiveUserBean) {
        this.user = user
        bindName()
        onMicModeChanged()
        onStateUpdate()
    }

    // 流意外停止
    fun onStreamStop() {
       bindAvatarWhenStreamException()
    }

    // 流启动成功
    fun onStreamStart() {
        updateNormalState()
    }

    /**
     * online_state 1 shows video or the avatar; 2 and 4 show the leave label and the avatar, with
     * a toast while the teacher is away before class is over; 3 shows the avatar without the
     * label. Any other value, or a null user, changes nothing.
     */
    private fun onStateUpdate() {
        when (user?.online_state) {
            1 -> {
                tvStreamNoAvatarState.visibility = GONE
                // Example: camera 2 with mutePlayVideo false shows the video and replays the
                // current stream; camera 1, or muted video, shows the avatar.
                if (user?.camera == 2&&!user!!.mutePlayVideo)
                {
                    updateNormalState()
                    stream?.let {
                        startPlayStream(it)
                    }
                }
                else
                {
                    bindAvatarWhenStreamException()
                }
            }
            2, 4 -> {
                if (user != null && user!!.isTeacher() && !LiveManager.isClassOver()) toastNormal(
                    R.string.live_teacher_back_soon
                )
                tvStreamNoAvatarState.visibility = VISIBLE
                bindAvatarWhenStreamException()
            }
            3 -> {
                tvStreamNoAvatarState.visibility = GONE
                bindAvatarWhenStreamException()
            }
            4 -> {
                if (user != null && user!!.isTeacher() && !LiveManager.isClassOver()) toastNormal(
                    R.string.live_teacher_back_soon
                )
                tvStreamNoAvatarState.visibility = VISIBLE
            }
        }
    }

    private fun updateNormalState() {
        // Only camera == 2 brings the video back; for any other value the views keep their current
        // visibility.
        if (user?.camera == 2) {
            streamView.visibility = VISIBLE
            tvStreamNoAvatar.visibility = GONE
            ivStreamAvatar.visibility = GONE
            tvStreamNoAvatarState.visibility = GONE
        }
    }

    private fun updateExceptionState() {
        streamView.visibility = GONE
    }


    private fun bindAvatarWhenStreamException() {
        updateExceptionState()
        // A null user counts as an empty URL, so the text placeholder is shown.
        if (!TextUtils.isEmpty(user?.avatarUrl)) {
            ivStreamAvatar.visibility = VISIBLE
            tvStreamNoAvatar.visibility = GONE
            GlideUtils.loadcircleCrop(user?.avatarUrl, ivStreamAvatar, R.drawable.live_ic_avatar_default)
        } else {
            ivStreamAvatar.visibility = GONE
            tvStreamNoAvatar.visibility = VISIBLE
        }
    }


    private fun bindName() {
        val name = user?.nick_name
        // The nickname wins; when it is null, the fallback label depends on whether the user is a
        // teacher, and a null user gets the student label.
        tvStreamName.text =
            name ?: if (user != null && user!!.isTeacher()) "班主任" else "学生"
    }

    /**
     * 流数量变化时调用，刷新ui
     */
    fun onStreamAmountChanged(isInMultiStreamMode: Boolean) {
        // 更新名字
        bindName()
    }

    private fun onMicModeChanged() {
        // mic == 1 shows the closed-mic icon; any other value, including a null user, shows the
        // no-sound icon.
        if (user?.mic == 1) {
            ivStreamMic.setImageResource(R.drawable.live_mic_close)
        } else {
            ivStreamMic.setImageResource(R.drawable.live_mic_no_sound)
        }
    }
    /*=========================视频处理 END===============================*/

    /*================= RTC接口 =========================*/
    fun stopPlayStream(stream: LiveStreamBean) {
        // For my own stream during preview, only preview stops and the stream field is kept;
        // otherwise playback stops and the field is cleared.
        if (stream.isMyStream() && isPreviewing) {
            stopPreview()
        } else {
            LiveManager.streamService?.stopPlayStream(stream.streamId)
            this.stream = null
        }
    }

    fun startPreview() {
        LiveManager.streamService?.startPreview(streamView)
        isPreviewing = true
    }

    fun stopPreview() {
        LiveManager.streamService?.stopPreview()
        isPreviewing = false
    }

    /*================= RTC接口 END ======================*/

    /*=========================自动关闭自动开启预览===============================*/
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Checks the uid against the formatted LiveManager.userId, so preview restarts on reattach
        // only for the local user's stream.
        if (stream?.uid == LiveManager.userId.formatLiveUid()) {
            startPreview()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // My own stream keeps its stream field here, which lets onAttachedToWindow restart preview
        // later.
        if (stream?.isMyStream() == true) {
            stopPreview()
        } else stream?.let {
            stopPlayStream(it)
        }
    }
    /*=========================自动关闭自动开启预览 END===============================*/
}
