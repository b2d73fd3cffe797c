/*
 * Turns app events into analytics records and a few server uploads. Nearly every public method
 * builds a string map of event fields and hands it to the private report. For all_click, report
 * renames the event after the map's element value, then adds userCode and user_id through
 * addCommonElement and sends the map with StatHelper.sendCommonEvent. Course-play methods also
 * forward to SensorsHelper or SensorsCustomReport, and some post beans to CommonService through
 * RetrofitManager on RxJava io threads, with the subscription left unkept. The only shared state
 * is the elapsed-realtime mark that sendStartEvent stores and sendQuitEvent reads back to compute
 * session length, and maps handed in by callers are often changed in place.
 */
package com.melberix.lunar.sdk.stat

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils

import cn.melberix.mediaplayer.core.util.PlayerUtils

import com.callera.cutils.util.LogUtils
import com.melberix.lunar.MainApplication
import com.melberix.lunar.activity.VideoDetailActivity
import com.melberix.lunar.bean.AsoReportEvent
import com.melberix.lunar.bean.CoursePlayTimeBean
import com.melberix.lunar.bean.InteractCoursePlayTimeBean
import com.melberix.lunar.bean.OperationTimeBean
import com.melberix.lunar.bean.ProgressBarBean
import com.melberix.lunar.bean.ReportProcess
import com.melberix.lunar.bean.course.CoursePlayLength
import com.melberix.lunar.bean.mine.ItemVO
import com.melberix.lunar.coursemodule.utils.reportdata.ReportEffectiveData
import com.melberix.lunar.coursemodule.utils.reportdata.ReportLiveRecordData
import com.melberix.lunar.coursemodule.utils.reportdata.ReportStepStayTimeBean
import com.melberix.lunar.coursemodule.view.ActualTimeControlComonent
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.SprefUtil
import com.melberix.lunar.util.SystemUtil
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.sensors.SensorsCustomReport370
import com.melberix.lunar.webview.GeneralWebPage
import com.melberix.sensors.SensorsHelper
import com.prinetia.xzz.http.RetrofitManager
import com.wp.exposure.ExposureUpload

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.ceil

import org.json.JSONObject

/**
 * Singleton with no fields of its own; the only state it touches is the start mark kept through
 * SprefUtil. Most methods accept a null context, because report only passes it on to
 * addCommonElement, which does not read it.
 */
object CmHelper {
    /**
     * Exposed as a static method so Java callers can use CmHelper.init without going through the
     * object instance.
     */
    @JvmStatic
    fun init(context: Context) {
        // StatHelper is set up here and is the sink that every report call ends in; UmHelper is
        // initialised right after it with the same context.
        StatHelper.init(context, true)
        UmHelper.init(context)
    }

    /**
     * Picks the id source by process: the cached user info in the main process,
     * GeneralWebPage.baseUserId elsewhere. Any exception thrown while reading either source gives
     * "0" instead.
     */
    private fun obtainUserId(): String {
        return try {
            // With no cached user, ?.id is null and Kotlin's toString on a null receiver gives the
            // four-letter text null, not "0"; only a thrown exception yields "0".
            if (MainApplication.isMainProcess())
                MelbeRixHelper.getCachedUserInfo()?.id.toString()
            else GeneralWebPage.baseUserId.toString()
        } catch (e: Exception) {
            "0"
        }
    }

    /**
     * Copies a value into the map only when it is non-empty, or when isForce asks for a fallback.
     * Existing entries under the same key are overwritten.
     */
    private fun addParamIfAccess(
        key: String,
        value: String,
        map: MutableMap<String, String>,
        isForce: Boolean = false,
        default: Any? = null
    ) {
        // A user_id key is never written here, whatever the value or isForce. Every event still
        // gets user_id, because report fills it through addCommonElement, so the user_id calls
        // throughout this object do not change the final map.
        if (key == "user_id") return
        // An empty value is skipped without removing any entry already under the key; for example,
        // an empty viewName in sendQuitEvent leaves viewname out of the quit event.
        if (value.isNotEmpty()) {
            map[key] = value
        } else if (isForce) {
            // default goes through toString, so the forced value is "0" when 0 is passed and the
            // text null when default is left at null.
            map[key] = default.toString()
        }
    }

    /**
     * Adds the identity fields that every event carries. It writes into the map it is given, so
     * the caller's map also gains userCode and user_id after the call.
     */
    private fun addCommonElement(context: Context?, map: MutableMap<String, String>?) {
        map?.apply {
            try {
                // The main process reads SettingConfigHelper and the cached user info; other
                // processes read the values held on GeneralWebPage.
                if (MainApplication.isMainProcess()) {
                    put("userCode", SettingConfigHelper.userCode)
                    // A missing cached user gives user_id the text null, as in obtainUserId.
                    put("user_id", MelbeRixHelper.getCachedUserInfo()?.id.toString())
                } else {
                    put("userCode", GeneralWebPage.baseUserCode)
                    put("user_id", GeneralWebPage.baseUserId.toString())
                }
            } catch (e: Exception) {
                // On an exception the map keeps whatever was put before it, so an event can go out
                // with userCode and without user_id, or with neither.
                e.printStackTrace()
            }
        }
    }

    /**
     * Single exit for every analytics event in this object: it settles the event name, completes
     * the map with the common fields and sends it through StatHelper.
     */
    private fun report(
        context: Context?,
        eventId: String,
        map: MutableMap<String, String>? = null,
        isPostPrevious: Boolean = true
    ) {
        var eventCenter = eventId
        // Only all_click is renamed. sendClickEvent with page "home" and element "banner" goes out
        // as event "banner"; an element of "" still replaces the name with "", and a map without
        // an element key keeps all_click.
        if (eventId == "all_click") {
            map?.get("element")?.run { eventCenter = this }
        }

        // A null map is replaced by a new LinkedHashMap holding only the common fields. A non-null
        // map is used as is, so callers that reuse a shared map see userCode and user_id added to
        // it.
        val customMap = map ?: LinkedHashMap()
        addCommonElement(context, customMap)
        // The map sent is the same object that addCommonElement just filled; nothing is copied
        // before sending.
        StatHelper.sendCommonEvent(eventCenter, customMap)
    }

    /**
     * Shared body for the plain show and click events on the home page: only channel is set here,
     * and report adds the identity fields.
     */
    private fun sendCommonShowEvent(
        context: Context?,
        eventId: String,
        isPostPrevious: Boolean = true
    ) {
        val map = hashMapOf("channel" to SystemUtil.getChannel())
        addParamIfAccess("user_id", obtainUserId(), map)
        report(context, eventId, map, isPostPrevious)
    }

    /**
     * Session length in whole seconds, rounded up. For a mark of 10_000 ms and a current
     * elapsedRealtime of 12_500 ms, the 2.5 s difference reports as 3. Elapsed realtime keeps
     * counting during deep sleep, so sleep time is included.
     */
    private fun computeOnlineDuration(): Long {
        return ceil((SystemClock.elapsedRealtime() - SprefUtil.getStatReportTime()) / 1000.0).toLong()
    }

    /**
     * 启动事件
     */
    fun sendStartEvent(context: Context?) {
        // 记录启动进入应用或前台的时刻
        SprefUtil.putStatReportTime(SystemClock.elapsedRealtime())
        // channel comes from SystemUtil.getChannel; report then adds userCode and user_id before
        // the start event is sent.
        val map = hashMapOf("channel" to SystemUtil.getChannel())
        addParamIfAccess("user_id", obtainUserId(), map)
        report(context, "start", map)


        // The server-side start record goes out after the analytics event, on the schedulers
        // chosen by ThreadScheduler.compose; the returned Disposable is not kept, so it cannot be
        // cancelled from here.
        RetrofitManager.get().create(CommonService::class.java)
            .reportEvent(AsoReportEvent())
            .compose(ThreadScheduler.compose())
            .subscribe()
    }

    /**
     * 首次获得课程
     */
    fun sendStartFirstObtainCourses(context: Context?, termIds: String) {
        // termIds is sent as given under term_id, with no parsing or splitting, alongside the
        // common identity fields.
        val map = hashMapOf("term_id" to termIds)
        addParamIfAccess("user_id", obtainUserId(), map)
        report(context, "start_term", map)
    }

    /**
     * 退出事件
     */
    fun sendQuitEvent(context: Context?, viewName: String, quitWay: String) {
        // duration measures from the mark stored by the latest sendStartEvent; if that was never
        // called, the result depends on whatever SprefUtil.getStatReportTime returns.
        val map = hashMapOf("duration" to computeOnlineDuration().toString())
        addParamIfAccess("viewname", viewName, map)
        // 离开应用的方式
        addParamIfAccess("quit_type", quitWay, map)
        report(context, "quit", map)
    }

    /**
     * 登录事件
     * loginWay 登录方式
     * is_first 第一次登录
     */
    fun sendLoginEvent(context: Context?, loginWay: String, isFirst: Boolean) {
        // version is a fixed literal, and duration carries TimeUtil.getCurrentTime rather than a
        // measured length; is_first goes out as "true" or "false".
        val map = hashMapOf(
            "channel" to SystemUtil.getChannel(),
            "is_first" to isFirst.toString(),
            "version" to "2.6.2",
            "os" to "android",
            "duration" to TimeUtil.getCurrentTime()
        )
        // login_way is added only when non-empty, so an empty loginWay sends the login event
        // without that key.
        addParamIfAccess("login_way", loginWay, map)
        report(context, "login", map)

        // Only a first login triggers the extra server calls: an AsoReportEvent built with 2, and
        // pushMtk. retry(3) resubscribes up to three times after an error, so pushMtk can be
        // attempted four times in all.
        if (isFirst) {
            RetrofitManager.get().create(CommonService::class.java)
                .reportEvent(AsoReportEvent(2))
                .compose(ThreadScheduler.compose())
                .subscribe()

            // 推送相关
            RetrofitManager.get().create(CommonService::class.java)
                .pushMtk()
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        }
    }

    /**
     * 所有元素点击事件
     */
    /**
     * 页面元素曝光：page 为页面名，element 为元素名，element_type 为元素类型（如“页面”“按钮”）。
     */
    fun sendViewShowEvent(context: Context?, viewName: String?, element: String?, elementType: String?) {
        // all_show is never renamed by report, so element stays an ordinary field here. Null
        // arguments become empty strings, so all three keys are always present.
        report(context, "all_show", hashMapOf("page" to (viewName ?: ""), "element" to (element ?: ""), "element_type" to (elementType ?: "")))
    }

    fun sendClickEvent(context: Context?, viewName: String?, element: String?) {
        // Because the event id is all_click, the event is sent under the element's name; page
        // still travels as a field.
        report(context, "all_click", hashMapOf("page" to (viewName ?: ""), "element" to (element ?: "")))
    }

    /**
     * 尼莫相关事件上报
     */
    fun sendNemoEvent(context: Context?, event_id: String, map: MutableMap<String, String>) {
        // Forwards the caller's event id and map unchanged, except that report adds userCode and
        // user_id to that same map.
        report(context, event_id, map)
    }

    /**
     * 完成提示弹窗出现埋点
     */
    fun sendOverTimeEvent(context: Context?, map: MutableMap<String, String>) {
        // The caller's map is sent as the CompletetoastAppear event and gains the common fields in
        // place.
        report(context, "CompletetoastAppear", map)
    }

    /**
     * 所有元素点击事件, 带有任意参数
     */
    fun sendClickEventWithParam(
        context: Context?,
        viewName: String?,
        element: String?,
        map: MutableMap<String, String>?
    ) {
        // Any null argument drops the event silently. Unlike most methods here, a null context
        // stops the report.
        if (context == null || viewName == null || element == null || map == null) return
        // page and element are only written when non-empty; an empty element keeps any element the
        // caller already put in the map.
        addParamIfAccess("page", viewName, map)
        addParamIfAccess("element", element, map)


        // Known numeric study_state codes "0" to "3" are swapped for fixed text labels before
        // sending; any other value, including an already converted label, is left as it is.
        if (map.containsKey("study_state")) {
            val stu = map["study_state"]
            when (stu) {
                "0" -> {
                    map["study_state"] = "批改中"
                }
                "1" -> {
                    map["study_state"] = "已通过"
                }
                "2" -> {
                    map["study_state"] = "未通过"
                }
                "3" -> {
                    map["study_state"] = "未提交"
                }
                else -> {
                }
            }
        }
        // Sent as all_click, so the event name becomes the element value now in the map.
        report(context, "all_click", map)
    }

    /**
     * 上报课程-进度条
     * @param context
     * @param progressBarBean
     * @param eventName
     */
    fun sendLessonProgressEvent(context: Context?, progressBarBean: ProgressBarBean, eventName: String) {
        // The server progress post happens only for the event name lesson_progress_bar, and it
        // runs before the element 7 check, so element 7 still reaches the server.
        if (TextUtils.equals("lesson_progress_bar", eventName)) {
            RetrofitManager.get().create(CommonService::class.java)
                .postVideoPercent(
                    ReportProcess(
                        progressBarBean.term_id,
                        progressBarBean.course_id,
                        progressBarBean.play_percent,
                        progressBarBean.element,
                        eventName,
                        progressBarBean.link_id
                    )
                )
                .subscribeOn(Schedulers.io())
                .subscribe()
        }
        // element 为 7 时不上报
        if (progressBarBean.element == 7) {
            // For element 7 nothing else is sent: no analytics map, no SensorsHelper call and no
            // SensorsCustomReport call.
            return
        }
        // Each toS pair turns a field into a string: numbers and booleans become their text, null
        // becomes "". A field of any other type throws IllegalArgumentException here, outside the
        // try below.
        val sensorsMap = hashMapOf(
            toS("user_id", progressBarBean.user_id),
            toS("element", progressBarBean.element),
            toS("term_id", progressBarBean.term_id),
            toS("course_id", progressBarBean.course_id),
            toS("play_percent", progressBarBean.play_percent),
            toS("link_id", progressBarBean.link_id),
            toS("link_name", progressBarBean.link_name),
            toS("step_id", progressBarBean.step_id)
        )
        // Entries whose value is empty, which includes every null field from toS, are dropped, so
        // the event carries only keys that have data.
        val data = LinkedHashMap<String, String>()
        for ((key, value) in sensorsMap) {
            if (!TextUtils.isEmpty(value)) {
                data[key] = value
            }
        }
        // The JSON copy has no user_id, unlike the map. Any exception from building it or from
        // SensorsHelper.report is swallowed, so the remaining reports still run.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("element", progressBarBean.element)
            jsonObject.put("term_id", progressBarBean.term_id)
            jsonObject.put("course_id", progressBarBean.course_id)
            jsonObject.put("play_percent", progressBarBean.play_percent)
            jsonObject.put("link_id", progressBarBean.link_id)
            jsonObject.put("link_name", progressBarBean.link_name)
            jsonObject.put("step_id", progressBarBean.step_id)
            SensorsHelper.report(eventName, jsonObject)
        } catch (e: Exception) {
        }

        // report receives a fresh HashMap copy, so the LinkedHashMap's key order is not kept and
        // the common fields are added to the copy only.
        report(context, eventName, HashMap(data))

        // The custom report takes text arguments; a field that is null turns into the text null
        // through toString, unlike the map above where it is dropped.
        SensorsCustomReport.lessonProgressBar(
            progressBarBean.element.toString(),
            progressBarBean.play_percent.toString(),
            progressBarBean.link_id.toString(),
            progressBarBean.link_name,
            progressBarBean.course_id.toString(),
            progressBarBean.course_name.toString(),
            progressBarBean.term_id.toString(),
            progressBarBean.term_name.toString(),
            progressBarBean.package_id.toString(),
            progressBarBean.package_name.toString()
        )
    }

    /**
     * 灌入复合类型的数据
     * @param context
     * @param coursePlayTimeBean 集合了各种类型的实体
     * @param eventName 数据类型
     */
    fun sendCoursePlayTimeEvent(
        context: Context?,
        coursePlayTimeBean: CoursePlayTimeBean,
        eventName: String,
        effectiveTime: String? = null,
        actualTimeControlComonent: ActualTimeControlComonent? = null
    ) {
        // time is sent under duration and the bean's own fields under their names; null fields
        // become "" and are filtered out below.
        val sensorsMap = hashMapOf(
            toS("user_id", coursePlayTimeBean.user_id),
            toS("term_id", coursePlayTimeBean.term_id),
            toS("course_id", coursePlayTimeBean.course_id),
            toS("course_length", coursePlayTimeBean.course_length),
            toS("duration", coursePlayTimeBean.time),
            toS("play_time", coursePlayTimeBean.play_time),
            toS("link_id", coursePlayTimeBean.link_id),
            toS("link_name", coursePlayTimeBean.link_name),
            toS("step_id", coursePlayTimeBean.step_id),
            toS("element", coursePlayTimeBean.element),
            toS("is_complete", coursePlayTimeBean.is_complete),
            toS("tool_type", coursePlayTimeBean.tool_type)
        )
        // A non-null effectiveTime does two things: it becomes the effective_time field, and it
        // triggers a server upload of the effective-play record.
        effectiveTime?.apply {
            sensorsMap["effective_time"] = this

            // term, course, link and step ids come straight from the bean, and a null package_id
            // becomes 0. The last argument is the total course length that PlayerUtils.timeToLong
            // derives from course_length.
            val _effectiveReportBean = ReportEffectiveData(
                coursePlayTimeBean.term_id,
                coursePlayTimeBean.course_id,
                coursePlayTimeBean.package_id?.toLong() ?: 0,
                coursePlayTimeBean.link_id,
                coursePlayTimeBean.step_id,
                actualTimeControlComonent?.getReportObject(),
                // 课程总时长
                PlayerUtils.timeToLong(coursePlayTimeBean.course_length)
            )
            // The upload is started before the analytics event is sent, and it runs on its own io
            // thread, so neither waits for the other.
            reportEffectiveTime(_effectiveReportBean)
        }
        // Drops the empty values left by null fields, so effective_time only appears when
        // effectiveTime was given and non-empty.
        val data = LinkedHashMap<String, String>()
        for ((key, value) in sensorsMap) {
            if (!TextUtils.isEmpty(value)) {
                data[key] = value
            }
        }
        // Only rc_play_time is mirrored to SensorsCustomReport. A null effectiveTime reaches
        // rcPlayTime as the text null through toString.
        if (eventName == "rc_play_time") {
            SensorsCustomReport.sendCoursePlayTimeEvent(context, coursePlayTimeBean, eventName, effectiveTime)
            SensorsCustomReport.rcPlayTime(
                coursePlayTimeBean.course_length.toString(),
                coursePlayTimeBean.play_time,
                coursePlayTimeBean.time.toString(),
                effectiveTime.toString(),
                coursePlayTimeBean.element.toString(),
                coursePlayTimeBean.link_id.toString(),
                coursePlayTimeBean.link_name,
                coursePlayTimeBean.course_id.toString(),
                coursePlayTimeBean.course_name.toString(),
                coursePlayTimeBean.term_id.toString(),
                coursePlayTimeBean.term_name.toString(),
                coursePlayTimeBean.package_id.toString(),
                coursePlayTimeBean.package_name.toString()
            )

        }
        // report gets a copy of the filtered map, so userCode and user_id are added to the copy
        // alone.
        report(context, eventName, HashMap(data))
    }

    /**
     * 互动课的上报埋点时长
     * rc_play_time
     */
    fun sendInteractCoursePlayTime(
        context: Context?,
        bean: InteractCoursePlayTimeBean,
        eventName: String,
        effectiveTime: String? = null
    ) {
        // Interactive-course fields; time goes under duration and section_time under its own name,
        // and null fields are filtered out below.
        val sensorsMap = hashMapOf(
            toS("user_id", bean.user_id),
            toS("term_id", bean.term_id),
            toS("course_id", bean.course_id),
            toS("course_length", bean.course_length),
            toS("section_time", bean.section_time),
            toS("play_time", bean.play_time),
            toS("duration", bean.time),
            toS("element", bean.element),
            toS("package_id", bean.package_id),
            toS("link_id", bean.link_id),
            toS("link_name", bean.link_name),
            toS("is_complete", bean.is_complete),
            toS("section_id", bean.section_id),
            toS("story_name", bean.story_name),
            toS("tool_type", bean.tool_type),
            toS("is_last", bean.is_last),
            toS("lesson_type", bean.lesson_type)
        )
        // effective_time is only added to the analytics map; unlike sendCoursePlayTimeEvent,
        // nothing is uploaded to the server here.
        effectiveTime?.apply {
            sensorsMap["effective_time"] = this
        }
        // Logs the effective time and element at error level on every call, whatever the event
        // name.
        LogUtils.e(">>>>>>EFFECTIVE_TIME:$effectiveTime  | ${bean.element}")

        // Keeps only non-empty values, so keys for null bean fields do not appear in the event.
        val data = LinkedHashMap<String, String>()
        for ((key, value) in sensorsMap) {
            if (!TextUtils.isEmpty(value)) {
                data[key] = value
            }
        }
        // For rc_play_time both custom reports run, and the second one is rcOperateTime, filled
        // from time and the bean's ids and names.
        if (eventName == "rc_play_time") {
            SensorsCustomReport.sendInteractCoursePlayTime(context, bean, eventName, effectiveTime)
            SensorsCustomReport.rcOperateTime(
                bean.time.toString(),
                bean.element.toString(),
                bean.link_id.toString(),
                bean.link_name.toString(),
                bean.course_id.toString(),
                bean.course_name.toString(),
                bean.term_id.toString(),
                bean.term_name.toString(),
                bean.package_id.toString(),
                bean.package_name.toString()
            )
        }
        // The copy sent to report picks up userCode and user_id; the filtered map is not touched.
        report(context, eventName, HashMap(data))
    }

    /**
     * 互动课操作时长
     */
    fun sendInteractOperationTime(context: Context?, bean: InteractCoursePlayTimeBean, eventName: String) {
        // Same field set as sendInteractCoursePlayTime without course_length, section_time and
        // play_time.
        val sensorsMap = hashMapOf(
            toS("user_id", bean.user_id),
            toS("term_id", bean.term_id),
            toS("course_id", bean.course_id),
            toS("duration", bean.time),
            toS("element", bean.element),
            toS("package_id", bean.package_id),
            toS("link_id", bean.link_id),
            toS("link_name", bean.link_name),
            toS("is_complete", bean.is_complete),
            toS("section_id", bean.section_id),
            toS("story_name", bean.story_name),
            toS("tool_type", bean.tool_type),
            toS("is_last", bean.is_last),
            toS("lesson_type", bean.lesson_type)
        )

        // Null and empty values are dropped before sending, as in the other course-timing methods.
        val data = LinkedHashMap<String, String>()
        for ((key, value) in sensorsMap) {
            if (!TextUtils.isEmpty(value)) {
                data[key] = value
            }
        }
        // Unlike the play-time methods, this sends the analytics event first and then always calls
        // rcOperateTime, whatever the event name.
        report(context, eventName, HashMap(data))
        // Text arguments: null bean fields become the text null through toString.
        SensorsCustomReport.rcOperateTime(
            bean.time.toString(),
            bean.element.toString(),
            bean.link_id.toString(),
            bean.link_name.toString(),
            bean.course_id.toString(),
            bean.course_name.toString(),
            bean.term_id.toString(),
            bean.term_name.toString(),
            bean.package_id.toString(),
            bean.package_name.toString()
        )
    }

    /**
     * 互动课程进度条
     */
    fun sendInteractProgressTime(context: Context?, bean: InteractCoursePlayTimeBean, eventName: String) {
        // Built with mutableMapOf rather than hashMapOf; the difference does not matter because
        // the values are copied into a new map below.
        val sensorsMap = mutableMapOf(
            toS("user_id", bean.user_id),
            toS("term_id", bean.term_id),
            toS("course_id", bean.course_id),
            toS("play_time", bean.play_time),
            toS("element", bean.element),
            toS("package_id", bean.package_id),
            toS("link_id", bean.link_id),
            toS("link_name", bean.link_name),
            toS("is_complete", bean.is_complete),
            toS("section_id", bean.section_id),
            toS("story_name", bean.story_name),
            toS("tool_type", bean.tool_type),
            toS("is_last", bean.is_last),
            toS("lesson_type", bean.lesson_type)
        )

        // Empty values are dropped, so a null play_time leaves no play_time key in the event.
        val data = LinkedHashMap<String, String>()
        for ((key, value) in sensorsMap) {
            if (!TextUtils.isEmpty(value)) {
                data[key] = value
            }
        }
        // The analytics event always goes out first, then lessonProgressBar.
        report(context, eventName, HashMap(data))
        // play_time fills the argument slot that sendLessonProgressEvent fills with play_percent.
        SensorsCustomReport.lessonProgressBar(
            bean.element.toString(),
            bean.play_time.toString(),
            bean.link_id.toString(),
            bean.link_name.toString(),
            bean.course_id.toString(),
            bean.course_name.toString(),
            bean.term_id.toString(),
            bean.term_name.toString(),
            bean.package_id.toString(),
            bean.package_name.toString()
        )
    }

    /**
     * 灌入操作时长类型的数据
     * @param context
     * @param operationTimeBean 集合了各种类型的实体
     * @param eventName 数据类型
     */
    fun sendOperationTimeEvent(
        context: Context?,
        operationTimeBean: OperationTimeBean,
        eventName: String
    ) {
        // time goes under duration; no effective-time or tool fields are carried for this bean.
        val sensorsMap = hashMapOf(
            toS("user_id", operationTimeBean.user_id),
            toS("term_id", operationTimeBean.term_id),
            toS("course_id", operationTimeBean.course_id),
            toS("duration", operationTimeBean.time),
            toS("element", operationTimeBean.element),
            toS("link_id", operationTimeBean.link_id),
            toS("link_name", operationTimeBean.link_name),
            toS("step_id", operationTimeBean.step_id)
        )
        // Debug log of the whole bean through its toString, on every call.
        LogUtils.d(">>>>>>time:${operationTimeBean}")
        // Keys with empty values are left out of the event.
        val data = LinkedHashMap<String, String>()
        for ((key, value) in sensorsMap) {
            if (!TextUtils.isEmpty(value)) {
                data[key] = value
            }
        }

        // report receives a copy, which gets the common fields.
        report(context, eventName, HashMap(data))

        // Always mirrored as rcOperateTime after the analytics event, with no check on eventName.
        SensorsCustomReport.rcOperateTime(
            operationTimeBean.time.toString(),
            operationTimeBean.element.toString(),
            operationTimeBean.link_id.toString(),
            operationTimeBean.link_name.toString(),
            operationTimeBean.course_id.toString(),
            operationTimeBean.course_name.toString(),
            operationTimeBean.term_id.toString(),
            operationTimeBean.term_name.toString(),
            operationTimeBean.package_id.toString(),
            operationTimeBean.package_name.toString()
        )
    }

    /**
     * 上传课程有效时长
     */
    @SuppressLint("CheckResult")
    fun reportEffectiveTime(data: ReportEffectiveData?) {
        // A null record is ignored without any report.
        if (data == null)
            return
        // Posted on an io thread and observed there too; the result and any error are not handled
        // here, and the Disposable is not kept, hence the CheckResult suppression.
        RetrofitManager.get().create(CommonService::class.java)
            .uploadEffectiveDataRecord(data)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe()

    }

    /**
     * Same fire-and-forget upload as reportEffectiveTime, but the record is non-null by type, so
     * there is no null check.
     */
    fun reportStepStayTime(data: ReportStepStayTimeBean) {
        RetrofitManager.get().create(CommonService::class.java)
            .postStepStayTime(data)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe()
    }

    /** 落地页PV/UV */
    fun sendPageVisitEvent(context: Context?, pageName: String) {
        // page carries the landing page name; report adds userCode and user_id.
        report(
            context,
            "page_visit",
            hashMapOf("page" to pageName).apply {
                // Forcing with default 0 has no effect for user_id, because addParamIfAccess
                // returns before its force branch for that key; user_id still comes from report.
                addParamIfAccess("user_id", obtainUserId(), this, true, 0)
            }
        )
    }

    /**
     * 小助手浮窗展示次数
     */
    fun sendTeacherSmallAdsExposureEvent(context: Context?) {
        // Carries no fields of its own; the event holds only the common identity fields.
        report(context, "add_teacher_small_ads", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 点击小助手浮窗
     */
    fun sendClickAddTeacherSmallAdsEvent(context: Context?) {
        // Same shape as the exposure event: only userCode and user_id are sent.
        report(context, "click_add_teacher_small_ads", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }


    /**
     * 加老师广告曝光次数
     * @param teacherType type 类型编码
     */
    fun sendAddTeacherExposureEvent(context: Context?, teacherType: String) {
        // The teacher type code is sent as type, unchanged.
        report(context, "add_teacher_ads", hashMapOf("type" to teacherType).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 曝光课程banner广告
     */
    fun sendCourseAdsExposureEvent(context: Context?, type: String) {
        // The banner type is sent as type, unchanged.
        report(context, "trialcourse_banner_ads", hashMapOf("type" to type).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 加老师按钮点击数
     * @param teacherType type 类型编码
     */
    fun sendAddTeacherButtonEvent(context: Context?, teacherType: String) {
        // Same payload shape as the teacher exposure, under a different event id.
        report(context, "add_teacher_button", hashMapOf("type" to teacherType).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 加老师详情页pv
     * @param teacherType type 类型编码
     */
    fun sendTeacherCardDetailPageEvent(context: Context?, teacherType: String) {
        // Only the type code plus the common fields.
        report(context, "add_details_page", hashMapOf("type" to teacherType).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 加老师二维码弹窗次数
     * @param teacherType type 类型编码
     * @param classTime 倒计时时间
     */
    fun sendDialogVisitEvent(context: Context?, teacherType: String, classTime: String) {
        // time carries the countdown value given by the caller, unchanged.
        report(
            context,
            "add_teacher_qrcode",
            hashMapOf("time" to classTime, "type" to teacherType).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 点击加老师
     * @param teacherType type 类型编码
     * @param classTime 倒计时时间
     * @param source 来源
     */
    fun sendClickAddTeacher(
        context: Context?,
        teacherType: String,
        classTime: String,
        source: String
    ) {
        // Three fields from the caller, each sent as given; empty strings are kept as keys with
        // empty values.
        report(
            context, "click_add_teacher",
            hashMapOf("time" to classTime, "type" to teacherType, "source" to source)
                .apply {
                    addParamIfAccess("user_id", obtainUserId(), this)
                })
    }

    /**
     * 加老师提示弹窗
     * @param teacherType type 类型编码
     */
    fun sendAskAddTeacherAlertEvent(context: Context?, teacherType: String) {
        // Only the teacher type code plus the common fields.
        report(
            context, "ask_add_teacher_alert", hashMapOf("type" to teacherType).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }
        )
    }

    /**
     * 上课前提示
     * class_appear
     */
    fun sourceSpaceDuration(
        context: Context?,
        duration: String,
        courseId: String,
        packageId: String,
        termId: String,
        classId: String,
        source: String
    ) {
        // Every argument goes in as given, so an empty id is sent as an empty value rather than
        // omitted.
        report(context, "class_appear", hashMapOf(
            "duration" to duration,
            "course_id" to courseId,
            "package_id" to packageId,
            "term_id" to termId,
            "class_id" to classId,
            "source" to source,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 最佳作品展示
     * class_bestwork_appear
     */
    fun bestWorkExposure(
        context: Context?,
        yid: String,
        success: String,
        courseId: String,
        packageId: String,
        termId: String,
        classId: String
    ) {
        // success is passed through as the caller's text; nothing here checks its value.
        report(context, "class_bestwork_appear", hashMapOf(
            "yid" to yid,
            "success" to success,
            "course_id" to courseId,
            "package_id" to packageId,
            "term_id" to termId,
            "class_id" to classId,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /***
     * 优秀作品-播放点击
     */
    fun clickBestWork(
        context: Context?,
        yid: String,
        courseId: String,
        packageId: String,
        termId: String,
        classId: String
    ) {
        // The same id set as the exposure event, without success.
        report(context, "class_bestwork_play_click", hashMapOf(
            "yid" to yid,
            "course_id" to courseId,
            "package_id" to packageId,
            "term_id" to termId,
            "class_id" to classId,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 最佳作品视频点击
     * class_bestwork_video_click
     */
    fun clickSeeBestWorkVideo(
        context: Context?,
        yid: String,
        courseId: String,
        packageId: String,
        termId: String,
        classId: String
    ) {
        // Same payload as the play click under a separate event id.
        report(context, "class_bestwork_video_click", hashMapOf(
            "yid" to yid,
            "course_id" to courseId,
            "package_id" to packageId,
            "term_id" to termId,
            "class_id" to classId,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 最佳作品-老师点评语音点击
     * class_bestwork_comment_click
     */
    fun clickPlayTeacherVoice(
        context: Context?,
        yid: String,
        courseId: String,
        packageId: String,
        termId: String,
        classId: String
    ) {
        // Same payload as the other best-work clicks, under the comment-click event id.
        report(context, "class_bestwork_comment_click", hashMapOf(
            "yid" to yid,
            "course_id" to courseId,
            "package_id" to packageId,
            "term_id" to termId,
            "class_id" to classId,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 加老师二维码弹出成功次数
     * @param teacherType type 类型编码
     */
    fun sendAskSuccessAddTeacherEvent(context: Context?, teacherType: String) {
        // The event id is sent exactly as written in this call, together with the type code.
        report(
            context, "ask_sucess_add_teacher", hashMapOf(
                "type" to teacherType
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 设备管理页-页面曝光次数
     */
    fun devicePageExposure(context: Context?, totalBond: String, leftDevice: String) {
        // The caller's totalBond is sent as quantity and leftDevice as number.
        report(context, "device_page", hashMapOf("quantity" to totalBond, "number" to leftDevice).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 设备管理页-点击移除设备次数
     * @param removeDevice type 移除设备
     */
    fun submitRemoveDevice(context: Context?, removeDevice: String) {
        // The removed-device value is sent as type.
        report(context, "click_remove_device", hashMapOf("type" to removeDevice).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 代码来源-入口点击
     * course_class_entrance_click
     */
    fun clickSourceEntrance(context: Context?) {
        // Sends only the common identity fields.
        report(context, "course_class_entrance_click", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 专属导师模块出现
     * class_teacher_appear
     */
    fun teacherCardAppear(
        context: Context?,
        courseId: String,
        packageId: String,
        termId: String,
        classId: String
    ) {
        // Four ids sent as given; report adds userCode and user_id.
        report(context, "class_teacher_appear", hashMapOf(
            "course_id" to courseId,
            "package_id" to packageId,
            "term_id" to termId,
            "class_id" to classId,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 点击查看老师二维码
     * class_teacher_QRcode
     */
    fun viewTeacherQRCore(
        context: Context?,
        courseId: String,
        packageId: String,
        termId: String,
        classId: String
    ) {
        // Same payload as teacherCardAppear under another event id.
        report(context, "class_teacher_QRcode", hashMapOf(
            "course_id" to courseId,
            "package_id" to packageId,
            "term_id" to termId,
            "class_id" to classId,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 添加老师流程 - 提问添加老师二维码
     */
    fun sendAskProblemAddTeacherEvent(context: Context?, teacherType: String) {
        // Type code only, plus common fields.
        report(
            context, "ask_problem_add_teacher", hashMapOf(
                "type" to teacherType
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 落地页PV/UV来源渠道
     */
    fun sendPageVisitEventWithWhereFrom(
        context: Context?,
        pageName: String,
        source: String?
    ) {
        // A null source becomes the text null through toString, so source is always present.
        report(
            context, "page_visit", hashMapOf(
                "page" to pageName,
                "source" to source.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this, true, 0)
            }
        )
    }


    /**
     * 课表入口点击
     */
    fun sendCurriculumItemClickEvent(
        context: Context?,
        packageCode: Long,
        termCode: Long,
        courseCode: Long,
        beforeTime: String
    ) {
        // syllabus_dur is not all_click, so the element label stays a plain field and does not
        // rename the event.
        report(
            context, "syllabus_dur", hashMapOf(
                "element" to "课表课程入口",
                "package_id" to packageCode.toString(),
                "term_id" to termCode.toString(),
                "course_id" to courseCode.toString(),
                "before_time" to beforeTime
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this, true, 0)
            }
        )
    }


    /** 通用
     * 点击事件
     * @param element 事件名称
     */
    fun sendElementClickEvent(context: Context?, element: String) {
        // Sent as all_click with only element set, so the event is named after element; an empty
        // element gives an event named "".
        report(
            context, "all_click", hashMapOf("element" to element).apply {
                addParamIfAccess("user_id", obtainUserId(), this, true, 0)
            }
        )
    }

    /**
     * 添加班主任
     * @param packageId
     * @param termId
     * @param weChatNum
     */
    fun sendAddTeacherWeChat(
        context: Context?,
        packageId: String,
        termId: String,
        weChatNum: String
    ) {
        // The fixed element label makes report send this all_click under that label as the event
        // name.
        report(
            context, "all_click",
            hashMapOf(
                "package_id" to packageId, "term_id" to termId,
                "wechat_num" to weChatNum, "element" to "添加班主任"
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this, true, 0)
            }
        )
    }

    /**
     * 回到上次的课程
     * @param targetCourseId
     */
    fun sendBackToLastStudy(context: Context?, targetChapter: Int, targetCourseId: Long) {
        // The chapter index is sent as miss_lesson, and the fixed element label becomes the event
        // name.
        report(
            context, "all_click",
            hashMapOf(
                "miss_lesson" to targetChapter.toString(), "element" to "回到上次的课程",
                "course_id" to targetCourseId.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this, true, 0)
            }
        )
    }

    /**
     * 传送门点击
     * @param linkName
     * @param enterLinkId
     */
    fun sendEnterLinkEvent(
        context: Context?,
        linkName: String,
        enterLinkId: Long,
        unLockFlag: Boolean,
        enterCourseId: Long
    ) {
        // link_id and course_id go through toS, so a Long becomes its decimal text; link_state is
        // "unlocked" or "locked" from the flag.
        report(
            context, "all_click",
            hashMapOf(
                "link_name" to linkName, toS("link_id", enterLinkId),
                "link_state" to if (unLockFlag) "unlocked" else "locked",
                toS("course_id", enterCourseId)
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
                // Adds element "link" when the map is built, so report sends this all_click as an
                // event named link.
                addParamIfAccess("element", "link", this)
            }
        )
    }


    /**
     * 退出传送门
     */
    fun sendQuitLinkEvent(
        context: Context?,
        linkName: String,
        quitLinkId: Long,
        duration: Long,
        quitCourseId: Long
    ) {
        // Numeric fields go through toS; duration is the caller's value, with no unit conversion
        // here.
        report(
            context, "quit_link",
            hashMapOf(
                "link_name" to linkName, toS("link_id", quitLinkId),
                toS("duration", duration), toS("course_id", quitCourseId)
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }
        )
    }

    /**
     * 我的专区点击
     */
    fun sendPersonCenterClickEvent(context: Context?, item: ItemVO) {
        // Every field of the item is copied as is, including the two sort orders under a_order and
        // b_order.
        report(
            context, "personal_click",
            hashMapOf(
                "channel" to SystemUtil.getChannel(),
                "yid" to item.id,
                "title" to item.text, "type" to item.type,
                "a_order" to item.areaSort, "b_order" to item.sort,
                "picurl" to item.iconUrl, "url" to item.router
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }
        )
    }

    /**
     * 登出点击
     */
    fun sendLogoutClickEvent(context: Context?) {
        // Only channel plus the common fields; the user id is read before the user is logged out
        // only if the caller sends this first.
        report(
            context, "log_out", hashMapOf(
                "channel" to SystemUtil.getChannel()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 同意用户协议
     */
    fun sendPermissionClickEvent(context: Context?, isAgree: Boolean) {
        // is_agree is "true" or "false"; channel is read from SystemUtil at send time.
        report(
            context, "user_agreement", hashMapOf(
                "channel" to SystemUtil.getChannel(),
                "is_agree" to isAgree.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 广告页展示
     */
    fun sendSplashAdShowEvent(
        context: Context?,
        p1: Boolean,
        picUrl: String?,
        jumpUrl: String?,
        title: String?,
        yid: String?
    ) {
        // Null string arguments become "", so each key is always present; the flag argument is not
        // part of the map.
        report(
            context, "entry_page_view", hashMapOf(
                "channel" to SystemUtil.getChannel(),
                "cover" to (picUrl ?: ""),
                "url" to (jumpUrl ?: ""),
                "title" to (title ?: ""),
                "yid" to (yid ?: "")
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 登录页浏览
     * @param page_from 登录页来源
     */
    fun sendLoginPageVisit(
        context: Context?,
        page_from: String,
        pageType: Int,
        is_first_page: Boolean
    ) {
        // Login source, page type as text and the first-page flag as "true" or "false".
        report(
            context, "login_visit", hashMapOf(
                "source" to page_from,
                "page_type" to pageType.toString(),
                "is_first_page" to is_first_page.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 一键登录点击
     */
    fun sendOneKeyLoginClick(context: Context?, page_from: String, state: Int) {
        // The numeric state is sent under element; this event is not all_click, so it is not
        // renamed.
        report(
            context, "onekeylogin_click", hashMapOf(
                "source" to page_from,
                "element" to state.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 其他登录点击
     * @param page_from 登录页来源
     * @param element 其他登录方式
     */
    fun sendOtherLoginClick(context: Context?, page_from: String, element: Int) {
        // The other-login choice is sent as element text, with source alongside.
        report(
            context, "otherlogin_click", hashMapOf(
                "source" to page_from,
                "element" to element.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 一键登录失败原因上报
     */
    fun sendOnekeyLoginError(context: Context?, error_reason: String) {
        // The error reason is sent as given; an empty reason stays as an empty value.
        report(
            context, "onekeylogin_error", hashMapOf(
                "error_reason" to error_reason
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 广告页曝光 /强推弹窗 曝光
     */
    fun sendAdPopView(
        context: Context?,
        page: String,
        picurl: String,
        url: String,
        success: Boolean,
        id: String,
        title: String,
    ) {
        // success is sent as "true" or "false"; the page argument goes under source.
        report(
            context, "pop_view", hashMapOf(
                "source" to page,
                "cover" to picurl,
                "url" to url,
                "success" to success.toString(),
                "yid" to id,
                "title" to title,
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 广告页点击 /强推弹窗 点击
     */
    fun sendAdPopClick(
        context: Context?,
        page: String,
        state: Int,
        picurl: String,
        url: String,
        id: String,
        title: String
    ) {
        // The numeric state is sent as element; the map is built before report so it can be handed
        // over inside the try below.
        val map = hashMapOf(
            "source" to page,
            "element" to state.toString(),
            "cover" to picurl,
            "url" to url,
            "yid" to id,
            "title" to title
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        }
        // Any exception raised while reporting is caught and printed here, so a failing send does
        // not reach the caller.
        try {
            report(context, "pop_click", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 我的页面停留时长
     * @param duration 停留时长
     */
    fun sendPersonCenterTimeEvent(context: Context?, duration: Long) {
        // duration is the caller's value as text, together with channel.
        report(
            context, "personal_leave", hashMapOf(
                "channel" to SystemUtil.getChannel(),
                "duration" to duration.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 拓展内容入口点击
     */
    fun sendExtendBlockEvent(
        context: Context?,
        p1: String?,
        p2: String?,
        p3: String?,
        p4: String?,
        p5: String?,
        p6: String?,
        p7: String?,
        p8: String?
    ) {
        // yid comes from p1, title from p2, type from p4, cover from p6 and url from p7; null
        // arguments become the text null.
        report(
            context, "discover_firstblock_click",
            hashMapOf(
                "yid" to p1.toString(),
                "title" to p2.toString(),
                "type" to p4.toString(),
                "cover" to p6.toString(),
                "url" to p7.toString(),
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }
        )
    }

    /**
     * 拓展内容点击
     */
    fun sendExtendContentEvent(
        context: Context?,
        p1: String?,
        p2: String?,
        p3: String?,
        p4: String?,
        p5: String?,
        p6: String?,
        p7: String?,
        p8: String?
    ) {
        // source comes from p1, yid from p2, title from p3, cover from p5 and url from p7; null
        // arguments become the text null.
        report(
            context, "discover_click",
            hashMapOf(
                "source" to p1.toString(),
                "yid" to p2.toString(),
                "title" to p3.toString(),
                "cover" to p5.toString(),
                "url" to p7.toString(),
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }
        )
    }

    /**
     * No user_id call here, yet report still adds userCode and user_id. The source argument is
     * sent under the key sourse as spelled.
     */
    fun sendH5VisitEvent(context: Context?, url: String, source: String, title: String) {
        report(
            context, "h5_visit",
            hashMapOf(
                "url" to url,
                "sourse" to source,
                "title" to title,
            )
        )
    }

    /**
     * Same keys as the visit event plus duration as text.
     */
    fun sendH5QuiteEvent(
        context: Context?,
        url: String,
        source: String,
        title: String,
        duration: Long
    ) {
        report(
            context, "h5_stay",
            hashMapOf(
                "url" to url,
                "sourse" to source,
                "title" to title,
                "duration" to duration.toString(),
            )
        )
    }

    /**
     * yid is read from the static VideoDetailActivity.YID at send time, and "0" is used when it is
     * null.
     */
    fun sendVideoDetailVisitEvent(context: Context?, url: String, source: String, title: String) {
        report(
            context, "workpage_visit",
            hashMapOf(
                "yid" to (VideoDetailActivity.YID ?: "0"),
                "url" to url,
                "title" to title,
                "sourse" to source,
            )
        )
    }

    /**
     * Note the argument order: title comes before source, unlike sendH5VisitEvent.
     */
    fun sendVideoVisitEvent(context: Context?, url: String, title: String, source: String) {
        report(
            context, "videoplay_visit",
            hashMapOf(
                "url" to url,
                "sourse" to source,
                "title" to title,
            )
        )
    }

    /**
     * play_time_degree is already a String, so its toString returns it unchanged.
     */
    fun sendVideoStayEvent(
        context: Context?,
        url: String,
        source: String,
        title: String,
        duration: Long,
        play_time_degree: String
    ) {
        report(
            context, "videoplay_stay",
            hashMapOf(
                "url" to url,
                "title" to title,
                "sourse" to source,
                "duration" to duration.toString(),
                "play_time_degree" to play_time_degree.toString(),
            )
        )
    }

    /**
     * The work id goes under work_id, the other id under yid.
     */
    fun sendPlayerVisitEvent(context: Context?, id: String, title: String, workid: String) {
        report(
            context, "workplayer_visit",
            hashMapOf(
                "yid" to id,
                "title" to title,
                "work_id" to workid,
            )
        )
    }

    /**
     * Both tab indexes map to fixed values: from picks a source label, to picks the event id.
     */
    fun sendBottomBarEvent(context: Context?, from: Int, to: Int) {
        // Index 0 to 3 give the four tab labels; any other index gives the literal text "null".
        val fromStr = when (from) {
            0 -> "首页"
            1 -> "课程页"
            2 -> "作品页"
            3 -> "个人中心"
            else -> "null"
        }

        // For example, from 1 and to 0 send homepage_bar_click with the course-page label as
        // source. An index outside 0 to 3 sends an event literally named null.
        val eventStr = when (to) {
            0 -> {
                "homepage_bar_click"
            }
            1 -> {
                "course_visit"
            }
            2 -> {
                "discover_visit"
            }
            3 -> {
                "personal_visit"
            }
            else -> {
                "null"
            }
        }
        // source holds the label of the tab left; report adds userCode and user_id.
        report(
            context, eventStr,
            hashMapOf(
                "source" to fromStr,
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 首页展示
     */
    fun sendHomeShowEvent(
        context: Context?,
        yid: String? = "",
        title: String? = "",
        jumpUrl: String? = "",
        eventId: String,
        isPostPrevious: Boolean = true
    ) {
        // Null arguments become the text null through toString, while the "" defaults stay "".
        // isPostPrevious is forwarded to report.
        report(
            context, eventId, hashMapOf(
                "channel" to SystemUtil.getChannel(),
                "yid" to yid.toString(),
                "title" to title.toString(),
                "url" to jumpUrl.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }, isPostPrevious
        )
    }

    /**
     * 首页banner展示
     */
    fun sendHomeBannerShowEvent(
        context: Context?,
        yid: String?,
        title: String?,
        jumpUrl: String?
    ) {
        // Delegates to sendHomeShowEvent with the banner exposure id and isPostPrevious false.
        sendHomeShowEvent(context, yid, title, jumpUrl, "homepage_banner_appear", false)
    }

    /**
     * 首页banner点击
     */
    fun sendHomeBannerClickEvent(
        context: Context?,
        yid: String?,
        title: String?,
        jumpUrl: String?
    ) {
        // Same payload as the banner exposure, with the default isPostPrevious.
        sendHomeShowEvent(context, yid, title, jumpUrl, "homepage_banner_click")
    }

    /**
     * 首页banner视频静音点击
     */
    fun sendHomeBannerMuteClickEvent(
        context: Context?,
        yid: String?,
        title: String?
    ) {
        // Null yid or title become the text null, as in sendHomeShowEvent.
        report(
            context, "homepage_banner_mute_click", hashMapOf(
                "channel" to SystemUtil.getChannel(),
                "yid" to yid.toString(),
                "title" to title.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 首页试听课程展示
     */
    fun sendHomeTrialClassShowEvent(context: Context?) {
        // Uses the shared show path, so the event holds channel plus the common identity fields.
        sendCommonShowEvent(context, "homepage_buytrialcourse_appear", false)
    }

    /**
     * 首页试听课程点击
     */
    fun sendHomeTrialClassClickEvent(context: Context?, leftTime: String) {
        // leftTime is sent as given under time.
        report(
            context, "homepage_buytrialcourse_click", hashMapOf(
                "channel" to SystemUtil.getChannel(),
                "time" to leftTime
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 首页拓展课程展示
     */
    fun sendHomeStandardClassShowEvent(context: Context?) {
        // Same shared show path as the trial course exposure, with a different event id.
        sendCommonShowEvent(context, "homepage_buystandardcourse_appear", false)
    }

    /**
     * 付费课程点击
     */
    fun sendHomeStandardClassClickEvent(context: Context?) {
        // Same payload as the exposure, with the default isPostPrevious.
        sendCommonShowEvent(context, "homepage_buystandardcourse_click")
    }

    /**
     * Overload of sendClickAddTeacher keyed by an Int type; a null type is sent as the text null.
     */
    fun sendClickAddTeacher(context: Context?, type: Int?) {
        report(context, "click_add_teacher", hashMapOf(
            "type" to type.toString()
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * A null type is sent as the text null, under the tab-click event id.
     */
    fun sendClickAddTeacherHelp(context: Context?, type: Int?) {
        report(context, "click_add_teacher_tab", hashMapOf(
            "type" to type.toString()
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 首页品牌展示
     */
    fun sendHomeBrandShowEvent(
        context: Context?,
        yid: String?,
        title: String?,
        jumpUrl: String?
    ) {
        // Delegates with the ad exposure id and isPostPrevious false.
        sendHomeShowEvent(context, yid, title, jumpUrl, "homepage_ad_appear", false)
    }

    /**
     * 首页品牌点击
     */
    fun sendHomeBrandShowClick(
        context: Context?,
        yid: String?,
        title: String?,
        jumpUrl: String?
    ) {
        // Delegates with the ad click id.
        sendHomeShowEvent(context, yid, title, jumpUrl, "homepage_ad_click")
    }

    /**
     * 首页精选拓展作品展示
     */
    fun sendHomeWorksShowEvent(
        context: Context?,
        yid: String?,
        title: String?
    ) {
        // The trailing false is the isPostPrevious argument of report.
        report(
            context, "homepage_card_appear", hashMapOf(
                "channel" to SystemUtil.getChannel(),
                "yid" to yid.toString(),
                "title" to title.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }, false
        )
    }

    /**
     * 首页精选拓展作品视频点击
     */
    fun sendHomeWorksClickEvent(
        context: Context?,
        yid: String?,
        title: String?,
        playTime: Long
    ) {
        // playTime is sent as duration text; null ids become the text null.
        report(
            context, "homepage_card_click", hashMapOf(
                "channel" to SystemUtil.getChannel(),
                "yid" to yid.toString(),
                "title" to title.toString(),
                "duration" to playTime.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 作品列表卡片点击
     * workpage_list_card_click
     */
    fun sendHomeWorksCardClickEvent(
        context: Context?,
        yid: String?,
        title: String?,
        playTime: Long
    ) {
        // Same fields as the home card click without channel.
        report(
            context, "workpage_list_card_click", hashMapOf(
                "yid" to yid.toString(),
                "title" to title.toString(),
                "duration" to playTime.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 首页精选拓展作品视频点赞
     */
    fun sendHomeWorkLikeOrJumpWorkClickEvent(
        context: Context,
        yid: String?,
        title: String?,
        isLikeClick: Boolean = true
    ) {
        // The flag chooses between the like-click and player-click event ids; the payload is the
        // same for both.
        report(
            context,
            if (isLikeClick) "homepage_card_like_click" else "homepage_card_workplayer_click",
            hashMapOf(
                "channel" to SystemUtil.getChannel(),
                "yid" to yid.toString(),
                "title" to title.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * 首页精选拓展作品视频静音点击
     */
    fun sendHomeWorksMuteClickEvent(
        context: Context?,
        yid: String?,
        title: String?
    ) {
        // Unlike the other home card events, null yid or title become "" here rather than the text
        // null.
        report(
            context, "homepage_card_mute_click", hashMapOf(
                "channel" to SystemUtil.getChannel(),
                "yid" to (yid ?: ""),
                "title" to (title ?: "")
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }

    /**
     * Pass-through for events built elsewhere; the caller's map is sent as is and gains userCode
     * and user_id in place.
     */
    fun sendWebReport(
        context: Context?,
        eventId: String,
        map: MutableMap<String, String>,
        isPostPrevious: Boolean = false
    ) {
        report(
            context, eventId, map, isPostPrevious
        )
    }

    /**
     * 导师列表页滑动到最后一个导师图标
     */
    fun sendHomePartnersLastIconShowEvent(context: Context?) {
        // No map is given, so report builds a new one holding only the common fields.
        report(context, "partners_last_icon")
    }

    /**
     * 上下滑动首页导师列表页
     */
    fun sendHomeSlideToTutotListEvent(context: Context?) {
        // Common fields only.
        report(context, "slide_to_tutor_list")
    }

    /**
     * 上下滑动首页少园侍列表
     */
    fun sendHomeSlideToShaoyuanshiListEvent(context: Context?) {
        // Common fields only.
        report(context, "slide_to_shaoyuanshi_list")
    }

    /**
     * 点击首页少园侍“查看更多”
     */
    fun sendHomeShaoyuanshiClickMoreEvent(context: Context?) {
        // Common fields only.
        report(context, "shaoyuanshi_click_more")
    }

    /**
     * 点击查看更多拓展作品
     */
    fun sendMoreWorkPageClickEvent(context: Context?) {
        // Common fields only.
        report(context, "click_more_workpage")
    }

    fun sendWorkPageListEvent(context: Context?) {
        // Common fields only.
        report(context, "workpage_list")
    }

    /**
     * 少园侍卡片点击
     */
    fun sendHomeShaoyuanshiCardClickEvent(
        context: Context?,
        yid: String,
        title: String,
        name: String
    ) {
        // Card fields are sent as given; report still adds the identity fields.
        report(
            context, "shaoyuanshi_card_click", hashMapOf(
                "title" to title,
                "yid" to yid,
                "name" to name
            )
        )
    }

    /**
     * 少园侍每个卡片
     */
    fun sendHomeShaoyuanshiCardEvent(
        context: Context?,
        yid: String,
        title: String
    ) {
        // Title and yid only, plus common fields.
        report(
            context, "shaoyuanshi_card", hashMapOf(
                "title" to title, "yid" to yid
            )
        )
    }

    /**
     * 教研老师头像点击
     */
    fun sendHomeResearchTeacherPicClickEvent(context: Context?, name: String) {
        // Teacher name only, plus common fields.
        report(context, "research_teacher_pic_click", hashMapOf("name" to name))
    }

    /**
     * 教研老师查看更多
     */
    fun sendHomeResearchTeacherPicClickEvent(context: Context?) {
        // Overload without a name: the event carries only the common fields.
        report(context, "research_teacher_click_more")
    }

    /**
     * 辅导老师卡片展示
     */
    fun sendHomeTutorTeacherCardShowEvent(
        context: Context?,
        yid: String,
        title: String,
        name: String
    ) {
        // Title, yid and name as given.
        report(
            context, "tutor_teacher_card", hashMapOf(
                "title" to title,
                "yid" to yid,
                "name" to name
            )
        )
    }

    /**
     * 辅导老师点击卡片
     */
    fun sendHomeTutorTeacherCardClickEvent(
        context: Context?,
        yid: String,
        title: String,
        name: String
    ) {
        // Same payload as the card exposure under the click event id.
        report(
            context, "tutor_teacher_card_click", hashMapOf(
                "title" to title,
                "yid" to yid,
                "name" to name
            )
        )
    }

    /**
     * 辅导老师卡片点击查看更多
     */
    fun sendHomeTutorTeacherClickMoreEvent(context: Context?) {
        // Common fields only.
        report(context, "tutor_teacher_click_more")
    }

    /**
     * 点击学科进入作品页
     */
    fun sendHomeSubjectTabClickEvent(context: Context?, type: String) {
        // The subject type is sent as type.
        report(context, "click_subject_tab", hashMapOf("type" to type))
    }


    /**
     * 作品页学科展示
     */
    fun sendSubjectTabShowEvent(context: Context?, type: String) {
        // Same payload as the tab click under the exposure event id.
        report(context, "subject_tab", hashMapOf("type" to type))
    }

    /**
     * 作品列表点赞按钮
     */
    fun sendHomeWorkListLikeClickEvent(
        context: Context?,
        yid: String,
        title: String
    ) {
        // Yid and title as given, plus common fields.
        report(
            context, "workpage_list_card_like_click",
            hashMapOf(
                "yid" to yid,
                "title" to title
            )
        )
    }

    /**
     * 作品列表播放按钮
     */
    fun sendHomeWorkListPlayClickEvent(
        context: Context?,
        yid: String,
        workId: String,
        title: String
    ) {
        // Yid, work id and title as given.
        report(
            context, "workpage_list_workplayer_click", hashMapOf(
                "yid" to yid,
                "work_id" to workId,
                "title" to title
            )
        )
    }

    /**
     * 拓展内容曝光
     */
    fun sendExtendContentExpose(
        context: Context?,
        p1: String?,
        p2: String?,
        p3: String?,
        p4: String?,
        p5: String?,
        p6: String?,
        p7: String?,
    ) {
        // The event is sent only when ExposureUpload.extendUploadDelay returns true for this title
        // and id with a 100 ms delay; otherwise nothing is reported.
        if (ExposureUpload.extendUploadDelay(p3, p2, delay = 100L))
            report(
                context, "discover_secondblock_appear",
                hashMapOf(
                    "source" to p1.toString(),
                    "yid" to p2.toString(),
                    "title" to p3.toString(),
                    "cover" to p5.toString(),
                ).apply {
                    addParamIfAccess("user_id", obtainUserId(), this)
                }, false
            )
    }

    /**
     * 课程环节完成 is_leave
     */
    fun sendCourseLinkComplete(
        context: Context?,
        element: String,
        map: HashMap<String, String>?
    ) {
        // With a null map, element is not recorded, and report sends a fresh map holding only the
        // common fields.
        map?.apply {
            put("element", element)
        }
        // The caller's map, when given, is sent with element set and the common fields added in
        // place.
        report(context, "is_leave", map)
    }

    /**
     * 进入环节
     */
    fun sendCourseEnterStep(context: Context?, from: String, map: HashMap<String, String>) {
        // from is written into the caller's map before either report sees it.
        map.apply {
            put("from", from)
        }
        // The custom report runs before report, so it sees the map without userCode and user_id;
        // report then adds them to the same map.
        SensorsCustomReport370.enterStep(map)
        report(context, "enter_step", map)
    }

    /**
     * 离开环节
     */
    fun sendCourseLeaveStep(
        context: Context?,
        onPlayTimes: Long,
        map: HashMap<String, String>,
        courseLength: CoursePlayLength?
    ) {
        // duration is set from onPlayTimes on every call; the course-length fields are added only
        // when courseLength is given.
        map.apply {
            put("duration", onPlayTimes.toString())

            // effective_time takes the played length and course_length the total length; the
            // effective-time upload runs only in this branch.
            courseLength?.let {
                put("effective_time", it.playLength)
                put("course_length", it.courseLength)


                // Ids are parsed from the map's text values: a missing key gives 0, and a
                // non-numeric value makes String.toLong throw NumberFormatException. step_id is
                // passed through as text.
                CmHelper.reportEffectiveTime(
                    ReportEffectiveData(
                        map["term_id"]?.toLong() ?: 0,
                        map["course_id"]?.toLong() ?: 0,
                        map["package_id"]?.toLong() ?: 0,
                        map["link_id"]?.toLong() ?: 0,
                        map["step_id"],
                        it.actualTimeControlComonent?.getReportObject(),
                        PlayerUtils.timeToLong(it.courseLength)
                    )
                )
            }
        }

        // The step stay time is uploaded on every call, with the same id parsing rules as above.
        CmHelper.reportStepStayTime(
            ReportStepStayTimeBean(
                map["term_id"]?.toLong() ?: 0,
                map["course_id"]?.toLong() ?: 0,
                map["link_id"]?.toLong() ?: 0,
                map["step_id"],
                onPlayTimes
            )
        )

        LogUtils.e(">>>>>>EFFECTIVE_TIME:$courseLength")
        // A null courseLength reaches this call as the text null for both lengths.
        SensorsCustomReport.courseLeaveStep(
            map,
            onPlayTimes.toString(),
            courseLength?.courseLength.toString(),
            courseLength?.playLength.toString()
        )
        SensorsCustomReport.sendCourseLeaveStep(context, onPlayTimes, map, courseLength)
        // report runs last, so both custom reports above see the map before userCode and user_id
        // are added.
        report(context, "leave_step", map)
    }

    /**
     * 进入课程
     */
    fun sendEnterClassroom(context: Context?, map: HashMap<String, String>?) {
        // A null map sends only the common fields; otherwise the caller's map gains them in place.
        report(context, "enter_classroom", map)
    }


    /**
     * 视频操作
     */
    fun sendCSNormalVideoPlayPause(context: Context?, map: HashMap<String, String>, isPlay: Boolean) {
        // report runs first, so the play or pause custom report receives the map already holding
        // userCode and user_id.
        report(context, if (isPlay) "play" else "pause", map)
        if (isPlay)
            SensorsCustomReport.courseVideoPlay(map)
        else
            SensorsCustomReport.courseVideoPause(map)
    }

    /**
     * 变更进度
     */
    fun sendCSSeekNormalVideoProgress(
        context: Context?,
        map: HashMap<String, String>,
        beforeProgress: Int,
        afterProgress: Int,
        beforeStepId: String,
        afterStepId: String
    ) {
        // The four seek fields are written into the caller's map before both reports.
        map.apply {
            put("before_progress", beforeProgress.toString())
            put("after_progress", afterProgress.toString())
            put("before_step_id", beforeStepId)
            put("after_step_id", afterStepId)
        }

        // Sent before the custom report, which therefore also sees the common identity fields.
        report(context, "change_progress", map)
        SensorsCustomReport.courseVideoChangeProgress(
            map,
            beforeProgress.toString(),
            afterProgress.toString(),
            beforeStepId,
            afterStepId
        )
    }

    /**
     * 前往编程
     */
    fun sendCSClickGotoNemo(context: Context?, map: HashMap<String, String>) {
        // The go-to-code event, then the custom report with a fixed "1" argument.
        report(context, "go_to_code", map)
        SensorsCustomReport.goToCode(map, "1")
    }

    fun sendCSClickKeyCardPoint(
        context: Context?,
        map: HashMap<String, String>,
        stepIds: String,
        isView: Boolean
    ) {
        // click_step_id is written into the caller's map.
        map.apply {
            put("click_step_id", stepIds)
        }
        // The flag picks the event id and which custom report runs; both see the map after report
        // has added the common fields.
        report(context, if (isView) "view_card" else "click_card", map)
        if (isView)
            SensorsCustomReport.keyCardVisit(map)
        else
            SensorsCustomReport.keyCardClick(map)
    }

    fun sendCSRenvaTroControl(
        context: Context?,
        map: HashMap<String, String>,
        act_type: String,
        startPoint: String?,
        endPoint: String?,
        courseLength: Long,
        playTimeLength: Long
    ) {
        // Writes the control details into the caller's map, which report then sends as
        // player_control.
        map.apply {
            put("act_type", act_type)
            // A new formatter per call means no instance is shared between threads; the pattern
            // shows only the minutes and seconds fields.
            val dateFormat = SimpleDateFormat("mm:ss", Locale.CHINA)
            if (!startPoint.isNullOrBlank())
                // The point is text in seconds; it is scaled to milliseconds for the formatter, so
                // "75.5" becomes 75500 ms. Text that does not parse as a number gives 0, which
                // formats as zero time.
                put("start_point", dateFormat.format(startPoint.toFloatOrNull()?.let { it * 1000 } ?: 0L))
            if (!endPoint.isNullOrBlank())
                put("end_point", dateFormat.format(endPoint.toFloatOrNull()?.let { it * 1000 } ?: 0L))
            // courseLength is formatted directly, so it is taken as milliseconds.
            put("course_length", dateFormat.format(courseLength))

            // This is a whole percentage, truncated: 45_000 of 180_000 gives 25, and 1_999 of
            // 10_000 gives 19. Multiplying before dividing keeps the fraction from being lost. A
            // length not yet known (0) gives 0.
            put("play_time", (if (courseLength > 0) playTimeLength * 100 / courseLength else 0L).toString())
        }
        // Event player_control carries the map with the fields above plus the common identity
        // fields.
        report(context, "player_control", map)
    }

    /**
     * Sends lesson_progress_bar only through report, without the server post or custom report that
     * sendLessonProgressEvent makes for that name.
     */
    fun sendCSRenvaTroExit(context: Context?, map: HashMap<String, String>, playPercent: Long) {
        map.apply {
            put("play_percent", playPercent.toString())
        }
        report(context, "lesson_progress_bar", map)
    }

    /**
     * A null message is sent as an empty reason, so the key is always present.
     */
    fun sendCSRenvaTroError(context: Context?, map: HashMap<String, String>, errorMessage: String?) {
        map.apply {
            put("reason", errorMessage ?: "")
        }
        report(context, "video_error", map)
    }

    /**
     * Null arguments become the text null through toString.
     */
    fun sendShareEntranceExpose(context: Context?, shareEntranceCode: String?, courseId: Long?) {
        report(
            context, "shareentryview", hashMapOf(
                "shareentryview_code" to shareEntranceCode.toString(),
                "course_id" to courseId.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }
        )

    }

    /**
     * shareEntrance is already a String, so its toString returns it unchanged.
     */
    fun sendShareEntranceClick(context: Context?, shareEntrance: String, courseId: Long) {
        report(
            context, "shareentryclick", hashMapOf(
                "shareentryclick_code" to shareEntrance.toString(),
                "course_id" to courseId.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }
        )
    }

    /**
     * A failReason of 0 is sent as an empty value; any other code goes as its decimal text.
     */
    fun sendShareWayClick(
        context: Context?,
        shareWay: String,
        courseId: Long,
        sharewaySuccess: Int,
        failReason: Int
    ) {
        report(
            context, "sharewayclick", hashMapOf(
                "sharewayclick_code" to shareWay,
                "course_id" to courseId.toString(),
                "sharewayclick_success" to sharewaySuccess.toString(),
                "sharewayclick_failreason" to if (failReason == 0) "" else failReason.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }
        )
    }

    ///////////////// nemo 提示埋点 Start  /////////////////
    /**
     * 喇叭提示弹窗
     */
    fun sendNemoOpenTipsEvent(
        context: Context?, materialId: String, commonMap: HashMap<String, String>
    ) {
        // 上报ID
        commonMap.apply {
            // The caller's shared map is updated in place and keeps these keys after the call.
            put("material_id", materialId)
            put("editor_name", "nemo")
        }
        // As everywhere, this does not add user_id; report does that on the next call.
        addParamIfAccess("user_id", obtainUserId(), commonMap)
        // report runs before the custom report, so courseTipsOpen sees userCode and user_id in the
        // map.
        report(context, "open_windows", commonMap)
        SensorsCustomReport.courseTipsOpen(commonMap)
    }

    /**
     * 提示弹窗关闭
     */
    fun sendNemoCloseTipsEvent(
        context: Context?, materialId: String, useTime: Long, commonMap: HashMap<String, String>
    ) {
        // 上报ID
        commonMap.apply {
            // useTime goes in as time text, written into the caller's map.
            put("material_id", materialId)
            put("time", useTime.toString())
        }
        addParamIfAccess("user_id", obtainUserId(), commonMap)
        report(context, "close_windows", commonMap)
        SensorsCustomReport.courseTipsClose(commonMap)
    }

    /**
     * The caller's map is sent and gains the common fields in place.
     */
    fun sendLeaveClassroom(context: Context?, map: HashMap<String, String>) {
        report(context, "leave_classroom", map)
    }


    /**
     * Same as leave_classroom, under the pause event id.
     */
    fun sendPauseClassroom(context: Context?, map: HashMap<String, String>) {
        report(context, "pause_classroom", map)
    }



    /**
     * 喇叭提示弹窗中，切换图片上报
     */
    fun sendNemoBannerHelpChangePictureEvent(
        context: Context?,
        element: String,
        materialId: String,
        picOrder: String,
        commonMap: HashMap<String, String>
    ) {
        // The three fields are added to the caller's map before both reports.
        commonMap.apply {
            put("element", element)
            put("material_id", materialId)
            put("pic_order", picOrder)
        }
        addParamIfAccess("user_id", obtainUserId(), commonMap)
        report(context, "change_pic", commonMap)
        SensorsCustomReport.courseTipsChangePic(commonMap, element, picOrder)
    }

    /**
     * 喇叭提示弹窗中，视频是否暂停或者播放
     */
    fun sendNemoHelpVideoIsPlayEvent(
        context: Context?, isPlayVal: Boolean, commonMap: HashMap<String, String>
    ) {
        // Only the flag differs: play or pause is sent with the caller's map.
        addParamIfAccess("user_id", obtainUserId(), commonMap)
        if (isPlayVal) {
            report(context, "play", commonMap)
        } else {
            report(context, "pause", commonMap)
        }
    }

    /**
     * 点击提交按钮
     * @param element 操作的元素
     */
    fun sendNemoSubmitBtnEvent(
        context: Context?,
        element: String,
        bcmUrl: String,
        materialId: String,
        commonMap: HashMap<String, String>,
        time: Long
    ) {
        // Fields written into the shared map before sending; time goes only to the custom report.
        commonMap.apply {
            put("element", element)
            put("bcm_url", bcmUrl)
            put("material_id", materialId)
        }
        addParamIfAccess("user_id", obtainUserId(), commonMap)
        report(context, "is_submit", commonMap)
        // Called after report, so the custom report sees the map with the common fields.
        SensorsCustomReport.courseTaskFinishClick(commonMap, time.toString())
    }

    ///////////////// nemo 提示埋点 end  /////////////////

    /**
     * 回看上课片段上报
     */
    fun sendNemoVideoClickEvent(context: Context?, materialId: String, map: HashMap<String, String>) {
        // report gets a new map holding only step_id, filled from materialId; the caller's map is
        // used only by the custom report and is not changed here.
        report(context, "to_video_clicked", hashMapOf("step_id" to materialId))
        SensorsCustomReport.courseVideoPlayBackClick(map, materialId)
    }

    /**
     * 改绑手机号页面曝光
     */
    fun sendChangePhoneExposeEvent(context: Context?) {
        // Common fields only.
        report(context, "change_handphone_page", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })

    }

    /**
     * 绑定手机号弹窗曝光
     * @param entryType 问题入口
     * @param userType 用户身份
     */
    fun sendBindPhoneExposeEvent(context: Context?,entryType:String,userType:String){
        // Entry type and user type as given.
        report(context,"bind_handphone_page",hashMapOf(
            "entry_type" to entryType,
            "user_type" to userType
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }


    /**
     * 绑定手机号弹窗点击
     */
    fun sendBindPhoneClickBindEvent(context: Context?,userType:String){
        // User type only, plus common fields.
        report(context,"click_bind_handphone",hashMapOf("user_type" to userType).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 绑定手机号成功
     */
    fun sendBindPhoneSuccessEvent(context: Context?,userType:String){
        // User type only, under the bind success event id.
        report(context,"bind_sucess",hashMapOf("user_type" to userType).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 绑定失败弹窗曝光
     */
    fun sendBindPhoneFailedDialogExposeEvent(context: Context?,userType:String){
        // User type only, under the failure dialog event id.
        report(context,"fail_bind_page",hashMapOf(
            "user_type" to userType).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })

    }

    /**
     * 绑定失败弹窗点击提交按钮
     * @param failReason 失败原因
     */
    fun sendBindPhoneFailedClickSubmitEvent(context: Context?,userType:String,failReason:Int){
        // The numeric fail reason is sent as text.
        report(context,"click_feedback_fail_bind",hashMapOf(
            "user_type" to userType,
            "fail_reason" to failReason.toString()
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 护眼模式
     */
    fun sendEyeShieldEvent(context: Context?, eventId: String, state: String) {
        // The caller picks the event id; state is sent as given.
        report(context, eventId, hashMapOf("state" to state))
    }

    /**
     * 主页-护眼模式操作点击
     */
    fun sendEyeShieldEntranceEvent(context: Context?) {
        // entrance is always present with an empty value; report does not drop empty values.
        report(context, "eyeprotection_click", hashMapOf("entrance" to ""))
    }

    /**
     * 护眼模式
     */
    fun sendEyeShieldEvent(context: Context?, eventId: String) {
        // Overload without state: the event carries only the common fields.
        report(context, eventId)
    }

    /**
     * 直播相关
     */
    fun sendLiveEvent(context: Context?, eventId: String, commonMap: HashMap<String, String>) {
        // The caller's map is sent under the caller's event id and gains the common fields.
        report(context, eventId, commonMap)
    }

    /**
     * 课程feeds 视频点击
     *
     * @param eventId
     */
    fun sendFeedsVideoClickEvent(
        context: Context?,
        eventId: String,
        courseId: String,
        packageId: String,
        termId: String,
        classId: String
    ) {
        // The caller supplies the event id; the four ids are sent as given.
        report(context, eventId, hashMapOf(
            "course_id" to courseId,
            "package_id" to packageId,
            "term_id" to termId,
            "class_id" to classId,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 课程feeds 作品点击
     */
    fun sendFeedsWorkClickEvent(
        context: Context?,
        eventId: String,
        courseId: String,
        packageId: String,
        termId: String,
        classId: String
    ) {
        // Same payload as the feeds video click, with the caller's event id.
        report(context, eventId, hashMapOf(
            "course_id" to courseId,
            "package_id" to packageId,
            "term_id" to termId,
            "class_id" to classId,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 排行榜曝光
     */
    fun sendRankListExposure(
        context: Context?,
        rankType: String,
        classCode: Long,
        classState: Int,
        packageId: String,
        termId: String,
        classId: String,
        source: String
    ) {
        // Exposure and leave share the event id class_list_appear; exposure always sends duration
        // "0" and includes source.
        report(context, "class_list_appear", hashMapOf(
            "type" to rankType,
            "duration" to "0",
            "course_id" to classCode.toString(),
            "success" to classState.toString(),
            "package_id" to packageId,
            "term_id" to termId,
            "class_id" to classId,
            "source" to source,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendRankListLeave(
        context: Context?,
        rankType: String,
        classCode: Long,
        time: Long,
        classState: Int,
        packageId: String,
        termId: String,
        classId: String
    ) {
        // The leave variant carries the measured time in duration and has no source key.
        report(context, "class_list_appear", hashMapOf(
            "type" to rankType,
            "duration" to time.toString(),
            "course_id" to classCode.toString(),
            "success" to classState.toString(),
            "package_id" to packageId,
            "term_id" to termId,
            "class_id" to classId,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 彩蛋
     */
    fun sendLaunchEggsEvent(context: Context?, eventId: Int, type: String) {
        // The Int id is sent as text under the hyphenated key, which is kept as written.
        report(
            context, "launch-eggs", hashMapOf(
                "launch-event_id" to eventId.toString(),
                "type" to type
            )
        )
    }

    /**
     * Same id key as the launch event, without type.
     */
    fun sendClickEggsEvent(context: Context?, eventId: Int) {
        report(context, "click-eggs", hashMapOf("launch-event_id" to eventId.toString()))
    }

    /**
     * 录制视频相关
     */
    fun sendClickRecordingVideo(context: Context?) {
        // Common fields only.
        report(context, "recording-video_click", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendCloseRecordingVideo(context: Context?) {
        // Common fields only.
        report(context, "close_recording-video", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendStartRecording(context: Context?) {
        // Common fields only.
        report(context, "start_recording", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendEndRecording(context: Context?) {
        // Common fields only.
        report(context, "end_recording", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendAutoEndRecording(context: Context?) {
        // Common fields only.
        report(context, "recording_countdown_end", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendBackToRecording(context: Context?) {
        // Common fields only.
        report(context, "back_to_recording", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendPostVideo(context: Context?, duration: Long) {
        // duration is the caller's value as text.
        report(context, "post_video", hashMapOf("duration" to duration.toString()).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendDisableRecording(context: Context?) {
        // Common fields only.
        report(context, "not_picture_recording_click", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendStopRecording(context: Context?, isVideo: Boolean) {
        // The flag selects one of two fixed type values.
        report(
            context,
            "end_video_recording",
            hashMapOf("type" to if (isVideo) "picture_recording" else "voice_recording").apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            })
    }


    fun sendUploadRecordSuccess(context: Context?, time: Int, isSuccess: Boolean) {
        // state is "success" or "failure" from the flag, and time is sent as text.
        report(context, "upload_video", hashMapOf(
            "time" to time.toString(),
            "state" to if (isSuccess) "success" else "failure",
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }


    fun sendSkuExposure(context: Context?, itemId: String, type: String, loaction: String) {
        // The location argument is sent under the key loaction as spelled.
        report(context, "course_bag", hashMapOf(
            "item_id" to itemId,
            "type" to type,
            "loaction" to loaction
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendSkuClick(context: Context?, itemId: String, type: String, loaction: String) {
        // Same payload as the exposure, under the click event id.
        report(context, "click_course_bag", hashMapOf(
            "item_id" to itemId,
            "type" to type,
            "loaction" to loaction
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendPhotoCodingClick(context: Context?, eventId: String) {
        // The caller supplies the event id; no fields besides the common ones.
        report(context, eventId)
    }

    fun sendPhotoCodingResult(context: Context?, state: String) {
        // Recognition state as given.
        report(context, "identification_return", hashMapOf(
            "state" to state
        ))
    }

    fun sendPhotoCodingTimeOut(context: Context?, time: String) {
        // The timeout text is sent as duration.
        report(context, "identification_overtime", hashMapOf(
            "duration" to time
        ))
    }

    fun sendEshopClickEvent(context: Context?, picUrl: String) {
        // Picture url only.
        report(context, "eshop_click", hashMapOf(
            "pic_url" to picUrl
        ))
    }

    fun sendShareEventClick(context: Context?, picUrl: String) {
        // Picture url only, under the share event id.
        report(context, "shareevent_click", hashMapOf(
            "pic_url" to picUrl
        ))
    }


    fun sendPySearchEntrance(context: Context?) {
        // Common fields only.
        report(context, "py_entrance", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendMinePyCreate(context: Context?) {
        // Common fields only.
        report(context, "py_works_create", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendClickMineWork(context: Context?) {
        // Common fields only.
        report(context, "py_my_works", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendClickPythonCopy(context: Context?) {
        // Common fields only.
        report(context, "py_copy", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendClickPythonDelete(context: Context?) {
        // The event id is kept as written; common fields only.
        report(context, "py_delect", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendEnterMineWorkAndCloud(context: Context?, classCount: Int) {
        // The class count is sent as number.
        report(context, "py_works_click", hashMapOf("number" to classCount.toString()).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendQuitMineWork(context: Context?, onPlayTime: Long) {
        // onPlayTime is sent as duration text.
        report(context, "py_works_quit", hashMapOf("duration" to onPlayTime.toString()).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendPyClassQuit(context: Context?) {
        // Common fields only.
        report(context, "py_class_quit", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendPyClassSubmit(context: Context?, state: String) {
        // State as given.
        report(context, "py_class_submit_works", hashMapOf("state" to state).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendPyClassShare(context: Context?, state: String) {
        // State as given, under the share event id.
        report(context, "py_class_share", hashMapOf("state" to state).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendPyClassRedo(context: Context?, state: String) {
        // State as given, under the remake event id.
        report(context, "py_class_remake", hashMapOf("state" to state).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendPyClassComplete(context: Context?, time: Long, map: HashMap<String, String>) {
        // report gets a new map with only the common fields; the caller's map goes only to the
        // custom report below.
        report(context, "py_class_finish", hashMapOf<String, String>().apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
        // Because the caller's map never passed through report, it reaches this call without
        // userCode and user_id added here.
        SensorsCustomReport.courseTaskFinishClick(map, time.toString())
    }

    fun sendPyIdeQuit(context: Context?, time: Long) {
        // time is sent as duration text.
        report(context, "py_ide_quit", hashMapOf("duration" to time.toString()).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 弹窗打开
     * @param materialId 上报ID
     */
    fun sendPythonOpenTipsEvent(
        context: Context?,
        materialId: String,
        materialName: String,
        commonMap: HashMap<String, String>
    ) {
        // report gets its own map, so the caller's commonMap does not gain userCode or user_id
        // from this call.
        report(context, "py_open_window", hashMapOf(
            "material_id" to materialId,
            "material_name" to materialName,
            "editor_name" to "python",
        ))
        // The same three values are then written into commonMap for the custom report, changing
        // the caller's map.
        commonMap.apply {
            put("editor_name", "python")
            put("material_id", materialId)
            put("material_name", materialName)
        }
        SensorsCustomReport.courseTipsOpen(commonMap)
    }

    /**
     * KN 弹窗打开
     * @param materialId 上报ID
     */
    fun sendKnOpenTipsEvent(
        context: Context?,
        materialId: String,
        materialName: String,
        commonMap: HashMap<String, String>
    ) {
        // Same pattern as the python variant, with editor_name fixed to KN in both maps.
        report(
            context, "kn_open_window", hashMapOf(
                "material_id" to materialId,
                "material_name" to materialName,
                "editor_name" to "KN",
            )
        )

        commonMap.apply {
            put("editor_name", "KN")
            put("material_id", materialId)
            put("material_name", materialName)
        }
        SensorsCustomReport.courseTipsOpen(commonMap)
    }

    /**
     * kids 弹窗打开
     */
    fun sendKidsOpenTipsEvent(
        context: Context?,
        materialId: String,
        materialName: String,
        commonMap: HashMap<String, String>
    ) {
        // Same pattern, with editor_name fixed to kids in both maps.
        report(
            context, "kids_open_window", hashMapOf(
                "material_id" to materialId,
                "material_name" to materialName,
                "editor_name" to "kids",
            )
        )

        commonMap.apply {
            put("editor_name", "kids")
            put("material_id", materialId)
            put("material_name", materialName)
        }
        SensorsCustomReport.courseTipsOpen(commonMap)
    }

    /**
     * 提示弹窗关闭
     * @param materialId 上报ID
     */
    fun sendPythonCloseTipsEvent(context: Context?, materialId: String, commonMap: HashMap<String, String>) {
        // Only material_id goes to report; commonMap is passed to the custom report unchanged.
        report(context, "py_close_window", hashMapOf(
            "material_id" to materialId
        ))
        SensorsCustomReport.courseTipsClose(commonMap)
    }

    /**
     * 弹窗中，切换图片上报
     * @param element 操作的元素
     */
    fun sendPythonBannerHelpChangePictureEvent(
        context: Context?,
        element: String,
        materialId: String,
        picOrder: String,
        commonMap: HashMap<String, String>
    ) {
        // report gets a new map; the caller's map goes unchanged to courseTipsChangePic with
        // element and picOrder as separate arguments.
        report(context, "py_change_pic", hashMapOf(
            "element" to element,
            "material_id" to materialId,
            "pic_order" to picOrder
        ))
        SensorsCustomReport.courseTipsChangePic(commonMap, element, picOrder)
    }

    /**
     * 素材库中关闭事件
     */
    fun sendPythonMaterialLibClosedEvent(context: Context?, duration: String) {
        // The duration text is sent as given.
        report(context, "material_lib_closed", hashMapOf("duration" to duration))
    }

    /**
     * 展开键盘事件
     */
    fun sendPythonOpenKeyboardEvent(context: Context?) {
        // Common fields only.
        report(context, "open_keyboard")
    }

    /**
     * python 终止事件
     */
    fun sendPythonTerminateEvent(context: Context?, duration: String) {
        // The duration text is sent as given.
        report(context, "py_terminate", hashMapOf("duration" to duration))
    }

    /**
     * 回看上课片段上报
     */
    fun sendLookBackClickEvent(
        context: Context?,
        targetStepId: String,
        editorType: String,
        map: HashMap<String, String>
    ) {
        // report gets a new map with the step and editor fields; the caller's map is only used
        // below.
        report(
            context, "CourseVideoPlayBackClick", hashMapOf(
                "step_id" to targetStepId,
                "editor_name" to editorType
            )
        )
        // editor_name is written into the caller's map before the custom report, and stays there
        // after the call.
        map.put("editor_name", editorType)
        SensorsCustomReport.courseVideoPlayBackClick(map, targetStepId)

    }

    /**
     * 运行按钮上报
     */
    fun sendPythonRunEvent(context: Context?) {
        report(context, "py_run")
    }

    /**
     * Sends nothing through report; it only forwards the map and optional values to the custom
     * report.
     */
    fun sendPythonRegularMatch(
        map: HashMap<String, String>,
        type: String? = null,
        status: String? = null,
        content: String? = null,
        sorce: String? = null
    ) {
        SensorsCustomReport.reportPythonRegularMatch(map, type, status, content, sorce)
    }

    /**
     * python键盘收起事件
     */
    fun sendPythonCloseKeyboardEvent(context: Context?, duration: String) {
        report(context, "close_keyboard", hashMapOf("duration" to duration))
    }

    /**
     * 正式课卡片 点击报名正式课
     */
    fun adCardClick(context: Context?, userCode: String) {
        // user_code is the caller's value and is separate from the userCode key that report adds.
        report(context, "click_formal_course", hashMapOf("user_code" to userCode).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /** 正式课卡片曝光，参数同 [adCardClick] */
    fun adCardExpose(context: Context?, userCode: String) {
        // Same payload as adCardClick under the exposure event id.
        report(context, "show_formal_course", hashMapOf("user_code" to userCode).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    /**
     * 课表页内课程入口点击与内容点击埋点
     */
    fun sendEnterCourseTable(context: Context?, pageName: String, elementName: String) {
        // Not an all_click, so element stays a field.
        report(
            context, "syllabus_click", hashMapOf(
                "page" to pageName,
                "element" to elementName
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this, true, 0)
            }
        )
    }

    /**
     * 点击分享出去按钮
     */
    fun clickShareAward(context: Context?, type: String, source: String) {
        // Forcing user_id with 0 has no effect, as at the other forced calls.
        report(context, "award_share", hashMapOf(
            "type" to type,
            "source" to source,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this, true, 0)
        })
    }


    fun viewAward(context: Context?, type: String, source: String) {
        // Same payload as the share click under the view event id.
        report(context, "award_view", hashMapOf(
            "type" to type,
            "source" to source,
        ).apply {
            addParamIfAccess("user_id", obtainUserId(), this, true, 0)
        })
    }

    /**
     * 上课邀请课程
     */
    fun sendInvitationAppearEvent(context: Context?, type: String) {
        // Type only, plus common fields.
        report(context, "class_invitation_appear", hashMapOf("type" to type).apply {
            addParamIfAccess("user_id", obtainUserId(), this)
        })
    }

    fun sendPushPermissionEvent(context: Context?, isOpen: Boolean) {
        // The flag only chooses the event id; neither event carries extra fields.
        if (isOpen) {
            report(context, "state_open_push")
        } else report(context, "state_close_push")
    }

    fun sendCheckDetailGuideClickEvent(
        context: Context,
        packageId: String,
        termId: String,
        isFirst: Boolean
    ) {
        // is_first is sent as "true" or "false".
        report(
            context, "check_detail_guide_click",
            hashMapOf(
                "package_id" to packageId,
                "term_id" to termId,
                "is_first" to isFirst.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }
        )
    }

    fun sendCloseCardClickEvent(
        context: Context,
        packageId: String,
        termId: String,
        isFirst: Boolean
    ) {
        // Same payload as the guide click, under the close-card event id.
        report(
            context, "close_card_click",
            hashMapOf(
                "package_id" to packageId,
                "term_id" to termId,
                "is_first" to isFirst.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }
        )
    }

    fun sendOnTimeClickEvent(
        context: Context,
        packageId: String,
        termId: String,
        lessonTime: Long
    ) {
        // The lesson time is sent as text under time.
        report(
            context, "on_time_click",
            hashMapOf(
                "package_id" to packageId,
                "term_id" to termId,
                "time" to lessonTime.toString()
            ).apply {
                addParamIfAccess("user_id", obtainUserId(), this)
            }
        )
    }

    /**
     * 上传直播记录时长
     */
    @SuppressLint("CheckResult")
    fun reportLiveRecordTime(data: ReportLiveRecordData?) {
        // A null record is ignored without any report.
        if (data == null)
            return
        // Fire-and-forget upload on io threads; results and errors are not handled here.
        RetrofitManager.get().create(CommonService::class.java)
            .uploadLiveDataRecord(data)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe()

    }

}

/**
 * Turns a field into a key and text pair for the event maps. The check runs on the value at
 * runtime: Long, Int and Boolean use toString, a String stays as it is, and null becomes "", which
 * the callers' filters then drop.
 */
inline fun <reified B> toS(key: String, data: B): Pair<String, String> {

    // Cases are tried in order. A value of any other type, such as a Double or Float, reaches the
    // else branch and throws IllegalArgumentException, which none of the callers catch.
    return when (data) {
        is Long, is Int, is Boolean -> {
            Pair(key, data.toString())
        }
        // Null maps to "" rather than the text null, so callers can drop it with
        // TextUtils.isEmpty.
        null -> {
            Pair(key, "")
        }
        is String -> {
            Pair(key, data.toString())
        }
        else -> {
            // The exception carries no message, so the failing key does not appear in it.
            throw IllegalArgumentException()
        }
    }

}
