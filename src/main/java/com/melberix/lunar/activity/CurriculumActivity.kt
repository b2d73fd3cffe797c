/*
 * Shows a course screen with a horizontal strip of package titles above a pager holding one
 * CurriculumFragment per package. initData wires both adapters and the listeners, then
 * obtainCpList zips the course-list and download-config requests; on success it fills cpTitleList,
 * builds the pages in addFragment and selects the last-studied entry in jumpLastStudy. cpTitleList
 * is shared by the title adapter, the pager fragments and the click handler, so a position in the
 * list is both a strip position and a pager page index. The view model holds the display mode, the
 * download config and the last-study state, and its LiveData drive the switch label and the guide
 * popups. Network results and ShowErrorPageEvent move LoadView2 between error, retry, loading and
 * hidden states.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.binioter.guideview.GuideBuilder
import com.melberix.cmlog.CMLog
import com.melberix.lunar.R
import com.melberix.lunar.adapter.CpTitleViewBinder
import com.melberix.lunar.bean.CpList
import com.melberix.lunar.bean.CpListItem
import com.melberix.lunar.bean.DownloadConfig
import com.melberix.lunar.bean.ShowErrorPageEvent
import com.melberix.lunar.bean.course.LastStudyBean
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.event.UpdateCurriculumBeforeTime
import com.melberix.lunar.fragment.CurriculumFragment
import com.melberix.lunar.pop.CurriculumGuidePopup
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.CenterLayoutManager
import com.melberix.lunar.view.CurriculumGuideView
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.view.NoScrollViewPager
import com.drakeet.multitype.MultiTypeAdapter
import com.prinetia.xzz.adapter.vp.BaseFragmentAdapter
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.StatusBarUtil
import com.lxj.xpopup.XPopup

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Response

/**
 * Description: 课程页面
 */
class CurriculumActivity : BaseActivity2() {

    override fun contentViewId(): Int = com.melberix.lunarb2c.R.layout.c_activity_curriculum

    /**
     * Elapsed-realtime stamp of the latest resume, reset to 0 on pause; addFragment copies
     * whatever value it holds into each new fragment.
     */
    private var beforeTime: Long = 0L
    private var listAdapter: MultiTypeAdapter? = null
    /**
     * Order matters: addFragment builds pages in this order, so index n here is pager page n.
     */
    private val cpTitleList = ArrayList<CpListItem>()
    private var pageAdapter: BaseFragmentAdapter? = null

    /**
     * Scoped to this activity, so every caller here reads and writes the same view model instance.
     */
    private val viewModule by lazy {
        ViewModelProvider(this).get(CurriculumViewModule::class.java)
    }

    override fun initData() {
        SensorsTimerReport.trackPageLoadStart("all_course_list")
        // The safe cast yields null when the extra is missing or of another type, and
        // jumpLastStudy then skips matching.
        viewModule.lastStudyBean = intent.getSerializableExtra("LAST_STUDY") as? LastStudyBean

        // Top padding equal to the status bar height keeps the container's content out of the
        // status bar area.
        findViewById<ConstraintLayout>(R.id.courseContainer).setPadding(
            0,
            ScreenUtils.getStatusHeight(),
            0,
            0
        )
        StatusBarUtil.setStatusBarDark(this, false, 0)

        pageAdapter = BaseFragmentAdapter(supportFragmentManager)
        findViewById<NoScrollViewPager>(R.id.courseContent).adapter = pageAdapter

        listAdapter = MultiTypeAdapter()
        // Every title tap goes through onItemClick, which updates selection flags, the strip
        // scroll and the pager page together.
        listAdapter?.register(CpListItem::class.java, CpTitleViewBinder().apply {
            onItemClick = { onItemClick(it) }
        })
        val rv = findViewById<RecyclerView>(R.id.courseTitleList)
        rv.layoutManager = CenterLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
        rv.adapter = listAdapter
        rv.itemAnimator = null

        initListener()
        SensorsTimerReport.trackNetLoadStart("all_course_list")
        // The network timer started above is finished only in onNetError; success and offline
        // paths do not finish it.
        obtainCpList()
    }

    override fun viewName(): String = intent.getStringExtra("viewName") ?: ""

    override fun onResume() {
        super.onResume()
        beforeTime = SystemClock.elapsedRealtime()
        // Posted on every resume so other receivers can pick up the new stamp.
        EventBus.getDefault().post(UpdateCurriculumBeforeTime(beforeTime))
    }

    override fun onPause() {
        super.onPause()
        CmHelper.sendPageVisitEvent(this, getString(com.melberix.lunarb2c.R.string.course_tab))
        beforeTime = 0L
    }

    @Subscribe
    fun onEventArrived(event: ShowErrorPageEvent?) {
        // A null event is ignored; show=true empties the title list and shows the error view,
        // show=false hides the load view.
        if (event == null) {
            return
        }
        if (event.show) {
            cpTitleList.clear()
            // runCatching drops any exception thrown by the adapter refresh instead of letting it
            // reach the caller.
            runCatching {
                listAdapter?.notifyDataSetChanged()
            }
            findViewById<LoadView2>(R.id.courseLoadView).showError()
        } else {
            findViewById<LoadView2>(R.id.courseLoadView).hide()
        }
    }

    private var switchText: TextView? = null

    /**
     * Uses switchText as the highlight target, so it relies on initListener having assigned it; it
     * runs from the showTipsGuide observer registered there.
     */
    fun showSwitchTips() {
        val guideView = CurriculumGuideView()
        val builder = GuideBuilder()
        builder.setTargetView(switchText)
            .setAlpha(0)
            .setHighTargetPadding(0)
            .setAutoDismiss(true)
            .addComponent(guideView)
        val guide = builder.createGuide()
        guide.show(this)
    }

    private fun initListener() {
        switchText = findViewById(com.melberix.lunarb2c.R.id.courseSwitch)
        switchText?.setOnClickListener {
            viewModule.changeDisplayModule()
        }

        // Observers are tied to this activity's lifecycle; the direct refreshTextModule call below
        // sets the label at once.
        viewModule.isTextModule.observe(this) {
            refreshTextModule()
        }
        viewModule.showPicPopGuide.observe(this) {
            XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .autoDismiss(true)
                .asCustom(CurriculumGuidePopup(this, viewModule))
                .show()
        }
        viewModule.showTipsGuide.observe(this) {
            showSwitchTips()
        }
        refreshTextModule()

        findViewById<ImageView>(R.id.courseBack).click {
            finish()
        }

        findViewById<FontTextView>(R.id.ftv_action).click {
            obtainCpList()
        }
    }

    private fun refreshTextModule() {
        switchText?.let {
            // The label offers the other mode: true (text mode) shows the picture-and-text option,
            // false the text option, and a null value clears the label.
            it.text = when (viewModule.isTextModule.value) {
                true -> "切换图文版"
                false -> "切换文字版"
                else -> null
            }
        }
    }

    private fun obtainCpList() {
        // Offline, the error view is shown without sending any request.
        if (!NetworkHelper.isConnect(this)) {
            findViewById<LoadView2>(R.id.courseLoadView).showError()
            return
        }
        val service = RetrofitManager.get().create(CommonService::class.java)
        val list = service.obtainCpList().subscribeOn(Schedulers.io())
        val config = service.getDownloadRouterConfig(3).subscribeOn(Schedulers.io())
        // zip emits only after both requests emit; the download config is stored as a side effect
        // and only the course-list response travels on, so an error from either source ends the
        // whole chain.
        Observable.zip(list, config) { response1: Response<CpList>, response2: Response<DownloadConfig> ->
            viewModule.downloadConfig = response2.body()
            response1
        }.compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<CpList>() {

                override fun onSuccess(list: CpList?) {
                    // Once the activity is finishing or destroyed, only the page-load timer is
                    // closed and no view is touched.
                    if (isDestroyed || isFinishing) {
                        SensorsTimerReport.trackPageLoadFinish("all_course_list")
                        return
                    }
                    // A null body returns silently, leaving the load view in its current state.
                    if (list == null) {
                        return
                    }
                    val size = list.size
                    // An empty list is logged as an error and shows the error view.
                    if (size == 0) {
                        CMLog.createCustomLog()
                            .addIndex("msg", "课表接口返回数据为空")
                            .commitLogAndException("课表", "课表页面出错~")
                        findViewById<LoadView2>(R.id.courseLoadView).showError()
                        return
                    }
                    findViewById<LoadView2>(R.id.courseLoadView).showLoading()
                    cpTitleList.clear()
                    cpTitleList.addAll(list)
                    // With exactly one package, its name fills the title, the strip is hidden and
                    // no selection flag is set.
                    if (cpTitleList.size == 1) {
                        val title = String.format(
                            getString(com.melberix.lunarb2c.R.string.curriculum_single_title),
                            list[0].packageName
                        )
                        findViewById<FontTextView>(R.id.courseTitle).text = title
                        findViewById<RecyclerView>(R.id.courseTitleList).visibility = View.GONE
                    } else {
                        // The first entry is selected by default; jumpLastStudy may move the
                        // selection.
                        cpTitleList[0].isSelected = true
                        // Hands cpTitleList to the adapter only while the adapter holds some
                        // non-ArrayList; after that the adapter shares this list, so clear/addAll
                        // plus notify is enough to refresh it.
                        if (listAdapter?.items !is ArrayList<*>) {
                            listAdapter?.items = cpTitleList
                        }
                        runCatching {
                            listAdapter?.notifyDataSetChanged()
                        }
                    }
                    // Pages must exist before jumpLastStudy calls setCurrentItem, so addFragment
                    // runs first.
                    addFragment()
                    jumpLastStudy()
                    viewModule.requestShowGuide()
                }

                override fun onFailure(code: String?, errorMsg: String?) {
                    CMLog.createCustomLog()
                        .addIndex("code", code)
                        .addIndex("msg", "课表接口请求出错")
                        .addIndex("errorMsg", errorMsg)
                        .commitLogAndException("课表", "课表页面出错~")
                    // After logging, failures reuse onNetError so both paths share the view state
                    // and the timer finish.
                    onNetError(code, errorMsg)
                }

                override fun onNetError(code: String?, errorMsg: String?) {
                    SensorsTimerReport.trackNetLoadFinish("all_course_list")
                    // Code "429" shows the retry view; any other code shows the error view.
                    if (TextUtils.equals(code, "429")) {
                        // 请求次数超过限制
                        findViewById<LoadView2>(R.id.courseLoadView).showRetry()
                    } else {
                        findViewById<LoadView2>(R.id.courseLoadView).showError()
                    }
                    SensorsTimerReport.trackPageLoadFinish("all_course_list")
                }
            })
    }

    private fun jumpLastStudy() {
        // When the view model's hasScrollTo is set, both the jump and the first-page fallback
        // below are skipped.
        if (viewModule.hasScrollTo) {
            return
        }
        // Every item is deselected, then any item matching both packageId and termId is selected;
        // for example a match at index 2 scrolls the strip and pages to 2, while a match at index
        // 0 only sets the flag. With no match, every item stays deselected until the fallback
        // below.
        viewModule.lastStudyBean?.let {
            var index = 0
            cpTitleList.forEach { item ->
                item.isSelected = false
                if (item.packageId == it.packageId && item.termId == it.termId) {
                    if (index != 0) {
                        item.isSelected = true
                        findViewById<RecyclerView>(R.id.courseTitleList).scrollToPosition(index)
                        findViewById<NoScrollViewPager>(R.id.courseContent).setCurrentItem(index, true)
                    } else {
                        item.isSelected = true
                    }
                }
                index++
            }
        }

        // With more than one page and still on page 0, re-clicking the first item selects it again
        // and refreshes the adapter, which the loop above never does.
        if ((findViewById<NoScrollViewPager>(R.id.courseContent).adapter?.count ?: 0) > 1 &&
            findViewById<NoScrollViewPager>(R.id.courseContent).currentItem == 0 && cpTitleList.isNotEmpty()) {
            onItemClick(cpTitleList[0])
        }
    }

    /**
     * Deselects every item, selects matches by packageId and termId, moves strip and pager to the
     * match's index, then rebinds the whole strip.
     */
    private fun onItemClick(item: CpListItem) {
        var index = 0
        cpTitleList.forEach { it ->
            it.isSelected = false
            // Matching compares packageId and termId, as jumpLastStudy does, so only the tapped
            // item is selected and the pager moves to it.
            if (item.packageId == it.packageId && item.termId == it.termId) {
                it.isSelected = true
                findViewById<RecyclerView>(R.id.courseTitleList).scrollToPosition(index)
                findViewById<NoScrollViewPager>(R.id.courseContent).setCurrentItem(index, true)
            }
            index++
        }
        if (listAdapter?.items !is ArrayList<*>) {
            listAdapter?.items = cpTitleList
        }
        runCatching {
            listAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds one fragment per title, passing its list position as the page index.
     */
    private fun addFragment() {
        val list = ArrayList<Fragment>()
        var index = 0
        cpTitleList.forEach {
            list.add(
                CurriculumFragment.newInstance(
                    it.packageId,
                    it.termId,
                    beforeTime,
                    index,
                    it.packageName,
                    it.needShield,
                    it.guideMethod
                )
            )
            index++
        }
        pageAdapter?.setData(list)
        // Setting the limit to the page count keeps every page alive instead of recreating pages
        // while the user switches between them.
        findViewById<NoScrollViewPager>(R.id.courseContent).offscreenPageLimit = list.size
    }

    companion object {
        /**
         * bean may be null, which leaves lastStudyBean null; the "viewName" extra is the value
         * viewName() returns.
         */
        fun startActivity(context: Context, bean: LastStudyBean? = null) {
            context.startActivity(Intent(context, CurriculumActivity::class.java).apply {
                putExtra("viewName", "课表页面")
                putExtra("LAST_STUDY", bean)
            })
        }
    }
}
