package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.melberix.lunar.R
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.LinkIntroduceBean
import com.melberix.lunar.bean.LinkResultBean
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.event.WorkUplodSuccessEV
import com.melberix.lunar.presenter.CourseNavigationHelper
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.applyStatusPadding
import com.melberix.lunar.view.FontTextView
import com.prinetia.xzz.utils.StatusBarUtil

import org.greenrobot.eventbus.Subscribe

/**
 * 作品提交后，跳转 link result 后即可退出该界面
 *
 * */
class LinkIntroduceActivity : BaseActivity2() {
    private var linkIntroduce: LinkIntroduceBean? = null

    private var event: WorkUplodSuccessEV? = null

    /**
     * An absent extra yields an empty view name.
     */
    override fun viewName(): String {
        return intent.getStringExtra(
            "viewName"
        ) ?: ""
    }

    companion object {
        fun startActivity(context: Context, linkIntroduceBean: LinkIntroduceBean, viewName: String) {
            val intent = Intent(context, LinkIntroduceActivity::class.java).apply {
                putExtra("linkIntroduce", linkIntroduceBean)
                putExtra("viewName", viewName)
                // Entry time uses elapsedRealtime, which wall-clock changes do not move, so the
                // duration computed in onDestroy stays consistent.
                putExtra("enterTime", SystemClock.elapsedRealtime())
            }
            context.startActivity(intent)
        }
    }

    override fun initData() {
        applyStatusPadding(findViewById<ConstraintLayout>(R.id.liWrap))
        StatusBarUtil.setStatusBarDark(this, false, 0)
        // A missing extra falls back to an empty bean, so the blocks below and the click handler
        // still run.
        linkIntroduce = intent.getParcelableExtra("linkIntroduce") ?: LinkIntroduceBean()
        linkIntroduce?.run {
            // Only an empty name hides the label; a null name goes to the else branch. INVISIBLE
            // keeps the label's space in the layout.
            if (teacherName?.isEmpty() == true) {
                findViewById<FontTextView>(R.id.liName).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.liName).text = teacherName
            }
            // Link types other than 4, 1 and 2 keep the layout's default icon and texts.
            when (linkType) {
                // after-class challenge
                4 -> {
                    findViewById<ImageView>(R.id.liIcon).load(
                        teacherAvatar,
                        com.melberix.lunarb2c.R.drawable.ic_course_teacher_default,
                        com.melberix.lunarb2c.R.drawable.ic_course_teacher_default,
                        isCircle = true
                    )
                    findViewById<FontTextView>(R.id.liContent).text =
                        string(com.melberix.lunarb2c.R.string.li_challenge_content)
                    findViewById<FontTextView>(R.id.liConfirm).text =
                        string(com.melberix.lunarb2c.R.string.li_challenge_confirm)
                    // The title is set only for challenges, falling back to the homework string
                    // when linkName is null.
                    findViewById<TextView>(R.id.liTitle).text =
                        linkName ?: string(com.melberix.lunarb2c.R.string.cd_homework)
                }
                1, 2 -> {
                    findViewById<ImageView>(R.id.liIcon).load(
                        teacherAvatar,
                        com.melberix.lunarb2c.R.drawable.ic_course_teacher_default,
                        com.melberix.lunarb2c.R.drawable.ic_course_teacher_default,
                        isCircle = true
                    )
                    findViewById<FontTextView>(R.id.liContent).text =
                        string(com.melberix.lunarb2c.R.string.li_homework_content)
                    findViewById<FontTextView>(R.id.liConfirm).text =
                        string(com.melberix.lunarb2c.R.string.li_homework_confirm)
                }
            }
        }
        initListener()
    }

    private fun initListener() {
        // Opens the lesson with fields copied from the intro bean; nothing happens if the bean is
        // null.
        findViewById<FontTextView>(R.id.liConfirm).click {
            linkIntroduce?.run {
                CourseNavigationHelper(this@LinkIntroduceActivity).enterLesson(
                    EnterClassBean().also {
                        it.courseType = courseType
                        it.courseName = courseName
                        it.courseId = courseId
                        it.packageId = packageId
                        it.termId = termId
                        it.linkId = linkId
                        it.linkName = linkName
                        it.bcmUrl = bcmUrl
                        it.taskUrl = taskUrl
                        it.taskType = taskType
                        it.completeCourse = completeCourse
                        it.workName = workName
                        it.workState = workState
                        it.workId = workId
                        it.workBcmUrl = workBcmUrl
                        it.workPreview = workPreview
                        it.toolType = toolType
                        it.processRecord = processRecord
                        it.starNum = starNum
                        it.stepId = stepId
                        it.stepType = stepType
                        it.wasDone = wasDone
                        it.resource = resource
                        // Challenges (linkType 4) use source 0 and every other type uses 1;
                        // isChallenge follows the same test.
                        it.source = if (linkType == 4) {
                            0
                        } else {
                            1
                        }
                        it.isChallenge = linkType == 4
                        it.isFromDetailPage = false
                        it.bcmVersion = bcmVersion
                        it.shareDescription = shareDescription
                        it.coursePreviewUrl = coursePreviewUrl
                        it.packageName = package_name
                    }
                )
            }
        }
        findViewById<ImageView>(R.id.liBack).click {
            finish()
        }
    }

    /**
     * Only stores the latest event; the jump to the result page is deferred to onResume.
     */
    @Subscribe
    fun onEventArrived(event: WorkUplodSuccessEV) {
        this@LinkIntroduceActivity.event = event
    }

    override fun onResume() {
        super.onResume()

        // A submit event only takes effect here, once the page is visible again, and only when the
        // stored event, the intro bean and the event's enterClassBean are all non-null; otherwise
        // the page stays as it is.
        event?.also { e ->
            linkIntroduce?.also { it ->
                e.enterClassBean?.also { enter ->
                    MLog.d(
                        "LinkIntroduceActivity", "提交作品成功来了 linkIntroduce 需要跳转 linkResult 并退出当前页面"
                    )
                    // Most fields come from the event's enterClassBean, but linkType, user,
                    // teacher, stepId, bcmVersion and package_name come from this page's bean, and
                    // reviewStatus and workState are fixed values.
                    LinkResultActivity.startActivity(
                        this@LinkIntroduceActivity,
                        LinkResultBean(
                            linkType = it.linkType,
                            linkName = enter.linkName ?: "",
                            userNickName = it.userNickName,
                            userAvatarUrl = it.userAvatarUrl,
                            shareDescription = enter.shareDescription ?: "",
                            teacherAvatar = it.teacherAvatar,
                            teacherName = it.teacherName,
                            homeworkState = "NOT_REVIEW",
                            previewUrl = e.coverUrl,
                            courseName = enter.courseName ?: "",
                            courseType = enter.courseType,
                            courseId = enter.courseId,
                            packageId = enter.packageId,
                            termId = enter.termId,
                            workId = enter.workId,
                            workPlayerUrl = e.playerUrl,
                            linkId = enter.linkId,
                            stepId = it.stepId ?: "",
                            stepType = enter.stepType,
                            bcmUrl = enter.bcmUrl ?: "",
                            taskUrl = enter.taskUrl ?: "",
                            taskType = enter.taskType,
                            workName = enter.workName,
                            workState = 0,
                            workBcmUrl = enter.workBcmUrl ?: "",
                            workPreview = enter.workPreview ?: "",
                            toolType = enter.toolType,
                            processRecord = enter.processRecord ?: "",
                            starNum = enter.starNum,
                            resource = enter.resource,
                            bcmVersion = it.bcmVersion,
                            coursePreviewUrl = enter.coursePreviewUrl.orEmpty(),
                            package_name = it.package_name,
                        ),
                        "\u8bfe\u7a0b\u4f5c\u54c1"
                    )
                    // Finish right after starting the result page, so going back from there skips
                    // this intro page.
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        val linkIntroduce = linkIntroduce ?: return
        // A missing extra reads as 0, so no quit event is sent without a recorded entry time.
        intent.getLongExtra("enterTime", 0L).let { enterTime ->
            if (enterTime == 0L) return@let
            // Whole seconds, truncated: entering at 10,000 ms and leaving at 135,900 ms gives 125.
            val duration = (SystemClock.elapsedRealtime() - enterTime) / 1000
            MLog.d("LinkIntroduceActivity", "link introduce page duration = $duration")
            CmHelper.sendQuitLinkEvent(
                context = this,
                linkName = linkIntroduce.linkName,
                quitLinkId = linkIntroduce.linkId,
                duration = duration,
                quitCourseId = linkIntroduce.courseId
            )
        }
        super.onDestroy()
    }

    override fun contentViewId(): Int {
        return com.melberix.lunarb2c.R.layout.li_activity
    }
}
