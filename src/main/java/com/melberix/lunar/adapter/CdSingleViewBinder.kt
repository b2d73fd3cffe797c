/*
 * Binds one course-link row of a list from a CdSingleLink, and routes taps on that row to the
 * right screen. onBindData sets the divider lines, the completion mark, the title and status text,
 * their colors and the icon, then installs an area click handler that branches on linkType.
 * Depending on the type, a tap opens a web page, a result or introduction screen, a lesson through
 * goClass, or hands off to the listener. The listener gets the first look at every tap and can
 * swallow it. onBindViewHolder with payloads lets the adapter play an unlock or completion
 * animation without a full rebind.
 */
package com.melberix.lunar.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.melberix.cmlog.CMLog
import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.lunar.R as R2
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.activity.LinkIntroduceActivity
import com.melberix.lunar.activity.LinkResultActivity
import com.melberix.lunar.bean.CdSingleLink
import com.melberix.lunar.bean.CourseWebBean
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.LinkIntroduceBean
import com.melberix.lunar.bean.LinkResultBean
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.presenter.CourseNavigationHelper
import com.melberix.lunar.presenter.queryWorkStatus
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.view.CdSingleItemView
import com.melberix.lunarb2c.R

/**
 * 单个的条目
 */
class CdSingleViewBinder : CmItemViewBinder<CdSingleLink>() {

    /**
     * Callbacks the hosting screen supplies. The binder calls them through a nullable listener, so
     * when none is set, behavior uploads and live clicks are silently dropped.
     */
    interface SingleViewClickListener {
        fun onUploadUserBehavior(packageId: Long, termId: Long, courseId: Long, type: String)
        /**
         * Returning true stops the rest of the click handler, including both analytics reports
         * below.
         */
        fun onItemClick(data: CdSingleLink): Boolean // true需要拦截点击事件
        fun onLiveTypeClick(data: CdSingleLink)
    }

    var isNemo: Boolean = false
    /**
     * Read at click time, not bind time, so assigning it after rows are bound still affects their
     * next tap.
     */
    var listener: SingleViewClickListener? = null
    private val layoutId = R.layout.cd_single_item;
    override fun getLayoutId(): Int = layoutId

    // 处理局部刷新的 payloads
    override fun onBindViewHolder(
        holder: LayoutContainerViewHolder,
        item: CdSingleLink,
        payloads: List<Any>
    ) {
        // The base binding runs first, then any animation is played on top of whatever it
        // produced.
        super.onBindViewHolder(holder, item, payloads)
        MLog.d("CourseDetailActivity", "single 局部刷新执行了，payloads.size = ${payloads.size}")
        // Only the first payload is inspected, and it is compared through toString. Any other
        // action string, or any later payload, is ignored; with no payloads, only the base call
        // has an effect.
        if (payloads.isNotEmpty()) {
            val aciton = payloads[0].toString()
            if (aciton == "doUnlockAnim") {
                holder.containerView.findViewById<CdSingleItemView>(R2.id.cdSingleContentView)
                    .doIconUnlockAnim()
            } else if (aciton == "doCompleteAnim") {
                // Fades the completion image from fully transparent to opaque over 500 ms. It
                // first snaps to alpha 0, so the mark appears to pop in even if it was already
                // visible.
                holder.containerView.findViewById<ImageView>(R2.id.cdSingleComplete)
                    .run {
                        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
                            duration = 500
                            start()
                        }
                    }
            }
        }
    }

    /**
     * Full bind of one row. Every visual property is set on each call, because recycled views keep
     * the values from the item they last showed.
     */
    override fun onBindData(holder: LayoutContainerViewHolder, data: CdSingleLink, position: Int): Unit = holder.run {
        MLog.d("CourseDetailActivity", "is single normal h5 link")

        // Connector lines are hidden at the list ends. With 5 items, row 0 has no top line and row
        // 4 no bottom line; a single-item list hides both.
        containerView.findViewById<View>(R2.id.cdSingleLineTop).visibility =
            if (position == 0) View.GONE else View.VISIBLE
        containerView.findViewById<View>(R2.id.cdSingleLineBottom).visibility =
            if (position == adapterItems.size - 1) View.GONE else View.VISIBLE
        // The completion image reflects wasDone only. isComplete is used elsewhere, for reporting
        // and for goClass.
        containerView.findViewById<ImageView>(R2.id.cdSingleComplete)
            .load(if (data.wasDone) R.mipmap.cd_done else R.mipmap.cd_initial)
        containerView.findViewById<CdSingleItemView>(R2.id.cdSingleContentView).run {
            // 名字提示
            val title = data.linkName
            val content: String
            // Video check-in links (type 3) take their status text from checkStatus. All other
            // types take it from workState, and any unlisted or null-free but unknown value shows
            // no text.
            content = if (data.linkType == 3) {
                when (data.checkStatus) {
                    "CHECKED" -> { // 审核通过且可以显示 "通过"
                        string(R.string.cd_pass)
                    }
                    "UNCHECK" -> { // 显示 "提交"
                        string(R.string.cd_commit)
                    }
                    "UNUPLOAD" -> {
                        ""
                    } // 状态未知或空不显示提示
                    else -> {
                        ""
                    }
                }
            } else {
                // PASS and NOT_PASS are treated alike here. For example, a type 5 link in NOT_PASS
                // shows the pass text, while a type 4 link in either state shows the commit text.
                when (data.workState) {
                    "NOT_COMMIT" -> {
                        "" // "未提交" 为空不提示
                    }
                    "NOT_REVIEW" -> {
                        string(R.string.cd_commit)
                    }
                    "PASS" -> {
                        if (data.linkType != 4) string(R.string.cd_pass)
                        else string(R.string.cd_commit) // 挑战提交后， 这里还是显示提交
                    }
                    "NOT_PASS" -> {
                        if (data.linkType != 4) string(R.string.cd_pass)
                        else string(R.string.cd_commit) // 挑战提交后， 这里还是显示提交
                    }
                    else -> {
                        ""
                    }
                }
            }
            // The content argument may be an empty string, which is how a row shows no status
            // hint.
            updateItemText(title, content)
            // 内容颜色
            val titleColor =
                if (data.isUnlock) R.color._333333 else R.color.cd_D7C7ED
            // 提交文字颜色，是个复杂情况
            val contentColor =
                if (data.linkType == 3) {
                    // Teal when the status reads as reviewed, orange otherwise. For example, a
                    // type 3 link in UNCHECK gets orange.
                    if (data.checkStatus == "CHECKED") R.color.cd_7DDCDE else R.color.cd_FCC683
                } else {
                    if (data.workState == "PASS" || data.workState == "NOT_PASS") R.color.cd_7DDCDE else R.color.cd_FCC683
                }
            // Challenge links (type 4) always use orange for the status, overriding the
            // contentColor computed just above.
            updateItemTextColor(titleColor, if (data.linkType == 4) R.color.cd_FCC683 else contentColor)
            // 图标  3 视频打卡，4 挑战，5 周测，6 学习报告，9 直播，其他类型不支持
            val icon = when (data.linkType) {
                3 -> {
                    if (data.isUnlock) {
                        if (data.normalIconUrl.isNullOrEmpty()) R.mipmap.cd_video_punch_unlock else {
                            data.normalIconUrl
                        }
                    } else {
                        if (data.grayIconUrl.isNullOrEmpty()) R.mipmap.cd_video_punch_lock else {
                            data.grayIconUrl
                        }
                    }
                }
                4 -> {
                    if (data.isUnlock) {
                        if (data.normalIconUrl.isNullOrEmpty()) R.mipmap.cd_challenge_unlock else {
                            data.normalIconUrl
                        }
                    } else {
                        if (data.grayIconUrl.isNullOrEmpty()) R.mipmap.cd_challenge_lock else {
                            data.grayIconUrl
                        }
                    }
                }
                5 -> {
                    if (data.isUnlock) {
                        if (data.normalIconUrl.isNullOrEmpty()) R.mipmap.cd_test_unlock else {
                            data.normalIconUrl
                        }
                    } else {
                        if (data.grayIconUrl.isNullOrEmpty()) R.mipmap.cd_test_lock else {
                            data.grayIconUrl
                        }
                    }
                }
                6 -> {
                    if (data.isUnlock) {
                        if (data.normalIconUrl.isNullOrEmpty()) R.drawable.cd_study_report_unlock_v2 else {
                            data.normalIconUrl
                        }
                    } else {
                        if (data.grayIconUrl.isNullOrEmpty()) R.drawable.cd_study_report_lock_v2 else {
                            data.grayIconUrl
                        }
                    }
                }
                9 -> {
                    if (data.isUnlock) {
                        if (data.normalIconUrl.isNullOrEmpty()) R.mipmap.cd_live_unlock else {
                            data.normalIconUrl
                        }
                    } else {
                        if (data.grayIconUrl.isNullOrEmpty()) R.mipmap.cd_live_lock else {
                            data.grayIconUrl
                        }
                    }
                }
                else -> { // 课时类型不支持
                    if (data.isUnlock) {
                        if (data.normalIconUrl.isNullOrEmpty()) R.mipmap.cd_not_support_unlock else {
                            data.normalIconUrl
                        }
                    } else {
                        if (data.grayIconUrl.isNullOrEmpty()) R.mipmap.cd_not_support_lock else {
                            data.grayIconUrl
                        }
                    }
                }
            }
            // A star badge is shown only on video check-in rows: the bright star when wasDone, the
            // gray one otherwise. Every other type passes null.
            updateItemIcon(icon, if (data.linkType == 3) (if (data.wasDone) R.drawable.ic_course_star_normal else R.drawable.ic_course_star_gray) else null)
            // A new listener is added on each bind, capturing this call's data. Taps therefore act
            // on the item currently shown in the recycled view.
            addAreaClickListener {
                // Interception happens before any reporting. A tap the listener consumes is
                // neither reported nor routed.
                if (listener != null) {
                    if (listener?.onItemClick(data) == true) {
                        return@addAreaClickListener
                    }
                }

                // 数据上报
                SensorsCustomReport.courseLinkVisit(
                    data.termId.toString(),
                    data.packageId.toString(),
                    data.packageName ?: "",
                    data.courseId.toString(),
                    data.courseName,
                    "",
                    data.linkId.toString(),
                    data.linkName,
                    data.isComplete
                )
                // Both reports fire for every tap that is not intercepted, including taps on
                // locked rows and unsupported types, before the type switch decides what to do.
                CmHelper.sendEnterLinkEvent(
                    context,
                    data.linkName,
                    data.linkId,
                    data.isUnlock,
                    data.courseId
                )
                // Types not matched here, such as 7, do nothing after reporting. Type 0 only shows
                // a toast.
                when (data.linkType) {
                    0 -> {
                        toastError(string(R.string.cd_not_support_link))
                    }
                    3 -> {
                        if (data.isUnlock) {
                            // An unlocked check-in with no URL stops here with a toast, so no web
                            // page opens for it.
                            if (data.linkWebUrl.isEmpty()) {
                                toastError(string(R.string.empty_url_tips))
                                return@addAreaClickListener
                            }
                            // The behavior upload and the clearing of the status text happen only
                            // on a first tap of an approved (CHECKED) check-in. The also block is
                            // chained on the result of the safe call, so the text is cleared under
                            // that condition even when no listener is set.
                            if (!data.wasClick) {
                                if (
                                    data.checkStatus == "CHECKED"
                                ) listener?.onUploadUserBehavior(
                                    data.packageId,
                                    data.termId,
                                    data.courseId,
                                    "VIEW_VIDEO_WORK_COMMENT"
                                ).also { // 审核通过，且没被点过,去除红点
                                    containerView.findViewById<CdSingleItemView>(R2.id.cdSingleContentView).updateItemText(itemContent = "")
                                }
                            }
                            // bcmVersion falls back to the global CreativeCenterUtils value
                            // whenever the item's own value is null or empty. The same fallback is
                            // repeated for every screen opened below.
                            CourseWebViewActivity.startActivity(
                                context,
                                CourseWebBean(
                                    url = data.linkWebUrl,
                                    showHead = true,
                                    showBack = false,
                                    linkType = 3,
                                    linkName = data.linkName,
                                    courseName = data.courseName,
                                    courseId = data.courseId,
                                    packageId = data.packageId,
                                    termId = data.termId,
                                    linkId = data.linkId,
                                    wasDone = data.wasDone,
                                    bcmVersion = if (data.bcmVersion.isNullOrEmpty()) CreativeCenterUtils.getInstance().bcmVersion else data.bcmVersion,
                                    doubleLink = data.doubleLink,
                                    packageName = data.packageName,
                                ),
                                "视频打卡"
                            )
                        } else {
                            toastError(string(R.string.link_not_unlock))
                        }
                    }
                    // Challenge links are the only type that can reach goClass. Both of its call
                    // sites are inside this branch.
                    4 -> {
                        if (data.isUnlock) {
                            if (!data.wasClick) {
                                // On a first tap, a comment-view behavior is uploaded only for
                                // PASS. NOT_PASS and other states send nothing.
                                if (data.workState == "PASS") { // 只有通过的时候才传
                                    listener?.onUploadUserBehavior(
                                        data.packageId,
                                        data.termId,
                                        data.courseId,
                                        "VIEW_CHALLENGE_COMMENT"
                                    )
                                }
                            }
                            // A non-empty state other than NOT_COMMIT means work was submitted. An
                            // empty string is treated like NOT_COMMIT and takes the else branch
                            // below.
                            if (data.workState != "NOT_COMMIT" && data.workState.isNotEmpty()) { // 有可能是空
                                // 老课挑战赛提交在前，查看评论在后，所以这个状态下点老课挑战赛，就是后者
                                if (data.showComment) {
                                    // With a submitted work and comments enabled, the result
                                    // screen opens. For example, workState "NOT_REVIEW" with
                                    // showComment true lands here.
                                    LinkResultActivity.startActivity(
                                        context,
                                        LinkResultBean(
                                            linkType = data.linkType,
                                            linkName = data.linkName,
                                            teacherName = data.teacherName,
                                            teacherAvatar = data.teacherAvatar,
                                            userNickName = data.userNickname,
                                            userAvatarUrl = data.userAvatarUrl,
                                            shareUrl = data.shareUrl,
                                            shareDescription = data.shareDescription ?: "",
                                            totalBlocks = data.workTotalBlocks,
                                            totalRoles = data.workTotalRoles,
                                            teacherComment = data.comment,
                                            homeworkState = data.workState,
                                            courseName = data.courseName,
                                            courseType = data.courseType,
                                            courseId = data.courseId,
                                            packageId = data.packageId,
                                            package_name = data.packageName,
                                            termId = data.termId,
                                            workId = data.workId,
                                            workPlayerUrl = data.workPlayerUrl,
                                            linkId = data.linkId,
                                            stepId = data.stepId,
                                            stepType = data.stepType,
                                            bcmUrl = data.bcmUrl,
                                            taskUrl = data.taskUrl,
                                            taskType = data.taskType,
                                            workName = data.workName,
                                            workState = queryWorkStatus(data.workState),
                                            workBcmUrl = data.workBcmUrl,
                                            workPreview = data.workPreview,
                                            toolType = data.toolType,
                                            processRecord = data.processRecord,
                                            starNum = data.starNum,
                                            completeCourse = data.completeCourse,
                                            wasDone = data.wasDone,
                                            resource = data.resource,
                                            bcmVersion = if (data.bcmVersion.isNullOrEmpty()) CreativeCenterUtils.getInstance().bcmVersion else data.bcmVersion
                                        ),
                                        "课程作品"
                                    )
                                } else {
                                    // Without comments, a submitted challenge goes straight into
                                    // the lesson.
                                    goClass(context, data)
                                }
                            } else {
                                // 课程作品
                                if (data.showComment) {
                                    // Arguments are positional, so their order must match the
                                    // LinkIntroduceBean constructor exactly. A swapped pair of
                                    // same-typed values such as teacherAvatar and teacherName
                                    // would compile but show the wrong data.
                                    LinkIntroduceActivity.startActivity(
                                        context,
                                        LinkIntroduceBean(
                                            data.linkType,
                                            data.linkName,
                                            data.teacherAvatar,
                                            data.teacherName,
                                            data.userNickname,
                                            data.userAvatarUrl,
                                            data.courseName,
                                            data.courseType,
                                            data.courseId,
                                            data.packageId,
                                            data.termId,
                                            0,
                                            data.workPlayerUrl,
                                            data.linkId,
                                            data.bcmUrl,
                                            data.taskUrl,
                                            data.taskType,
                                            data.workName,
                                            queryWorkStatus(data.workState),
                                            data.workBcmUrl,
                                            data.workPreview,
                                            data.toolType,
                                            data.processRecord,
                                            data.starNum,
                                            data.stepId,
                                            data.stepType,
                                            data.completeCourse,
                                            data.wasDone,
                                            data.resource,
                                            if (data.bcmVersion.isNullOrEmpty()) CreativeCenterUtils.getInstance().bcmVersion else data.bcmVersion,
                                            data.shareDescription ?: "",
                                            data.packageName
                                        ),
                                        "课程作品"
                                    )
                                } else {
                                    // With no submission and comments disabled, the lesson is
                                    // entered directly, just as in the submitted case.
                                    goClass(context, data)
                                }
                            }
                        } else {
                            toastError(string(R.string.link_not_unlock))
                        }
                    }
                    // The weekly test opens like the check-in, but with a back button, no bottom
                    // bar, and no behavior upload.
                    5 -> {
                        if (data.isUnlock) {
                            if (data.linkWebUrl.isEmpty()) {
                                toastError(string(R.string.empty_url_tips))
                                return@addAreaClickListener
                            }
                            CourseWebViewActivity.startActivity(
                                context,
                                CourseWebBean(
                                    url = data.linkWebUrl,
                                    showHead = true,
                                    showBack = true,
                                    showBottom = false,
                                    linkType = data.linkType,
                                    linkName = data.linkName,
                                    courseName = data.courseName,
                                    courseId = data.courseId,
                                    packageId = data.packageId,
                                    termId = data.termId,
                                    linkId = data.linkId,
                                    wasDone = data.wasDone,
                                    bcmVersion = if (data.bcmVersion.isNullOrEmpty()) CreativeCenterUtils.getInstance().bcmVersion else data.bcmVersion,
                                    packageName = data.packageName,
                                ),
                                "周测"
                            )
                        } else {
                            // Locked rows of types 3, 4, 5 and 6 all end with the same "not
                            // unlocked" toast.
                            toastError(string(R.string.link_not_unlock))
                        }
                    }
                    6 -> {
                        if (data.isUnlock) {
                            if (!data.wasClick) {
                                // The study report upload happens on any first tap of an unlocked
                                // report, whatever its status.
                                listener?.onUploadUserBehavior(
                                    data.packageId,
                                    data.termId,
                                    data.courseId,
                                    "STUDY_REPORT"
                                )
                            }
                            // The URL is logged before the page opens, and the page title is
                            // always the fixed report name instead of data.linkName.
                            CMLog.createCustomLog().add("url", data.linkWebUrl).commitLog("老课学习报告")
                            CourseWebViewActivity.startActivity(
                                context,
                                CourseWebBean(
                                    url = data.linkWebUrl,
                                    linkType = 6,
                                    showHead = true,
                                    showBack = false,
                                    linkName = "学习报告",
                                    courseName = data.courseName,
                                    courseId = data.courseId,
                                    packageId = data.packageId,
                                    termId = data.termId,
                                    linkId = data.linkId,
                                    wasDone = data.wasDone,
                                    packageName = data.packageName
                                ), "学习报告"
                            )
                        } else {
                            toastError(string(R.string.link_not_unlock))
                        }
                    }
                    9 -> {
                        // Live rows are fully delegated to the host, which must do its own unlock
                        // checks. Without a listener, a live tap only produces the two reports.
                        listener?.onLiveTypeClick(data)
                    }
                }
            }
        }
    }

    /**
     * Builds an EnterClassBean field by field and passes it to CourseNavigationHelper to enter the
     * lesson. A new helper is created for each tap, so no state carries over between calls.
     */
    private fun goClass(context: Context, data: CdSingleLink) {
        val helper = CourseNavigationHelper(context)
        val bean = EnterClassBean()
        bean.courseType = data.courseType
        bean.courseName = data.courseName
        bean.courseId = data.courseId
        bean.packageId = data.packageId
        bean.termId = data.termId
        bean.linkId = data.linkId
        bean.linkName = data.linkName
        bean.bcmUrl = data.bcmUrl
        bean.taskUrl = data.taskUrl
        bean.taskType = data.taskType
        bean.completeCourse = data.completeCourse
        bean.workName = data.workName
        // The raw workState string is converted through queryWorkStatus rather than copied, just
        // as in the result and introduction beans.
        bean.workState = queryWorkStatus(data.workState)
        bean.workId = data.workId
        bean.workBcmUrl = data.workBcmUrl
        bean.workPreview = data.workPreview
        bean.toolType = data.toolType
        bean.processRecord = data.processRecord
        bean.starNum = data.starNum
        bean.stepId = data.stepId
        bean.stepType = data.stepType
        bean.vid = data.vid
        bean.useAliVod = data.useAliVod
        bean.wasDone = data.wasDone
        bean.resource = data.resource
        bean.isComplete = data.isComplete
        // Because goClass is only reached from the type 4 branch, source is 0 and isChallenge is
        // true on every call from this class.
        bean.source = if (data.linkType == 4) 0 else 1
        bean.isChallenge = data.linkType == 4
        bean.isFromDetailPage = false
        bean.bcmVersion = if (data.bcmVersion.isNullOrEmpty()) CreativeCenterUtils.getInstance().bcmVersion else data.bcmVersion
        bean.shareDescription = data.shareDescription
        bean.coursePreviewUrl = data.coursePreviewUrl
        bean.isFirstLink = data.isFirstLink
        // The work source label is fixed for every lesson entered from this row, unlike the
        // per-page labels passed to the activities above.
        bean.work_source = "课程作品"
        bean.packageName = data.packageName
        // This is the only place the assembled bean leaves this class. All the copying above must
        // finish before this call.
        helper.enterLesson(bean)
    }

}
