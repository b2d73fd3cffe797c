/*
 * Binds one course-detail list row, where each item is a CourseDetailLink, to the cd_double_item
 * layout, and routes taps on its top and bottom areas. onBindData derives everything from the
 * item's static and dynamic link data and its dynamic course data. From these it sets divider
 * lines, the completion badge, the review texts and colours, and the icons, then attaches two
 * click handlers. onBindViewHolder only plays animations requested through payloads. Clicks open
 * other screens and report behaviour through the DoubleViewClickListener; jumpWorkDetail is shared
 * by the top and bottom handlers to choose the introduce or result screen.
 */
package com.melberix.lunar.adapter.course

import android.animation.ObjectAnimator
import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.melberix.cmlog.CMLog
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.activity.LinkIntroduceActivityV2
import com.melberix.lunar.activity.LinkResultActivityV2
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.adapter.CmItemViewBinder
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunar.bean.CourseWebBean
import com.melberix.lunar.bean.course.CourseDetailDoubleLink
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.course.DynamicCourses
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.StudyReportDetail
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuUrlUtils
import kotlinx.android.synthetic.main.cd_double_item.view.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Generic over T so it can sit in a mixed adapter, but onBindData only handles items that are
 * CourseDetailLink; other items are logged and left unbound. The viewModel is optional; when null,
 * the second row keeps its top divider.
 */
class CourseDetailV2ItemViewBinder<T>(
    listener: DoubleViewClickListener,
    private val viewModel: CourseDetailViewModel?,
) : CmItemViewBinder<T>() {
    /**
     * Nullable copy of the constructor listener; every call goes through ?. so a null listener
     * skips the behaviour upload and live-click callbacks.
     */
    private var listener: DoubleViewClickListener? = listener

    override fun getLayoutId(): Int = R.layout.cd_double_item

    override fun onBindViewHolder(
        holder: LayoutContainerViewHolder,
        item: T,
        payloads: List<Any>
    ) {
        // The super call runs first, then only the first payload is inspected by its toString().
        // Any further payloads in the list are ignored, as is an unknown first value.
        super.onBindViewHolder(holder, item, payloads)
        MLog.d(
            "CourseDetailFragmentV2",
            "double 局部刷新执行了，payloads.size = ${payloads.size}"
        )
        if (payloads.isNotEmpty()) {
            when (payloads[0].toString()) {
                "doUnlockAnim" -> {
                    holder.containerView.cdDoubleContentView.doIconUnlockAnim()
                }

                "doCompleteAnim" -> {
                    // Fades the completion badge from invisible to fully opaque over 500 ms, so it
                    // shows without rebinding the row.
                    ObjectAnimator.ofFloat(holder.containerView.cdDoubleComplete, "alpha", 0f, 1f)
                        .apply {
                            duration = 500
                            start()
                        }
                }
            }
        }
    }


    /**
     * Runs inside holder.run, so containerView and adapterItems resolve against the holder and the
     * binder. Returns before any view is touched if the item is not a CourseDetailLink, or if its
     * dynamicLink or staticLink is null.
     */
    override fun onBindData(holder: LayoutContainerViewHolder, item: T, position: Int): Unit = holder.run {

        if (item !is CourseDetailLink) {
            MLog.w("CourseDetailV2ItemViewB", "data type must be CourseDetailLink data =$item")
            return
        }

        val courseInfo = item.courseInfo
        // Missing course info falls back to 0 and empty strings; these defaults reach the
        // analytics calls and the report URL parameters unchanged.
        val courseId = courseInfo?.courseId ?: 0L
        val courseName = courseInfo?.courseName?.toString() ?: ""
        val packageId = courseInfo?.packageId ?: 0L
        val packageName = item.dynamicCourses?.packageName ?: ""
        val termId = courseInfo?.termId ?: 0L

        val dynamicLink = item.dynamicLink ?: return
        val staticCourse = item.staticCourse
        val staticLink = item.staticLink ?: return
        val dynamicCourses = item.dynamicCourses

        val completeCourse = dynamicCourses?.completeCourse == true
        val completeLink = staticLink.isComplete
        var duplicateLine = false
        val linkViewType = item.linkType
        val courseDetailLink = item.courseDetailLink
        // Comment display needs both the showComment flag and a non-blank showCommentStepId. The
        // top-area click for type 1 uses this flag to pick jumpWorkDetail over the step screen.
        val showCommentFlag = staticLink.showComment && !staticLink.showCommentStepId.isNullOrBlank()
        val videoStatus = dynamicCourses?.videoStatus ?: "UNUPLOAD"
        // Only link type 1 with a workDetail counts as dynamic work. The double-link branch below
        // forces it back to false, so the commit-versus-pass texts and colours apply only to
        // single rows.
        var isDynamicWork = linkViewType == 1 && dynamicLink.workDetail != null
        var subFunctionDescribe = ""
        // A CourseDetailDoubleLink shows the extra area and takes duplicateLine from the course's
        // completeCourse flag. It plays the notify animation only when its static link is complete
        // and isNeedNotifyAnim is true.
        if (item is CourseDetailDoubleLink) {
            duplicateLine = completeCourse
            containerView.cdDoubleContentView.showArea(true)
            if (item.staticLink?.isComplete == true && item.isNeedNotifyAnim == true) {
                containerView.cdDoubleContentView.doNotifyAnim()
            }
            isDynamicWork = false
        } else {
            containerView.cdDoubleContentView.showArea(false)
        }

        MLog.d(
            "CourseDetailV2ItemViewB",
            "duplicateLine $duplicateLine  ${staticLink.name} ${containerView.cdDoubleContentView}"
        )

        // 直播 添加了顶部线
        containerView.cdDoubleLineTop.visibility = View.VISIBLE
        // The top divider is reset to visible first, because the same view may have been hidden
        // for an earlier position. It is then hidden for position 0, and for position 1 only when
        // the view model reports showNewLiveLink.
        when (position) {
            0 -> {
                containerView.cdDoubleLineTop.visibility = View.GONE
            }

            1 -> {
                if (viewModel != null && viewModel.showNewLiveLink) {
                    containerView.cdDoubleLineTop.visibility = View.GONE
                }
            }
        }

        // The bottom divider is hidden only on the last adapter item and set back to visible
        // everywhere else.
        if (position == adapterItems.size - 1) {
            containerView.cdDoubleLineBottom.visibility = View.GONE
        } else {
            containerView.cdDoubleLineBottom.visibility = View.VISIBLE
        }

        val hasPhotoWorkStep = staticLink.hasPhotoWorkStep()
        // Any non-null photo status other than 2 counts as submitted; a null detail or status
        // gives false. A work state counts as submitted when it is non-empty and not "NOT_COMMIT".
        val photoWorkHasSubmitted = dynamicLink.photoWorkDetail?.status?.let { it != 2 } ?: false
        val workStatus = dynamicLink.workDetail?.workState?.let {
            it.isNotEmpty() && it != "NOT_COMMIT"
        } ?: false

        // With a photo step, either a submitted photo or a submitted work plus showComment passes.
        // For example, photo status 2 with workState "PASS" and showComment true gives true.
        // Without a photo step, only the work state decides.
        val hasPass = when {
            hasPhotoWorkStep -> {
                photoWorkHasSubmitted || (workStatus && staticLink.showComment)
            }

            else -> {
                workStatus
            }
        }

        // Badge choice, traced: a double link with wasDone, hasPass false and duplicateLine true
        // gets cd_half. A single link with wasDone always gets cd_done. A double link that is not
        // done gets cd_half if duplicateLine or hasPass, else cd_initial.
        containerView.cdDoubleComplete.load(
            when {
                dynamicLink.wasDone -> {
                    if (item is CourseDetailDoubleLink) {
                        if (hasPass) {
                            R.mipmap.cd_done
                        } else if (duplicateLine) {
                            R.mipmap.cd_half
                        } else {
                            R.mipmap.cd_initial
                        }
                    } else {
                        R.mipmap.cd_done
                    }
                }

                item is CourseDetailDoubleLink -> {
                    if (duplicateLine || hasPass) {
                        R.mipmap.cd_half
                    } else {
                        R.mipmap.cd_initial
                    }
                }

                else -> {
                    R.mipmap.cd_initial
                }
            }
        )

        val workState = dynamicLink.workDetail?.workState
        // Type 3 reads the course videoStatus, type 10 never shows review text, and all other
        // types read the work state. "NOT_PASS" and "PASS" both map to the cd_pass text, except
        // for dynamic work, which shows cd_commit.
        var reviewDescribe = when (linkViewType) {
            3 -> {
                when (videoStatus) {
                    "UNCHECK" -> {
                        string(R.string.cd_commit)
                    }

                    "CHECKED" -> {
                        string(R.string.cd_pass)
                    }

                    else -> {
                        ""
                    }
                }
            }

            10 -> ""
            else -> {
                when (workState) {
                    "NOT_COMMIT" -> ""
                    "NOT_REVIEW" -> {
                        string(R.string.cd_commit)
                    }

                    "NOT_PASS" -> {
                        if (!isDynamicWork) string(R.string.cd_pass) else string(R.string.cd_commit)
                    }

                    "PASS" -> {
                        if (!isDynamicWork) string(R.string.cd_pass) else string(R.string.cd_commit)
                    }

                    else -> {
                        ""
                    }
                }
            }
        }
        // A photo step with either a submitted work state or a submitted photo overrides the text
        // above with cd_commit. completeColor below repeats this condition so the text and its
        // colour agree.
        if (hasPhotoWorkStep && ((workState != null && workState != "NOT_COMMIT") || photoWorkHasSubmitted)) {
            reviewDescribe = string(R.string.cd_commit)
        }

        // Only type 10 sets the top label. courseStatus 4 gives the break text, courseStatus 1
        // gives a formatted start time, and any other status or a null detail leaves it empty.
        if (item.linkType == 10) {
            val status = dynamicLink.zegoLiveDetail
            if (status != null) {
                subFunctionDescribe = when {
                    status.courseStatus == 4 -> {
                        string(R.string.live_class_break)
                    }

                    status.courseStatus == 1 -> {
                        val dataStr =
                            SimpleDateFormat("EHH:mm", Locale.CHINA).format(status.classStartTime * 1000)
                        string(R.string.live_class_begin_label, dataStr)
                    }

                    else -> ""
                } ?: ""
            }
        }
        // The static link name is the title. The bottom text is the review description and the top
        // label is the type-10 status text.
        containerView.cdDoubleContentView.updateItemText(
            getStaticName(item),
            bottomContent = reviewDescribe,
            topLabel = subFunctionDescribe,
        )

        // Mirrors the text choice: type 3 uses cd_7DDCDE only for "CHECKED", and others use it for
        // "NOT_PASS"/"PASS" on non-dynamic work. Every remaining case gets cd_FCC683, e.g.
        // workState "NOT_REVIEW".
        val reviewDescribeColorId = when (item.linkType) {
            3 -> {
                if (videoStatus == "CHECKED") {
                    R.color.cd_7DDCDE
                } else {
                    R.color.cd_FCC683
                }
            }

            else -> {
                when (workState) {
                    "NOT_PASS", "PASS" -> {
                        if (isDynamicWork) {
                            R.color.cd_FCC683
                        } else {
                            R.color.cd_7DDCDE
                        }
                    }

                    else -> {
                        R.color.cd_FCC683
                    }
                }
            }

        }

        // Both title colours come from wasUnlock alone: _333333 when unlocked, cd_D7C7ED when
        // locked.
        val titleColorId = let {
            if (dynamicLink.wasUnlock) {
                R.color._333333
            } else {
                R.color.cd_D7C7ED
            }
        }

        val completeColor =
            if (hasPhotoWorkStep && ((workState != null && workState != "NOT_COMMIT") || photoWorkHasSubmitted)) {
                R.color.cd_FCC683
            } else {
                reviewDescribeColorId
            }
        // The same titleColorId is passed for the first two colour slots. The label colour is 0
        // when there is no top label text.
        containerView.cdDoubleContentView.updateItemTextColor(
            titleColorId,
            titleColorId,
            completeColor,
            if (subFunctionDescribe.isNotBlank()) {
                R.color._40_7245FF
            } else 0,
        )

        // The review background follows completeColor by a fixed mapping; any colour not listed
        // falls back to cd_F8FFFF.
        containerView.cdDoubleContentView.updateReviewBgColor(
            when (completeColor) {
                R.color.cd_FCC683 -> R.color.cd_FFFDF4
                R.color.cd_7DDCDE -> R.color.cd_F8FFFF
                R.color.main_color_f6a000 -> R.color.cd_FFFDF4
                R.color.main_color_a7a4b2 -> R.color.white_trans_60
                else -> R.color.cd_F8FFFF
            }
        )

        // For type 3 the top star follows wasDone. For other types there is no star resource (0)
        // unless the static link is complete, and then it is gray until the whole course is
        // complete.
        val iconEndRId = when (item.linkType) {
            3 -> {
                if (dynamicLink.wasDone) {
                    R.drawable.ic_course_star_normal
                } else {
                    R.drawable.ic_course_star_gray
                }
            }

            else -> {
                if (!completeLink) {
                    0
                } else {
                    if (!completeCourse) {
                        R.drawable.ic_course_star_gray
                    } else {
                        R.drawable.ic_course_star_normal
                    }
                }
            }
        }

        var resultIconRId = R.drawable.ic_course_star_gray
        // The bottom star starts gray. A work state of "PASS", "NOT_PASS" or "NOT_REVIEW" makes it
        // normal. Only when the work state gives nothing is the photo status checked, where 0 or 1
        // also make it normal.
        val resultHasClick = workState?.let { state ->
            when (state) {
                "PASS",
                "NOT_PASS",
            -> R.drawable.ic_course_star_normal

                "NOT_REVIEW" -> R.drawable.ic_course_star_normal
                else -> null
            }
        }
        if (resultHasClick != null) {
            resultIconRId = resultHasClick
        } else {
            val photoResultHasClick = dynamicLink.photoWorkDetail?.status?.let { status ->
                when (status) {
                    1 -> R.drawable.ic_course_star_normal
                    0 -> R.drawable.ic_course_star_normal
                    else -> null
                }
            }
            if (photoResultHasClick != null) {
                resultIconRId = photoResultHasClick
            }
        }


        // The first element is the fallback start icon for the link type and the second the bottom
        // icon. Both switch between their unlock and lock variants on wasUnlock, except type 1,
        // whose start icon is always cd_course.
        val iStartEnd = when (item.linkType) {
            3 -> {
                if (dynamicLink.wasUnlock) {
                    Pair(R.mipmap.cd_video_punch_unlock, R.mipmap.cd_homework_unlock)
                } else {
                    Pair(R.mipmap.cd_video_punch_lock, R.mipmap.cd_homework_lock)
                }
            }

            1 -> {
                Pair(R.mipmap.cd_course, if (dynamicLink.wasUnlock) R.mipmap.cd_homework_unlock else R.mipmap.cd_homework_lock)
            }

            9 -> {
                if (dynamicLink.wasUnlock) {
                    Pair(R.mipmap.cd_live_unlock, R.mipmap.cd_homework_unlock)
                } else {
                    Pair(R.mipmap.cd_live_lock, R.mipmap.cd_homework_lock)
                }
            }

            2 -> {
                if (dynamicLink.wasUnlock) {
                    Pair(
                        R.drawable.cd_study_report_unlock_v2,
                        R.mipmap.cd_homework_unlock
                    )
                } else {
                    Pair(R.drawable.cd_study_report_lock_v2, R.mipmap.cd_homework_lock)
                }
            }

            else -> {
                if (dynamicLink.wasUnlock) {
                    Pair(R.mipmap.cd_not_support_unlock, R.mipmap.cd_homework_unlock)
                } else {
                    Pair(R.mipmap.cd_not_support_lock, R.mipmap.cd_homework_lock)
                }
            }
        }

        // When both icon URLs are non-empty, the start icon is a URL string chosen by wasUnlock.
        // Otherwise it is the resource id from the pair above, so updateItemIcon receives either a
        // String or an Int.
        val iStart = if (!TextUtils.isEmpty(staticLink.normalIconUrl) && !TextUtils.isEmpty(staticLink.grayIconUrl)) {
            val iconUrl = if (dynamicLink.wasUnlock) {
                staticLink.normalIconUrl!!
            } else {
                staticLink.grayIconUrl!!
            }
            iconUrl
        } else {
            iStartEnd.first
        }

        containerView.cdDoubleContentView.updateItemIcon(
            iStart,
            starTop = iconEndRId,
            iconBottom = iStartEnd.second,
            starBottom = resultIconRId,
            isShowNotification = item.linkType == 13,
        )

        // The animation runs only for type 13 links whose newLiveDetail status is 2; every other
        // bind turns it off.
        containerView.cdDoubleContentView.showLifeAnim(item.linkType == 13 && dynamicLink.newLiveDetail?.status == 2)

        // The handler captures the values computed in this bind, such as workState, duplicateLine
        // and completeLink. Every tap first sends both analytics events, even when the link is
        // locked or unsupported, and then branches on link type.
        containerView.cdDoubleContentView.addTopAreaClickListener {
            // Sensor
            SensorsCustomReport.courseLinkVisit(
                termId.toString(),
                packageId.toString(),
                packageName,
                courseId.toString(),
                courseName,
                dynamicCourses?.courseSort,
                staticLink.id.toString(),
                staticLink.name ?: "",
                staticLink.isComplete,
            )
            // CM
            CmHelper.sendEnterLinkEvent(containerView.cdDoubleContentView.context, if (duplicateLine) "上课" else staticLink.name ?: "", staticLink.id, dynamicLink.wasUnlock, courseId)
            when (item.linkType) {
                1 -> {
                    if (!dynamicLink.wasUnlock) {
                        toastError(string(R.string.link_not_unlock))
                        return@addTopAreaClickListener
                    }
                    // On the first visit to a passed work of a complete, non-duplicate link, the
                    // view behaviour is uploaded. The bottom text is then cleared locally without
                    // rebinding.
                    if (!dynamicLink.wasClick && workState == "PASS") {
                        if (completeLink && !duplicateLine) {
                            listener?.onUploadUserBehavior(packageId, termId, courseId, "VIEW_COURSE_HOMEWORK_COMMENT")
                            containerView.cdDoubleContentView.updateItemText(bottomContent = "")
                        }
                    }
                    (containerView.cdDoubleContentView.context as? Activity)?.run {
                        if (showCommentFlag && !completeLink) {
                            jumpWorkDetail(holder, workState, item)
                        } else {
                            NewCourseStepActivity.startForResult(
                                this,
                                1,
                                item,
                                "普通环节跳转",
                            )
                        }
                    } ?: MLog.w("CourseDetailV2ItemViewB", "NewCourseStepActivity = context is null")
                }

                2 -> {
                    if (dynamicLink.wasUnlock) {
                        if (!dynamicLink.wasClick) {
                            listener?.onUploadUserBehavior(packageId, termId, courseId, "STUDY_REPORT")
                        }
                        // A missing report detail becomes StudyReportDetail(""), so the course,
                        // term, period and package parameters are appended to an empty base URL.
                        val studyReportUrl = staticLink.studyReportDetail
                            ?: StudyReportDetail("")
                        val navUrl = CuUrlUtils.appendUrl(studyReportUrl.url)
                            .addParam("courseId", courseId.toString())
                            .addParam("termId", termId.toString())
                            .addParam("periodId", dynamicCourses?.periodId ?: "")
                            .addParam("packageId", packageId.toString())
                            .get()
                        CMLog.createCustomLog().add("url", navUrl).commitLog(getStaticName(item))
                        // The web page is opened with linkType 6 rather than the item's own type
                        // 2, and with the static link name as the link name.
                        CourseWebViewActivity.startActivity(
                            containerView.cdDoubleContentView.context,
                            CourseWebBean(
                                url = navUrl,
                                showHead = true,
                                showBack = false,
                                courseId = courseId,
                                packageId = packageId,
                                packageName = dynamicCourses?.packageName,
                                termId = termId,
                                wasDone = dynamicLink.wasDone,
                                linkType = 6,
                                linkName = getStaticName(item),
                                courseName = courseName,
                                linkId = staticLink.id,
                                editorType = staticCourse?.editorType ?: 1,
                            ),
                            detailLink = courseDetailLink,
                            viewName = "学习报告"
                        )
                    } else {
                        toastError(string(R.string.link_not_unlock))
                    }
                }

                3 -> {
                    val video = staticLink.videoDetail
                    if (dynamicLink.wasUnlock) {
                        if (video != null && video.url != null) {
                            // An unclicked link whose video has been checked reports the comment
                            // view once and clears the bottom text, as for type 1.
                            if (!dynamicLink.wasClick && "CHECKED" == video.checkStatus) {
                                listener?.onUploadUserBehavior(packageId, termId, courseId, "VIEW_VIDEO_WORK_COMMENT")
                                containerView.cdDoubleContentView.updateItemText(bottomContent = "")
                            }
                            val navUrl = CuUrlUtils.appendUrl(video.url)
                                .addParam("courseId", courseId.toString())
                                .addParam("termId", termId.toString())
                                .addParam("periodId", dynamicCourses?.periodId)
                                .addParam("packageId", packageId.toString())
                                .get()
                            MLog.i("CourseDetailV2ItemViewB", "TYPE_VIDEO_PUNCH_LINK url =$navUrl")
                            CourseWebViewActivity.startActivity(
                                containerView.cdDoubleContentView.context,
                                CourseWebBean(
                                    url = navUrl,
                                    showHead = true,
                                    showBack = false,
                                    courseId = courseId,
                                    packageId = packageId,
                                    packageName = dynamicCourses?.packageName,
                                    termId = termId,
                                    wasDone = dynamicLink.wasDone,
                                    linkType = 3,
                                    linkName = staticLink.name ?: "",
                                    courseName = staticCourse?.courseName ?: "",
                                    linkId = staticLink.id,
                                    editorType = staticCourse?.editorType ?: 1,
                                    isPopularScience = dynamicCourses?.isPopularScience,
                                    materialId = getMaterialId(dynamicCourses),
                                ),
                                detailLink = courseDetailLink,
                                viewName = "视频打卡",
                            )
                        } else {
                            toastError(string(R.string.empty_url_tips))
                        }
                    } else {
                        toastError(string(R.string.link_not_unlock))
                    }
                }

                // Type 9 is delegated to the listener with the unlock state, so the listener
                // handles locked links as well.
                9 -> {
                    listener?.onLiveTypeClick(item, dynamicLink.wasUnlock)
                }

                // Type 10 never navigates: a locked link shows an error, and otherwise a toast is
                // chosen by whether courseStatus is 4.
                10 -> {
                    if (!dynamicLink.wasUnlock) {
                        toastError(string(R.string.link_not_unlock))
                        return@addTopAreaClickListener
                    }
                    val status = dynamicLink.zegoLiveDetail
                    if (status != null && status.courseStatus == 4) {
                        toastNormal(string(R.string.live_class_break_toast))
                    } else {
                        toastNormal(string(R.string.live_class_preview_toast))
                    }
                }

                else -> {
                    toastError(string(R.string.cd_not_support_link))
                }
            }
        }

        // The bottom area reports the same analytics with a fixed link name, then refuses locked
        // links before doing anything else.
        containerView.cdDoubleContentView.addBottomAreaClickListener {
            // Sensor
            SensorsCustomReport.courseLinkVisit(
                termId.toString(),
                packageId.toString(),
                packageName,
                courseId.toString(),
                courseName,
                dynamicCourses?.courseSort,
                staticLink.id.toString(),
                staticLink.name ?: "",
                staticLink.isComplete,
            )
            // CM
            CmHelper.sendEnterLinkEvent(containerView.cdDoubleContentView.context, "作品", staticLink.id, dynamicLink.wasUnlock, courseId)

            if (!dynamicLink.wasUnlock) {
                toastError(string(R.string.link_not_unlock))
                return@addBottomAreaClickListener
            }

            // Unlike the top area, this upload does not check completeLink or duplicateLine; any
            // unclicked link with a "PASS" state reports it.
            if (!dynamicLink.wasClick && workState == "PASS") {
                listener?.onUploadUserBehavior(packageId, termId, courseId, "VIEW_COURSE_HOMEWORK_COMMENT")
                containerView.cdDoubleContentView.updateItemText(bottomContent = "")
            }

            val userInfoVO = MelbeRixHelper.getCachedUserInfo()
            val userName = userInfoVO?.nickname
            val userAvatar = userInfoVO?.avatar_url
            val teacherAvatar = dynamicCourses?.teacherAvatar
            val teacherName = dynamicCourses?.teacherName
            val playerUrl = dynamicLink.workDetail?.playerUrl
            val workBcmUrl = dynamicLink.workDetail?.workBcmUrl
            val workPreviewImage = dynamicLink.workDetail?.workPreview

            var teacherVideoUrl: String? = null
            staticLink.normalDetail?.stepList?.find {
                val path = it.interactiveVideoDetail?.path
                val hasPath = !path.isNullOrEmpty()
                if (hasPath) {
                    teacherVideoUrl = path
                }
                hasPath
            }
            val teacherVideoResource = item.staticCourse?.resourceList?.find {
                teacherVideoUrl == it.path
            }

            var nemoObj: NormalDetailStep? = null
            if (item.linkType == 1) {
                nemoObj = staticLink.normalDetail?.stepList?.find {
                    val teacherTextUrl = it.nemoDetail?.bcmContent?.bcmUrl
                    val teacherTextTipsType = it.nemoDetail?.tipsContent?.type
                    val teacherAudioUrl = it.nemoDetail?.tipsContent?.tipsMaterials?.getOrNull(0)?.url
                    !teacherTextUrl.isNullOrEmpty()
                }
            }

            val starNum = dynamicCourses?.starNum
            val workName = dynamicLink.workDetail?.totalBlocks
            val workBlocks = dynamicLink.workDetail?.totalRoles?.toLongOrNull()?.run {
                toLong()
            }
            val teacherTextContent = dynamicLink.workDetail?.comment
            val workId = dynamicLink.workDetail?.workId
            // Navigation from the bottom area always goes through jumpWorkDetail with this bind's
            // work state.
            jumpWorkDetail(holder, workStatus = workState, item = item)
        }
    }

    /**
     * Looks only at the first link in the course's list. It returns that link's cloud work
     * materialId if the link was done, and null for an empty list, an unfinished first link or a
     * missing detail.
     */
    private fun getMaterialId(courses: DynamicCourses?): Long? {
        // Only the first link of the list is considered
        return courses?.linkList?.firstOrNull()?.takeIf {
            it.wasDone
        }?.cloudWorkDetail?.materialId
    }

    /**
     * Returns "" when the static link or its name is null, so text views and log tags never get
     * null.
     */
    private fun getStaticName(link: CourseDetailLink): String {
        return link.staticLink?.name ?: ""
    }

    /**
     * A null or empty work state counts as never submitted. With a photo step, the introduce
     * screen opens only if the photo status is 2 and the work is unsubmitted; e.g. status 2 with
     * "PASS" opens the result screen. Without a photo step, an unsubmitted work opens the
     * introduce screen and anything else opens the result screen.
     */
    private fun jumpWorkDetail(
        holder: LayoutContainerViewHolder,
        workStatus: String?,
        item: CourseDetailLink,
    ) {
        val staticLink = item.staticLink
        val workNotHasClick = workStatus.isNullOrEmpty()
        val hasPhotoWorkStep = staticLink?.hasPhotoWorkStep() == true


        if (hasPhotoWorkStep) {
            val photoWorkStatus = item.let { it.dynamicLink?.photoWorkDetail?.status == 2 }
            if (photoWorkStatus && (workStatus == "NOT_COMMIT" || workNotHasClick)) {
                LinkIntroduceActivityV2.startActivity(
                    holder.containerView.cdDoubleContentBottom.context,
                    item,
                )
            } else {
                LinkResultActivityV2.startActivity(
                    holder.containerView.cdDoubleContentBottom.context, item
                )
            }
        } else {
            if (workStatus == "NOT_COMMIT" || workNotHasClick) {
                // 没有点击过
                LinkIntroduceActivityV2.startActivity(
                    holder.containerView.cdDoubleContentBottom.context, item
                )
            } else {
                LinkResultActivityV2.startActivity(
                    holder.containerView.cdDoubleContentBottom.context, item
                )
            }
        }
    }

    companion object

    /**
     * Implemented by the host list screen, which owns live-link clicks and the behaviour uploads.
     * Behaviour strings come from this binder, e.g. "STUDY_REPORT" or "VIEW_VIDEO_WORK_COMMENT".
     */
    interface DoubleViewClickListener {
        fun onLiveTypeClick(data: CourseDetailLink, wasUnlock: Boolean)

        fun onUploadUserBehavior(packageId: Long, termId: Long, courseId: Long, behavior: String)
    }
}
