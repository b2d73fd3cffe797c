/*
 * Checks one video message by submitting its url, then polling the result every 3 s on a shared
 * main-thread handler. Polling continues until the video passes, is rejected, or the attempt count
 * reaches the configured limit. Each outcome is reported to Tracker, and only an explicit
 * rejection also posts a CheckMessageFailedEvent. The callback receives true only on a pass or
 * when there is nothing to check.
 */
package cn.melberix.cv.imview.listener.messagecheck

import android.os.Handler
import android.os.Looper
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.data.IMOtherConfig
import cn.melberix.cv.imview.entity.event.CheckMessageFailedEvent
import cn.melberix.cv.imview.entity.event.VIDEO_MESSAGE_CHECK
import cn.melberix.cv.imview.entity.msg.VideoMessage
import cn.melberix.cv.imview.http.ApiHelper
import cn.melberix.cv.imview.listener.IMessageCheck
import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent
import org.greenrobot.eventbus.EventBus

/**
 * 视频内容审核：提交后轮询结果，最多查 imVideoCheckLimit 次
 */
class VideoMessageCheck(val message: VideoMessage) : IMessageCheck {

    companion object {
        private const val POLL_INTERVAL_MS = 3000L
        /**
         * Shared by every instance, so clearRunnables stops all pending polls. A check whose next
         * poll is removed this way never invokes its callback.
         */
        private val handler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * 退出 IM 时停止所有轮询
         */
        fun clearRunnables() {
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun check(helper: ApiHelper?, callback: ((Boolean) -> Unit)?) {
        val url = message.videoInfo?.videoUrl
        // Without a helper or a video url the check is skipped and treated as passed.
        if (helper == null || url == null) {
            callback?.invoke(true)
            return
        }
        helper.checkVideoStart(url) { sid, msg ->
            if (sid.isNullOrEmpty()) {
                track(url, msg, "提交审核失败")
                callback?.invoke(false)
            } else {
                poll(helper, sid, url, 1, callback)
            }
        }
    }

    private fun poll(helper: ApiHelper, sid: String, url: String, times: Int, callback: ((Boolean) -> Unit)?) {
        // Read on every attempt, so a config change takes effect during polling.
        val limit = CvIMManager.getIMOtherConfig()?.maxVideoCount ?: IMOtherConfig.DEFAULT_IM_VIDEO_CHECK_LIMIT
        helper.checkVideoResult(sid) { resp, msg ->
            when (resp?.result) {
                1 -> {
                    track(url, msg, "检测通过")
                    callback?.invoke(true)
                }
                2 -> {
                    track(url, msg, "检测失败")
                    EventBus.getDefault().post(CheckMessageFailedEvent(VIDEO_MESSAGE_CHECK))
                    callback?.invoke(false)
                }
                else -> if (times >= limit) {
                    track(url, msg, "审核超时")
                    callback?.invoke(false)
                } else {
                    handler.postDelayed({ poll(helper, sid, url, times + 1, callback) }, POLL_INTERVAL_MS)
                }
            }
        }
    }

    private fun track(url: String, msg: String, result: String) {
        Tracker.track(TrackerEvent.CheckMessage) {
            put("type", VIDEO_MESSAGE_CHECK)
            put("url", url)
            put("msg", msg)
            put("result", result)
        }
    }
}
