/*
 * Shows a signed-in learner's courses in a pull-to-refresh, load-more RecyclerView backed by one
 * mixed list, mDatas, which holds live-room entries first, then free lead-in courses, then
 * purchased courses page by page. onResume calls check, which either fetches the not-purchased
 * card for anonymous users or runs getDatas. getDatas zips three requests into a CourseCompose for
 * updateCourses, whose helpers preHandleLiveData, handleFreeCourse and preHandleData fill mDatas,
 * while onLoadMore appends later pages through getCourses and updateCoursesOnly. Unlock and
 * live-start countdowns are Runnables on one main-looper Handler that change rows in place, and
 * the tips card above the list keeps its state as a TipsCardBean in the tag of both card views.
 * initView must run before initData, which builds the adapter and the observers that later loads
 * depend on.
 */
package com.melberix.lunar.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.melberix.lunarb2c.R
import com.melberix.lunar.router
import com.melberix.lunar.activity.CurriculumActivity
import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.CourseLiveBean
import com.melberix.lunar.bean.EcTeacherMsg
import com.melberix.lunar.bean.TipsCardBean
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.presenter.CourseNavigationHelper
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.util.DateUtil
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.view.CourseStatusLayout
import com.melberix.lunar.view.LiveRoomIngPopupView
import com.melberix.lunar.view.MineCourseDonwloadTanyueView
import com.melberix.lunar.view.ShadowFrameLayout
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.melberix.zhongcao.view.ZCCheckInCard
import com.prinetia.xzz.adapter.rv.RVBaseAdapter
import com.google.android.material.imageview.ShapeableImageView
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import android.content.IntentFilter
import android.os.SystemClock
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melberix.lunar.activity.LocalWebviewActivity
import com.melberix.lunar.bean.LiveRoomBean
import com.melberix.lunar.delegates.BaseCourseDelegate
import com.melberix.lunar.delegates.LiveCourseDelegate
import com.melberix.lunar.delegates.NormalCourseDelegate
import com.melberix.lunar.delegates.OtherCourseDelegate
import com.melberix.lunar.event.MainActivityTabChangeEvent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.getUserId
import com.melberix.lunar.util.string
import com.melberix.zhongcao.pop.ZcCheckinSuccessPop
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.SPUtil
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.fragment_mine_course.*
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import android.graphics.Color
import com.melberix.lunar.activity.course.CourseDetailActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.bean.CourseBeanV3
import com.melberix.lunar.bean.SourceEntryInfo
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.phoneDetection
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.FontTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import android.app.Activity
import android.text.TextUtils
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.CourseCompose
import com.melberix.lunar.bean.FreeCourse
import com.melberix.lunar.bean.InformalCardBean
import com.melberix.lunar.bean.LivePopBean
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.model.repository.CourseResourceRepository
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.GsonUtil
import io.reactivex.Observable
import retrofit2.Response
import androidx.core.app.NotificationManagerCompat
import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.MainApplication
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.util.GlideUtils
import com.melberix.sensors.SensorsHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.melberix.lunar.bean.TeacherContact
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.goWeb
import com.melberix.lunar.sourcespace.SourceSpaceActivity
import com.melberix.lunar.util.CMaccountHelper
import com.melberix.lunar.util.isDestroy
import com.prinetia.xzz.utils.notify.NotificationUtil
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.melberix.lunar.bean.B2CUserState
import com.melberix.lunar.bean.CourseDetailCompose
import com.melberix.lunar.bean.CourseDetailInfo
import com.melberix.lunar.bean.CourseStar
import com.melberix.lunar.bean.UpdateCourseDetailEV
import com.melberix.lunar.bean.UpdateStarEvent
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.dialog.CommonDialog
import com.melberix.lunar.util.AppConstants
import com.melberix.lunar.util.openWechat
import com.melberix.lunar.util.putTextIntoClip
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.functions.BiFunction
import android.net.Uri
import android.util.Log
import com.melberix.lunar.encode
import com.melberix.lunar.activity.TeacherPosterActivity
import com.melberix.lunar.bean.CourseGuide
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import kotlinx.android.synthetic.main.fragment_course2.*

class MineCourseFragment : NeedScrollBarFragment(),
    OnRefreshListener, LoadMoreRecyclerView.LoadingListener {

    // The TIPS_CARD_STATE values are the states kept in TipsCardBean.currentState and nextState,
    // and setTipsCardState switches on them. Because the tags of the card views hold either a
    // TipsCardBean or the bare Int TIPS_CARD_STATE_DISAPPEAR, click handlers test with "is
    // TipsCardBean" before reading a state.
    companion object {
        val TIPS_CARD_STATE_NO_LEARNNING_EXCEED_SEVEN_DAYS = 0
        /**
         * Companion scope, so the value is shared by every instance of this fragment. It is set to
         * elapsedRealtime after each successful full load, and onResume reloads only when more
         * than 10000 ms have passed since then.
         */
        var lastUpdateTime = 0L
        /**
         * This is only a key prefix. Every read and write appends "_" and the user id, and the
         * stored value is "packageId_termId_courseId", so package 5, term 7 and course 9 store
         * "5_7_9".
         */
        var PACKAGEID_TERMID_COURSEID = "packageId_termId_courseId"
        /**
         * Read in initData into isNeedShowGuide with a default of true, so a user who has no
         * stored flag counts as still needing the guide.
         */
        var GUIDE_COURSE_TABLE = "is_first_show_course_table_guide"
        var IS_SHOW_SOURCE_SPACE_GUIDE = "is_show_source_space_guide"
        val TIPS_CARD_STATE_ADD_WX_EXPEND = 1
        val TIPS_CARD_STATE_ADD_WX_COLLAPSED = 2
        val TIPS_CARD_STATE_NOTIFY = 3
        val TIPS_CARD_STATE_DISAPPEAR = 4
        /**
         * The adapter view type used for live-room rows. getItemViewType and the delegate
         * registration in initData must use the same number, and it has to differ from the 0 and 1
         * used for course rows.
         */
        val LIVE_COURSE_TYPE = 3
    }

    // Built over mDatas itself, so every change to mDatas has to be followed by a notify call
    // before the RecyclerView lays out again.
    private var adapter: RVBaseAdapter<Any>? = null
    // Created the first time attendanceInfo emits a non-null value, added as a list header, and
    // set back to null by removeAttendanceCardIfAdded so the observer can build it again later.
    private var attendanceCard: ZCCheckInCard? = null
    private var status_layout: CourseStatusLayout? = null
    private var sourceSpaceEntry: ImageView? = null // 资源空间入口
    private var sourceSpaceEntryScroll: ImageView? = null // 资源空间入口
    private var sourceTab: LinearLayout? = null
    // Set to elapsedRealtime in onResume and reset to 0 in onPause and after each course-click
    // report. The click report turns the difference into whole seconds spent on the list.
    private var beforeTime: Long = 0
    // Set when a first page is applied in updateCourses. A course click adds the seconds since
    // then to the server's "now" to judge whether a lock has expired without reloading.
    private var starTime: Long = 0
    private var courseProgressBar: ConstraintLayout? = null
    // The total course count from the first page. updateCourses and updateCoursesOnly compare it
    // with the loaded course count to turn load-more off.
    private var courseTotal = 0
    // This flag and the next make sure that only the first row of each partition in preHandleData
    // receives a section title. getDatas clears both before each full reload.
    private var hasSetAlreadyStudyTitle = false
    private var hasSetCanStudyTitle = false
    // Set to true by backToForground and changeTab, and to false at the start of getDatas and on
    // each course click.
    private var isCanRefreshAllList = false
    // Inflated on demand from a ViewStub by updateLastStudyUi. It stays null until the first time
    // the popup has to be shown.
    private var lastStudyPop: View? = null
    private var mCourseDownloadView: MineCourseDonwloadTanyueView? = null
    private var mService: CommonService? = null
    private var navigateHelper: CourseNavigationHelper? = null
    private var recyclerviewHeight = 0
    // True until the first onResume has run its initial load. The LoginEvent handler sets it back
    // to true, so the next resume loads from scratch again.
    private var isInitLoad = true
    // Holds NewLiveItem and CourseItem objects in one list. getItemViewType and every index-based
    // lookup rely on the order live, free, then paged courses.
    private var mDatas = ArrayList<Any>()
    private var currentPage = 1
    // The last course opened, read from preferences in initData and cleared by
    // handleBackToLastLearnItem together with the stored key.
    private var packageTermLessonInfo: String? = ""
    private var isNeedShowGuide = true
    // Defaults to 1 and is replaced by the cached and then the server value in updateUserState. A
    // value of 2 shows the course-table entry, and 3 makes taps on inactive courses open userUrl.
    private var userState = 1
    private var userUrl = ""
    private var qrCodeUrl = ""
    // Created lazily with this fragment as the ViewModelStoreOwner, so it survives view recreation
    // but not the fragment itself.
    internal val viewModule: MineCourseViewModule by lazy {
        ViewModelProvider(this).get(MineCourseViewModule::class.java)
    }
    private var liveRoomIngPopupView: LiveRoomIngPopupView? = null
    var ecTeacherMsg: EcTeacherMsg? = null
    // Holds the courses whose countdown equals the smallest pending one. unlockRunnable matches
    // rows against it by courseId when the timer fires.
    private val needUnlockList = mutableListOf<CourseItem>()
    // One Handler carries unlockRunnable, liveRoomUnlockRunnable and newLiveUnlockRunnable.
    // Because of this, removeCallbacksAndMessages(null) in preHandleData and onDestroy cancels all
    // three timers at once.
    val unlockHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    // Fires once per scheduled unlock. Every adapter row whose courseId is in needUnlockList is
    // marked unlocked and gets its own toast, then the whole list is redrawn so getItemViewType
    // can move the row to the unlocked layout.
    private val unlockRunnable = Runnable {
        adapter?.data?.forEach { o ->
            (o as? CourseItem)?.let { item ->
                needUnlockList.forEach { unlockItem ->
                    if (item.courseId == unlockItem.courseId) {
                        MLog.d("MineCourseFragment", "匹配到了")
                        item.wasUnlock = true
                        toastSuccess(unlockItem.courseName + "已解锁")
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }
    // Courses whose live session has not started yet (newLive status 1). They are matched by
    // courseId when liveRoomUnlockRunnable fires.
    private val liveRoomUnlockList = mutableListOf<CourseItem>()
    // Moves each matching row's live status to 2 and asks the server for the live popup once per
    // match, so a popup can appear as soon as the session opens.
    private val liveRoomUnlockRunnable = Runnable {
        adapter?.data?.forEach { o ->
            (o as? CourseItem)?.let { item ->
                liveRoomUnlockList.forEach { unlockItem ->
                    if (item.courseId == unlockItem.courseId) {
                        MLog.d("MineCourseFragment", "直播item匹配到了")
                        item.newLive?.status = 2
                        getLivePopInfo()
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }
    // Live entries with status 0 or 1 that are waiting for their start. preHandleLiveData fills it
    // and newLiveUnlockRunnable drains it.
    private val newLiveUnlockList = mutableListOf<CourseLiveBean.NewLiveItem>()
    private val oneMinute = 60 * 1000L
    // Ticks once a minute and takes oneMinute / 1000, that is 60, off each countDownTime. A value
    // of 150 goes 90, then 30, then -30, so the entry switches to status 2 and leaves the list on
    // the third tick.
    private val newLiveUnlockRunnable = Runnable {
        // 每次减去一分钟的倒计时
        val iterator = newLiveUnlockList.iterator()
        while (iterator.hasNext()) {
            iterator.next().apply {
                countDownTime = (countDownTime ?: 0L) - oneMinute / 1000
                //倒计时结束
                if ((countDownTime ?: 0L) <= 0L) {
                    // Removes through the iterator because taking items out of newLiveUnlockList
                    // while looping over it directly would throw ConcurrentModificationException.
                    iterator.remove()
                    status = 2
                }
            }
        }
        adapter?.notifyDataSetChanged()
        // Posts the next tick only while entries remain, so the minute chain stops by itself once
        // every pending live has started.
        handleNewLiveUnlock()
    }


    private var rootView: ConstraintLayout? = null

    // Decides whether the continue-learning popup is shown. With no record or courseId 0 it is
    // hidden, and it is also hidden when the list has at most three rows or the recorded course is
    // one of the first three. For example, five rows with the recorded course at index 4 lead to
    // the popup.
    private fun updateLastStudyUi() {
        val value = viewModule.recodeData.value
        if (value == null || viewModule.recodeData.value?.courseId == 0L) {
            lastStudyPop?.visibility = View.GONE
            return
        }

        var hasFirstThreeLastStudy = true
        // The size check keeps indices 0..2 inside mDatas. A live entry in those slots casts to
        // null before it reaches isLastStudyItem.
        if (mDatas.size > 3) {
            hasFirstThreeLastStudy = false
            for (index in 0..2) {
                val find = viewModule.isLastStudyItem(mDatas[index] as? CourseItem)
                if (find) {
                    hasFirstThreeLastStudy = true
                    break
                }
            }
        }

        if (hasFirstThreeLastStudy) {
            //不超过三项或包含在前三个
            lastStudyPop?.visibility = View.GONE
            return
        }

        // A ViewStub can be inflated only once, and it leaves the hierarchy afterwards, so the
        // inflated view is kept in lastStudyPop and this block runs at most once per view. Any
        // exception here leaves the popup null.
        if (lastStudyPop == null) {
            try {
                lastStudyPop = rootView?.findViewById<ViewStub>(R.id.vs_last_study)?.inflate()?.apply {
                    // 消费点击事件
                    setOnClickListener {
                    }
                    findViewById<View>(R.id.iv_close)?.setOnClickListener {
                        // Posting false as well as hiding the view means later recodeData updates,
                        // which read showLastStudyPop, keep the popup hidden.
                        viewModule.showLastStudyPop.postValue(false)
                        lastStudyPop?.visibility = View.GONE
                    }
                    //继续学习
                    findViewById<View>(R.id.tv_goon_study)?.setOnClickListener {
                        viewModule.recodeData.value?.let { lastStudyBean ->
                            CurriculumActivity.startActivity(context, lastStudyBean)
                        }
                        viewModule.recodeData.value?.let { bean ->
                            SensorsCustomReport.reportContinueStudyClick(
                                bean.courseId.toString(), bean.courseName ?: "",
                                bean.termId.toString(), bean.sort ?: 0L, bean.unlockProgress ?: 0L
                            )
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        lastStudyPop?.let {
            // A null showLastStudyPop counts as false, so the popup appears only after the view
            // model has explicitly allowed it.
            val showTipsCard = viewModule.showLastStudyPop.value ?: false
            it.visibility = if (showTipsCard) View.VISIBLE else View.GONE
            if (showTipsCard) {
                it.findViewById<ImageView>(cn.melberix.cv.imview.R.id.iv_icon)?.load(
                    viewModule.recodeData.value?.coursePreviewUrl,
                    errorImg = R.drawable.ic_course_informal_icon,
                    centerCrop = true,
                    radius = dimen(
                        R.dimen.dp_10
                    )
                )
                it.findViewById<TextView>(R.id.tv_title)?.text = viewModule.recodeData.value?.courseName
                it.findViewById<TextView>(R.id.tv_content)?.text =
                    viewModule.recodeData.value?.text
            }
        }
    }

    // Finds the views that later code reaches through fields instead of synthetic properties.
    // initData and updateLastStudyUi depend on status_layout and rootView being set here.
    override fun initView(view: View?) {
        super.initView(view)
        view?.apply {
            status_layout = findViewById(R.id.status_layout)

            this@MineCourseFragment.rootView = findViewById(R.id.root)
            // A one-shot layout listener that removes itself before anything else and then clears
            // the root padding once, after the first layout pass.
            this@MineCourseFragment.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    this@MineCourseFragment.rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    this@MineCourseFragment.rootView?.setPadding(0, 0, 0, 0)
                }
            })
            sourceSpaceEntry = findViewById(R.id.source_space_entry)
            sourceSpaceEntryScroll = findViewById(R.id.source_space_entry_scroll)
            sourceTab = findViewById(R.id.source_space_entry_tab)
            courseProgressBar = findViewById(R.id.courseProgressBarItem)
        }
    }

    /**
     * 直播跳转
     */
    internal fun jumpToLive(item: CourseLiveBean.NewLiveItem) {
        //直播未开始
        if (item.status == 0 || item.status == 1) {
            // Statuses 0 and 1 both mean not started. A missing startTime is passed as 0 to the
            // unlock-time formatter.
            toastError(
                getString(
                    R.string.live_room_start_tips,
                    DateUtil.getLiveRoomUnlockTime(item.startTime ?: 0, true)
                )
            )
            return
        } else if (item.status == 3) {
            //直播已结束
            toastError(getString(R.string.main_current_live_end))
            return

        } else {
            // Every status other than 0, 1 or 3, including the 2 set by the unlock timers, counts
            // as live. Only the network check stands between it and the route.
            val isConnected: Boolean = NetUtils.isNetworkAvailable(context)
            if (isConnected.not()) {
                toastError(R.string.net_error)
                return
            }

            router(context, item.route)
        }
    }

    // Hands the shared "more" route, which preHandleLiveData copied onto each live entry, to the
    // app router.
    internal fun moreLive(route: String?) {
        router(context, route)
    }

    // Lazy because it needs requireView(). The first access has to happen after the view exists,
    // otherwise requireView throws.
    private val mViewController by lazy {
        NewMineCourseViewController(requireView().findViewById<ShapeableImageView>(R.id.iv_avatar_end)).apply {
            iAddTeacherBpListener = MineCourseFragmentAddTeacherBpListener(this@MineCourseFragment)
        }
    }

    // Registered in initData for the "GeneralWebPage:CollapsedAnim" action and unregistered in
    // onDestroy. runCatching absorbs the exception requireView throws when the broadcast arrives
    // while no view exists.
    private val shouldCollapsedAnimReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            runCatching {
                intent?.let {
                    if (it.getBooleanExtra("shouldCollapsedAnim", false)) {
                        val addCardAction =
                            requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction)
                        if (addCardAction.visibility == View.VISIBLE) {
                            // closeCard only acts when the tag is a TipsCardBean in the expanded
                            // state, so a tag holding the Int disappear state does nothing.
                            closeCard(addCardAction.tag as? TipsCardBean)
                        }
                    }
                }
            }.onFailure {
                MLog.d("MineCourseFragment", "收到广播处理收起动画失败.")
            }
        }
    }

    // obtainCourseGuideMsg requests the guide only while this holds true, and initData calls it
    // again on each change.
    private val hasShowGuide = MutableLiveData<Boolean>()

    // Pauses Glide requests while the fragment is hidden and resumes them when it is shown again.
    // The check-in header is dropped on hide and comes back the next time attendanceInfo emits.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            removeAttendanceCardIfAdded()
            context?.let {
                Glide.with(it).pauseRequests()
            }
        } else {
            context?.let {
                Glide.with(it).resumeRequests()
            }
        }
    }

    // Wires everything the loads rely on: the view-model observers, the broadcast receiver, the
    // adapter and its delegates, the refresh listeners, the header height and the stored
    // preferences. It ends with initListener.
    override fun initData() {
        super.initData()
        runCatching {
            // Observes with the activity as owner, so the observer can outlive this fragment's
            // view. runCatching absorbs a failed cast when no LifecycleOwner activity is attached.
            hasShowGuide.observe(activity as LifecycleOwner){
                obtainCourseGuideMsg()
            }
        }

        context?.registerReceiver(
            shouldCollapsedAnimReceiver,
            IntentFilter("GeneralWebPage:CollapsedAnim"),
        )

        // A non-null value creates the check-in header once and then updates it, while null
        // removes it. The download header is handled afterwards in the same callback, so the
        // check-in card is added first whenever both are created in one pass.
        viewModule.attendanceInfo.observe(viewLifecycleOwner) {
            if (it != null) {
                if (attendanceCard == null && context != null) {
                    attendanceCard = ZCCheckInCard(requireContext())
                    attendanceCard?.layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                    (attendanceCard?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        setMargins(
                            leftMargin,
                            dimen(cn.melberix.cv.imview.R.dimen.dp_3),
                            rightMargin,
                            bottomMargin
                        )
                    }
                    lifecycle.addObserver(attendanceCard!!) // cannot observe viewLifecycleOwner, but after view show
                    attendanceCard?.setOnActionClickListener(CheckInCardClickListener(this@MineCourseFragment))
                    swipe_target.addHeaderView(attendanceCard!!)
                }
                // The second argument tells the card whether the download header is also showing,
                // and the card adjusts its layout to that.
                attendanceCard?.setData(it,isCanShowDownloadView())
            } else {
                removeAttendanceCardIfAdded()
            }
            if (isCanShowDownloadView()){
                if (mCourseDownloadView == null) {
                    mCourseDownloadView = this.context?.let {
                        MineCourseDonwloadTanyueView(it).apply {
                            layoutParams = RecyclerView.LayoutParams(
                                RecyclerView.LayoutParams.MATCH_PARENT,
                                RecyclerView.LayoutParams.WRAP_CONTENT
                            )
                            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                                setMargins(
                                    dimen(cn.melberix.cv.imview.R.dimen.dp_16),
                                    dimen(cn.melberix.cv.imview.R.dimen.dp_6),
                                    dimen(cn.melberix.cv.imview.R.dimen.dp_16),
                                    bottomMargin
                                )
                            }
                        }
                    }
                    lifecycle.addObserver(mCourseDownloadView!!) // cannot observe viewLifecycleOwner, but after view show
                    swipe_target.addHeaderView(mCourseDownloadView!!)
                }
                // isCanShowDownloadView returns false whenever downloadConfigData.value is null,
                // because it checks downloadAppList for null or empty first, so the value is
                // non-null here.
                mCourseDownloadView?.setData(viewModule.downloadConfigData.value!!,object :
                    MineCourseDonwloadTanyueView.MineCourseDonwloadListener{
                    override fun onChange(isOpen: Boolean) {
                        // Re-requesting attendance info feeds back into this observer, which
                        // rebuilds both headers with fresh data.
                        viewModule.requestAttendanceInfo()
                    }

                    override fun onViewShow() {
                        CmHelper.sendViewShowEvent(this@MineCourseFragment.context, "我的课程","离线缓存入口配置开关","页面")
                    }

                    override fun onClick() {
                        this@MineCourseFragment.context?.let {
                            CmHelper.sendClickEvent(
                                it,
                                S("页面名称_mine_course"),
                                S("卡片名称_资源获取"),
                            )
                        }
                    }

                })
            }
        }
        // Shows the coin popup only for a successful check-in while the fragment is attached.
        // addCoinNum is the number it displays.
        viewModule.attendanceResult.observe(viewLifecycleOwner) { result ->
            if (result != null && result.status && context != null) {
                XPopup.Builder(context)
                    .hasShadowBg(false)
                    .asCustom(ZcCheckinSuccessPop(requireContext(), result.addCoinNum))
                    .show()
            }
        }
        // Each new download configuration triggers an attendance request, so the headers are
        // rebuilt only after the configuration they depend on has arrived.
        viewModule.downloadConfigData.observe(viewLifecycleOwner) {
            viewModule.requestAttendanceInfo()
        }
        navigateHelper = CourseNavigationHelper(requireActivity())
        mService = RetrofitManager.get().httpDnsCreate(CommonService::class.java)
        // Maps each row to a delegate key. A CourseItem gets 0 only when it is unlocked and not
        // yet studied (Normal delegate), and 1 when it is studied or still locked (Other
        // delegate). For example, studyState false with wasUnlock true gives 0. A live entry gets
        // LIVE_COURSE_TYPE and anything else gets 2.
        adapter = object : RVBaseAdapter<Any>(context, mDatas) {
            override fun getItemViewType(position: Int): Int {
                return when (val item = mDatas[position]) {
                    is CourseItem ->
                        if (item.studyState || (!item.studyState && !item.wasUnlock)) 1
                        else 0
                    is CourseLiveBean.NewLiveItem -> LIVE_COURSE_TYPE
                    else -> 2
                }
            }
        }
        // Shared by both course delegates. For a CourseItem it either follows an ad route, opens
        // an unlocked course, explains why a locked one cannot open, or handles an inactive course
        // according to userState. The tips card is checked afterwards.
        val courseClickListener = object : BaseCourseDelegate.OnCourseClickListener {
            override fun onCourseClick(course: Any) {
                isCanRefreshAllList = false
                // 默认刷新mdata中的item，有进入考试或者课程表时才全部刷新
                val activity = this@MineCourseFragment.context
                if (activity != null) {
                    val item = course as? CourseItem
                    if (item != null) {
                        // Ad cards take their own route and return before the click report and the
                        // later tips-card check.
                        if (item.isAdvanceAD) {
                            CmHelper.adCardClick(activity, SettingConfigHelper.userCode) // 埋点
                            router(this@MineCourseFragment.context, item.router, null)
                            return
                        }
                        // 埋点
                        val courseClickEventHashMap = HashMap<String, String>().apply {
                            // 是否需要引导
                            this["is_guide"] =
                                if (!item.studyState && item.wasUnlock && item.courseFreeState) "true" else "false"
                            // 课程类型
                            this["course_type"] =
                                if (!item.studyState && item.wasUnlock) "正在开课" else "其他课程"
                            // 该课程在列表中的位置
                            this["course_order"] = mDatas.indexOf(item).toString()
                            // 期数id
                            this["term_id"] = item.termId.toString()
                            // 课程id
                            this["course_id"] = item.courseId.toString()
                            // 包id
                            this["package_id"] = item.packageId.toString()
                            // 作业状态
                            this["study_state"] = item.bcmWorkState.toString()
                            // 在列表停留时间
                            this["before_time"] = ((SystemClock.elapsedRealtime() - beforeTime) / 1000).toString()
                            // Clearing the timestamp after reporting makes each resume measure the
                            // dwell time only once.
                            beforeTime = 0
                        }
                        // Only active courses can be opened. The inactive branch further down
                        // picks between the activation page and a toast.
                        if (item.wasActive) {
                            // 未解锁且直播不在进行中时，按服务器时间加上等待时间判断是否已到解锁时间
                            if (!item.wasUnlock && item.newLive?.status != 2) {
                                // Lets a lock expire while the page is open. With now 1000,
                                // unlockTime 1100 and 120 s since the list loaded, 1000 + 120 >=
                                // 1100, so the course opens, is marked unlocked and its row is
                                // redrawn.
                                val waitTime = (SystemClock.elapsedRealtime() - starTime) / 1000
                                if (item.now + waitTime >= item.unlockTime) {
                                    launchToCourseDetail("我的课表", item, item.lessonType, item.classType)
                                    // Remembers the opened course under the per-user key, which is
                                    // read back in initData as packageTermLessonInfo.
                                    SPUtil.getInstance(SPUtil.NAME_COURSE).apply {
                                        put(
                                            PACKAGEID_TERMID_COURSEID + '_' + getUserId(),
                                            "" + item.packageId + '_' + item.termId + '_' + item.courseId
                                        )
                                    }
                                    item.wasUnlock = true
                                    if (!mDatas.isNullOrEmpty()) {
                                        adapter?.notifyItemChanged(mDatas.indexOf(item))
                                    }
                                } else if (item.newLive?.status == 1) {
                                    // 直播课程未开始
                                    toastError(
                                        getString(
                                            com.melberix.lunarb2c.R.string.live_room_start_tips,
                                            DateUtil.getLiveRoomUnlockTime(
                                                item.newLive?.startTime ?: 0L,
                                                true
                                            )
                                        )
                                    )
                                } else {
                                    // Builds a format string and its argument. The first entry is
                                    // the locked-tip resource with a placeholder, and the second
                                    // is the unlock time formatted from seconds (unlockTime * 1000
                                    // for the millisecond pattern when classType is 1).
                                    courseClickEventHashMap["lock_state"] = "未解锁"
                                    val unlockTip = mutableListOf<String>()
                                    if (item.classType == 1) {
                                        unlockTip.add(string(com.melberix.lunarb2c.R.string.course_locked_tips))
                                        unlockTip.add(
                                            TimeUtil.patternFormatMill(
                                                "MM月dd日-HH:mm",
                                                item.unlockTime * 1000
                                            )
                                        )
                                    } else {
                                        unlockTip.add(string(com.melberix.lunarb2c.R.string.course_locked_tips))
                                        unlockTip.add(
                                            DateUtil.getUnlockTime(
                                                item.unlockTime,
                                                true,
                                                isUnlockTimeAfterHalfYear = item.isUnlockTimeAfterHalfYear
                                            )
                                        )
                                    }
                                    // Unlock times more than half a year away get a fixed message
                                    // instead of a formatted date.
                                    if (item.isUnlockTimeAfterHalfYear == true) {
                                        toastError("课程暂未解锁哦～")
                                    } else {
                                        // unlockTip[0] is the format string and unlockTip[1] fills
                                        // its placeholder.
                                        val toast = String.format(Locale.CHINESE, unlockTip[0], unlockTip[1])
                                        toastError(toast)
                                    }
                                }
                            } else {
                                courseClickEventHashMap["lock_state"] = "解锁"
                                // This is the unlocked path. It returns early when offline or when
                                // restrictFlag sends the user to restrictGuideRoute, before the
                                // detail page is launched.
                                if (!NetworkHelper.isConnect(activity)) {
                                    toastError(com.melberix.lunarb2c.R.string.net_error)
                                    return
                                }
                                if (item.restrictFlag == true) {
                                    router(this@MineCourseFragment.context, item.restrictGuideRoute, null)
                                    return
                                }
                                when { // 刷新按钮状态
                                    // Each of these single-branch when blocks sets a click flag
                                    // once its work item has reached a final state. The row then
                                    // shows that flag after the delayed redraw below.
                                    item.isBcmWorkFinalStatus && !item.bcmWorkClick -> item.bcmWorkClick = true
                                }
                                when {
                                    item.isVideoSignFinalStatus && !item.videoWorkClick -> item.videoWorkClick =
                                        true
                                }
                                when {
                                    item.isChanllengeWorkFinalStatus && !item.homeworkClick -> item.homeworkClick =
                                        true
                                }
                                launchToCourseDetail("学习中心", item, item.lessonType, item.classType)
                                SPUtil.getInstance(SPUtil.NAME_COURSE).apply {
                                    put(
                                        PACKAGEID_TERMID_COURSEID + '_' + getUserId(),
                                        "" + item.packageId + '_' + item.termId + '_' + item.courseId
                                    )
                                }
                            }
                        } else if (userState == 3) {
                            this@MineCourseFragment.context?.let {
                                LocalWebviewActivity.startActivity(
                                    it,
                                    userUrl,
                                    false,
                                    "激活课程详情页",
                                )
                            }
                        } else {
                            toastError("请联系群内班主任进行激活")
                        }
                        // Reached by every CourseItem branch except the ad, offline and restricted
                        // early returns, so the report includes lock_state only where a lock
                        // branch set it.
                        CmHelper.sendClickEventWithParam(
                            activity, "我的课程", "点击课程卡片", courseClickEventHashMap
                        )
                        // Redraws the row 200 ms later only when isFinalStatus holds, after the
                        // click flags above have changed.
                        swipe_target.postDelayed({
                            if (isFinalStatus(item)) {
                                adapter?.notifyItemChanged(mDatas.indexOf(item))
                            }
                        }, 200)
                    }
                }
                // Runs for any clicked object, course or not. hideTipsCard can leave an Int in the
                // tag, and the safe cast then returns without doing anything.
                val bean = ll_action.tag as? TipsCardBean ?: return
                if (bean.currentState == TIPS_CARD_STATE_NO_LEARNNING_EXCEED_SEVEN_DAYS) {
                    // Passing false moves the card to its next state and clears the stored course,
                    // but skips the scroll and shake animation.
                    handleBackToLastLearnItem(bean, false)
                }
            }
        }
        // The keys must match getItemViewType: LIVE_COURSE_TYPE for live rows, 0 for unlocked
        // unstudied courses and 1 for the rest.
        adapter?.let {
            it.addItemViewDelegate(
                LIVE_COURSE_TYPE, LiveCourseDelegate(
                    JumpToLiveRef(this), MoreLiveRef(this),
                )
            )
            it.addItemViewDelegate(0, NormalCourseDelegate(courseClickListener, viewModule))
            it.addItemViewDelegate(1, OtherCourseDelegate(courseClickListener, viewModule))
        }
        // A new last-study record can change both the popup and the rows the delegates highlight
        // through viewModule, so the whole list is redrawn.
        viewModule.recodeData.observe(viewLifecycleOwner) {
            updateLastStudyUi()
            adapter?.notifyDataSetChanged()
        }
        srLayout.setOnRefreshListener(this)
        swipe_target.setLoadingListener(this)
        swipe_target.adapter = adapter
        swipe_target.layoutManager = LinearLayoutManager(context)
        (swipe_target.itemAnimator as DefaultItemAnimator).setSupportsChangeAnimations(false)
        status_layout?.listener = (object : CourseStatusLayout.OnStatusChangeListener {
            override fun refresh() {
                check()
            }

            override fun lookUpCourses() {
                go2CoursesTable()
            }

            override fun selectCourse() {
                // 点击立即购买
                context?.let {
                    CmHelper.sendClickEvent(
                        it, "我的课程", "点击立即购买"
                    )
                }
                // Switches the main screen to its first tab so the user can buy a course there.
                EventBus.getDefault().post(MainActivityTabChangeEvent.obtain(0, 0))
            }

        })
        (scrollHeader.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // The header is as tall as the status bar plus 44 dp, and the negative top margin of
            // the same size hides it above the layout. Without a context the 44 is used as raw
            // pixels.
            height = ScreenUtils.getStatusHeight() + (context?.resources?.getDimensionPixelSize(com.melberix.lunarb2c.R.dimen.dp_44) ?: 44)
            topMargin = -height
        }
        // Reads the last opened course under the same per-user key that launchToCourseDetail
        // writes.
        packageTermLessonInfo = SPUtil.getInstance(SPUtil.NAME_COURSE)
            .getString(PACKAGEID_TERMID_COURSEID + '_' + getUserId())
        isNeedShowGuide = SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean(GUIDE_COURSE_TABLE, true)

        initListener()
    }

    // Ignores a null room. Otherwise the view model selects the room and runs the status layout's
    // click action in its callback.
    private fun onLiveSelect(liveRoom: LiveRoomBean?) {
        liveRoom ?: return
        viewModule.liveSelect(liveRoom.liveRoomId) {
            status_layout?.onClick()
        }
    }

    /** 在内置浏览器中打开 H5 页面 path */
    private fun toUrl(path: String) {
        // The whole H5 address, path included, is encoded before it becomes the url parameter of
        // the in-app browser link, so any separators in the path stay inside that one parameter.
        router(context, "melberix://lunarb2c/browser?share=false&showclose=true&url=" + "https://h5.example/tanyue/$path".encode())
    }

    /**
     * 直播后续安排
     */
    private fun onLiveBack(period: Int) {
        // Uses the global course package, term and lesson type, with LIVE_COURSE_TYPE (3) as the
        // class type and the given period as course_id.
        toUrl(
            "myliverecord_packageid=${GlobalConfig.Course.packageId}" +
                    "&term_id=${GlobalConfig.Course.termId}" +
                    "&course_id=$period&course_class_type=$LIVE_COURSE_TYPE&lesson_type=${GlobalConfig.Course.lessonType}"
        )

    }

    // Counts each close per user and stores the time. isCanShowDownloadView then hides the header
    // for seven days after closes one to three and for good from the fourth close on.
    fun closeDownloadView() {
        MelbeRixHelper.getCachedUserInfo()?.let { userInfo ->
            SPUtil.getInstance().run {
                put("${userInfo.id}CLOSE_TIME", System.currentTimeMillis())
                getInt("${userInfo.id}CLOSE_COUNT", 0).let { i ->
                    put("${userInfo.id}CLOSE_COUNT", i + 1)
                }
            }
        }
        // Passing true makes removeCourseDownloadView lay the check-in card out again as if the
        // download header had never been there.
        removeCourseDownloadView(true)
    }

    // Without a cached user the answer is false. With no closes, it needs a non-empty app list and
    // the setting on. After one to three closes it additionally needs seven days since the last
    // close, and four or more closes rule it out. For example, two closes three days ago give
    // false.
    private fun isCanShowDownloadView(): Boolean {
        MelbeRixHelper.getCachedUserInfo()?.let { userInfo ->
            val currentTime = System.currentTimeMillis()
            // When nothing has been stored the default is the current time, but this value is only
            // used once closeCount is between 1 and 3, and a close always stores a time.
            val closeTime = SPUtil.getInstance().getLong("${userInfo.id}CLOSE_TIME", currentTime)
            val closeCount = SPUtil.getInstance().getInt("${userInfo.id}CLOSE_COUNT", 0)
            when (closeCount) {
                0 -> {
                    if (viewModule.downloadConfigData.value?.downloadAppList.isNullOrEmpty() || !SettingConfigHelper.currentSetting.coursePageDownloadTanyue) {
                        return false
                    }
                }
                in 1..3 -> {
                    val isDiffOver7Days = isDiffOver7Days(closeTime, currentTime)
                    if (!isDiffOver7Days) return false
                    if (viewModule.downloadConfigData.value?.downloadAppList.isNullOrEmpty() || !SettingConfigHelper.currentSetting.coursePageDownloadTanyue) {
                        return false
                    }
                }
                else -> {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * The day-of-month fields are compared, and a gap of at least seven whole days between the two
     * times also counts. A negative difference is wrapped by the length of value2's month: the 25th to
     * the 3rd in a 31-day month gives 3 - 25 + 31 = 9, which counts as 7 or more.
     */
    private fun isDiffOver7Days(value1: Long, value2: Long): Boolean {
        val calendar1 = Calendar.getInstance()
        calendar1.time = Date(value1)
        val calendar2 = Calendar.getInstance()
        calendar2.time = Date(value2)
        var actual1 = calendar2[Calendar.DAY_OF_MONTH] - calendar1[Calendar.DAY_OF_MONTH]
        if (actual1 < 0) {
            val actualMaximum = calendar2.getActualMaximum(Calendar.DAY_OF_MONTH)
            actual1 += actualMaximum
        }
        return actual1 >= 7 || value2 - value1 >= 7L * 24 * 60 * 60 * 1000
    }

    // Clears the listener and the lifecycle observer before removing the header and nulling the
    // field, so the attendance observer builds a fresh card next time.
    private fun removeAttendanceCardIfAdded() {
        attendanceCard?.let {
            it.setOnActionClickListener(null)
            lifecycle.removeObserver(it)
            requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target).removeHeaderView(it)
            attendanceCard = null
        }
    }

    // Drops the download header and its observer. When asked, it then gives the check-in card its
    // data again with false so the card no longer leaves room for that header.
    private fun removeCourseDownloadView(addAttendanceCard: Boolean = false) {
        mCourseDownloadView?.let {
            lifecycle.removeObserver(it)
            requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target).removeHeaderView(it)
            mCourseDownloadView = null
            if (addAttendanceCard) {
                val basicInfo = viewModule.attendanceInfo.value
                basicInfo?.let {
                    attendanceCard?.setData(it, false)
                }
            }
        }
    }

    // Splits one page into unlocked-unstudied rows followed by the rest, gives each group its
    // section title once per reload, and removes any earlier copies of the rest from mDatas. It
    // also schedules the earliest lock expiry and the earliest live start. isBackHandler false,
    // which full reloads pass, first empties the pending lists, while load-more keeps adding to
    // them.
    private fun preHandleData(beans: CourseBeanV3?, isBackHandler: Boolean = true): List<CourseItem> {
        if (beans == null) return emptyList()
        val temp = beans.items ?: return emptyList()
        // An empty page returns at once, so pending timers stay as they are.
        if (temp.isEmpty()) return temp

        // Cancels every pending runnable on the shared Handler, including the minute tick for live
        // entries. updateCourses and updateCoursesOnly call handleNewLiveUnlock afterwards, which
        // restarts that tick.
        unlockHandler.removeCallbacksAndMessages(null)
        MLog.d("MineCourseFragment", "removeCallback")

        val finalCourseBeans = mutableListOf<CourseItem>()
        // For example, A(unlocked, unstudied), B(studied) and C(locked) become first = [A] and
        // second = [B, C], and the method returns A, B, C in that order.
        val list2: Pair<List<CourseItem>, List<CourseItem>> = temp.partition {
            it.wasUnlock && !it.studyState
        }
        if (!hasSetCanStudyTitle && list2.first.isNotEmpty()) {
            list2.first[0].isShowTitle = beans.canLearnTitle
            hasSetCanStudyTitle = true
        }

        if (!hasSetAlreadyStudyTitle && list2.second.isNotEmpty()) {
            list2.second[0].isShowTitle = beans.alreadyLearnTitle
            hasSetAlreadyStudyTitle = true
        }

        val list1 = list2.first
        val list3 = list2.second
        // Removes rows that equal (by CourseItem.equals) one of the returned second-group rows, so
        // a course sent again is added only once, in its new position.
        if (mDatas.size > 0 && list3.isNotEmpty()) {
            val iterator = mDatas.iterator()
            while (iterator.hasNext()) {
                val courseItem = iterator.next()
                if (list3.contains(courseItem)) {
                    iterator.remove()
                }
            }
        }
        finalCourseBeans.addAll(list1)
        finalCourseBeans.addAll(list3)

        // Only second-group rows with a countdown take part. Rows whose live session has not
        // started are excluded here, because the live-room timer below handles them.
        val unlockList = list3.filter { it.countDownTime != 0L && (it.newLive == null || it.newLive?.status != 1) }

        val sort = unlockList.sortedBy { it.countDownTime }
        if (sort.isNotEmpty()) {

            // The smallest countdown wins. Every row of the whole page with exactly that value,
            // first group included, joins the pending list and unlocks in the same tick.
            val firstUnlockTime = sort[0].countDownTime

            if (!isBackHandler) needUnlockList.clear()

            temp.filter {
                it.countDownTime == firstUnlockTime
            }.forEach {
                needUnlockList.add(it)
            }

            if (needUnlockList.isNotEmpty()) {
                handleUnlock(firstUnlockTime)
            }
        }

        // Draws from both groups, unlike the unlock list above, and covers only not-yet-started
        // live sessions that have a countdown.
        val liveRoomUnlock = finalCourseBeans.filter { it.newLive?.status == 1 && it.countDownTime != 0L }

        val liveRoomUnlockSort = liveRoomUnlock.sortedBy { it.countDownTime }

        if (liveRoomUnlockSort.isNotEmpty()) {
            val firstUnlockTime = liveRoomUnlockSort[0].countDownTime

            if (!isBackHandler) liveRoomUnlockList.clear()

            temp.filter {
                it.countDownTime == firstUnlockTime
            }.forEach {
                liveRoomUnlockList.add(it)
            }

            if (liveRoomUnlockList.isNotEmpty()) {
                handleLiveRoomUnlock(firstUnlockTime)
            }

        }
        return finalCourseBeans
    }

    // bannerType 为 0、1、2 时打开 CourseDetailActivity，否则打开 CourseDetailActivityV2
    private fun launchToCourseDetail(
        fromType: String,
        data: CourseItem,
        bannerType: Int,
        bannerId: Int
    ) {
        if (!phoneDetection(context, data)) return
        when (bannerType) {
            0, 1, 2 -> {
                CourseDetailActivity.startActivity(
                    requireContext(),
                    data.courseId,
                    data.packageId,
                    data.termId,
                    fromType,
                    data.isFreeCourse,
                    data.packageName
                )
            }
            else -> {
                CourseDetailActivityV2.launch(
                    requireContext(),
                    fromType,
                    CourseDownloadRelativeBean(
                        courseId = data.courseId,
                        packageId = data.packageId,
                        termId = data.termId,
                        courseName = data.courseName,
                        packageName = data.packageName,
                        coursePreviewUrl = data.coursePreviewUrl,
                        editorType = data.editorType
                    )
                )
            }
        }

        SPUtil.getInstance(SPUtil.NAME_COURSE)
            .put(
                "${PACKAGEID_TERMID_COURSEID}_${getUserId()}",
                "${data.packageId}_${data.termId}_${data.courseId}"
            )
    }

    // Sends the last time the source entry was clicked, in seconds, and sets up the entry tab from
    // the returned type. Type 0 hides the tab, 1 and 5 show it with different colors and labels
    // while the label view itself stays gone, and any other type leaves the tab as it was.
    private fun updateSourceEntryInfo() {
        RetrofitManager.get().create(CommonService::class.java)
            .getSourceEntryInfo(SPUtil.getInstance().getLong("lastClickTime", 0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<SourceEntryInfo?>() {
                override fun onSuccess(sourceEntryInfo: SourceEntryInfo?) {
                    if (sourceEntryInfo != null) {
                        when (sourceEntryInfo.type) {
                            0 -> { // 隐藏
                                sourceTab?.visibility = View.GONE
                            }
                            1 -> {
                                sourceTab?.let { st ->
                                    if (sourceTab != null) sourceTab?.visibility = View.VISIBLE
                                    val tv = st.findViewById<FontTextView>(com.melberix.lunarb2c.R.id.source_tab)
                                    tv.background =
                                        drawable(com.melberix.lunarb2c.R.drawable.shape_source_tab_bg)
                                    tv.text = "学习榜冲刺中"
                                    tv.setTextColor(Color.parseColor("#FFFFFF"))
                                    tv.visibility = View.GONE
                                    st.findViewById<View>(com.melberix.lunarb2c.R.id.small_triangle).background =
                                        drawable(com.melberix.lunarb2c.R.drawable.source_tab_triangle)
                                }
                            }
                            5 -> { // 有同学新动态
                                sourceTab?.let { st ->
                                    sourceTab?.visibility = View.VISIBLE
                                    val tv = st.findViewById<FontTextView>(com.melberix.lunarb2c.R.id.source_tab)
                                    tv.background =
                                        drawable(com.melberix.lunarb2c.R.drawable.shape_ffcb29_9)
                                    tv.text = "有同学新动态"
                                    tv.setTextColor(Color.parseColor("#8C6B00"))
                                    tv.visibility = View.GONE
                                    st.findViewById<View>(com.melberix.lunarb2c.R.id.small_triangle).background =
                                        drawable(com.melberix.lunarb2c.R.drawable.small_triangle_yellow)
                                }

                            }
                        }
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    MLog.d("MineCourseFragment", "code:$code , msg: $msg")
                }

                override fun onNetError(msg: String?, errorMsg: String?) {
                    MLog.d("MineCourseFragment", "code:$msg , msg: $errorMsg")
                }

            })
    }

    // A work state of -1 means that work item is left out of the check. For example, bcmWorkState
    // 2 in a final status with the video and homework states both -1 gives true. A null course
    // also counts as final.
    private fun isFinalStatus(courseItem: CourseItem?): Boolean {
        return if (courseItem == null) {
            true
        } else {
            (if (courseItem.bcmWorkState != -1) courseItem.isBcmWorkFinalStatus else true) && (if (courseItem.videoWorkState != -1) courseItem.isVideoSignFinalStatus else true) && (if (courseItem.homeworkState != -1) courseItem.isChanllengeWorkFinalStatus else true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    // Offline, the refresh spinner is stopped at once and the offline state shown. The user state
    // and the download configuration are requested either way.
    override fun onRefresh(smartRefreshLayout: RefreshLayout) {
        if (NetworkHelper.isConnect(context)) {
            getDatas(false, true)
        } else {
            noNetWorkUi()
            requireView().findViewById<SmartRefreshLayout>(R.id.srLayout).finishRefresh()
        }
        updateUserState()
        viewModule.getDonwloadConfig()
    }

    // Requests the next page. currentPage only advances once that page comes back non-empty.
    override fun onLoadMore() {
        getCourses(currentPage + 1)
    }

    override fun onPause() {
        super.onPause()
        // Zeroed so that the next click's dwell time is not measured across the pause.
        beforeTime = 0
    }

    // Collapses the check-in card while stopped and marks the page-load timer as paused. onStart
    // resumes it.
    override fun onStop() {
        super.onStop()
        zipAttendanceCard()
        SensorsTimerReport.trackPageLoadPause("learning_center")
    }

    // Collapses the check-in card only while the download header exists, by passing true as its
    // "download view shown" argument.
    private fun zipAttendanceCard() {
        mCourseDownloadView?.let {
            viewModule.attendanceInfo.value?.let {
                attendanceCard?.setData(it, true)
            }
        }
    }

    // Resets paging and title state and then fetches the first course page, the free courses and
    // the live courses in parallel. The error codes are merged into one CourseCompose and handled
    // on the main thread. isInit only controls the first-load report, and isRefresh decides
    // whether mDatas is cleared first.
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
        Observable.zip(
            rxCourses,
            rxFreeCourse,
            liveCourses,
            { t1: Response<CourseBeanV3>, t2: Response<FreeCourse>, t3: Response<CourseLiveBean> ->
                val courseCompose = CourseCompose()
                // Merges the codes in a fixed order: the course code first, then a free-course
                // 429, or a free-course failure when courses also failed, and the live code last,
                // overriding both. With courses 200, free 500 and live 200 the code stays null and
                // the load counts as a success.
                if (t1.code() != 200) {
                    courseCompose.code = t1.code().toString()
                    courseCompose.error_code = CommonSubcriber.getErrorCodeAndMsg(t1.errorBody()).code
                    courseCompose.error_message = CommonSubcriber.getErrorCodeAndMsg(t1.errorBody()).message
                }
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
                // Wrapped in a successful Response so the subscriber reaches onSuccess, which then
                // inspects the merged code itself.
                val success = Response.success(courseCompose)
                success
            }).compose(bindRxLifeCycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<CourseCompose>() {
                override fun onSuccess(composeData: CourseCompose) {
                    // Recorded only on success, so a failed load lets the next resume try again
                    // right away.
                    lastUpdateTime = SystemClock.elapsedRealtime()
                    SensorsTimerReport.trackNetLoadFinish("learning_center")
                    obtainEcTeacherMsg()
                    obtainLivePopWindow()
                    if (status_layout != null) {
                        status_layout!!.setStates(CourseStatusLayout.STATE_HIDDEN_ALL)
                    }
                    (requireView().findViewById<View>(R.id.srLayout) as SmartRefreshLayout).finishRefresh()
                    if (isInit) {
                        if (context != null) {
                            CmHelper.sendStartFirstObtainCourses(
                                context!!,
                                composeData.courseBean?.termIds ?: ""
                            )
                        }
                    }
                    // 401 means not logged in and loads the not-purchased card. A 422 with the
                    // not-paid error means no course. Anything else goes on to the list.
                    if (TextUtils.equals(composeData.code, "401")) {
                        if (status_layout != null) {
                            status_layout!!.setStates(CourseStatusLayout.STATE_UN_LOGIN)
                        }
                        fetchInformalCard()
                    } else if (TextUtils.equals(composeData.code, "422")
                        && "Package-Not-Pay@Codecamp-Service" == composeData.error_code
                    ) {
                        if (status_layout != null) {
                            status_layout!!.setStates(CourseStatusLayout.STATE_NO_COURSE_SV2)
                        }
                    } else {
                        // A missing item list sets the no-course state and fetches the card but
                        // does not return. The checks below can still replace that state.
                        if (composeData.courseBean?.items == null) {
                            if (status_layout != null) {
                                status_layout!!.setStates(CourseStatusLayout.STATE_NO_COURSE_SV2)
                            }
                            fetchInformalCard()
                        }
                        // A failure with an empty list is routed to onFailure. If rows are already
                        // shown they are kept and updateCourses runs with whatever arrived.
                        if (composeData.code != null && !TextUtils.equals(
                                composeData.code,
                                "200"
                            ) && mDatas!!.isEmpty()
                        ) {
                            onFailure(composeData.code, composeData.error_code)
                            return
                        }
                        updateCourses(composeData, isRefresh)
                        viewModule.requestClassRecord()
                        SensorsTimerReport.trackPageLoadFinish("learning_center")
                    }
                }

                // 429 shows the no-course state. A 422 with the not-paid error picks the empty
                // layout for the user state. Every other code is logged and shows the fetch-error
                // state.
                override fun onFailure(stateCode: String?, msg: String?) {
                    SensorsTimerReport.trackNetLoadFinish("learning_center")
                    viewModule.resetClassRecord()
                    (requireView().findViewById<View>(R.id.srLayout) as SmartRefreshLayout).finishRefresh()
                    if (!TextUtils.equals(stateCode, "422")) {
                        if (TextUtils.equals(stateCode, "429")) {
                            if (status_layout != null) {
                                status_layout!!.setStates(CourseStatusLayout.STATE_NO_COURSE)
                            }
                        } else {
                            CMLog.createCustomLog().addIndex("code", stateCode)
                                .addIndex("error_code", msg)
                                .commitLogAndException("MineCourseFragment", "课程页已购课失败")
                            if (status_layout != null) {
                                status_layout!!.setStates(CourseStatusLayout.STATE_FETCH_ERROR)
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
                                status_layout!!.setStates(CourseStatusLayout.STATE_FETCH_ERROR)
                            }
                        }
                    }
                    SensorsTimerReport.trackPageLoadFinish("learning_center")
                }

                override fun onNetError(code: String?, error_code: String?) {
                    SensorsTimerReport.trackNetLoadFinish("learning_center")
                    (requireView().findViewById<View>(R.id.srLayout) as SmartRefreshLayout).finishRefresh()
                    // The offline state replaces the list only when nothing is shown, so existing
                    // rows survive a failed refresh.
                    if (mDatas.isNullOrEmpty()) {
                        noNetWorkUi()
                    }
                    SensorsTimerReport.trackPageLoadFinish("learning_center")
                }
            })
    }

    // Stores the teacher contact message and rebuilds the tips card from it. Failures are ignored
    // and leave the card as it was.
    fun obtainEcTeacherMsg() {
        viewModule.getEcTeacherMsg()?.compose(bindRxLifeCycle())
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

    // The returned popup data goes to showLivePopView, which shows, updates or dismisses the live
    // popup.
    fun obtainLivePopWindow() {
        viewModule.getLivePopWindow()?.compose(bindRxLifeCycle())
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
        SensorsTimerReport.trackPageLoadFinish("learning_center")
        viewModule.resetClassRecord()
        viewModule.showFastTopBtn.postValue(false)
        if (!MelbeRixHelper.isLogin()) {
            EventBus.getDefault().post(LoginEvent())
            mService?.getInformalCard()?.compose(ThreadScheduler.compose())
                ?.compose(bindRxLifeCycle())
                ?.subscribe(object : CommonSubcriber<InformalCardBean?>() {
                    override fun onSuccess(bean: InformalCardBean?) {
                        val activity: Activity? = this@MineCourseFragment.activity
                        if (activity != null) {
                            if (activity.isFinishing) {
                                return
                            }
                            // Only card types 0 and 1 are shown in the not-logged-in state. Any
                            // other result is logged and falls back to the no-course state.
                            if (bean != null && (bean.type == 0 || bean.type == 1)) {
                                if (status_layout != null) {
                                    status_layout!!.setStates(CourseStatusLayout.STATE_UN_LOGIN, bean)
                                }
                                return
                            }
                            CMLog.createCustomLog().addIndex("data", GsonUtil.parseGson(bean))
                                .commitLogAndException("MineCourseFragment", "课程页未购课失败")
                            if (status_layout != null) {
                                status_layout!!.setStates(CourseStatusLayout.STATE_NO_COURSE_SV2)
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
                                status_layout!!.setStates(CourseStatusLayout.STATE_NO_COURSE_SV2)
                            }
                            // After the no-course state is set, onNetError switches to the offline
                            // state, and it shows a toast when a message came with the failure.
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

    // userState 2 gets the not-open-for-purchase state, and every other value gets the buy-course
    // state.
    private fun showEmptyCourseLayout() {
        if (userState == 2) {
            if (status_layout != null) {
                status_layout!!.setStates(CourseStatusLayout.STATE_NOT_OPEN_BUY)
            }
        } else {
            if (status_layout != null) {
                status_layout!!.setStates(CourseStatusLayout.STATE_BUY_COURSE)
            }
        }
    }

    /**
     * 更新列表数据
     */
    private fun updateCourses(composeData: CourseCompose?, isRefresh: Boolean) {
        updateSourceEntryInfo()
        val courseBean = composeData!!.courseBean
        if (!mDatas!!.isEmpty() && courseBean == null) {
            //如果课程列表不为空，返回为空则直接返回
            return
        }
        if (courseBean != null) {
            if (isRefresh) {
                mDatas!!.clear()
            }
            // mDatas的先后顺序：直播中课程，免费课，课程列表
            val liveCourseList = preHandleLiveData(composeData.courseLiveBean)
            // Live entries go in before the free courses and the paged courses, which keeps the
            // order that getItemViewType and updateLastStudyUi rely on.
            if (liveCourseList != null) {
                mDatas!!.addAll(liveCourseList)
            }
            handleFreeCourse(composeData.freeCourse)
            // Live or free rows make mDatas non-empty, so the empty layout appears only when there
            // are no courses of any kind.
            if (courseBean.items == null && mDatas!!.isEmpty()) {
                showEmptyCourseLayout()
                return
            }
            courseTotal = courseBean.total
            if (courseBean.items.isNullOrEmpty() && mDatas!!.isEmpty()) {
                showEmptyCourseLayout()
                return   //课程是空的 并且mDatas也是空的
            }
            mDatas!!.addAll(preHandleData(courseBean, false))
            // From here on, a course click adds the seconds since this moment to the server "now"
            // carried by each row.
            starTime = SystemClock.elapsedRealtime()
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
            // mDatas also holds live and free entries, so only the course items of this page are
            // counted against the total.
            var noMore = (courseBean.items?.size ?: 0) >= courseTotal
            (requireView().findViewById<View>(R.id.swipe_target) as LoadMoreRecyclerView).setNoMore(
                noMore
            )
            // When everything is loaded and only the already-learned title was set, the first
            // row's title is hidden unless that row is a free lead-in course.
            if (noMore) {
                if (hasSetAlreadyStudyTitle) {
                    if (!hasSetCanStudyTitle && mDatas!!.size > 0 && (mDatas!![0] as? CourseItem)?.isShowTitle != "先导课") {
                        (mDatas!![0] as? CourseItem)?.needShowTitle = false
                    }
                }
            }
        }
        obtainCourseGuideMsg()
        handleNewLiveUnlock()
    }

    // Turns each free entry into a CourseItem through the positional constructor. The first entry
    // gets unlock time 0 and the i == 0 flags, while a later entry whose server unlockTime is 0
    // gets -1, so the two cases can be told apart.
    private fun handleFreeCourse(bean: FreeCourse?) {
        if (bean != null) {
            if (bean.list != null && bean.list.isNotEmpty()) {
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
                            "",
                            0,
                            null,
                            it.restrictFlag,
                            it.restrictGuideRoute,
                            it.systemUnsupported, it.unsupportedSystemTitle,
                            it.unsupportedSystemCurrentSystem, it.unsupportedSystemMessage,
                            it.addTeacherTitle, it.addTeacherButton, it.addTeacherImage,
                            null, "0", it.newLive,
                        )
                    )
                }
            }
        }
    }

    // Copies the shared moreRoute onto each live entry, queues not-started entries (status 0 or 1)
    // for the minute countdown, and marks the first entry to show the section title. It returns
    // the list from the bean itself.
    private fun preHandleLiveData(bean: CourseLiveBean?): List<CourseLiveBean.NewLiveItem>? {
        bean?.let {
            it.newLiveList?.forEach { newLiveItem ->
                newLiveItem.moreRoute = it.moreRoute
                if (newLiveItem.status == 0 || newLiveItem.status == 1) {
                    newLiveUnlockList.add(newLiveItem)
                }
            }
        }
        bean?.newLiveList?.takeIf { it.isNotEmpty() }?.get(0)?.isShowTitle = true
        return bean?.newLiveList
    }

    // The delay arrives in seconds, so a countdown of 90 posts unlockRunnable 90000 ms later.
    private fun handleUnlock(delayTime: Long) {
        MLog.d("MineCourseFragment", "begin handleUnlock, delay = $delayTime")
        unlockHandler.postDelayed(unlockRunnable, delayTime * 1000)
    }

    // Uses the same seconds-to-milliseconds conversion as handleUnlock, for
    // liveRoomUnlockRunnable.
    private fun handleLiveRoomUnlock(delayTime: Long) {
        MLog.d("MineCourseFragment", "begin handleLiveRoomUnlock, delay = $delayTime")
        unlockHandler.postDelayed(liveRoomUnlockRunnable, delayTime * 1000)
    }

    // Removing before posting leaves at most one pending minute tick however many loads call this.
    private fun handleNewLiveUnlock() {
        if (newLiveUnlockList.isEmpty()) {
            return
        }
        unlockHandler.apply {
            removeCallbacks(newLiveUnlockRunnable)
            postDelayed(newLiveUnlockRunnable, oneMinute)
        }
    }

    // Inside the let a non-null message always yields true, so the "== null" test is true only
    // when no message exists. The return inside the let leaves performTipsCard itself. An unadded
    // teacher with an id gets the collapsed card once the course has begun, the expanded card
    // before that, and no card when unpaid.
    private fun performTipsCard() {
        val tipsCard = TipsCardBean()
        tipsCard.nextState = TIPS_CARD_STATE_DISAPPEAR
        tipsCard.ecTeacherMsg = ecTeacherMsg
        if (ecTeacherMsg?.let {
            if (it.wasAdd == false && !TextUtils.isEmpty(it.teacherWeChatId)) {
                if (tipsCard.ecTeacherMsg?.wasPay == false) {
                    hideTipsCard()
                    return
                }
                if (tipsCard.ecTeacherMsg?.wasBegin == true) {
                    setTipsCardState(TIPS_CARD_STATE_ADD_WX_COLLAPSED, tipsCard)
                } else {
                    setTipsCardState(TIPS_CARD_STATE_ADD_WX_EXPEND, tipsCard)
                }
            } else {
                setTipsCardState(TIPS_CARD_STATE_DISAPPEAR, tipsCard)
            }
            true
        } == null
        ) {
            hideTipsCard()
        }
    }

    // Storing the same bean in both card tags is how the click handlers and closeCard/openCard
    // later learn the current state.
    private fun setTipsCardState(state: Int, bean: TipsCardBean) {
        bean.currentState = state
        requireView().findViewById<ShadowFrameLayout>(R.id.ll_action).tag = bean
        requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction).tag = bean
        when (state) {
            TIPS_CARD_STATE_NO_LEARNNING_EXCEED_SEVEN_DAYS -> {
                showLastLearnCard()
                GlideUtils.loadcircleCrop(
                    bean.ecTeacherMsg?.teacherAvatar,
                    requireView().findViewById(R.id.iv_avatar),
                    com.melberix.lunarb2c.R.drawable.ic_course_teacher_default
                )
                requireView().findViewById<FontTextView>(R.id.tv_tips).text =
                    String.format(
                        Locale.CHINA,
                        getString(com.melberix.lunarb2c.R.string.long_time_no_see),
                        MelbeRixHelper.getCachedUserInfo()?.nickname ?: ""
                    )
                requireView().findViewById<FontTextView>(R.id.tv_action).text =
                    getString(com.melberix.lunarb2c.R.string.back_to_last_learn)
            }
            TIPS_CARD_STATE_ADD_WX_EXPEND -> {
                showAddTeacherCard()
                updateAddCardInfo(bean)
            }
            TIPS_CARD_STATE_ADD_WX_COLLAPSED -> {
                showAddTeacherAvatar()
                updateAddCardInfo(bean)
            }
            TIPS_CARD_STATE_DISAPPEAR -> {
                hideTipsCard()
            }
            TIPS_CARD_STATE_NOTIFY -> {
                showNotifyCard()
            }
        }
    }

    // Both avatar views get the default teacher image, and the name is put into a format string.
    // Type 2 picks the enterprise method text, and every other type the personal one.
    private fun updateAddCardInfo(bean: TipsCardBean) {
        GlideUtils.loadCircleCrop(
            requireView().findViewById<ImageView>(R.id.addTeacherAvatar),
            com.melberix.lunarb2c.R.drawable.ic_course_teacher_default
        )
        GlideUtils.loadCircleCrop(
            requireView().findViewById<ImageView>(R.id.iv_avatar_end),
            com.melberix.lunarb2c.R.drawable.ic_course_teacher_default
        )
        requireView().findViewById<FontTextView>(R.id.addCardName).text = String.format(
            string(com.melberix.lunarb2c.R.string.cr_teacher_desc),
            bean.ecTeacherMsg?.teacherName
        )
        requireView().findViewById<FontTextView>(R.id.addCardMethod).text =
            if (bean.ecTeacherMsg?.type == 2) string(com.melberix.lunarb2c.R.string.cr_add_comp_we_chat_method) else string(
                com.melberix.lunarb2c.R.string.cr_add_we_chat_method
            )
    }

    // Animates the collapse when the card is visible. Otherwise it hides the card and runs the end
    // action at once, so callers get their action either way.
    private fun checkHideWxCard(endListener: (() -> Unit)? = null) {
        if (requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction).visibility == View.VISIBLE) {
            mViewController.collapsedAnim(requireView().findViewById(R.id.addCardAction), true, endListener)
        } else {
            requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction).visibility = View.GONE
            endListener?.invoke()
        }
    }

    // Only a GONE card is animated open. An INVISIBLE card is simply made visible.
    private fun checkShowWxCard() {
        if (requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction).visibility == View.GONE) {
            mViewController.expandAnim(requireView().findViewById(R.id.addCardAction), true)
        } else {
            requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction).visibility = View.VISIBLE
        }
    }

    // Applies only while a header card exists: 10 dp of top margin when true and none when false.
    private fun modifyRecycleViewParmas(isShow: Boolean) {
        if (attendanceCard != null || mCourseDownloadView != null) {
            val tempParams = requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target).layoutParams
            val params = tempParams as? ConstraintLayout.LayoutParams
            params?.setMargins(
                0,
                if (isShow) resources.getDimension(com.melberix.lunarb2c.R.dimen.dp_10).toInt() else 0,
                0,
                0
            )
            requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target).layoutParams = params
        }
    }

    // Replaces the tags with the Int disappear state, so later "is TipsCardBean" checks fail and
    // the click handlers stop acting. The small avatar is hidden once the collapse has finished.
    private fun hideTipsCard() {
        if (requireView().findViewById<ShadowFrameLayout>(R.id.ll_action).visibility == View.VISIBLE) {
            requireView().findViewById<ShadowFrameLayout>(R.id.ll_action).visibility = View.GONE
            requireView().findViewById<ShadowFrameLayout>(R.id.ll_action).tag = TIPS_CARD_STATE_DISAPPEAR
        }
        checkHideWxCard {
            requireView().findViewById<ShapeableImageView>(R.id.iv_avatar_end).visibility = View.GONE
        }

        requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction).tag = TIPS_CARD_STATE_DISAPPEAR
    }

    // Hides the other two cards so that only the back-to-last-learn card is visible.
    private fun showLastLearnCard() {
        requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction).visibility = View.GONE
        requireView().findViewById<ShadowFrameLayout>(R.id.openNoticeAction).visibility = View.GONE
        if (requireView().findViewById<ShadowFrameLayout>(R.id.ll_action).visibility != View.VISIBLE) {
            requireView().findViewById<ShadowFrameLayout>(R.id.ll_action).visibility = View.VISIBLE
        }
    }

    private fun showAddTeacherCard() {
        requireView().findViewById<ShadowFrameLayout>(R.id.ll_action).visibility = View.GONE
        requireView().findViewById<ShadowFrameLayout>(R.id.openNoticeAction).visibility = View.GONE
        checkShowWxCard()
        ecTeacherMsg?.let {
            CmHelper.sendAddTeacherExposureEvent(requireContext(), it.type.toString())
        }
    }

    // Shows only the small avatar, reports its exposure, and collapses the big card if it is open.
    private fun showAddTeacherAvatar() {
        requireView().findViewById<ShadowFrameLayout>(R.id.ll_action).visibility = View.GONE
        requireView().findViewById<ShadowFrameLayout>(R.id.openNoticeAction).visibility = View.GONE
        checkHideWxCard()
        requireView().findViewById<ShapeableImageView>(R.id.iv_avatar_end).visibility = View.VISIBLE
        CmHelper.sendTeacherSmallAdsExposureEvent(requireContext())
    }

    private fun showNotifyCard() {
        requireView().findViewById<ShadowFrameLayout>(R.id.ll_action).visibility = View.GONE
        checkHideWxCard {
            requireView().findViewById<ShapeableImageView>(R.id.iv_avatar_end).visibility = View.GONE
        }
        // Compares the stored notice-close time with now. When nothing is stored the read gets the
        // SPUtil default.
        val isSameDayClose = DateUtil.isSameDay(
            SPUtil.getInstance().getLong("noticeCloseTimestamp"),
            System.currentTimeMillis()
        )
        if (requireView().findViewById<ShadowFrameLayout>(R.id.openNoticeAction).visibility != View.VISIBLE && !isSameDayClose) {
            SPUtil.getInstance().getInt("noticeCloseTimes", 0)
        }
    }

    private fun updateCoursesOnly(bean: CourseBeanV3?) {
        requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target).loadMoreComplete()
        if (bean == null || bean.items == null) {
            return
        }
        if (bean.items?.isNotEmpty() == true && bean.items != null) {
            // Counts the course rows only (live and free entries are left out), before preHandleData.
            // For example, 10 shown plus 10 returned against a courseTotal of 20 gives 20 >= 20, so no more pages.
            val allDataSize1 = mDatas.count { it is CourseItem && !it.isFreeCourse } + (bean.items?.size ?: 0)
            // Rows can be removed as well as added here, so the whole list is redrawn.
            mDatas.addAll(preHandleData(bean))
            handleNewLiveUnlock()
            adapter?.notifyDataSetChanged()
            val noMore = allDataSize1 >= courseTotal
            requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target).setNoMore(noMore)
        }
    }

    // Failures go through onNetError, which ends the load-more spinner and shows the network
    // toast, so the page can be requested again.
    private fun getCourses(page: Int) {
        SensorsTimerReport.trackNetLoadStart("learning_center")
        val call = mService?.obtainCourses(page)
        call?.compose(ThreadScheduler.compose())
            ?.compose(bindRxLifeCycle())
            ?.subscribe(object : CommonSubcriber<CourseBeanV3>() {
                override fun onSuccess(bean: CourseBeanV3?) {
                    SensorsTimerReport.trackNetLoadFinish("learning_center")
                    // An empty page leaves currentPage unchanged, so the next load-more asks for
                    // the same page number again.
                    if (bean?.items.isNullOrEmpty().not()) {
                        currentPage = page
                    }
                    updateCoursesOnly(bean)
                }

                override fun onFailure(message: String?, status: String?) {
                    onNetError(message, status)
                }

                override fun onNetError(status: String?, message: String?) {
                    requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target).loadMoreComplete()
                    SensorsTimerReport.trackNetLoadFinish("learning_center")
                    toastError(com.melberix.lunarb2c.R.string.net_error)
                }
            })
    }

    // The first resume loads with isInit and returns, skipping the dialogs and notice check. Later
    // resumes reload only when more than 10000 ms have passed since the last successful load. For
    // example, a success 5 s ago gives no reload, but the add-teacher dialogs still run.
    override fun onResume() {
        super.onResume()
        SensorsHelper.trackViewScreen(this)
        judgeCanRefresh()
        beforeTime = SystemClock.elapsedRealtime()
        updateUserState()
        obtainUserUrl()
        viewModule.getDonwloadConfig()
        if (isInitLoad) {
            check(true, false)
            isInitLoad = false
            return
        } else {
            if (SystemClock.elapsedRealtime() - lastUpdateTime > 10000L) {
                SensorsTimerReport.trackPageLoadStart("learning_center")
                check(false, true)
            }
        }
        showAddWxDialogIfNeed()
        checkNotify()
        adapter?.notifyDataSetChanged()
    }

    // Hides the notice card once the user has turned notifications on, for example after coming
    // back from the settings screen.
    private fun checkNotify() {
        if (NotificationManagerCompat.from(requireActivity()).areNotificationsEnabled()) {
            if (requireView().findViewById<ShadowFrameLayout>(R.id.openNoticeAction).visibility == View.VISIBLE) {
                requireView().findViewById<ShadowFrameLayout>(R.id.openNoticeAction).visibility = View.GONE
            }
        }
    }

    // Posted on the main thread. Only a foreground event while the main activity, compared by
    // simple class name, is on top sets the flag.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun backToForground(ev: HomeEV) {
        if (ev.isForeground && (MainApplication.currentActivity().javaClass.simpleName == MainActivityV2::class.java.simpleName)
        ) {
            isCanRefreshAllList = true
        }
    }

    fun changeTab() {
        isCanRefreshAllList = true
    }

    // Not logged in leads to the not-purchased card and false. Logged in but offline gives the
    // offline state. Otherwise the default loading state is set, only when the list is empty, and
    // the full load starts. runCatching absorbs any exception, and the result is true even
    // offline.
    private fun check(isInit: Boolean = false, isRefresh: Boolean = false): Boolean {
        if (!CMaccountHelper.isLogin()) {
            fetchInformalCard()
            return false
        }
        runCatching {
            if (!NetworkHelper.isConnect(context)) {
                SensorsTimerReport.trackPageLoadFinish("learning_center")
                noNetWorkUi()
            } else {
                if (mDatas.isEmpty()) {
                    status_layout?.post {
                        status_layout?.setStates(CourseStatusLayout.STATE_DEFAULT)
                    }
                }
                getDatas(isInit, isRefresh)
            }
        }
        return true
    }
    // Updates the course-table entry from the current userState. Any state other than 2 also
    // points userUrl at the activation page that course clicks open in state 3.
    private fun obtainUserUrl() {
        updateCurEnterVisibility(userState == 2)
        if (userState != 2) {
            userUrl = "https://app.example/appActivatePage"
        }
    }

    //endregion
    private fun obtainTeacherQrCode() {
        // Only a non-null contact on a live context changes qrCodeUrl. Failures leave the previous
        // value.
        mService?.obtainTeacherCode()?.compose(ThreadScheduler.compose())?.compose(bindRxLifeCycle())
            ?.subscribe(object : CommonSubcriber<TeacherContact>() {
                override fun onSuccess(contact: TeacherContact?) {
                    if (isDestroy(context)) return
                    if (null == contact) return
                    qrCodeUrl = contact.url
                }

                override fun onFailure(code: String?, message: String?) {
                }

                override fun onNetError(code: String?, message: String?) {
                }
            })
    }

    // Binds the click handlers for the header buttons, the tips card, the notice card and the
    // source entry, plus the scroll listener that drives the back-to-top button.
    private fun initListener() {
        tvTab.setOnClickListener {
            go2CoursesTable()
        }
        tvTab_scroll.click { go2CoursesTable() }
        //零基础入学指南
        tv_beginner_guide.click {
            val url = "melberix://lunarb2c/browser?share=false&showclose=true&url=" + "https://h5.example" + "/tanyue/begin-guide-school"
            router(context, url)
        }
        sourceSpaceEntry?.click {
            context?.let { CmHelper.clickSourceEntrance(it) }
            // Stored in seconds and sent by updateSourceEntryInfo, so the server can judge what
            // has changed since this click.
            SPUtil.getInstance().put("lastClickTime", (System.currentTimeMillis() / 1000))
            SourceSpaceActivity.start(requireContext())
            // Only the "new activity" label is cleared on entry. The other tab type stays visible.
            if ("有同学新动态" == sourceTab?.findViewById<FontTextView>(R.id.source_tab)?.text) {
                sourceTab?.visibility = View.GONE
            }
        }

        // Caches the list height after layout as the fallback the scroll listener uses while
        // height reads 0.
        swipe_target.post {
            runCatching {
                recyclerviewHeight = swipe_target.height
            }
        }
        swipe_target.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var totalDy = 0
            // totalDy adds up the negative of each dy. For example, scrolling 1200 px down in a
            // 1000 px list gives -1200, and 1200 > 1000 shows the button. The value is posted only
            // when it changes.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDy -= dy
                val canScroll = (Math.abs(totalDy) > recyclerView.height.run {
                    if (this <= 0) recyclerviewHeight else this
                })
                if (viewModule.showFastTopBtn.value != canScroll) {
                    viewModule.showFastTopBtn.postValue(canScroll)
                }
            }
        })
        viewModule.showFastTopBtn.observe(viewLifecycleOwner) {
            iv_back2top.visibility = if (it) View.VISIBLE else View.GONE
        }
        sourceSpaceEntryScroll?.click {
            context?.let { CmHelper.clickSourceEntrance(it) }
            SPUtil.getInstance().put("lastClickTime", (System.currentTimeMillis() / 1000))
            SourceSpaceActivity.start(requireContext())

        }
        iv_back2top.setOnClickListener {
            if (mDatas.size > 0) {
                swipe_target.smoothScrollToPosition(0)
                requireView().findViewById<AppBarLayout>(R.id.abHeader).setExpanded(true)
                context?.let { CmHelper.sendElementClickEvent(it, "回到顶部") }
            }
        }
        tv_toolbar_scroll_back.setOnClickListener {
            if (mDatas.size > 0) {
                swipe_target.smoothScrollToPosition(0)
                requireView().findViewById<AppBarLayout>(R.id.abHeader).setExpanded(true)
                context?.let { CmHelper.sendElementClickEvent(it, "回到顶部") }
            }
        }
        //信息卡跳转
        tv_action.setOnClickListener {
            val tag = ll_action.tag
            if (tag is TipsCardBean) {
                if (tag.currentState == TIPS_CARD_STATE_NO_LEARNNING_EXCEED_SEVEN_DAYS) {
                    handleBackToLastLearnItem(tag)
                } else if (tag.currentState == TIPS_CARD_STATE_ADD_WX_EXPEND) {
                    // Collapses the card before handing the same bean to openCard, which acts only
                    // on a bean in the collapsed state.
                    mViewController.collapsedAnim(addCardAction) { openCard(tag) }
                }
            }
        }
        //信息卡关闭
        iv_course_head_weixin_close.setOnClickListener {
            val tag = ll_action.tag
            if (tag is TipsCardBean) {
                // Only the back-to-last-learn card can be closed from here. Other states ignore
                // the tap.
                if (tag.currentState == TIPS_CARD_STATE_NO_LEARNNING_EXCEED_SEVEN_DAYS) {
                    if (ll_action.visibility != View.GONE) {
                        ll_action.visibility = View.GONE
                    }
                }
            }
        }
        //跳转网页
        addCardAction.click {
            //点击老师卡片
            ecTeacherMsg?.apply{
                CmHelper.sendTeacherCardDetailPageEvent(requireContext(), this.type.toString())
            }
            goWeb(requireContext(), "https://h5.example/tanyue/teacher-details")
            return@click
        }
        addCardConfirm.click {
            ecTeacherMsg?.apply {
                CmHelper.sendAddTeacherButtonEvent(requireContext(), this.type.toString())
                // Type 1 copies the personal id and opens the chat app after a delay. Type 2 first
                // shows the step-by-step enterprise dialog. Any other type only sends the report.
                when (this.type) {
                    1 -> {
                        copyWxNumAndLaunchWx(this.teacherWeChatId)
                        context?.let {
                            CmHelper.sendAddTeacherWeChat(it, this.packageId.toString(), this.termId.toString(), this.teacherWeChatId ?: "")
                        }
                    }
                    2 -> {
                        showCompanyDialog(this)
                    }
                }

            }

            return@click
        }
        addCardClose.click {
            val tag = addCardAction.tag
            if (tag is TipsCardBean) {
                closeCard(tag)
            }
        }
        iv_avatar_end.click {
            CmHelper.sendClickAddTeacherSmallAdsEvent(requireContext())
            val tag = addCardAction.tag
            if (tag is TipsCardBean) {
                openCard(tag)
            }
        }

        openNoticeConfirm.click {
            NotificationUtil.openNotificationSettings(requireActivity(), 1)
        }

        // Both the close count and the time are stored. showNotifyCard compares that time with
        // today.
        openNoticeClose.click {
            openNoticeAction.visibility = View.GONE
            val beforeCloseTimes = SPUtil.getInstance().getInt("noticeCloseTimes", 0)
            SPUtil.getInstance().put("noticeCloseTimes", beforeCloseTimes+1)
            SPUtil.getInstance().put("noticeCloseTimestamp", System.currentTimeMillis())
        }

    }


    // Acts only from the collapsed state. The bean becomes expanded when the animation ends, and
    // the list margin is cleared at once.
    private fun openCard(bean: TipsCardBean?) {
        if (bean != null) {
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


    // The opposite of openCard: it acts only from the expanded state and restores the 10 dp list
    // margin.
    private fun closeCard(bean: TipsCardBean?) {
        if (bean != null) {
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
        if (!isExpand) return
        if (bean.locate_index >= 0) {
            val recycler = requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target)
            val layoutManager = recycler.layoutManager
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                bean.locate_index,
                (recycler.height / 2 - resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_64)).toInt()
            )
            recycler.postDelayed({
                val view =
                    recycler.findViewHolderForAdapterPosition(bean.locate_index)
                view?.let {
                    shakeRock(it.itemView.findViewById(com.melberix.lunarb2c.R.id.group))
                }
            }, 150)

            this.context?.let {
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
        val mAnim = ObjectAnimator.ofFloat(
            rock, "rotation", 0f, 3f, -3f, 3f, -3f, 3f, -3f, 3f,
            -3f, 0f
        )
        mAnim.duration = 1200
        mAnim.interpolator = LinearInterpolator()
        mAnim.repeatMode = ValueAnimator.REVERSE
        mAnim.start()
    }

    // The center button copies the phone number and opens the chat app right away, without the
    // two-second wait of the personal path.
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
                                ecTeacherMsg.phoneNumber ?: ""
                            )
                        }
                    }
                }).apply {
                setTitle("请按照动图所示一步步添加班主任企业微信哦")
                setCenterButtonText("懂啦，去添加")
            }
        ).show()

    }

    // The report is sent before the network check, so an offline tap is still counted.
    private fun go2CoursesTable() {
        context?.let {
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

    // Loads the course's stars and detail in parallel. Only for a non-free course does it copy
    // stars, unlock, click and study state into the row, post UpdateStarEvent and redraw that row.
    fun getClickItemCourseDetail(courseItem: CourseItem?) {
        if (courseItem == null) return

        SensorsTimerReport.trackNetLoadStart("learning_center")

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
                    if (isDestroy(activity)) return
                    courseItem?.let {
                        val courseBean: CourseDetailInfo? = data.courseBean
                        courseBean?.let {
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

    // Looks the row up by courseId and termId and reloads only that course's details.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCourse(ev: UpdateCourseDetailEV) {
        if (mDatas.isNotEmpty()) {
            val courseItem = mDatas.find {
                (it as? CourseItem)?.courseId == ev.courseId &&
                        it.termId == ev.termId
            }
            courseItem?.let {
                getClickItemCourseDetail(it as? CourseItem)
            }

        }
    }


    // Clears the list and both headers and sets isInitLoad, so the next onResume performs a
    // first-time load for the new login state.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCourse(ev: LoginEvent) {
        isInitLoad = true
        lastStudyPop?.gone()
        SensorsTimerReport.trackPageLoadStart("learning_center")
        viewModule.onLoginStatusChange()
        mDatas.clear()
        removeCourseDownloadView()
        removeAttendanceCardIfAdded()
        adapter?.notifyDataSetChanged()
    }

    // The popup belongs to this view, so it is dismissed and dropped here, and showLivePopView
    // creates a new one next time.
    override fun onDestroyView() {
        super.onDestroyView()
        liveRoomIngPopupView?.dismiss()
        liveRoomIngPopupView = null
    }

    /**
     * 显示学习入口
     */
    private fun updateCurEnterVisibility(isShow: Boolean = true) {
        val tvTab = requireView().findViewById<FontTextView>(R.id.tvTab)
        tvTab.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 更加用户来刷新学习入口
     */
    private fun updateUserState(){
        userState = SPUtil.getInstance(SPUtil.NAME_COURSE).getInt(
            "b2c_user_state", 1)
        RetrofitManager.get().create(CommonService::class.java)
            .obtainUserState()?.compose(ThreadScheduler.compose())
            ?.compose(bindRxLifeCycle())
            ?.subscribe(object : CommonSubcriber<B2CUserState?>() {
                override fun onSuccess(data: B2CUserState?) {
                    if (isDestroy(context)) return
                    data?.let {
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
        obtainTeacherQrCode()
    }

    // Each follow-up dialog is shown once per flag, because the flag is set back to false right
    // after the dialog is shown.
    private fun showAddWxDialogIfNeed() {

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


    // Pull-to-refresh works only for a logged-in user whose userCode is not "1".
    private fun judgeCanRefresh() {
        Log.d(
            "MineCourseFragment",
            "judgeCanRefresh: usercode = ${SettingConfigHelper.userCode}"
        )
        if (MelbeRixHelper.isLogin() && !TextUtils.equals(SettingConfigHelper.userCode, "1")
        ) {
            srLayout.setEnableRefresh(true)
        } else {
            srLayout.setEnableRefresh(false)
        }
    }

    //获取课程的引导信息,第一次跳转到网页，后面跳转就不需要老师的任课信息了


    fun obtainCourseGuideMsg() {
        if (hasShowGuide.value == true) {
            RetrofitManager.get().create(CommonService::class.java).obtainCourseGuide()
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<CourseGuide>() {
                    override fun onSuccess(t: CourseGuide?) {
                        t?.run {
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



    // The layout inflated for this fragment, whose ids initView and the synthetic properties look
    // up.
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

    // Hides the last-study popup and the back-to-top button so they do not float over the offline
    // state.
    private fun noNetWorkUi() {
        lastStudyPop?.gone()
        viewModule.showFastTopBtn.postValue(false)
        status_layout?.setStates(CourseStatusLayout.STATE_NET_ERROR)
    }

    // Live statuses 1 and 2 show a popup that cannot be dismissed, reusing and updating one
    // instance. Any other status or a null bean dismisses it and drops the reference.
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


    // Called when a live session opens, so the popup can appear without a full reload.
    private fun getLivePopInfo() {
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

    // Undoes the setup from initData: the receiver registration, the navigation helper and the
    // card observer. It also clears the shared Handler so no unlock runnable fires after the
    // fragment is gone.
    override fun onDestroy() {
        super.onDestroy()
        try {
            context?.unregisterReceiver(shouldCollapsedAnimReceiver)
        } catch (e: Exception) {
            H.errorE(e)
        }
        navigateHelper?.onDestroy()
        attendanceCard?.let { lifecycle.removeObserver(it) }
        unlockHandler.removeCallbacksAndMessages(null)
    }

}
