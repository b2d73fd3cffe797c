/*
 * Moves a learner from one course link to the next and builds reporting data for links and steps.
 * jumpToNextLink resolves the following link through getNextCourseDetailLink, which finds the
 * current link's position in staticCourse.linkList and takes the entry after it. It skips one
 * report link (type 2), checks the unlock state, and hands off to jumpToCorrespondLink, which
 * opens a screen chosen by the link type. Order comes only from the static list, and per-user
 * state (dynamicLink) is matched to it by id. getReportCourseData uses the same index lookup, plus
 * step helpers, to build a JSON string.
 */
package com.melberix.lunar.util

import android.app.Activity
import android.content.Context
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupAnimation
import com.melberix.cmlog.CMLog
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.bean.CourseWebBean
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.course.DynamicCourses
import com.melberix.lunar.bean.course.DynamicLink
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.course.StaticCourse
import com.melberix.lunar.bean.course.StaticLink
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.pop.LinkCompletePopupView
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuUrlUtils
import org.json.JSONObject

/**
 * 课程、环节等其他相关扩展方法
 */

/**
 * 打开上一个环节已完成弹窗
 */
fun showLinkCompletePop(context: Context?, result: (isShow: Boolean) -> Unit) {
    // With a null context, or one that isDestroy flags, the callback gets false at once and no
    // popup is built, so callers can tell a skipped popup from one that was shown.
    if (context == null || isDestroy(context)) {
        result.invoke(false)
        return
    } else {
        val linkCompletePopupView = LinkCompletePopupView(context)
        CvPopup.with(context)
            .config(
                PopupOptions().apply {
                    isDestroyOnDismiss(true)
                    isViewMode(true)
                    // Back press and outside touches are both disabled, so the popup closes only
                    // through its own view.
                    dismissOnBackPressed(false)
                    dismissOnTouchOutside(false)
                    popupAnimation(PopupAnimation.NoAnimation)
                    // result(true) fires when the popup is dismissed, not when it is shown, so the
                    // caller resumes only after the user closes it.
                    setOnDismissCallback { result.invoke(true) }
                }
            ).asCustom(linkCompletePopupView).show()
    }
}


/**
 * 跳转到下一个环节
 * @param nextLinkId 指定环节id，跳到指定环节
 */
fun jumpToNextLink(
        activity: Activity?,
        currentCourseDetailLink: CourseDetailLink?,
        nextLinkId: Long? = null,
        function: (() -> Unit)? = null) {
    // This early return does not call function, so a caller waiting on the callback gets nothing
    // when the activity is gone.
    if (activity == null || activity.isDestroyed) {
        return
    }
    //需要先找到 courseDetailLink
    //找到下一个环节
    //如果下一个环节类型为 2，就再往下跳一个
    var nextCourseDetailLink = getNextCourseDetailLink(currentCourseDetailLink, nextLinkId)
    // A type 2 next link (the study report type in jumpToCorrespondLink) is skipped once by
    // searching again from its id. For example, with [A type 1, R type 2, B type 1] and A current,
    // R is found and then B. Two report links in a row are not both skipped.
    if (nextCourseDetailLink?.staticLink?.type == 2) {
        nextCourseDetailLink = getNextCourseDetailLink(
            nextCourseDetailLink,
            nextCourseDetailLink?.staticLink?.id
        )
    }
    //如果找不到环节就回调出去
    if (nextCourseDetailLink.isNull()) {
        // When no next link exists, for example after the last link, function is invoked so the
        // caller can finish on its own.
        function?.invoke()
        return
    } else {
        nextCourseDetailLink?.let {
            val staticLink = it.staticLink
            val dynamicLink = it.dynamicLink
            val courseInfo = it.courseInfo
            // Missing course info falls back to 0 ids and an empty name, and these values are
            // passed to the target screen unchanged.
            val courseId = courseInfo?.courseId ?: 0L
            val courseName = courseInfo?.courseName ?: ""
            val termId = courseInfo?.termId ?: 0L
            val packageId = courseInfo?.packageId ?: 0L
            val staticCourse = it.staticCourse
            val dynamicCourses = it.dynamicCourses
            if (dynamicLink == null) {
                // When the next link has no matching dynamic link, this returns without calling
                // function, unlike the not-found case above.
                return
            } else {
                // A link marked locked locally is rechecked with getNextLinkStatus. Only a
                // response with wasUnlock == true opens it; otherwise showTransitionPop runs and
                // function is called from that popup's callback.
                if (!dynamicLink.wasUnlock) {
                    //请求 nextLinkStatus 接口确认环节真实解锁状态
                    getNextLinkStatus(
                        courseId,
                        staticLink?.id,
                        currentCourseDetailLink?.staticLink?.id,
                        termId
                    ) { nextLinkStatusBean ->
                        if (nextLinkStatusBean?.wasUnlock == true) {
                            activity.jumpToCorrespondLink(//找到了正确的环节 跳转进入环节
                                staticLink = staticLink,
                                courseDetailLink = it,
                                courseId = courseId,
                                courseName = courseName,
                                termId = termId,
                                packageId = packageId,
                                staticCourse = staticCourse,
                                dynamicCourses = dynamicCourses,
                                dynamicLink = dynamicLink,
                                linkIdBean = currentCourseDetailLink
                            )
                            // function runs right after the screen is started, in both the
                            // unlocked-on-check and already-unlocked paths.
                            function?.invoke()
                        } else {
                            //环节未解锁，展示过渡弹窗
                            showTransitionPop(activity, nextLinkStatusBean) { function?.invoke() }
                        }
                    }
                } else {
                    //找到了正确的环节 跳转进入环节
                    activity.jumpToCorrespondLink(
                        staticLink = staticLink,
                        courseDetailLink = it,
                        courseId = courseId,
                        courseName = courseName,
                        termId = termId,
                        packageId = packageId,
                        staticCourse = staticCourse,
                        dynamicCourses = dynamicCourses,
                        dynamicLink = dynamicLink,
                        linkIdBean = currentCourseDetailLink
                    )
                    function?.invoke()
                }
            }
        }

    }
}

/**
 * Opens the screen for the link type. Type 1 goes to NewCourseStepActivity with request code 1,
 * type 3 opens the video URL in the web view, and type 2 opens the study report URL. A null or any
 * other type shows an unsupported-link toast.
 */
private fun Activity.jumpToCorrespondLink(
        staticLink: StaticLink?,
        courseDetailLink: CourseDetailLink,
        courseId: Long,
        courseName: String,
        termId: Long,
        packageId: Long,
        staticCourse: StaticCourse?,
        dynamicCourses: DynamicCourses?,
        dynamicLink: DynamicLink,
        linkIdBean: CourseDetailLink?
) {
    when (staticLink?.type) {
        1 -> {
            //普通环节跳转至 NewCourseStepActivity
            NewCourseStepActivity.startForResult(
                this,
                1,
                courseDetailLink,
                "普通环节跳转"
            )
        }

        3 -> {//视频打卡类型
            // staticLink is non-null here because its type matched 3.
            val videoUrl = staticLink!!.videoDetail?.url
            if (videoUrl != null) {
                // courseId, termId, periodId and packageId are added as query parameters, with the
                // ids taken from the resolved course info rather than the link.
                val url =
                    CuUrlUtils.appendUrl(videoUrl)
                        .addParam("courseId", courseId.toString())
                        .addParam("termId", termId.toString())
                        .addParam("periodId", dynamicCourses?.periodId)
                        .addParam("packageId", packageId.toString())
                        .get()
                MLog.i("CompositeExt", "TYPE_VIDEO_PUNCH_LINK url =$url")
                CourseWebViewActivity.startActivity(
                    this,
                    CourseWebBean(
                        url = url,
                        showHead = true,
                        showBack = false,
                        linkType = 3,
                        linkName = staticLink.name.orEmpty(),
                        courseName = staticCourse?.courseName ?: "",
                        courseId = courseId,
                        packageId = packageId,
                        packageName = dynamicCourses?.packageName,
                        termId = termId,
                        linkId = staticLink.id,
                        wasDone = dynamicLink.wasDone,
                        editorType = staticCourse?.editorType ?: 1
                    ),
                    linkIdBean,
                    "视频打卡"
                )
            } else {
                // A video link without a URL only shows a toast; nothing is opened.
                toastError(string(R.string.empty_url_tips))
            }
        }

        2 -> {
            //静评报告链接环节
            val staticReport = staticCourse.getStaticStudyReport()
            val reportUrl =
                CuUrlUtils.appendUrl(staticReport?.studyReportDetail?.url)
                    .addParam("courseId", staticCourse?.courseId?.toString().orEmpty())
                    .addParam("termId", termId.toString())
                    .addParam("periodId", dynamicCourses?.periodId.orEmpty())
                    .addParam("packageId", packageId.toString())
                    .get()
            val linkName = courseDetailLink.staticLink?.name.orEmpty()
            // The report URL is logged under the link name before the web view is started.
            CMLog.createCustomLog()
                .add("url", reportUrl)
                .commitLog(linkName)
            CourseWebViewActivity.startActivity(
                this,
                CourseWebBean(
                    url = reportUrl.orEmpty(),
                    showHead = true,
                    showBack = false,
                    linkType = 6,
                    linkName = linkName,
                    courseName = courseName,
                    courseId = courseId,
                    packageId = packageId,
                    packageName = dynamicCourses?.packageName,
                    termId = termId,
                    linkId = staticLink!!.id,
                    wasDone = dynamicLink.wasDone,
                    editorType = staticCourse?.editorType ?: 1
                ),
                linkIdBean,
                "学习报告"
            )
        }

        else -> {
            toastError(string(R.string.cd_not_support_link))
        }
    }
}

//根据指定参数 从 courseDetailLink.staticCourse.linkList 里找到下一个环节
fun getNextCourseDetailLink(courseDetailLink: CourseDetailLink?, nextLinkId: Long?): CourseDetailLink? {
    val currentLinkId = courseDetailLink?.staticLink?.id
    // Without an explicit id, the search starts from the current link, so the result is the link
    // after it.
    val nextLinkId: Long? = nextLinkId ?: currentLinkId
    // Returns null when findNextStaticLink finds nothing past the end of the list.
    val nextStaticLink = findNextStaticLink(courseDetailLink, nextLinkId) ?: return null
    // The dynamic link is matched by id and may be null. Course data and flags are carried over,
    // and courseDetailLink points back to the input.
    val nextDynamicLink: DynamicLink? =
        courseDetailLink?.dynamicCourses?.linkList?.firstOrNull { it.id == nextStaticLink.id }

    val dynamicCourses = courseDetailLink?.dynamicCourses
    val staticCourse = courseDetailLink?.staticCourse
    val courseInfo = courseDetailLink?.courseInfo
    val bcmResources = courseDetailLink?.bcmResources
    // Missing flags default to false in the new link.
    val isCourseHasUpdate = courseDetailLink?.isCourseHasUpdate ?: false
    val isFromHomework = courseDetailLink?.isFromHomework ?: false
    return CourseDetailLink(
        staticCourse = staticCourse,
        dynamicCourses = dynamicCourses,
        staticLink = nextStaticLink,
        dynamicLink = nextDynamicLink,
        courseInfo = courseInfo,
        bcmResources = bcmResources,
        isCourseHasUpdate = isCourseHasUpdate,
        courseDetailLink = courseDetailLink,
        isFromHomework = isFromHomework
    )
}

//静态课程中找到下一个static_link
fun findNextStaticLink(courseDetailLink: CourseDetailLink?, linkId: Long?): StaticLink? {
    val linkIndex = findLinkIndexInStaticCourseByLinkId(courseDetailLink, linkId)
    // An id that is not found gives index -1, so nextLinkIndex is 0 and the first link of the list
    // is returned. A found index 2 gives index 3.
    val nextLinkIndex = linkIndex + 1
    // getOrNull returns null past the end or for a null list.
    return courseDetailLink?.staticCourse?.linkList?.getOrNull(nextLinkIndex)
}

//找到当前环节的index
fun findLinkIndexInStaticCourseByLinkId(
        courseDetailLink: CourseDetailLink?,
        linkId: Long?
): Int {
    val linkList = courseDetailLink?.staticCourse?.linkList
    linkList?.let {
        for ((index, linkBean) in linkList.withIndex()) {
            val nextLinkId = linkBean?.id
            // A null linkId never matches. With duplicate ids, the first occurrence wins.
            if (linkId.isNotNull() && (nextLinkId == linkId)) {
                return index
            }
        }
    }
    // -1 means a null list, an empty list or no match.
    return -1
}

//找到课程中第一个静评环节数据
fun StaticCourse?.getStaticStudyReport(): StaticLink? = this?.linkList?.firstOrNull { it.type == 2 }

//根据linkId，stepId获取学习报告埋点需要的数据
fun getReportCourseData(courseDetailLink: CourseDetailLink?, linkId: Long?,
        stepId: String? = null): String? {
    // Any exception while building the report is printed, and null is returned instead of a
    // string.
    try {
        val staticLink = courseDetailLink.findStaticLink(linkId)
        val linkName = when {
            // The homework flag takes precedence, so homework always reports the fixed name even
            // when a link is found.
            courseDetailLink?.isFromHomework == true -> "作品"
            staticLink.isNull() -> ""
            else -> {
                staticLink!!.name ?: ""
            }
        }
        val currentStep =
            staticLink?.normalDetail?.stepList?.firstOrNull { stepId.isNotNull() && it.id == stepId!! }
        val courseInfo = courseDetailLink?.courseInfo
        val keyStep =
            staticLink?.normalDetail?.stepList?.findLastPointStepData(stepId)
        // True only when the current step is itself that key point. With steps [s1 key, s2, s3
        // key], s2 gives keyStep s1 and false, while s3 gives keyStep s3 and true.
        val isKeyStep = stepId.isNotNull().and(currentStep.isNotNull() && keyStep?.id == (currentStep?.id))
        //----------参数组成
        val report = JSONObject().apply {
            // courseId is taken from staticCourse, while the other course fields come from
            // courseInfo. Missing values become "" or 0.
            put("courseId", courseDetailLink?.staticCourse?.courseId ?: "")//课程ID
            put("linkId", linkId?.toString() ?: "")//环节ID
            put("stepId", stepId ?: "")//步骤ID
            put("stepType", currentStep?.type ?: 0)//步骤类型
            put("termId", courseInfo?.termId ?: 0L)//课期ID
            put("termName", courseInfo?.termName ?: "")//课期名称
            put("packageId", courseInfo?.packageId ?: 0L)//集ID
            put("packageName", courseInfo?.packageName ?: "")//集名称
            put("courseName", courseInfo?.courseName ?: "")//课程名称
            put("linkName", linkName)//环节名称
            put("stepName", currentStep?.name ?: "")//步骤名称
            put("isKeyStep", isKeyStep)//是否是关键点步骤
            put("keyStepId", keyStep?.id ?: "")//关键点步骤id
            put("keyStepName", keyStep?.name ?: "")//关键点步骤名称
            // Completion is written as 1 or 0, and 0 when no link was found.
            put("isComplete", if (staticLink.isNotNull() && staticLink!!.isComplete) 1 else 0)//环节是否完成
        }
        return report.toString()
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

//找到courseDetailLink对应linkId的static_link数据
fun CourseDetailLink?.findStaticLink(linkId: Long?): StaticLink? {
    val index = findLinkIndexInStaticCourseByLinkId(this, linkId)
    // Unlike findNextStaticLink, an id that is not found gives getOrNull(-1), so null is returned.
    return this?.staticCourse?.linkList?.getOrNull(index)
}

//找到步骤点之前关键点步骤步骤数据
fun List<NormalDetailStep>?.findLastPointStepData(stepId: String?): NormalDetailStep? {
    val currentStepIndex = this.findIndexByStepId(stepId)
    // An unknown stepId gives -1, which fails the range check, so null is returned without
    // scanning.
    if (this.isStepIndexLegal(currentStepIndex)) {
        // The backward walk includes the current step, so a key-point current step returns itself.
        for (index in currentStepIndex downTo 0) {
            val step = this?.get(index)
            val isKeyPoint = step.isNotNull() && step!!.isKeyPoint == 1
            if (isKeyPoint) {
                return step
            }
        }
    }
    return null
}

//判断currentStepIndex 是否合理
fun List<NormalDetailStep>?.isStepIndexLegal(currentStepIndex: Int?) =
    (0 until (this?.size ?: 0)).contains(currentStepIndex)

//找到当前步骤的index
fun List<NormalDetailStep>?.findIndexByStepId(stepId: String?): Int {
    this?.let {
        for ((index, stepBean) in it.withIndex()) {
            val nextStepId = stepBean.id
            // The first step with an equal id wins.
            if (nextStepId == stepId) {
                return index
            }
        }
    }
    // -1 is the not-found marker checked by isStepIndexLegal.
    return -1
}
