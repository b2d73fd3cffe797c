/*
 * Reports the WorkSubmit event to SensorsHelper with is_success, plus fail_step and fail_reason on
 * failure.
 */
package com.melberix.lunar.sensor

import com.melberix.sensors.SensorsHelper
import org.json.JSONObject

/**
 * 作品提交埋点：提交成功、保存失败、推送作品id失败各报一次 WorkSubmit 事件。
 */
object UploadSensor {
    fun submitWorkSuccess() = report(true, null, null)

    /** 作品保存（本地打包或上传文件）失败 */
    fun submitWorkWhenSaveFailed(error: String?) = report(false, "save", error)

    /** 文件已上传，但提交作品id失败 */
    fun submitWorkWhenPushWorkIdFailed(msg: String?) = report(false, "push_work_id", msg)

    private fun report(isSuccess: Boolean, failStep: String?, failReason: String?) {
        val json = JSONObject().put("is_success", isSuccess)
        // Success sends only is_success; a failure with a null reason sends an empty fail_reason
        // rather than leaving it out.
        if (failStep != null) json.put("fail_step", failStep).put("fail_reason", failReason ?: "")
        SensorsHelper.report("WorkSubmit", json)
    }
}
