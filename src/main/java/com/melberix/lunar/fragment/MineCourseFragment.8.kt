package com.melberix.lunar.fragment

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData

import com.melberix.cmlog.CMLog
import com.melberix.lunarb2c.R
import com.melberix.lunar.encode
import com.melberix.lunar.activity.TeacherPosterActivity
import com.melberix.lunar.bean.CourseGuide
import com.melberix.lunar.bean.LivePopBean
import com.melberix.lunar.bean.TipsCardBean
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.dialog.CommonDialog
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.CourseStatusLayout
import com.melberix.lunar.view.LiveRoomIngPopupView
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_course2.*

class MineCourseFragment : NeedScrollBarFragment(), OnRefreshListener,
    LoadMoreRecyclerView.LoadingListener {

    companion object {
        val LIVE_COURSE_TYPE = 2
        val TIPS_CARD_STATE_DISAPPEAR = -1
        val TIPS_CARD_STATE_ADD_WX_COLLAPSED = 1
        val TIPS_CARD_STATE_ADD_WX_EXPEND = 2
        val TIPS_CARD_STATE_NO_LEARNNING_EXCEED_SEVEN_DAYS = 3
        /**
         * Readable from anywhere, assignable only inside this class.
         */
        var PACKAGEID_TERMID_COURSEID = "packageId_termId_courseId"
            private set
        /**
         * Lives in the companion, so the value is shared by all instances of this fragment.
         */
        var lastUpdateTime = 0L
    }

    private var mService: CommonService? = null
    private var liveRoomIngPopupView: LiveRoomIngPopupView? = null

    private var lastStudyPop: View? = null
    private var status_layout: CourseStatusLayout? = null
    private val hasShowGuide = MutableLiveData<Boolean>()

    private fun showAddWxDialogIfNeed() {

        // One-shot flag: it is cleared right after show() is called, not after a button is
        // pressed, so the dialog appears once per time the flag is set.
        if (SPUtil.getInstance().getBoolean("addWeChat", false)) {

            XPopup.Builder(context).setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                    CmHelper.sendAskAddTeacherAlertEvent(requireContext(), "1")
                }
            })
                .asCustom(
                    CommonDialog(
                        requireContext(),
                        1,
                        object : CommonDialog.IControlListener {
                            override fun onLeftButtonClick(view: View) {
                                toastSuccess(R.string.cr_receive_feedback)
                                CmHelper.sendAskProblemAddTeacherEvent(requireContext(), "1")
                            }

                            override fun onRightButtonClick(view: View) {
                                // Confirming the add closes the tips card only if it is on screen;
                                // the tag cast yields null when the tag is not a TipsCardBean.
                                addCardAction
                                    .run {
                                        if (visibility == View.VISIBLE) {
                                            closeCard(
                                                addCardAction.tag as? TipsCardBean
                                            )
                                        }
                                    }
                                CmHelper.sendAskSuccessAddTeacherEvent(requireContext(), "1")
                            }
                        }
                    ).apply {
                        setTitle(string(R.string.cr_had_add_teacher_wx))
                        setDetail(string(R.string.cr_add_teacher_wx_method))
                        setLARButtonText(
                            string(R.string.cr_add_teacher_problem_tips),
                            string(R.string.cr_add_teacher_success_tips)
                        )
                    }
                ).show()
            SPUtil.getInstance().put("addWeChat", false)
        }
        // Checked independently of the first flag, so when both are set two dialogs are shown back
        // to back.
        if (SPUtil.getInstance().getBoolean("addCompanyWeChat", false)) {
            XPopup.Builder(context).setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                    CmHelper.sendAskAddTeacherAlertEvent(requireContext(), "2")
                }
            })
                .asCustom(
                    CommonDialog(
                        requireContext(),
                        3,
                        object : CommonDialog.IControlListener {
                            override fun onLeftButtonClick(view: View) {
                                toastSuccess(string(R.string.cr_receive_feedback))
                                CmHelper.sendAskProblemAddTeacherEvent(requireContext(), "2")
                            }

                            override fun onRightButtonClick(view: View) {
                                addCardAction
                                    .run {
                                        if (visibility == View.VISIBLE) {
                                            closeCard(
                                                addCardAction.tag as? TipsCardBean
                                            )
                                        }
                                    }
                                CmHelper.sendAskSuccessAddTeacherEvent(requireContext(), "2")
                            }

                        }
                    ).apply {
                        setTitle(string(R.string.cr_add_teacher_company_wx))
                        setDetail(string(R.string.cr_add_teacher_company_wx_method))
                        setLARButtonText(
                            string(R.string.cr_add_teacher_problem_tips),
                            string(R.string.cr_add_teacher_success_tips)
                        )
                    }
                ).show()
            SPUtil.getInstance().put("addCompanyWeChat", false)
        }

    }


    private fun judgeCanRefresh() {
        Log.d(
            "MineCourseFragment",
            "judgeCanRefresh: usercode = ${SettingConfigHelper.userCode}"
        )
        // Pull-to-refresh is enabled only for a logged-in user whose userCode is not "1"; every
        // other case disables it.
        if (MelbeRixHelper.isLogin() && !TextUtils.equals(SettingConfigHelper.userCode, "1")
        ) {
            srLayout.setEnableRefresh(true)
        } else {
            srLayout.setEnableRefresh(false)
        }
    }

    //获取课程的引导信息,第一次跳转到网页，后面跳转就不需要老师的任课信息了


    fun obtainCourseGuideMsg() {
        // A null or false value skips the request entirely; only an explicit true fetches the
        // guide.
        if (hasShowGuide.value == true) {
            RetrofitManager.get().create(CommonService::class.java).obtainCourseGuide()
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<CourseGuide>() {
                    override fun onSuccess(t: CourseGuide?) {
                        t?.run {
                            // `and` does not short-circuit, so the stored flag is read even when
                            // wasAlert is false. The isDetached/isAdded checks run last and keep
                            // startActivity from being called once the fragment has left its host,
                            // because this request is not tied to the fragment lifecycle.
                            if (wasAlert and !SPUtil.getInstance(SPUtil.NAME_COURSE)
                                    .getBoolean("$packageId$termId") && !isDetached && isAdded
                            ) {
                                val intent =
                                    Intent(context, TeacherPosterActivity::class.java).apply {
                                        // The whole teacher URL, including its own query, is
                                        // encoded before being nested as the url parameter of the
                                        // melberix link, so its & separators stay inside that one
                                        // value.
                                        val url =
                                            "$teacherH5Url?packageId=$packageId&termId=$termId&source=1".encode()
                                        putExtra(
                                            "uri",
                                            Uri.parse("melberix://lunarb2c/browser?url=$url&share=true&fullscreen=true&showclose=true")
                                        )
                                        putExtra(
                                            "userCode",
                                            SettingConfigHelper.userCode
                                        )
                                        putExtra(
                                            "token",
                                            MelbeRixHelper.accountToken
                                        )
                                    }
                                startActivity(intent)
                                // The per-term flag is set only after the poster is launched, so
                                // each packageId/termId pair opens the teacher page at most once;
                                // failed or skipped launches leave it unset.
                                SPUtil.getInstance(SPUtil.NAME_COURSE)
                                    .put("$packageId$termId", true)
                            }
                        }

                    }

                    override fun onFailure(code: String?, errMsg: String?) {
                        MLog.d(tag, "获取班主任信息失败")
                    }

                    override fun onNetError(code: String?, netError: String?) {
                        MLog.d(tag, "网络错误")
                    }

                })
        }

    }



    override fun contentViewId(): Int {
        return R.layout.fragment_course2
    }

    override fun isAdapt(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()
        SensorsTimerReport.trackPageLoadResume("learning_center")
    }

    // Hides the last-study pop and the fast-top button before switching the status layout.
    private fun noNetWorkUi() {
        lastStudyPop?.gone()
        viewModule.showFastTopBtn.postValue(false)
        status_layout?.setStates(5)
    }

    // Status 1 or 2 shows the popup, reusing the existing view with new data; any other status, or
    // no bean at all, dismisses it and drops the reference so the next show builds a fresh view.
    private fun showLivePopView(livePopBean: LivePopBean?) {
        livePopBean?.run {
            if (status == 1 || status == 2) {
                if (liveRoomIngPopupView == null) {
                    liveRoomIngPopupView =
                        LiveRoomIngPopupView(
                            requireContext(),
                            this
                        )
                } else {
                    liveRoomIngPopupView?.updateData(this)
                }
                // The popup ignores back press, outside touch, drag and auto-dismiss, so it stays
                // until dismiss() is called.
                XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .enableDrag(false)
                    .autoDismiss(false)
                    .hasShadowBg(true)
                    .asCustom(liveRoomIngPopupView)
                    .show()
            } else {
                liveRoomIngPopupView?.dismiss()
                liveRoomIngPopupView = null
            }
        } ?: run {
            liveRoomIngPopupView?.dismiss()
            liveRoomIngPopupView = null
        }
    }


    private fun getLivePopInfo() {
        // Every callback outcome below ends this timer with trackNetLoadFinish under the same key.
        SensorsTimerReport.trackNetLoadStart("learning_center")
        mService?.getLivePopWindow()?.apply {
            compose(ThreadScheduler.compose())
                ?.compose(bindRxLifeCycle())
                ?.subscribe(object : CommonSubcriber<LivePopBean>() {
                    override fun onSuccess(t: LivePopBean?) {
                        SensorsTimerReport.trackNetLoadFinish("learning_center")
                        showLivePopView(t)
                    }

                    override fun onFailure(code: String?, errMsg: String?) {
                        SensorsTimerReport.trackNetLoadFinish("learning_center")
                        CMLog.createCustomLog().addIndex("code", code).addIndex("msg", errMsg)
                            .commitLog("获取直播弹窗接口数据失败")
                    }

                    override fun onNetError(code: String?, netError: String?) {
                        SensorsTimerReport.trackNetLoadFinish("learning_center")
                    }

                })
        }


    }

}
