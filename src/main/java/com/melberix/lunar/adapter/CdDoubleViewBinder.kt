/*
 * Binds one CdDoubleLink to a list row split into two areas: the top area starts the lesson and
 * the bottom area opens the homework. onBindData draws the row from the link's state: connector
 * lines, the completion badge, texts, colours and icons. It also attaches two click handlers that
 * capture that link. onBindViewHolder runs only the animations asked for by a partial-refresh
 * payload. An optional listener can intercept either click before the default navigation runs, and
 * isNeedNotifyAnim is fixed at construction from pageFrom, so every row bound by one instance
 * shares it.
 */
package com.melberix.lunar.adapter

import android.animation.ObjectAnimator
import android.view.View
import com.melberix.cmlog.CMLog
import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.lunar.activity.LinkIntroduceActivity
import com.melberix.lunar.activity.LinkResultActivity
import com.melberix.lunar.bean.CdDoubleLink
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
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.cd_double_item.view.*

/**
 * 老课上课-老课交互视频-老课作品（双格）
 */
class CdDoubleViewBinder(pageFrom: String?) : CmItemViewBinder<CdDoubleLink>() {

    private val layoutId = R.layout.cd_double_item
    // Only these two exact pageFrom strings turn on the notify animation. A null or any other
    // value leaves it off.
    private val pageFromValues = listOf("MAKEUP_HOMEWORK", "VIEW_CORRECTIONS")
    private val isNeedNotifyAnim = pageFromValues.contains(pageFrom)
    var isNemo = false
    // When this is null, `listener?.onXxx(data) == true` compares null with true and gives false,
    // so every click falls through to the default navigation.
    var listener: DoubleViewClickListener? = null

    override fun getLayoutId(): Int = layoutId

    override fun onBindViewHolder(
        holder: LayoutContainerViewHolder,
        item: CdDoubleLink,
        payloads: List<Any>
    ) {
        // The parent binding runs first. Payload handling below only adds animations on top of it,
        // and an empty payload list gets no extra work here.
        super.onBindViewHolder(holder, item, payloads)
        MLog.d("CourseDetailActivity", "double 局部刷新执行了，payloads.size = ${payloads.size}")
        if (payloads.isNotEmpty()) {
            // Only the first payload is read, and it is compared as a string. Any other payloads,
            // and unknown strings, are ignored.
            when (payloads[0].toString()) {
                // 解锁动画
                "doUnlockAnim" -> {
                    holder.containerView.cdDoubleContentView.doIconUnlockAnim()
                }
                // 完成图标淡入
                "doCompleteAnim" -> {
                    // Animates the view's alpha property from fully transparent to opaque over 500
                    // ms, so the completion badge fades in rather than appearing at once.
                    ObjectAnimator.ofFloat(holder.containerView.cdDoubleComplete, "alpha", 0f, 1f).apply {
                        duration = 500
                        start()
                    }
                }
            }
        }
    }

    // Runs inside holder.run, so containerView is this holder's view. The click handlers are
    // replaced on every bind, so they always capture the data last bound to this row.
    override fun onBindData(holder: LayoutContainerViewHolder, data: CdDoubleLink, position: Int): Unit = holder.run {
        MLog.d("CourseDetailActivity", "is double normal link")

        // The connector lines are hidden at the ends of the list. With 5 items, position 0 hides
        // the top line and position 4 hides the bottom line, while positions 1 to 3 show both.
        containerView.cdDoubleLineTop.visibility = if (position == 0) View.GONE else View.VISIBLE
        containerView.cdDoubleLineBottom.visibility = if (position == adapterItems.size - 1) View.GONE else View.VISIBLE

        // The notify animation plays only for completed links, and only when the screen was opened
        // from one of the two pageFrom values above.
        if (data.isComplete && isNeedNotifyAnim) {
            containerView.cdDoubleContentView.doNotifyAnim()
        }

        // 每个环节星星的状态（根据作品状态显示是否完成主要任务、全部任务）
        containerView.cdDoubleComplete.load(
            when {
                // 已完成
                data.wasDone -> {
                    when {
                        // Only a link with wasDone and a work state that is non-empty and not
                        // NOT_COMMIT gets cd_done. For example, wasDone=true, workState="PASS"
                        // gives cd_done, and wasDone=true, workState="NOT_COMMIT",
                        // completeCourse=true gives cd_half. Every other case falls back on
                        // completeCourse, as in the outer else.
                        data.workState.isNotEmpty() && data.workState != "NOT_COMMIT" -> R.mipmap.cd_done // 提交了作品
                        data.completeCourse -> R.mipmap.cd_half // 只完成了上课没交作品
                        else -> R.mipmap.cd_initial // 上课和作品都没做
                    }
                }
                // 未完成, 则有没有完成上课决定颜色
                else -> if (data.completeCourse) R.mipmap.cd_half else R.mipmap.cd_initial
            }
        )

        // Both reviewed states, PASS and NOT_PASS, show the same cd_pass text, and NOT_REVIEW
        // shows cd_commit. Any other state, including empty or NOT_COMMIT, clears the bottom text.
        containerView.cdDoubleContentView.updateItemText(
            data.linkName,
            bottomContent = when (data.workState) {
                "NOT_PASS", "PASS" -> string(R.string.cd_pass)
                "NOT_REVIEW" -> string(R.string.cd_commit)
                else -> ""
            }
        )
        // The top title colour depends only on the unlock state. The bottom colour depends only on
        // whether a review result exists, so a locked link can still show a reviewed colour.
        containerView.cdDoubleContentView.updateItemTextColor(
            topTitleColor = if (data.isUnlock) R.color._333333 else R.color.cd_D7C7ED,
            // 未解锁也可以有彩色的审核结果
            bottomTitleColor = if (data.workState == "PASS" || data.workState == "NOT_PASS") R.color.cd_7DDCDE else R.color.cd_FCC683
        )

        // Arguments are the main icon, the lesson star, the homework icon and the homework star.
        // The main icon uses the server URL for the current lock state and falls back to the local
        // cd_course image when that URL is null or empty. The homework star is gold only when the
        // link is unlocked and the state is NOT_REVIEW, PASS or NOT_PASS.
        containerView.cdDoubleContentView.updateItemIcon(
            if (data.isUnlock) {
                if (data.normalIconUrl.isNullOrEmpty()) R.mipmap.cd_course else data.normalIconUrl
            } else {
                if (data.grayIconUrl.isNullOrEmpty()) R.mipmap.cd_course else data.grayIconUrl
            },
            // 上完课了显示金色星星, 未上完课显示灰色星星
            if (data.completeCourse) R.drawable.ic_course_star_normal else R.drawable.ic_course_star_gray,
            if (data.isUnlock) R.mipmap.cd_homework_unlock else R.mipmap.cd_homework_lock,
            when (data.workState) {
                // 已解锁且提交了作品显示彩色的star
                "NOT_REVIEW", "PASS", "NOT_PASS" -> if (data.isUnlock) R.drawable.ic_course_star_normal else R.drawable.ic_course_star_gray
                else -> R.drawable.ic_course_star_gray
            }
        )

        // Both analytics reports are sent before the listener is consulted, so they fire even when
        // the listener intercepts the click.
        containerView.cdDoubleContentView.addTopAreaClickListener {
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
            // The "上课" tag marks this as a lesson-area entry, as opposed to the "作品" tag used by
            // the bottom area.
            CmHelper.sendEnterLinkEvent(containerView.cdDoubleContentView.context, "上课", data.linkId, data.isUnlock, data.courseId)

            // 过滤掉一些做了特殊操作的点击
            if (listener?.onCourseClick(data) == true) {
                return@addTopAreaClickListener
            }

            // Only link types 1 and 2 can be entered. Both need a non-empty bcmUrl and pass a
            // courseType equal to the link type. Type 1 also carries task, step, vid and useAliVod
            // fields, while type 2 carries toolType, processRecord and resource. Any other type is
            // logged and shown a toast.
            when (data.linkType) {
                1 -> {
                    // An empty bcmUrl stops the click here. The link's ids and type are logged
                    // with an exception and a toast is shown, so enterLesson is never called
                    // without a resource URL.
                    if (data.bcmUrl.isEmpty()) {
                        CMLog.createCustomLog()
                            .add("linkId", data.linkId.toString())
                            .add("courseId", data.courseId.toString())
                            .add("courseName", data.courseName)
                            .add("linkType", data.linkType.toString())
                            .commitLogAndException("老课上课异常", "bcmUrl为空")
                        toastError(string(R.string.course_resource_exception))
                        return@addTopAreaClickListener
                    }
                    // A new navigation helper is built for each click from the content view's
                    // context. When the link has no bcmVersion of its own, the global version from
                    // CreativeCenterUtils is sent instead.
                    CourseNavigationHelper(containerView.cdDoubleContentView.context).enterLesson(
                        EnterClassBean(
                            courseType = 1,
                            courseName = data.courseName,
                            courseId = data.courseId,
                            packageId = data.packageId,
                            termId = data.termId,
                            linkId = data.linkId,
                            linkName = data.linkName,
                            bcmUrl = data.bcmUrl,
                            taskUrl = data.taskUrl,
                            taskType = data.taskType,
                            workName = data.workName,
                            workState = queryWorkStatus(data.workState),
                            workId = data.workId,
                            workBcmUrl = data.workBcmUrl,
                            workPreview = data.workPreview,
                            starNum = data.starNum,
                            stepId = data.stepId,
                            vid = data.vid,
                            useAliVod = data.useAliVod,
                            stepType = data.stepType,
                            completeCourse = data.completeCourse,
                            wasDone = data.wasDone,
                            isComplete = data.isComplete,
                            isChallenge = false,
                            source = 0,
                            isCanCommitWork = data.isUnlock,
                            bcmVersion = if (data.bcmVersion.isNullOrEmpty()) CreativeCenterUtils.getInstance().bcmVersion else data.bcmVersion,
                            shareDescription = data.shareDescription,
                            coursePreviewUrl = data.coursePreviewUrl,
                            isFirstLink = data.isFirstLink,
                            packageName = data.packageName,
                            work_source = "老课上课"
                        )
                    )
                }
                // Same checks as type 1, with a different log title and the interactive-video
                // fields in the bean.
                2 -> {
                    if (data.bcmUrl.isEmpty()) {
                        CMLog.createCustomLog()
                            .add("linkId", data.linkId.toString())
                            .add("courseId", data.courseId.toString())
                            .add("courseName", data.courseName)
                            .add("linkType", data.linkType.toString())
                            .commitLogAndException("老课交互视频异常", "bcmUrl为空")
                        toastError(string(R.string.course_resource_exception))
                        return@addTopAreaClickListener
                    }
                    CourseNavigationHelper(containerView.cdDoubleContentView.context).enterLesson(
                        EnterClassBean(
                            courseType = 2,
                            courseName = data.courseName,
                            courseId = data.courseId,
                            packageId = data.packageId,
                            termId = data.termId,
                            linkId = data.linkId,
                            linkName = data.linkName,
                            bcmUrl = data.bcmUrl,
                            workName = data.workName,
                            workState = queryWorkStatus(data.workState),
                            workId = data.workId,
                            workBcmUrl = data.workBcmUrl,
                            workPreview = data.workPreview,
                            toolType = data.toolType,
                            processRecord = data.processRecord,
                            starNum = data.starNum,
                            completeCourse = data.completeCourse,
                            wasDone = data.wasDone,
                            isComplete = data.isComplete,
                            resource = data.resource,
                            isChallenge = false,
                            source = 0,
                            isCanCommitWork = data.isUnlock,
                            bcmVersion = if (data.bcmVersion.isNullOrEmpty()) CreativeCenterUtils.getInstance().bcmVersion else data.bcmVersion,
                            shareDescription = data.shareDescription,
                            coursePreviewUrl = data.coursePreviewUrl,
                            isFirstLink = data.isFirstLink,
                            packageName = data.packageName,
                            work_source = "老课交互视频"
                        )
                    )
                }
                else -> {
                    // Unsupported link types do not navigate. They are logged with their ids and
                    // type, and the user sees the not-supported toast.
                    CMLog.createCustomLog()
                        .add("linkId", data.linkId.toString())
                        .add("courseId", data.courseId.toString())
                        .add("courseName", data.courseName)
                        .add("linkType", data.linkType.toString())
                        .commitLogAndException("老课上课类型异常", "不支持该环节")
                    toastError(string(R.string.cd_not_support_link))
                }
            }
        }
        // The steps run in a different order from the top area. Here the bcmUrl check comes before
        // the listener, so with an empty bcmUrl the listener is never consulted. The analytics are
        // still sent first.
        containerView.cdDoubleContentView.addBottomAreaClickListener {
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
            CmHelper.sendEnterLinkEvent(containerView.cdDoubleContentView.context, "作品", data.linkId, data.isUnlock, data.courseId)

            // A homework click with no bcmUrl is logged and shown the course_content_error toast,
            // which is a different message from the top area's.
            if (data.bcmUrl.isEmpty()) {
                CMLog.createCustomLog()
                    .add("linkId", data.linkId.toString())
                    .add("courseId", data.courseId.toString())
                    .add("courseName", data.courseName)
                    .add("linkType", data.linkType.toString())
                    .commitLogAndException("老课作品异常", "bcmUrl为空")
                toastError(string(R.string.course_content_error))
                return@addBottomAreaClickListener
            }

            // A listener returning true takes over the click, and none of the behaviour upload or
            // screen navigation below runs.
            if (listener?.onHomeworkClick(data) == true) {
                return@addBottomAreaClickListener
            }

            // For a link not yet marked wasClick whose work has passed review, the comment-viewed
            // behaviour is reported through the listener and the bottom text is cleared at once.
            // The screen navigation below still runs.
            if (!data.wasClick && data.workState == "PASS") {
                listener?.onUploadUserBehavior(
                    data.packageId,
                    data.termId,
                    data.courseId,
                    "VIEW_COURSE_HOMEWORK_COMMENT"
                )
                // Only bottomContent is passed, which clears the "reviewed" hint on this row
                // without rebinding the whole item.
                containerView.cdDoubleContentView.updateItemText(bottomContent = "")
            }

            // No submitted work, meaning NOT_COMMIT or an empty state, opens the introduction
            // screen. Every other state, such as NOT_REVIEW, PASS or NOT_PASS, opens the result
            // screen. The introduction bean's isComplete field receives completeCourse, not the
            // link's isComplete.
            if (data.workState == "NOT_COMMIT" || data.workState.isEmpty()) {
                LinkIntroduceActivity.startActivity(
                    containerView.cdDoubleContentBottom.context,
                    LinkIntroduceBean(
                        linkType = data.linkType,
                        linkName = data.linkName,
                        teacherAvatar = data.teacherAvatar,
                        teacherName = data.teacherName,
                        userNickName = data.userNickname,
                        userAvatarUrl = data.userAvatarUrl,
                        workPlayerUrl = data.workPlayerUrl,
                        courseName = data.courseName,
                        courseType = data.courseType,
                        courseId = data.courseId,
                        packageId = data.packageId,
                        termId = data.termId,
                        linkId = data.linkId,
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
                        stepId = data.stepId,
                        stepType = data.stepType,
                        isComplete = data.completeCourse,
                        wasDone = data.wasDone,
                        resource = data.resource,
                        bcmVersion = if (data.bcmVersion.isNullOrEmpty()) CreativeCenterUtils.getInstance().bcmVersion else data.bcmVersion,
                        shareDescription = data.shareDescription ?: "",
                        package_name = data.packageName
                    ),
                    "课程作品"
                )
            } else {
                // The result screen also receives the raw workState as homeworkState alongside the
                // mapped workState, plus the teacher comment, block and role totals and the share
                // URL. The bcmVersion fallback matches the one used for lesson entry.
                LinkResultActivity.startActivity(
                    containerView.cdDoubleContentBottom.context,
                    LinkResultBean(
                        linkType = data.linkType,
                        linkName = data.linkName,
                        userNickName = data.userNickname,
                        userAvatarUrl = data.userAvatarUrl,
                        shareUrl = data.shareUrl,
                        shareDescription = data.shareDescription ?: "",
                        teacherAvatar = data.teacherAvatar,
                        teacherName = data.teacherName,
                        teacherComment = data.comment,
                        totalBlocks = data.workTotalBlocks,
                        totalRoles = data.workTotalRoles,
                        homeworkState = data.workState,
                        workPreview = data.workPreview,
                        courseName = data.courseName,
                        courseType = data.courseType,
                        courseId = data.courseId,
                        packageId = data.packageId,
                        termId = data.termId,
                        workId = data.workId,
                        workPlayerUrl = data.workPlayerUrl,
                        linkId = data.linkId,
                        stepId = data.stepId,
                        stepType = data.stepType,
                        workName = data.workName,
                        bcmUrl = data.bcmUrl,
                        taskUrl = data.taskUrl,
                        taskType = data.taskType,
                        workState = queryWorkStatus(data.workState),
                        workBcmUrl = data.workBcmUrl,
                        toolType = data.toolType,
                        processRecord = data.processRecord,
                        starNum = data.starNum,
                        completeCourse = data.completeCourse,
                        wasDone = data.wasDone,
                        resource = data.resource,
                        bcmVersion = if (data.bcmVersion.isNullOrEmpty()) CreativeCenterUtils.getInstance().bcmVersion else data.bcmVersion,
                        package_name = data.packageName
                    ),
                    "课程作品"
                )
            }
        }
    }

    /**
     *  当双格环节的上方区域或者下方区域被点击时，通过接口回调去处理业务
     */
    interface DoubleViewClickListener {

        /**
         * 上方课程区域被点击
         * @return 返回是否拦截,true: 当前已处理不需要继续, false:不拦截，触发默认操作
         */
        fun onCourseClick(link: CdDoubleLink): Boolean

        /**
         * 下方作品区域被点击
         * @return 返回是否拦截,true: 当前已处理不需要继续, false:不拦截，触发默认操作
         */
        fun onHomeworkClick(link: CdDoubleLink): Boolean


        /**
         * 上传用户行为
         * @param packageId 课程包ID
         * @param termId 学期ID
         * @param courseId 课程ID
         * @param behavior 用户行为
         */
        fun onUploadUserBehavior(packageId: Long, termId: Long, courseId: Long, behavior: String)
    }
}
