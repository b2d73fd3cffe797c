/*
 * Records a history-message load failure as a tracking event with the error text, which may be
 * null.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent

object HistoryMessageErrorTracker : (String?) -> Unit {
    override fun invoke(error: String?) {
        Tracker.track(TrackerEvent.GetHistoryMessageError) {
            put("error", error)
        }
    }
}
