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

class MineCourseFragment : NeedScrollBarFragment(),
    OnRefreshListener, LoadMoreRecyclerView.LoadingListener {

    companion object {
        val TIPS_CARD_STATE_NO_LEARNNING_EXCEED_SEVEN_DAYS = 0
        /**
         * Lives in the companion object, so it is shared by every instance of this fragment.
         */
        var lastUpdateTime = 0L
        var PACKAGEID_TERMID_COURSEID = "packageId_termId_courseId"
        var GUIDE_COURSE_TABLE = "is_first_show_course_table_guide"
        var IS_SHOW_SOURCE_SPACE_GUIDE = "is_show_source_space_guide"
        val TIPS_CARD_STATE_ADD_WX_EXPEND = 1
        val TIPS_CARD_STATE_ADD_WX_COLLAPSED = 2
        val TIPS_CARD_STATE_NOTIFY = 3
        val TIPS_CARD_STATE_DISAPPEAR = 4
        val LIVE_COURSE_TYPE = 4
    }

    private var adapter: RVBaseAdapter<Any>? = null
    private var attendanceCard: ZCCheckInCard? = null
    private var status_layout: CourseStatusLayout? = null
    private var sourceSpaceEntry: ImageView? = null // 资源空间入口
    private var sourceSpaceEntryScroll: ImageView? = null // 资源空间入口
    private var sourceTab: LinearLayout? = null
    private var beforeTime: Long = 0
    private var starTime: Long = 0
    private var courseProgressBar: ConstraintLayout? = null
    private var courseTotal = 0
    private var hasSetAlreadyStudyTitle = false
    private var hasSetCanStudyTitle = false
    private var isCanRefreshAllList = false
    private var lastStudyPop: View? = null
    private var mCourseDownloadView: MineCourseDonwloadTanyueView? = null
    private var mService: CommonService? = null
    private var navigateHelper: CourseNavigationHelper? = null
    private var recyclerviewHeight = 0
    private var isInitLoad = true
    private var mDatas = ArrayList<Any>()
    private var currentPage = 1
    private var packageTermLessonInfo = ""
    private var isNeedShowGuide = true
    private var userState = 1
    private var userUrl = ""
    private var qrCodeUrl = ""
    internal val viewModule: MineCourseViewModule by lazy {
        // Scoped to this fragment, so the same view model is returned until the fragment is
        // finally destroyed.
        ViewModelProvider(this).get(MineCourseViewModule::class.java)
    }
    private var liveRoomIngPopupView: LiveRoomIngPopupView? = null
    private var ecTeacherMsg: EcTeacherMsg? = null
    private val needUnlockList = mutableListOf<CourseItem>()
    /**
     * Uses the main looper because the runnables posted here change adapter items and refresh the
     * RecyclerView.
     */
    val unlockHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private val unlockRunnable = Runnable {
        // Every adapter item is matched against every pending unlock by courseId, and each match
        // shows its own toast. needUnlockList is left as it is here.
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
    private val liveRoomUnlockList = mutableListOf<CourseItem>()
    private val liveRoomUnlockRunnable = Runnable {
        adapter?.data?.forEach { o ->
            (o as? CourseItem)?.let { item ->
                liveRoomUnlockList.forEach { unlockItem ->
                    if (item.courseId == unlockItem.courseId) {
                        MLog.d("MineCourseFragment", "直播item匹配到了")
                        item.newLive?.status = 2
                        // This is called once for each matching item, so several matches in one
                        // pass ask for the popup info several times.
                        getLivePopInfo()
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }
    private val newLiveUnlockList = mutableListOf<CourseLiveBean.NewLiveItem>()
    private val oneMinute = 60 * 1000L
    private val newLiveUnlockRunnable = Runnable {
        // 每次减去一分钟的倒计时
        val iterator = newLiveUnlockList.iterator()
        // An explicit iterator is used so finished items can be removed while looping. Removing
        // them from a for-each over the list would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            iterator.next().apply {
                // Runs once a minute and subtracts 60 from countDownTime, so that field counts
                // seconds. For example, 150 becomes 90, then 30, then -30, and the item is dropped
                // on the third run.
                countDownTime = (countDownTime ?: 0L) - oneMinute / 1000
                //倒计时结束
                if ((countDownTime ?: 0L) <= 0L) {
                    iterator.remove()
                    // Status 2 is the state jumpToLive lets through to the live room. Statuses 0
                    // and 1 mean not started, and 3 means ended.
                    status = 2
                }
            }
        }
        // The whole list is refreshed once after all countdowns have been updated, not once per
        // item.
        adapter?.notifyDataSetChanged()
        handleNewLiveUnlock()
    }


    private var rootView: ConstraintLayout? = null

    private fun updateLastStudyUi() {
        val value = viewModule.recodeData.value
        // With no record, or a record whose courseId is 0, there is nothing to continue, so the
        // popup is hidden.
        if (value == null || viewModule.recodeData.value?.courseId == 0L) {
            lastStudyPop?.visibility = View.GONE
            return
        }

        var hasFirstThreeLastStudy = true
        // With three items or fewer, the popup always stays hidden. Otherwise it only shows when
        // the last studied course is outside the first three items. Items that are not a
        // CourseItem are passed as null.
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

        // The ViewStub can only be inflated once, so the inflated view is kept and reused after
        // that. If inflating fails, the exception is swallowed and no popup is shown.
        if (lastStudyPop == null) {
            try {
                lastStudyPop = rootView?.findViewById<ViewStub>(R.id.vs_last_study)?.inflate()?.apply {
                    // 消费点击事件
                    setOnClickListener {
                    }
                    findViewById<View>(R.id.iv_close)?.setOnClickListener {
                        viewModule.showLastStudyPop.postValue(false)
                        // postValue is applied later, so the view is also hidden right away.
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
            val showTipsCard = viewModule.showLastStudyPop.value ?: false
            it.visibility = if (showTipsCard) View.VISIBLE else View.GONE
            if (showTipsCard) {
                it.findViewById<ImageView>(cn.melberix.cv.imview.R.id.iv_icon)?.load(
                    viewModule.recodeData.value?.coursePreviewUrl,
                    errorRes = R.drawable.ic_course_informal_icon,
                    isSquareCrop = true,
                    cornerSize = dimen(
                        R.dimen.dp_10
                    )
                )
                it.findViewById<TextView>(R.id.tv_title)?.text = viewModule.recodeData.value?.courseName
                it.findViewById<TextView>(R.id.tv_content)?.text =
                    viewModule.recodeData.value?.text
            }
        }
    }

    override fun initView(view: View?) {
        super.initView(view)
        view?.apply {
            status_layout = findViewById(R.id.status_layout)

            this@MineCourseFragment.rootView = findViewById(R.id.root)
            this@MineCourseFragment.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first so the padding is cleared only once, after
                    // the first layout pass.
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
            // Only reached for live rooms that have started, including status 2. The route is
            // opened only while the network is available.
            val isConnected: Boolean = NetUtils.isNetworkAvailable(context)
            if (isConnected.not()) {
                toastError(R.string.net_error)
                return
            }

            router(context, item.route)
        }
    }

    internal fun moreLive(route: String) {
        router(context, route)
    }

    private val mViewController by lazy {
        // Uses requireView(), so this throws if it is first read before the view exists or after
        // it is destroyed.
        NewMineCourseViewController(requireView().findViewById<ShapeableImageView>(R.id.iv_avatar_end)).apply {
            setIAddTeacherBpListener(AddTeacherBpListener())
        }
    }

    private val shouldCollapsedAnimReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // requireView() throws once the view is gone. runCatching turns that into a log line
            // instead of a crash.
            runCatching {
                intent?.let {
                    if (it.getBooleanExtra("shouldCollapsedAnim", false)) {
                        val addCardAction =
                            requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction)
                        // The card is collapsed only while it is shown. A tag that is not a
                        // TipsCardBean is passed as null.
                        if (addCardAction.visibility == View.VISIBLE) {
                            closeCard(addCardAction.tag as? TipsCardBean)
                        }
                    }
                }
            }.onFailure {
                MLog.d("MineCourseFragment", "收到广播处理收起动画失败.")
            }
        }
    }

    private val hasShowGuide = MutableLiveData<Boolean>()
}
