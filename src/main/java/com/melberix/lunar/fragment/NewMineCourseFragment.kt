/*
 * Shows a signed-in user's course packages as scrollable tabs over a ViewPager, one
 * NewMineCourseListFragment per package; signed-out users instead get an informal card inside
 * CourseStatusLayout. Loading starts in onResume, pull-to-refresh, the status-layout retry button
 * or a LoginEvent, and always goes through loadPackages. A successful response flows into
 * bindTabs, which pushes the selected packageId and termId into the activity-scoped ViewModel. The
 * ViewModel in turn drives the lazily inflated continue-study overlay through schoolLastStudyData
 * and schoolLastStudyPopState. pageFragments, lastTermIds and pagerAdapter are cleared together on
 * sign-out and on login changes, so the next bindTabs rebuilds every page. The live-room popup is
 * a single reused XPopup instance, and every load reports start and finish timings under the
 * "learning_center_package" key.
 */
package com.melberix.lunar.fragment

import android.os.SystemClock
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.melberix.lunar.activity.CurriculumActivity
import com.melberix.lunar.bean.InformalCardBean
import com.melberix.lunar.bean.LivePopBean
import com.melberix.lunar.bean.MineCoursePackageBean
import com.melberix.lunar.bean.course.LastStudyBean
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.rxlive.FragmentLiveEvent
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.CourseStatusLayout
import com.melberix.lunar.view.LiveRoomIngPopupView
import com.melberix.lunarb2c.R
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的课程 Fragment：多包 Tab，每个课包一个 [NewMineCourseListFragment]。
 *
 * 未登录时展示非正式卡片，且不请求直播弹窗；登录用户依据 [LivePopBean] 展示直播弹窗。
 */
class NewMineCourseFragment : BaseFragment2(), OnRefreshListener {

    /**
     * Scoped to the host activity, so any fragment of that activity asking for this class gets the
     * same instance, and the instance outlives this fragment's view.
     */
    private val courseViewModule: MineCourseViewModule by lazy {
        ViewModelProvider(requireActivity()).get(MineCourseViewModule::class.java)
    }

    /**
     * Assigned in initData; every request safe-calls it, so a load attempted before then
     * subscribes to nothing.
     */
    private var mService: CommonService? = null
    private var tabLayout: SlidingTabLayout? = null
    private var vTabLeftFade: View? = null
    private var vTabRightFade: View? = null
    private var viewPager: ViewPager? = null
    private var tvAllCourse: View? = null
    private var srLayout: SmartRefreshLayout? = null
    private var statusLayout: CourseStatusLayout? = null
    /**
     * Stays true until onResume takes the INITIAL_LOAD branch, which then clears it.
     */
    private var isInitLoad: Boolean = true
    /**
     * elapsedRealtime of the last successful package response, passed to the resume policy as
     * lastRefreshTime.
     */
    private var lastUpdateTime: Long = 0

    /**
     * Written in onPause and read then zeroed in onResume, so 0 means no pause has been recorded
     * since the last resume.
     */
    private var lastPauseElapsedMs: Long = 0L
    private var lastStudyPop: View? = null

    /**
     * courseId of the last continue-study visit that was reported; null lets the next Visible
     * state report again.
     */
    private var lastStudyPopVisitCourseId: Long? = null

    /** 课包 Tab 接口返回的 status */
    private var packageTabStatus: Int? = null
    /**
     * Pages in tab order; when this is empty, failures and first loads show full-page states
     * instead of keeping the existing tabs.
     */
    private val pageFragments = mutableListOf<NewMineCourseListFragment>()
    private val tabTitles = mutableListOf<String>()
    /** 上次 bindTabs 时的 termId 列表，用于判断 Tab 结构是否变化 */
    private var lastTermIds: List<Long> = emptyList()
    /** 当前课包列表（与 Tab 顺序一致），用于 Tab 切换时取 termId / packageId */
    private var currentPackages: List<MineCoursePackageBean.Package> = emptyList()

    /**
     * Setting this to null makes the next bindTabs treat the tab structure as changed and rebuild
     * it.
     */
    private var pagerAdapter: MyPagerAdapter? = null
    /**
     * Kept so the continue-study ViewStub can be looked up after initView; cleared in
     * onDestroyView.
     */
    private var contentRoot: View? = null

    /**
     * Either refreshes the existing pages in place or rebuilds all pages, the adapter and the
     * selection; the structure counts as unchanged only when the termIds match in order, the
     * counts match and an adapter exists.
     */
    fun bindTabs(
        packages: List<MineCoursePackageBean.Package>,
        initialSelectedIndex: Int,
        isRefresh: Boolean
    ) {
        currentPackages = packages
        // A null termId becomes 0, so two packages without termIds compare equal, and a change in
        // packageId or name alone does not trigger a rebuild.
        val newTermIds = packages.map { it.termId ?: 0L }
        val newTitles = packages.map { pkg ->
            pkg.packageName?.takeIf { it.isNotBlank() } ?: "课包"
        }.toTypedArray()

        // For example, termIds [11, 12] followed by [11, 12, 13] differ, so all three pages are
        // recreated; [11, 12] followed by [11, 12] reuses the existing pages.
        val isStructureChanged = newTermIds != lastTermIds
            || pageFragments.size != packages.size
            || pagerAdapter == null

        // On this path a non-refresh call changes nothing: the titles and current tab stay as they
        // were.
        if (!isStructureChanged) {
            // Tab 结构未变化，复用现有 Fragment 与 Adapter，仅刷新时刷新列表
            if (isRefresh) {
                // Sizes are equal here, so index i of packages matches page i; each page receives
                // its possibly new ids before it refreshes.
                pageFragments.forEachIndexed { index, fragment ->
                    packages.getOrNull(index)?.let { pkg ->
                        fragment.syncPackageContext(pkg.termId ?: 0L, pkg.packageId ?: 0L)
                    }
                    fragment.refresh()
                }
            }
            return
        }

        // Notifies the ViewModel before the new pages and the new selection exist.
        courseViewModule.onPackageTabsRebuilt()

        // Both lists are rebuilt from scratch, so stale pages from an earlier structure never
        // survive.
        tabTitles.clear()
        pageFragments.clear()
        packages.forEachIndexed { index, pkg ->
            tabTitles.add(newTitles.getOrNull(index) ?: "课包")
            pageFragments.add(
                NewMineCourseListFragment.newInstance(
                    termId = pkg.termId ?: 0L,
                    packageId = pkg.packageId ?: 0L
                )
            )
        }
        // Clamps the requested tab: with 5 packages, 7 becomes 4 and -1 becomes 0; with no
        // packages the range is 0..0 and initPkg below is null.
        val resolvedIndex = initialSelectedIndex.coerceIn(
            0,
            (packages.size - 1).coerceAtLeast(0)
        )
        val initPkg = packages.getOrNull(resolvedIndex)
        if (initPkg != null) {
            val pid = initPkg.packageId ?: 0L
            // Packages without a positive packageId never become the ViewModel's selection.
            if (pid > 0) {
                courseViewModule.setSelectedPackageId(pid, initPkg.termId ?: 0L)
            }
        }
        // The adapter gets a snapshot copy, so later clears of pageFragments do not change what
        // the adapter holds.
        pagerAdapter = MyPagerAdapter(childFragmentManager, pageFragments.toList(), newTitles)
        viewPager?.adapter = pagerAdapter
        // Keeps every package page alive off screen, with a floor of 1 when there are no pages.
        viewPager?.offscreenPageLimit = pageFragments.size.coerceAtLeast(1)
        // With an empty list the tab layout is left unbound, but lastTermIds below is still
        // recorded.
        if (newTitles.isNotEmpty()) {
            val finalIndex = resolvedIndex.coerceIn(0, (pageFragments.size - 1).coerceAtLeast(0))
            // Binds the tabs before selecting, so both the pager and the tab strip land on the
            // same index.
            tabLayout?.setViewPager(viewPager, newTitles)
            viewPager?.setCurrentItem(finalIndex, false)
            tabLayout?.currentTab = finalIndex
            // Called directly because setCurrentItem does not report a page change when the pager
            // is already on that index, such as 0 on a fresh adapter.
            onPackageTabSelected(finalIndex)
            // Posted so that the scroll checks run after the tab strip has been laid out with its
            // new titles.
            tabLayout?.post { updateTabEdgeFadeVisibility() }
        }
        // Recorded last, so the next call compares against the structure that was just built.
        lastTermIds = newTermIds
    }

    /**
     * Looks up the views, wires the refresh, retry, tab and page listeners, and starts observing
     * the ViewModel for the lifetime of this view.
     */
    override fun initView(contentView: View?) {
        super.initView(contentView)
        contentRoot = contentView
        tabLayout = contentView?.findViewById(com.melberix.live.R.id.tab_layout)
        vTabLeftFade = contentView?.findViewById(R.id.v_tab_left_fade)
        vTabRightFade = contentView?.findViewById(R.id.v_tab_right_fade)
        viewPager = contentView?.findViewById(R.id.view_pager)
        tvAllCourse = contentView?.findViewById(R.id.tv_all_course)
        srLayout = contentView?.findViewById(R.id.sr_layout)
        statusLayout = contentView?.findViewById(R.id.status_layout)
        // Pull-to-refresh calls onRefresh, which reloads with isRefresh = true.
        srLayout?.setOnRefreshListener(this)
        // The retry action reloads with isRefresh = false, so the default state can show again
        // when there are no pages.
        statusLayout?.listener = object : CourseStatusLayout.OnStatusChangeListener {
            override fun refresh() {
                loadPackages()
            }

            override fun lookUpCourses() {
            }

            override fun selectCourse() {
            }
        }
        tvAllCourse?.setOnClickListener {
            go2CoursesTable()
        }
        // Only a tab tap reports the package-switch event; a swipe goes through the page listener
        // below without reporting.
        tabLayout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                reportSwitchPackage(position)
                onPackageTabSelected(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // A tap also changes the page, so one tap can set the ViewModel selection twice with the
        // same ids.
        viewPager?.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onPackageTabSelected(position)
            }
        })

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and resume for a
        // recreated view.
        courseViewModule.schoolLastStudyPopState.observe(viewLifecycleOwner) { uiModel ->
            renderSchoolLastStudyPop(uiModel)
        }
        // The emitted value itself is unused; the overlay is recomputed for the current selection,
        // and only when both ids are positive.
        courseViewModule.schoolLastStudyData.observe(viewLifecycleOwner) { data ->
            val packageId = courseViewModule.getCurrentSelectedPackageId()
            val termId = courseViewModule.getCurrentSelectedTermId()
            if (packageId > 0 && termId > 0) {
                courseViewModule.recomputeSchoolLastStudyPop(packageId, termId)
            }
        }

        // Both fades start hidden and are shown only once the strip can actually scroll in that
        // direction.
        vTabLeftFade?.visibility = View.GONE
        vTabRightFade?.visibility = View.GONE
        // A direction of -1 checks whether content is hidden to the left, and 1 checks the right.
        tabLayout?.setOnScrollChangeListener { view, _, _, _, _ ->
            val canScrollLeft = view.canScrollHorizontally(-1)
            val canScrollRight = view.canScrollHorizontally(1)
            vTabLeftFade?.visibility = if (canScrollLeft) View.VISIBLE else View.GONE
            vTabRightFade?.visibility = if (canScrollRight) View.VISIBLE else View.GONE
        }
    }

    /**
     * Same checks as the scroll listener, used after rebinding when no scroll event has fired yet.
     */
    private fun updateTabEdgeFadeVisibility() {
        val layout = tabLayout ?: return
        val canScrollLeft = layout.canScrollHorizontally(-1)
        val canScrollRight = layout.canScrollHorizontally(1)
        vTabLeftFade?.visibility = if (canScrollLeft) View.VISIBLE else View.GONE
        vTabRightFade?.visibility = if (canScrollRight) View.VISIBLE else View.GONE
    }

    /**
     * Creates the request service used by every network call in this fragment.
     */
    override fun initData() {
        mService = RetrofitManager.get().httpDnsCreate(CommonService::class.java)
    }

    /**
     * Paired with the pause call in onStop, so the page-load timer covers only the time the page
     * is visible.
     */
    override fun onStart() {
        super.onStart()
        SensorsTimerReport.trackPageLoadResume("learning_center_package")
    }

    override fun onResume() {
        super.onResume()
        // The pause timestamp is taken and reset in one step, so each pause feeds the policy at
        // most once.
        val nowMs = SystemClock.elapsedRealtime()
        val pauseMs = lastPauseElapsedMs
        lastPauseElapsedMs = 0L
        // The policy combines first load, login state, the time since the last pause and the time
        // since the last refresh into one action.
        val action = NewCourseLivePopResumePolicy.decide(
            isInitialLoad = isInitLoad,
            canRequestLivePop = MelbeRixHelper.isLogin(),
            lastPopTime = pauseMs,
            lastRefreshTime = lastUpdateTime,
            now = nowMs
        )
        // The page-load timer restarts only for actions that reload the page; a popup-only request
        // leaves it alone.
        if (action == NewCourseResumeAction.INITIAL_LOAD ||
            action == NewCourseResumeAction.REFRESH_PAGE
        ) {
            SensorsTimerReport.trackPageLoadStart("learning_center_package")
        }
        when (action) {
            // Clearing isInitLoad here means this branch runs at most once for the lifetime of
            // this fragment instance.
            NewCourseResumeAction.INITIAL_LOAD -> {
                loadPackages(isRefresh = false)
                isInitLoad = false
            }
            // Requests only the live popup, without reloading the tabs.
            NewCourseResumeAction.REQUEST_LIVE_POP ->
                obtainLivePopWindow(LivePopRequestScene.QUICK_RETURN)
            NewCourseResumeAction.REFRESH_PAGE -> loadPackages(isRefresh = true)
            else -> Unit
        }
    }

    override fun onPause() {
        super.onPause()
        // Uses elapsedRealtime, so changes to the wall clock do not affect the resume decision.
        lastPauseElapsedMs = SystemClock.elapsedRealtime()
    }

    /**
     * Pauses the page-load timer that onStart resumed.
     */
    override fun onStop() {
        super.onStop()
        SensorsTimerReport.trackPageLoadPause("learning_center_package")
    }

    /**
     * Starts a new page-load timer for each pull before reloading.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        SensorsTimerReport.trackPageLoadStart("learning_center_package")
        loadPackages(true)
    }

    /** 拉取多包 Tab；未登录时拉非正式卡片 */
    private fun loadPackages(isRefresh: Boolean = false) {
        // Pull-to-refresh is enabled only for signed-in users.
        judgeCanRefresh()
        updateAllCourseEntryVisibility()
        val isLogin = MelbeRixHelper.isLogin()
        // Signed-out users take the informal-card path, which also tears down any existing tabs.
        if (!isLogin) {
            fetchInformalCard(isRefresh)
            return
        }
        // The loading state is shown only on a first, non-refresh load; refreshes keep the current
        // pages visible.
        if (!isRefresh && pageFragments.isEmpty()) {
            statusLayout?.post { statusLayout?.setStates(CourseStatusLayout.STATE_DEFAULT) }
        }
        // Paired with finishPackageNetLoad in each of the three callbacks below.
        SensorsTimerReport.trackNetLoadStart("learning_center_package")
        val obj = object : CommonSubcriber<MineCoursePackageBean>() {
            override fun onSuccess(result: MineCoursePackageBean?) {
                handlePackagesSuccess(result, isRefresh)
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                handlePackagesFailure(errorMessage)
            }

            override fun onNetError(errorCode: String?, errorMessage: String?) {
                handlePackagesNetError(errorMessage)
            }
        }
        // Scheduled through ThreadScheduler and bound to the fragment lifecycle, so callbacks are
        // cut off according to bindRxLifeCycle.
        mService?.obtainMineCoursePackageTab()
            ?.compose(ThreadScheduler.compose())
            ?.compose(bindRxLifeCycle())
            ?.subscribe(obj)
    }

    /** 接口 success 后的统一埋点与 Tab 绑定 */
    private fun handlePackagesSuccess(result: MineCoursePackageBean?, isRefresh: Boolean) {
        // Ends the pull animation and stamps lastUpdateTime before anything else, so both happen
        // even when the list is empty.
        srLayout?.finishRefresh()
        lastUpdateTime = SystemClock.elapsedRealtime()
        packageTabStatus = result?.status
        updateAllCourseEntryVisibility()
        finishPackageNetLoad("success")
        // A null result or null packages counts as empty: the continue-study state is reset and
        // the no-course state is shown.
        val packages = result?.packages.orEmpty()
        if (packages.isEmpty()) {
            courseViewModule.resetSchoolLastStudy()
            statusLayout?.setStates(CourseStatusLayout.STATE_NO_COURSE_SV2)
            finishPackagePageLoad("success")
            return
        }
        // Any loading or error state is cleared before the tabs are bound.
        statusLayout?.setStates(CourseStatusLayout.STATE_HIDDEN_ALL)
        statusLayout?.visibility = View.GONE
        // The focused index defaults to 0 when the result is null; bindTabs clamps it to the valid
        // range.
        bindTabs(packages, result?.focusedIndex() ?: 0, isRefresh)
        courseViewModule.requestSchoolLastStudy()
        finishPackagePageLoad("success")
        // The live popup is requested only after a non-empty package load, and only for signed-in
        // users.
        obtainLivePopWindow()
    }

    /** 继续学习弹窗状态变化时更新 UI */
    private fun renderSchoolLastStudyPop(uiModel: LastStudyPopHelper.PopUiModel) {
        // Hidden also clears the dedup id, so the same course reported again after hiding counts
        // as a new visit.
        when (uiModel) {
            is LastStudyPopHelper.PopUiModel.Hidden -> {
                lastStudyPop?.visibility = View.GONE
                lastStudyPopVisitCourseId = null
            }
            is LastStudyPopHelper.PopUiModel.Visible -> {
                // Inflation happens only on the first Visible state, so a user who never gets the
                // overlay never inflates it.
                ensureLastStudyPopInflated()
                lastStudyPop?.visibility = View.VISIBLE
                bindLastStudyPopContent(uiModel.bean)
                reportLastStudyPopVisitIfNeeded(uiModel.bean)
            }
        }
    }

    /** 接口 fail 后的统一埋点与状态 */
    private fun handlePackagesFailure(errorMessage: String?) {
        srLayout?.finishRefresh(false)
        finishPackageNetLoad("fail", errorMessage)
        // When pages already exist, a failed refresh keeps them on screen and only the pull
        // animation ends as failed.
        if (pageFragments.isEmpty()) {
            statusLayout?.setStates(CourseStatusLayout.STATE_FETCH_ERROR)
        }
        finishPackagePageLoad("fail", errorMessage)
    }

    /** 接口 net error 后的统一埋点与状态 */
    private fun handlePackagesNetError(errorMessage: String?) {
        srLayout?.finishRefresh(false)
        finishPackageNetLoad("fail", errorMessage)
        // Same rule as handlePackagesFailure, but with the network-error state.
        if (pageFragments.isEmpty()) {
            statusLayout?.setStates(CourseStatusLayout.STATE_NET_ERROR)
        }
        finishPackagePageLoad("fail", errorMessage)
    }

    private fun finishPackageNetLoad(status: String, errorMsg: String? = null) {
        val extra = hashMapOf<String, Any>("status" to status)
        // An error message is attached only when it is non-empty.
        if (!errorMsg.isNullOrEmpty()) extra["error_msg"] = errorMsg
        SensorsTimerReport.trackNetLoadFinish("learning_center_package", properties = extra)
    }

    private fun finishPackagePageLoad(status: String, errorMsg: String? = null) {
        val extra = hashMapOf<String, Any>("status" to status)
        // Here an error message is also dropped whenever the status is "success".
        if (!errorMsg.isNullOrEmpty() && status != "success") extra["error_msg"] = errorMsg
        SensorsTimerReport.trackPageLoadFinish("learning_center_package", properties = extra)
    }

    private fun judgeCanRefresh() {
        srLayout?.setEnableRefresh(MelbeRixHelper.isLogin())
    }

    /** 登录且 packageTabStatus 不为 1 时显示全部课程入口 */
    private fun updateAllCourseEntryVisibility() {
        // A null status, as before the first response, counts as "not 1", so the entry shows for
        // any signed-in user until the server returns 1.
        val show = MelbeRixHelper.isLogin() && packageTabStatus != 1
        tvAllCourse?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** 非登录展示非正式卡片 */
    private fun fetchInformalCard(isRefresh: Boolean) {
        courseViewModule.resetSchoolLastStudy()
        // Resets the tab state to match onLoginStateChanged, so that signing in later rebuilds
        // every page.
        packageTabStatus = null
        pageFragments.clear()
        lastTermIds = emptyList()
        pagerAdapter = null
        viewPager?.adapter = null
        liveRoomIngPopupView?.dismiss()
        liveRoomIngPopupView = null
        // The loading state is skipped on refresh, so the current card stays visible during a
        // pull.
        if (!isRefresh) {
            statusLayout?.post { statusLayout?.setStates(CourseStatusLayout.STATE_DEFAULT) }
        }
        SensorsTimerReport.trackNetLoadStart("learning_center_package")
        mService?.getInformalCard()
            ?.compose(ThreadScheduler.compose())
            ?.compose(bindRxLifeCycle())
            ?.subscribe(object : CommonSubcriber<InformalCardBean>() {
                override fun onSuccess(bean: InformalCardBean?) {
                    srLayout?.finishRefresh()
                    finishPackageNetLoad("success")
                    // Only type 0 or 1 shows the signed-out card; a null bean or any other type
                    // shows the no-course state.
                    if (bean != null && (bean.type == 0 || bean.type == 1)) {
                        statusLayout?.setStates(CourseStatusLayout.STATE_UN_LOGIN, bean)
                        finishPackagePageLoad("success")
                    } else {
                        statusLayout?.setStates(CourseStatusLayout.STATE_NO_COURSE_SV2)
                        finishPackagePageLoad("success")
                    }
                }

                // A server failure falls back to the no-course state, while a network error below
                // shows the network-error state.
                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    srLayout?.finishRefresh(false)
                    finishPackageNetLoad("fail", errorMessage)
                    statusLayout?.setStates(CourseStatusLayout.STATE_NO_COURSE_SV2)
                    finishPackagePageLoad("fail", errorMessage)
                }

                override fun onNetError(errorCode: String?, errorMessage: String?) {
                    srLayout?.finishRefresh(false)
                    finishPackageNetLoad("fail", errorMessage)
                    statusLayout?.setStates(CourseStatusLayout.STATE_NET_ERROR)
                    finishPackagePageLoad("fail", errorMessage)
                }
            })
    }

    private fun reportSwitchPackage(position: Int) {
        // Positions outside currentPackages report nothing.
        val pkg = currentPackages.getOrNull(position) ?: return
        SensorsCustomReport.reportSwitchingCourses(
            termId = pkg.termId?.toString(),
            packageId = pkg.packageId?.toString(),
            packageName = pkg.packageName,
            openPopCategory = pkg.packageTypeStr,
            packageStatus = pkg.termStatusStr
        )
    }

    /** Tab 切换后更新 ViewModel 选中包；仅在 packageId 有效时处理 */
    private fun onPackageTabSelected(position: Int) {
        val pkg = currentPackages.getOrNull(position) ?: return
        val pid = pkg.packageId ?: 0L
        // Taps on tabs whose packageId is 0 or null leave the previous ViewModel selection in
        // place.
        if (pid > 0) {
            courseViewModule.setSelectedPackageId(pid, pkg.termId ?: 0L)
        }
    }

    /** 懒加载上次学习浮层 */
    private fun ensureLastStudyPopInflated() {
        // A ViewStub can be inflated only once, so the inflated view is cached and reused.
        if (lastStudyPop != null) return
        // An exception leaves lastStudyPop null, so the next Visible state tries to inflate again.
        try {
            val pop = contentRoot?.findViewById<ViewStub>(R.id.vs_last_study)
                ?.inflate()
                ?.also {
                    // Consumes taps on the overlay background so they do not reach the list behind
                    // it.
                    it.setOnClickListener {
                        // 消费点击事件
                    }
                    // 关闭按钮
                    it.findViewById<View>(com.melberix.live.R.id.iv_close)?.setOnClickListener {
                        // The bean is read from the ViewModel at click time, so it matches what is
                        // currently shown.
                        val reportBean = (courseViewModule.schoolLastStudyPopState.value as? LastStudyPopHelper.PopUiModel.Visible)?.bean
                        reportLastStudyPopClick("关闭按钮", reportBean)
                        // The ViewModel is told first, and the view is also hidden directly so it
                        // does not wait for the next state.
                        courseViewModule.closeSchoolLastStudyPop()
                        lastStudyPop?.visibility = View.GONE
                    }
                    // 继续学习按钮
                    it.findViewById<View>(R.id.tv_goon_study)?.setOnClickListener { _ ->
                        val bean = (courseViewModule.schoolLastStudyPopState.value as? LastStudyPopHelper.PopUiModel.Visible)?.bean
                        // With no Visible state at click time, the button does nothing and reports
                        // nothing.
                        if (bean != null) {
                            reportLastStudyPopClick("确认按钮", bean)
                            it.context?.let { ctx ->
                                val courseItem = courseViewModule.findCourseItemForLastStudy(bean)
                                if (courseItem != null) {
                                    SchoolMineCourseJump.handleCourseClick(
                                        context = ctx,
                                        item = courseItem,
                                        pageFrom = "App继续学习弹窗"
                                    )
                                } else {
                                    toastError(R.string.load_course_error)
                                }
                                // The continue-study click is reported whether or not a course
                                // item was found, but only when a context exists.
                                SensorsCustomReport.reportContinueStudyClick(
                                    courseId = bean.courseId.toString(),
                                    courseName = bean.courseName.orEmpty(),
                                    termId = bean.termId.toString(),
                                    sort = bean.sort ?: 0L,
                                    unlockProgress = bean.unlockProgress ?: 0L
                                )
                            }
                        }
                    }
                }
            // Assigned after the listeners are attached; null if the stub could not be found.
            lastStudyPop = pop
        } catch (e: Exception) {
        }
    }

    /** 同一课程连续展示时只上报一次继续学习弹窗浏览 */
    private fun reportLastStudyPopVisitIfNeeded(bean: LastStudyBean) {
        // For example, A shown then A again reports once, while A then B reports twice.
        if (lastStudyPopVisitCourseId == null || lastStudyPopVisitCourseId != bean.courseId) {
            lastStudyPopVisitCourseId = bean.courseId
            SensorsCustomReport.reportPopVisit(
                popName = "继续学习",
                courseId = bean.courseId.toString(),
                courseName = bean.courseName
            )
        }
    }

    /** 上报继续学习弹窗点击 */
    private fun reportLastStudyPopClick(positionName: String, bean: LastStudyBean? = null) {
        // Uses the passed bean or else the current Visible state; with neither, nothing is
        // reported.
        val targetBean = bean ?: (courseViewModule.schoolLastStudyPopState.value as? LastStudyPopHelper.PopUiModel.Visible)?.bean ?: return
        SensorsCustomReport.reportPopClick(
            popName = "继续学习",
            positionName = positionName,
            courseId = targetBean.courseId.toString(),
            courseName = targetBean.courseName
        )
    }

    /**
     * 绑定继续学习浮层数据。
     * icon：加载 coursePreviewUrl，失败时使用 ic_course_informal_icon。
     */
    private fun bindLastStudyPopContent(lastStudy: LastStudyBean) {
        // coursePreviewUrl is loaded center-cropped with rounded corners, and the informal icon is
        // used when loading fails.
        lastStudyPop?.findViewById<ImageView>(cn.melberix.cv.imview.R.id.iv_icon)?.let { iv ->
            iv.load(
                lastStudy.coursePreviewUrl,
                errorImg = R.drawable.ic_course_informal_icon,
                centerCrop = true,
                radius = dimen(com.melberix.live.R.dimen.dp_10)
            )
        }
        lastStudyPop?.findViewById<TextView>(com.melberix.live.R.id.tv_title)?.text = lastStudy.courseName
        val tv = lastStudyPop?.findViewById<TextView>(com.melberix.live.R.id.tv_content)
        if (tv != null) {
            val text = lastStudy.text
            // INVISIBLE rather than GONE keeps the overlay height the same when there is no text.
            if (text.isNullOrBlank()) {
                tv.visibility = View.INVISIBLE
                tv.text = ""
            } else {
                tv.visibility = View.VISIBLE
                tv.text = text
            }
        }
    }

    /**
     * Public entry that requests the popup with the NORMAL scene.
     */
    fun requestLivePopWindow() {
        obtainLivePopWindow()
    }

    /** 弹框请求场景：普通刷新或返回应用立即请求 */
    private enum class LivePopRequestScene {
        /**
         * NORMAL binds the request to the default lifecycle; QUICK_RETURN binds it only until
         * PAUSE, so leaving quickly drops the response.
         */
        NORMAL,
        QUICK_RETURN
    }

    /** 请求直播间状态弹框接口 */
    private fun obtainLivePopWindow(scene: LivePopRequestScene = LivePopRequestScene.NORMAL) {
        if (!MelbeRixHelper.isLogin()) return
        // Returns without requesting anything for signed-out users.
        mService?.getLivePopWindow()
            ?.compose(ThreadScheduler.compose())
            ?.let { observable ->
                when (scene) {
                    LivePopRequestScene.NORMAL -> observable.compose(bindRxLifeCycle())
                    // The subscription is cut when the fragment pauses, so a stale response cannot
                    // reach a hidden page.
                    LivePopRequestScene.QUICK_RETURN -> observable.compose(
                        bindRxLifeCycle(FragmentLiveEvent.PAUSE)
                    )
                }
            }
            ?.subscribe(object : CommonSubcriber<LivePopBean>() {
                override fun onSuccess(result: LivePopBean?) {
                    // QUICK_RETURN results are shown only while the fragment is still resumed and
                    // the policy approves the status; NORMAL results go straight to
                    // showLivePopView.
                    if (scene == LivePopRequestScene.QUICK_RETURN) {
                        if (!isResumed ||
                            !NewCourseLivePopResumePolicy.shouldShowQuickReturnPopup(
                                result?.status
                            )
                        ) return
                    }
                    showLivePopView(result)
                }

                override fun onFailure(errorCode: String, errorMessage: String) {
                }

                override fun onNetError(errorCode: String, errorMessage: String) {
                }
            })
    }

    /**
     * One popup instance is reused across shows and dropped whenever it is dismissed in code.
     */
    private var liveRoomIngPopupView: LiveRoomIngPopupView? = null

    private fun showLivePopView(result: LivePopBean?) {
        // Without a context, for example after detach, the result is ignored and any existing
        // popup is left as it is.
        val ctx = context ?: return
        val status = result?.status
        // Only status 1 or 2 keeps a popup; any other status or a null result dismisses and drops
        // it.
        if (result == null || (status != 1 && status != 2)) {
            liveRoomIngPopupView?.dismiss()
            liveRoomIngPopupView = null
            return
        }
        // A visible popup is updated in place, with no second show and no second visit report.
        val alreadyShown = liveRoomIngPopupView?.isShow == true
        if (alreadyShown) {
            liveRoomIngPopupView?.updateData(result)
            return
        }
        // An instance that exists but is not showing gets the new data before it is shown again.
        if (liveRoomIngPopupView == null) {
            liveRoomIngPopupView = LiveRoomIngPopupView(ctx, result)
        } else {
            liveRoomIngPopupView?.updateData(result)
        }
        // Back presses, outside taps and dragging do not close this popup.
        XPopup.Builder(ctx)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .enableDrag(false)
            .autoDismiss(false)
            .hasShadowBg(true)
            .asCustom(liveRoomIngPopupView)
            .show()
        // A visit is reported on each new show, never on in-place updates.
        SensorsCustomReport.reportPopVisit(
            popName = livePopVisitType(result.status),
            courseId = result.courseId?.toString(),
            courseName = result.courseName
        )
    }

    /** 上报弹窗浏览类型：2 为直播中，其余为直播预告 */
    private fun livePopVisitType(integer: Int?): String = when (integer) {
        // For example, status 2 gives the live wording, while 1 or null gives the preview wording.
        2 -> "直播中"
        else -> "直播预告"
    }

    /**
     * Delivered on the main thread so the views can be touched directly; the popup and tab state
     * are reset before reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChanged(event: LoginEvent) {
        liveRoomIngPopupView?.dismiss()
        liveRoomIngPopupView = null
        pageFragments.clear()
        lastTermIds = emptyList()
        pagerAdapter = null
        viewPager?.adapter = null
        // pageFragments is empty, so this non-refresh load shows the default state and, once
        // signed in, rebuilds the tabs.
        loadPackages()
    }

    /**
     * Both click reports fire even when offline; only the navigation depends on the network check.
     */
    private fun go2CoursesTable() {
        val ctx = context ?: return
        SensorsCustomReport.reportClassScheduleClick()
        CmHelper.sendEnterCourseTable(ctx, "我的课程", "点击课表")
        if (!NetworkHelper.isConnect(ctx)) {
            toastError(R.string.net_error)
            return
        }
        CurriculumActivity.startActivity(ctx)
    }

    /** ViewPager 适配器 */
    private class MyPagerAdapter(
        fm: FragmentManager,
        private val fragments: List<Fragment>,
        private val titles: Array<String>
    ) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Returns the prebuilt page instances; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
         * page on screen is resumed.
         */
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size

        /**
         * Positions past the title array get an empty title instead of throwing.
         */
        override fun getPageTitle(position: Int): CharSequence = titles.getOrNull(position) ?: ""
    }

    /**
     * Drops the popup and the view references; resetting the dedup id lets a recreated view report
     * the continue-study visit again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        liveRoomIngPopupView?.dismiss()
        liveRoomIngPopupView = null
        contentRoot = null
        lastStudyPop = null
        lastStudyPopVisitCourseId = null
    }

    /**
     * Layout that holds the tab strip, the fades, the pager, the refresh layout, the status layout
     * and the continue-study stub.
     */
    override fun contentViewId(): Int = R.layout.fragment_mine_course_layout
}
