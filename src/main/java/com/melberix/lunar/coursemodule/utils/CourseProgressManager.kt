/*
 * Stores and restores a learner's place in a course link, as the last-visited step and per-step
 * video playback positions, in two per-user preference stores. Keys combine the current user id,
 * the course item's package, term and course ids, the link id and, for video, the step id.
 * getStepProgress either restarts at the first step or resolves the saved step id through the
 * parser's step finder. Saving and clearing write through SPUtil; nothing is cached in this class.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.content.Context
import android.text.TextUtils
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.util.MelbeRixHelper
import com.prinetia.xzz.utils.SPUtil
import com.prinetia.xzz.utils.Utils

/**
 * 课程内部进度管理器
 */
class CourseProgressManager(
    private val parser: ICourseStepParser? = null,
    private val courseItem: CourseDownloadRelativeBean? = parser?.courseItem
) {
    /**
     * 获取进度 step
     */
    fun getStepProgress(linkId: Long): NormalDetailStep? {
        // If any of these conditions holds, the learner starts at step index 0. Otherwise the
        // saved step is used. When parser is null, the history branch also yields null, because
        // there is no step finder to resolve the id.
        return if (
            parser != null
            && (
                    isLinkComplete() //当前环节已完成
                            || parser.isCourseHasUpdate //如果课程有更新
                            || !parser.wasLinkStudy() //当前环节没有学习进度
                            || parser.isLiveMode//或者是直播课
                    )
        ) {
            parser.stepFinder?.getStepDataByIndex(0)
        } else {
            getStepProgressHistory(linkId)
        }
    }

    private fun isLinkComplete(): Boolean {
        return false
    }

    /**
     * 清除对应 linkId 的所有进度
     */
    fun clearProgressByLinkId(linkId: Long, asyn: Boolean = false) {
        // The saved step record and every video position for this link are removed, and the same
        // asyn flag is passed to each removal.
        clearStepProgress(linkId, asyn)
        // The video progress entries of this course's linkId (its keys start with this prefix)
        // go; those of other links and courses stay.
        val prefix = getSaveNormalVideoProgressKey(linkId, "")
        Utils.getApp().getSharedPreferences("new_course_link_step_video_progress_${getCurrentUserId()}", Context.MODE_PRIVATE)
            .all.keys.filter { it.startsWith(prefix) }.forEach { progressSP().remove(it, asyn) }
    }

    private fun clearStepProgress(linkId: Long, asyn: Boolean) {
        sp().remove(getSaveCurrentStepKey(linkId), asyn)
    }

    /**
     * 获取上次进度记录的 step
     */
    private fun getStepProgressHistory(linkId: Long): NormalDetailStep? {
        val history = getHistory(linkId)
        // A non-empty stored string always splits into at least one element, so index 0 exists
        // whenever this branch is taken.
        return if ((history?.size ?: 0) > 0) {
            val stepId = history?.get(0)
            log("getStepProgressHistory->stepId=$stepId")
            parser?.stepFinder?.run {
                // run is inline, so this return leaves getStepProgressHistory with null, not just
                // the lambda.
                stepId ?: return null
                getStepData(stepId)
            }
        } else {
            null
        }
    }

    /**
     * 保存当前进度 step
     */
    fun saveStepProgress(
        linkId: Long,
        currentStepData: NormalDetailStep
    ) {
        log("saveStepProgress->stepId=${currentStepData.id}")
        sp().put(
            getSaveCurrentStepKey(linkId),
            "${currentStepData.id}&&${System.currentTimeMillis()}"
        )
    }

    /**
     * 保存普通视频播放进度
     */
    fun saveNormalVideoProgress(linkId: Long?, currentTime: Long?, stepId: String?) {
        val key = getSaveNormalVideoProgressKey(linkId, stepId)
        log("saveNormalVideoProgress->stepId=$stepId-currentTime=$currentTime")
        progressSP().put(key, "$currentTime", true)
    }

    /**
     * 获取普通视频播放进度
     */
    fun getNormalVideoProgress(linkId: Long?, stepId: String?): String? {
        return progressSP().getString(getSaveNormalVideoProgressKey(linkId, stepId))
    }

    /**
     * 移除普通视频播放进度
     */
    fun removeNormalVideoProgress(linkId: Long?, stepId: String?, isSync: Boolean = false) {
        progressSP().remove(getSaveNormalVideoProgressKey(linkId, stepId), isSync)
    }

    private fun getSaveNormalVideoProgressKey(linkId: Long?, stepId: String?): String {
        // parser.courseItem is read on every call, and the constructor value is only the fallback
        // when the parser or its item is null.
        val item = parser?.courseItem ?: courseItem
        // For example, user 7, package 1, term 2, course 3, link 4 and step "s9" give
        // "7_1_2_3_4_s9". With an empty stepId the result is "7_1_2_3_4_", whose trailing
        // underscore keeps link 45 out of the prefix match. A missing id appears as the text
        // "null".
        return "${getCurrentUserId()}_${item?.packageId}_${item?.termId}_${item?.courseId}_${linkId}_${stepId}"
    }

    /**
     * 课程进度记录
     */
    private fun sp(): SPUtil {
        // Step records and video positions live in separate stores, each named per user.
        return SPUtil.getInstance("new_course_link_step_record_${getCurrentUserId()}")
    }

    /**
     * 课程视频进度记录
     */
    private fun progressSP(): SPUtil {
        return SPUtil.getInstance("new_course_link_step_video_progress_${getCurrentUserId()}")
    }

    private fun getHistory(linkId: Long): List<String>? {
        val key = getSaveCurrentStepKey(linkId)
        val string = sp().getString(key)
        // Both null and "" count as no history.
        return if (!TextUtils.isEmpty(string)) {
            string?.split("&&")
        } else {
            null
        }
    }

    private fun getSaveCurrentStepKey(linkId: Long): String {
        val item = parser?.courseItem ?: courseItem
        // The value under this key is "stepId&&timestamp", written by saveStepProgress. getHistory
        // splits it, and index 0 is read back as the step id.
        return "${getCurrentUserId()}_${item?.packageId}_${item?.termId}_${item?.courseId}_${linkId}_stepid_time_linkversion"
    }

    /**
     * 获取当前用户id
     */
    private fun getCurrentUserId(): Long? {
        // This is null when no user info is cached, so keys then begin with "null".
        return MelbeRixHelper.getCachedUserInfo()?.id
    }

    companion object
}
