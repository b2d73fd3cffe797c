/*
 * Turns app activity into named analytics events: logins, marketing and ad clicks, course, link
 * and step progress, video and tip actions, IM messages, anti-harassment settings, AI pages,
 * uploads and load timings. Each public method builds a new JSONObject of snake_case properties
 * and passes it to SensorsHelper.report with a fixed or caller-given event name. The properties
 * come from plain arguments, a HashMap of course context, a bean, or the shared
 * CvIMManager.teacherInfo. The shared builders addCommon, getCommonProperties, preStudyJson and
 * the putParams extension fill the repeated course keys, and callers put their own keys afterwards
 * so those values win. The object holds no state of its own, so the methods can be called in any
 * order.
 */
package com.melberix.lunar.util.sensors

import android.Manifest
import android.content.Context

import cn.melberix.cv.imview.CvIMManager

import com.melberix.lunar.assist.bean.CourseInfo
import com.melberix.lunar.bean.CoursePlayTimeBean
import com.melberix.lunar.bean.InteractCoursePlayTimeBean
import com.melberix.lunar.bean.NewCourseItem
import com.melberix.lunar.bean.course.CoursePlayLength
import com.melberix.lunar.coursemodule.utils.mappingNewType
import com.melberix.sensors.SensorsHelper
import com.melberix.utils.util.CuPermissionUtils
import com.melberix.utils.util.CuTimeUtils
import com.prinetia.xzz.utils.DateFormats

import org.json.JSONObject

/**
 * A singleton with no fields, so each call is independent of earlier calls. Some event names are
 * sent by more than one method with different property sets: MateClick, MateCheckClick,
 * CourseTipsOpen and GetWork. Changing one sender's keys does not change the other's.
 */
object SensorsCustomReport {


    /**
     * 登录按钮点击
     */
    fun loginButtonClick() {
        // The object is sent empty, so this event carries no custom properties from this method.
        val jsonObject = JSONObject()
        SensorsHelper.report("LoginButtonClick", jsonObject)
    }

    /**
     * 营销点击
     */
    fun mktClick(
        pageName: String?,//点击按钮所在的页面名称
        mktType: String?,//点击类型
        mktId: String?,//营销id
        mktName: String?,//营销名称
        contentUrl: String?,//点击跳转链接
        clickType: String?,
        addedTime: String?,
    ) {
        val jsonObject = JSONObject()
        // With Android's org.json, put with a null value removes the key instead of storing JSON
        // null. So a null pageName, mktType or clickType leaves that key out, while mkt_id,
        // mkt_name and content_url are forced to "" and are always present.
        jsonObject.put("page_name", pageName)//点击按钮所在的页面名称
        jsonObject.put("mkt_type", mktType)
        jsonObject.put("mkt_id", mktId ?: "")//营销id
        jsonObject.put("mkt_name", mktName ?: "")//营销名称
        jsonObject.put("content_url", contentUrl ?: "")//点击跳转链接
        jsonObject.put("click_type", clickType)
        // Only a positive numeric string adds added_time; null, empty, "0" or a negative number
        // leave it out. A non-numeric string such as "12a" makes toLong throw
        // NumberFormatException, and nothing in this method catches it.
        if (!addedTime.isNullOrEmpty() && addedTime.length > 0 && addedTime.toLong() > 0) {
            // The value is multiplied by 1000 before formatting, so a string "120" is passed to
            // formatYmdHms as 120000.
            jsonObject.put("added_time", DateFormats.formatYmdHms(addedTime.toLong() * 1000))
        }

        SensorsHelper.report("MktClick", jsonObject)
    }

    /**
     * 课程浏览
     */
    fun courseVisit(
        pageFrom: String?,//课程来源页面
        termId: String?,//学期id
        packageId: String?,
        packageName: String?,
        chapterSort: String?,//章节顺序
        chapterName: String?,//章节名称
        courseId: String?,//课程id
        courseSort: String?,//课程序号
        courseName: String?,//课程名称
        courseFromCurrent: String?,
        startTime: Long,//开始时间(秒)
    ) {
        // Ids and names go in as given, so any null among them drops its key, while the two sort
        // fields and the two permission flags are always present.
        val jsonObject = JSONObject()
        jsonObject.put("page_from", pageFrom)//课程来源页面
        jsonObject.put("term_id", termId)//学期id
        jsonObject.put("package_id", packageId)
        jsonObject.put("package_name", packageName)
        // chapter_sort is always a number: "3" gives 3, while null, "" or "3a" all fall back to 0,
        // so a 0 in the data can mean a real zero or an unparsable value.
        jsonObject.put("chapter_sort", chapterSort?.toIntOrNull() ?: 0)//章节顺序
        jsonObject.put("chapter_name", chapterName)//章节名称
        jsonObject.put("course_id", courseId)//课程id
        jsonObject.put("course_sort", courseSort?.toIntOrNull() ?: 0)//课程顺序
        jsonObject.put("course_name", courseName)//课程名称
        jsonObject.put("course_from_current", courseFromCurrent)
        // startTime is multiplied by 1000 before formatting, so 120 becomes 120000. Unlike
        // mktClick there is no guard, so a 0 is formatted as well.
        jsonObject.put("start_time", DateFormats.formatYmdHms(startTime * 1000))//开始时间
        // Both flags are read from CuPermissionUtils at the moment of the call, so they show the
        // permission state when this event is built.
        jsonObject.put("is_camera_open", CuPermissionUtils.isGranted(Manifest.permission.CAMERA))
        jsonObject.put(
            "is_microphone_open",
            CuPermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)
        )

        SensorsHelper.report("CourseVisit", jsonObject)
    }

    /**
     * 课程环节浏览
     */
    fun courseLinkVisit(
        term_id: String,
        package_id: String,
        package_name: String,
        course_id: String,  //课程id
        course_name: String,  //课程名称
        courseSort: String?,  //课程顺序
        link_id: String,  //环节id
        link_name: String,  //环节名称
        isComplete: Boolean?,  //是否完成
    ) {
        // Every argument except courseSort and isComplete is a non-null String, so those seven
        // keys are always present, possibly as "".
        val jsonObject = JSONObject()
        jsonObject.put("term_id", term_id)
        jsonObject.put("package_id", package_id)
        jsonObject.put("package_name", package_name)
        jsonObject.put("course_id", course_id)  //课程id
        jsonObject.put("course_name", course_name)  //课程名称
        // Here toIntOrNull has no default, so a null or "x" gives null and put drops course_sort.
        // courseVisit writes 0 in that case instead.
        jsonObject.put("course_sort", courseSort?.toIntOrNull())  //课程顺序
        jsonObject.put("link_id", link_id)  //环节id
        jsonObject.put("link_name", link_name)  //环节名称
        // A null isComplete removes the key; true and false are stored as JSON booleans.
        jsonObject.put("is_complete", isComplete)  //是否完成

        SensorsHelper.report("CourseLinkVisit", jsonObject)
    }

    /**
     * 课程环节完成
     */
    fun courseLinkComplete(
        term_id: String,
        package_id: String,
        package_name: String,
        course_id: String,  //课程id
        course_name: String,  //课程名称
        link_id: String,  //环节id
        link_name: String,  //环节名称
        duration: Long?,
        is_complete: String,  //是否完成
    ) {
        // The strings are written unchanged; only is_complete and duration are converted below.
        val jsonObject = JSONObject()
        jsonObject.put("term_id", term_id)
        jsonObject.put("package_id", package_id)
        jsonObject.put("package_name", package_name)
        jsonObject.put("course_id", course_id)  //课程id
        jsonObject.put("course_name", course_name)  //课程名称
        jsonObject.put("link_id", link_id)  //环节id
        jsonObject.put("link_name", link_name)  //环节名称
        // toBooleanStrictOrNull accepts only the exact strings "true" and "false". "True", "1" or
        // "" yield null, and is_complete is then left out.
        jsonObject.put("is_complete", is_complete.toBooleanStrictOrNull())  //是否完成
        // duration?.div(1000) is Long integer division that truncates: 65432 becomes 65 and 999
        // becomes 0. A null duration drops the key.
        jsonObject.put("duration", duration?.div(1000))

        SensorsHelper.report("CourseLinkComplete", jsonObject)
    }

    /**
     * Unpacks a string map into the typed courseLinkComplete above. A null map or any missing key
     * becomes "", so ids and names are always present. An is_complete of "" then parses to null
     * and is omitted.
     */
    fun courseLinkComplete(
        map: HashMap<String, String>?,
        duration: Long?,
    ) {
        val termId = map?.get("term_id") ?: ""
        val packageId = map?.get("package_id") ?: ""
        val packageName = map?.get("package_name") ?: ""
        val courseId = map?.get("course_id") ?: ""  //课程id
        val courseName = map?.get("course_name") ?: ""  //课程名称
        val linkId = map?.get("link_id") ?: ""  //环节id
        val linkName = map?.get("link_name") ?: ""  //环节名称
        val isComplete = map?.get("is_complete") ?: ""  //是否完成
        // Arguments are passed by position in the order the typed overload declares; swapping two
        // String positions would still compile but would put values under the wrong keys.
        courseLinkComplete(
            termId,
            packageId,
            packageName,
            courseId,
            courseName,
            linkId,
            linkName,
            duration,
            isComplete
        )
    }

    /**
     * 广告点击
     */
    fun adClick(map: MutableMap<String, Any>?) {
        // A null map sends no event at all. Every entry is copied with its key unchanged, and the
        // value type is Any rather than Any?, so no entry is dropped by put's null rule. The
        // caller alone decides the property set.
        map?.let {
            val jsonObject = JSONObject()
            val iterator = map.entries.iterator()
            for (entry in iterator) {
                jsonObject.put(entry.key, entry.value)
            }

            SensorsHelper.report("AdClick", jsonObject)
        }
    }

    /**
     * 广告浏览
     */
    fun adVisit(map: MutableMap<String, Any>?) {
        // Same copy-every-entry behaviour as adClick, reported under AdVisit. A null map sends
        // nothing.
        map?.let {
            val jsonObject = JSONObject()
            val iterator = map.entries.iterator()
            for (entry in iterator) {
                jsonObject.put(entry.key, entry.value)
            }

            SensorsHelper.report("AdVisit", jsonObject)
        }
    }

    /**
     * 检查点点击
     */
    fun sendMateCheckClickEvent(
        params: Map<String, Any>,
        checkMethod: String, //点击方式
        checkResult: List<String>, //检查结果
    ) {
        // The params entries are written first, so check_method and check_result replace any keys
        // of the same name that params carries.
        val jsonObject = JSONObject()
        val iterator = params.entries.iterator()
        for (entry in iterator) {
            jsonObject.put(entry.key, entry.value)
        }
        jsonObject.put("check_method", checkMethod)
        jsonObject.put("check_result", checkResult)

        SensorsHelper.report("MateCheckClick", jsonObject)
    }


    /**
     * Copies every params entry and reports MateClick. The CourseInfo overload further down sends
     * the same event name, built from typed fields instead.
     */
    fun sendMateClickEvent(
        params: Map<String, Any>,
    ) {
        val jsonObject = JSONObject()
        val iterator = params.entries.iterator()
        for (entry in iterator) {
            jsonObject.put(entry.key, entry.value)
        }
        SensorsHelper.report("MateClick", jsonObject)
    }

    /**
     * 课程步骤浏览
     */
    fun courseStepVisit(
        term_id: String,
        package_id: String,
        package_name: String,
        course_id: String,  //课程id
        course_name: String,  //课程名称
        link_id: String,  //环节id
        link_name: String,  //环节名称
        step_id: String,  //步骤id
        step_type: String,  //步骤类型
        step_name: String,  //步骤名称
        is_key_step: String,
        key_step_id: String,
        key_step_name: String,
    ) {
        // All thirteen arguments are non-null Strings, so every key except is_key_step is always
        // present.
        val jsonObject = JSONObject()
        jsonObject.put("term_id", term_id)
        jsonObject.put("package_id", package_id)
        jsonObject.put("package_name", package_name)
        jsonObject.put("course_id", course_id)  //课程id
        jsonObject.put("course_name", course_name)  //课程名称
        jsonObject.put("link_id", link_id)  //环节id
        jsonObject.put("link_name", link_name)  //环节名称
        jsonObject.put("step_id", step_id)  //步骤id
        jsonObject.put("step_type", step_type)
        jsonObject.put("step_name", step_name)  //步骤名称
        // is_key_step is converted with toBooleanStrictOrNull, so only "true" and "false" survive
        // as booleans; any other text drops the key.
        jsonObject.put("is_key_step", is_key_step.toBooleanStrictOrNull())
        jsonObject.put("key_step_id", key_step_id)
        jsonObject.put("key_step_name", key_step_name)

        SensorsHelper.report("CourseStepVisit", jsonObject)
    }

    /**
     * Map keys and reported keys differ here. step_id, step_type and step_name come from
     * element_id, element_type and element_name, and is_key_step comes from key_point. A caller
     * that fills step_id instead of element_id reports an empty step_id.
     */
    fun courseStepVisit(
        map: HashMap<String, String>,
    ) {
        val termId = map["term_id"] ?: ""
        val packageId = map["package_id"] ?: ""
        val packageName = map["package_name"] ?: ""
        val courseId = map["course_id"] ?: ""  //课程id
        val courseName = map["course_name"] ?: ""  //课程名称
        val linkId = map["link_id"] ?: ""  //环节id
        val linkName = map["link_name"] ?: ""  //环节名称
        val stepId = map["element_id"] ?: ""  //步骤id
        val stepType = map["element_type"] ?: ""  //步骤类型
        val stepName = map["element_name"] ?: ""  //步骤名称
        val isKeyStep = map["key_point"] ?: ""
        val keyStepId = map["key_step_id"] ?: ""
        val keyStepName = map["key_step_name"] ?: ""
        // Positional order must match the typed courseStepVisit, since all thirteen values are
        // Strings.
        courseStepVisit(
            termId,
            packageId,
            packageName,
            courseId,
            courseName,
            linkId,
            linkName,
            stepId,
            stepType,
            stepName,
            isKeyStep,
            keyStepId,
            keyStepName
        )
    }


    /**
     * 课程步骤完成
     */
    fun courseStepComplete(
        term_id: String,
        package_id: String,
        package_name: String,
        course_id: String,  //课程id
        course_name: String,  //课程名称
        link_id: String,  //环节id
        link_name: String,  //环节名称
        step_id: String,  //步骤id
        step_type: String,  //步骤类型
        step_name: String,  //步骤名称
        is_key_step: String,
        key_step_id: String,
        key_step_name: String,
        duration: Long?,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("term_id", term_id)
        jsonObject.put("package_id", package_id)
        jsonObject.put("package_name", package_name)
        jsonObject.put("course_id", course_id)  //课程id
        jsonObject.put("course_name", course_name)  //课程名称
        jsonObject.put("link_id", link_id)  //环节id
        jsonObject.put("link_name", link_name)  //环节名称
        jsonObject.put("step_id", step_id)  //步骤id
        jsonObject.put("step_type", step_type)
        jsonObject.put("step_name", step_name)  //步骤名称
        // In the completion event is_key_step stays the raw string, such as "true" or "".
        // courseStepVisit sends a boolean or omits the key, so queries that join the two events
        // must allow for both forms.
        jsonObject.put("is_key_step", is_key_step)
        jsonObject.put("key_step_id", key_step_id)
        jsonObject.put("key_step_name", key_step_name)
        // Same truncating division: 1500 becomes 1 and a null duration is left out.
        jsonObject.put("duration", duration?.div(1000))

        SensorsHelper.report("CourseStepComplete", jsonObject)
    }

    /**
     * Reads the same element_* and key_point aliases as courseStepVisit(map), with "" for anything
     * missing, then adds the caller's duration.
     */
    fun courseStepComplete(
        map: HashMap<String, String>,
        duration: Long?,
    ) {
        val termId = map["term_id"] ?: ""
        val packageId = map["package_id"] ?: ""
        val packageName = map["package_name"] ?: ""
        val courseId = map["course_id"] ?: ""  //课程id
        val courseName = map["course_name"] ?: ""  //课程名称
        val linkId = map["link_id"] ?: ""  //环节id
        val linkName = map["link_name"] ?: ""  //环节名称
        val stepId = map["element_id"] ?: ""  //步骤id
        val stepType = map["element_type"] ?: ""  //步骤类型
        val stepName = map["element_name"] ?: ""  //步骤名称
        val isKeyStep = map["key_point"] ?: ""
        val keyStepId = map["key_step_id"] ?: ""
        val keyStepName = map["key_step_name"] ?: ""
        courseStepComplete(
            termId,
            packageId,
            packageName,
            courseId,
            courseName,
            linkId,
            linkName,
            stepId,
            stepType,
            stepName,
            isKeyStep,
            keyStepId,
            keyStepName,
            duration
        )
    }

    /**
     * 课程步骤退出
     */
    fun courseExit(
        term_id: String,
        package_id: String,
        package_name: String,
        course_id: String,  //课程id
        course_name: String,  //课程名称
        link_id: String,  //环节id
        link_name: String,  //环节名称
        step_id: String,  //步骤id
        step_name: String,  //步骤名称
        duration: Long?,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("term_id", term_id)
        jsonObject.put("package_id", package_id)
        jsonObject.put("package_name", package_name)
        jsonObject.put("course_id", course_id)  //课程id
        jsonObject.put("course_name", course_name)  //课程名称
        jsonObject.put("link_id", link_id)  //环节id
        jsonObject.put("link_name", link_name)  //环节名称
        jsonObject.put("step_id", step_id)  //步骤id
        jsonObject.put("step_name", step_name)  //步骤名称
        // Truncating division again, so 59999 becomes 59.
        jsonObject.put("duration", duration?.div(1000))

        SensorsHelper.report("CourseExit", jsonObject)
    }

    /**
     * element_id and element_name become step_id and step_name. Step type and the key-step fields
     * are not part of this event, so those map entries are ignored.
     */
    fun courseExit(map: HashMap<String, String>, duration: Long?) {
        val termId = map["term_id"] ?: ""
        val packageId = map["package_id"] ?: ""
        val packageName = map["package_name"] ?: ""
        val courseId = map["course_id"] ?: ""  //课程id
        val courseName = map["course_name"] ?: ""  //课程名称
        val linkId = map["link_id"] ?: ""  //环节id
        val linkName = map["link_name"] ?: ""  //环节名称
        val stepId = map["element_id"] ?: ""  //步骤id
        val stepName = map["element_name"] ?: ""  //步骤名称
        courseExit(
            termId,
            packageId,
            packageName,
            courseId,
            courseName,
            linkId,
            linkName,
            stepId,
            stepName,
            duration
        )
    }

    /**
     * 作业分享
     */
    fun homeworkShare(
        packageId: Long?,
        packageName: String?,
        termId: Long?,
        courseId: Long?,
        courseName: String?,
        share_method: String,
        shareLocation: String?,
    ) {
        val jsonObject = JSONObject()
        // A null id passes this test, but put with null drops the key. So package_id is sent only
        // for non-zero ids, as a string: 42 gives "42", while 0 or null give no key.
        if (packageId == null || packageId != 0L) {
            jsonObject.put("package_id", packageId?.toString())
        }
        jsonObject.put("package_name", packageName)
        // Same rule for term_id: only a non-zero value is sent, as its decimal string.
        if (termId == null || termId != 0L) {
            jsonObject.put("term_id", termId?.toString())
        }
        // Same rule for course_id.
        if (courseId == null || courseId != 0L) {
            jsonObject.put("course_id", courseId?.toString())
        }
        jsonObject.put("course_name", courseName)
        jsonObject.put("share_method", share_method)
        // share_location is added only when given. A null packageName or courseName is also
        // dropped by put.
        shareLocation?.let { jsonObject.put("share_location", it) }

        SensorsHelper.report("HomeworkShare", jsonObject)
    }

    /**
     * 作品运行
     */
    fun workRun(
        work_id: String,
        work_source: String,
        work_type: String,
        work_name: String,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("work_id", work_id)
        jsonObject.put("work_source", work_source)
        jsonObject.put("work_type", work_type)
        jsonObject.put("work_name", work_name)

        SensorsHelper.report("WorkRun", jsonObject)
    }

    /**
     * 作品生成
     */
    fun workCreateV2(
        workId: String?,
        workType: String?,
        isSuccess: Boolean,
        duration: Int,
        failReason: String?,
        beforeOpenMemory: Int,
        afterOpenMemory: Int,
    ) {
        val jsonObject = JSONObject()
        // Reported under WorkCreate. work_source and work_name are always sent as empty strings,
        // and a null workId, workType or failReason drops that key. The three numeric values are
        // always present.
        jsonObject.put("is_success", isSuccess)
        jsonObject.put("duration", duration)
        jsonObject.put("fail_reason", failReason)
        jsonObject.put("before_open_memory", beforeOpenMemory)
        jsonObject.put("after_open_memory", afterOpenMemory)
        jsonObject.put("work_id", workId)
        jsonObject.put("work_source", "")
        jsonObject.put("work_type", workType)
        jsonObject.put("work_name", "")

        SensorsHelper.report("WorkCreate", jsonObject)
    }

    /**
     * 作品生成
     */
    fun workCreate(
        work_id: String,
        work_source: String,
        work_type: String,
        work_name: String,
        isSuccess: Boolean,
        fail_reason: String,
    ) {
    }

    /**
     * A null info makes every info?. expression null, and because put drops nulls, the MateClick
     * event then carries no properties from this method.
     */
    fun sendMateClickEvent(info: CourseInfo?) {
        val jsonObject = JSONObject()
        jsonObject.put("term_id", info?.termId)
        jsonObject.put("course_id", info?.courseId)
        jsonObject.put("course_name", info?.courseName)
        jsonObject.put("package_id", info?.packageId)
        jsonObject.put("package_name", info?.packageName)
        jsonObject.put("link_id", info?.linkId)
        jsonObject.put("link_name", info?.linkName)
        jsonObject.put("step_id", info?.stepId)
        jsonObject.put("step_name", info?.stepName)
        jsonObject.put("step_type", info?.stepType)
        SensorsHelper.report(
            "MateClick", jsonObject
        )
    }

    /**
     *  提示点击埋点
     */
    fun sendMateTipsClickEvent(info: CourseInfo?) {
        // The same ten course fields as the CourseInfo MateClick overload, reported under
        // MateTipsClick. A null info again gives an empty object.
        val jsonObject = JSONObject()
        jsonObject.put("term_id", info?.termId)
        jsonObject.put("course_id", info?.courseId)
        jsonObject.put("course_name", info?.courseName)
        jsonObject.put("package_id", info?.packageId)
        jsonObject.put("package_name", info?.packageName)
        jsonObject.put("link_id", info?.linkId)
        jsonObject.put("link_name", info?.linkName)
        jsonObject.put("step_id", info?.stepId)
        jsonObject.put("step_name", info?.stepName)
        jsonObject.put("step_type", info?.stepType)
        SensorsHelper.report("MateTipsClick", jsonObject)
    }

    /**
     * 检查点点击埋点
     */
    fun sendMateCheckClickEvent(
        info: CourseInfo?,
        checkMethod: String, //点击方式
        checkResult: List<String>, //检查结果
    ) {
        // The ten course fields come first, then the two check fields, which are always present
        // because their arguments are non-null.
        val jsonObject = JSONObject()
        jsonObject.put("term_id", info?.termId)
        jsonObject.put("course_id", info?.courseId)
        jsonObject.put("course_name", info?.courseName)
        jsonObject.put("package_id", info?.packageId)
        jsonObject.put("package_name", info?.packageName)
        jsonObject.put("link_id", info?.linkId)
        jsonObject.put("link_name", info?.linkName)
        jsonObject.put("step_id", info?.stepId)
        jsonObject.put("step_name", info?.stepName)
        jsonObject.put("step_type", info?.stepType)
        jsonObject.put("check_method", checkMethod)
        jsonObject.put("check_result", checkResult)
        SensorsHelper.report(
            "MateCheckClick", jsonObject
        )
    }

    /**
     * 互动课播放时长
     */
    fun sendInteractCoursePlayTime(
        context: Context?,
        bean: InteractCoursePlayTimeBean,
        eventName: String,
        effectiveTime: String?
    ) {
        val jsonObject = JSONObject()
        // The four ids and userid are sent as strings through toString. course_length, play_time
        // and step_id go in with whatever type the bean declares.
        jsonObject.put("term_id", bean.term_id.toString())
        jsonObject.put("course_id", bean.course_id.toString())
        jsonObject.put("link_name", bean.link_name)
        jsonObject.put("link_id", bean.link_id.toString())
        jsonObject.put("userid", bean.user_id.toString())
        jsonObject.put("element", bean.element.toString())
        jsonObject.put("course_length", bean.course_length)
        jsonObject.put("play_time", bean.play_time)
        // duration is taken from the bean's time field and sent as a string.
        jsonObject.put("duration", bean.time.toString())
        jsonObject.put("step_id", bean.step_id)
        // effective_time is added only when effectiveTime is non-null. The caller also chooses the
        // event name, so one bean can feed several events.
        effectiveTime?.let { jsonObject.put("effective_time", it) }
        SensorsHelper.report(
            eventName, jsonObject
        )
    }

    /**
     * 播放时长
     */
    fun sendCoursePlayTimeEvent(
        context: Context?,
        bean: CoursePlayTimeBean,
        eventName: String,
        effectiveTime: String?
    ) {
        // The same mapping as sendInteractCoursePlayTime, applied to a CoursePlayTimeBean.
        val jsonObject = JSONObject()
        jsonObject.put("term_id", bean.term_id.toString())
        jsonObject.put("course_id", bean.course_id.toString())
        jsonObject.put("link_name", bean.link_name)
        jsonObject.put("link_id", bean.link_id.toString())
        jsonObject.put("userid", bean.user_id.toString())
        jsonObject.put("element", bean.element.toString())
        jsonObject.put("course_length", bean.course_length)
        jsonObject.put("play_time", bean.play_time)
        jsonObject.put("duration", bean.time.toString())
        jsonObject.put("step_id", bean.step_id)
        effectiveTime?.let { jsonObject.put("effective_time", it) }
        SensorsHelper.report(
            eventName, jsonObject
        )
    }

    fun sendCourseLeaveStep(
        context: Context?,
        duration: Long,
        map: HashMap<String, String>,
        length: CoursePlayLength?,
    ) {
        val jsonObject = JSONObject()
        // Map values are read without defaults, so a missing key is dropped by put rather than
        // sent as "". step_id comes from the element_id entry.
        jsonObject.put("term_id", map["term_id"])
        jsonObject.put("course_id", map["course_id"])
        jsonObject.put("link_id", map["link_id"])
        // duration is sent as a string with no unit conversion: 3000 becomes "3000".
        jsonObject.put("duration", duration.toString())
        jsonObject.put("step_id", map["element_id"])
        jsonObject.put("package_id", map["package_id"])
        // effective_time and course_length appear only when a CoursePlayLength is given; otherwise
        // both keys are absent.
        length?.let {
            jsonObject.put("effective_time", it.playLength)
            jsonObject.put("course_length", it.courseLength)
        }
        // The event name is the literal leave_step. courseLeaveStep further down reports
        // CourseLeaveStep with the addCommon key set.
        SensorsHelper.report("leave_step", jsonObject)
    }

    /**
     * 首页课程浏览
     */
    fun sendHomepageFeedVisit(data: NewCourseItem) {
        val jsonObject = JSONObject()
        jsonObject.put("commodity_sku", data.commoditySku)
        jsonObject.put("term_id", data.termId)
        jsonObject.put("term_name", data.termName)
        jsonObject.put("package_id", data.packageId)
        jsonObject.put("package_name", data.packageName)
        data.packagePrice?.let { jsonObject.put("package_price", it.toDouble()) }
        data.presentPrice?.let { jsonObject.put("present_price", it.toDouble()) }
        jsonObject.put("course_form_current", data.courseFormCurrent)

        SensorsHelper.report("homepage_feed_visit", jsonObject)
    }

    /**
     * 首页课程点击
     */
    fun sendHomepageFeedClick(data: NewCourseItem) {
        // The same property set as sendHomepageFeedVisit; only the event name differs.
        val jsonObject = JSONObject()
        jsonObject.put("commodity_sku", data.commoditySku)
        jsonObject.put("term_id", data.termId)
        jsonObject.put("term_name", data.termName)
        jsonObject.put("package_id", data.packageId)
        jsonObject.put("package_name", data.packageName)
        data.packagePrice?.let { jsonObject.put("package_price", it.toDouble()) }
        data.presentPrice?.let { jsonObject.put("present_price", it.toDouble()) }
        jsonObject.put("course_form_current", data.courseFormCurrent)

        SensorsHelper.report("homepage_feed_click", jsonObject)
    }

    /**
     * 播放时长
     */
    fun rcPlayTime(
        course_length: String,
        play_time: String,
        duration: String,
        effective_time: String,
        click_type: String,
        link_id: String,
        link_name: String,
        course_id: String,
        course_name: String,
        term_id: String,
        term_name: String,
        package_id: String,
        package_name: String,
    ) {
        // All thirteen arguments are non-null Strings, so every key is always present, and the
        // numeric ones are sent as text.
        val jsonObject = JSONObject()
        jsonObject.put("course_length", course_length)
        jsonObject.put("play_time", play_time)
        jsonObject.put("duration", duration)
        jsonObject.put("effective_time", effective_time)
        jsonObject.put("click_type", click_type)
        jsonObject.put("link_id", link_id)
        jsonObject.put("link_name", link_name)
        jsonObject.put("course_id", course_id)
        jsonObject.put("course_name", course_name)
        jsonObject.put("term_id", term_id)
        jsonObject.put("term_name", term_name)
        jsonObject.put("package_id", package_id)
        jsonObject.put("package_name", package_name)

        SensorsHelper.report("RcPlayTime", jsonObject)
    }

    /**
     * 回放操作
     */
    fun rcOperateTime(
        duration: String,
        click_type: String,
        link_id: String,
        link_name: String,
        course_id: String,
        course_name: String,
        term_id: String,
        term_name: String,
        package_id: String,
        package_name: String,
    ) {
        // Every argument is a non-null String, so every key is present, possibly as "".
        val jsonObject = JSONObject()
        jsonObject.put("duration", duration)
        jsonObject.put("click_type", click_type)
        jsonObject.put("link_id", link_id)
        jsonObject.put("link_name", link_name)
        jsonObject.put("course_id", course_id)
        jsonObject.put("course_name", course_name)
        jsonObject.put("link_name", link_name)
        jsonObject.put("course_id", course_id)
        jsonObject.put("course_name", course_name)
        jsonObject.put("term_id", term_id)
        jsonObject.put("term_name", term_name)
        jsonObject.put("package_id", package_id)
        jsonObject.put("package_name", package_name)

        SensorsHelper.report("RcOperateTime", jsonObject)
    }

    /**
     * 课程进度条
     */
    fun lessonProgressBar(
        click_type: String,
        play_percent: String,
        link_id: String,
        link_name: String,
        course_id: String,
        course_name: String,
        term_id: String,
        term_name: String,
        package_id: String,
        package_name: String,
    ) {
        val jsonObject = JSONObject()
        // play_percent is passed through as a string with no parsing or range check.
        jsonObject.put("play_percent", play_percent)
        jsonObject.put("click_type", click_type)
        jsonObject.put("link_id", link_id)
        jsonObject.put("link_name", link_name)
        jsonObject.put("course_id", course_id)
        jsonObject.put("course_name", course_name)
        jsonObject.put("link_name", link_name)
        jsonObject.put("course_id", course_id)
        jsonObject.put("course_name", course_name)
        jsonObject.put("term_id", term_id)
        jsonObject.put("term_name", term_name)
        jsonObject.put("package_id", package_id)
        jsonObject.put("package_name", package_name)

        SensorsHelper.report("LessonProgressBar", jsonObject)
    }

    /**
     * 重点浏览
     */
    fun keyCardVisit(map: HashMap<String, String>) {
        // Built only from addCommon, so the event has the full common key set even when the map is
        // empty.
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)

        SensorsHelper.report("KeyCardVisit", jsonObject)
    }

    /**
     * Always writes the same seventeen keys, using "" for any the map lacks, so every event built
     * on it has a fixed schema. Because put replaces an existing key, callers must call this
     * before adding their own values. Putting duration or step_id first would let this method
     * overwrite it with the map's value or "".
     */
    private fun addCommon(jsonObject: JSONObject, map: HashMap<String, String>) {
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("term_name", map["term_name"] ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")
        jsonObject.put("link_id", map["link_id"] ?: "")
        jsonObject.put("link_name", map["link_name"] ?: "")
        // is_complete and duration stay as the map's raw strings here. courseLinkComplete, by
        // contrast, converts is_complete to a boolean and divides duration by 1000.
        jsonObject.put("is_complete", map["is_complete"] ?: "")
        jsonObject.put("step_id", map["step_id"] ?: "")
        jsonObject.put("step_name", map["step_name"] ?: "")
        jsonObject.put("step_type", map["step_type"] ?: "")
        jsonObject.put("material_id", map["material_id"] ?: "")
        jsonObject.put("material_name", map["material_name"] ?: "")
        jsonObject.put("key_step_id", map["key_step_id"] ?: "")
        jsonObject.put("key_step_name", map["key_step_name"] ?: "")
        jsonObject.put("duration", map["duration"] ?: "")
    }

    /**
     * 重点点击
     */
    fun keyCardClick(map: HashMap<String, String>) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)

        SensorsHelper.report("KeyCardClick", jsonObject)
    }

    /**
     * 点击去编程
     */
    fun goToCode(map: HashMap<String, String>, click_type: String) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        // click_type is not one of the common keys, so it simply adds to them.
        jsonObject.put("click_type", click_type)

        SensorsHelper.report("GoToCode", jsonObject)
    }

    /**
     * 视频播放
     */
    fun courseVideoPlay(map: HashMap<String, String>) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)

        SensorsHelper.report("CourseVideoPlay", jsonObject)
    }

    /**
     * 暂停
     */
    fun courseVideoPause(map: HashMap<String, String>) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)

        SensorsHelper.report("CourseVideoPause", jsonObject)
    }

    /**
     * 视频进度调整
     */
    fun courseVideoChangeProgress(
        map: HashMap<String, String>,
        before_progress: String,
        after_progress: String,
        before_step_id: String,
        after_step_id: String,
    ) {
        val jsonObject = JSONObject()
        // map.let only calls addCommon with the same non-null map, so the common keys are always
        // written.
        map.let { addCommon(jsonObject, map) }
        jsonObject.put("before_progress", before_progress)
        jsonObject.put("after_progress", after_progress)
        jsonObject.put("before_step_id", before_step_id)
        jsonObject.put("after_step_id", after_step_id)

        SensorsHelper.report("CourseVideoChangeProgress", jsonObject)
    }

    /**
     * 互动视频选项点击
     */
    fun courseInteractiveVideoClick(map: HashMap<String, String>, element_id: String) {
        val jsonObject = JSONObject()
        map.let { addCommon(jsonObject, map) }
        // element_id is added beside the common step_id; neither replaces the other.
        jsonObject.put("element_id", element_id)

        SensorsHelper.report("CourseInteractiveVideoClick", jsonObject)
    }

    /**
     * 互动视频结束
     */
    fun courseInteractiveVideoEnd(map: HashMap<String, String>) {
        val jsonObject = JSONObject()
        map.let { addCommon(jsonObject, map) }

        SensorsHelper.report("CourseInteractiveVideoEnd", jsonObject)
    }

    /**
     * 提示开始
     */
    fun courseTipsOpen(map: HashMap<String, String>) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        // editor_name is added only if the map has that key. reportCourseTipsOpen sends the same
        // CourseTipsOpen event name but takes editor_name from its argument.
        val editor_name = map["editor_name"]
        if (null != editor_name) {
            jsonObject.put("editor_name", editor_name)
        }

        SensorsHelper.report("CourseTipsOpen", jsonObject)
    }

    /**
     * 提示结束
     */
    fun courseTipsClose(map: HashMap<String, String>) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)

        SensorsHelper.report("CourseTipsClose", jsonObject)
    }

    /**
     * 提示区图片切换
     */
    fun courseTipsChangePic(map: HashMap<String, String>, element: String, pic_order: String) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        // element and pic_order are strings passed through unchanged.
        jsonObject.put("element", element)
        jsonObject.put("pic_order", pic_order)

        SensorsHelper.report("CourseTipsChangePic", jsonObject)
    }

    /**
     * 完成任务
     */
    fun courseTaskFinishClick(map: HashMap<String, String>, duration: String) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        // The duration argument replaces the duration that addCommon copied from the map.
        jsonObject.put("duration", duration)

        SensorsHelper.report("CourseTaskFinishClick", jsonObject)
    }

    /**
     * 回看重点
     */
    fun courseVideoPlayBackClick(map: HashMap<String, String>, step_id: String) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        // The step_id argument replaces the map's step_id. The editor_name taken from the map is
        // dropped by put when absent.
        jsonObject.put("step_id", step_id)
        jsonObject.put("editor_name", map["editor_name"])

        SensorsHelper.report("CourseVideoPlayBackClick", jsonObject)
    }

    fun courseLeaveStep(
        map: HashMap<String, String>,
        duration: String,
        course_length: String,
        effective_time: String,
    ) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        // duration replaces the map's value; course_length and effective_time are extra keys not
        // set by addCommon.
        jsonObject.put("duration", duration)
        jsonObject.put("course_length", course_length)
        jsonObject.put("effective_time", effective_time)

        SensorsHelper.report("CourseLeaveStep", jsonObject)
    }

    /**
     * 视频环节浏览
     */
    fun reportStepVideoVisit(map: HashMap<String, String>, stepVideoName: String?) {
        val jsonObject = JSONObject()
        // Builds its own ten course keys with "" defaults instead of using addCommon. term_name,
        // is_complete, the material fields and the key-step fields are therefore absent from this
        // event.
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")
        jsonObject.put("link_id", map["link_id"] ?: "")
        jsonObject.put("link_name", map["link_name"] ?: "")
        jsonObject.put("step_id", map["step_id"] ?: "")
        jsonObject.put("step_type", map["step_type"] ?: "")
        jsonObject.put("step_name", map["step_name"] ?: "")
        // A null stepVideoName drops stepvideo_name.
        jsonObject.put("stepvideo_name", stepVideoName)

        SensorsHelper.report("StepVideoVisit", jsonObject)
    }

    /**
     * 视频环节  完成
     */
    fun reportStepVideoComplete(
        map: HashMap<String, String>,
        stepVideoName: String?,
        stayTime: Int?,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")
        jsonObject.put("link_id", map["link_id"] ?: "")
        jsonObject.put("link_name", map["link_name"] ?: "")
        jsonObject.put("step_id", map["step_id"] ?: "")
        jsonObject.put("step_type", map["step_type"] ?: "")
        jsonObject.put("step_name", map["step_name"] ?: "")
        jsonObject.put("stepvideo_name", stepVideoName)
        // A null stayTime drops stay_time; otherwise it is sent as a number.
        jsonObject.put("stay_time", stayTime)

        SensorsHelper.report("StepVideoComplete", jsonObject)
    }

    /**
     * 视频环节  操作
     */
    fun reportStepVideoClick(
        map: HashMap<String, String>,
        stepVideoName: String?,
        clickType: String?,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")
        jsonObject.put("link_id", map["link_id"] ?: "")
        jsonObject.put("link_name", map["link_name"] ?: "")
        jsonObject.put("step_id", map["step_id"] ?: "")
        jsonObject.put("step_type", map["step_type"] ?: "")
        jsonObject.put("step_name", map["step_name"] ?: "")
        jsonObject.put("stepvideo_name", stepVideoName)
        // click_type follows the same null rule as stepvideo_name.
        jsonObject.put("click_type", clickType)

        SensorsHelper.report("StepVideoClick", jsonObject)
    }

    fun reportContinueStudyClick(
        courseId: String,
        courseName: String,
        termId: String,
        sort: Long,
        unlockProgress: Long,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("course_id", courseId)
        jsonObject.put("course_name", courseName)
        jsonObject.put("term_id", termId)
        // sort and unlock_progress are sent as numbers, unlike the string ids above.
        jsonObject.put("sort", sort)
        jsonObject.put("unlock_progress", unlockProgress)

        SensorsHelper.report("ContinueStudyClick", jsonObject)
    }

    fun mineCenterAdClick(
        advertiseName: String?,
        advertiseType: String?,
        itemType: String?,
        itemPictureUrl: String?,
        jumpUrl: String?,
    ) {
        // Builds and sends in one expression. Any null argument drops its key, so the event may
        // carry fewer than five properties.
        SensorsHelper.report(
            "MeAdvertiseItemClick",
            JSONObject().apply {
                put("advertise_name", advertiseName)
                put("advertise_type", advertiseType)
                put("item_type", itemType)
                put("item_picture_url", itemPictureUrl)
                put("jump_url", jumpUrl)
            })
    }

    /**
     * Python代码正则匹配检测埋点
     */
    fun reportPythonRegularMatch(
        map: HashMap<String, String>,
        failReason: String?,
        codeSnapshot: String?,
        totalMatchResult: String?,
        matchResult: String?,
    ) {
        val jsonObject = JSONObject()
        // Only nine course keys, without term_name or link_name, each defaulting to "".
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")
        jsonObject.put("link_id", map["link_id"] ?: "")
        jsonObject.put("step_id", map["step_id"] ?: "")
        jsonObject.put("step_type", map["step_type"] ?: "")
        jsonObject.put("step_name", map["step_name"] ?: "")
        // The four result fields appear only when non-null. codeSnapshot is sent as given, with no
        // length limit in this method.
        failReason?.let { jsonObject.put("fail_reason", it) }
        codeSnapshot?.let { jsonObject.put("code_snapshot", it) }
        totalMatchResult?.let { jsonObject.put("total_match_result", it) }
        matchResult?.let { jsonObject.put("match_result", it) }

        SensorsHelper.report("PythonRegularMatch", jsonObject)
    }

    /**
     * 任务关闭
     */
    fun reportCourseTaskClose(
        map: HashMap<String, String>,
        editorName: String?,
        stayTime: Long?,
    ) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        // editor_name and stay_time are added after the common keys, and a null value drops the
        // key.
        jsonObject.put("editor_name", editorName)
        jsonObject.put("stay_time", stayTime)

        SensorsHelper.report("TaskClose", jsonObject)
    }

    /**
     * 小贴士解锁
     */
    fun reportCourseTipUnlock(
        map: HashMap<String, String>,
        editorName: String?,
        unlockTime: Int?,
    ) {
        // TipUnlock and TipUnlockAppear below carry the same properties; only the event name
        // differs.
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        jsonObject.put("editor_name", editorName)//小贴士名称
        jsonObject.put("unlock_time", unlockTime)//解锁时间

        SensorsHelper.report("TipUnlock", jsonObject)
    }

    /**
     * 小贴士解锁出现
     */
    fun reportCourseTipUnlockAppear(
        map: HashMap<String, String>,
        editorName: String?,
        unlockTime: Int?,
    ) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        jsonObject.put("editor_name", editorName)//小贴士名称
        jsonObject.put("unlock_time", unlockTime)//解锁时间

        SensorsHelper.report("TipUnlockAppear", jsonObject)
    }

    /**
     * 小贴士反馈点击事件
     */
    fun reportCourseTipFeedbackClick(
        map: HashMap<String, String>,
        editorName: String?,
        feedbackContent: String?,
        tipType: String?,
        exposureLocation: String?,
    ) {
        // The four extra keys follow put's null rule, so a tip with no feedback text sends no
        // feedback_content.
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        jsonObject.put("editor_name", editorName)//小贴士名称
        jsonObject.put("feedback_content", feedbackContent)//反馈内容
        jsonObject.put("tip_type", tipType)//提示类型
        jsonObject.put("exposure_location", exposureLocation)//素材曝光位置

        SensorsHelper.report("TipFeedbackClick", jsonObject)
    }

    /**
     * 题目长时间无操作
     */
    fun reportCourseNoOperationClick(
        map: HashMap<String, String>,
        editorName: String?,
        gapTime: Int?,
    ) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        // editor_name and gap_time are dropped when null.
        jsonObject.put("editor_name", editorName)
        jsonObject.put("gap_time", gapTime)//时间间隔

        SensorsHelper.report("NooperationClick", jsonObject)
    }

    /**
     * 提示打开
     */
    fun reportCourseTipsOpen(
        map: HashMap<String, String>,
        editorName: String?,
    ) {
        // Reports the same CourseTipsOpen name as courseTipsOpen. Here editor_name comes from the
        // argument and is dropped when null.
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        jsonObject.put("editor_name", editorName)

        SensorsHelper.report("CourseTipsOpen", jsonObject)
    }


    /**
     * IM界面曝光
     */
    fun reportIMExposure(
        map: HashMap<String, String>,
        classId: String?,
        className: String?,
    ) {
        val jsonObject = JSONObject()
        // In the IM events, class id and class name come from the arguments with a "" fallback,
        // and the course fields come from the map with "" for missing keys.
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("class_id", classId ?: "")
        jsonObject.put("class_name", className ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")
        jsonObject.put("link_name", map["link_name"] ?: "")
        jsonObject.put("step_name", map["step_name"] ?: "")
        // The map's string is parsed with toIntOrNull, so "12" gives 12 and a missing or
        // non-numeric value gives null. That Int? is handed to mappingNewType, which decides the
        // type and value written to step_type.
        jsonObject.put("step_type", map["step_type"]?.toIntOrNull().mappingNewType())
        jsonObject.put("link_id", map["link_id"] ?: "")
        jsonObject.put("step_id", map["step_id"] ?: "")

        SensorsHelper.report("ImExposure", jsonObject)
    }

    /**
     * IM快捷复制点击
     */
    fun reportIMQuickCopyClick(
        map: HashMap<String, String>,
        quickCopyId: String?,
        quickCopyContent: String?,
        classId: String?,
        className: String?,
    ) {
        val jsonObject = JSONObject()
        // Both quick-copy fields fall back to "", so they are always present.
        jsonObject.put("quick_copy_id", quickCopyId ?: "")
        jsonObject.put("quick_copy_content", quickCopyContent ?: "")
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("class_id", classId ?: "")
        jsonObject.put("class_name", className ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")
        jsonObject.put("link_name", map["link_name"] ?: "")
        jsonObject.put("step_name", map["step_name"] ?: "")
        jsonObject.put("step_type", map["step_type"]?.toIntOrNull().mappingNewType())
        jsonObject.put("link_id", map["link_id"] ?: "")
        jsonObject.put("step_id", map["step_id"] ?: "")

        SensorsHelper.report("QuickCopyClick", jsonObject)
    }

    /**
     * IM发出消息
     */
    fun reportSendIMMessage(
        map: HashMap<String, String>,
        messageId: String,
        messageType: String,
        senderName: String,
        senderType: String,
        sendTime: String?,
        classId: String?,
        className: String?,
    ) {
        val jsonObject = JSONObject()
        // The four message fields are non-null arguments and always present. send_time falls back
        // to "".
        jsonObject.put("message_id", messageId)
        jsonObject.put("message_type", messageType)
        jsonObject.put("sender_name", senderName)
        jsonObject.put("sender_type", senderType)
        jsonObject.put("send_time", sendTime ?: "")
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("class_id", classId ?: "")
        jsonObject.put("class_name", className ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")
        jsonObject.put("link_name", map["link_name"] ?: "")
        jsonObject.put("step_name", map["step_name"] ?: "")
        // step_type goes through toIntOrNull and mappingNewType, as in reportIMExposure.
        jsonObject.put("step_type", map["step_type"]?.toIntOrNull().mappingNewType())
        jsonObject.put("link_id", map["link_id"] ?: "")
        jsonObject.put("step_id", map["step_id"] ?: "")

        SensorsHelper.report("ImMessage", jsonObject)
    }


    /**
     * 客户端接收作品
     */
    fun reportReceiveWorkMessage(
        map: HashMap<String, String>,
        messageId: String,
        workType: String?,
        isInsideStep: Boolean,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("message_id", messageId)
        // message_type is the fixed literal "客户端接收", and position is one of two fixed literals
        // chosen by isInsideStep. Analysis queries have to match these exact strings.
        jsonObject.put("message_type", "客户端接收")
        // receive_im_time is read from CuTimeUtils.getNowString at report time, not taken from the
        // message.
        jsonObject.put("receive_im_time", CuTimeUtils.getNowString())
        jsonObject.put("position", if (isInsideStep) "创作步骤内" else "创作步骤外")
        jsonObject.put("work_type", workType)
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("term_name", map["term_name"] ?: "")
        // Class id and class name come from the shared CvIMManager.teacherInfo at call time, not
        // from arguments. If teacherInfo or its classId is null, the value is "".
        jsonObject.put("class_id", CvIMManager.teacherInfo?.classId?.toString() ?: "")
        jsonObject.put("class_name", CvIMManager.teacherInfo?.className ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")

        SensorsHelper.report("GetWork", jsonObject)
    }

    /**
     * IM拍照按钮点击
     */
    fun reportIMCameraClick(
        map: HashMap<String, String>,
        classId: String?,
        className: String?,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("term_name", map["term_name"] ?: "")
        jsonObject.put("class_id", classId ?: "")
        jsonObject.put("class_name", className ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")
        jsonObject.put("step_id", map["step_id"] ?: "")
        jsonObject.put("step_name", map["step_name"] ?: "")
        // step_type goes through the same toIntOrNull and mappingNewType path as the other IM
        // events.
        jsonObject.put("step_type", map["step_type"]?.toIntOrNull().mappingNewType())
        jsonObject.put("link_id", map["link_id"] ?: "")
        jsonObject.put("link_name", map["link_name"] ?: "")

        SensorsHelper.report("Shoot_click",jsonObject)
    }

    /**
     * 客户端回复
     */
    fun reportSendWorkMessage(
        map: HashMap<String, String>,
        messageId: String,
        workType: String?,
        pushWorkImId: String?,
        isInsideStep: Boolean,
        replySuccess: Boolean,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("message_id", messageId)
        // Uses the same GetWork event name as reportReceiveWorkMessage. The literal "客户端回复" in
        // message_type, plus reply_time and reply_success, mark a reply rather than a receipt.
        jsonObject.put("message_type", "客户端回复")
        jsonObject.put("reply_time", CuTimeUtils.getNowString())
        jsonObject.put("reply_success", replySuccess)
        jsonObject.put("position", if (isInsideStep) "创作步骤内" else "创作步骤外")
        jsonObject.put("work_type", workType)
        // push_work_im_id is dropped when null; reply_success is always present.
        jsonObject.put("push_work_im_id", pushWorkImId)
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("term_name", map["term_name"] ?: "")
        jsonObject.put("class_id", CvIMManager.teacherInfo?.classId?.toString() ?: "")
        jsonObject.put("class_name", CvIMManager.teacherInfo?.className ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")

        SensorsHelper.report("GetWork", jsonObject)
    }

    /**
     * 喵币首页浏览
     */
    fun reportMiaoCoinVisit(
        packageId: String?,
        packageName: String?,
        courseId: String?,
        courseName: String?,
        termId: String?,
        termName: String?,
        miaocoinAmount: Int?,
    ) {
        val jsonObject = JSONObject()
        // All seven values are nullable and follow put's null rule, so a missing coin amount drops
        // miaocoin_amount.
        jsonObject.put("package_id", packageId)
        jsonObject.put("package_name", packageName)
        jsonObject.put("course_id", courseId)
        jsonObject.put("course_name", courseName)
        jsonObject.put("term_id", termId)
        jsonObject.put("term_name", termName)
        jsonObject.put("miaocoin_amount", miaocoinAmount)

        SensorsHelper.report("MiaocoinVisit", jsonObject)
    }

    /**
     * 权限弹窗关闭
     */
    fun reportPermissionPopupClose(
        courseId: String?,
        courseName: String?,
        termId: String?,
        termName: String?,
        isMicrophoneOpen: Boolean,
        isCameraOpen: Boolean,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("course_id", courseId)
        jsonObject.put("course_name", courseName)
        jsonObject.put("term_id", termId)
        jsonObject.put("term_name", termName)
        // Both flags come from the arguments, unlike courseVisit, which reads the permissions
        // itself.
        jsonObject.put("is_camera_open", isCameraOpen)
        jsonObject.put("is_microphone_open", isMicrophoneOpen)

        SensorsHelper.report("PermissionpopupClose", jsonObject)
    }

    /**
     * 权限弹窗曝光
     */
    fun reportPermissionpopupExposure(
        courseId: String?,
        courseName: String?,
        termId: String?,
        termName: String?,
        isMicrophoneOpen: Boolean,
        isCameraOpen: Boolean,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("course_id", courseId)
        jsonObject.put("course_name", courseName)
        jsonObject.put("term_id", termId)
        jsonObject.put("term_name", termName)
        // The same properties as reportPermissionPopupClose, under the exposure event name.
        jsonObject.put("is_camera_open", isCameraOpen)
        jsonObject.put("is_microphone_open", isMicrophoneOpen)

        SensorsHelper.report("PermissionpopupExposure", jsonObject)
    }

    /**
     * 提交按钮操作
     */
    fun reportSubmitBottonClick(
        map: HashMap<String, String>,
        pictureNumber: Int,
        stayTime: Int,
    ) {
        // getCommonProperties returns a new object with eleven course keys, and picture_number and
        // stay_time are added after them.
        val jsonObject = getCommonProperties(map)
        jsonObject.put("picture_number", pictureNumber)
        jsonObject.put("stay_time", stayTime)

        SensorsHelper.report("SubmitBottonClick", jsonObject)
    }

    /**
     * Unlike addCommon, this creates and returns the object. It writes only eleven keys, without
     * is_complete, material, key-step or duration, and each missing key defaults to "".
     */
    private fun getCommonProperties(map: HashMap<String, String>): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("term_name", map["term_name"] ?: "")
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")
        jsonObject.put("link_id", map["link_id"] ?: "")
        jsonObject.put("link_name", map["link_name"] ?: "")
        jsonObject.put("step_id", map["step_id"] ?: "")
        jsonObject.put("step_type", map["step_type"] ?: "")
        jsonObject.put("step_name", map["step_name"] ?: "")
        return jsonObject
    }

    /**
     * 跳过引导页曝光
     */
    fun skipGuidanceExposure(
        map: HashMap<String, String>,
        guideStep: String?,
    ) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        // guide_step is added only when non-null.
        guideStep?.let { jsonObject.put("guide_step", it) }

        SensorsHelper.report("SkipGuidanceExposure", jsonObject)
    }

    /**
     * 跳过引导页关闭
     */
    fun skipGuidanceClose(
        map: HashMap<String, String>,
        isSkip: Boolean,
        guideStep: String?,
    ) {
        val jsonObject = JSONObject()
        addCommon(jsonObject, map)
        // is_skip is always present.
        jsonObject.put("is_skip", isSkip)
        guideStep?.let { jsonObject.put("guide_step", it) }

        SensorsHelper.report("SkipGuidanceClose", jsonObject)
    }

    /**
     * 学员截图
     */
    fun reportIMScreenShot(
        map: HashMap<String, String>,
        classId: String?,
        className: String?,
        screenshotIsSuccess: Boolean?,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("class_id", classId ?: "")
        jsonObject.put("class_name", className ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")
        jsonObject.put("link_name", map["link_name"] ?: "")
        jsonObject.put("step_name", map["step_name"] ?: "")
        // Uses mappingScreenShotStepType instead of mappingNewType, so step_type here is a label
        // string such as "python" or "unknown".
        jsonObject.put(
            "step_type",
            mappingScreenShotStepType(map["step_type"]?.toIntOrNull())
        )
        jsonObject.put("link_id", map["link_id"] ?: "")
        jsonObject.put("step_id", map["step_id"] ?: "")
        // A null screenshotIsSuccess is reported as true, so missing information counts as
        // success.
        jsonObject.put("screenshot_is_success", screenshotIsSuccess ?: true)

        SensorsHelper.report("student_screenshot", jsonObject)
    }

    /**
     * 步骤类型编号转为上报用的类型名称
     */
    private fun mappingScreenShotStepType(value: Int?): String {
        // Null, which covers a missing or non-numeric step_type in the callers, gives "unknown".
        if (null == value) {
            return "unknown"
        }
        // Fourteen codes are named; any other number, such as 2 or 5, also gives "unknown". The
        // labels are exact strings: 9 gives "H5 Question" while 14 gives "H5 QUESTION".
        // reportImOnlineStatus uses the same mapping.
        return when (value) {
            1 -> "video"
            4 -> "kids"
            6 -> "nemo"
            7 -> "H5"
            8 -> "Interact Video"
            9 -> "H5 Question"
            10 -> "Ctrl Video"
            11 -> "photograph"
            12 -> "python"
            14 -> "H5 QUESTION"
            17 -> "KN"
            18 -> "box"
            19 -> "tart"
            23 -> "photo_work"
            else -> "unknown"
        }
    }

    /**
     * 反骚扰首页一键开启
     */
    fun antiharassmentButtonClick() {
        // Sent with no custom properties.
        val jsonObject = JSONObject()

        SensorsHelper.report("AntiharassmentButtonClick", jsonObject)
    }

    /**
     * 反骚扰弹窗点击
     */
    fun antiharassmentPopClick(location: String) {
        val jsonObject = JSONObject()
        // location is a non-null String, so the key is always present.
        jsonObject.put("location", location)

        SensorsHelper.report("AntiharassmentPopClick", jsonObject)
    }

    /**
     * 反骚扰内部开启关闭
     */
    fun antiharassmentClose(
        isTelephoneOpen: Boolean,
        isCalllogOpen: Boolean,
        isInterceptOpen: Boolean,
    ) {
        val jsonObject = JSONObject()
        // All three flags are non-null Booleans and always present.
        jsonObject.put("is_telephone_open", isTelephoneOpen)
        jsonObject.put("is_calllog_open", isCalllogOpen)
        jsonObject.put("is_intercept_open", isInterceptOpen)

        SensorsHelper.report("AntiharassmentClose", jsonObject)
    }

    /**
     * 设置反骚扰默认应用
     */
    fun setAntiharassmentDefaultapp(
        isDefaultApp: Boolean,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("is_defaultapp", isDefaultApp)

        SensorsHelper.report("SetDefaultapp", jsonObject)
    }

    /**
     * 进入反骚扰
     */
    fun antiharassmentOpen(
        isAntiharassmentOpen: Boolean,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("is_antiharassment_open", isAntiharassmentOpen)

        SensorsHelper.report("AntiharassmentOpen", jsonObject)
    }

    /**
     * ai解题页面浏览
     */
    fun reportAiSolvePageVisit(
        viewType: String,
    ) {
        val jsonObject = JSONObject()
        // view_type is always present because the argument is non-null.
        jsonObject.put("view_type", viewType)

        SensorsHelper.report("AiSolvePageVisit", jsonObject)
    }

    /**
     * ai解题照片提交
     */
    fun reportAiSolvePhotoSubmit(
        submitMethod: String, isCrop: Boolean,
    ) {
        val jsonObject = JSONObject()
        // Both fields are always present.
        jsonObject.put("submit_method", submitMethod)
        jsonObject.put("is_crop", isCrop)

        SensorsHelper.report("AiSolvePhotoSubmit", jsonObject)
    }

    /**
     * ai学习界面曝光
     */
    fun reportAiStudyExposure(
    ) {
        val jsonObject = JSONObject()

        SensorsHelper.report("AiStudyExposure", jsonObject)
    }

    /**
     * ai talk 页面浏览
     */
    fun reportAiTalkPageVisit(
        viewNumber: Int,
        isLimit: Boolean,
    ) {
        val jsonObject = JSONObject()
        // view_number is sent as a number and is_limit as a boolean.
        jsonObject.put("view_number", viewNumber)
        jsonObject.put("is_limit", isLimit)

        SensorsHelper.report("AiTalkPageVisit", jsonObject)
    }

    /**
     * ai talk 发出语音
     */
    fun reportAiTalkStart(
        isSensitiveWord: Boolean,
        sensitiveContent: String,
        talkNumber: Int,
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("is_sensitive_word", isSensitiveWord)
        // sensitiveContent is non-null, so the key is always present, possibly as "".
        jsonObject.put("sensitive_content", sensitiveContent)
        jsonObject.put("talk_number", talkNumber)

        SensorsHelper.report("AiTalkStart", jsonObject)
    }

    /**
     * 反骚扰弹窗曝光
     */
    fun antiharassmentPopExpo() {
        val jsonObject = JSONObject()

        SensorsHelper.report("AntiharassmentPopExpo", jsonObject)
    }

    /**
     * 查看回看
     */
    fun reportAiStepLookBack(
        map: HashMap<String, String>,
    ) {
        val jsonObject = JSONObject()
        // Built only from addCommon, reported under LookBack.
        addCommon(jsonObject, map)

        SensorsHelper.report("LookBack", jsonObject)
    }

    fun reportAiLinkComplete(
        map: HashMap<String, String>,
    ) {
        val jsonObject = JSONObject()
        // Built only from addCommon, reported under CompleteClick.
        addCommon(jsonObject, map)

        SensorsHelper.report("CompleteClick", jsonObject)
    }

    /**
     * 班级老师在线状态
     */
    fun reportImOnlineStatus(
        map: HashMap<String, String>,
        isSuccess: Boolean,
    ) {
        val jsonObject = JSONObject()
        // The result key is success, not is_success as in the other events.
        jsonObject.put("success", isSuccess)
        jsonObject.put("link_id", map["link_id"] ?: "")
        jsonObject.put("link_name", map["link_name"] ?: "")
        jsonObject.put("step_id", map["step_id"] ?: "")
        // step_type is the label from mappingScreenShotStepType, such as "photograph" for 11.
        jsonObject.put(
            "step_type",
            mappingScreenShotStepType(map["step_type"]?.toIntOrNull())
        )
        jsonObject.put("step_name", map["step_name"] ?: "")
        jsonObject.put("package_id", map["package_id"] ?: "")
        jsonObject.put("package_name", map["package_name"] ?: "")
        jsonObject.put("term_id", map["term_id"] ?: "")
        jsonObject.put("term_name", map["term_name"] ?: "")
        // Class fields come from the shared CvIMManager.teacherInfo at call time, with "" when it
        // or its fields are null.
        jsonObject.put("class_id", CvIMManager.teacherInfo?.classId?.toString() ?: "")
        jsonObject.put("class_name", CvIMManager.teacherInfo?.className ?: "")
        jsonObject.put("course_id", map["course_id"] ?: "")
        jsonObject.put("course_name", map["course_name"] ?: "")

        SensorsHelper.report("ImOnlineStatus", jsonObject)
    }

    /**
     * 视频倍速
     */
    fun reportCourseVideoSpeed(map: HashMap<String, String>?, speedValue: String?) {
        // A null map sends no event.
        if (map != null) {
            val jsonObject = getCommonProperties(map).apply {
                // key_point is parsed strictly: "true" gives true, and anything else makes put
                // drop is_key_step. A null speedValue drops speed_value.
                val key = map["key_point"]?.toBooleanStrictOrNull()
                put("is_key_step", key)
                put("speed_value", speedValue)
            }
            SensorsHelper.report("CourseVideoSpeed", jsonObject)
        }
    }

    /**
     * 视频锁定
     */
    fun reportCourseVideoLock(map: HashMap<String, String>?, isPlayerLock: Boolean) {
        if (map != null) {
            val jsonObject = getCommonProperties(map).apply {
                val key = map["key_point"]?.toBooleanStrictOrNull()
                put("is_key_step", key)
                // is_player_lock is non-null and always present, while is_key_step follows the
                // same strict parse as in reportCourseVideoSpeed.
                put("is_player_lock", isPlayerLock)
            }
            SensorsHelper.report("CourseVideoLock", jsonObject)
        }
    }

    /**
     * 切换课程包
     */
    fun reportSwitchingCourses(termId: String?, packageId: String?, packageName: String?, openPopCategory: String?, packageStatus: String?) {
        val jsonObject = JSONObject()
        // All five values are nullable, and each null drops its key.
        jsonObject.put("term_id", termId)
        jsonObject.put("package_id", packageId)
        jsonObject.put("package_name", packageName)
        jsonObject.put("open_pop_category", openPopCategory)
        jsonObject.put("package_status", packageStatus)
        SensorsHelper.report("SwitchingCourses", jsonObject)
    }

    /**
     * 弹窗浏览
     */
    fun reportPopVisit(popName: String?, courseId: String?, courseName: String?) {
        val jsonObject = JSONObject()
        // Any null argument drops its key.
        jsonObject.put("pop_name", popName)
        jsonObject.put("course_id", courseId)
        jsonObject.put("course_name", courseName)
        SensorsHelper.report("PopVisit", jsonObject)
    }

    /**
     * 弹窗点击
     */
    fun reportPopClick(popName: String?, positionName: String?, courseId: String?, courseName: String?) {
        val jsonObject = JSONObject()
        // Same null rule; position_name names the control that was pressed.
        jsonObject.put("pop_name", popName)
        jsonObject.put("position_name", positionName)
        jsonObject.put("course_id", courseId)
        jsonObject.put("course_name", courseName)
        SensorsHelper.report("PopClick", jsonObject)
    }

    /**
     * 底部 Tab 点击（MainActivityV2：首页、课程页、作品页、个人中心）
     */
    @JvmStatic
    fun reportTabClick(tabName: String) {
        // Because of @JvmStatic, Java callers can call SensorsCustomReport.reportTabClick
        // directly, without going through INSTANCE.
        val jsonObject = JSONObject()
        jsonObject.put("tab_name", tabName)
        SensorsHelper.report("TabClick", jsonObject)
    }

    /**
     * 课表点击
     */
    fun reportClassScheduleClick() {
        // Sent with no custom properties.
        SensorsHelper.report("ClassScheduleClick", JSONObject())
    }

    /**
     * 作业视频上传结束（上传成功、上传失败或上传取消）：大小为字节，视频时长与上传耗时为秒
     */
    fun reportSimpleHomeworkVideoUpload(
        courseDetailLink: com.melberix.lunar.bean.course.CourseDetailLink?,
        videoMethod: String?,
        editorType: String?,
        videoSize: Long,
        videoLength: Long,
        uploadResult: String,
        errorType: String?,
        uploadDuration: Long,
    ) {
        val jsonObject = JSONObject()
        // The course and link ids are read through staticCourse and staticLink and converted with
        // toString. If any step of that chain is null the value is "", and the names also fall
        // back to "".
        jsonObject.put("course_id", courseDetailLink?.staticCourse?.courseId?.toString() ?: "")
        jsonObject.put("course_name", courseDetailLink?.staticCourse?.courseName ?: "")
        jsonObject.put("link_id", courseDetailLink?.staticLink?.id?.toString() ?: "")
        jsonObject.put("link_name", courseDetailLink?.staticLink?.name ?: "")
        jsonObject.put("video_method", videoMethod)
        jsonObject.put("editor_type", editorType)
        // The three numeric values are sent unchanged, with no conversion between units.
        jsonObject.put("video_size", videoSize)
        jsonObject.put("video_length", videoLength)
        jsonObject.put("upload_result", uploadResult)
        // A null errorType leaves error_type out.
        jsonObject.put("error_type", errorType)
        jsonObject.put("upload_duration", uploadDuration)
        SensorsHelper.report("SimpleHomeworkVideoUpload", jsonObject)
    }
    /** 把课程上报参数（term_id、course_id、link_id、step_id 等）放入事件 */
    private fun JSONObject.putParams(params: Map<String, String>?) = apply { params?.forEach { (k, v) -> put(k, v) } }

    /**
     * 代码运行结果
     */
    fun reportCodeRunResult(params: Map<String, String>?, actionId: String?, codingType: String?, startTime: Long?, exitTime: Long?, duration: Long?, exitCode: String?) {
        // putParams copies every map entry into the object and returns that same object, so calls
        // can be chained; a null map leaves it empty. The named properties added afterwards
        // replace any key of the same name from params.
        val jsonObject = JSONObject().putParams(params)
        jsonObject.put("action_id", actionId)
        jsonObject.put("coding_type", codingType)
        // Times and duration are sent as the caller's numbers, with no conversion; nulls drop
        // their keys.
        jsonObject.put("start_time", startTime)
        jsonObject.put("exit_time", exitTime)
        jsonObject.put("duration", duration)
        jsonObject.put("exit_code", exitCode)
        SensorsHelper.report("CodeRunResult", jsonObject)
    }

    /**
     * 小白（学伴）检测结果
     */
    fun reportXbDetection(params: Map<String, String>?, triggerType: String?, costTime: String?, completeState: String?, isSuccess: Boolean?, errorTip: String?) {
        val jsonObject = JSONObject().putParams(params)
        jsonObject.put("trigger_type", triggerType)
        jsonObject.put("cost_time", costTime)
        jsonObject.put("complete_state", completeState)
        // A null isSuccess drops is_success.
        jsonObject.put("is_success", isSuccess)
        jsonObject.put("error_tip", errorTip)
        SensorsHelper.report("XbDetection", jsonObject)
    }

    /**
     * 学习中心课程卡片点击
     */
    fun reportCourseCardClick(pageFrom: String?, courseId: String?, packageId: String?, packageName: String?, courseName: String?, courseCardTag: Any?, lessonState: String?, courseStartState: String?, isNeedSelect: Boolean?, liveStatus: Any?) {
        val jsonObject = JSONObject()
        jsonObject.put("page_from", pageFrom)
        jsonObject.put("course_id", courseId)
        jsonObject.put("package_id", packageId)
        jsonObject.put("package_name", packageName)
        jsonObject.put("course_name", courseName)
        // courseCardTag and liveStatus may be of any type and are sent as their toString text;
        // null drops the key.
        jsonObject.put("course_card_tag", courseCardTag?.toString())
        jsonObject.put("lesson_state", lessonState)
        jsonObject.put("course_start_state", courseStartState)
        // A null isNeedSelect drops is_need_select.
        jsonObject.put("is_need_select", isNeedSelect)
        jsonObject.put("live_status", liveStatus?.toString())
        SensorsHelper.report("CourseCardClick", jsonObject)
    }

    /**
     * 编辑器完成按钮点击
     */
    fun reportEditorCompleteClick(params: Map<String, String>?, editorType: String?) {
        val jsonObject = JSONObject().putParams(params)
        // editor_type is added after the params and replaces any editor_type they contain.
        jsonObject.put("editor_type", editorType)
        SensorsHelper.report("EditorCompleteClick", jsonObject)
    }

    /**
     * 编辑器退出按钮点击
     */
    fun reportEditorExitClick(params: Map<String, String>?, editorType: String?) {
        val jsonObject = JSONObject().putParams(params)
        // Same layout as the complete-click event, under EditorExitClick.
        jsonObject.put("editor_type", editorType)
        SensorsHelper.report("EditorExitClick", jsonObject)
    }

    /**
     * 作业视频教程按钮点击
     */
    fun reportHomeworkVideoGuidanceBtnClick(courseId: Long) {
        val jsonObject = JSONObject()
        // The Long id is sent as a string, so 77 becomes "77".
        jsonObject.put("course_id", courseId.toString())
        SensorsHelper.report("HomeworkVideoGuidanceBtnClick", jsonObject)
    }

    /**
     * 作业视频教程点击
     */
    fun reportHomeworkVideoGuidanceClick(courseId: Long, progress: Int, guideClickType: String?, recordPhase: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("course_id", courseId.toString())
        // progress is sent as a number; the two nullable strings are dropped when null.
        jsonObject.put("progress", progress)
        jsonObject.put("guide_click_type", guideClickType)
        jsonObject.put("record_phase", recordPhase)
        SensorsHelper.report("HomeworkVideoGuidanceClick", jsonObject)
    }

    /**
     * 作业视频教程异常
     */
    fun reportHomeworkVideoGuidanceError(courseId: Long, guideErrorResource: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("course_id", courseId.toString())
        // guide_error_resource is dropped when null.
        jsonObject.put("guide_error_resource", guideErrorResource)
        SensorsHelper.report("HomeworkVideoGuidanceError", jsonObject)
    }

    /**
     * IM 系统提醒
     */
    fun reportIMSystemReminder(params: Map<String, String>?, page: String?, selectCategoryName: String?, selectCategoryId: String?) {
        val jsonObject = JSONObject().putParams(params)
        // The three named keys override any same-named keys from params.
        jsonObject.put("page", page)
        jsonObject.put("select_category_name", selectCategoryName)
        jsonObject.put("select_category_id", selectCategoryId)
        SensorsHelper.report("IMSystemReminder", jsonObject)
    }

    /**
     * IM 聊天窗口曝光
     */
    fun reportImChatExposure(params: Map<String, String>?, editorType: String?, isNewFramework: Boolean) {
        val jsonObject = JSONObject().putParams(params)
        jsonObject.put("editor_type", editorType)
        // is_new_framework is always present; editor_type is dropped when null.
        jsonObject.put("is_new_framework", isNewFramework)
        SensorsHelper.report("ImChatExposure", jsonObject)
    }

    /**
     * 课前权限检测弹窗曝光
     */
    fun reportPreStudyPermissionPopupShow(courseId: String?, courseName: String?, termId: String?, termName: String?) {
        // Both pre-study events use preStudyJson, so the show and dismiss events carry the same
        // four keys.
        SensorsHelper.report("PreStudyPermissionPopupShow", preStudyJson(courseId, courseName, termId, termName))
    }

    /**
     * 课前权限检测弹窗关闭
     */
    fun reportPreStudyPermissionPopupDismiss(courseId: String?, courseName: String?, termId: String?, termName: String?) {
        SensorsHelper.report("PreStudyPermissionPopupDismiss", preStudyJson(courseId, courseName, termId, termName))
    }

    /**
     * Builds a new object on every call, and any null argument drops its key.
     */
    private fun preStudyJson(courseId: String?, courseName: String?, termId: String?, termName: String?) = JSONObject().apply {
        put("course_id", courseId)
        put("course_name", courseName)
        put("term_id", termId)
        put("term_name", termName)
    }

    /**
     * 作品运行结果
     */
    fun reportRunResult(
        packageName: String?, packageId: String?, termName: String?, termId: String?, courseName: String?, courseId: String?,
        linkName: String?, linkId: String?, stepName: String?, stepId: String?, workId: String?, editorType: String?,
    ) {
        // All twelve values are nullable and follow put's null rule.
        val jsonObject = JSONObject()
        jsonObject.put("package_name", packageName)
        jsonObject.put("package_id", packageId)
        jsonObject.put("term_name", termName)
        jsonObject.put("term_id", termId)
        jsonObject.put("course_name", courseName)
        jsonObject.put("course_id", courseId)
        jsonObject.put("link_name", linkName)
        jsonObject.put("link_id", linkId)
        jsonObject.put("step_name", stepName)
        jsonObject.put("step_id", stepId)
        jsonObject.put("work_id", workId)
        jsonObject.put("editor_type", editorType)
        SensorsHelper.report("RunResult", jsonObject)
    }

    /**
     * 模块加载耗时（截图、音视频通话）
     */
    fun reportStatModuleLoadTime(
        params: Map<String, String>?, statModuleType: String?, statModuleStep: String?, statModuleLoadTime: Double?,
        screenShotRtc: String?, agoraRtc: String?, rtcType: String?, rtcId: String?, code: String?, result: String?, rtcVersion: String?,
    ) {
        val jsonObject = JSONObject().putParams(params)
        jsonObject.put("stat_module_type", statModuleType)
        jsonObject.put("stat_module_step", statModuleStep)
        // statModuleLoadTime is a Double? stored through put. Android's org.json throws
        // JSONException for a NaN or infinite number.
        jsonObject.put("stat_module_load_time", statModuleLoadTime)
        jsonObject.put("screen_shot_rtc", screenShotRtc)
        jsonObject.put("agora_rtc", agoraRtc)
        jsonObject.put("rtc_type", rtcType)
        jsonObject.put("rtc_id", rtcId)
        jsonObject.put("code", code)
        jsonObject.put("result", result)
        jsonObject.put("rtc_version", rtcVersion)
        SensorsHelper.report("StatModuleLoadTime", jsonObject)
    }

    /**
     * 音视频通话业务事件，事件名由通话模块给出
     */
    fun reportVoiceCallEvent(eventName: String, params: Map<String, String>?, extraMap: Map<String, String>?) {
        // params are written first and extraMap second, so extraMap wins on a shared key. The
        // caller supplies the event name, so this method imposes no schema.
        val jsonObject = JSONObject().putParams(params).putParams(extraMap)
        SensorsHelper.report(eventName, jsonObject)
    }

    /**
     * X5 内核初始化结果
     */
    fun reportX5SdkInitResult(isSuccess: Boolean, resultCode: Int? = null, resultMsg: String? = null, licenseKey: String? = null) {
        // Only is_success is always present. The defaulted arguments are null, so their keys are
        // absent unless a caller passes them.
        val jsonObject = JSONObject()
        jsonObject.put("is_success", isSuccess)
        jsonObject.put("result_code", resultCode)
        jsonObject.put("result_msg", resultMsg)
        jsonObject.put("license_key", licenseKey)
        SensorsHelper.report("X5SdkInitResult", jsonObject)
    }
}
