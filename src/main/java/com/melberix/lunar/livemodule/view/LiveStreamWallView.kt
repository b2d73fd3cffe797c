/*
 * Arranges up to two LiveStreamView children: index 0 holds the teacher stream and index 1 the
 * on-stage student stream. While attached, it is registered with LiveManager for both stream and
 * user events. The first student stream adds a second child and gives both children equal weight.
 * Removing that stream drops the child and returns the teacher view to full size. User updates are
 * routed by role, and a student update applies only when its uid matches the student view's
 * stream.
 */
package com.melberix.lunar.livemodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import com.melberix.lunar.livemodule.config.isStreamOfTeacher
import com.melberix.lunar.livemodule.config.isStudent
import com.melberix.lunar.livemodule.config.isTeacher
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.data.LiveStreamBean
import com.melberix.lunar.livemodule.data.LiveUserBean
import com.melberix.lunarb2c.R

/**
 * 流墙，类似视频墙，展示班主任的流和上台学生的流
 */
class LiveStreamWallView(context: Context, attrs: AttributeSet) : RoundRectLayout(context, attrs), ILiveStreamViewCallback,
    ILiveUserViewCallback {
    /**
     * Position carries meaning: index 0 is the teacher view and index 1 the student view, so the
     * list and the child views must change together.
     */
    private val mLiveStreamViews = mutableListOf<LiveStreamView>()

    private fun addChild() {
        val view = inflate(context, R.layout.live_stream_item_view, null)
        val liveStreamView = view.findViewById<LiveStreamView>(R.id.lv_live_stream_item_view)
        mLiveStreamViews.add(liveStreamView)

        // The whole inflated item is added with MATCH_PARENT in both directions, so a lone child
        // fills the wall.
        addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Stream events use a single setter that is cleared with null on detach; user events use
        // an add and remove pair.
        LiveManager.streamService?.setStreamCallback(this)
        LiveManager.userService?.addCallback(this)

        // The teacher child is created on attach, so index 0 exists before any stream or user
        // event is routed.
        addChild()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LiveManager.streamService?.setStreamCallback(null)
        LiveManager.userService?.removeCallback(this)

        // Every child stops preview and playback and is removed, and the list is emptied. A later
        // attach then starts again from a single teacher child.
        mLiveStreamViews.forEach {
            it.stopPreview()
            it.stream?.let { it1 -> it.stopPlayStream(it1) }
            removeView(it)
        }
        mLiveStreamViews.clear()
    }

    override fun onStreamAdd(stream: LiveStreamBean) {
        if (stream.isStreamOfTeacher()) {
            // The teacher stream always goes to index 0; onStreamStart shows the video only if the
            // teacher's camera is 2.
            mLiveStreamViews[0].startPlayStream(stream)
            mLiveStreamViews[0].onStreamStart()
        } else {
            // 第一次添加学生流时，需要切换班主任布局为略小布局
            if (mLiveStreamViews.size <= 1) {
                addChild()

                mLiveStreamViews.forEach {
                    splitStreamView(it)
                }
            }

            // User info is applied before playback so the name and state match; if the uid is not
            // found, the view keeps its previous user.
            LiveManager.userService?.findUserByUid(stream.uid)?.let {
                mLiveStreamViews[1].onUserInfoUpdate(it)
            }

            mLiveStreamViews[1].startPlayStream(stream)
        }
    }

    private fun splitStreamView(view: LiveStreamView) {
        // A zero width with weight 1 makes the children share the width equally when the parent
        // lays out children by weight.
        val params = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.weight = 1f
        view.layoutParams = params
        view.onStreamAmountChanged(true)
    }

    // 学生下台，需要重置老师流为全屏
    private fun resetTeacherStreamView() {
        val teacherStreamView = mLiveStreamViews[0]
        // Edits the params object set by splitStreamView in place, restoring MATCH_PARENT in both
        // directions.
        teacherStreamView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        teacherStreamView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        teacherStreamView.onStreamAmountChanged(false)
    }

    override fun onStreamRemove(stream: LiveStreamBean) {
        if (stream.isStreamOfTeacher()) {
            // The teacher view is only cleared when it shows this exact streamId; it stays in
            // place and switches to the avatar through onStreamStop.
            if (getTeacherStreamView()?.stream?.streamId == stream.streamId) {
                getTeacherStreamView()?.stopPlayStream(stream)
                getTeacherStreamView()?.onStreamStop()
            }
        } else {
            // A student stream is removed only if the on-stage view shows that streamId; unknown
            // ids are ignored.
            if (mLiveStreamViews.size > 1 && (getOnStageStreamView()?.stream?.streamId == stream.streamId)) {
                val view = getOnStageStreamView()!!

                view.stopPlayStream(stream)

                removeView(view)
                // The list entry is dropped right after the view so that index 1 stays aligned
                // with the child views.
                mLiveStreamViews.removeAt(1)

                resetTeacherStreamView()
            }
        }
    }

    override fun onUserInfoUpdate(user: LiveUserBean) {
        // The size checks skip updates while the list is empty, before attach or after detach.
        if (user.isTeacher() && mLiveStreamViews.size > 0) {
            mLiveStreamViews[0].onUserInfoUpdate(user)
        } else if (user.isStudent() && mLiveStreamViews.size > 1) {
            if (mLiveStreamViews[1].stream?.uid == user.uid) {
                mLiveStreamViews[1].onUserInfoUpdate(user)
            }
        }
    }

    override fun onUserEnter(user: LiveUserBean) {
        // An entering user is handled exactly like an info update.
        onUserInfoUpdate(user)
    }

    override fun onEditStateShowStatusChanged(showEditState: Boolean) {
        super.onEditStateShowStatusChanged(showEditState)
    }

    // 班主任一定是班主任的流，所以直接永远取第一个
    private fun getTeacherStreamView(): LiveStreamView? {
        // Returns null while the list is empty, before attach or after detach.
        return if (mLiveStreamViews.size > 0) {
            mLiveStreamViews[0]
        } else null
    }

    // 上台视图取第二个
    private fun getOnStageStreamView(): LiveStreamView? {
        return if (mLiveStreamViews.size > 1) {
            mLiveStreamViews[1]
        } else null
    }
}
