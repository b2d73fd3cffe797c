package com.melberix.lunar.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import com.melberix.lunar.MainApplication
import com.melberix.lunar.R
import com.melberix.lunar.activity.CurriculumActivity
import com.melberix.lunar.bean.B2CUserState
import com.melberix.lunar.bean.CourseDetailCompose
import com.melberix.lunar.bean.CourseDetailInfo
import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.CourseStar
import com.melberix.lunar.bean.EcTeacherMsg
import com.melberix.lunar.bean.TipsCardBean
import com.melberix.lunar.bean.UpdateCourseDetailEV
import com.melberix.lunar.bean.UpdateStarEvent
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.dialog.CommonDialog
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.AppConstants
import com.melberix.lunar.util.getUserId
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.openWechat
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.LiveRoomIngPopupView
import com.melberix.lunar.view.ShadowFrameLayout
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.melberix.zhongcao.view.ZCCheckInCard
import com.prinetia.xzz.adapter.rv.RVBaseAdapter
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.SPUtil
import com.google.android.material.appbar.AppBarLayout
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * Course list screen. It handles pull-to-refresh and load-more, and listens on EventBus for login
 * and course-detail updates.
 */
class MineCourseFragment : NeedScrollBarFragment(),
    OnRefreshListener,
    LoadMoreRecyclerView.LoadingListener {
    private var mDatas = ArrayList<Any>()
    private var mService: CommonService? = null
    private var adapter: RVBaseAdapter<Any>? = null
    private var liveRoomIngPopupView: LiveRoomIngPopupView? = null
    private var attendanceCard: ZCCheckInCard? = null
    private var lastStudyPop: View? = null
    // b2c 用户状态，缓存于 b2c_user_state
    private  var userState = 1
    private var packageTermLessonInfo: String? = ""
    // 是否预加载
    private var isInitLoad = true


    private fun openCard(bean: TipsCardBean?) {
        if (bean != null) {
            // Expanding only acts on a collapsed card, so repeat calls do nothing. The state
            // changes inside the animation callback, but the list params change at once.
            val openBean = bean.takeIf { bean.currentState == TIPS_CARD_STATE_ADD_WX_COLLAPSED }
            openBean?.let {
                mViewController.expandAnim(
                    requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction)
                ) {
                    openBean.currentState = TIPS_CARD_STATE_ADD_WX_EXPEND
                }
                modifyRecycleViewParmas(false)
            }
        }
    }


    private fun closeCard(bean: TipsCardBean?) {
        if (bean != null) {
            // Collapsing only acts on an expanded card, mirroring openCard.
            val closeBean = bean.takeIf { bean.currentState == TIPS_CARD_STATE_ADD_WX_EXPEND }
            closeBean?.let {
                mViewController.collapsedAnim(
                    requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction)
                ) {
                    closeBean.currentState = TIPS_CARD_STATE_ADD_WX_COLLAPSED
                }
                modifyRecycleViewParmas(true)
            }
        }
    }

    /**
     * 返回到上次学习的课程
     */
    private fun handleBackToLastLearnItem(bean: TipsCardBean, isExpand: Boolean = true) {
        val abHeader = requireView().findViewById<AppBarLayout>(R.id.abHeader)
        // The header collapses before scrolling, which leaves the list more visible height for the
        // offset below.
        abHeader.setExpanded(false)
        when (bean.nextState) {
            TIPS_CARD_STATE_DISAPPEAR -> {
                hideTipsCard()
            }

            TIPS_CARD_STATE_ADD_WX_EXPEND -> {
                setTipsCardState(TIPS_CARD_STATE_ADD_WX_EXPEND, bean)
            }

            TIPS_CARD_STATE_ADD_WX_COLLAPSED -> {
                setTipsCardState(TIPS_CARD_STATE_ADD_WX_COLLAPSED, bean)
            }
        }
        // 清楚local cache
        SPUtil.getInstance(SPUtil.NAME_COURSE).remove("$PACKAGEID_TERMID_COURSEID" + "_" + getUserId())
        packageTermLessonInfo = null
        // The card state and cache are cleared even when isExpand is false. Only the scroll, shake
        // and stat are skipped.
        if (!isExpand) return
        if (bean.locate_index >= 0) {
            val recycler = requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target)
            // The offset puts the target item a little above mid-list. For example, if the list is
            // 1600px tall and dp_64 resolves to 192px, the offset is 800 - 192 = 608px from the
            // top.
            val layoutManager = recycler.layoutManager
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                bean.locate_index,
                (recycler.height / 2 - resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_64)).toInt()
            )
            // The 150ms delay gives the scroll time to lay out the row. Before that,
            // findViewHolderForAdapterPosition can return null, and then no shake runs.
            recycler.postDelayed({
                val view =
                    recycler.findViewHolderForAdapterPosition(bean.locate_index)
                view?.let {
                    shakeRock(it.itemView.findViewById(com.melberix.lunarb2c.R.id.group))
                }
            }, 150)

            this.context?.let {
                // This catch also covers a locate_index past the end of mDatas, so a stale index
                // never crashes the stat call. A row that is not a CourseItem reports course id 0.
                try {
                    CmHelper.sendBackToLastStudy(
                        it,
                        bean.locate_index,
                        (mDatas[bean.locate_index] as? CourseItem)?.courseId ?: 0L
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 抖动动画
     */
    private fun shakeRock(rock: View) {
        // The rotation alternates ±3 degrees four times each way. It starts and ends at 0, so the
        // view comes to rest unrotated.
        val mAnim = ObjectAnimator.ofFloat(
            rock, "rotation", 0f, 3f, -3f, 3f, -3f, 3f, -3f, 3f,
            -3f, 0f
        )
        mAnim.duration = 1200
        mAnim.interpolator = LinearInterpolator()
        mAnim.repeatMode = ValueAnimator.REVERSE
        mAnim.start()
    }

    private fun showCompanyDialog(ecTeacherMsg: EcTeacherMsg) {
        XPopup.Builder(context).asCustom(
            CommonDialog(requireContext(),
                2,
                object : CommonDialog.IControlListener {
                    override fun onCenterButtonClick(view: View) {
                        copyWxNumAndLaunchWx(ecTeacherMsg.phoneNumber, false)
                        context?.let {
                            CmHelper.sendAddTeacherWeChat(
                                it,
                                ecTeacherMsg.packageId.toString(),
                                ecTeacherMsg.termId.toString(),
                                ecTeacherMsg.phoneNumber
                            )
                        }
                    }
                }).apply {
                setTitle("请按照动图所示一步步添加班主任企业微信哦")
                setCenterButtonText("懂啦，去添加")
            }
        ).show()

    }

    private fun go2CoursesTable() {
        context?.let {
            // The stat is sent before the network check, so it is recorded even when offline.
            CmHelper.sendEnterCourseTable(it, "我的课程", "点击课表")
            if (!NetworkHelper.isConnect(it)) {
                toastError(com.melberix.lunarb2c.R.string.net_error)
                return
            }
            CurriculumActivity.startActivity(it)
        }
    }

    /**
     * copy the WeChat number to clipboard and open WeChat
     */
    private fun copyWxNumAndLaunchWx(number: String?, isPersonalWx: Boolean = true) {
        putTextIntoClip(MainApplication.get(), number)
        if (isPersonalWx) {
            toastSuccess(com.melberix.lunarb2c.R.string.cr_add_teacher_success)
            //延迟跳转微信
            Handler().postDelayed({ openWechat(MainApplication.get()) }, 2000)
            SPUtil.getInstance().put("addWeChat", true)
            SPUtil.getInstance().put("addCompanyWeChat", false)
        } else {
            openWechat(MainApplication.get())
            SPUtil.getInstance().put("addWeChat", false)
            SPUtil.getInstance().put("addCompanyWeChat", true)
        }
    }

    fun getClickItemCourseDetail(courseItem: CourseItem?) {
        if (courseItem == null) return

        // Every outcome below calls trackNetLoadFinish, so each start is always paired with a
        // finish.
        SensorsTimerReport.trackNetLoadStart("learning_center")

        // zip emits once both requests have returned. A failure in either one fails the whole
        // call. A null body leaves that field null, and onSuccess skips a null courseBean.
        Observable.zip(
            mService?.getCourseStars()?.subscribeOn(Schedulers.io()),
            mService?.getCourseDetail(
                courseItem.courseId,
                courseItem.termId
            )?.subscribeOn(Schedulers.io()),
            BiFunction<Response<CourseStar>, Response<CourseDetailInfo>, Response<CourseDetailCompose>> { star, detail ->
                var compose = CourseDetailCompose()
                compose.courseBean = detail.body()
                compose.courseStar = star.body()
                Response.success(compose)
            })?.compose(bindRxLifeCycle())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : CommonSubcriber<CourseDetailCompose>() {
                override fun onSuccess(data: CourseDetailCompose) {
                    SensorsTimerReport.trackNetLoadFinish("learning_center")
                    // The response can arrive after the activity is gone. The row is not touched
                    // then.
                    if (isDestroy(activity)) return
                    courseItem?.let {
                        val courseBean: CourseDetailInfo? = data.courseBean
                        courseBean?.let {
                            // Free courses keep their current values. For others the row is
                            // updated in place, and UpdateStarEvent lets other listeners sync the
                            // stars.
                            if (courseItem.isFreeCourse
                                    .not()
                            ) {
                                courseItem.countStars = courseBean.n_stars
                                courseItem.wasUnlock = true
                                courseItem.wasClicked = courseBean.isWasClicked
                                courseItem.studyState = courseBean.isIs_study

                                EventBus.getDefault().post(
                                    UpdateStarEvent(
                                        courseItem.packageId, courseItem.termId,
                                        courseItem.courseId, courseBean.n_stars, 0,
                                        courseBean.isWasClicked, true
                                    )
                                )
                                adapter?.notifyItemChanged(mDatas.indexOf(courseItem))
                            }
                        }
                    }

                }

                override fun onFailure(e: String?, msg: String?) {
                    SensorsTimerReport.trackNetLoadFinish("learning_center")
                }

                override fun onNetError(e: String?, msg: String?) {
                    SensorsTimerReport.trackNetLoadFinish("learning_center")
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCourse(ev: UpdateCourseDetailEV) {
        if (mDatas.isNotEmpty()) {
            // This matches on both courseId and termId. Only the first match is refreshed.
            val courseItem = mDatas.find {
                (it as? CourseItem)?.courseId == ev.courseId &&
                        (it as? CourseItem)?.termId == ev.termId
            }
            courseItem?.let {
                getClickItemCourseDetail(it as? CourseItem)
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCourse(ev: LoginEvent) {
        // After a login change the list is emptied and the next load counts as an initial load
        // again.
        isInitLoad = true
        lastStudyPop?.gone()
        SensorsTimerReport.trackPageLoadStart("learning_center")
        getViewModule().onLoginStatusChange()
        mDatas.clear()
        removeCourseDownloadView()
        removeAttendanceCardIfAdded()
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        requireContext().unregisterReceiver(shouldCollapsedAnimReceiver)
        attendanceCard?.let { lifecycle.removeObserver(it) }
        unlockHandler.removeCallbacks(newLiveUnlockRunnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The popup belongs to the view, so it is dismissed and dropped with the view rather than
        // with the fragment.
        liveRoomIngPopupView?.dismiss()
        liveRoomIngPopupView = null
    }

    /**
     * 显示学习入口
     */
    private fun updateCurEnterVisibility(isShow: Boolean = true) {
        val tvTab = requireView().findViewById<FontTextView>(R.id.tvTab)
        tvTab.visibility = View.VISIBLE
    }

    /**
     * 更加用户来刷新学习入口
     */
    private fun updateUserState(){
        // The cached state (default 1) is used until the request returns. Failure and network
        // errors keep the cached value.
        userState = SPUtil.getInstance(SPUtil.NAME_COURSE).getInt(
            "b2c_user_state", 1)
        RetrofitManager.get().create(CommonService::class.java)
            .obtainUserState()?.compose(ThreadScheduler.compose())
            ?.compose(bindRxLifeCycle())
            ?.subscribe(object : CommonSubcriber<B2CUserState?>() {
                override fun onSuccess(data: B2CUserState?) {
                    if (isDestroy(context)) return
                    data?.let {
                        // Code 1 means not registered. Any other code counts as registered and is
                        // stored as 1, otherwise 0.
                        var b2cUserIsRegister = data.code != 1

                        AppConstants.hasRegister = b2cUserIsRegister
                        SPUtil.getInstance(SPUtil.NAME_COURSE)
                            .put("b2c_user_is_register", if (b2cUserIsRegister) 1 else 0)
                        SPUtil.getInstance(SPUtil.NAME_COURSE).put("b2c_user_state",
                            data.code)
                        userState = data.code
                        updateCurEnterVisibility(userState == 2)
                    }
                }

                override fun onFailure(errCode: String?, errMsg: String?) {
                }

                override fun onNetError(errCode: String?, errMsg: String?) {
                }
            })
        // This runs right away, without waiting for the user-state request.
        obtainTeacherQrCode()
    }
}
