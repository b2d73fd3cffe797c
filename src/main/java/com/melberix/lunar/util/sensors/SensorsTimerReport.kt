/*
 * Measures durations with Sensors Analytics SDK timers. A start call opens a timer and records the
 * event name it returns, and a matching finish call ends that timer with properties and forgets
 * it. Three maps keep the open timers apart: page load timers keyed by page, course page timers
 * keyed by the returned event name with a label as the value, and network timers keyed by page.
 * Finish, pause and resume only act when a matching start came before; otherwise nothing is
 * reported.
 */
package com.melberix.lunar.util.sensors

import android.util.Log
import com.melberix.lunar.coursemodule.utils.mappingMaiDianType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 页面打点
 */
object SensorsTimerReport {

    /**
     * Maps a page to the event name from trackTimerStart; starting the same page again replaces
     * the entry, so later pause, resume and finish reach only the newest timer.
     */
    private val pageEventMap = HashMap<String, String>()

    /**
     * Keyed by event name rather than page, so several course timers of one type can run at once;
     * the value is the label sent as stat_page_type.
     */
    private val coursePageEventMap = HashMap<String, String>()

    private val netEventMap = HashMap<String, String>()

    fun trackPageLoadStart(page: String): String {
        val eventName = SensorsDataAPI.sharedInstance().trackTimerStart("Stat_PageLoadTime") //页面加载时间埋点
        pageEventMap[page] = eventName
        Log.e("ssj", "trackPageLoadStart $page $eventName")
        return eventName
    }

    fun trackPageLoadStartInCourse(
        stat_page_type: Int?, 
        isStartPage : Boolean
    ) :String
    {
        val typeName = stat_page_type.mappingMaiDianType()
        val eventName = SensorsDataAPI.sharedInstance().trackTimerStart("Stat_PageLoadTime") //页面加载时间埋点
        // The label is the mapped type name with one of two suffixes, chosen by isStartPage.
        if( isStartPage ){
            coursePageEventMap[eventName] = "${typeName}_加载时长"
        } else {
            coursePageEventMap[eventName] = "${typeName}_可见时长"
        }
        // Callers must keep this name and pass it to trackPageLoadFinishInCourse, the only way to
        // end this timer.
        return eventName
    }

    fun trackPageLoadFinishInCourse(event: String?, reportParams: HashMap<String, String>){
        // An event not started here, or already finished, is ignored, so finishing twice reports
        // once.
        if (coursePageEventMap.containsKey(event)){
            val properties = JSONObject().apply{
                put("stat_page_type", coursePageEventMap[event])
                // A missing id in reportParams drops that key; runCatching swallows any exception,
                // which would skip the remaining ids but still end the timer.
                runCatching {
                    put("step_id", reportParams["step_id"])
                    put("course_id", reportParams["course_id"])
                    put("term_id", reportParams["term_id"])
                }
            }
            SensorsDataAPI.sharedInstance().trackTimerEnd( event, properties )
            coursePageEventMap.remove(event)
        }
    }

    fun trackPageLoadPause(page: String) {
        val eventName = pageEventMap[page]
        Log.e("ssj", "trackPageLoadPause $page $eventName")
        eventName?.let {
            // Only page load timers can be paused and resumed; course and network timers have no
            // pause.
            SensorsDataAPI.sharedInstance().trackTimerPause(it)
        }
    }

    fun trackPageLoadResume(page: String) {
        val eventName = pageEventMap[page]
        Log.e("ssj", "trackPageLoadResume $page $eventName")
        eventName?.let {
            SensorsDataAPI.sharedInstance().trackTimerResume(it)
        }
    }

    /** properties：随事件一起上报的额外属性 */
    @JvmOverloads
    fun trackPageLoadFinish(page: String, properties: Map<String, Any?>? = null) {
        val eventName = pageEventMap[page]
        Log.e("ssj", "trackPageLoadFinish $page $eventName")
        // Kept as extra because the JSONObject below is also named properties and shadows the
        // parameter.
        val extra = properties
        eventName?.let {
            val properties = JSONObject().apply {
                put("stat_page_type", page)
                // Extras go in after stat_page_type, so an extra with that key replaces the page
                // name.
                extra?.forEach { (key, value) -> put(key, value) }
            }
            SensorsDataAPI.sharedInstance().trackTimerEnd(
                it,
                properties
            )
            // After removal, a second finish for the same page finds no event and reports nothing.
            pageEventMap.remove(page)
        }
    }

    //---------------------网络请求事件计时---------------------
    /**
     *  开始网络请求，进行网络计时
     */
    fun trackNetLoadStart(page: String) {
        val eventName = SensorsDataAPI.sharedInstance().trackTimerStart("Stat_NetworkRequestTime") //网络请求计时
        Log.e("ssj", "trackNetLoadStart $page $eventName")
        // As with pageEventMap, a second start for the same page overwrites the first timer's
        // name.
        netEventMap[page] = eventName
    }

    /**
     *  网络请求返回数据后,停止计时，上报Json 数据
     */
    @JvmOverloads
    fun trackNetLoadFinish(page: String, properties: Map<String, Any?>? = null) {
        val eventName = netEventMap[page]
        Log.e("ssj", "trackNetLoadFinish $page $eventName")
        val extra = properties
        eventName?.let {
            val properties = JSONObject().apply {
                // Same as trackPageLoadFinish, but the page is sent as stat_network_type.
                put("stat_network_type", page)
                extra?.forEach { (key, value) -> put(key, value) }
            }
            SensorsDataAPI.sharedInstance().trackTimerEnd(it, properties)
            netEventMap.remove(page)
        }
    }
}
