/*
 * A test screen plays videos in a vertical RecyclerView with a single CMVideoView that is moved
 * between rows. startPlay releases the current playback and sets the URL, playing m3u8 links
 * directly and resolving others through PreloadVideoManager. It then detaches the view from its
 * old parent and inserts it into the target row's player container. Scrolling to rest starts the
 * first fully visible row, detaching the playing row releases the player unless it is fullscreen,
 * and pausing releases it too. initVideoView must run before any startPlay, which is why onCreate
 * calls it first.
 */
package com.melberix.lunar.ui.test

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.ui.component.CompleteView
import cn.melberix.mediaplayer.ui.component.ErrorView
import com.melberix.cmvideo_cache.preload.PreloadVideoManager
import com.melberix.lunar.MainApplication
import com.melberix.lunarb2c.R

class TestVideoActivity : AppCompatActivity() {
    private var linearLayoutManager: LinearLayoutManager? = null
    private var list: MutableList<String>? = null
    protected var mVideoView: CMVideoView? = null
    private var mController: IndexStandardVideoController? = null
    private var mErrorView: ErrorView? = null
    private var mCompleteView: CompleteView? = null
    /**
     * Starts muted; the mute toggle flips it and applies the new value to every bound mute icon
     * and to the player.
     */
    var isMute = true
    /**
     * A value of -1 means no row is playing; startPlay and the STATE_IDLE listener both rely on
     * this sentinel.
     */
    protected var mCurPos = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVideoView()
        setContentView(R.layout.test_layout_interact_view)
        val recyclerView: RecyclerView = findViewById(cn.melberix.cv.imview.R.id.recycler)
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.setLayoutManager(linearLayoutManager)
        list = ArrayList()

        (list as ArrayList<String>).add("https://media-a.example/videos/2ea2823580d04bbc93eaba4a383ecf1b.mp4")
        (list as ArrayList<String>).add("http://vfx.mtime.cn/Video/2019/03/18/mp4/190318231014076505.mp4")
        (list as ArrayList<String>).add("https://media-a.example/videos/c1c90ac678304b3aaf6d8ba885160356.mp4")
        (list as ArrayList<String>).add("https://media-b.example/videos/S1vL8a0zL.m3u8")
        (list as ArrayList<String>).add("https://media-c.example/dev/videos/b595f5db1c084727abfde4b55111e2be.mp4")
        (list as ArrayList<String>).add("https://media-a.example/videos/caa9468b825b4678a0538378a8de4981.mp4")
        (list as ArrayList<String>).add("http://vfx.mtime.cn/Video/2019/03/18/mp4/190318231014076505.mp4")
        (list as ArrayList<String>).add("https://media-a.example/videos/c1c90ac678304b3aaf6d8ba885160356.mp4")
        (list as ArrayList<String>).add("https://media-b.example/videos/S1vL8a0zL.m3u8")

        val adapter = VideoAdapter(list, this)
        // Tapping a row starts that row; startPlay ignores a tap on the row that is already
        // playing.
        adapter.mOnItemChildClickListener = { position, _ -> startPlay(position) }
        adapter.mOnItemMuteClickListener = {
            isMute = !isMute
            if (adapter.muteViews != null && adapter.muteViews!!.size > 0) {
                Log.e("cmplayer", "adapter.muteViewsSize-->" + adapter.muteViews!!.size)
                for (muteView in adapter.muteViews!!) {
                    muteView.isSelected = isMute
                }
            }
            mVideoView?.setMute(isMute)
        }
        recyclerView.setAdapter(adapter)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Autoplay is checked only once the list comes to rest, not while it is moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView)
                }
            }

            // Plays the first child whose player container is fully visible
            private fun autoPlayVideo(recyclerView: RecyclerView?) {
                if (recyclerView == null) return
                var i = 0
                val count = recyclerView.childCount
                while (i < count) {
                    val child = recyclerView.getChildAt(i)
                    if (child != null) {
                        // Each row view must carry its VideoViewHolder as its tag, otherwise this
                        // cast throws.
                        val holder = child.tag as VideoViewHolder
                        val rect = Rect()
                        holder.mPlayerContainer.getLocalVisibleRect(rect)
                        val videoheight = holder.mPlayerContainer.height
                        // getLocalVisibleRect works in the container's own coordinates, so top 0
                        // and bottom equal to the height means nothing is clipped; a 600px
                        // container scrolled half off the top gives top 300 and is skipped.
                        if (rect.top == 0 && rect.bottom == videoheight) {
                            startPlay(holder.curPostion)
                            return
                        }
                    }
                    i++
                }
            }
        })
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}
            override fun onChildViewDetachedFromWindow(view: View) {
                val playerContainer = view.findViewById<FrameLayout>(R.id.player_container)
                val v = playerContainer.getChildAt(0)
                // Only the row that actually holds the player releases it, and fullscreen playback
                // is left running.
                if (v != null && v === mVideoView && !mVideoView!!.isFullScreen) {
                    releaseVideoView()
                }
            }
        })
        // Posted so the first row is laid out; otherwise findViewByPosition(0) returns null and
        // startPlay returns early.
        recyclerView.post(Runnable { startPlay(0) })
    }

    protected var mLastPos = -1
    protected fun startPlay(position: Int) {
        // Replaying the current row is a no-op; any other row first releases the active playback.
        if (mCurPos == position) return
        if (mCurPos != -1) {
            releaseVideoView()
        }
        // A null list yields an empty URL, which takes the preload branch; an out-of-range
        // position throws.
        var videoUrl = list?.get(position) ?: ""
        if ((!TextUtils.isEmpty(videoUrl) && videoUrl.endsWith(".m3u8"))) mVideoView!!.setUrl(videoUrl)
        else {
            videoUrl = PreloadVideoManager.getInstance(this).getPlayUrl(videoUrl)
            mVideoView?.setUrl(videoUrl)
        }
        // If the row is not laid out, the URL is set but the view is neither attached nor started,
        // and mCurPos keeps its old value.
        val itemView = linearLayoutManager?.findViewByPosition(position)
            ?: return
        val viewHolder = itemView.tag as VideoViewHolder
        mController!!.addControlComponent(viewHolder.mPrepareView, true)
        // The shared view must leave its previous row before addView, since Android rejects adding
        // a view that still has a parent.
        Utils.removeViewFormParent(mVideoView)
        viewHolder.mPlayerContainer.addView(mVideoView, 0)
        mVideoView!!.start()
        // Mute is applied again after start so the screen-wide setting holds for the new source.
        mVideoView?.setMute(isMute)
        mCurPos = position
    }

    private fun initVideoView() {
        mVideoView = CMVideoView(MainApplication.context)
        mVideoView?.setMute(isMute)
        mVideoView?.setOnStateChangeListener(object : CMVideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                // STATE_IDLE detaches the player and moves the position into mLastPos, which resume()
                // restarts.
                if (playState == CMVideoView.STATE_IDLE) {
                    Utils.removeViewFormParent(mVideoView)
                    mLastPos = mCurPos
                    mCurPos = -1
                }
            }
        })
        // The error, complete and control components are attached once and reused for every row
        // the player moves into.
        mController = IndexStandardVideoController(MainApplication.context)
        mErrorView = ErrorView(MainApplication.context)
        mController?.addControlComponent(mErrorView)
        mCompleteView = CompleteView(MainApplication.context)
        mController?.addControlComponent(mCompleteView)
        mController?.addControlComponent(IndexControlView(MainApplication.context))
        mController?.setEnableOrientation(true)
        mVideoView?.setVideoController(mController)
    }

    private fun releaseVideoView() {
        // This clears only mCurPos; mLastPos, which resume reads, is set only by the STATE_IDLE
        // listener.
        mVideoView!!.release()
        mCurPos = -1
    }

    override fun onPause() {
        super.onPause()
        // Playback is released on pause; onResume restarts the row in mLastPos if the idle
        // listener recorded one.
        releaseVideoView()
    }

    override fun onResume() {
        super.onResume()
        resume()
    }

    protected fun resume() {
        // A value of -1 means no row was recorded before the pause, so nothing restarts.
        if (mLastPos == -1) return
        startPlay(mLastPos)
    }
}
