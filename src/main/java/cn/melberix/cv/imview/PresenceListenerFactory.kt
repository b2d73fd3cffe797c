/*
 * Builds a new presence listener on each call. Presence updates whose publisher matches the chat
 * target set the teacher's online or offline status, and every update and every subscription
 * failure is tracked.
 */
package cn.melberix.cv.imview

import android.text.TextUtils
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent
import com.melberix.im.listener.IMPresenceListener
import com.melberix.im.model.IMPresence

object PresenceListenerFactory : () -> IMPresenceListener {
    override fun invoke(): IMPresenceListener {
        return object : IMPresenceListener {

            override fun onPresenceUpdated(presenceList: List<IMPresence>) {
                presenceList.forEach {
                    // The target id is compared as a string against the publisher id; non-matching
                    // presences change nothing but are still tracked below.
                    if (TextUtils.equals(it.publisherId, CvIMManager.sendHelper?.iMConfig?.targetId.toString())) {
                        CvIMManager.updateTeacherStatus(if (it.isOnline()) OnlineStatus.ONLINE else OnlineStatus.OFFLINE)
                    }
                    // One tracking event per presence entry, whether or not it matched the target.
                    Tracker.track(TrackerEvent.SubscribePresences) {
                        put(
                            "接收订阅状态反馈",
                            "onPresenceUpdated"
                        )
                        put("id", it.publisherId)
                    }
                }
            }

            override fun onPresenceFailed(code: String, msg: String) {
                // A failure is only tracked; the teacher status stays as it was.
                Tracker.track(TrackerEvent.SubscribePresences) {
                    put(
                        "订阅失败",
                        "onPresenceFailed"
                    )
                    put("code", code)
                    put("msg", msg)
                }
            }
        }
    }
}
