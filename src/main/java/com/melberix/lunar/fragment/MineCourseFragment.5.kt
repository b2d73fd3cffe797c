package com.melberix.lunar.fragment

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.MainApplication
import com.melberix.lunar.R
import com.melberix.lunar.bean.CourseBeanV3
import com.melberix.lunar.bean.CourseLiveBean
import com.melberix.lunar.bean.EcTeacherMsg
import com.melberix.lunar.bean.TipsCardBean
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.DateUtil
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.MineCourseDonwloadTanyueView
import com.melberix.lunar.view.ShadowFrameLayout
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.melberix.sensors.SensorsHelper
import com.melberix.zhongcao.view.ZCCheckInCard
import com.prinetia.xzz.adapter.rv.RVBaseAdapter
import com.prinetia.xzz.utils.SPUtil
import com.google.android.material.imageview.ShapeableImageView
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Part of the MineCourseFragment class. This section handles the tips card, the wechat add-teacher
 * card and notice card, the course list update and loading, resume handling, and the unlock
 * scheduling. The other parts of the class declare the members listed below, which this code uses:
 *
 * companion object: the TIPS_CARD_STATE_* states and lastUpdateTime
 * val viewModule: MineCourseViewModule
 * val unlockHandler: Handler
 * private val mViewController: NewMineCourseViewController
 * private fun preHandleData(v: CourseBeanV3, z: Boolean = true): List<CourseItem>
 * private fun check(z: Boolean = false, z1: Boolean = false): Boolean
 * private fun obtainUserUrl()
 * private fun updateUserState()
 * private fun showAddWxDialogIfNeed()
 * private fun judgeCanRefresh()
 */
class MineCourseFragment :
    NeedScrollBarFragment(),
    OnRefreshListener,
    LoadMoreRecyclerView.LoadingListener {

    private var adapter: RVBaseAdapter<Any>? = null
    private var attendanceCard: ZCCheckInCard? = null
    private var beforeTime = 0L
    private var courseTotal = 0
    var ecTeacherMsg: EcTeacherMsg? = null
    private var isCanRefreshAllList = false
    private var mCourseDownloadView: MineCourseDonwloadTanyueView? = null
    private var mService: CommonService? = null
    private var isInitLoad = true
    private var mDatas = ArrayList<Any>()
    private var currentPage = 1

    private lateinit var unlockRunnable: Runnable
    private lateinit var liveRoomUnlockRunnable: Runnable
    private val newLiveUnlockList = mutableListOf<CourseLiveBean.NewLiveItem>()
    private lateinit var newLiveUnlockRunnable: Runnable

    /**
     * Copies the bean's moreRoute onto every live item and appends items with status 0 or 1 to
     * newLiveUnlockList. This method never clears that list. Returns null when the bean or its
     * list is null.
     */
    private fun preHandleLiveData(bean: CourseLiveBean?): List<CourseLiveBean.NewLiveItem>? {
        bean?.let {
            it.newLiveList?.forEach { newLiveItem ->
                newLiveItem.moreRoute = it.moreRoute
                if (newLiveItem.status == 0 || newLiveItem.status == 1) {
                    newLiveUnlockList.add(newLiveItem)
                }
            }
        }
        // Only the first item of a non-empty list gets showTitle.
        bean?.newLiveList?.takeIf { it.isNotEmpty() }?.get(0)?.showTitle = true
        return bean?.newLiveList
    }

    private fun handleUnlock(delayTime: Long) {
        MLog.d("MineCourseFragment", "begin handleUnlock, delay = $delayTime")
        // delayTime is in seconds, so 30 becomes a 30000 ms post.
        unlockHandler.postDelayed(unlockRunnable, delayTime * 1000)
    }

    private fun handleLiveRoomUnlock(delayTime: Long) {
        MLog.d("MineCourseFragment", "begin handleLiveRoomUnlock, delay = $delayTime")
        unlockHandler.postDelayed(liveRoomUnlockRunnable, delayTime * 1000)
    }

    private fun handleNewLiveUnlock() {
        // Nothing is scheduled when no live item had status 0 or 1.
        if (newLiveUnlockList.isEmpty()) {
            return
        }
        unlockHandler.apply {
            // Removing first keeps at most one pending newLiveUnlockRunnable, so repeated calls
            // restart the one-minute wait instead of stacking posts.
            removeCallbacks(newLiveUnlockRunnable)
            postDelayed(newLiveUnlockRunnable, oneMinute)
        }
    }

    /**
     * 60 * 1000L = 60000 ms. It is read only when handleNewLiveUnlock runs, so its place below
     * that method does not matter.
     */
    private val oneMinute = 60 * 1000L

    private fun performTipsCard() {
        val tipsCard = TipsCardBean()
        tipsCard.nextState = TIPS_CARD_STATE_DISAPPEAR
        tipsCard.ecTeacherMsg = ecTeacherMsg
        // let returns true whenever ecTeacherMsg is non-null, so the trailing "== null" check
        // hides the card only when there is no teacher message. The return inside the lambda
        // leaves performTipsCard itself, because let is inline.
        if (ecTeacherMsg?.let {
            if (it.wasAdd == false && !TextUtils.isEmpty(it.teacherWeChatId)) {
                // A teacher not yet added, on an unpaid order, hides every card and returns at
                // once, skipping the null check below.
                if (tipsCard.ecTeacherMsg?.wasPay == false) {
                    hideTipsCard()
                    return
                }
                // Once the course has begun, only the small avatar is shown. Before that, the full
                // add-teacher card is shown.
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
                        MelbeRixHelper.cachedUserInfo?.nickname ?: ""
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

    private fun checkHideWxCard(endListener: (() -> Unit)? = null) {
        // A visible card collapses through the controller, which receives endListener. A card that
        // is already hidden or invisible is set to GONE directly, and the listener runs right
        // away.
        if (requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction).visibility == View.VISIBLE) {
            mViewController.collapsedAnim(requireView().findViewById(R.id.addCardAction), true, endListener)
        } else {
            requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction).visibility = View.GONE
            endListener?.invoke()
        }
    }

    private fun checkShowWxCard() {
        // Only a GONE card animates in. An INVISIBLE card is switched to VISIBLE without
        // animation.
        if (requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction).visibility == View.GONE) {
            mViewController.expandAnim(requireView().findViewById(R.id.addCardAction), true)
        } else {
            requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction).visibility = View.VISIBLE
        }
    }

    private fun modifyRecycleViewParmas(isShow: Boolean) {
        // The list's top margin is touched only when the attendance card or the download view
        // exists. It is dp_10 when shown and 0 otherwise.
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

    private fun hideTipsCard() {
        if (requireView().findViewById<ShadowFrameLayout>(R.id.ll_action).visibility == View.VISIBLE) {
            requireView().findViewById<ShadowFrameLayout>(R.id.ll_action).visibility = View.GONE
            // The tag becomes a state Int here, while setTipsCardState stores a TipsCardBean. Code
            // reading this tag must accept both types.
            requireView().findViewById<ShadowFrameLayout>(R.id.ll_action).tag = TIPS_CARD_STATE_DISAPPEAR
        }
        // The end avatar is hidden only after the collapse finishes, or at once if no animation
        // runs.
        checkHideWxCard {
            requireView().findViewById<ShapeableImageView>(R.id.iv_avatar_end).visibility = View.GONE
        }

        // The add-teacher card's tag is reset even when the card was already hidden.
        requireView().findViewById<ShadowFrameLayout>(R.id.addCardAction).tag = TIPS_CARD_STATE_DISAPPEAR
    }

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
        // A notice closed earlier today, per the stored "noticeCloseTimestamp", is not offered
        // again the same day.
        val isSameDayClose = DateUtil.isSameDay(
            SPUtil.getInstance().getLong("noticeCloseTimestamp"),
            System.currentTimeMillis()
        )
        if (requireView().findViewById<ShadowFrameLayout>(R.id.openNoticeAction).visibility != View.VISIBLE && !isSameDayClose) {
            SPUtil.getInstance().getInt("noticeCloseTimes", 0)
        }
    }

    private fun updateCoursesOnly(bean: CourseBeanV3?) {
        // Load-more is marked complete before any early return, so a null or empty page still ends
        // the loading state.
        requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target).loadMoreComplete()
        if (bean == null || bean.items == null) {
            return
        }
        if (bean.items?.isNotEmpty() == true && bean.items != null) {
            // Uses the raw item count before preHandleData. For example, 10 shown plus 10 returned
            // against a courseTotal of 20 gives 20 >= 20, so no more pages.
            val allDataSize1 = mDatas.size + (bean.items?.size ?: 0)
            // The notified range starts at the old last row. With 10 rows and 10 added, it runs
            // from index 9 for 11 rows.
            val oldDataSize = mDatas.size - 1
            mDatas.addAll(preHandleData(bean))
            adapter?.notifyItemRangeChanged(oldDataSize, mDatas.size - oldDataSize)
            val noMore = allDataSize1 >= courseTotal
            requireView().findViewById<LoadMoreRecyclerView>(R.id.swipe_target).setNoMore(noMore)
        }
    }

    private fun getCourses(page: Int) {
        SensorsTimerReport.trackNetLoadStart("learning_center")
        val call = mService?.obtainCourses(page)
        call?.compose<CourseBeanV3>(ThreadScheduler.compose())
            ?.compose(bindRxLifeCycle())
            ?.subscribe(object : CommonSubcriber<CourseBeanV3>() {
                override fun onSuccess(bean: CourseBeanV3?) {
                    SensorsTimerReport.trackNetLoadFinish("learning_center")
                    // currentPage advances only when the page returned items, so an empty page is
                    // requested again next time.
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

    override fun onResume() {
        super.onResume()
        SensorsHelper.trackViewScreen(this)
        judgeCanRefresh()
        // elapsedRealtime is not affected by wall-clock changes.
        beforeTime = SystemClock.elapsedRealtime()
        updateUserState()
        obtainUserUrl()
        viewModule.getDonwloadConfig()
        // The first resume runs the initial check and returns early, skipping the dialog, notice
        // check and list refresh below.
        if (isInitLoad) {
            check(true, false)
            isInitLoad = false
            return
        } else {
            // Later resumes reload only if more than 10000 ms have passed since lastUpdateTime.
            if (SystemClock.elapsedRealtime() - lastUpdateTime > 10000L) {
                SensorsTimerReport.trackPageLoadStart("learning_center")
                check(false, true)
            }
        }
        showAddWxDialogIfNeed()
        checkNotify()
        adapter?.notifyDataSetChanged()
    }

    private fun checkNotify() {
        // This only hides the notice card once notifications are enabled. It never shows it.
        if (NotificationManagerCompat.from(requireActivity()).areNotificationsEnabled()) {
            if (requireView().findViewById<ShadowFrameLayout>(R.id.openNoticeAction).visibility == View.VISIBLE) {
                requireView().findViewById<ShadowFrameLayout>(R.id.openNoticeAction).visibility = View.GONE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun backToForground(ev: HomeEV) {
        // Refresh is flagged only for a foreground event while the current activity's simple name
        // matches MainActivityV2. ThreadMode.MAIN delivers this on the main thread.
        if (ev.isForeground && (MainApplication.currentActivity().javaClass.simpleName == MainActivityV2::class.java.simpleName)
        ) {
            isCanRefreshAllList = true
        }
    }

    /**
     * Switching to this tab also flags the whole list for refresh.
     */
    fun changeTab() {
        isCanRefreshAllList = true
    }
}
