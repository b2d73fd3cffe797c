package com.melberix.lunar.fragment

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.melberix.lunar.R
import com.melberix.lunar.activity.course.CourseDetailActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.bean.CourseBeanV3
import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.SourceEntryInfo
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.getUserId
import com.melberix.lunar.util.phoneDetection
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.MineCourseDonwloadTanyueView
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.melberix.zhongcao.view.ZCCheckInCard
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.SPUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date

class MineCourseFragment : NeedScrollBarFragment(), OnRefreshListener,
    LoadMoreRecyclerView.LoadingListener {
    companion object {
        private var PACKAGEID_TERMID_COURSEID: String? = null
    }

    private var sourceTab: LinearLayout? = null

    private var mDatas = ArrayList<Any>()
    private var hasSetAlreadyStudyTitle = false
    private var hasSetCanStudyTitle = false
    private var currentPage = 1
    private var mCourseDownloadView: MineCourseDonwloadTanyueView? = null
    private val needUnlockList = mutableListOf<CourseItem>()
    private val liveRoomUnlockList = mutableListOf<CourseItem>()

    private var beforeTime = 0L

    private var attendanceCard: ZCCheckInCard? = null

    /**
     * Each close stores the time and adds one to the count that isCanShowDownloadView reads, so
     * after the fourth close the banner stays hidden.
     */
    fun closeDownloadView() {
        MelbeRixHelper.getCachedUserInfo()?.let { userInfo ->
            SPUtil.getInstance().run {
                put("${userInfo.id}CLOSE_TIME", System.currentTimeMillis())
                getInt("${userInfo.id}CLOSE_COUNT", 0).let { i ->
                    put("${userInfo.id}CLOSE_COUNT", i + 1)
                }
            }
        }
        removeCourseDownloadView(true)
    }

    /**
     * Rules per user, by how often the banner was closed: never closed shows it if the download
     * list is non-empty and the setting is on; closed 1 to 3 times also needs the 7-day gap since
     * the last close; 4 or more closes never shows it. Without a cached user it is never shown.
     */
    private fun isCanShowDownloadView(): Boolean {
        MelbeRixHelper.getCachedUserInfo()?.let { userInfo ->
            val currentTime = System.currentTimeMillis()
            // A missing close time defaults to now, which makes the day gap 0.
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
     * Only the day-of-month fields are compared, so whole months or years between the two times
     * add nothing. A negative difference is wrapped by the length of value2's month: the 25th to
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
        return actual1 >= 7
    }

    private fun removeAttendanceCardIfAdded() {
        attendanceCard?.let {
            // Clears the listener and the lifecycle observer before the header is dropped, so the
            // removed card gets no further callbacks.
            it.setOnActionClickListener(null)
            lifecycle.removeObserver(it)
            requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target).removeHeaderView(it)
            attendanceCard = null
        }
    }

    private fun removeCourseDownloadView(addAttendanceCard: Boolean = false) {
        mCourseDownloadView?.let {
            lifecycle.removeObserver(it)
            requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target).removeHeaderView(it)
            mCourseDownloadView = null
            // Passes false where zipAttendanceCard passes true.
            if (addAttendanceCard) {
                val basicInfo = viewModule.attendanceInfo.value
                basicInfo?.let {
                    attendanceCard?.setData(it, false)
                }
            }
        }
    }

    private fun preHandleData(beans: CourseBeanV3?, isBackHandler: Boolean): List<CourseItem> {
        if (beans == null) return emptyList()
        val temp = beans.items ?: return emptyList()
        if (temp.isEmpty()) return temp

        // Clears every pending unlock timer before new ones are scheduled below. Null or empty
        // pages return earlier and leave the timers running.
        unlockHandler.removeCallbacksAndMessages(null)
        MLog.d("MineCourseFragment", "removeCallback")

        val finalCourseBeans = mutableListOf<CourseItem>()
        // first holds unlocked, not yet studied items; second holds the rest, and these are what
        // the unlock timers and the mDatas de-duplication use.
        val list2: Pair<List<CourseItem>, List<CourseItem>> = temp.partition {
            it.wasUnlock && !it.studyState
        }
        // The section titles are set only once across all pages, on the first item of each group.
        if (!hasSetCanStudyTitle && list2.first.isNotEmpty()) {
            list2.first[0].showTitle = beans.canLearnTitle
            hasSetCanStudyTitle = true
        }

        if (!hasSetAlreadyStudyTitle && list2.second.isNotEmpty()) {
            list2.second[0].showTitle = beans.alreadyLearnTitle
            hasSetAlreadyStudyTitle = true
        }

        val list1 = list2.first
        val list3 = list2.second
        // Drops older copies of items that come back in the "second" group, matched by equals, so
        // they are not listed twice.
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

        // Live-room items (newLive status 1) are left out here and get their own timer below.
        val unlockList = list3.filter { it.countDownTime != 0L && (it.newLive == null || it.newLive?.status != 1) }

        val sort = unlockList.sortedBy { it.countDownTime }
        if (sort.isNotEmpty()) {

            val firstUnlockTime = sort[0].countDownTime

            // A back-handler pass appends to the pending list instead of replacing it.
            if (!isBackHandler) needUnlockList.clear()

            // Every item of the page with the earliest countdown is queued, not only the ones from
            // the filtered group.
            temp.filter {
                it.countDownTime == firstUnlockTime
            }.forEach {
                needUnlockList.add(it)
            }

            if (needUnlockList.isNotEmpty()) {
                handleUnlock(firstUnlockTime)
            }
        }

        // Taken from both groups, unlike the plain unlock list above.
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
        // phoneDetection decides whether the course may be opened at all; when it refuses, nothing
        // is saved either.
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
                        editorType = data.editorType,
                        bannerId = bannerId,
                        bannerType = bannerType
                    )
                )
            }
        }

        // Saves the last opened course for this user. The value looks like "3_12_405" for
        // packageId 3, termId 12 and courseId 405.
        SPUtil.getInstance(SPUtil.NAME_COURSE)
            .put(
                "${PACKAGEID_TERMID_COURSEID}_${getUserId()}",
                "${data.packageId}_${data.termId}_${data.courseId}"
            )
    }

    private fun updateSourceEntryInfo() {
        RetrofitManager.get().create(CommonService::class.java)
            .getSourceEntryInfo(SPUtil.getInstance().getLong("lastClickTime", 0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<SourceEntryInfo?>() {
                override fun onSuccess(sourceEntryInfo: SourceEntryInfo?) {
                    if (sourceEntryInfo != null) {
                        // Types other than 0, 1 and 5, or a null body, leave the tab as it is. In
                        // both shown cases the label text and colour are set but the label stays
                        // GONE.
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

                // Errors are only logged, and the tab keeps its previous state.
                override fun onFailure(code: String?, msg: String?) {
                    MLog.d("MineCourseFragment", "code:$code , msg: $msg")
                }

                override fun onNetError(msg: String?, errorMsg: String?) {
                    MLog.d("MineCourseFragment", "code:$msg , msg: $errorMsg")
                }

            })
    }

    /**
     * A null item counts as final. A state of -1 means that kind of work is skipped in the check.
     */
    private fun isFinalStatus(courseItem: CourseItem?): Boolean {
        return if (courseItem == null) {
            true
        } else {
            (if (courseItem.bcmWorkState != -1) courseItem.isBcmWorkFinalStatus() else true) && (if (courseItem.videoWorkState != -1) courseItem.isVideoSignFinalStatus() else true) && (if (courseItem.homeworkState != -1) courseItem.isChanllengeWorkFinalStatus() else true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onRefresh(smartRefreshLayout: RefreshLayout) {
        if (NetworkHelper.isConnect(context)) {
            getDatas(false, true)
        } else {
            // Offline, getDatas is not called, so the refresh spinner has to be stopped here.
            noNetWorkUi()
            requireView().findViewById<SmartRefreshLayout>(R.id.srLayout).finishRefresh()
        }
        // The user state and the download config are refreshed whether or not the network is up.
        updateUserState()
        viewModule.getDonwloadConfig()
    }

    override fun onLoadMore() {
        // currentPage is not advanced here.
        getCourses(currentPage + 1)
    }

    override fun onPause() {
        super.onPause()
        beforeTime = 0
    }

    override fun onStop() {
        super.onStop()
        // Attendance-card data is refreshed with true only while the download banner is still
        // shown.
        zipAttendanceCard()
        SensorsTimerReport.trackPageLoadPause("learning_center")
    }

    private fun zipAttendanceCard() {
        mCourseDownloadView?.let {
            viewModule.attendanceInfo.value?.let {
                attendanceCard?.setData(it, true)
            }
        }
    }

}
