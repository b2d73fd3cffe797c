package com.melberix.lunar.fragment

import android.app.Activity
import android.os.SystemClock
import android.text.TextUtils
import android.view.View

import com.melberix.cmlog.CMLog
import com.melberix.lunar.R
import com.melberix.lunar.bean.CourseBeanV3
import com.melberix.lunar.bean.CourseCompose
import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.CourseLiveBean
import com.melberix.lunar.bean.EcTeacherMsg
import com.melberix.lunar.bean.FreeCourse
import com.melberix.lunar.bean.InformalCardBean
import com.melberix.lunar.bean.LivePopBean
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.model.repository.CourseResourceRepository
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.CourseStatusLayout
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.prinetia.xzz.adapter.rv.RVBaseAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

class MineCourseFragment : NeedScrollBarFragment(), OnRefreshListener, LoadMoreRecyclerView.LoadingListener {

    private var isCanRefreshAllList = false

    //已经设置了  可学习课程
    private var hasSetCanStudyTitle = false

    //已经设置了  已毕业课程
    private var hasSetAlreadyStudyTitle = false

    //总课程数量
    private var courseTotal = 0

    private var currentPage = 1

    //列表数据
    private var mDatas: ArrayList<Any>? = ArrayList<Any>()

    private var userState = 1

    private var status_layout: CourseStatusLayout? = null

    //学习管家教师的信息
    var ecTeacherMsg: EcTeacherMsg? = null

    private var mService: CommonService? = null
    private var adapter: RVBaseAdapter<Any>? = null

    private var starTime = 0L

    private fun getDatas(isInit: Boolean, isRefresh: Boolean) {
        SensorsTimerReport.trackNetLoadStart("learning_center")
        CourseResourceRepository.getInstance().refreshStaticCourse()
        isCanRefreshAllList = false
        hasSetCanStudyTitle = false
        hasSetAlreadyStudyTitle = false
        currentPage = 1
        var rxCourses: Observable<Response<CourseBeanV3>>? = null
        var rxFreeCourse: Observable<Response<FreeCourse>>? = null
        var liveCourses: Observable<Response<CourseLiveBean>>? = null
        rxCourses = mService?.obtainCourses(1)?.subscribeOn(Schedulers.io())
        rxFreeCourse = mService?.obtainFreeCourseV2()?.subscribeOn(Schedulers.io())
        liveCourses = mService?.getLiveCourses()?.subscribeOn(Schedulers.io())
        // The three requests run in parallel on the io scheduler, and zip emits only once all
        // three have answered, so one slow request holds back the whole page.
        Observable.zip(
            rxCourses,
            rxFreeCourse,
            liveCourses,
            { t1: Response<CourseBeanV3>, t2: Response<FreeCourse>, t3: Response<CourseLiveBean> ->
                val courseCompose = CourseCompose()
                // Later checks overwrite earlier ones, so the code that reaches the subscriber is
                // the live-course failure if there is one, then the free-course failure, then the
                // course-list failure. error_message is filled only from the course list or the
                // live request.
                if (t1.code() != 200) {
                    courseCompose.code = t1.code().toString()
                    courseCompose.error_code = CommonSubcriber.getErrorCodeAndMsg(t1.errorBody()).code
                    courseCompose.error_message = CommonSubcriber.getErrorCodeAndMsg(t1.errorBody()).message
                }
                // A 429 from the free-course request is reported even when the course list
                // succeeded. Other free-course failures count only when the course list failed
                // too.
                if (t2.code() == 429) {
                    courseCompose.code = t2.code().toString()
                    courseCompose.error_code = CommonSubcriber.getErrorCodeAndMsg(t2.errorBody()).code
                } else if (t2.code() != 200&&t1.code() != 200) {
                    courseCompose.code = t2.code().toString()
                    courseCompose.error_code = CommonSubcriber.getErrorCodeAndMsg(t2.errorBody()).code
                }
                if (t3.code() != 200) {
                    courseCompose.code = t3.code().toString()
                    courseCompose.error_code = CommonSubcriber.getErrorCodeAndMsg(t3.errorBody()).code
                    courseCompose.error_message = CommonSubcriber.getErrorCodeAndMsg(t3.errorBody()).message
                }

                courseCompose.courseBean = t1.body()
                courseCompose.freeCourse = t2.body()
                courseCompose.courseLiveBean = t3.body()
                // The result is always wrapped as a success, so HTTP failures of the three
                // requests arrive in onSuccess and are told apart by courseCompose.code.
                val success = Response.success(courseCompose)
                success
            }).compose(bindRxLifeCycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<CourseCompose>() {
                override fun onSuccess(composeData: CourseCompose) {
                    // Set only when all three requests have answered. Network errors leave it
                    // unchanged.
                    lastUpdateTime = SystemClock.elapsedRealtime()
                    SensorsTimerReport.trackNetLoadFinish("learning_center")
                    obtainEcTeacherMsg()
                    obtainLivePopWindow()
                    if (status_layout != null) {
                        status_layout!!.setStates(4)
                    }
                    (requireView().findViewById<View>(R.id.srLayout) as SmartRefreshLayout).finishRefresh()
                    // On the first load the term ids are reported, or an empty string when there
                    // is no course bean.
                    if (isInit) {
                        if (context != null) {
                            CmHelper.sendStartFirstObtainCourses(
                                context!!,
                                composeData.courseBean?.termIds ?: ""
                            )
                        }
                    }
                    // A 401 shows state 8 and loads the card shown to users who have not logged
                    // in, instead of the course list.
                    if (TextUtils.equals(composeData.code, "401")) {
                        if (status_layout != null) {
                            status_layout!!.setStates(8)
                        }
                        fetchInformalCard()
                    } else if (TextUtils.equals(composeData.code, "422")
                        && "Package-Not-Pay@Codecamp-Service" == composeData.error_code
                    ) {
                        if (status_layout != null) {
                            status_layout!!.setStates(9)
                        }
                    } else {
                        // There is no return here, so a missing item list still goes on to the
                        // code check and updateCourses below.
                        if (composeData.courseBean?.items == null) {
                            if (status_layout != null) {
                                status_layout!!.setStates(9)
                            }
                            fetchInformalCard()
                        }
                        // A non-200 code is treated as a failure only when nothing is on screen
                        // yet. With a list already shown, the partial result is merged instead.
                        if (composeData.code != null && !TextUtils.equals(
                                composeData.code,
                                "200"
                            ) && mDatas!!.isEmpty()
                        ) {
                            onFailure(composeData.code, composeData.error_code)
                            return
                        }
                        updateCourses(composeData, isRefresh)
                        // The class record is requested only after the courses have been updated.
                        // The failure path resets it.
                        getViewModule()!!.requestClassRecord()
                        SensorsTimerReport.trackPageLoadFinish("learning_center")
                    }
                }

                override fun onFailure(stateCode: String?, msg: String?) {
                    SensorsTimerReport.trackNetLoadFinish("learning_center")
                    getViewModule()!!.resetClassRecord()
                    (requireView().findViewById<View>(R.id.srLayout) as SmartRefreshLayout).finishRefresh()
                    // Only the 422 path reaches the page-load-finish report at the end. The 429
                    // branch and the other-codes branch return early.
                    if (!TextUtils.equals(stateCode, "422")) {
                        if (TextUtils.equals(stateCode, "429")) {
                            if (status_layout != null) {
                                status_layout!!.setStates(7)
                            }
                        } else {
                            CMLog.createCustomLog().addIndex("code", stateCode)
                                .addIndex("error_code", msg)
                                .commitLogAndException("MineCourseFragment", "课程页已购课失败")
                            if (status_layout != null) {
                                status_layout!!.setStates(6)
                            }
                        }
                        return
                    } else {
                        if ("Package-Not-Pay@Codecamp-Service" == msg) {
                            showEmptyCourseLayout()
                        } else {
                            CMLog.createCustomLog().addIndex("code", stateCode)
                                .addIndex("error_code", msg)
                                .commitLogAndException("MineCourseFragment", "课程页已购课失败")
                            if (status_layout != null) {
                                status_layout!!.setStates(6)
                            }
                        }
                    }
                    SensorsTimerReport.trackPageLoadFinish("learning_center")
                }

                override fun onNetError(code: String?, error_code: String?) {
                    SensorsTimerReport.trackNetLoadFinish("learning_center")
                    (requireView().findViewById<View>(R.id.srLayout) as SmartRefreshLayout).finishRefresh()
                    // A network error keeps a list that is already shown and switches to the
                    // no-network UI only when there is nothing to show.
                    if (mDatas.isNullOrEmpty()) {
                        noNetWorkUi()
                    }
                    SensorsTimerReport.trackPageLoadFinish("learning_center")
                }
            })
    }

    fun obtainEcTeacherMsg() {
        // Failures are ignored, so ecTeacherMsg keeps its previous value.
        getViewModule()!!.getEcTeacherMsg()?.compose(bindRxLifeCycle())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : CommonSubcriber<EcTeacherMsg?>() {
                override fun onSuccess(msg: EcTeacherMsg?) {
                    ecTeacherMsg = msg
                    performTipsCard()
                }

                override fun onFailure(stateCode: String?, msg: String?) {}
                override fun onNetError(code: String?, error_code: String?) {}
            })
    }

    fun obtainLivePopWindow() {
        getViewModule()!!.getLivePopWindow()?.compose(bindRxLifeCycle())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : CommonSubcriber<LivePopBean?>() {
                override fun onSuccess(bean: LivePopBean?) {
                    showLivePopView(bean)
                }

                override fun onFailure(stateCode: String?, msg: String?) {}
                override fun onNetError(code: String?, error_code: String?) {}
            })
    }

    //未登录时拉取未购课卡片
    private fun fetchInformalCard() {
        // These steps run whether or not the user is logged in. The card request below runs only
        // when the user is not logged in.
        SensorsTimerReport.trackPageLoadFinish("learning_center")
        getViewModule()!!.resetClassRecord()
        getViewModule()!!.showFastTopBtn.postValue(false)
        if (!MelbeRixHelper.isLogin()) {
            EventBus.getDefault().post(LoginEvent())
            mService?.getInformalCard()?.compose(ThreadScheduler.compose())
                ?.compose(bindRxLifeCycle())
                ?.subscribe(object : CommonSubcriber<InformalCardBean?>() {
                    override fun onSuccess(bean: InformalCardBean?) {
                        val activity: Activity? = this@MineCourseFragment.activity
                        if (activity != null) {
                            // If the activity is gone or finishing, the response is dropped and
                            // the layout is left as it is.
                            if (activity.isFinishing) {
                                return
                            }
                            // Only card types 0 and 1 are shown. A null bean or any other type is
                            // logged and falls back to state 9.
                            if (bean != null && (bean.type == 0 || bean.type == 1)) {
                                if (status_layout != null) {
                                    status_layout!!.setStates(8, bean)
                                }
                                return
                            }
                            CMLog.createCustomLog().addIndex("data", GsonUtil.parseGson(bean))
                                .commitLogAndException("MineCourseFragment", "课程页未购课失败")
                            if (status_layout != null) {
                                status_layout!!.setStates(9)
                            }
                        }
                    }

                    override fun onFailure(stateCode: String?, msg: String?) {
                        val activity: Activity? = this@MineCourseFragment.activity
                        if (activity != null) {
                            if (activity.isFinishing) {
                                return
                            }
                            CMLog.createCustomLog().addIndex("code", stateCode)
                                .addIndex("msg", msg)
                                .commitLogAndException("MineCourseFragment", "课程页未购课失败")
                            if (status_layout != null) {
                                status_layout!!.setStates(9)
                            }
                            // Failures also go through the network-error handler, so the
                            // no-network UI follows state 9, and a toast shows when msg is not
                            // empty.
                            onNetError(stateCode, msg)
                        }
                    }

                    override fun onNetError(code: String?, error_code: String?) {
                        noNetWorkUi()
                        if (!TextUtils.isEmpty(error_code)) {
                            toastError("网络不可用")
                        }
                    }
                })
        }
    }

    private fun showEmptyCourseLayout() {
        // userState 2 selects empty state 3, and any other value selects state 2.
        if (userState == 2) {
            if (status_layout != null) {
                status_layout!!.setStates(3)
            }
        } else {
            if (status_layout != null) {
                status_layout!!.setStates(2)
            }
        }
    }

    /**
     * 更新列表数据
     */
    private fun updateCourses(composeData: CourseCompose?, isRefresh: Boolean) {
        updateSourceEntryInfo()
        val courseBean = composeData!!.courseBean
        // When a list is already shown and the response has no course bean, the current list is
        // kept and the follow-up calls below are skipped.
        if (!mDatas!!.isEmpty() && courseBean == null) {
            //如果课程列表不为空，返回为空则直接返回
            return
        }
        if (courseBean != null) {
            // Without a refresh the new entries are appended to the existing list.
            if (isRefresh) {
                mDatas!!.clear()
            }
            // mDatas的先后顺序：直播中课程，免费课，课程列表
            val liveCourseList = preHandleLiveData(composeData.courseLiveBean)
            if (liveCourseList != null) {
                mDatas!!.addAll(liveCourseList)
            }
            handleFreeCourse(composeData.freeCourse)
            // Live and free entries are added first, so the empty layout appears only when the
            // course list and those entries are all empty.
            if (courseBean.items == null && mDatas!!.isEmpty()) {
                showEmptyCourseLayout()
                return
            }
            courseTotal = courseBean.total
            if (courseBean.items!!.isEmpty() && mDatas!!.isEmpty()) {
                showEmptyCourseLayout()
                return   //课程是空的 并且mDatas也是空的
            }
            mDatas!!.addAll(preHandleData(courseBean, false))
            starTime = SystemClock.elapsedRealtime()
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
            // mDatas also holds live and free entries. For example, 2 live + 1 free + 7 courses
            // against a total of 10 counts as no more.
            var noMore = mDatas!!.size >= courseTotal
            (requireView().findViewById<View>(R.id.swipe_target) as LoadMoreRecyclerView).setNoMore(
                noMore
            )
            if (noMore) {
                if (hasSetAlreadyStudyTitle) {
                    // Once the whole list is loaded and only the graduated title has been set, the
                    // first item's title is hidden, unless that item is a 先导课 entry.
                    if (!hasSetCanStudyTitle && mDatas!!.size > 0 && (mDatas!![0] as? CourseItem)?.isShowTitle != "先导课") {
                        (mDatas!![0] as? CourseItem)?.needShowTitle = false
                    }
                }
            }
        }
        obtainCourseGuideMsg()
        handleNewLiveUnlock()
    }

    private fun handleFreeCourse(bean: FreeCourse?) {
        if (bean != null) {
            if (bean.list != null && bean.list.isNotEmpty()) {
                // The first free course always gets unlock time 0. Later ones with unlock time 0
                // get -1, and the others keep their own time.
                for ((i, it) in bean.list.withIndex()) {
                    mDatas!!.add(
                        CourseItem(
                            it.countStars, it.totalStars, it.courseId,
                            it.courseName, it.coursePreviewUrl, it.packageId,
                            it.packageName, it.termId,
                            if (i == 0) 0L else if (it.unlockTime == 0L) -1L else it.unlockTime,
                            it.now, it.photoWorkState,
                            it.videoWorkState, it.bcmWorkState, it.homeworkState,
                            it.wasClicked,
                            it.bcmWorkClick, it.homeworkClick, it.videoWorkClick,
                            true,
                            false,
                            i == 0,
                            false,
                            false,
                            false,
                            true,
                            true,
                            0,
                            "先导课",
                            i == 0,
                            false,
                            false,
                            it.lessonType,
                            false,
                            null,
                            0,
                            null,
                            it.restrictFlag,
                            it.restrictGuideRoute,
                            it.systemUnsupported, it.unsupportedSystemTitle,
                            it.unsupportedSystemCurrentSystem, it.unsupportedSystemMessage,
                            it.addTeacherTitle, it.addTeacherButton, it.addTeacherImage,
                            null, null, it.newLive,
                        )
                    )
                }
            }
        }
    }
}
