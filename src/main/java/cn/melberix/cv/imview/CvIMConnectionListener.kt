/*
 * Keeps the manager's connection state in step with the IM engine: every connect and disconnect is
 * tracked and updates the user's own IM state. The isDisconnected flag set on disconnect is
 * cleared on the next connect, which then reloads history so messages from the gap are fetched.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent
import com.melberix.im.IMClient
import com.melberix.im.engine.HuanXinEngine
import com.melberix.im.engine.IMEngine
import com.melberix.im.listener.IMConnectionListener

class CvIMConnectionListener : IMConnectionListener {
    override fun onConnected(engine: IMEngine) {
        Tracker.track(TrackerEvent.Connected)
        CvIMManager.updateMineIMState(0)
        // Online presence is sent only when no offline was requested and the client is logged in.
        if (!CvIMManager.offlineRequested && IMClient.isLogin()) {
            CvIMManager.sendIMOnline(true)
        }
        if (CvIMManager.isDisconnected) {
            CvIMManager.isDisconnected = false
            CvIMManager.getHistoryMessage()
        }
    }

    override fun onDisconnected(engine: IMEngine, code: Int) {
        CvIMManager.isDisconnected = true
        Tracker.track(TrackerEvent.Disconnected) {
            put("code", code)
        }
        // Code 206 from the HuanXin engine goes to onKickedByOtherDevice instead of marking the
        // user and teacher offline.
        if (engine is HuanXinEngine && code == 206) {
            CvIMManager.onKickedByOtherDevice()
        } else {
            CvIMManager.updateMineIMState(1)
            CvIMManager.updateTeacherStatus(OnlineStatus.OFFLINE)
        }
    }
}
