package com.melberix.lunar.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melberix.lunar.R
import com.melberix.lunar.activity.LocalWebviewActivity
import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.CourseLiveBean
import com.melberix.lunar.bean.LiveRoomBean
import com.melberix.lunar.bean.TipsCardBean
import com.melberix.lunar.delegates.BaseCourseDelegate
import com.melberix.lunar.delegates.LiveCourseDelegate
import com.melberix.lunar.delegates.NormalCourseDelegate
import com.melberix.lunar.delegates.OtherCourseDelegate
import com.melberix.lunar.event.MainActivityTabChangeEvent
import com.melberix.lunar.presenter.CourseNavigationHelper
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.DateUtil
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.getUserId
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.CourseStatusLayout
import com.melberix.lunar.view.MineCourseDonwloadTanyueView
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.melberix.zhongcao.pop.ZcCheckinSuccessPop
import com.melberix.zhongcao.view.ZCCheckInCard
import com.prinetia.xzz.adapter.rv.RVBaseAdapter
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.SPUtil
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_mine_course.*
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * 我的课程界面
 */
class MineCourseFragment : NeedScrollBarFragment(), OnRefreshListener, LoadMoreRecyclerView.LoadingListener {
    private var adapter: RVBaseAdapter<Any>? = null
    /**
     * 刷新最近学习
     */
    private fun updateLastStudyUi() {
        // A trailing item with courseId -1 is removed first, so repeated calls do not stack
        // entries.
        val lastItem = mDatas.lastOrNull()
        if (lastItem is CourseItem && lastItem.courseId == -1L) {
            mDatas.removeAt(mDatas.lastIndex)
        }
        val lastStudyBean = viewModule.recodeData.value
        viewModule.recodeData.value?.let {
            // Only a playing record is inserted, and never one whose courseId is
            // COURSE_ID_ADVANCE.
            if (lastStudyBean?.courseId != DownloadOperator.COURSE_ID_ADVANCE &&
                lastStudyBean?.isPlaying == true
            ) {
                // Inserts before the current last element; mDatas must be non-empty, because
                // add(-1, …) throws.
                mDatas.add(
                    mDatas.lastIndex,
                    CourseItem(
                        title = it.courseName, termName = it.termName, bcmWorkState = it.applyState,
                        courseId = it.courseId, classType = it.classType, lessonType = it.lessonType,
                        packageId = it.packageId, packageTermId = it.packageTermId,
                        termId = it.termId, unlockRemainTime = it.remainTime,
                        wasActive = it.wasActive, wasUnlock = it.wasUnlock,
                        restrictFlag = it.restrictFlag, isVisitor = it.isVisitor
                    )
                )
            }
        }
    }

    /**
     * 跳转至课程详情
     */
    private fun launchToCourseDetail(
        entrance: String, course: CourseItem, lessonType: Int, classType: Int
    ) {
        router(
            context, "coursedetail_entrance=$entrance&packageId=${course.packageId}&termId=${course.termId}&courseId=${course.courseId}&classType=$classType&lessonType=$lessonType",
            null
        )

    }

    private var beforeTime: Long = 0
    override fun onResume() {
        super.onResume()
        beforeTime = SystemClock.elapsedRealtime()
    }

    /**
     * 是否最终状态，需要根据课程状态进行刷新
     */
    private fun isFinalStatus(item: CourseItem): Boolean {
        return item.isChanllengeWorkFinalStatus
                || item.isBcmWorkFinalStatus
                || item.isVideoSignFinalStatus
                || item.firstVisitor
    }

    private var userState: Int = 1
    private var userUrl = ""

    private val shouldCollapsedAnimReceiver = object : BroadcastReceiver() {
        private var isGeneralPage = false // html页面
        override fun onReceive(context: Context?, intent: Intent?) {
            // Each broadcast overwrites the flag. Nothing happens unless ll_action carries a
            // TipsCardBean tag.
            isGeneralPage = intent?.getBooleanExtra("isGeneralPage", false) == true
            val tag = ll_action.tag
            if (tag is TipsCardBean) {
                handleBackToLastLearnItem(tag, isGeneralPage)
            }
        }
    }

    /**
     * Needs the fragment shown and a loaded download config.
     */
    private fun isCanShowDownloadView() = isVisible && !isHidden && viewModule.downloadConfigData.value != null

    private var status_layout: CourseStatusLayout? = null
    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws when the receiver was never registered, for example when
        // context was null in initData.
        try {
            context?.unregisterReceiver(shouldCollapsedAnimReceiver)
        } catch (e: Exception) {
            H.errorE(e)
        }
        navigateHelper.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On hide, both header views are dropped and image loading pauses. On show only Glide
        // resumes; the headers return on the next attendanceInfo emission.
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
    private fun removeAttendanceCardIfAdded() {
        attendanceCard?.let {
            it.setOnActionClickListener(null)
            requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target)
                .removeHeaderView(it)
        }
        attendanceCard = null

        mCourseDownloadView?.let {
            requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target).removeHeaderView(it)
        }
        mCourseDownloadView=null
    }

    override fun initData() {
        super.initData()
        runCatching {
            // Observes on the activity's lifecycle. A failed LifecycleOwner cast is swallowed by
            // runCatching.
            hasShowGuide.observe(activity as LifecycleOwner){
                obtainCourseGuideMsg()
            }
        }

        context?.registerReceiver(
            shouldCollapsedAnimReceiver,
            IntentFilter("GeneralWebPage:CollapsedAnim"),
        )

        viewModule.attendanceInfo.observe(viewLifecycleOwner) {
            if (it != null) {
                // The card is created once; later emissions only call setData on it.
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
                    attendanceCard?.setOnActionClickListener(
                        object : ZCCheckInCard.OnActionClickListener {
                            override fun onSignInClick(view: android.view.View) {
                                viewModule.requestAttendance()
                            }
                        }
                    )
                    swipe_target.addHeaderView(attendanceCard)
                }
                attendanceCard?.setData(it,isCanShowDownloadView())
            } else {
                // Null attendance info removes the download header too; the block below re-adds it
                // when isCanShowDownloadView holds.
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
                    swipe_target.addHeaderView(mCourseDownloadView)
                }
                // isCanShowDownloadView has just required downloadConfigData to be non-null.
                mCourseDownloadView?.setData(viewModule.downloadConfigData.value!!,object :
                    MineCourseDonwloadTanyueView.MineCourseDonwloadListener{
                    override fun onChange(isOpen: Boolean) {
                        // Toggling the download view re-requests attendance info, which re-runs
                        // this observer and refreshes both headers.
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
        viewModule.attendanceResult.observe(viewLifecycleOwner) { result ->
            if (result != null && result.status && context != null) {
                XPopup.Builder(context)
                    .hasShadowBg(false)
                    .asCustom(ZcCheckinSuccessPop(requireContext(), result.addCoinNum))
                    .show()
            }
        }
        // Config changes reach the screen only through the attendance request. The download header
        // is built in the attendanceInfo observer.
        viewModule.downloadConfigData.observe(viewLifecycleOwner) {
            viewModule.requestAttendanceInfo()
        }
        navigateHelper = CourseNavigationHelper(requireActivity())
        mService = RetrofitManager.get().httpDnsCreate(CommonService::class.java)
        adapter = object : RVBaseAdapter<Any>(context, mDatas) {
            override fun getItemViewType(position: Int): Int {
                // Picks the delegate per row. A CourseItem that is studied or still locked goes to
                // type 1 (OtherCourseDelegate). An unstudied, unlocked one goes to type 0
                // (NormalCourseDelegate). For example, studyState=false and wasUnlock=true gives
                // 0. LIVE_COURSE_TYPE (3) must stay distinct from 0, 1 and 2.
                return when (val item = mDatas[position]) {
                    is CourseItem ->
                        if (item.studyState || (!item.studyState && !item.wasUnlock)) 1
                        else 0
                    is CourseLiveBean.NewLiveItem -> LIVE_COURSE_TYPE
                    else -> 2
                }
            }
        }
        val courseClickListener = object : BaseCourseDelegate.OnCourseClickListener {
            override fun onCourseClick(course: Any) {
                isCanRefreshAllList = false
                // 默认刷新mdata中的item，有进入考试或者课程表时才全部刷新
                val activity = this@MineCourseFragment.context
                if (activity != null) {
                    // Clicks on anything that is not a CourseItem skip straight to the tips-card
                    // check below.
                    val item = course as? CourseItem
                    if (item != null) {
                        // Ad cards route away and return early, so no course-card click stat is
                        // sent for them.
                        if (item.isAdvanceAD) {
                            CmHelper.adCardClick(activity, SettingConfigHelper.getUserCode()) // 埋点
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
                            beforeTime = 0
                        }
                        if (item.wasActive) {
                            // 未解锁且直播不在进行中时，按服务器时间加上等待时间判断是否已到解锁时间
                            if (!item.wasUnlock && item.newLive?.status != 2) {
                                // Seconds elapsed since starTime, from the monotonic clock, so
                                // changes to the device clock do not shift it. With item.now=1000,
                                // 30 s elapsed and unlockTime=1020, 1030 >= 1020 opens the course.
                                val waitTime = (SystemClock.elapsedRealtime() - starTime) / 1000
                                if (item.now + waitTime >= item.unlockTime) {
                                    launchToCourseDetail("我的课表", item, item.lessonType, item.classType)
                                    SPUtil.getInstance(SPUtil.NAME_COURSE).apply {
                                        put(
                                            PACKAGEID_TERMID_COURSEID + '_' + getUserId(),
                                            "" + item.packageId + '_' + item.termId + '_' + item.courseId
                                        )
                                    }
                                    // Marks the item unlocked locally and redraws only its row, so
                                    // the next click skips the time check.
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
                                    courseClickEventHashMap["lock_state"] = "未解锁"
                                    val unlockTip = mutableListOf<String>()
                                    if (item.classType == 1) {
                                        unlockTip.add(string(com.melberix.lunarb2c.R.string.course_locked_tips))
                                        // unlockTime is in seconds; it is multiplied by 1000 for a
                                        // millisecond-based formatter.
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
                                    // Past the half-year mark only a generic toast is shown and
                                    // the composed tip is dropped.
                                    if (item.isUnlockTimeAfterHalfYear == true) {
                                        toastError("课程暂未解锁哦～")
                                    } else {
                                        // course_locked_tips must hold one %s-style placeholder;
                                        // unlockTip[1] is the formatted unlock time.
                                        val toast = String.format(Locale.CHINESE, unlockTip[0], unlockTip[1])
                                        toastError(toast)
                                    }
                                }
                            } else {
                                courseClickEventHashMap["lock_state"] = "解锁"
                                // This return and the restrictFlag return below exit before the
                                // click stat and the delayed row refresh run.
                                if (!NetworkHelper.isConnect(activity)) {
                                    toastError(com.melberix.lunarb2c.R.string.net_error)
                                    return
                                }
                                if (item.restrictFlag == true) {
                                    router(this@MineCourseFragment.context, item.restrictGuideRoute, null)
                                    return
                                }
                                when { // 刷新按钮状态
                                    // Once a work status is final, its click flag is set, so the
                                    // delayed refresh below redraws the button state.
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
                        CmHelper.sendClickEventWithParam(
                            activity, "我的课程", "点击课程卡片", courseClickEventHashMap
                        )
                        // After 200 ms only this row is redrawn, and only when isFinalStatus
                        // holds; the rest of the list is left as is.
                        swipe_target.postDelayed({
                            if (isFinalStatus(item)) {
                                adapter?.notifyItemChanged(mDatas.indexOf(item))
                            }
                        }, 200)
                    }
                }
                // This also runs after a handled CourseItem click, unless one of the early returns
                // above fired.
                val bean = ll_action.tag as? TipsCardBean ?: return
                if (bean.currentState == TIPS_CARD_STATE_NO_LEARNNING_EXCEED_SEVEN_DAYS) {
                    handleBackToLastLearnItem(bean, false)
                }
            }
        }
        adapter?.let {
            it.addItemViewDelegate(
                LIVE_COURSE_TYPE, LiveCourseDelegate(
                    this::onLiveSelect, this::onLiveBack,
                )
            )
            it.addItemViewDelegate(0, NormalCourseDelegate(courseClickListener, viewModule))
            it.addItemViewDelegate(1, OtherCourseDelegate(courseClickListener, viewModule))
        }
        viewModule.recodeData.observe(viewLifecycleOwner) {
            updateLastStudyUi()
            adapter?.notifyDataSetChanged()
        }
        srLayout.setOnRefreshListener(this)
        swipe_target.setLoadingListener(this)
        swipe_target.adapter = adapter
        swipe_target.layoutManager = LinearLayoutManager(context)
        (swipe_target.itemAnimator as DefaultItemAnimator).setSupportsChangeAnimations(false)
        status_layout?.setListener(object : CourseStatusLayout.OnStatusChangeListener {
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
                EventBus.getDefault().post(MainActivityTabChangeEvent.obtain(0, 0))
            }

        })
        (scrollHeader.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Header height is the status bar plus 44dp, or 44 px when context is null. A 72 px
            // bar with 132 px gives 204, and topMargin -204 pulls the header fully above the top
            // edge.
            height = ScreenUtils.getStatusHeight() + (context?.resources?.getDimensionPixelSize(com.melberix.lunarb2c.R.dimen.dp_44) ?: 44)
            topMargin = -height
        }
        // Per-user key PACKAGEID_TERMID_COURSEID_<userId>. Its value is
        // "packageId_termId_courseId", for example "12_34_56", as written by the click handler.
        packageTermLessonInfo = SPUtil.getInstance(SPUtil.NAME_COURSE)
            .getString(PACKAGEID_TERMID_COURSEID + '_' + getUserId())
        // Defaults to true when nothing is stored.
        isNeedShowGuide = SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean(GUIDE_COURSE_TABLE, true)

        initListener()
    }

    private lateinit var navigateHelper: CourseNavigationHelper
    private var attendanceCard: ZCCheckInCard? = null
    private var mCourseDownloadView: MineCourseDonwloadTanyueView? = null
    private var mDatas = arrayListOf<Any>()
    private var packageTermLessonInfo = ""
    private fun initListener() {
        // Routes only when web_view holds a non-empty URL.
        tv_jin_go.setOnClickListener {
            val url = web_view.url
            if (!url.isNullOrEmpty()) {
                router(context, url, null)
            }
        }
        tv_jin_go.applyDebouncingClickListener()
    }

    companion object {
        /**
         * Both keys must be assigned before initData reads them; an unassigned lateinit throws
         * UninitializedPropertyAccessException.
         */
        lateinit var PACKAGEID_TERMID_COURSEID: String
        lateinit var GUIDE_COURSE_TABLE: String
        /**
         * Serves as both the live-row view type and the course_class_type sent in onLiveBack.
         */
        val LIVE_COURSE_TYPE = 3
        val TIPS_CARD_STATE_NO_LEARNNING_EXCEED_SEVEN_DAYS = 2 //未学习状态
    }

    private var starTime: Long = 0
    private var isCanRefreshAllList = false

    private fun handleBackToLastLearnItem(bean: TipsCardBean, isGeneralPage: Boolean) {
        if (bean.currentState == TIPS_CARD_STATE_NO_LEARNNING_EXCEED_SEVEN_DAYS) {
            status_layout?.setBackToLastLearnState(false)
            context?.let {
                CmStatHelper.sendClickEvent(
                    it, S("页面名称_mine_course"), S("卡片名称_返回上次学习位置")
                )
            }
            // Only a broadcast that came from a web page gets the back-to-last-learn broadcast in
            // return.
            if (isGeneralPage) {
                // 在当前界面收起动画，发送广播
                context?.sendBroadcast(Intent().apply {
                    action = GeneralWebPage.GENERAL_WEBPAGE_ACTION_BACK_TO_LAST_LEARN_ITEM
                    addCategory(Intent.CATEGORY_DEFAULT)
                })
            }
        } else { // 里程碑
            context?.let {
                CmStatHelper.sendClickEvent(
                    it, S("页面名称_mine_course"), S("卡片名称_已完成里程碑")
                )
            }
        }
    }

    val viewModule: MineCourseViewModule by viewModels()

    private var mService: CommonService? = null
    private fun go2CoursesTable() {
        context?.let {
            CmStatHelper.sendClickEvent(
                it, S("页面名称_mine_course"), S("卡片名称_查看课程表")
            )
        }
    }

    private fun onLiveSelect(liveRoom: LiveRoomBean?) {
        // A null room is ignored.
        liveRoom ?: return
        viewModule.liveSelect(liveRoom.liveRoomId) {
            status_layout?.onClick()
        }
    }

    /**
     * 直播后续安排
     */
    private fun onLiveBack(period: Int) {
        toUrl(
            "myliverecord_packageid=${GlobalConfig.Course.packageId}" +
                    "&term_id=${GlobalConfig.Course.termId}" +
                    "&course_id=$period&course_class_type=$LIVE_COURSE_TYPE&lesson_type=${GlobalConfig.Course.lessonType}"
        )

    }

    private var isNeedShowGuide = true


    private val hasShowGuide: MutableLiveData<Boolean> = MutableLiveData()
}
