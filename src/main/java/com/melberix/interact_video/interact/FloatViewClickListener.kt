/*
 * Handles clicks from the interaction float view. A click on the play control restarts the visible
 * player at the current node's time, unless the node loops automatically. For other clicks,
 * correctness picks the path. A correct branch choice switches video, or plays the correct sound
 * when the selection has no next target. Other correct answers play the correct sound and hand off
 * to ClickAutoPauseCallback, and wrong answers play the wrong sound. Simple-select answers are
 * reported to dataStatisticsCallback whether right or wrong, and each correct answer raises an
 * InteractEvent.
 */
package com.melberix.interact_video.interact

import android.text.TextUtils
import android.view.View

import com.melberix.interact_video.R
import com.melberix.interact_video.bean.CommonInteractNodeBean
import com.melberix.interact_video.bean.TimeNodeBean
import com.melberix.interact_video.interact.bean.InteractEvent
import com.melberix.interact_video.interact.bean.InteractHandlerResp
import com.melberix.interact_video.interact.bean.SelectBranchStoryResp
import com.melberix.interact_video.interact.listener.MyClickListener
import com.melberix.interact_video.utils.AudioPlayerUtils
import com.melberix.interact_video.utils.CommonUtils
import com.melberix.interact_video.utils.TimeUtils

/**
 * 提问/分支剧情监听
 */
class FloatViewClickListener(private val videoView: InteractVideoView) :
    MyClickListener {
    override fun onClick(v: View, commonInteractNode: TimeNodeBean?, isCorrectAnswer: Boolean,
            selection: CommonInteractNodeBean.SelectionBean?) {
        if (v.id == R.id.ll_interact_control_play) {
            // The check is isAuto == false, so a null helper, node info or autoLoop skips the
            // seek. The method still returns, and nothing else runs for a play-control click.
            if (videoView.helper?.currentNodeInfo?.autoLoop?.isAuto == false) {//非延迟循环模式(auto: true)
                // currentMills is reset from the node's time string before the seek, so the player
                // jumps to the node's time rather than its last position. The !! calls throw if
                // timeNode or its helper chain is null.
                videoView.helper?.currentNodeInfo!!.currentMills = CommonUtils.timeStringToLong(
                    videoView.helper?.currentNodeInfo!!.timeNode!!.time)
                videoView.fetchVisiblePlayer()
                    ?.seekTo(videoView.helper?.currentNodeInfo?.currentMills!!)
                videoView.fetchVisiblePlayer()?.start()
            }
            return
        }

        if (isCorrectAnswer) {
            if (commonInteractNode?.interact?.type?.equals(TimeNodeBean.interactTypeBranchStory)
                    == true) {
                //若为空，则播放正确的音效
                if (null != selection?.next) {
                    // The timer is stopped and the float view removed before the switch.
                    // ClickSeekCallback later sets nodeSpeed from the reached node and restarts
                    // the timer.
                    videoView.stopTimer()
                    videoView.floatView?.visibility = View.GONE
                    videoView.helper?.floatViewPresenter?.dismiss()
                    videoView.resetDataAndSwitchVideo(selection.next!!, true,
                        ClickSeekCallback(videoView))
                    // currentNodeInfo is read after resetDataAndSwitchVideo has run. An empty
                    // timeNodeId is sent as an empty segment id, and otherwise the id is passed
                    // along.
                    if (TextUtils.isEmpty(videoView.helper?.currentNodeInfo?.timeNodeId)) {//剧情
                        videoView.onChangeSegment(videoView.helper?.currentNodeInfo?.storyId, "")
                    } else {//片段
                        videoView.onChangeSegment(videoView.helper?.currentNodeInfo?.storyId,
                            videoView.helper?.currentNodeInfo?.timeNodeId)
                    }
                    videoView.postDelayed({ videoView.nodeSpeed = 0L }, 500)
                } else {
                    // With no next target, only the correct sound plays. Its ClickDismissCallback
                    // then seeks to the loop end and resumes.
                    AudioPlayerUtils.playStateSound(videoView.mContext!!, true, videoView.helper,
                        ClickDismissCallback(videoView))
                }
                // Reporting runs whether or not a next target exists. Any Throwable is swallowed,
                // so a reporting failure never leaves onClick.
                try {
                    val selectBranchStoryResp = SelectBranchStoryResp()
                    // Reports the timeNode's id and name when the current node has a non-empty id,
                    // and otherwise the story's id and name.
                    if (TextUtils.isEmpty(videoView.helper?.currentNodeInfo?.timeNode?.id)) {
                        selectBranchStoryResp.branchStoryId =
                            videoView.helper?.currentNodeInfo?.storyBean?.id
                        selectBranchStoryResp.branchStoryName =
                            videoView.helper?.currentNodeInfo?.storyBean?.name
                    } else {
                        selectBranchStoryResp.branchStoryId =
                            videoView.helper?.currentNodeInfo?.timeNode?.id
                        selectBranchStoryResp.branchStoryName =
                            videoView.helper?.currentNodeInfo?.timeNode?.name
                    }
                    videoView.helper?.dataStatisticsCallback
                        ?.onSelectBranchStory(selectBranchStoryResp)
                } catch (ignored: Throwable) {
                }
            } else {
                //播放正确提示音后执行该操作
                AudioPlayerUtils.playStateSound(videoView.mContext!!, true, videoView.helper,
                    ClickAutoPauseCallback(videoView, commonInteractNode))
                // Only simple-select nodes are reported here. The == true check rules out null,
                // which lets commonInteractNode be used without safe calls below.
                if (commonInteractNode?.interact?.type?.equals(TimeNodeBean.interactTypeSimpleSelect)
                        == true) {
                    try {
                        val commonInteractHandlerResp = InteractHandlerResp()
                        commonInteractHandlerResp.correct = isCorrectAnswer
                        commonInteractHandlerResp.optionId = selection?.id
                        commonInteractHandlerResp.interactType = commonInteractNode.type
                        commonInteractHandlerResp.interactId = commonInteractNode.id
                        // The time string is parsed as a float and truncated, so "12.8" becomes 12
                        // before formatting. A non-numeric time throws and is caught, and the
                        // report is skipped.
                        commonInteractHandlerResp.interactTime = TimeUtils.formatSecondToTimeStr(
                            commonInteractNode.time.toFloat().toLong())
                        videoView.helper?.dataStatisticsCallback
                            ?.onInteractHandler(commonInteractHandlerResp)
                    } catch (ignored: Throwable) {
                    }
                }
                // Passes the controller's main-progress flag, or false when controllerHelper is
                // null.
                videoView.updateMainProgressState(
                    videoView.controllerHelper?.isInMainProgress ?: false)
            }
            // Every correct answer, branch or not, raises an InteractEvent with code 1 and the
            // current timeNodeId, or an empty string when that id is null.
            videoView.mInteractCallback?.invoke(
                InteractEvent(
                    1,
                    videoView.helper?.currentNodeInfo?.timeNodeId ?: ""))
        } else {
            //上报错误数据（若为提问）
            if (commonInteractNode?.interact?.type?.equals(TimeNodeBean.interactTypeSimpleSelect)
                    == true) {
                // Wrong simple-select answers are reported with correct set to false, using the
                // same time truncation as above. The wrong sound then plays with a no-op callback,
                // so the timer and float view stay as they are.
                try {
                    val commonInteractHandlerResp = InteractHandlerResp()
                    commonInteractHandlerResp.correct = isCorrectAnswer
                    commonInteractHandlerResp.optionId = selection?.id
                    commonInteractHandlerResp.interactType = commonInteractNode.type
                    commonInteractHandlerResp.interactId = commonInteractNode.id
                    commonInteractHandlerResp.interactTime = TimeUtils
                        .formatSecondToTimeStr(commonInteractNode.time.toFloat().toLong())
                    videoView.helper?.dataStatisticsCallback
                        ?.onInteractHandler(commonInteractHandlerResp)
                } catch (ignored: Throwable) {
                }
            }
            //点击错误选项的提示音
            AudioPlayerUtils.playStateSound(videoView.mContext!!, false, videoView.helper,
                EmptyClickCallback)
        }
    }
}
