/*
 * Keeps the state behind a video check-in upload screen: init loads the cached course link for a
 * course ID, and later calls read that link to build a help message for the teacher, to choose and
 * make the move to the next link, and to send upload analytics. setUploadMethod should be called
 * before either report, or the reported video method is an empty string. Both report methods send
 * the same fields and differ only in the result label.
 */
package com.melberix.lunar.viewmodel.videopunch

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.melberix.lunar.MainApplication
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.recordpunch.EnumVideoMethod
import com.melberix.lunar.bean.recordpunch.UploadResInfo
import com.melberix.lunar.coursemodule.utils.CourseDetailLinkCacheHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.getNextCourseDetailLink
import com.melberix.lunar.util.jumpToNextLink
import com.melberix.lunar.util.punch.RecordPunchUtils
import com.melberix.lunar.util.sensors.SensorsCustomReport
import java.util.concurrent.TimeUnit

class SelectAndUploadViewModel : ViewModel() {

    private var courseId: Long? = null
    private var linkId: Long? = null

    private var curCourseDetailLink: CourseDetailLink? = null

    private var uploadMethod: EnumVideoMethod? = null

    fun init(courseId: Long?, linkId: Long?) {
        this.courseId = courseId
        this.linkId = linkId
        // Stays null when courseId is null or the cache returns null, so every later use of it
        // goes through null-safe calls.
        curCourseDetailLink = courseId?.let { CourseDetailLinkCacheHelper.getData(it) }
    }

    fun contactTeacher(activity: Activity) {
        RecordPunchUtils.reportMessageWithWechat(activity, getErrorMessage())
    }

    /**
     * Builds a multi-line message from the user ID, course ID, package ID, term ID and current
     * time; any missing course value is printed as the text null.
     */
    fun getErrorMessage(): String {
        return """
            “老师，我的视频打卡提交上传失败了，帮我看看怎么了？”
            用户ID：${MelbeRixHelper.userId}
            课程ID：$courseId
            课包ID：${curCourseDetailLink?.getCourseInfo()?.packageId}
            课期ID：${curCourseDetailLink?.getCourseInfo()?.termId}
            发生时间：${TimeUtil.getCurrentTime()}
        """.trimIndent()
    }

    /**
     * Calls the extension on the possibly null link directly with a null argument, and is true
     * only when it returns a next link.
     */
    fun hasNextLink(): Boolean =
        curCourseDetailLink.getNextCourseDetailLink(null) != null


    fun jumpNextLink(activity: Activity) {
        // With no current link or no next link, it closes the course web view activity if one is
        // found in the stack, closes the calling activity, and stops.
        if (curCourseDetailLink == null || curCourseDetailLink?.getNextCourseDetailLink(null) == null) {
            val courseWebViewActivity =
                MainApplication.findActivityByStackRecord(CourseWebViewActivity::class.java)
            courseWebViewActivity?.finish()
            activity.finish()
            return
        }
        // Otherwise it passes the link to jumpToNextLink with a callback that closes the same two
        // activities.
        jumpToNextLink(activity, curCourseDetailLink) {
            val courseWebViewActivity =
                MainApplication.findActivityByStackRecord(CourseWebViewActivity::class.java)
            courseWebViewActivity?.finish()
            activity.finish()
        }
    }


    // Maps the course's editor type code to its report name
    fun getCurrentEditorName(): String =
        when (curCourseDetailLink?.getStaticCourse()?.editorType) {
            // Code 7, any other unlisted value and a null editor type all fall through to the last
            // branch.
            1 -> "nemo"
            2 -> "python"
            3 -> "kids"
            4 -> "robot"
            5 -> "无编辑器"
            6 -> "kn"
            8 -> "cpp"
            else -> "其他"
        }

    fun setUploadMethod(method: EnumVideoMethod) {
        this.uploadMethod = method
    }

    /**
     * Returns an empty string until setUploadMethod has been called.
     */
    fun getCurrentVideoMethod(): String =
        this.uploadMethod?.toReadableString() ?: ""

    /**
     * Durations are truncated to whole seconds, so a 2500 ms video is reported as 2 seconds.
     */
    fun reportUploadCancelEvent(uploadInfo: UploadResInfo) {
        SensorsCustomReport.reportSimpleHomeworkVideoUpload(
            courseDetailLink = this.curCourseDetailLink,
            videoMethod = getCurrentVideoMethod(),
            editorType = getCurrentEditorName(),
            videoSize = uploadInfo.fileSize,
            videoLength = TimeUnit.MILLISECONDS.toSeconds(uploadInfo.videoDuration),
            uploadResult = "上传取消",
            errorType = uploadInfo.failReason,
            uploadDuration = TimeUnit.MILLISECONDS.toSeconds(uploadInfo.uploadTime),
        )
    }

    /**
     * Sends the same payload as the cancel report; only the result label depends on success.
     */
    fun reportUploadEndEvent(uploadInfo: UploadResInfo,success : Boolean) {
        SensorsCustomReport.reportSimpleHomeworkVideoUpload(
            courseDetailLink = this.curCourseDetailLink,
            videoMethod = getCurrentVideoMethod(),
            editorType = getCurrentEditorName(),
            videoSize = uploadInfo.fileSize,
            videoLength = TimeUnit.MILLISECONDS.toSeconds(uploadInfo.videoDuration),
            uploadResult = if(success) "上传成功" else "上传失败" ,
            errorType = uploadInfo.failReason,
            uploadDuration = TimeUnit.MILLISECONDS.toSeconds(uploadInfo.uploadTime),
        )
    }
}
