/*
 * Two screens for a course step's homework work: an intro page that prompts the learner to submit,
 * and a result page shown once the work is in. Each receives a CourseDetailLink either through a
 * static companion slot or as a parcelable extra, chosen by FeatureFlags.useGlobalDetailLink().
 * The flag must read the same at launch and in initData, or the page reads the wrong source. The
 * intro page builds its texts in initData and then queries getWorkRecordsDetailV2 on every
 * onResume. If the work is already submitted, it opens LinkResultActivityV2 and finishes; if photo
 * work is pending, it switches to submit buttons.
 */
package com.melberix.lunar.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import androidx.core.view.updateLayoutParams
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.WorkDetailV2Response
import com.melberix.lunar.bean.WorkRecordsDetailBean
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.FeatureFlags
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.applyStatusPadding
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.StatusBarUtil
import kotlinx.android.synthetic.main.li_activity.*

class LinkIntroduceActivityV2 : BaseActivity2() {
    // Created on first use, which is the first loadState call from onResume.
    private val mCommonService: CommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }

    // Set in initData to whether the type of the step matching showCommentStepId equals 18;
    // isKitten does the same for 17.
    private var isBox: Boolean = false
    private var isKitten = false
    var detailLink: CourseDetailLink? = null
    companion object {
        /**
         * Holds the link only while the flag is on; it is one static slot, so each startActivity
         * call overwrites the previous value.
         */
        private var sharedDetailLink: CourseDetailLink? = null

        fun startActivity(context: Context, detailLink: CourseDetailLink) {
            val intent = Intent(context, LinkIntroduceActivityV2::class.java)
            if (FeatureFlags.useGlobalDetailLink()) {
                sharedDetailLink = detailLink
            } else {
                intent.putExtra("detailLink", detailLink)
            }
            // Carries SystemClock.elapsedRealtime() at launch, a monotonic value unaffected by
            // wall-clock changes.
            intent.putExtra("enterTime", SystemClock.elapsedRealtime())
            context.startActivity(intent)
        }
    }
    override fun contentViewId() = R.layout.li_activity
    override fun viewName() = "课程作品"

    override fun initData() {
        applyStatusPadding(this, liWrap)
        registerEventBus(this)
        StatusBarUtil.setStatusBarDark(this, false, 0)
        detailLink = if (FeatureFlags.useGlobalDetailLink()) {
            sharedDetailLink
        } else {
            intent.getParcelableExtra("detailLink")
        }
        // INVISIBLE rather than GONE keeps the name's space in the layout.
        if (detailLink?.dynamicCourses?.teacherName.isNullOrEmpty()) {
            liName.visibility = View.INVISIBLE
        } else {
            liName.text = detailLink?.dynamicCourses?.teacherName
        }
        liIcon.load(detailLink?.dynamicCourses?.teacherAvatar, R.drawable.ic_course_teacher_default, R.drawable.ic_course_teacher_default, true)
        val showCommentStepId = detailLink?.staticLink?.showCommentStepId ?: ""
        // No matching step leaves step null, so isKitten, isBox and isType15 are all false and the
        // default homework text is used.
        val step = detailLink?.staticLink?.normalDetail?.stepList?.firstOrNull {
            it.id == showCommentStepId
        }
        isKitten = step?.type == 17
        isBox = step?.type == 18
        val isType15 = step?.type == 15
        // Example: a step of type 15 gets the inline prompt, while a step of type 20 gets
        // li_homework_content.
        liContent.text = if (isKitten || isType15 || isBox) {
            "期待看到你本节课的作品哦～快去学习并提交作品吧!"
        } else {
            string(R.string.li_homework_content)
        }
        liConfirm.text = string(R.string.li_homework_confirm)
        val staticLink = detailLink?.staticLink
        // Replaces the texts set above with the challenge texts when the link is not complete,
        // showComment is on and showCommentStepId is non-empty.
        if (staticLink != null && !staticLink.isComplete && (staticLink.showComment && "" != staticLink.showCommentStepId)) {
            liIcon.load(detailLink?.dynamicCourses?.teacherAvatar, R.drawable.ic_course_teacher_default, R.drawable.ic_course_teacher_default, true)
            liContent.text = string(R.string.li_challenge_content)
            liConfirm.text = string(R.string.li_challenge_confirm)
            liTitle.text = detailLink?.staticLink?.name ?: string(R.string.cd_homework)
        }
        initListener()
        // Set with the launch intent, so the caller receives RESULT_OK whenever this page
        // finishes, including through liBack.
        setResult(Activity.RESULT_OK, intent)
    }

    // Runs on every onResume, so returning from NewCourseStepActivity after a submission re-checks
    // state and can move on to the result page. Null ids are passed to the request unchanged.
    private fun loadState() {
            mCommonService.getWorkRecordsDetailV2(
                detailLink?.courseInfo?.termId,
                detailLink?.courseInfo?.courseId,
                detailLink?.staticLink?.id
            )
                .compose(ThreadScheduler.compose())
                .subscribe(object :
                        CommonSubcriber<WorkDetailV2Response?>() {
                        override fun onSuccess(response: WorkDetailV2Response?) {
                            if (response != null) {
                                val programWorkDetail = response.workDetail
                                val photoWorkDetail = response.photoWorkDetail
                                if (photoWorkDetail != null) {
                                    // Counts as submitted when the photo status is anything but 2,
                                    // or when program work exists and is committed. Example:
                                    // status 2 with program work "NOT_COMMIT" or absent shows the
                                    // new UI, while status 3 jumps.
                                    if(photoWorkDetail.status != 2 || (programWorkDetail !=null && programWorkDetail.workState != "NOT_COMMIT")) {
                                        jumpToSubmittedPage() //已经提交
                                    } else {
                                        showUnSubmittedNewUi(programWorkDetail, photoWorkDetail, response.comment) //作品流程
                                    }
                                } else {
                                    // Without photo work, the page only moves on once program work
                                    // is committed; otherwise it keeps the texts from initData.
                                    if(programWorkDetail!=null && programWorkDetail.workState != "NOT_COMMIT") {
                                        jumpToSubmittedPage()
                                    }
                                }
                            }
                            // Logged on every success, including a null response.
                            val log = CMLog.createCustomLog()
                            log.addIndex("WorkDetailV2Response", GsonUtil.parseGson(response))
                            log.commitLogAndException(
                                "LinkIntroduceActivityV2#getWorkRecordsDetailV2",
                                "获取作品详情成功",
                            )
                        }
                        override fun onFailure(code: String?, msg: String?) {
                            val log = CMLog.createCustomLog()
                            log.addIndex("code", code)
                            log.addIndex("msg", msg)
                            log.commitLogAndException(
                                "LinkIntroduceActivityV2#getWorkRecordsDetailV2",
                                "获取作品详情失败"
                            )
                        }

                        override fun onNetError(code: String?, msg: String?) {
                            // Network errors are logged the same way as business failures; neither
                            // changes the screen.
                            onFailure(code, msg)
                        }
                    })

    }

    // Swaps the single confirm button for a photo-work button and, only when program work exists,
    // a program-work button. Both open NewCourseStepActivity at different steps.
    private fun showUnSubmittedNewUi(programWorkDetail: WorkRecordsDetailBean?, photoWorkDetail: WorkDetailV2Response.PhotoWorkDetailBean, comment: String?) {
        liConfirm.visibility = View.GONE
        stv_submit_photo_work.visibility = View.VISIBLE
        stv_submit_program_work.visibility = if (programWorkDetail != null) View.VISIBLE else View.GONE

        liEmpty.updateLayoutParams {
            height = dimen(cn.melberix.cv.imview.R.dimen.dp_42)
        }
        // A null comment from the server falls back to the fixed prompt.
        liContent.text = comment ?: "班主任在等着你这节课的作品哦～快去学习并提交作品吧～"
        stv_submit_photo_work.click {
            // Fall back to the first photo-work step (type 23), or "0" if there is none
            val stepId = photoWorkDetail.stepId ?: detailLink?.staticLink?.normalDetail?.stepList?.firstOrNull { it.type == 23 }?.id ?: "0"
            jumpToPhotoWorkPage(stepId)
        }
        stv_submit_program_work.click {
            jumpToProgramWorkPage()
        }
    }

    private fun jumpToSubmittedPage() {
        // With a null detailLink nothing happens and this page stays open.
        detailLink?.let {
            LinkResultActivityV2.startActivity(this, it)
            finish()
        }
    }

    private fun jumpToPhotoWorkPage(stepId: String?) {
        detailLink?.let {
            // Marks the link object itself before passing it on; under the global flag it is the
            // same instance held in sharedDetailLink.
            it.isFromHomework = true
            NewCourseStepActivity.start(this, it, stepId, "作业介绍")
        }
    }


    override fun onResume() {
        super.onResume()
        loadState()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
        // Keeps the static slot across a configuration change, so the recreated activity can still
        // read it in initData.
        if (!isChangingConfigurations) sharedDetailLink = null
    }

    private fun initListener() {
        // Opens the step named by showCommentStepId, the same target as stv_submit_program_work.
        liConfirm.click {
            jumpToProgramWorkPage()
        }

        liBack.click {
            finish()
        }
    }

    private fun jumpToProgramWorkPage() {
        detailLink?.let {
            it.isFromHomework = true
            NewCourseStepActivity.start(this, it, it.staticLink?.showCommentStepId, "作业介绍")
        }
    }
}

/**
 * 新课程环节作品已提交后的结果页：老师头像与点评；“查看作品”回到点评所在步骤。
 * 与介绍页共用布局，数据同样来自 getWorkRecordsDetailV2。
 */
class LinkResultActivityV2 : BaseActivity2() {
    /**
     * Created on first use, in loadComment.
     */
    private val mCommonService: CommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }
    /**
     * Filled in initData from the same source the launcher wrote to, chosen by the flag.
     */
    private var detailLink: CourseDetailLink? = null

    companion object {
        /**
         * Separate from the intro page's slot; each startActivity call overwrites it.
         */
        private var sharedDetailLink: CourseDetailLink? = null

        fun startActivity(context: Context, detailLink: CourseDetailLink) {
            val intent = Intent(context, LinkResultActivityV2::class.java)
            if (FeatureFlags.useGlobalDetailLink()) {
                sharedDetailLink = detailLink
            } else {
                intent.putExtra("detailLink", detailLink)
            }
            intent.putExtra("enterTime", SystemClock.elapsedRealtime())
            context.startActivity(intent)
        }
    }

    override fun contentViewId() = R.layout.li_activity
    override fun viewName() = "课程作品"

    override fun initData() {
        applyStatusPadding(this, liWrap)
        StatusBarUtil.setStatusBarDark(this, false, 0)
        // Uses the same flag check as startActivity; the two must agree, or detailLink is null.
        detailLink = if (FeatureFlags.useGlobalDetailLink()) sharedDetailLink else intent.getParcelableExtra("detailLink")
        val teacherName = detailLink?.dynamicCourses?.teacherName
        if (teacherName.isNullOrEmpty()) liName.visibility = View.INVISIBLE else liName.text = teacherName
        liIcon.load(detailLink?.dynamicCourses?.teacherAvatar, R.drawable.ic_course_teacher_default, R.drawable.ic_course_teacher_default, true)
        liTitle.text = detailLink?.staticLink?.name ?: string(R.string.cd_homework)
        // Waiting text shown until loadComment finds a non-empty comment.
        liContent.text = "作品已提交，等待老师点评～"
        liConfirm.text = "查看作品"
        liConfirm.click {
            detailLink?.let {
                it.isFromHomework = true
                // Opens the step named by showCommentStepId and marks the link as coming from
                // homework, like the intro page.
                NewCourseStepActivity.start(this, it, it.staticLink?.showCommentStepId, "作业结果")
            }
        }
        liBack.click { finish() }
        // Runs once, not on resume, so a comment added later only appears when the page is opened
        // again.
        loadComment()
    }

    private fun loadComment() {
        mCommonService.getWorkRecordsDetailV2(
            detailLink?.courseInfo?.termId,
            detailLink?.courseInfo?.courseId,
            detailLink?.staticLink?.id
        )
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<WorkDetailV2Response?>() {
                override fun onSuccess(response: WorkDetailV2Response?) {
                    // 老师的点评优先，其次是编程作品上的点评；都没有时保留等待点评的文字
                    val comment = response?.comment ?: response?.workDetail?.comment
                    if (!comment.isNullOrEmpty()) liContent.text = comment
                }

                override fun onFailure(code: String?, msg: String?) {
                    // Failures are only logged; the waiting text stays.
                    CMLog.createCustomLog().addIndex("code", code).addIndex("msg", msg)
                        .commitLogAndException("LinkResultActivityV2#getWorkRecordsDetailV2", "获取作品详情失败")
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // As on the intro page, the slot survives rotation and is cleared on a real finish.
        if (!isChangingConfigurations) sharedDetailLink = null
    }
}
