/*
 * Shows the courses of one term in a RecyclerView, loading them through CommonService on the first
 * resume or on refresh and keeping the status layout, scroll position and unlock and live state in
 * step with that list. A successful load refills the shared datas list in place, marks one item as
 * selected, caches the items in the activity-scoped MineCourseViewModule, and then schedules tasks
 * on unlockHandler. These tasks handle the soonest course unlock, the soonest status-1 live item
 * and a one-minute repaint while any item has live status 2. Each posted task checks
 * canRunHandlerTask before touching the list, and onDestroyView removes all three. Page-load and
 * network-load timings are reported around every request.
 */
package com.melberix.lunar.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.MineCourseListResponse
import com.melberix.lunar.delegates.BaseCourseDelegate
import com.melberix.lunar.delegates.CourseBreathMode
import com.melberix.lunar.delegates.NoCourseItemDelegate
import com.melberix.lunar.delegates.NormalCourseDelegate
import com.melberix.lunar.delegates.OtherCourseDelegate
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.router
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.CourseStatusLayout
import com.prinetia.xzz.adapter.rv.RVBaseAdapter
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder
import com.prinetia.xzz.http.RetrofitManager

/**
 * termId and packageId come from the arguments written by newInstance; no request is made until
 * termId is positive.
 */
class NewMineCourseListFragment : BaseFragment2() {

    private var rvList: RecyclerView? = null
    private var adapter: MineCourseListAdapter? = null
    private var statusLayout: CourseStatusLayout? = null

    /**
     * Passed to MineCourseListAdapter when it is created, then cleared and refilled in place and
     * never reassigned. Only CourseItem entries are added here.
     */
    private val datas = ArrayList<Any>()
    private var termId = 0L
    private var packageId = 0L

    /**
     * Makes only the first onResume start a network load; later resumes just repaint the existing
     * items.
     */
    private var hasLoaded = false
    /**
     * elapsedRealtime of the last successful load, passed to click handling as trackAnchorMillis.
     */
    private var listLoadStarTime = 0L

    private var mService: CommonService? = null

    val courseViewModule by lazy {
        ViewModelProvider(requireActivity()).get(MineCourseViewModule::class.java)
    }

    /**
     * Cleared after the first non-empty result, so only that load scrolls automatically.
     */
    private var isNeedScrollToPosition = true
    /**
     * Items sharing the smallest pending countdown, consumed by unlockRunnable; liveRoomUnlockList
     * plays the same role for status-1 live items.
     */
    private val needUnlockList = mutableListOf<CourseItem>()
    private val liveRoomUnlockList = mutableListOf<CourseItem>()
    val unlockHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Interval, in milliseconds, at which liveIngRefreshRunnable repaints the list.
     */
    private val oneMinute = 60000L

    /**
     * Checked by every posted task and every scheduler. Once the fragment is detached or its view
     * is gone, nothing is posted and queued tasks return without touching the adapter.
     */
    fun canRunHandlerTask(): Boolean {
        return isAdded && view != null
    }

    /**
     * Converts seconds to milliseconds, capped at one day. For example, 90 gives 90000 and 200000
     * gives 86400000. Zero or negative gives 0, which postUnlockTask treats as "run now".
     */
    fun safeUnlockDelayMs(countDownTimeSeconds: Long): Long {
        if (countDownTimeSeconds <= 0L) return 0L
        val maxDelaySeconds = 24L * 60L * 60L // 1 day
        val delaySeconds = countDownTimeSeconds.coerceAtMost(maxDelaySeconds)
        return delaySeconds * 1000L
    }

    fun postUnlockTask(runnable: Runnable, countDownTimeSeconds: Long) {
        if (!canRunHandlerTask()) return
        val delayMs = safeUnlockDelayMs(countDownTimeSeconds)
        if (delayMs == 0L) {
            unlockHandler.post(runnable)
        } else {
            unlockHandler.postDelayed(runnable, delayMs)
        }
    }

    /**
     * Sets wasUnlock on every listed item whose courseId matches an entry in needUnlockList. It
     * then reruns the selection so the highlight can move to the newly unlocked group. It does not
     * schedule the next unlock; that happens only on the next load.
     */
    private val unlockRunnable = Runnable {
        if (!canRunHandlerTask()) return@Runnable
        // 将需要解锁的课程标记为已解锁
        for (item in datas) {
            if (item !is CourseItem) continue
            needUnlockList.forEach {
                if (item.courseId == it.courseId) {
                    item.wasUnlock = true
                }
            }
        }
        val dataList = datas.filterIsInstance<CourseItem>()
        applyLastUnlockSelection(dataList)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Moves matching items to live status 2, reselects and repaints, then starts the minute
     * refresh now that a status-2 item exists. Finally, if the parent is a NewMineCourseFragment,
     * it calls requestLivePopWindow on it.
     */
    private val liveRoomUnlockRunnable = Runnable {
        if (!canRunHandlerTask()) return@Runnable
        for (item in datas) {
            if (item !is CourseItem) continue
            liveRoomUnlockList.forEach {
                if (item.courseId == it.courseId) {
                    item.newLive?.status = 2
                }
            }
        }
        val dataList = datas.filterIsInstance<CourseItem>()
        applyLastUnlockSelection(dataList)
        adapter?.notifyDataSetChanged()
        scheduleLiveIngRefresh()
        (parentFragment as? NewMineCourseFragment)?.requestLivePopWindow()
    }

    /**
     * Repaints once a minute; the chain ends when scheduleLiveIngRefresh finds no status-2 item.
     */
    private val liveIngRefreshRunnable = Runnable {
        if (!canRunHandlerTask()) return@Runnable
        adapter?.notifyDataSetChanged()
        scheduleLiveIngRefresh()
    }

    companion object {
        const val COURSE_VISIT_PAGE_FROM = "学习中心-课程卡片"
        private const val KEY_TERM_ID = "key_term_id"
        private const val KEY_PACKAGE_ID = "key_package_id"

        /**
         * The ids are stored in arguments so initView can read them again when the fragment is
         * recreated.
         */
        fun newInstance(termId: Long, packageId: Long): NewMineCourseListFragment {
            val fragment = NewMineCourseListFragment()
            val extras = Bundle()
            extras.putLong(KEY_TERM_ID, termId)
            extras.putLong(KEY_PACKAGE_ID, packageId)
            fragment.arguments = extras
            return fragment
        }
    }

    override fun contentViewId() = com.melberix.lunarb2c.R.layout.fragment_new_mine_course_list

    override fun initView(view: View?) {
        super.initView(view)
        // A missing key reads as 0, and loadList then returns without a request.
        termId = arguments?.getLong(KEY_TERM_ID) ?: 0L
        packageId = arguments?.getLong(KEY_PACKAGE_ID) ?: 0L

        rvList = view?.findViewById(com.melberix.live.R.id.rv_list)
        statusLayout = view?.findViewById(com.melberix.lunarb2c.R.id.status_layout)

        rvList?.layoutManager = LinearLayoutManager(context)
        // The retry action in the status layout reloads the list; the other two callbacks do
        // nothing.
        statusLayout?.listener = (object : CourseStatusLayout.OnStatusChangeListener {
            override fun refresh() {
                loadList()
            }

            override fun lookUpCourses() {
            }

            override fun selectCourse() {
            }
        })

        val listener = object : BaseCourseDelegate.OnCourseClickListener {
            override fun onCourseClick(course: Any) {
                // Clicks on anything other than a CourseItem are ignored. Advance-ad items route
                // straight to item.router, skipping handleCourseItemClick and its click report.
                val item = course as? CourseItem ?: return
                if (item.isAdvanceAD) {
                    router(context, item.router, null)
                    return
                }
                handleCourseItemClick(item)
            }
        }
        // Without a context, no adapter is created and the observer below is never registered.
        val ctx = context ?: return
        adapter = MineCourseListAdapter(listener, ctx, datas, courseViewModule)
        this.rvList?.adapter = adapter


        // 学校课程最近学习项变化时刷新列表
        courseViewModule.schoolLastStudyData.observe(viewLifecycleOwner) {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        // Until this runs, mService is null and the request chain in loadList is skipped by the
        // safe calls.
        mService = RetrofitManager.get().httpDnsCreate(CommonService::class.java)
    }

    override fun onStart() {
        super.onStart()
        SensorsTimerReport.trackPageLoadResume("learning_center_courselist")
    }

    override fun onResume() {
        super.onResume()
        // The first resume loads. Later resumes repaint the kept items and restart the minute
        // refresh that onDestroyView may have removed.
        if (!hasLoaded) {
            hasLoaded = true
            loadList()
        } else if (datas.isNotEmpty()) {
            adapter?.notifyDataSetChanged()
            scheduleLiveIngRefresh()
        }
    }

    override fun onStop() {
        super.onStop()
        SensorsTimerReport.trackPageLoadPause("learning_center_courselist")
    }

    fun refresh() {
        loadList()
    }

    /**
     * Updates the ids and arguments only; loadList must still be called for the new termId to take
     * effect.
     */
    fun syncPackageContext(termId: Long, packageId: Long) {
        this.termId = termId
        this.packageId = packageId
        arguments?.putLong(KEY_TERM_ID, termId)
        arguments?.putLong(KEY_PACKAGE_ID, packageId)
    }

    fun loadList() {
        if (termId <= 0L) return
        // The loading state is shown only when the list is empty, so a refresh over existing items
        // keeps them visible.
        if (datas.isEmpty()) {
            statusLayout?.post {
                statusLayout?.setStates(CourseStatusLayout.STATE_DEFAULT)
            }
        }

        SensorsTimerReport.trackPageLoadStart("learning_center_courselist")
        SensorsTimerReport.trackNetLoadStart("learning_center_courselist")

        // Routes the three outcomes to their handlers, which update the list, the status layout
        // and the reports.
        val subscriber = object : CommonSubcriber<MineCourseListResponse>() {
            override fun onSuccess(response: MineCourseListResponse?) {
                handleListSuccess(response)
            }

            override fun onFailure(code: String?, msg: String?) {
                handleListFailure(msg)
            }

            override fun onNetError(code: String?, msg: String?) {
                handleListNetError(msg)
            }
        }

        mService?.obtainMineCourseList(termId)
            ?.compose(ThreadScheduler.compose())
            ?.compose(bindRxLifeCycle())
            ?.subscribe(subscriber)
    }

    fun handleListSuccess(response: MineCourseListResponse?) {
        val courseCardItems = response?.courseCardItems.orEmpty()
        // Computed before the flag is cleared below, so the first non-empty load still scrolls.
        val shouldScroll = isNeedScrollToPosition && courseCardItems.isNotEmpty()
        datas.clear()
        datas.addAll(courseCardItems)
        listLoadStarTime = SystemClock.elapsedRealtime()

        applyLastUnlockSelection(courseCardItems)
        adapter?.notifyDataSetChanged()

        // Caches the courses per termId, and recomputes the pop only when this fragment's package
        // and term are the current selection.
        if (termId > 0L) {
            courseViewModule.cachePackageCourses(termId, courseCardItems)
            recomputeLastStudyPopIfCurrentTab()
        }
        finishCourseListNetLoad("success")
        if (courseCardItems.isEmpty()) {
            statusLayout?.setStates(CourseStatusLayout.STATE_NO_COURSE_SV2)
        } else {
            statusLayout?.setStates(CourseStatusLayout.STATE_HIDDEN_ALL)
            isNeedScrollToPosition = false
            // Posted to run after the current message, once the new items have been handed to the
            // RecyclerView, because the offset depends on its height.
            if(shouldScroll){
                rvList?.post { scrollToLastUnlockFirstIndex(courseCardItems) }
            }
        }
        finishCourseListPageLoad("success")


        // 从本次返回的所有课程中找到最快解锁的课程, 到时更新其解锁状态
        scheduleCourseUnlock(courseCardItems)
        // Each scheduler first cancels its own earlier task and list, so a reload replaces pending
        // timers rather than stacking them.
        scheduleLiveRoomUnlock(courseCardItems)
        scheduleLiveIngRefresh()
    }

    /**
     * Clears every selected flag and then sets at most one, leaving none set when the first item
     * is still locked.
     */
    fun applyLastUnlockSelection(list: List<CourseItem>) {
        list.forEach { it.selected = false }
        val index = computeLastUnlockFirstIndex(list)
        if (index >= 0) list[index].selected = true
    }

    /**
     * Example: wasUnlock T,T,T,F,T with unlockTime a,a,b,-,- starts groups at 0 and then 2, stops
     * at index 3 and returns 2. An empty list or a locked first item returns -1. Each item is
     * compared only with its group's first item.
     */
    fun computeLastUnlockFirstIndex(list: List<CourseItem>): Int {
        // 逻辑：从头遍历，连续解锁段内按 unlockTime 分组，记录每组起始索引；遇到未解锁即停止。
        // 取最后一组的起始索引作为选中位置。
        var lastGroupFirstIndex = -1
        for (index in list.indices) {
            val item = list[index]
            if (!item.wasUnlock) break
            if (lastGroupFirstIndex == -1) {
                lastGroupFirstIndex = index
                continue
            }
            val lastGroupFirst = list.getOrNull(lastGroupFirstIndex)
            if (lastGroupFirst == null || lastGroupFirst.unlockTime != item.unlockTime) {
                lastGroupFirstIndex = index
            }
        }
        return lastGroupFirstIndex
    }

    fun scrollToLastUnlockFirstIndex(list: List<CourseItem>) {
        val index = computeLastUnlockFirstIndex(list)
        if (index < 0) return
        val recyclerView = rvList ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Centres the row below the title height. With a height of 1000, zero padding and a
        // titleHeight of 300, the offset is 350; negative results clamp to 0.
        val titleHeight = dimen(com.melberix.live.R.dimen.dp_112)
        val available = recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom
        val offset = ((available - titleHeight) / 2).coerceAtLeast(0)
        layoutManager.scrollToPositionWithOffset(index, offset)
    }

    fun scheduleCourseUnlock(list: List<CourseItem>) {
        unlockHandler.removeCallbacks(unlockRunnable)
        needUnlockList.clear()
        if (!canRunHandlerTask()) return
        // Takes items with a positive countdown, leaving status-1 live items to
        // scheduleLiveRoomUnlock, and sorts them ascending so the soonest comes first.
        val target = list.filter { it.countDownTime > 0L && (it.newLive == null || it.newLive?.status != 1) }
            .sortedBy { it.countDownTime }
        if (target.isEmpty()) return

        val minTime = target[0].countDownTime
        // With countdowns 30, 30 and 90, both 30-second items are unlocked in one run after 30 s.
        // The 90-second item waits for a later load.
        needUnlockList.addAll(list.filter { it.countDownTime == minTime })
        postUnlockTask(unlockRunnable, minTime)
    }

    fun scheduleLiveRoomUnlock(list: List<CourseItem>) {
        unlockHandler.removeCallbacks(liveRoomUnlockRunnable)
        liveRoomUnlockList.clear()
        if (!canRunHandlerTask()) return
        // Only live items with status 1 and a positive countdown are timed here.
        val target = list.filter { it.newLive?.status == 1 && it.countDownTime > 0L }
            .sortedBy { it.countDownTime }
        if (target.isEmpty()) return

        val minTime = target[0].countDownTime
        liveRoomUnlockList.addAll(list.filter { it.countDownTime == minTime })
        postUnlockTask(liveRoomUnlockRunnable, minTime)
    }

    fun scheduleLiveIngRefresh() {
        unlockHandler.removeCallbacks(liveIngRefreshRunnable)
        if (!canRunHandlerTask()) return
        // The one-minute repaint is posted only while some item has live status 2.
        val hasLiveIng = datas.any { it is CourseItem && it.newLive?.status == 2 }
        if (hasLiveIng) {
            unlockHandler.postDelayed(liveIngRefreshRunnable, oneMinute)
        }
    }

    fun handleListFailure(msg: String?) {
        // When nothing is shown, the cached courses for this term are cleared. If earlier items
        // are still displayed, they stay and only the failure is reported.
        if (termId > 0L && datas.isEmpty()) {
            courseViewModule.clearPackageCourses(termId)
            recomputeLastStudyPopIfCurrentTab()
        }
        finishCourseListNetLoad("fail", msg)
        if (datas.isEmpty()) {
            statusLayout?.setStates(CourseStatusLayout.STATE_FETCH_ERROR)
        }
        finishCourseListPageLoad("fail", msg)
    }

    /**
     * Same handling as handleListFailure, except that an empty list shows the network-error state.
     */
    fun handleListNetError(msg: String?) {
        if (termId > 0L && datas.isEmpty()) {
            courseViewModule.clearPackageCourses(termId)
            recomputeLastStudyPopIfCurrentTab()
        }
        finishCourseListNetLoad("fail", msg)
        if (datas.isEmpty()) {
            statusLayout?.setStates(CourseStatusLayout.STATE_NET_ERROR)
        }
        finishCourseListPageLoad("fail", msg)
    }

    fun recomputeLastStudyPopIfCurrentTab() {
        // Runs only for a positive packageId that matches the view-model's currently selected
        // package and term.
        if (packageId <= 0L || packageId != courseViewModule.currentSelectedPackageId ||
            termId != courseViewModule.currentSelectedTermId
        ) {
            return
        }
        courseViewModule.recomputeSchoolLastStudyPop(packageId, termId)
    }

    fun finishCourseListNetLoad(status: String, errorMsg: String? = null) {
        val params = hashMapOf(
            "package_id" to packageId.toString(),
            "term_id" to termId.toString(),
            "status" to status
        )
        // error_msg is added only when a non-empty message exists.
        if (!errorMsg.isNullOrEmpty()) {
            params["error_msg"] = errorMsg
        }
        SensorsTimerReport.trackNetLoadFinish("learning_center_courselist", properties = params)
    }

    fun finishCourseListPageLoad(status: String, errorMsg: String? = null) {
        val params = hashMapOf("status" to status)
        // The page report carries error_msg only for a non-success status.
        if (!errorMsg.isNullOrEmpty() && status != "success") {
            params["error_msg"] = errorMsg
        }
        SensorsTimerReport.trackPageLoadFinish("learning_center_courselist", properties = params)
    }

    fun handleCourseItemClick(item: CourseItem) {
        val ctx = context ?: return
        // reportCourseCardClick runs before the jump. The changed item is found by indexOf, which
        // uses equality, and only that row is repainted; no row is repainted when it is not found.
        SchoolMineCourseJump.handleCourseClick(
            context = ctx,
            item = item,
            pageFrom = COURSE_VISIT_PAGE_FROM,
            trackAnchorMillis = listLoadStarTime,
            beforeJump = { reportCourseCardClick(item) }
        ) { changed ->
            val index = datas.indexOf(changed)
            if (index >= 0) adapter?.notifyItemChanged(index)
        }
    }

    /**
     * lessonState and courseStartState each pick one of two fixed labels, chosen by studyState and
     * wasUnlock.
     */
    fun reportCourseCardClick(item: CourseItem) {
        SensorsCustomReport.reportCourseCardClick(
            pageFrom = "学习中心",
            courseId = item.courseId.toString(),
            packageId = item.packageId.toString(),
            packageName = item.packageName,
            courseName = item.courseName,
            courseCardTag = item.courseCardTag,
            lessonState = if (item.studyState) "已完课" else "未完课",
            courseStartState = if (item.wasUnlock) "已解锁" else "未解锁",
            isNeedSelect = courseViewModule.isSchoolLastStudyItem(item),
            liveStatus = item.newLive?.status
        )
    }

    /**
     * Removes all three tasks and clears the pending lists before the view is torn down, so no
     * queued callback outlives it.
     */
    override fun onDestroyView() {
        unlockHandler.removeCallbacks(unlockRunnable)
        needUnlockList.clear()
        unlockHandler.removeCallbacks(liveRoomUnlockRunnable)
        liveRoomUnlockList.clear()
        unlockHandler.removeCallbacks(liveIngRefreshRunnable)
        super.onDestroyView()
    }

    /**
     * Maps view-type keys 0, 1 and 2 to delegates, and starts or stops row animations as rows
     * attach and detach.
     */
    class MineCourseListAdapter(
        listener: BaseCourseDelegate.OnCourseClickListener,
        context: Context,
        data: List<Any>,
        courseViewModule: MineCourseViewModule
    ) :
        RVBaseAdapter<Any>(context, data) {
        override fun onViewAttachedToWindow(holder: RVBaseViewHolder) {
            super.onViewAttachedToWindow(holder)
            // A holder without an adapter position, or whose row is not a CourseItem, is skipped.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val item = getData().getOrNull(position) as? CourseItem ?: return
            NormalCourseDelegate.restartBreathingIfNeeded(holder, item, CourseBreathMode.LastUnlockSelected)
            NormalCourseDelegate.restartLiveRoomLottieIfNeeded(holder, item)
        }

        override fun onViewDetachedFromWindow(holder: RVBaseViewHolder) {
            // Stops animations before detaching, so rows scrolled off screen do not keep
            // animating.
            NormalCourseDelegate.stopItemAnimations(holder)
            super.onViewDetachedFromWindow(holder)
        }

        /**
         * Both course delegates ask the view-model whether an item is the school last-study item;
         * the third delegate handles the no-course row.
         */
        init {
            addItemViewDelegate(
                0,
                NormalCourseDelegate(
                    listener,
                    courseClickInterceptor = null,
                    breathMode = CourseBreathMode.LastUnlockSelected,
                    isSchoolLastStudyPopItem = { courseViewModule.isSchoolLastStudyItem(it) }
                )
            )
            addItemViewDelegate(
                1,
                OtherCourseDelegate(
                    listener,
                    courseClickInterceptor = null,
                    isSchoolLastStudyPopItem = { courseViewModule.isSchoolLastStudyItem(it) }
                )
            )
            addItemViewDelegate(
                2,
                NoCourseItemDelegate(listener)
            )
        }
    }
}
