/*
 * Shows one course's detail screen and builds it in stages. handleInit reads the arguments, sets
 * up the adapter and the header, registers LiveData observers and adds a preload child fragment.
 * When the activity-scoped ViewModel reports a finished download, parseCourseDetail merges the
 * static course links with their dynamic counterparts into adapter items, picks one reference
 * link, appends ad data and sets up the study report tile and the cat coin badge. Live courses
 * (classType 1) swap header and body child fragments instead. EventBus events, registered in
 * handleInit and unregistered in onDestroyView, patch list items in place.
 */
package com.melberix.lunar.fragment.course

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cn.melberix.android.account.bean.UserInfoVO
import cn.melberix.core.CuKV
import cn.melberix.cv.popup.CuPopupManager
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupPriority
import com.melberix.cmadview.CmAdData
import com.melberix.cmlog.CMLog
import com.melberix.creativecenter.utils.CreativeTimeUtil
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.adapter.course.CmAdItemBinder
import com.melberix.lunar.adapter.course.CourseDetailV2ItemViewBinder
import com.melberix.lunar.adapter.course.CourseLiveV2ItemViewBinder
import com.melberix.lunar.base.BaseFragment
import com.melberix.lunar.bean.CdDoubleLink
import com.melberix.lunar.bean.CdSingleLink
import com.melberix.lunar.bean.CourseWebBean
import com.melberix.lunar.bean.Resource
import com.melberix.lunar.bean.UpdateCourseDetailEV
import com.melberix.lunar.bean.UpdatePackageProgress
import com.melberix.lunar.bean.course.CourseDetailDoubleLink
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.course.CourseLiveLink
import com.melberix.lunar.bean.course.CourseLoadingState
import com.melberix.lunar.bean.course.DynamicCourses
import com.melberix.lunar.bean.course.DynamicLink
import com.melberix.lunar.bean.course.RecordDetails
import com.melberix.lunar.bean.course.StaticCourse
import com.melberix.lunar.bean.course.StaticLink
import com.melberix.lunar.bean.StudyReportDetail
import com.melberix.lunar.bean.course.WorkDetail
import com.melberix.lunar.bean.course.isPrepare
import com.melberix.lunar.catcoin.v2.CatCoinHelper
import com.melberix.lunar.catcoin.v2.bean.CatCoinDetail
import com.melberix.lunar.catcoin.v2.bean.CatCoinOffer
import com.melberix.lunar.catcoin.v2.bean.event.ShowRewardAnimEvent
import com.melberix.lunar.catcoin.v2.pop.CatCoinDetailPopupView
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.componentbase.tools.padding
import com.melberix.lunar.coursemodule.data.CREATION_TYPE_SET
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.databinding.FragmentCourseDetailV2Binding
import com.melberix.lunar.dialog.PreStudyCheckDialog
import com.melberix.lunar.dialog.pop.LiveClassPopUtil
import com.melberix.lunar.event.OpenPhotoWorkEv
import com.melberix.lunar.event.UploadPythonSuccessEv
import com.melberix.lunar.event.WorkUplodSuccessEV
import com.melberix.lunar.model.repository.Status
import com.melberix.lunar.pop.GeneralPop
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.router
import com.melberix.lunar.router.hideLoadingV2
import com.melberix.lunar.router.showLoadingV2
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.StatusBarUtil
import com.melberix.lunar.util.addNext
import com.melberix.lunar.util.applyStatusPadding
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.isCatCoinV2SupportEditorType
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeTextView
import com.melberix.utils.util.CuActivityUtils
import com.melberix.utils.util.CuUrlUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.SPUtil
import com.google.android.material.appbar.AppBarLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import pub.devrel.easypermissions.EasyPermissions
import kotlin.math.abs

/**
 * 课程详情页面v2
 */
class CourseDetailFragmentV2 : BaseFragment<FragmentCourseDetailV2Binding, CourseDetailViewModel>(),
        EasyPermissions.PermissionCallbacks {



    /**
     * Parsed from the "intent_course_data" argument; parseCourseDetail later overwrites its
     * termName with the value from the dynamic data.
     */
    private var mCourseInfo: CourseDownloadRelativeBean? = null
    /**
     * Reference link chosen by handleListData and handed to every other CourseDetailLink item and
     * to the study report page. Each selection step runs only while it is null, so once a later
     * parse has set it, the earlier choice is kept.
     */
    private var mCourseDetailLink: CourseDetailLink? = null
    private var listAdapter: MultiTypeAdapter? = null
    private var linkId = -1L
    /**
     * Last video check status seen by handleVideoCheckStatus; it starts empty, so the first call
     * can never count as a change away from "UNUPLOAD".
     */
    private var videoPunchStatus = ""
    /**
     * Dynamic data cached by parseCourseDetail and read by showTitleCoverInfo,
     * checkShowCatCoinNum, handleListData and handleStudyReport; it stays null until the first
     * successful parse.
     */
    private var dynamicCourses: DynamicCourses? = null
    /**
     * Stays false until downloadResult first emits true, so the dynamic-course observer ignores
     * updates that arrive before the initial download completes.
     */
    private var refreshDynamicData: Boolean = false
    private var mCourseName: String? = null
    private var mCoursePreviewUrl: String? = null
    private var mBackIconView: ImageView? = null
    private var mHeadIconView: ImageView? = null
    private var mHeadTitleView: TextView? = null
    /**
     * Cat coin badge in the header; it is made visible only by the catCoinDetailLiveData observer
     * and hidden by checkShowCatCoinNum.
     */
    var mStvCatCoin: CvShapeTextView? = null
    private var tvHeadLiveRecord: CvShapeTextView? = null
    /**
     * mTermId and mCourseId default to 0; onDestroyView posts its update event only when both are
     * non-zero.
     */
    var mTermId: Long = 0L
    /**
     * Replaced by the "intent_current_status" argument when present; SCAN_LIVE makes
     * parseCourseDetail jump straight into the live course.
     */
    private var mCurrentState: CourseLoadingState = CourseLoadingState.INITIAL

    /**
     * Reward offer that arrived while the fragment was not resumed; onResume plays it once and
     * clears it.
     */
    private var catCoinOffer: CatCoinOffer? = null
    private var catCoinDetail: CatCoinDetail? = null
    var mCourseId: Long = 0L
    private var mPackageId: Long = 0L
    private var mPackageName: String = ""
    private var mPageFrom: String? = null

    /**
     * When mPageFrom is one of these values, completed type 1/10 links are built as double items
     * with this flag set to true.
     */
    private val mPageFromValues = listOf("MAKEUP_HOMEWORK", "VIEW_CORRECTIONS")

    /**
     * Created on first use in doShowCatCoinDetailPop and reused afterwards.
     */
    private var catCoinDetailPopupView: CatCoinDetailPopupView? = null

    /**
     * Guards the pre-study permission dialog once per fragment instance; the cross-session cap
     * lives in SharedPreferences under "pre_study_check_count".
     */
    private var preStudyCheckDialogDisplayed: Boolean = false
    /** 弹窗管理器 */
    private val popManager by lazy { CuPopupManager().bindLifecycle(this.lifecycle) }

    /**
     * 初始化列表适配器
     */
    private fun initItemAdapter() {
        // itemViewClickListener is declared further down, but it is a property initialised during
        // construction, so it is already set when handleInit calls this method.
        listAdapter = MultiTypeAdapter()
        // Single and double detail links share one binder class, so both receive the same click
        // listener and ViewModel.
        listAdapter!!.register(CourseDetailLink::class.java, CourseDetailV2ItemViewBinder(itemViewClickListener, mViewModel))
        listAdapter!!.register(CourseDetailDoubleLink::class.java, CourseDetailV2ItemViewBinder(itemViewClickListener, mViewModel))
        listAdapter!!.register(CourseLiveLink::class.java, CourseLiveV2ItemViewBinder(itemViewClickListener, mViewModel))
        // Ad data is registered by inferred type; handAdData appends the whole ad list as one
        // trailing item.
        listAdapter!!.register(CmAdItemBinder())
        with(mDataBinding.courseRecyclerView) {
            layoutManager = LinearLayoutManager(this.context)
            adapter = listAdapter
        }
    }

    override fun contentViewId(): Int = R.layout.fragment_course_detail_v2

    override fun createViewModel(): CourseDetailViewModel {
        // Scoped to the host activity rather than this fragment, so its LiveData values can
        // already hold course data when initHeadInfo runs and they outlive this fragment's view.
        return ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(CourseDetailViewModel::class.java)
    }

    private fun obtainArgs() {
        // Keys match those written by instance(). A missing bean leaves every id at 0 and the
        // names null.
        mCourseInfo = arguments?.getParcelable("intent_course_data")
        mCourseInfo?.run {
            mCourseId = courseId
            mPackageId = packageId
            mPackageName = packageName
            mTermId = termId
            mCourseName = courseName
            mCoursePreviewUrl = coursePreviewUrl
        }

        // The state is replaced only when it is present; otherwise it stays INITIAL.
        arguments?.getParcelable<CourseLoadingState>("intent_current_status")?.let {
            mCurrentState = it
        }

        mPageFrom = arguments?.getString("page_from")
    }

    /**
     * 初始化
     */
    override fun handleInit() {
        // Order matters: the arguments must be read before initHeadInfo checks classType, and
        // loadDataFragment runs last because it passes mCourseInfo, mCurrentState and mPageFrom to
        // the preload fragment.
        super.handleInit()
        registerEventBus()
        obtainArgs()
        initItemAdapter()
        mDataBinding.courseDetailAppBar.setExpanded(true)
        initHeadInfo()
        initListener()
        loadDataFragment(mCurrentState)
    }

    private fun initHeadInfo() {
        // Names already held by the ViewModel take precedence over the argument values, but only
        // when they are non-blank.
        val staticCourse = mViewModel.currentCourseLiveData.value?.data

        staticCourse?.courseName?.let {
            if (it.isNotBlank()) {
                mCourseName = it
            }
        }
        staticCourse?.previewUrl?.let {
            if (it.isNotBlank()) {
                mCoursePreviewUrl = it
            }
        }

        mDataBinding.run {

            // Live course layout: the toolbar is padded by the status bar height, both containers
            // are pulled up 16dp to overlap the header, and the top live fragment replaces the
            // header content.
            if (mCourseInfo?.classType == 1) {
                //状态栏高度padding
                cdToolbar.padding(top = StatusBarUtil.getStatusBarHeight(context))
                fragmentContainerView.margin(topMargin = -dimen(cn.melberix.cv.imview.R.dimen.dp_16))
                courseRecyclerView.margin(topMargin = -dimen(cn.melberix.cv.imview.R.dimen.dp_16))
                loadLiveTopFragment()
                // Runs on every live status emission. A value of 2 rebuilds the top fragment
                // (countdown or normal), and every emission swaps in the bottom status fragment,
                // which hides the list.
                mViewModel.liveStatusLiveData.observe(this@CourseDetailFragmentV2) {
                    MLog.w("CourseDetailFragmentV2", "liveStatusLiveData = $it")
                    if (it == 2) {
                        loadLiveTopFragment()
                    }
                    loadLiveStatusFragment()
                }
            } else {
                //状态栏高度padding
                applyStatusPadding(courseDetailFl)

                // The head layout is inflated and attached directly into the bar layout; the back
                // icon exists only in this branch, so mBackIconView stays null for live courses.
                layoutInflater.inflate(R.layout.view_course_detail_v2_head, courseDetailBarLayout, true)
                mBackIconView = courseDetailBarLayout.findViewById(R.id.detail_bar_back)
            }

            // In the live branch no head layout is inflated here, so these lookups can return
            // null; every later use goes through safe calls.
            mHeadTitleView = courseDetailBarLayout.findViewById(R.id.head_title)
            mStvCatCoin = courseDetailBarLayout.findViewById(R.id.stv_cat_coin)
            mHeadIconView =  courseDetailBarLayout.findViewById(R.id.detail_bar_icon)
            tvHeadLiveRecord = courseDetailBarLayout.findViewById(R.id.tv_head_live_record)

            mStvCatCoin?.apply {
                click {
                    doShowCatCoinDetailPop()
                    // totalBonusNum comes from the last fetched detail and is null if none has
                    // been fetched yet.
                    SensorsCustomReport.reportMiaoCoinVisit(
                            mCourseInfo?.packageId?.toString(),
                            mCourseInfo?.packageName,
                            mCourseInfo?.courseId?.toString(),
                            mCourseInfo?.courseName,
                            mCourseInfo?.termId?.toString(),
                            mCourseInfo?.termName,
                            catCoinDetail?.totalBonusNum
                    )
                }
            }

        }
        // Uses the names from the arguments or the ViewModel; the live teacher info is set only
        // later, once dynamicCourses is cached.
        showTitleCoverInfo(mCourseName, mCoursePreviewUrl)
    }

    private fun checkShowCatCoinNum(editType: Int) {
        // The detail request runs only when the course supports the new coin system and the editor
        // type qualifies; the result arrives through the catCoinDetailLiveData observer, which
        // shows the badge.
        if (dynamicCourses?.supportNewMiaoCoin == true && editType.isCatCoinV2SupportEditorType()) {
            mViewModel.obtainCatCoinDetail(mCourseInfo?.packageId, mCourseInfo?.termId, mCourseInfo?.courseId)
        } else {
            mStvCatCoin?.isVisible = false
        }
    }

    private fun loadLiveStatusFragment() {
        // Hides the link list and the study report because the live bottom fragment takes over the
        // body; the tag lets the transaction replace any previous instance.
        mDataBinding.courseRecyclerView.isVisible = false
        mDataBinding.cdStudyReport.isVisible = false
        childFragmentManager.beginTransaction().replace(R.id.fragment_container_view, CourseLiveSmallBottomFragment.instance(), "CourseLiveSmallBottomFragment").commit()
    }

    @SuppressLint("WrongConstant")
    private fun loadLiveTopFragment() {
        // A live course in preparation pins the header (scroll flags 0) and hides the toolbar.
        // Otherwise the header collapses with snapping down to a 64dp minimum, with the toolbar
        // visible.
        val isPrepare = mViewModel.getLiveDynamicDetail()?.isPrepare() == true
        mDataBinding.run {
            if (isPrepare) {
                (courseDetailBarLayout.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags = 0
                cdToolbar.isVisible = false
            } else {
                (courseDetailBarLayout.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                courseDetailBarLayout.minimumHeight = dimen(cn.melberix.cv.imview.R.dimen.dp_64)
                cdToolbar.isVisible = true
            }
        }
        // The tag "CourseLiveSmallTopCountDownFragment" is the one onActivityResult looks up to
        // forward results.
        childFragmentManager.beginTransaction().replace(R.id.course_detail_bar_layout, if (isPrepare) CourseLiveSmallTopCountDownFragment.instance() else CourseLiveSmallTopFragment.instance(),
                if (isPrepare) "CourseLiveSmallTopCountDownFragment" else "CourseLiveSmallTopFragment").commit()
    }

    private fun showLiveRecordView(link: CourseLiveLink?) {
        // The record entry is shown for recordState 1 (recording) or 3 (recording finished); both
        // buttons defer to goToLiveRecord, which handles each state.
        var isShow = link?.dynamicLink?.newLiveDetail?.recordState ==  1 //录制中
        if (!isShow) {
            isShow = link?.dynamicLink?.newLiveDetail?.recordState ==  3 //录像完成
        }
        mDataBinding.tvLiveRecord.isVisible = isShow
        tvHeadLiveRecord?.isVisible = isShow
        mDataBinding.tvLiveRecord.setOnClickListener {
            goToLiveRecord(link)
        }
        tvHeadLiveRecord?.setOnClickListener {
            goToLiveRecord(link)
        }
    }

    private fun doShowCatCoinDetailPop() {
        // Without a context the view stays null, and setData and the pop call receive null. A
        // second tap while the popup is showing returns early, so no duplicate request is made.
        if (catCoinDetailPopupView == null) {
            catCoinDetailPopupView = context?.run {
                CatCoinDetailPopupView(this)
            }
        }
        if (catCoinDetailPopupView?.isShow == true) {
            return
        }
        context?.showLoadingV2(false)
        //保证弹出逻辑在该函数内完成
        CatCoinHelper.obtainCatCoinDetail(context, mCourseInfo) { data: CatCoinDetail? ->
            catCoinDetail = data
            mStvCatCoin?.run {
                // The badge is refreshed even when the fetch fails, showing 0 for a null result,
                // before loading is hidden.
                text = (data?.totalBonusNum ?: 0).toString()
            }
            hideLoadingV2()

            if (data == null) {
                toastError("获取喵币详情失败，请重试")
                return@obtainCatCoinDetail
            }
            this.catCoinDetailPopupView?.setData(data)

            // Shown through popManager, which is bound to this fragment's lifecycle.
            CatCoinHelper.showCatCoinDetailPop(popManager, catCoinDetailPopupView) {
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun toH5Live(staticLink: StaticLink?, isComplete: Boolean) {
        //如果是H5直播环节，点击后先请求接口，查看是否开播
        val liveDetail = staticLink?.liveDetail ?: return
        if (!NetUtils.isNetworkAvailable(context)) {
            toastError(R.string.net_error)
            return
        }

        RetrofitManager.get().create(CommonService::class.java).obtainServerTime().map { it.body().orEmpty().toLong() }.compose(ThreadScheduler.compose()).subscribe({
            // Three outcomes: before begin, the minutes left use integer division (150000 ms left
            // gives 150000 / 60000 = 2 minutes); between begin and end, the live is still running;
            // at or after end, an "ended" message without a close button.
            if (it < liveDetail.endTime) {
                if (it < liveDetail.beginTime) {
                    showLivePop(context, "距离开播还剩" + (liveDetail.beginTime - it) / 60000 + "分钟")
                } else {
                    showLivePop(context, "当前直播还未结束")
                }
            } else {
                showLivePop(context, "直播讲解已结束，可以继续完成其他环节", false)
            }
        }, {
            toastError(it.message.orEmpty())
        })

    }

    private fun showLivePop(context: Context?, content: String?, isShowClose: Boolean = true) {
        val context = context ?: return
        // A null context is a no-op. The popup has one right-hand confirm button that dismisses
        // it, and also closes on an outside touch.
        CvPopup.with(context).config(PopupOptions().dismissOnTouchOutside(true))
                .asCustom(GeneralPop(context).showTitle(false).contentText(content).setConfirmBtnDrawable(R.drawable._7245ff_circle).showLeft(false).rightText("知道了").dismissWhenClickBtn(true).showClose(isShowClose))
                .show()
    }


    /**
     * 初始化点击事件
     */
    private fun initListener() {
        mDataBinding.run {
            //返回
            mBackIconView?.click {
                activity?.finish()
            }
            //点击标题栏展开
            cdToolbar.click {
                courseDetailAppBar.setExpanded(true)
            }
            cdToolbarBack.click {
                activity?.finish()
            }
            //按折叠程度调整标题栏透明度
            courseDetailAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val scrollRange = appBarLayout.totalScrollRange
                if (scrollRange > 0) {
                    cdToolbar.alpha = abs(verticalOffset).toFloat() / scrollRange
                }
            })
        }

        // Only a true result counts. It enables later dynamic refreshes, reports that the page has
        // finished loading, and builds the list.
        mViewModel.downloadResult.observe(this) {
            if (it) {
                refreshDynamicData = true
                SensorsTimerReport.trackPageLoadFinish("course_detail")
                parseCourseDetail()
            }
        }

        // Every ad update re-appends the ad item and refreshes the adapter.
        mViewModel.cmAdDataLiveData.observe(this) {
            handAdData()
        }

        // Rebuilds the list on later dynamic updates, but only after the first download and only
        // for SUCCESS emissions.
        mViewModel.currentDynamicCourseLiveData.observe(this) {
            if (refreshDynamicData && it.status == Status.SUCCESS) {
                MLog.d("CourseDetailFragmentV2", "update currentDynamicCourseLiveData" + it.status + "& ${lifecycle.currentState}")
                parseCourseDetail()
            }
        }
        // Caches the detail for click reporting and shows the badge with its total, or 0 when the
        // value is null.
        mViewModel.catCoinDetailLiveData.observe(this) {
            catCoinDetail = it

            mStvCatCoin?.run {
                this.isVisible = true
                text = (it?.totalBonusNum ?: 0).toString()
            }

            //当天未自动弹出过且有剩余喵币时，自动弹出详情
            var kv = CuKV.get(CatCoinHelper.KV_DB_CAT_COIN)
            val lastAutoShowTime = kv.getLong("cat_coin_last_auto_show_pop")
            val currentTime = System.currentTimeMillis()
            val editType = mViewModel.currentCourseLiveData.value?.data?.editorType
            // Auto-shows at most once per calendar day: a last show yesterday at 23:00 and now
            // 08:00 are not the same day, so the popup is eligible. The timestamp is stored before
            // the popup fetches its own detail, so a failed fetch still uses up that day.
            if (!CreativeTimeUtil.isSameDay(lastAutoShowTime, currentTime, CreativeTimeUtil.TIME_MSECOND)) {
                if ((it?.remainingCoins ?: 0) > 0 && editType.isCatCoinV2SupportEditorType()) {
                    CuKV.get(CatCoinHelper.KV_DB_CAT_COIN).putLong("cat_coin_last_auto_show_pop", currentTime)
                    doShowCatCoinDetailPop()
                }
            }
        }
    }

    private fun loadDataFragment(state: CourseLoadingState) {
        // Removes any earlier preload fragment by its shared tag, with state loss allowed, before
        // adding a new one for the given state; the list stays hidden until parseCourseDetail
        // shows it.
        childFragmentManager.findFragmentByTag("CourseDownloadFragment")?.let {
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        mDataBinding.courseRecyclerView.isVisible = false
        childFragmentManager.beginTransaction().addNext(CoursePreLoadFragment.instance(mCourseInfo, state, mPageFrom), "CourseDownloadFragment", false, false)
    }

    private fun parseCourseDetail() {
        // Needs both the static and the dynamic data; if either is missing, the failure is logged
        // and the preload fragment is shown in DOWNLOAD_FAIL state.
        mDataBinding.courseRecyclerView.isVisible = true
        val staticCourse = mViewModel.currentCourseLiveData.value?.data
        val dynamicCourses = mViewModel.currentDynamicCourseLiveData.value?.data
        if (staticCourse != null && dynamicCourses != null) {
            // Later read by the pre-study permission reporting and the cat coin click report.
            mCourseInfo?.termName = dynamicCourses.termName

            val linkList = staticCourse.linkList
            if (linkList.isNullOrEmpty()) {
                CMLog.createCustomLog().commitLogAndException("CourseDetailFragmentV2", "环节列表数据为空")
                loadDataFragment(CourseLoadingState.EMPTY)
                return
            } else {
                // In SCAN_LIVE mode, the helper returns whether the live permissions are already
                // held; its callback finishes the activity on refusal. When they are held, the
                // list is not built and the user goes straight into the live step; otherwise the
                // normal list follows.
                if (CourseLoadingState.SCAN_LIVE == mCurrentState) {
                    val hasPermission = LiveClassPopUtil.checkLivePermissionDialog(requireActivity(), true) {
                        if (!it) {
                            activity?.finish()
                        }
                    }
                    if (hasPermission) {
                        scanJumpLiveCourse()
                        return
                    }
                }
            }

            this.dynamicCourses = dynamicCourses

            dynamicCourses.packageName?.let {
                this.mPackageName = it
            }
            mCourseName = staticCourse.courseName
            // Unchecked cast of the link list to the element type handleData expects.
            val sr = linkList as List<StaticLink>
            showTitleCoverInfo(staticCourse.courseName, staticCourse.previewUrl)

            if (mViewModel.checkLiveCurrentStatus(1)) {
                loadLiveTopFragment()
            }

            // Either the live bottom fragment replaces the list or the list is built; the cat coin
            // check runs in both cases.
            if (mViewModel.showLiveBeginBottomStatus()) {
                loadLiveStatusFragment()
            } else {
                handleData(staticCourse, staticCourse.courseName.orEmpty(), sr, staticCourse.resourceList, dynamicCourses.completeCourse, dynamicCourses.starNum)
            }
            checkShowCatCoinNum(staticCourse.editorType)
        } else {
            CMLog.createCustomLog().commitLogAndException("CourseDetailFragmentV2", "动态接口和静态接口为空")
            loadDataFragment(CourseLoadingState.DOWNLOAD_FAIL)
        }
    }

    /**
     * 显示课程头部状态
     */
    private fun showTitleCoverInfo(courseName: String?, courseCover: String?) {
        // Live courses show the teacher avatar and name through ViewModel observable fields, and
        // only once dynamic data exists. Other courses load the cover into the header icon with
        // 4dp rounded corners.
        if (mCourseInfo?.classType == 1) {
            //有动态数据才设置直播头像
            if (dynamicCourses != null) {
                mViewModel.liveTeacherIcon.set(dynamicCourses!!.teacherAvatar)
                mViewModel.liveTeacherName.set(dynamicCourses!!.teacherName)
            }
        } else {
            mHeadIconView?.load(courseCover, placeholder = R.mipmap.ic_loading_user_avatar, radius = resources.getDimension(R.dimen.dp_4).toInt())
        }
        if (!courseName.isNullOrBlank()) {
            mHeadTitleView?.text = courseName
            // The header title gets the full name, while the collapsed toolbar keeps 11
            // characters: "ABCDEFGHIJKLMN" becomes "ABCDEFGHIJK...". A blank name leaves both
            // unchanged.
            mDataBinding.cdToolbarContent.text = if (courseName.length > 11) {
                courseName.substring(0, 11) + "..."
            } else {
                courseName
            }
        }
    }

    private fun uploadUserBehavior(packageId: Long, termId: Long, courseId: Long, clickType: String) {
        // Offline clicks are dropped without retry.
        if (!NetworkHelper.isConnect(context)) {
            return
        }
        mViewModel.uploadUserBehavior(packageId, termId, courseId, clickType)
    }

    /**
     * 处理生成列表
     */
    private fun handleData(staticCourse: StaticCourse, courseName: String, linkList: List<StaticLink>?, resourceList: List<Resource>?, completeCourse: Boolean, starNum: Int) {
        // Cached user info supplies the avatar and nickname; without it both stay empty strings.
        var nickName = ""
        var avatarUrl = ""
        val userInfo: UserInfoVO? = MelbeRixHelper.getCachedUserInfo()
        if (userInfo != null) {
            avatarUrl = userInfo.avatar_url
            nickName = userInfo.nickname
        }

        if (linkList.isNullOrEmpty()) {
            loadDataFragment(CourseLoadingState.EMPTY)
            return
        }

        // Only the first type 2 link becomes the study report, and all type 2 links are kept out
        // of the list. The list is built first, then the report tile, then the permission dialog,
        // so the report's locked-click check sees the current items.
        val validLinkList = linkList.filterNotNull()
        val srList = validLinkList.firstOrNull { it.type == 2 }
        val rList = validLinkList.filter { it.type != 2 }
        MLog.d("CourseDetailFragmentV2", "srList.size = $srList, rList.size = ${rList.size}")
        handleListData(staticCourse, courseName, avatarUrl, nickName, rList, resourceList, completeCourse, starNum, srList)
        handleStudyReport(staticCourse, courseName, srList)
        handlePreStudyPermission(staticCourse)
    }

    private fun handlePreStudyPermission(staticCourse: StaticCourse) {
        // The dialog is queued only if every gate passes: the course needs the permissions, it has
        // not been queued by this instance, the microphone or camera permission is missing, and
        // the stored count is below 3.
        var context: Context = getContext() ?: return

        //如果不需要,则直接不做任何行为
        if(!staticCourse.needKnPermission) {
            return
        }

        //如果已经显示过了，则不再显示
        if(preStudyCheckDialogDisplayed) {
            return
        }

        val needRecordAudio: Boolean = !PermissionUtils.hasPermission(context, Manifest.permission.RECORD_AUDIO)
        val needCamera: Boolean = !PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)

        //如果都有权限了，则不再显示
        if(!(needRecordAudio || needCamera)) {
            return
        }

        //如果累计提示3次了，则之后不再显示
        val spDataSource = SPUtil.getInstance(SPUtil.NAME_COURSE)!!
        val currentPopupShownCount = spDataSource.getInt("pre_study_check_count", 0)
        if(currentPopupShownCount >= 3) {
            return
        }

        val courseId = staticCourse.courseId.toString()
        val courseName = staticCourse.courseName
        val termId = mTermId.toString()
        val termName = mCourseInfo?.termName
        
        val dialog = PreStudyCheckDialog(context)

        // Queued at high priority in popManager. The show and dismiss reports use ids captured at
        // this point, not values read later.
        popManager.addComponent(dialog, PopupOptions()
                .hasNavigationBar(false)
                .shadowBgColor(ContextCompat.getColor(context, R.color.im_color_black_70))
                .setOnShowCallback {
                    SensorsCustomReport.reportPreStudyPermissionPopupShow(
                            courseId = courseId,
                            courseName = courseName,
                            termId = termId,
                            termName = termName,
                    )
                }
                .setOnDismissCallback {
                    SensorsCustomReport.reportPreStudyPermissionPopupDismiss(
                            courseId = courseId,
                            courseName = courseName,
                            termId = termId,
                            termName = termName,
                    )
                }, PopupPriority.HIGH)
                .start()
        
        // Set as soon as the dialog is queued, whether or not it actually appears.
        preStudyCheckDialogDisplayed = true
        
    }

    private fun handleListData(staticCourse: StaticCourse, courseName: String, avatarUrl: String, nickName: String, linkList: List<StaticLink>, resourceList: List<Resource>?, completeCourse: Boolean, starNum: Int, srList: StaticLink?) {
        //直播未开播
        val lList = linkList.filter {
            if (it.type == 9) {//直播，判断是否已开播
                val liveDetail = it.liveDetail
                return@filter (liveDetail?.beginTime ?: 0L) != 0L
            }
            return@filter true
        }

        // Without a report link the URL is built from an empty base; courseId, termId and periodId
        // are added as query parameters and passed to each item as studyUrl.
        val studyReport = srList?.studyReportDetail ?: StudyReportDetail(url = "")
        val studyReportLink = CuUrlUtils.appendUrl(studyReport.url)
                .addParam("courseId", mCourseId.toString())
                .addParam("termId", mTermId.toString())
                .addParam("periodId", dynamicCourses?.periodId.orEmpty())
                .get()

        // Each of these holds the first index matching its condition, or -1 when none does:
        // completed, showing a teacher comment with a non-blank step id, and containing a creation
        // step.
        var firstCompleteIndex = -1
        var firstShowCommentIndex = -1
        var firstCreatedIndex = -1
        val listData = lList.mapIndexed { index, it ->
            val dl = if (it.type == 2) {// 学习报告
                dynamicCourses?.linkList?.firstOrNull { sr ->
                    (srList?.id == sr.id)
                } ?: DynamicLink(workDetail = null)
            } else {
                dynamicCourses?.linkList?.firstOrNull { dl ->
                    it.id == dl.id
                } ?: DynamicLink(workDetail = null)
            }

            if (it.isComplete && firstCompleteIndex == -1) {
                firstCompleteIndex = index
            }

            val hasPhotoWorkStep = it.hasPhotoWorkStep()
            val showCommentLink = it.showComment && !it.showCommentStepId.isNullOrBlank()
            if (showCommentLink && firstShowCommentIndex == -1) {
                firstShowCommentIndex = index
            }

            val isCompleteAndHasPhotoWork = it.isComplete && (showCommentLink || hasPhotoWorkStep)

            // Types 1 and 10 become double items when completed with a comment or photo step; 3 is
            // video; 9 is the old live card; 13 is the new live card and sets showNewLiveLink; any
            // other type becomes a generic item with type -1.
            when (it.type) {
                in arrayOf(1, 10) -> {
                    if (isCompleteAndHasPhotoWork) {
                        CourseDetailDoubleLink(it.type, staticCourse, dynamicCourses, it, dl, mCourseInfo, mViewModel.getBcmResourceList().toMutableList(), true, mViewModel.isCourseHasUpdate, mPageFromValues.contains(mPageFrom), studyUrl = studyReportLink)
                    } else {
                        CourseDetailLink(it.type, staticCourse, dynamicCourses, it, dl, mCourseInfo, mViewModel.getBcmResourceList().toMutableList(), mViewModel.isCourseHasUpdate, studyUrl = studyReportLink)
                    }
                }
                3 -> {
                    handleVideoCheckStatus(it.videoDetail?.checkStatus.orEmpty())
                    CourseDetailLink(3, staticCourse, dynamicCourses, it, dl, mCourseInfo, studyUrl = studyReportLink)
                }
                9 -> {
                    createLiveDetailLink(staticCourse, it, dl)
                }
                13 -> {
                    mViewModel.showNewLiveLink = true
                    createNewLiveDetailLink(staticCourse, it, dl)
                }
                else -> {
                    CourseDetailLink(-1, staticLink = it, dynamicLink = dl, studyUrl = studyReportLink)
                }
            }.apply {
                //记录第一个包含创作类步骤的环节
                if (firstCreatedIndex == -1) {
                    it.normalDetail?.stepList?.forEach { step ->
                        if (CREATION_TYPE_SET.contains(step.type)) {
                            firstCreatedIndex = index
                        }
                    }
                }
            }
        }

        // Selection order: the first completed link if it also shows a comment, then the first
        // comment link, then the first completed link, then the first creation link. Each
        // candidate qualifies only if it has a creation step. For example, with A completed
        // without creation and B commented with creation, B is chosen.
        if (firstShowCommentIndex != -1) {
            if (firstCompleteIndex != -1 && lList[firstCompleteIndex].showComment && !lList[firstCompleteIndex].showCommentStepId.isNullOrBlank()) {
                mCourseDetailLink = getCourseDetailLinkByIndex(lList, listData, firstCompleteIndex)
            }
            if (mCourseDetailLink == null) {//单项老师点评
                mCourseDetailLink = getCourseDetailLinkByIndex(lList, listData, firstShowCommentIndex)
            }
        }

        if (mCourseDetailLink == null && firstCompleteIndex != -1) {
            mCourseDetailLink = getCourseDetailLinkByIndex(lList, listData, firstCompleteIndex)
        }

        if (mCourseDetailLink == null && firstCreatedIndex != -1) {
            mCourseDetailLink = getCourseDetailLinkByIndex(lList, listData, firstCreatedIndex)
        }

        // Every item except the reference itself points to the reference link.
        listData.forEach {
            if (it != mCourseDetailLink) {
                (it as? CourseDetailLink)?.courseDetailLink = mCourseDetailLink
            }
        }

        // A new live card whose status is 3 is taken out of the list and replaced by the record
        // buttons, and showNewLiveLink is reset.
        val dataList = listData.filter {
            if (it is CourseLiveLink) {
                val status = it.dynamicLink?.newLiveDetail?.status//直播结束才显示录像
                if (status == 3) {
                    showLiveRecordView(it)
                    mViewModel.showNewLiveLink = false
                    false
                } else {
                    true
                }
            } else {
                true
            }
        }

        (listAdapter?.items as? MutableList<Any>)?.run {
            clear()
            addAll(dataList)
        } ?: run {
            listAdapter?.items = dataList
        }

        handAdData()
    }

    /**
     * Returns the item only when its link has a creation step and the item is a CourseDetailLink;
     * otherwise returns null, so the caller tries its next candidate.
     */
    private fun getCourseDetailLinkByIndex(linkList: List<StaticLink>, dataList: List<Any>, index: Int): CourseDetailLink? {
        if (linkList[index].normalDetail?.stepList?.any { step ->
                    CREATION_TYPE_SET.contains(step.type)
                } == true) {
            dataList[index].run {
                if (this is CourseDetailLink) {
                    return this
                }
            }
        }
        return null
    }

    private fun handAdData() {
        // The last item is dropped when it is a List, which is how a previous ad list appears, so
        // repeated calls replace the ad instead of stacking it. With no items no ad is added, but
        // the adapter is refreshed in every case.
        listAdapter?.apply {
            run {
                if (hasAdData()) {
                    val adData = getAdData()
                    val lastItem = items.toMutableList()
                    if (adData != null && lastItem.isNotEmpty()) {
                        if (lastItem.last() is List<*>) {
                            lastItem.removeLast()
                        }

                        lastItem.add(adData)
                        items = lastItem
                    }
                }

            }
            notifyDataSetChanged()
        }
    }

    private fun hasAdData(): Boolean {
        val data: ArrayList<CmAdData>? = mViewModel.cmAdDataLiveData.value?.data
        return (data?.size ?: 0) > 0
    }

    private fun getAdData(): ArrayList<CmAdData>? {
        return mViewModel.cmAdDataLiveData.value?.data
    }

    /**
     * 创建LiveDetailLink
     */
    private fun createLiveDetailLink(staticCourse: StaticCourse, it: StaticLink, df: DynamicLink) = CourseDetailLink(9, staticCourse, dynamicCourses, it, df, mCourseInfo)


    //新直播卡片
    private fun createNewLiveDetailLink(staticCourse: StaticCourse, it: StaticLink, df: DynamicLink) = CourseLiveLink(13, staticCourse, dynamicCourses, it, df, mCourseInfo)

    /**
     * Posts the update only on a change away from "UNUPLOAD": a previous "UNUPLOAD" and a new
     * "CHECKING" post, while two "UNUPLOAD" values in a row do not.
     */
    private fun handleVideoCheckStatus(videoPunchStatus: String) {
        if ("UNUPLOAD" == this.videoPunchStatus && videoPunchStatus != "UNUPLOAD") {
            EventBus.getDefault().post(UpdateCourseDetailEV(mTermId, mCourseId))
        }
        this.videoPunchStatus = videoPunchStatus
    }

    private fun handleStudyReport(staticCourse: StaticCourse, courseName: String, studyReport: StaticLink?) {
        MLog.d("CourseDetailFragmentV2", "studyReport is $studyReport")
        mDataBinding.run {
            // Without a report link the tile is hidden. Otherwise its lock image follows wasUnlock
            // from the matching dynamic link, with a missing link counting as locked.
            if (studyReport == null) {
                cdStudyReport.isVisible = false
                return
            }
            val dStudyReport = dynamicCourses?.linkList?.firstOrNull { dl ->
                studyReport.id == dl.id
            }
            val sr = studyReport.studyReportDetail ?: StudyReportDetail(url = "")
            cdStudyReport.isVisible = true
            val isUnlock = dStudyReport?.wasUnlock
            cdStudyReport.load(if (isUnlock == true) R.mipmap.cd_study_report_unlock else R.mipmap.cd_study_report_lock)
            cdStudyReport.click {
                SensorsCustomReport.courseLinkVisit(mTermId.toString(), mPackageId.toString(), mPackageName, mCourseId.toString(), courseName, dynamicCourses?.courseSort, this@CourseDetailFragmentV2.id.toString(), "学习报告", studyReport.isComplete)
                CmHelper.sendEnterLinkEvent(requireContext(), "学习报告", studyReport.id, isUnlock == true, mCourseId)
                // When locked, the first double item with a blocking reason (course not complete,
                // work not submitted, work not reviewed) shows that reason and stops the scan; if
                // no item blocks, no message appears.
                if (isUnlock != true) {
                    listAdapter?.items!!.forEach {
                        if (it is CdDoubleLink) {
                            if (!it.completeCourse) {
                                toastError(string(R.string.link_not_unlock))
                                return@click
                            }
                            if (it.workState == "NOT_COMMIT") {
                                toastError(string(R.string.unsubmit_not_unlock))
                                return@click
                            }
                            if (it.workState == "NOT_REVIEW") {
                                toastError(string(R.string.submit_not_unlock))
                                return@click
                            }
                        }
                    }

                } else {
                    // Behaviour is uploaded only on the first click, as recorded by wasClick.
                    if (!(dStudyReport?.wasClick ?: false)) {
                        uploadUserBehavior(mPackageId, mTermId, mCourseId, "STUDY_REPORT")
                    }
                    // Parameters are appended with a leading "&" by string concatenation, unlike
                    // the CuUrlUtils builder used for studyReportLink; an empty stored URL passes
                    // an empty string.
                    val url = if (!sr.url.isNullOrEmpty()) {
                        sr.url + "&courseId=${mCourseId}&termId=$mTermId&periodId=${dynamicCourses?.periodId}"
                    } else {
                        ""
                    }

                    CourseWebViewActivity.startActivity(requireContext(), CourseWebBean(
                            url = url,
                            showHead = true,
                            showBack = false,
                            linkType = 6,
                            linkName = "学习报告",
                            courseName = courseName,
                            courseId = mCourseId,
                            packageId = mPackageId,
                            packageName = mPackageName,
                            termId = mTermId,
                            linkId = studyReport.id,
                            wasDone = dStudyReport?.wasDone ?: false,
                            editorType = staticCourse.editorType
                    ), mCourseDetailLink, "学习报告")
                }
            }
        }
    }

    /**
     * Bridges binder callbacks back to this fragment: behaviour uploads go through the network
     * check, and live clicks go to the server-time popup.
     */
    private val itemViewClickListener = object : CourseDetailV2ItemViewBinder.DoubleViewClickListener {
        override fun onUploadUserBehavior(packageId: Long, termId: Long, courseId: Long, type: String) {
            uploadUserBehavior(packageId, termId, courseId, type)
        }

        override fun onLiveTypeClick(data: CourseDetailLink, isComplete: Boolean) {
            toH5Live(data.staticLink, isComplete)
        }
    }

    private fun scanJumpLiveCourse() {
        mViewModel.getSmallLiveDetailLink()?.let {
            // Request code 2 makes onActivityResult finish the host activity when that request's
            // result returns.
            NewCourseStepActivity.startForResult(requireActivity(), 2, it, "课程详情")
        }
    }

    override fun onResume() {
        super.onResume()
        // Plays a reward that arrived while the fragment was paused, then clears it so it plays
        // only once.
        catCoinOffer?.takeIf { (it.offerNum ?: 0) > 0 }?.let {
            CatCoinHelper.showCatCoinAnimPop(context, it.title, it.offerNum)
            catCoinOffer = null
        }
    }

    //Python作品上传成功后更新状态
    @Subscribe
    fun onEventArrived(event: UploadPythonSuccessEv?) {
        event ?: return
        // Marks the first matching double item whose work is uncommitted or has no state as
        // "NOT_REVIEW", creating the work detail if needed; a null workId becomes 0. It then
        // refreshes the adapter and stops.
        listAdapter?.items?.forEachIndexed { _, it ->
            if (it is CourseDetailDoubleLink) {
                if (event.linkId == it.staticLink?.id) {
                    if (it.dynamicLink?.workDetail?.workState == "NOT_COMMIT" || it.dynamicLink?.workDetail?.workState.isNullOrEmpty()) {

                        if (it.dynamicLink?.workDetail == null) {
                            it.dynamicLink?.workDetail = WorkDetail(
                                    workState = "NOT_REVIEW"
                            )
                        } else {
                            it.dynamicLink?.workDetail?.workState = "NOT_REVIEW"
                        }
                        it.dynamicLink?.workDetail?.workId = event.workId ?: 0L
                        listAdapter?.notifyDataSetChanged()
                        return
                    }
                }
            }
        }
    }

    //打开拍照作品对应的环节步骤
    @Subscribe
    fun onEventArrived(event: OpenPhotoWorkEv?) {
        event ?: return
        // Flags the item as opened from homework and opens the event's step, or the link's photo
        // work step when the event carries none.
        listAdapter?.items?.firstOrNull { it is CourseDetailLink && it.staticLink?.id == event.linkId }?.run {
            (this as CourseDetailLink).isFromHomework = true
            NewCourseStepActivity.start(CuActivityUtils.getTopActivity(), this, event.stepId ?: staticLink?.photoWorkStep?.id, "H5")
        }
    }


    //显示喵币奖励动画
    @Subscribe
    fun onEventArrived(event: ShowRewardAnimEvent) {
        // Plays now only while resumed and for a positive offer; otherwise the offer is stored for
        // onResume, replacing any earlier one.
        event.catCoinOffer?.takeIf { isResumed && (it.offerNum ?: 0) > 0 }?.let {
            CatCoinHelper.showCatCoinAnimPop(context, it.title, it.offerNum)
            return
        }
        catCoinOffer = event.catCoinOffer
    }


    //更新环节进度动画
    @Subscribe
    fun onEventArrived(event: UpdatePackageProgress?) {
        event ?: return

        // Each item is updated by kind with an animation payload: incomplete double items are
        // marked complete, single items are unlocked, and detail links are marked done.
        listAdapter?.items?.forEachIndexed { index, it ->
            if (it is CdDoubleLink) {
                it.takeIf { !it.completeCourse }?.run {
                    completeCourse = true
                    listAdapter?.notifyItemChanged(index, "doCompleteAnim")
                }
            }
            if(it is CdSingleLink) {
                it.isUnlock = true
                listAdapter?.notifyItemChanged(index, "doUnlockAnim")
            } else if(it is CourseDetailLink) {
                it.dynamicLink?.wasDone = true
                listAdapter?.notifyItemChanged(index)
            }
        }
    }

    //空实现
    @Subscribe
    fun onEventArrived(event: WorkUplodSuccessEV?) {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Forwards to EasyPermissions so the granted and denied callbacks below are called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Code 101 resumes the scan-to-live jump.
        when (requestCode) {
            101 -> {
                scanJumpLiveCourse()
            }
        }

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        MLog.w("CourseDetailFragmentV2", "onPermissionsDenied = $perms")
        // Any denial closes the screen.
        activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        MLog.i("CourseDetailFragmentV2", "onActivityResult = $requestCode data = $data")
        // Forwards the result to the countdown fragment when it is attached; request code 2, used
        // by scanJumpLiveCourse, closes the activity.
        childFragmentManager.findFragmentByTag("CourseLiveSmallTopCountDownFragment")?.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 2) {
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Posts a refresh for this course before unregistering, balancing the registration in
        // handleInit.
        if (mTermId != 0L && mCourseId != 0L) {
            EventBus.getDefault().post(UpdateCourseDetailEV(mTermId, mCourseId))
        }
        unregisterEventBus()
    }

    private fun goToLiveRecord(link: CourseLiveLink?) {
        val newLiveDetail = link?.dynamicLink?.newLiveDetail
        // State 1 only shows a "still recording" message. State 3 with a URL opens a deep link
        // carrying the course, link and record ids. Every other case, including a null link or a
        // missing URL, falls through to the generic message.
        when (newLiveDetail?.recordState) {
            1//录制中,提示正在生成录像
            -> {
                toastError(R.string.live_record_ing)
                return
            }
            3//录像完成
            -> {
                if (newLiveDetail != null) {
                    val recordDetails: RecordDetails? = newLiveDetail.recordDetails
                    val noNullUrl = recordDetails?.url
                    if (noNullUrl != null) {
                        val url = CuUrlUtils.appendUrl("melberix://lunar/video?forcelogin=true")
                                .addParam("url", noNullUrl)
                                .addParam("courseId", link?.courseInfo?.courseId.toString())
                                .addParam("linkId", link?.staticLink?.id.toString())
                                .addParam("termId", link?.courseInfo?.termId.toString())
                                .addParam("packageId", link?.courseInfo?.packageId.toString())
                                .addParam("isComplete", link?.staticLink?.isComplete.toString())
                                .addParam("supportNewMiaoCoin", link?.dynamicCourses?.supportNewMiaoCoin.toString())
                                .addParam("roomUuid", newLiveDetail.roomUuid)
                                .addParam("linkType", link?.linkType.toString())
                                .addParam("courseName", link?.staticCourse?.courseName)
                                .addParam("linkName", link?.staticLink?.name)
                                .addParam("coursePackageName", link?.courseInfo?.packageName)
                                .addParam("recordId", newLiveDetail.recordDetails?.recordId)
                                .get()
                        router(context, url.toString())
                        return
                    }
                }
            }
        }
        toastError(R.string.main_live_end_and_continue_study_other_link)
    }

    companion object {

        /**
         * Writes the same argument keys that obtainArgs reads.
         */
        fun instance(bean: CourseDownloadRelativeBean?, pageFrom: String, currentStatus: CourseLoadingState) = CourseDetailFragmentV2().apply {
            Bundle().run {
                putParcelable("intent_course_data", bean)
                putParcelable("intent_current_status", currentStatus)
                putString("page_from", pageFrom)

                arguments = this
            }
        }
    }
}
