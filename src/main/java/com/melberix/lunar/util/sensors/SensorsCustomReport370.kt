/*
 * Builds analytics events for the course screens and passes each to SensorsHelper.report under a
 * fixed event name. Every method fills a JSONObject with its own fixed properties first and then
 * copies every entry of the optional pros map. Because of that order, a pros key equal to a fixed
 * key replaces the fixed value. The object keeps no state, so calls may come in any order. The two
 * methods that take a VideoState report nothing when it is null.
 */
package com.melberix.lunar.util.sensors

import com.melberix.lunar.coursemodule.data.VideoState
import com.melberix.sensors.SensorsHelper
import org.json.JSONObject

object SensorsCustomReport370 {

    /**
     * 点击课程地图上的知识点
     */
    fun clickCourseKeyPoint(pros: HashMap<String, String>?, videoState: VideoState?) {
        videoState?.let {
            val jsonObject = JSONObject().apply {
                // The clicked step id is the card's own stepId followed by each extra card video's
                // stepId, joined with hyphens: stepId s1 with extra videos s2 and s3 gives
                // s1-s2-s3, and with no extra videos it stays s1.
                var clickStepId = it.stepId
                if (!videoState.extraStepCardVideos.isNullOrEmpty()) {
                    for (video in videoState.extraStepCardVideos!!) {
                        clickStepId += "-" + video.stepId
                    }
                }
                put("click_step_id", clickStepId)
                // A null pros adds nothing; entries are copied after click_step_id, so a pros
                // entry with that key wins.
                pros?.let { hashmap ->
                    for (entry in hashmap.entries) {
                        put(entry.key, entry.value)
                    }
                }
            }

            SensorsHelper.report("view_card", jsonObject)
        }
    }

    /**
     * 点击课程地图上的卡片
     */
    fun clickCourseCard(pros: HashMap<String, String>?, videoState: VideoState?) {
        videoState?.let {
            val jsonObject = JSONObject().apply {
                // Unlike clickCourseKeyPoint, only the card's own stepId is sent, without the
                // extra video ids.
                put("click_step_id", it.stepId)
                pros?.let { hashmap ->
                    for (entry in hashmap.entries) {
                        put(entry.key, entry.value)
                    }
                }
            }

            SensorsHelper.report("click_card", jsonObject)
        }
    }

    /**
     * 点击进入创作
     */
    fun clickCreationIcon(pros: HashMap<String, String>?) {
        // The event carries only what pros holds, so a null or empty pros still reports the event
        // with no custom properties.
        val jsonObject = JSONObject().apply {
            pros?.let {
                for (entry in it.entries) {
                    put(entry.key, entry.value)
                }
            }
        }
        SensorsHelper.report("go_to_code", jsonObject)
    }

    /**
     * 步骤进入页面成功
     */
    fun enterStep(pros: HashMap<String, String>?) {
        val jsonObject = JSONObject().apply {
            pros?.let {
                for (entry in it.entries) {
                    put(entry.key, entry.value)
                }
            }
        }
        SensorsHelper.report("enter_step", jsonObject)
    }

    /**
     *  进度条滑动。 只要滑动就算。
     * @param courseLength 课程长度。多少个步骤，进度条就是多长。
     * @param adjust_type 0 进度后退，  1 进度前进
     * @param into_create 0 不进入创作，  1 进入创作
     */
    fun lessonProgressChange(pros: HashMap<String, String>?, courseLength: Int?, adjust_type: Int?, into_create: Int?) {
        val jsonObject = JSONObject().apply {
            // With Android's org.json, putting a null value removes the key, so a null
            // courseLength, adjust_type or into_create leaves that property out instead of sending
            // null.
            put("course_length", courseLength)
            put("adjust_type", adjust_type)
            put("into_create", into_create)

            pros?.let {
                for (entry in it.entries) {
                    put(entry.key, entry.value)
                }
            }
        }


        SensorsHelper.report("LessonProgressBar", jsonObject)
    }

    /**
     * 课程模块添加弹出点击
     */
    fun toastCourseBlock(pros: HashMap<String, String>?) {
        // Same shape as clickCreationIcon and enterStep: only the pros entries are sent.
        val jsonObject = JSONObject().apply {
            pros?.let {
                for (entry in it.entries) {
                    put(entry.key, entry.value)
                }
            }
        }
        SensorsHelper.report("CourseBlockToast", jsonObject)
    }

    /**
     * 互动信息收集
     *
     * @param interactive_type 互动类型
     * @param is_correct 是否答对  1-表示答对  0-表示答错
     * @param interact_time 互动时间
     * @param option_id 选项id
     */
    fun collectInteractData(
        interactive_type: String?,
        is_correct: Int?,
        interact_time: String?,
        option_id: String?,
        step_id: String,
        step_name: String,
        course_id: String,
        course_name: String,
        pros: HashMap<String, String>?
    ) {
        // The nullable interaction fields are dropped when null, and pros is applied afterwards,
        // so it can override any of these, such as step_id.
        val jsonObject = JSONObject().apply {
            put("interactive_type", interactive_type)
            put("is_correct", is_correct)
            put("interact_time", interact_time)
            put("option_id", option_id)
            put("step_id", step_id)
            put("step_name", step_name)
            put("course_id", course_id)
            put("course_name", course_name)

            pros?.let {
                for (entry in it.entries) {
                    put(entry.key, entry.value)
                }
            }
        }
        SensorsHelper.report("CourseInteractiveVideoClick", jsonObject)
    }

    fun collectSelectBranchStory(
        branch_story_id: String?,
        branch_story_name: String?,
        step_id: String,
        step_name: String,
        course_id: String,
        course_name: String,
        pros: HashMap<String, String>?
    ) {
        // branch_story_id and branch_story_name are left out when null; the step and course fields
        // are always present unless pros overrides them.
        val jsonObject = JSONObject().apply {
            put("branch_story_id", branch_story_id)
            put("branch_story_name", branch_story_name)
            put("step_id", step_id)
            put("step_name", step_name)
            put("course_id", course_id)
            put("course_name", course_name)

            pros?.let {
                for (entry in it.entries) {
                    put(entry.key, entry.value)
                }
            }
        }
        SensorsHelper.report("EnterBranchStory", jsonObject)
    }
}
