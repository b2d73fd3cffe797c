package com.melberix.lunar.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.bean.EcTeacherMsg
import com.melberix.lunar.bean.TeacherContact
import com.melberix.lunar.bean.TipsCardBean
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.goWeb
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.sourcespace.SourceSpaceActivity
import com.melberix.lunar.util.CMaccountHelper
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.CourseStatusLayout
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.SPUtil
import com.prinetia.xzz.utils.notify.NotificationUtil
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class MineCourseFragment : NeedScrollBarFragment(), OnRefreshListener, LoadMoreRecyclerView.LoadingListener {

    var ecTeacherMsg: EcTeacherMsg? = null

    companion object {
        private val TIPS_CARD_STATE_NO_LEARNNING_EXCEED_SEVEN_DAYS = 0
        private val TIPS_CARD_STATE_ADD_WX_EXPEND = 1
    }

    private var mDatas: ArrayList<Any> = ArrayList(0)

    private var userState: Int = 1
    private var userUrl: String = ""
    private var qrCodeUrl: String = ""

    private var sourceSpaceEntry: ImageView? = null
    private var sourceSpaceEntryScroll: ImageView? = null
    private var sourceTab: LinearLayout? = null

    private var status_layout: CourseStatusLayout? = null

    private var recyclerviewHeight = 0

    /**
     * Returns false only when logged out, after loading the informal card. A missing network or
     * any exception swallowed by runCatching still returns true.
     */
    private fun check(isInit: Boolean, isRefresh: Boolean): Boolean {
        if (!CMaccountHelper.isLogin()) {
            fetchInformalCard()
            return false
        }
        runCatching {
            if (!NetworkHelper.isConnect(context)) {
                SensorsTimerReport.trackPageLoadFinish("learning_center")
                noNetWorkUi()
            } else {
                // The loading state is shown only for an empty list, so a refresh does not hide
                // rows already shown.
                if (mDatas.isEmpty()) {
                    status_layout?.post {
                        status_layout?.setStates(0)
                    }
                }
                getDatas(isInit, isRefresh)
            }
        }
        return true
    }

    //region obtain
    private var mService: CommonService? = null
    /**
     * Only userState 2 shows the entry. In that case userUrl keeps its earlier value.
     */
    private fun obtainUserUrl() {
        updateCurEnterVisibility(userState == 2)
        if (userState != 2) {
            userUrl = "https://app.example/appActivatePage"
        }
    }

    //endregion
    private fun obtainTeacherQrCode() {
        // No request is made while mService is null. Failures and a null contact leave qrCodeUrl
        // unchanged.
        mService?.obtainTeacherCode()?.compose(ThreadScheduler.compose())?.compose(bindRxLifeCycle())
            ?.subscribe(object : CommonSubcriber<TeacherContact>() {
                override fun onSuccess(contact: TeacherContact?) {
                    // Results arriving after the context is destroyed are dropped.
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
            // Stored in seconds, while noticeCloseTimestamp below is in milliseconds; readers must
            // use the matching unit.
            SPUtil.getInstance().put("lastClickTime", (System.currentTimeMillis() / 1000))
            SourceSpaceActivity.start(requireContext())
            // The tab is hidden only while it shows this exact label.
            if ("有同学新动态" == sourceTab?.findViewById<FontTextView>(R.id.source_tab)?.text) {
                sourceTab?.visibility = View.GONE
            }
        }

        // Height is read after layout so recyclerviewHeight is nonzero; runCatching drops any
        // failure and leaves it at 0.
        swipe_target.post {
            runCatching {
                recyclerviewHeight = swipe_target.height
            }
        }
        swipe_target.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var totalDy = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDy -= dy
                // totalDy is the net scroll distance, with downward scrolls counted negative. The
                // button shows once its size exceeds the list height, e.g. height 1000 and 1200 px
                // scrolled down gives 1200 > 1000. A height of zero or less before layout falls
                // back to the cached recyclerviewHeight.
                val canScroll = (Math.abs(totalDy) > recyclerView.height.run {
                    if (this <= 0) recyclerviewHeight else this
                })
                // Posting only on change avoids a LiveData dispatch on every scroll frame.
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
            // Ignored while the list is empty. Otherwise the app bar is expanded along with
            // scrolling to the top.
            if (mDatas.size > 0) {
                swipe_target.smoothScrollToPosition(0)
                abHeader.setExpanded(true)
                context?.let { CmHelper.sendElementClickEvent(it, "回到顶部") }
            }
        }
        tv_toolbar_scroll_back.setOnClickListener {
            if (mDatas.size > 0) {
                swipe_target.smoothScrollToPosition(0)
                abHeader.setExpanded(true)
                context?.let { CmHelper.sendElementClickEvent(it, "回到顶部") }
            }
        }
        //信息卡跳转
        tv_action.setOnClickListener {
            // The card state travels in the view tag. A tag that is not a TipsCardBean makes the
            // click do nothing.
            val tag = ll_action.tag
            if (tag is TipsCardBean) {
                if (tag.currentState == TIPS_CARD_STATE_NO_LEARNNING_EXCEED_SEVEN_DAYS) {
                    handleBackToLastLearnItem(tag)
                } else if (tag.currentState == TIPS_CARD_STATE_ADD_WX_EXPEND) {
                    // openCard is handed to the collapse animation as its callback.
                    mViewController.collapsedAnim(addCardAction) { openCard(tag) }
                }
            }
        }
        //信息卡关闭
        iv_course_head_weixin_close.setOnClickListener {
            val tag = ll_action.tag
            if (tag is TipsCardBean) {
                // Only the inactivity card can be closed here; other states ignore the tap.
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
            // The page opens even when ecTeacherMsg is null; only the event needs it.
            goWeb(requireContext(), "https://h5.example/tanyue/teacher-details")
            return@click
        }
        addCardConfirm.click {
            ecTeacherMsg?.apply {
                CmHelper.sendAddTeacherButtonEvent(requireContext(), this.type.toString())
                // Type 1 copies the WeChat id and opens WeChat, type 2 opens a dialog, and other
                // types only send the click event.
                when (this.type) {
                    1 -> {
                        copyWxNumAndLaunchWx(this.teacherWeChatId)
                        context?.let {
                            CmHelper.sendAddTeacherWeChat(it, this.packageId.toString(), this.termId.toString(), this.teacherWeChatId)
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

        openNoticeClose.click {
            openNoticeAction.visibility = View.GONE
            // The close count and time are kept across launches.
            val beforeCloseTimes = SPUtil.getInstance().getInt("noticeCloseTimes", 0)
            SPUtil.getInstance().put("noticeCloseTimes", beforeCloseTimes+1)
            SPUtil.getInstance().put("noticeCloseTimestamp", System.currentTimeMillis())
        }

    }

}
