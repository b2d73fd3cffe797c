/*
 * Shows the teacher's review of one submitted homework or challenge work, built from a
 * LinkResultBean passed in the launching intent. It lets the user replay the work, redo the
 * lesson, share it or open a learning report. initData reads the bean, refreshUI lays out the page
 * according to homeworkState and then rebuilds createData, and initListener wires clicks that read
 * linkResult and createData when they fire. A WorkUplodSuccessEV event can patch linkResult and
 * rerun refreshUI, so the layout, the entrance code and the share data all follow the latest bean.
 * The start time stored by startActivity is read back in onDestroy to report how many seconds the
 * page stayed open.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.melberix.lunar.R
import com.melberix.lunar.router
import com.melberix.lunar.bean.BcmResource
import com.melberix.lunar.bean.CourseAtta
import com.melberix.lunar.bean.CourseWebBean
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.LinkResultBean
import com.melberix.lunar.catcoin.CatCoinManager
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.download.CourseDownloadManager
import com.melberix.lunar.event.WorkUplodSuccessEV
import com.melberix.lunar.presenter.CourseNavigationHelper
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.applyStatusPadding
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.FontTextView
import com.prinetia.xzz.utils.StatusBarUtil
import org.greenrobot.eventbus.Subscribe

class LinkResultActivity : BaseActivity2() {

    /**
     * Review data for the page; initData replaces an absent extra with an empty LinkResultBean,
     * and the event handler mutates this same instance in place.
     */
    private var linkResult: LinkResultBean? = null
    /**
     * Share payload derived from linkResult by obtainCreateData; recomputed at the end of every
     * refreshUI so it matches the latest bean.
     */
    private var createData: CreateData? = null

    /**
     * Share-entrance code sent with the expose event and passed to ShareProductActivity: refreshUI
     * sets "5" for PASS, "3" for NOT_REVIEW and "4" for NOT_PASS, and leaves it unchanged for any
     * other state.
     */
    private var entrance: String = "0"

    override fun viewName(): String {
        // Reads the name put by startActivity; an empty string when the extra is absent.
        return this.intent.getStringExtra("viewName") ?: ""
    }

    override fun contentViewId(): Int {
        return com.melberix.lunarb2c.R.layout.lr_activity
    }

    override fun initData() {
        val containerView = this.findViewById<ConstraintLayout>(R.id.lrWrap)
        applyStatusPadding(this, containerView)

        StatusBarUtil.setStatusBarDark(this, false, 0)

        // An absent extra becomes an empty bean, so the page still lays out with default values
        // and the null check below passes.
        linkResult = intent.getParcelableExtra("linkResult") ?: LinkResultBean()

        val bean = linkResult ?: return
        // The coin request is made here and not in refreshUI, so a later refresh from the upload
        // event does not request coins again.
        if (bean.homeworkState == "PASS") {
            showCatCoinPop()
        }

        refreshUI()
        initListener()
        // Hidden after initListener attaches its click handler, so that handler cannot be
        // triggered while the view stays gone.
        val view = findViewById<FontTextView>(R.id.homework_list)
        view.visibility = View.GONE
    }

    /**
     * Rebuilds every state-dependent part of the page from linkResult. It runs from initData and
     * again from the upload event, so each branch sets visibility, padding and max lines
     * explicitly instead of relying on the previous layout.
     */
    private fun refreshUI() {
        val bean = linkResult ?: run {
            createData = obtainCreateData()
            return
        }
        findViewById<FontTextView>(R.id.lrName).text = bean.teacherName
        findViewById<ImageView>(R.id.lrAvatar).load(
            bean.teacherAvatar,
            com.melberix.lunarb2c.R.drawable.ic_course_teacher_default,
            com.melberix.lunarb2c.R.drawable.ic_course_teacher_default,
            true
        )
        GlideUtils.loadConerCenterCrop(
            bean.previewUrl,
            findViewById<ImageView>(R.id.lrIconContent),
            dimen(com.melberix.lunarb2c.R.dimen.dp_4)
        )

        // Only challenge links (linkType 4) set the title; an empty linkName falls back to the
        // homework string resource.
        if (bean.linkType == 4) {
            findViewById<FontTextView>(R.id.lrTitle).text =
                if (bean.linkName.isEmpty()) string(com.melberix.lunarb2c.R.string.cd_homework) else bean.linkName
        }
        findViewById<FontTextView>(R.id.lrContent).text = bean.teacherComment

        // Branches on review status. PASS and NOT_PASS show the teacher comment collapsed to two
        // lines, and NOT_REVIEW replaces it with the reviewing tip. Any other value shows the
        // comment in full with no edit, retry or report controls.
        when (bean.homeworkState) {
            "PASS" -> {
                findViewById<NestedScrollView>(R.id.lrScrollView).setPadding(
                    0,
                    0,
                    0,
                    resources.getDimension(com.melberix.lunarb2c.R.dimen.dp_14).toInt()
                )
                // Passed works get no redo button or retry icon; the divider line is shown
                // instead.
                findViewById<FontTextView>(R.id.lrBottomEdit).visibility = View.GONE
                findViewById<View>(R.id.ic_retry).gone()
                findViewById<View>(R.id.line).visible()

                setTwoLinesComment()

                // With an empty shareUrl the report button is not touched and the full-comment
                // toggle is evaluated. With a non-empty shareUrl the let is skipped, so the elvis
                // branch shows the report button and the toggle keeps its current visibility.
                val view = if(bean.shareUrl.isEmpty()) findViewById<FontTextView>(R.id.view_report) else null
                view?.let {
                    setFullComment()
                } ?: findViewById<FontTextView>(R.id.view_report).visible()
                entrance = "5"
                // Reports that the share entrance was shown, using the entrance code just set.
                CmHelper.sendShareEntranceExpose(this, entrance, bean.courseId)
            }
            "NOT_REVIEW" -> {
                findViewById<NestedScrollView>(R.id.lrScrollView).setPadding(0, 0, 0, 0)
                findViewById<FontTextView>(R.id.lrBottomEdit).visibility = View.VISIBLE
                findViewById<View>(R.id.ic_retry).visible()
                findViewById<View>(R.id.line).gone()
                findViewById<FontTextView>(R.id.view_report).gone()

                // Same padding as setTwoLinesComment except the bottom is dp_32 instead of dp_0,
                // and the tip is shown with no line limit.
                val tvContent = findViewById<FontTextView>(R.id.lrContent)
                tvContent.setMaxLines(Int.MAX_VALUE)
                tvContent.text = string(com.melberix.lunarb2c.R.string.lr_reviewing_tips_nemo)
                tvContent.setPadding(
                    tvContent.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_27).toInt(),
                    tvContent.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_32).toInt(),
                    tvContent.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_27).toInt(),
                    tvContent.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_32).toInt()
                )
                // The tip is shown in full, so the expand toggle is hidden.
                findViewById<FontTextView>(R.id.tv_full_comments).gone()

                entrance = "3"
                CmHelper.sendShareEntranceExpose(this, entrance, bean.courseId)
            }
            "NOT_PASS" -> {
                findViewById<NestedScrollView>(R.id.lrScrollView).setPadding(
                    0,
                    0,
                    0,
                    resources.getDimension(com.melberix.lunarb2c.R.dimen.dp_14).toInt()
                )
                findViewById<FontTextView>(R.id.lrBottomEdit).visibility = View.VISIBLE
                findViewById<View>(R.id.ic_retry).visible()
                findViewById<View>(R.id.line).gone()

                findViewById<FontTextView>(R.id.view_report).gone()

                // The two-line limit must be applied before setFullComment checks whether the last
                // visible line is ellipsized.
                setTwoLinesComment()
                setFullComment()

                entrance = "4"
                CmHelper.sendShareEntranceExpose(this, entrance, bean.courseId)
            }
            else -> {
                findViewById<NestedScrollView>(R.id.lrScrollView).setPadding(0, 0, 0, 0)
                findViewById<FontTextView>(R.id.lrBottomEdit).visibility = View.GONE
                findViewById<View>(R.id.ic_retry).gone()
                findViewById<View>(R.id.line).gone()
                findViewById<FontTextView>(R.id.view_report).gone()


                val tvContent = findViewById<FontTextView>(R.id.lrContent)
                tvContent.setMaxLines(Int.MAX_VALUE)
                tvContent.setPadding(
                    tvContent.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_27).toInt(),
                    tvContent.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_32).toInt(),
                    tvContent.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_27).toInt(),
                    tvContent.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_32).toInt()
                )
                findViewById<FontTextView>(R.id.tv_full_comments).gone()
            }
        }
        // Recomputed after the layout so the share payload reflects any fields the event handler
        // changed.
        createData = obtainCreateData()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.lrBack).click {
            finish()
        }
        findViewById<ImageView>(R.id.lrTitleBack).click {
            finish()
        }
        // Tapping the floating title bar scrolls the page back to the top.
        findViewById<View>(R.id.lrTitleBg).click {
            findViewById<NestedScrollView>(R.id.lrScrollView).smoothScrollTo(0, 0)
        }
        findViewById<ImageView>(R.id.lrIconContent).click {
            val bean = linkResult ?: return@click

            // An empty player url cannot be opened, so a toast is shown and nothing launches.
            if (bean.workPlayerUrl.isEmpty()) {
                toastError(com.melberix.lunarb2c.R.string.empty_url_tips)
                return@click
            }
            // Copies the bean's course, step and work fields into the web page bean, with the
            // header hidden and the back button shown.
            val courseWebBean = CourseWebBean(
                url = bean.workPlayerUrl,
                courseType = bean.courseType,
                showHead = false,
                showBack = true,
                linkType = bean.linkType,
                linkName = bean.linkName,
                courseName = bean.courseName,
                courseId = bean.courseId,
                packageId = bean.packageId,
                packageName = bean.package_name,
                termId = bean.termId,
                linkId = bean.linkId,
                stepId = bean.stepId,
                stepType = bean.stepType,
                bcmUrl = bean.bcmUrl,
                taskUrl = bean.taskUrl,
                taskType = bean.taskType,
                workName = bean.workName,
                workState = bean.workState,
                workId = bean.workId,
                workBcmUrl = bean.workBcmUrl,
                workPreview = bean.workPreview,
                toolType = bean.toolType,
                processRecord = bean.processRecord,
                starNum = bean.starNum,
                completeCourse = bean.completeCourse,
                wasDone = bean.wasDone,
                resource = bean.resource,
                bcmVersion = bean.bcmVersion,
                shareDescription = bean.shareDescription,
                coursePreviewUrl = bean.coursePreviewUrl
            )
            CourseWebViewActivity.startActivity(this, courseWebBean, "课程作品")
        }
        findViewById<FontTextView>(R.id.lrBottomEdit).click {
            val bean = linkResult ?: return@click
            val navigationHelper = CourseNavigationHelper(findViewById<FontTextView>(R.id.lrBottomEdit).context)
            // Redo enters the lesson with the bean's fields copied, source fixed at 1, isChallenge
            // true only for linkType 4 and isFromDetailPage false.
            navigationHelper.enterLesson(
                EnterClassBean().apply {
                    courseType = bean.courseType
                    courseName = bean.courseName
                    courseId = bean.courseId
                    packageId = bean.packageId
                    termId = bean.termId
                    linkId = bean.linkId
                    linkName = bean.linkName
                    bcmUrl = bean.bcmUrl
                    taskUrl = bean.taskUrl
                    taskType = bean.taskType
                    workName = bean.workName
                    workState = bean.workState
                    workId = bean.workId
                    workBcmUrl = bean.workBcmUrl
                    workPreview = bean.workPreview
                    toolType = bean.toolType
                    processRecord = bean.processRecord
                    starNum = bean.starNum
                    stepId = bean.stepId
                    stepType = bean.stepType
                    completeCourse = bean.completeCourse
                    wasDone = bean.wasDone
                    resource = bean.resource
                    source = 1
                    isChallenge = bean.linkType == 4
                    isFromDetailPage = false
                    bcmVersion = bean.bcmVersion
                    shareDescription = bean.shareDescription
                    coursePreviewUrl = bean.coursePreviewUrl
                    packageName = bean.package_name
                }
            )
        }
        findViewById<FontTextView>(R.id.lrBottomShareSmall).click {
            linkResult ?: return@click
            val bean = linkResult ?: return@click
            // Uses the CreateData built in refreshUI when present. Otherwise it builds a
            // CourseAtta from the bean, widening the star count to Long and passing 0 as the last
            // argument; entrance is not passed in that path.
            val data = createData
            if (data == null) {
                ShareProductActivity.startActivity(
                    this,
                    CourseAtta(
                        bean.userAvatarUrl,
                        bean.teacherComment,
                        bean.courseName,
                        bean.userNickName,
                        bean.shareUrl,
                        bean.starNum.toLong(),
                        bean.previewUrl,
                        bean.totalBlocks,
                        bean.totalRoles,
                        bean.courseId,
                        bean.packageId,
                        bean.package_name,
                        bean.termId,
                        0
                    ),
                    true
                )
            } else {
                ShareProductActivity.startActivity(this, data, true, entrance)
            }
        }
        // The floating title bar appears once the page scrolls past the back button's height. For
        // example, a 48 px back button shows it from scrollY 49 and hides it again at 48 or less.
        findViewById<NestedScrollView>(R.id.lrScrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                showTitleBar(scrollY > findViewById<ImageView>(R.id.lrBack).height)
            }
        )

        findViewById<FontTextView>(R.id.homework_list).click {
            linkResult?.let {
                // Opens the space route with the bean's term and course ids plus fixed rankType 3
                // and location 1.
                router(this, "melberix://lunarb2c/space?termId=${it.termId}&courseId=${it.courseId}&rankType=3&location=1#2")
            }
        }

        findViewById<FontTextView>(R.id.view_report).click {
            linkResult?.let {
                // Keeps only the text before the first "&userId=", so "report?a=1&userId=9&b=2"
                // becomes "report?a=1"; a url without that marker is used whole.
                val url = it.shareUrl.split("&userId=")[0]
                // Opened as a report page: linkType 6, header shown, back hidden.
                val webBean = CourseWebBean(
                    url = url,
                    showHead = true,
                    showBack = false,
                    linkType = 6,
                    linkName = "学习报告",
                    courseName = it.courseName,
                    courseId = it.courseId,
                    packageId = it.packageId,
                    packageName = it.package_name,
                    termId = it.termId,
                    linkId = it.linkId,
                    wasDone = it.wasDone
                )
                CourseWebViewActivity.startActivity(this, webBean, "学习报告")
            }
        }

        findViewById<FontTextView>(R.id.tv_full_comments).click {
            // maxLines is the toggle state. Exactly 2 means collapsed, so it expands to unlimited
            // and relabels the button; any other value collapses back to 2.
            if (findViewById<FontTextView>(R.id.lrContent).maxLines == 2) {
                findViewById<FontTextView>(R.id.lrContent).maxLines = Int.MAX_VALUE
                findViewById<FontTextView>(R.id.tv_full_comments).text = getString(com.melberix.lunarb2c.R.string.main_fold_comments)
            } else {
                findViewById<FontTextView>(R.id.lrContent).maxLines = 2
                findViewById<FontTextView>(R.id.tv_full_comments).text = getString(com.melberix.lunarb2c.R.string.main_full_comments)
            }

        }

    }

    /**
     * 设置显示两行评论.
     */
    private fun setTwoLinesComment() {
        findViewById<FontTextView>(R.id.lrContent).apply {
            setMaxLines(2)
            ellipsize = TextUtils.TruncateAt.END
            setPadding(
                resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_27).toInt(),
                resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_32).toInt(),
                resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_27).toInt(),
                resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_0).toInt()
            )
        }
    }

    /**
     * 评论被省略时显示全部评论按钮, 否则隐藏.
     */
    private fun setFullComment() {
        // post defers the check until after layout, because TextView.layout is null before the
        // view is laid out and hasEllipsize would then report no ellipsis.
        findViewById<FontTextView>(R.id.lrContent).post {
            findViewById<FontTextView>(R.id.lrContent).let { tv ->
                if (hasEllipsize(tv)) {
                    findViewById<FontTextView>(R.id.tv_full_comments).text = getString(com.melberix.lunarb2c.R.string.main_full_comments)
                    findViewById<FontTextView>(R.id.tv_full_comments).visible()
                } else {
                    findViewById<FontTextView>(R.id.tv_full_comments).gone()
                }
            }
        }
    }

    private fun hasEllipsize(textView: TextView): Boolean {
        return (textView.layout?.lineCount?.takeIf { it > 0 }?.let { lines ->
            textView.layout?.getEllipsisCount(textView.layout.lineCount - 1)
        } ?: 0) > 0
    }

    /**
     * Shows or hides the title background, back icon and title text together.
     */
    private fun showTitleBar(isShow: Boolean) {
        findViewById<View>(R.id.lrTitleBg).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.lrTitleBack).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<FontTextView>(R.id.lrTitleContent).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 接收到事件.
     */
    @Subscribe
    fun onEventArrived(data: WorkUplodSuccessEV?) {
        val bean = linkResult ?: return
        data ?: return
        // Read before the block below can reset it, so the check uses the state from before this
        // event.
        val workState = bean.workState

        // Nothing changes unless the event carries an enterClassBean; the inner name shadows the
        // outer bean but is not read.
        data.enterClassBean?.let { bean ->
            if (data.playerUrl.isNotEmpty()) {
                linkResult?.workPlayerUrl = data.playerUrl
                linkResult?.workBcmUrl = data.workUrl
                linkResult?.previewUrl = data.coverUrl
            }
            // 作品状态为 1 时改为审核中
            if (workState == 1) {
                linkResult?.homeworkState = "NOT_REVIEW"
                linkResult?.workState = 0
            }
            // Rerun so the page and createData reflect the patched bean.
            refreshUI()
        }
    }

    /**
     * Builds the share payload. It looks up a locally downloaded bcm for this work and, if found,
     * overwrites its course, step and naming fields from linkResult; otherwise it creates a fresh
     * CreateData from the same fields. Returns null only when linkResult is null.
     */
    private fun obtainCreateData(): CreateData? {
        val linkResultBean = linkResult ?: return null
        val data = CourseDownloadManager.get().getBcmFromLocal(
            BcmResource(
                url = linkResultBean.bcmUrl,
                courseId = linkResultBean.courseId,
                termId = linkResultBean.termId,
                packageId = linkResultBean.packageId,
                worksName = if (linkResultBean.linkType == 4) "挑战-${linkResultBean.courseName}" else linkResultBean.courseName,
                workId = linkResultBean.workId,
                reviewState = linkResultBean.workState,
                linkId = linkResultBean.linkId,
                stepId = linkResultBean.stepId,
                isChallenge = linkResultBean.linkType == 4,
                courseType = linkResultBean.courseType,
                bcmVersion = linkResultBean.bcmVersion
            )
        )
        if (data != null) {
            data.template_id = linkResultBean.courseId
            data.term_id = linkResultBean.termId
            data.linkId = linkResultBean.linkId
            data.stepId = linkResultBean.stepId
            data.courseName = linkResultBean.courseName
            // The local copy takes its cover from previewUrl, while the fresh copy below uses
            // workPreview.
            data.coverPath = linkResultBean.previewUrl
            data.packageName = linkResultBean.package_name
            data.packageId = linkResultBean.packageId

            // Challenges get the "挑战-" prefix, so linkType 4 with course "A" gives "挑战-A".
            // shareTitle prefers a non-empty workName over that name.
            data.worksName = if (linkResultBean.linkType == 4) "挑战-${linkResultBean.courseName}" else linkResultBean.courseName
            data.shareTitle = if (linkResultBean.workName.isEmpty()) {
                if (linkResultBean.linkType == 4) "挑战-${linkResultBean.courseName}" else linkResultBean.courseName
            } else {
                linkResultBean.workName
            }
            data.shareDescription = linkResultBean.shareDescription
        } else {
            val newData = CreateData()
            newData.work_id = linkResultBean.workId.toString()
            newData.coverPath = linkResultBean.workPreview
            newData.worksName = if (linkResultBean.linkType == 4) "挑战-${linkResultBean.courseName}" else linkResultBean.courseName
            newData.publishPreview = linkResultBean.workPreview
            newData.shareTitle = if (linkResultBean.workName.isEmpty()) {
                if (linkResultBean.linkType == 4) "挑战-${linkResultBean.courseName}" else linkResultBean.courseName
            } else {
                linkResultBean.workName
            }
            newData.shareDescription = linkResultBean.shareDescription
            newData.template_id = linkResultBean.courseId
            newData.term_id = linkResultBean.termId
            newData.linkId = linkResultBean.linkId
            newData.stepId = linkResultBean.stepId
            newData.packageId = linkResultBean.packageId
            newData.courseName = linkResultBean.courseName
            newData.packageName = linkResultBean.package_name
            return newData
        }
        return data
    }

    override fun onDestroy() {
        val bean = linkResult ?: return
        // enterTime comes from the same elapsedRealtime clock used in startActivity; 0 means it
        // was absent, so no event is sent.
        val enterTime = intent.getLongExtra("enterTime", 0)
        if (enterTime != 0L) {
            val now = SystemClock.elapsedRealtime()
            // Whole seconds, truncated: entering at 10000 ms and leaving at 73500 ms gives 63.
            val duration = (now - enterTime) / 1000
            MLog.d("LinkResultActivity", "link result page duration = $duration")
            CmHelper.sendQuitLinkEvent(this, bean.linkName, bean.linkId, duration, bean.courseId)
        }
        super.onDestroy()
    }

    companion object {
        fun startActivity(context: Context, linkResultBean: LinkResultBean, viewName: String) {
            val intent = Intent(context, LinkResultActivity::class.java)
            intent.putExtra("linkResult", linkResultBean)
            intent.putExtra("viewName", viewName)
            // Stamped with elapsedRealtime, which wall-clock changes do not affect, for the
            // duration computed in onDestroy.
            intent.putExtra("enterTime", SystemClock.elapsedRealtime())
            context.startActivity(intent)
        }
    }

    /**
     * 请求猫币弹窗.
     */
    fun showCatCoinPop() {
        // Asks CatCoinManager for a coin reward tied to this course, with event type "work".
        val bean = linkResult ?: return
        CatCoinManager.getInstance().requestCatCoin(
            context = this,
            eventType = "work",
            courseId = bean.courseId
        )
    }
}
