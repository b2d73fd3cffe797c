/*
 * Adds a video player on top of the code-lab page. When the tool manager asks for a video, a
 * player fragment goes into the code_lab_video_fragment container on the UI thread and replaces
 * any earlier one. When playback completes or the player's back button is pressed, the player is
 * removed and the front-end callback receives the done flag.
 */
package com.melberix.toolssdk.fragment.codelab

import android.os.Bundle
import android.view.View
import com.melberix.toolssdk.R
import com.melberix.toolssdk.fragment.codelab.video.CodeLabVideoFragment
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData
import com.melberix.toolssdk.utils.ExtLog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 额外承担了业务的功能
 * - 播放器的播放功能
 */
open class CodeLabWebBizFragment: CodeLabWebBaseFragment() {

    private var videoFragment: CodeLabVideoFragment? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered after super.onViewCreated because the manager is created there. If the
        // manager is null, no listener is set.
        getCppManager()?.setVideoPlayCompleteListener() { data, callback ->
            ExtLog.dPlayer("接收到前端的通知:${data}")
            data?.let {
                activity?.runOnUiThread {
                    addCodeLabVideoFragment(it, callback)
                }
            }
        }
    }

    //移除播放器
    private fun removeVideoFragment() {
        ExtLog.dCodeLab("移除video fragment:$videoFragment")
        videoFragment?.let {
            //关闭播放器
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        // Cleared even when there was no fragment, so the field never keeps a removed player.
        videoFragment = null
    }

    private fun addCodeLabVideoFragment(videoData: CodeLabVideoData, callback: ((isDone: Boolean, isKnShow: Boolean)->Unit)?) {
        // Removes any current player first, so at most one is attached.
        removeVideoFragment()
        videoFragment = CodeLabVideoFragment.getInstance(videoData)
        ExtLog.dCodeLab("创建videoFragment:$videoFragment")
        videoFragment?.apply {
            val listener: (isDone: Boolean, isKnShow: Boolean) -> Unit = { isDone, isKnShow ->
                ExtLog.dCodeLab("点击完成的回调")
                this@CodeLabWebBizFragment.activity?.runOnUiThread {
                    removeVideoFragment()
                    callback?.invoke(isDone, isKnShow)
                }
            }
            setPlayCompleteListener(listener)
        }
        videoFragment?.setLeftTopBack {
                v ->
            ExtLog.dPlayer("点击返回,通知前端")
            // Reads the done flag before removal. removeVideoFragment nulls the field, and the
            // read would then fall back to false.
            callback?.invoke(videoFragment?.isPlayFinish() ?: false, false)
            removeVideoFragment()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        videoFragment?.let {
            childFragmentManager.beginTransaction().replace(R.id.code_lab_video_fragment, it).commitAllowingStateLoss()
        }
    }
}
