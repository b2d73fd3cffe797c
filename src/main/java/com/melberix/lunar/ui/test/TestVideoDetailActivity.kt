/*
 * Shows one video in a CMVideoView. initData finds the view in the layout named by contentViewId
 * and builds a StandardVideoController holding title, error, completion, prepare, gesture and
 * on-demand control components. It attaches the controller to the view, sets a fixed URL and
 * starts playback. The lifecycle overrides then forward resume, pause and destroy to the same
 * view, so playback follows the activity.
 */
package com.melberix.lunar.ui.test

import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.ui.StandardVideoController
import cn.melberix.mediaplayer.ui.component.CompleteView
import cn.melberix.mediaplayer.ui.component.ErrorView
import cn.melberix.mediaplayer.ui.component.GestureView
import cn.melberix.mediaplayer.ui.component.PrepareView
import cn.melberix.mediaplayer.ui.component.TitleView
import cn.melberix.mediaplayer.ui.component.VodControlView

import com.melberix.lunar.activity.BaseActivity2
import com.melberix.lunarb2c.R

class TestVideoDetailActivity : BaseActivity2() {

    /**
     * Nullable because it is only looked up in initData; the lifecycle calls below use safe calls,
     * so they do nothing if initData has not set it.
     */
    private var cmVideoView: CMVideoView? = null
    override fun initData() {
        cmVideoView = findViewById(R.id.detail_video)
        val titleView = TitleView(this)
        val errorView = ErrorView(this)
        val completeView = CompleteView(this)
        val prepareView = PrepareView(this)
        val gestureView = GestureView(this)
        val controlView = VodControlView(this)
        val controller = StandardVideoController(this)

        controller.addControlComponent(
            titleView, errorView, completeView, prepareView, gestureView, controlView
        )
        // Lets the controller's components change the playback position.
        controller.setCanChangePosition(true)
        cmVideoView?.setVideoController(controller)
        cmVideoView?.setUrl("https://video.example/sample/sample-video.mp4")
        cmVideoView?.start()
    }

    override fun onResume() {
        super.onResume()
        cmVideoView?.resume()
    }

    override fun onPause() {
        super.onPause()
        cmVideoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player when the activity is destroyed.
        cmVideoView?.release()
    }

    override fun contentViewId(): Int {
        return R.layout.test_layout_video_detail_view
    }

    override fun viewName(): String {
        return ""
    }
}
