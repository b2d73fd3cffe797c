/*
 * Each report builds a JSON property object and sends it as one named Sensors Analytics event
 * through the SDK's shared instance. Durations are passed as Double seconds, so fractions are
 * kept.
 */
package cn.melberix.cv.imview.helper

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 老师截屏（请求学生画面）流程的埋点：等待老师响应、老师拒绝、整个流程的结果。
 * 时长单位为秒。
 */
object ScreenShotModuleReporter {

    /**
     * The accepted flag is sent under the key is_accept, and the other arguments go under their
     * own snake_case keys.
     */
    fun reportTeacherWaiting(duration: Double, requestId: String, classNo: String, accepted: Boolean, reason: String) {
        track("snapshot_teacher_waiting", JSONObject()
            .put("duration", duration).put("request_id", requestId).put("class_no", classNo)
            .put("is_accept", accepted).put("reason", reason))
    }

    fun reportTeacherInviteReject(requestId: String, classNo: String, reason: String) {
        track("snapshot_teacher_invite_reject", JSONObject()
            .put("request_id", requestId).put("class_no", classNo).put("reason", reason))
    }

    fun reportTeacherTotal(duration: Double, result: String, requestId: String, classNo: String, reason: String) {
        track("snapshot_teacher_total", JSONObject()
            .put("duration", duration).put("result", result).put("request_id", requestId)
            .put("class_no", classNo).put("reason", reason))
    }

    /**
     * All three reports funnel through here, so only the event name and property set differ
     * between them.
     */
    private fun track(event: String, properties: JSONObject) {
        SensorsDataAPI.sharedInstance().track(event, properties)
    }
}
