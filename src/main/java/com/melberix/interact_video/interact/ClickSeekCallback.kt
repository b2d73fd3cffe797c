/*
 * Takes the node reached by a branch switch, sets nodeSpeed from that node's time string, and
 * restarts the timer.
 */
package com.melberix.interact_video.interact

import com.melberix.interact_video.bean.TimeNodeBean
import com.melberix.interact_video.utils.CommonUtils

/**
 * 切换分支视频后的回调函数，按节点的时间设置节点速度并重新开始计时
 */
internal class ClickSeekCallback(val videoView: InteractVideoView) : (TimeNodeBean?) -> Unit {
    override fun invoke(commonInteractNode: TimeNodeBean?) {
        videoView.nodeSpeed = CommonUtils.timeStringToLong(commonInteractNode?.time)
        videoView.startTimer()
    }
}
