/*
 * Handles IM engine login results: each outcome is tracked, and the manager's own state is updated
 * through IMStateSpec.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.helper.IMStateSpec
import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent
import com.melberix.im.engine.IMEngine
import com.melberix.im.listener.IMLoginListener

internal class CvIMManagerLoginListener : IMLoginListener {
  override fun onLoginSuccess(engine: IMEngine) {
    Tracker.track(TrackerEvent.LoginSuccess)
    // The online status is sent unless appInfo exists with useNewOnline set to true, so a null
    // appInfo still sends it.
    if (CvIMManager.appInfo?.useNewOnline != true) {
      // 接入新上下线接口App端不需要发送上线消息
      CvIMManager.sendHelper?.sendOnlineStatus(OnlineStatus.ONLINE)
    }
    // After a successful login, mine state is set to 0, then history is fetched with no anchor,
    // then the teacher subscription runs.
    CvIMManager.imState = IMStateSpec.updateMineState(CvIMManager.imState, 0)
    CvIMManager.getHistoryMessage()
    CvIMManager.handleSubscribeTeacherStatus()
  }

  override fun onLoginFailed(engine: IMEngine, code: Int, msg: String) {
    // A failure reported with code 200 is tracked but leaves mine state unchanged.
    if (code != 200) {
      CvIMManager.imState = IMStateSpec.updateMineState(CvIMManager.imState, 1)
    }
    Tracker.track(TrackerEvent.LoginFailed) {
      this["code"] = code
      this["msg"] = msg
    }
  }
}
