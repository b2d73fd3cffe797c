/*
 * Builds a flat JSON object from course, step and work or workflow fields and sends it through
 * SensorsHelper under one of two event names. Ids are turned into strings first. A null source
 * leaves its key out, because JSONObject.put with a null value removes the key.
 */
package com.melberix.lunar.util

import cn.melberix.cv.imview.http.resp.TaskFlowStartResponse
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.coursemodule.data.UserAction
import com.melberix.lunar.coursemodule.step.CSKNNewClassFragment
import com.melberix.sensors.SensorsHelper
import com.melberix.toolssdk.model.dsbridge.SaveResult
import org.json.JSONObject

/**
 * KN 作品数据采集：保存、运行、快捷提问时（旧 KN 课）和学伴检测返回时（新 KN 课）上报一条采集事件，
 * 带上课程、步骤、作品与工作流信息。
 */
class KNTrackUtil {

    /** 旧 KN 课：用户操作 [action] 时的作品采集；saveResult 只有保存成功时才有 */
    fun reportKnSaveCollect(courseItem: CourseDownloadRelativeBean?, step: NormalDetailStep?, action: UserAction, saveResult: SaveResult?) {
        val json = JSONObject()
        json.put("term_id", courseItem?.termId?.toString())
        json.put("package_id", courseItem?.packageId?.toString())
        json.put("course_id", courseItem?.courseId?.toString())
        json.put("course_name", courseItem?.courseName)
        json.put("step_id", step?.id)
        json.put("user_action", action.desc)
        // Without a save result, neither work_id nor work_name is sent.
        json.put("work_id", saveResult?.workId)
        json.put("work_name", saveResult?.workName)
        SensorsHelper.report("KnSaveCollect", json)
    }

    /** 新 KN 课：一次学伴检测（或无学伴时的运行）结束时的作品采集 */
    fun reportNewKnSaveCollect(stepData: CSKNNewClassFragment.StepData, data: TaskFlowStartResponse?, isSucceed: Boolean?) {
        val json = JSONObject()
        // termId is used as it is, while courseId and linkId may be null and then leave their keys
        // out.
        json.put("term_id", stepData.termId.toString())
        json.put("course_id", stepData.courseId?.toString())
        json.put("link_id", stepData.linkId?.toString())
        json.put("step_id", stepData.stepId)
        json.put("process_id", data?.processId)
        json.put("trigger", data?.trigger)
        json.put("strategy", data?.strategy)
        // A null isSucceed leaves is_succeed out of the event.
        json.put("is_succeed", isSucceed)
        SensorsHelper.report("NewKnSaveCollect", json)
    }
}
