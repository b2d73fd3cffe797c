/*
 * Checks an image message by passing its url and format to ApiHelper.checkImage. It tracks the
 * result and hands the boolean verdict to the optional callback.
 */
package cn.melberix.cv.imview.listener.messagecheck

import cn.melberix.cv.imview.entity.msg.ImageMessage
import cn.melberix.cv.imview.http.ApiHelper
import cn.melberix.cv.imview.listener.IMessageCheck
import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent

/**
 * 内容审核
 */
class ImageMessageCheck(val message: ImageMessage) : IMessageCheck {

    override fun check(helper: ApiHelper?, callback: ((Boolean) -> Unit)?) {
        // Without a helper no request can be made, so the image passes unchecked.
        if (helper != null) {
            helper.checkImage(message.url, message.format) { result, msg ->
                Tracker.track(TrackerEvent.CheckMessage) {
                    this["type"] = "ImageMessageCheck"
                    this["url"] = message.url
                    this["format"] = message.format
                    this["msg"] = msg
                    this["result"] = if (result) "检测通过" else "检测失败"
                }
                // The callback runs only after the tracking event is recorded, and it gets
                // checkImage's verdict as is.
                callback?.invoke(result)
            }
        } else {
            callback?.invoke(true)
        }
    }


}
