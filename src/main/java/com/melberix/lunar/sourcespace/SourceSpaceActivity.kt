/*
 * Shows a study-space page made of a scrollable list of Tangram cards, a collapsing head with a
 * period selector and a teacher card, and several popups. initData copies the launch extras into
 * companion fields, builds the TangramEngine on the ssContent RecyclerView, and registers LiveData
 * observers on SourceSpaceViewModel. It then calls obtainData, which asks the view model for base
 * data. Each bean list the view model posts is turned into JSON with Gson on an io thread, parsed
 * into Tangram groups, and applied on the main thread by appending, inserting, replacing children
 * or replacing the whole list. The engine, the playing voice-comment view, the feeds-title flags
 * and the click-debounce flags are shared state; the engine must exist before the observers that
 * feed it first receive data.
 */
package com.melberix.lunar.sourcespace

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melberix.lunar.MainApplication
import com.melberix.lunar.R
import com.melberix.lunar.encode
import com.melberix.lunar.activity.ShareProductActivity
import com.melberix.lunar.activity.TeacherPosterActivity
import com.melberix.lunar.base.BaseActivity
import com.melberix.lunar.bean.BaseCell2
import com.melberix.lunar.bean.CourseAtta
import com.melberix.lunar.bean.InvitationBean
import com.melberix.lunar.bean.TeacherInCharge
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.data.CertificateBean
import com.melberix.lunar.databinding.SsActivityBinding
import com.melberix.lunar.dialog.CommonDialog
import com.melberix.lunar.dialog.pop.InvitationDialog
import com.melberix.lunar.dialog.pop.ShareCertificateDialog
import com.melberix.lunar.event.UpdateMuteFlagEvent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.sourcespace.bean.Course
import com.melberix.lunar.sourcespace.bean.CoursePeriodListResponseItem
import com.melberix.lunar.sourcespace.bean.CurrentSsData
import com.melberix.lunar.sourcespace.bean.FeedsCellItem
import com.melberix.lunar.sourcespace.bean.NullListViewCell2
import com.melberix.lunar.sourcespace.bean.NullListViewItem
import com.melberix.lunar.sourcespace.bean.SsCourseListItem
import com.melberix.lunar.sourcespace.bean.SsHeadStickyCell2
import com.tmall.wireless.tangram.structure.card.LinearScrollCard as CmLinearScrollCard
import com.tmall.wireless.tangram.structure.cell.LinearScrollCell as CmLinearScrollCell
import com.melberix.lunar.sourcespace.cell.SsDynamicItemCell
import com.melberix.lunar.sourcespace.cell.SsFeedsTitleCell
import com.melberix.lunar.sourcespace.cell.SsHeadStickyItemCell
import com.melberix.lunar.sourcespace.cell.SsNoMoreFeedsCell
import com.melberix.lunar.sourcespace.cell.SsNullListCell
import com.melberix.lunar.sourcespace.cell.SsRankListItemCell
import com.melberix.lunar.sourcespace.cell.SsVideoWorkItemCell
import com.melberix.lunar.sourcespace.cell.SsVideoWorkListTitleCell
import com.melberix.lunar.sourcespace.support.SsContentClickSupport
import com.melberix.lunar.sourcespace.support.SsContentExposureSupport
import com.tmall.wireless.tangram.view.LinearScrollView as CmLinearScrollView
import com.melberix.lunar.sourcespace.view.SsFeedsTitleView
import com.melberix.lunar.sourcespace.view.SsHeadStickyView
import com.melberix.lunar.sourcespace.view.SsHeadView
import com.melberix.lunar.sourcespace.view.SsNoMoreFeedsView
import com.melberix.lunar.sourcespace.view.SsNullListView
import com.melberix.lunar.sourcespace.view.SsRankListItemView
import com.melberix.lunar.sourcespace.view.SsSelectorPopup
import com.melberix.lunar.sourcespace.view.SsTeacherMsgView
import com.melberix.lunar.sourcespace.view.SsVideoFeedItemView
import com.melberix.lunar.sourcespace.view.SsVideoWorkItemView
import com.melberix.lunar.sourcespace.view.SsVideoWorkListTitleView
import com.melberix.lunar.sourcespace.viewmodel.SourceSpaceViewModel
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.StatusBarUtil
import com.melberix.lunar.util.SystemUtil
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.UiVideoController
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.openWechat
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.ClassReminderPopupView
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.banner.WeakHandler
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.SPUtil
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tmall.wireless.tangram.TangramBuilder
import com.tmall.wireless.tangram.TangramEngine
import com.tmall.wireless.tangram.op.AppendGroupOp
import com.tmall.wireless.tangram.op.InsertGroupOp
import com.tmall.wireless.tangram.op.ParseSingleGroupOp
import com.tmall.wireless.tangram.op.UpdateCellOp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

/**
 * The engine's click support is constructed with this activity, so card clicks come back to it
 * through the OnClickLister callbacks overridden below.
 */
class SourceSpaceActivity : BaseActivity<SsActivityBinding, SourceSpaceViewModel>(),
    SsContentClickSupport.OnClickLister {

    /**
     * These fields are static, so every launch overwrites them in initData. Other classes can read
     * currentSsData, mRankType and mFromSource while the page is open.
     */
    companion object {
        private const val TAG = "SourceSpaceActivity"

        /**
         * Keys for the launch extras; "courseId" is written as a literal in both start and
         * initData, so both places must change together.
         */
        private const val TERM_ID = "termId"
        private const val RANK_TYPE = "rankType"
        private const val LOCATION = "location"
        private const val FROM_SOURCE = "fromSource"

        /**
         * A value of 0 means no term was given; initData passes -1 to obtainData in that case.
         */
        private var mTermId = 0L
        var mRankType: String = "0"
        private var mLocation: String = ""
        private var mCourseId: Long = 0
        var mFromSource: Int = 0
        /**
         * Set by the currentSsData observer in initDetail. It stays null until the first base data
         * arrives, and the statistics calls that read it are skipped until then.
         */
        var currentSsData: CurrentSsData? = null

        /**
         * @param termId term ID
         * @param rankType 排名类型
         */
        @JvmStatic
        fun start(
            context: Context,
            courseId: Long = 0,
            termId: Long = 0,
            rankType: String = "0",
            location: String = "1",
            fromSource: Int = 0
        ) {
            // For example, start(ctx, termId = 5) sends termId 5, rankType "0", location "1",
            // courseId 0 and fromSource 0. Location "1" makes the list scroll to the feeds title
            // after the first full load.
            val intent = Intent(context, SourceSpaceActivity::class.java)
            intent.putExtra(TERM_ID, termId)
            intent.putExtra(RANK_TYPE, rankType)
            intent.putExtra(LOCATION, location)
            intent.putExtra("courseId", courseId)
            intent.putExtra(FROM_SOURCE, fromSource)
            // No intent flags are added, so the new page goes on the task of the given context.
            context.startActivity(intent)
        }
    }

    /**
     * Null until initTanGram runs and destroyed in onDestroy; every use goes through a safe call.
     */
    internal var mEngine: TangramEngine? = null

    /**
     * The voice-comment item whose audio is playing now. At most one is kept; it is cleared when
     * playback completes, when the page pauses, or when the same item is tapped again.
     */
    var playingView: SsVideoWorkItemView? = null
    /**
     * Set by feedsTitleStatusChange and read once by addFeedsList after the reloaded feeds are
     * appended, where it triggers the scroll to the feeds title and resets the list padding.
     */
    var isFeedsTitleStatusChange: Boolean = false
    /**
     * Group index at which feedsTitleStatusChange last found the feeds title card.
     */
    var feedsTitlePosition: Int? = null
    // 进页时间（毫秒）
    private val startTime = System.currentTimeMillis()

    // Rx
    private val mCompositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    // 音频播放
    private val audioPlayer: AudioPlayer by lazy { AudioPlayer() }

    // gson
    internal val gson: Gson by lazy { Gson() }

    // 选择器
    internal val selectorPopup: BasePopupView by lazy {
        // Built on first use by showCourseSelector. Back does not dismiss it; popup lifecycle
        // events go to SelectorPopupCallback.
        XPopup.Builder(this)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .setPopupCallback(SelectorPopupCallback(this))
            .asCustom(SsSelectorPopup(this).apply {
                // A chosen course is reported to SourceSpaceCourseSelectListener, which receives
                // this activity.
                this.iCourseSelectListener = SourceSpaceCourseSelectListener(this@SourceSpaceActivity)
            })
    }

    // 延时任务handler
    private var weakHandler: WeakHandler = WeakHandler()

    /** The page's binding, for its listeners outside the class. */
    internal val dataBinding: SsActivityBinding get() = mDataBinding

    /**
     * NewInstanceFactory needs a no-argument constructor. The provider returns the same view model
     * to this activity while its ViewModelStore lives.
     */
    override fun createViewModel(): SourceSpaceViewModel =
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            SourceSpaceViewModel::class.java
        )

    /**
     * The layout comes from the com.melberix.lunarb2c R class, while the findViewById calls below
     * use IDs from com.melberix.lunar.R.
     */
    override fun contentViewId(): Int = com.melberix.lunarb2c.R.layout.ss_activity

    /**
     * Returns false, so BaseActivity is asked for non-dark status bar text.
     */
    override fun getIsStatusBarDarkFont() = false

    /**
     * The order matters: the extras are read first, initTanGram creates mEngine before any
     * observer can push cards into it, and the observers are registered before obtainData starts
     * the load.
     */
    override fun initData() {
        mTermId = intent.getLongExtra(TERM_ID, 0)
        // A missing extra becomes "" here, not the "0" or "1" defaults that start would have
        // written.
        mRankType = intent.getStringExtra(RANK_TYPE) ?: ""
        mLocation = intent.getStringExtra(LOCATION) ?: ""
        mCourseId = intent.getLongExtra("courseId", 0)
        mFromSource = intent.getIntExtra(FROM_SOURCE, 0)

        initTanGram()

        initListener()

        initDetail()

        initCoursePeriod()

        initUpdateCourseSelectHead()

        initUpdateCourseRankList()

        initTeacherMsg()

        // A missing term becomes -1 and packageId is always -1. courseId is passed unchanged,
        // which is 0 when the launch gave none.
        obtainData(if (mTermId == 0L) -1 else mTermId, -1, mCourseId)

        // Registers a second observer on currentSsData, in addition to the one in initDetail.
        obtainInvitation()

    }

    /**
     * Registers for the bus so onEventArrive receives UpdateMuteFlagEvent; onDestroy unregisters
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 注册事件
        registerEventBus(this)
    }

    /**
     * Stops any feed video and any voice comment. Status 1 is the idle state that playComment
     * checks before it starts playback.
     */
    override fun onPause() {
        super.onPause()
        stopVideoPlay()
        playingView?.let {
            audioPlayer.stop()
            it.setPlayStatus(1)
            playingView = null
        }
    }

    /**
     * Reports the time spent on the page, then releases, in order, the bus registration, the
     * engine, the Rx pipelines, the audio player and the pending handler tasks.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 进页时间（秒）
        val pageTimes = (System.currentTimeMillis() - startTime) / 1000

        // The duration is in whole seconds; for example, 95,400 ms gives "95". Nothing is reported
        // if base data never loaded.
        mViewModel.currentSsData.value?.let {
            CmHelper.sourceSpaceDuration(
                this,
                pageTimes.toString(),
                it.ssCourseId.toString(),
                it.ssPackageId.toString(),
                it.ssTermId.toString(),
                it.ssClassId.toString(),
                mFromSource.toString()
            )
        }

        // 反注册事件
        unregisterEventBus(this)

        // Tears down the Tangram engine that is bound to ssContent.
        mEngine?.destroy()

        // Disposing cancels any Gson-to-Tangram pipeline still running, so its consumers never
        // touch the destroyed engine. Anything added to the composite afterwards is disposed at
        // once.
        mCompositeDisposable.dispose()

        // audioPlayer is lazy, so this access creates the player if it was never used.
        if (audioPlayer != null) {
            audioPlayer.stop()
            audioPlayer.release()
        }

        // Drops the delayed tasks on weakHandler: the debounce resets and the scroll after the
        // feeds reload.
        weakHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Wires the app bar, head view, list scroll, refresh and retry callbacks. It runs after
     * initTanGram, so mEngine already exists for the scroll callback.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {

        // Toolbar监听
        mDataBinding.ssAppBar.addOnOffsetChangedListener(SourceSpaceAppBarListener(this@SourceSpaceActivity))

        // 刷新空间站
        mDataBinding.ssHeadView.iRefreshListener = (object : SsHeadView.IRefreshListener {
            // Another period was picked: base data reloads for that term and package with courseId
            // left at -1, the selector closes, and the teacher card is reloaded.
            override fun onRefreshSourceSpace(
                clickItem: CoursePeriodListResponseItem,
                currentTitle: String,
                currentDesc: String
            ) {

                MLog.d(TAG, "刷新空间站, clickItem termId = ${clickItem.termId}")
                obtainData(clickItem.termId, clickItem.packageId)
                // Closes the period selector that was just used.
                mDataBinding.ssHeadView.toggleColCtrl()

                // 拉取班主任信息
                mViewModel.obtainTeacherMsg(clickItem.termId, clickItem.packageId)
                // The label is built from termIndex; for example, termIndex 3 gives "探月3期".
                mDataBinding.teacherMsgView.updateTeacherMsg("探月${clickItem.termIndex}期")

            }
        })

        // The head view reports back, selector toggle and teacher-avatar taps through these
        // callbacks.
        mDataBinding.ssHeadView.iColCtrlListener = (object : SsHeadView.IColCtrlListener {
            override fun onClickColBack(back: View) {
                finish()
            }

            // While the period selector is open, pull-to-refresh and load-more are both turned off
            // so their gestures cannot act under it.
            override fun onToggleCoursePeriodSelector(isOpen: Boolean) {
                mDataBinding.ssRefresh.setEnableRefresh(!isOpen)
                mDataBinding.ssSecondRefresh.setEnableLoadMore(!isOpen)
            }

            // The click is always logged, but the add-teacher popup opens only once teacher data
            // has loaded.
            override fun onClickTeacherAvatar(teacherAvatar: View){
                CmHelper.sendClickAddTeacherSmallAdsEvent(this@SourceSpaceActivity)
                mViewModel.teacherInCharge.value?.let { showAddTcPop(it) }
            }
        })

        // feeds滑动
        mDataBinding.ssContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Forwards every scroll to the engine.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mEngine?.onScrolled()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Videos auto-play on Wi-Fi, or on any network when the stored auto-play setting
                // is true, which is the default.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 视频自动播放
                    val layoutManager = findViewById<RecyclerView>(R.id.ssContent).layoutManager
                    // Any layout manager other than LinearLayoutManager ends the handling here,
                    // with no auto-play and no sticky-head update.
                    val linearLayoutManager = if (layoutManager is LinearLayoutManager) {
                        layoutManager
                    } else {
                        null
                    } ?: return
                    // The stored setting defaults to true when it was never written.
                    if (NetworkHelper.isWiFi(MainApplication.get()) || SPUtil.getInstance(
                            SPUtil.NAME_COURSE
                        ).getBoolean(SPUtil.KEY_IS_AUTO_PLAY, true)
                    ) {
                        autoPlayVideo(linearLayoutManager)
                    }

                    // 更新顶部粘性title吸附态
                    updateStickHead()
                }
            }
        })


        // 下拉刷新监听
        mDataBinding.ssRefresh.setOnRefreshListener {
            // Called with all -1 defaults, so the view model gets no explicit term, package or
            // course. finishRefresh runs when isLoadSuccess posts, or at once when offline.
            obtainData()
        }

        // 加载更多监听
        mDataBinding.ssSecondRefresh.setOnLoadMoreListener {
            // Load-more stops once currentPage * pageSize reaches total. For example, page 3, size
            // 10, total 25 gives 30 >= 25, so load-more is disabled and the spinner closes.
            val dynamicList = mViewModel.dynamicList ?: return@setOnLoadMoreListener
            if (dynamicList.currentPage * dynamicList.pageSize >= dynamicList.total) {
                it.setEnableLoadMore(false)
                it.finishLoadMore()
                return@setOnLoadMoreListener
            }
            // Asks for the next page with a fixed size of 10 and the feeds tab currently chosen.
            // currentSsData must already be set, because the !! throws otherwise.
            mViewModel.obtainDynamicList(
                mViewModel.currentSsData.value!!.ssTermId,
                dynamicList.currentPage + 1, 10, mViewModel.feedsTitleStatus, mDataBinding.ssSecondRefresh
            )

        }

        // The retry action in the loading view reloads with default ids.
        mDataBinding.ssLoading.findViewById<FontTextView>(com.melberix.lunarb2c.R.id.ftv_action)
            ?.click { obtainData() }
    }

    /**
     * Each type string maps a cell class to a view class. The strings must match the type values
     * that the bean lists serialize to, or Tangram cannot parse those groups.
     */
    private fun initTanGram() {
        // 自定义Cell/Card
        val innerBuilder = TangramBuilder.newInnerBuilder(this)
        innerBuilder.registerCell(
            "typeVideoWork",
            SsVideoWorkItemCell::class.java,
            SsVideoWorkItemView::class.java
        )
        innerBuilder.registerCell(
            "typeFeeds",
            SsDynamicItemCell::class.java,
            SsVideoFeedItemView::class.java
        )
        innerBuilder.registerCell(
            "typeVideoWorkTitle",
            SsVideoWorkListTitleCell::class.java,
            SsVideoWorkListTitleView::class.java
        )
        innerBuilder.registerCell("typeNullListView", SsNullListCell::class.java, SsNullListView::class.java)

        innerBuilder.registerCell("typeFeedsTitle", SsFeedsTitleCell::class.java, SsFeedsTitleView::class.java)

        innerBuilder.registerCell("typeNoMoreFeeds", SsNoMoreFeedsCell::class.java, SsNoMoreFeedsView::class.java)

        innerBuilder.registerCell(
            "typeSsHeadSticky",
            SsHeadStickyItemCell::class.java,
            SsHeadStickyView::class.java
        )
        // typeRankListWrap is registered both as a cell view and as a card, and updateRankList
        // later looks for a LinearScrollCell among the components.
        innerBuilder.registerCell("typeRankListWrap", CmLinearScrollView::class.java)
        innerBuilder.registerCard("typeRankListWrap", CmLinearScrollCard::class.java)
        innerBuilder.registerCell(
            "typeRankListItem",
            SsRankListItemCell::class.java,
            SsRankListItemView::class.java
        )

        // 事件监听
        mEngine = innerBuilder.build()
        // The Rx mode is turned on before the engine's singleGroupTransformer and its as*Consumer
        // helpers are used in the pipelines below.
        mEngine?.setSupportRx(true)
        // Card clicks are routed back into this activity's OnClickLister overrides.
        mEngine?.addSimpleClickSupport(SsContentClickSupport(this))
        // Exposure events for cards are handled by SsContentExposureSupport.
        mEngine?.addExposureSupport(SsContentExposureSupport())
        // These two observers need mEngine, so they are registered right after it is built; their
        // data arrives later, after bindView.
        updateVideoWorkList()
        addFeedsList()

        //去除动画
        val itemAnimator = mDataBinding.ssContent.itemAnimator
        (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        // Change animations are off, so cells replaced through UpdateCellOp or
        // notifyDataSetChanged redraw in place. bindView attaches the engine as the list's adapter
        // and layout.
        mEngine?.bindView(mDataBinding.ssContent)
    }

    /**
     * Sets up the loading view's back button and every observer that turns view-model data into
     * list content.
     */
    private fun initDetail() {
        // 返回
        mDataBinding.ssLoading.findViewById<ImageView>(com.melberix.lunarb2c.R.id.ivBack)?.apply {
            // The top margin equals the status bar height, so the back icon sits below the status
            // bar.
            layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                setMargins(0, StatusBarUtil.getStatusBarHeight(this@SourceSpaceActivity), 0, 0)
            }
            load(com.melberix.lunarb2c.R.drawable.ss_back)
            click { finish() }
        }
        // Every result stops the refresh spinner. Code 0 hides the loading view, 1 shows the error
        // state and 2 the empty state; any other code changes only the spinner.
        mViewModel.isLoadSuccess.observe(this) {
            mDataBinding.ssRefresh.finishRefresh()
            when (it) {
                0 -> {    // 隐藏loading View
                    mDataBinding.ssLoading.hide()
                }
                1 -> {
                    mDataBinding.ssLoading.showError(true)
                }

                2 -> {
                    mDataBinding.ssLoading.showEmpty()
                }
            }
        }

        // 封面数据
        mViewModel.currentSsData.observe(this) {
            // Each new base data updates the static copy and the titles, then asks for every
            // section. The launch courseId wins when non-zero, paging falls back to page 1 and
            // size 10, and the feeds tab comes from the static SsFeedsTitleView.mStatus.
            currentSsData = it
            mDataBinding.ssHeadView.updateColTitle(it.ssTitle)
            mDataBinding.ssHeadView.updateColDesc(it.ssDesc)

            mViewModel.obtainAll(
                it.ssTermId, it.ssClassId, if (mCourseId == 0L) it.ssCourseId else mCourseId,
                mViewModel.dynamicList?.currentPage ?: 1,
                mViewModel.dynamicList?.pageSize ?: 10,
                SsFeedsTitleView.mStatus
            )
            // Content is about to be replaced, so playback of feed video and voice comments stops.
            stopVideoPlay()
            stopPlayComment()
        }

        // The head red dot lives on the first item. The as? cast skips any other cell type there,
        // and a null result counts as false.
        mViewModel.ssHeadRedDotStutas.observe(this) { statusData ->
            val groupBasicAdapter = mEngine?.groupBasicAdapter
            if (groupBasicAdapter != null) {
                if (groupBasicAdapter.components.size > 0) {
                    val baseCell = groupBasicAdapter.getItemByPosition(0)
                    val headSticky = baseCell as? SsHeadStickyItemCell
                    headSticky?.updateRedDot(statusData?.result ?: false)
                }
            }
        }

        // Cards are walked from index 0 until getCardRange returns null. Only the first card whose
        // first cell is the feeds title receives the status.
        mViewModel.ssFeedHeadRedDotStutas.observe(this) { statusData ->
            val groupBasicAdapter = mEngine?.groupBasicAdapter
            if (groupBasicAdapter != null) {
                var index = 0
                while (groupBasicAdapter.getCardRange(index) != null && groupBasicAdapter.getCardRange(index).second != null) {
                    val baseCell = groupBasicAdapter.getCardRange(index).second.cells[0]
                    if (baseCell is SsFeedsTitleCell) {
                        baseCell.updateRedDot(statusData)
                        break
                    }
                    index++
                }
            }
        }

        // The full list replaces all engine data through asOriginalDataConsumer. The completion
        // block then fetches red dots, resets padding, sets load-more and applies mLocation. This
        // happens on every full load, including pull-to-refresh.
        mViewModel.ssAllCellList.observe(this) { list ->
            mCompositeDisposable.add(
                Observable.create<JSONArray> {
                    val jsonArray = JSONArray(gson.toJson(list))
                    it.onNext(jsonArray)
                    it.onComplete()
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        mEngine?.asOriginalDataConsumer(),
                        Consumer { obj: Throwable -> obj.printStackTrace() })
                    {
                        // 拉取红点接口
                        mViewModel.currentSsData.value?.ssTermId?.let { ssTermId ->
                            mViewModel.obtainHeadRedDotStutas(
                                ssTermId,
                                SPUtil.getInstance().getLong("FeedsTitleCLickTime", 0L)
                            )
                            // Makes the same request as above, but with the stored click time of
                            // the other channel and type 2.
                            mViewModel.obtainHeadRedDotStutas(
                                ssTermId,
                                SPUtil.getInstance().getLong("MineChannelCLickTime", 0L),
                                2
                            )
                        }
                        // Removes any bottom padding that feedsTitleStatusChange added.
                        findViewById<RecyclerView>(R.id.ssContent).setPadding(0, 0, 0, 0)
                        // Load-more stays on only while pages are left; for example, size 10 on
                        // page 1 with total 25 gives 10 < 25, so it is enabled. It is off when no
                        // page data exists.
                        findViewById<SmartRefreshLayout>(R.id.ssSecondRefresh).setEnableLoadMore(
                            if (mViewModel.dynamicList != null) {
                                val dynamicList = mViewModel.dynamicList!!
                                dynamicList.pageSize * dynamicList.currentPage <
                                        dynamicList.total
                            } else false
                        )
                        // "1" scrolls to the feeds title, "2" scrolls and switches to feeds tab 1,
                        // and "3" only switches to tab 2. For "2" and "3", feedsTitleStatusChange
                        // sets the flag, so addFeedsList scrolls again after the reload. Any other
                        // value does nothing.
                        when (mLocation) {
                            "1" -> {
                                clickHeadSticky(false)
                            }
                            "2" -> {
                                clickHeadSticky(false)
                                updateHeadTitle(1)
                                feedsTitleStatusChange(1)
                            }
                            "3" -> {
                                updateHeadTitle(2)
                                feedsTitleStatusChange(2)
                            }
                        }
                    }
            )
        }
    }

    /**
     * The head view gets every period list. Teacher info is fetched only when the first period is
     * marked selected.
     */
    private fun initCoursePeriod() {
        // 探月期
        mViewModel.coursePeriodList.observe(this) {
            mDataBinding.ssHeadView.updateData(it)
            if (it.isNullOrEmpty().not()) {

                // isSelected is compared to true, so a null value counts as not selected.
                if (it[0].isSelected == true) {

                    // 拉取班主任信息
                    mViewModel.obtainTeacherMsg(it[0].termId, it[0].packageId)
                    mDataBinding.teacherMsgView.updateTeacherMsg("探月${it[0].termIndex}期")

                }
            }
        }
    }

    // 选课popup数据
    private fun initUpdateCourseSelectHead() {
        // Each new course list refreshes the course selector data held by the head sticky cell.
        mViewModel.courseList.observe(this) {
            updateCourseList(it)
        }
    }

    // rank List
    private fun initUpdateCourseRankList() {
        // Each new rank list replaces the children of the rank scroll cell.
        mViewModel.courseRankList.observe(this) {
            updateRankList(it)
        }
    }

    /**
     * Feed pages are always appended after the last group. This relies on the feeds section being
     * at the end, which feedsTitleStatusChange keeps by removing every group after the title
     * before a reload.
     */
    private fun addFeedsList() {
        mViewModel.dynamicCellList.observe(this)
        {
            // The load-more spinner is closed before the new groups are parsed.
            mDataBinding.ssSecondRefresh.finishLoadMore()
            val data = mutableListOf<BaseCell2>()
            // The list is empty, or its first group has no items, so a single placeholder group is
            // appended instead.
            if (!it.isNullOrEmpty() && it[0].items?.isNotEmpty() == true) {
                it.forEach { baseCell2 ->
                    data.add(baseCell2)
                }
            } else {
                data.add(
                    NullListViewCell2(
                        items = listOf(NullListViewItem())
                    )
                )
            }
            mCompositeDisposable.add(
                Observable.create<JSONArray> {
                    val jsonArray = JSONArray(gson.toJson(data))
                    it.onNext(jsonArray)
                    it.onComplete()
                }
                    .flatMap { jsonArray ->
                        Observable.fromIterable((0 until jsonArray.length()).map { i -> jsonArray.getJSONObject(i) })
                    }
                    .map { ParseSingleGroupOp(it, mEngine) }
                    .compose(mEngine?.singleGroupTransformer)
                    .filter { it.isValid }
                    .map { AppendGroupOp(it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mEngine?.asAppendGroupConsumer(),
                        Consumer { obj: Throwable -> obj.printStackTrace() },
                        {
                            // Runs 20 ms after the append completes, on weakHandler, so onDestroy
                            // can cancel it. It acts only when a tab change is pending, and clears
                            // the flag so the scroll happens once.
                            weakHandler.postDelayed({
                                if (isFeedsTitleStatusChange) {
                                    isFeedsTitleStatusChange = false
                                    clickHeadSticky(false)
                                    findViewById<RecyclerView>(R.id.ssContent).setPadding(0,0,0,0)
                                }
                            }, 20)
                        }))

        }
    }

    // 视频工作List
    private fun updateVideoWorkList() {
        // Replaces the video-work section in place. Its old group is removed and the new groups
        // are inserted at the same index, and an empty list becomes a placeholder with a waiting
        // message.
        mViewModel.videoWorkCellList.observe(this) { list ->
            val data = mutableListOf<BaseCell2>()
            list.forEach {
                data.add(it)
            }
            if (list.isNullOrEmpty()) {
                data.add(
                    NullListViewCell2(
                        items = listOf(NullListViewItem(title = "训练师还在努力创作中..."))
                    )
                )
            }
            // 移除旧的视频工作列表后，在原位置插入新列表
            var index = 0
            // Finds the first card whose first cell is a video-work item or a null-list
            // placeholder and removes only that group. If none matches, index ends at the card
            // count, so the new groups go to the end.
            kotlin.run loop@{
                while (mEngine?.groupBasicAdapter?.getCardRange(index) != null && mEngine?.groupBasicAdapter?.getCardRange(
                        index
                    )?.second != null
                ) {
                    val baseCell = mEngine?.groupBasicAdapter?.getCardRange(index)?.second?.cells?.get(0)
                    if (baseCell is SsVideoWorkItemCell || baseCell is SsNullListCell) {
                        mEngine?.groupBasicAdapter?.removeGroup(index)
                        return@loop
                    }
                    index++
                }
            }
            mCompositeDisposable.add(
                Observable.create<JSONArray> {
                    val jsonArray = JSONArray(gson.toJson(data))
                    it.onNext(jsonArray)
                    it.onComplete()
                }
                    .flatMap { jsonArray ->
                        Observable.fromIterable((0 until jsonArray.length()).map { i -> jsonArray.getJSONObject(i) })
                    }
                    .map { ParseSingleGroupOp(it, mEngine) }
                    .compose(mEngine?.singleGroupTransformer)
                    .filter { it.isValid }
                    .map { InsertGroupOp(index, it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mEngine?.asInsertGroupConsumer(),
                        Consumer { obj: Throwable -> obj.printStackTrace() },
                        {
                            // Refreshes the whole adapter once all inserts are applied.
                            mEngine?.groupBasicAdapter?.notifyDataSetChanged()
                        }
                    )
            )
        }
    }

    /**
     * When offline, the error state is shown and the refresh spinner stops without a request.
     * Otherwise the ids, -1 meaning none given, go to the view model.
     */
    private fun obtainData(ssTermId: Long = -1, packageId: Long = -1, courseId: Long = -1) {
        if (!NetworkHelper.isConnect(this)) {
            mDataBinding.ssLoading.showError(true)
            mDataBinding.ssRefresh.finishRefresh()
            return
        } else mViewModel.obtainBaseData(ssTermId, packageId, courseId)
    }

    @SuppressLint("CheckResult")
    private fun updateRankList(list: List<BaseCell2>) {
        // The new rank card is used only as a source of children; the first cell of the parsed
        // card is cast to a LinearScrollCell, so the wrapper bean must produce that type.
        mCompositeDisposable.add(
            Observable.create<JSONArray> {
                val jsonArray = JSONArray(gson.toJson(list))
                it.onNext(jsonArray)
                it.onComplete()
            }
                .flatMap { jsonArray ->
                    Observable.fromIterable((0 until jsonArray.length()).map { i -> jsonArray.getJSONObject(i) })
                }
                .map { ParseSingleGroupOp(it, mEngine) }
                .compose(mEngine?.singleGroupTransformer)
                .filter { it.isValid }
                .observeOn(AndroidSchedulers.mainThread())
                .map { newCard ->
                    val components = this.mEngine?.groupBasicAdapter?.components
                        ?: throw RuntimeException("列表数据为空，更新失败")
                    // Runs inside `map` after `observeOn`, so the existing rank-wrapper cell's
                    // children are swapped on the main thread. The `UpdateCellOp` is then applied on
                    // the main thread. If there is no rank wrapper yet, the throw ends this stream
                    // in the error consumer, which only prints, and no update happens.
                    var findCell: CmLinearScrollCell? = null
                    for (item in components) {
                        if (item !is CmLinearScrollCell) continue
                        findCell = item
                        // Only the first LinearScrollCell among the components gets the new
                        // children. The existing cell object stays in the list, so its position
                        // does not change.
                        findCell.cells = (newCard.cells[0] as CmLinearScrollCell).cells
                        break
                    }
                    if (findCell == null) throw RuntimeException("更新榜单数据失败")
                    return@map UpdateCellOp(findCell)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(mEngine?.asUpdateCellConsumer(),
                    Consumer { obj: Throwable -> obj.printStackTrace() },
                    {
                        // A full refresh after the update shows the new children.
                        mEngine?.groupBasicAdapter?.notifyDataSetChanged()
                    }
                )
        )
    }

    // 班主任
    @SuppressLint("CheckResult")
    private fun initTeacherMsg() {
        // Two layouts: once the class has begun or the teacher was added, the toolbar is dp_300
        // tall with the avatar in the head; otherwise it is dp_300 plus dp_170 with the teacher
        // card shown.
        mViewModel.teacherInCharge.observe(this) {

            // Appends the class name to the teacher card text that the period observers set.
            mDataBinding.teacherMsgView.appendTeacherMsg("${it.className}班班主任")
            if (it.wasBegin || it.wasAdd) {
                mDataBinding.ssCollapsingToolbar.layoutParams =
                    (mDataBinding.ssCollapsingToolbar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        height = dimen(cn.melberix.cv.imview.R.dimen.dp_300)
                    }
                mDataBinding.teacherMsgView.visibility = View.GONE
                // The exposure event for the head avatar is sent each time this branch runs.
                CmHelper.sendTeacherSmallAdsExposureEvent(this)
                mDataBinding.ssHeadView.updateTeacherAvatar(it.teacherAvatar)
            } else {
                mDataBinding.ssCollapsingToolbar.layoutParams =
                    (mDataBinding.ssCollapsingToolbar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        height = dimen(cn.melberix.cv.imview.R.dimen.dp_300) + dimen(cn.melberix.cv.imview.R.dimen.dp_170)
                    }
                mDataBinding.teacherMsgView.visibility = View.VISIBLE

                // 老师卡片曝光埋点
                currentSsData?.let { data ->
                    CmHelper.teacherCardAppear(
                        this, data.ssCourseId.toString(),
                        data.ssPackageId.toString(), data.ssTermId.toString(), data.ssClassId.toString()
                    )
                }

                // Both views are raised so the teacher card and head draw above the list in the
                // taller toolbar.
                mDataBinding.teacherMsgView.bringToFront()
                mDataBinding.ssHeadView.bringToFront()
                mDataBinding.ssHeadView.goneTeacherAvatarVisibility()
                mDataBinding.teacherMsgView.run {
                    updateTeacherAvatar(it.teacherAvatar)
                    updateTeacherName(it.teacherName)
                }

                // When both the poster URL and the video URL are empty, the play button is hidden
                // and the image click does nothing. If either is set, tapping the image opens the
                // teacher page.
                if (it.teacherPosterUrl.equals("", true) && it.teacherVideoUrl.equals("", true)) {
                    mDataBinding.teacherMsgView.findViewById<View>(com.melberix.lunarb2c.R.id.play_btn).gone()
                    mDataBinding.teacherMsgView.findViewById<ImageView>(com.melberix.lunarb2c.R.id.decorate_img).setOnClickListener { }
                } else {
                    mDataBinding.teacherMsgView.findViewById<ImageView>(com.melberix.lunarb2c.R.id.decorate_img).setOnClickListener {
                        playTeacherVideo()
                    }
                    mDataBinding.teacherMsgView.findViewById<View>(com.melberix.lunarb2c.R.id.play_btn).visible()
                }
            }
        }
        // The contact callback reads the latest teacher data when tapped and does nothing while it
        // is null.
        mDataBinding.teacherMsgView.iTeacherClickListener = (object : SsTeacherMsgView.ITeacherClickListener {
            override fun onContactTeacher(contactViewTeacher: View) {
                mViewModel.teacherInCharge.value?.let { showAddTcPop(it) }
            }
        })
        // Set once here; the observer above only changes the button's visibility.
        mDataBinding.teacherMsgView.findViewById<ImageView>(com.melberix.lunarb2c.R.id.play_btn).setOnClickListener {
            playTeacherVideo()
        }
    }

    /**
     * Builds an in-app browser URI that carries the encoded teacher H5 URL with packageId, termId
     * and source=2. It is passed with the user code and account token to TeacherPosterActivity.
     * Without teacher data, that activity starts with no extras.
     */
    private fun playTeacherVideo() {
        //播放视频
        val teacherItem = mViewModel.teacherInCharge.value
        teacherItem?.let {
            val intent = Intent(this, TeacherPosterActivity::class.java)
            val uri = Uri.parse(
                "melberix://lunarb2c/browser?url=${
                    encode(
                        teacherItem.teacherH5Url + "?packageId=${teacherItem.packageId}" +
                                "&termId=${teacherItem.termId}&source=2"
                    )
                }&share=true&fullscreen=true&showclose=true"
            )
            Log.d(TAG, "initTeacherMsg: uri = $uri")
            intent.putExtra("uri", uri)
            intent.putExtra("userCode", SettingConfigHelper.userCode)
            intent.putExtra("token", MelbeRixHelper.accountToken)
            startActivity(intent)
        } ?: startActivity(Intent(this, TeacherPosterActivity::class.java))
    }

    /**
     * Logs the QR view for the current study space, then opens a full-screen popup. Its add action
     * runs doReminderLogic, and its second callback opens the teacher page the same way
     * playTeacherVideo does.
     */
    private fun showAddTcPop(teacherInCharge: TeacherInCharge) {
        currentSsData?.let { data ->
            CmHelper.viewTeacherQRCore(
                this, data.ssCourseId.toString(),
                data.ssPackageId.toString(), data.ssTermId.toString(), data.ssClassId.toString()
            )
        }
        XPopup.Builder(this)
            .popupWidth(ScreenUtils.getScreenWidth())
            .popupHeight(ScreenUtils.getScreenHeight())
            .hasNavigationBar(false)
            .hasStatusBar(false)
            .setPopupCallback(AddTcPopCallback(teacherInCharge))
            .asCustom(ClassReminderPopupView(this, object : ClassReminderPopupView.IReminderControlListener {
                override fun doAddWx(addWx: View) {
                    super.doAddWx(addWx)
                    doReminderLogic(teacherInCharge)
                }
            }, {
                val teacherItem = mViewModel.teacherInCharge.value
                val intent = Intent(this@SourceSpaceActivity, TeacherPosterActivity::class.java)
                teacherItem?.let {
                    val uri = Uri.parse(
                        "melberix://lunarb2c/browser?url=${
                            encode(
                                teacherItem.teacherH5Url + "?packageId=${teacherItem.packageId}" +
                                        "&termId=${teacherItem.termId}&source=2"
                            )
                        }&share=true&fullscreen=true&showclose=true"
                    )
                    Log.d(TAG, "initTeacherMsg: uri = $uri")
                    intent.putExtra("uri", uri)
                    intent.putExtra("userCode", SettingConfigHelper.userCode)
                    intent.putExtra("token", MelbeRixHelper.accountToken)
                    startActivity(intent)
                } ?: startActivity(intent)
            }).apply {
                // The navigation bar is hidden on the dialog after it is shown.
                show();dialog?.hideNavigationBar()
            })
    }

    /**
     * Type 2 first shows an instruction dialog whose button copies the phone number; type 1 copies
     * the chat id right away. Both log the add event, and any other type, including null, does
     * nothing.
     */
    private fun doReminderLogic(data: TeacherInCharge?) {
        val type = data?.type
        when {
            type == 2 -> {
                XPopup.Builder(this@SourceSpaceActivity)
                    .asCustom(CommonDialog(this@SourceSpaceActivity, 2, object : CommonDialog.IControlListener {
                        override fun onCenterButtonClick(centerButton: View) {
                            copyWxNumAndLaunchWx(data?.phoneNumber,false)
                            CmHelper.sendAddTeacherWeChat(this@SourceSpaceActivity,data?.packageId.toString(),
                                data?.termId.toString(),data?.teacherWeChatId ?: "")
                        }
                    }).apply {
                        setTitle("请按照动图所示一步步添加老师企业微信哦")
                        setCenterButtonText("懂啦，去添加")
                    })
                    .show()
            }
            type == 1 -> {
                copyWxNumAndLaunchWx(data?.teacherWeChatId)
                CmHelper.sendAddTeacherWeChat(this@SourceSpaceActivity,data?.packageId.toString(),
                    data?.termId.toString(),data?.teacherWeChatId ?: "")
            }
        }
    }

    // 复制微信号粘贴板
    private fun copyWxNumAndLaunchWx(wxid: String?, showTips: Boolean = true) {
        // The clipboard gets the id, possibly null, before the chat app is opened.
        putTextIntoClip(MainApplication.get(), wxid)
        // With tips, a toast shows and the chat app opens after 2000 ms, and only the addWeChat
        // flag is set. Without tips, it opens at once and only addCompanyWeChat is set. onResume
        // reads these flags later.
        if (showTips) {
            toastSuccess(com.melberix.lunarb2c.R.string.cr_add_teacher_success)
            Handler().postDelayed(
                { openWechat(MainApplication.get()) },
                2000
            )
            SPUtil.getInstance().put("addWeChat", true)
            SPUtil.getInstance().put("addCompanyWeChat", false)
        } else {
            openWechat(MainApplication.get())
            SPUtil.getInstance().put("addWeChat", false)
            SPUtil.getInstance().put("addCompanyWeChat", true)
        }
    }

    // 加微信弹窗
    private fun showAddWxDialogIfNeed() {
        // Runs on every resume. Each flag, when set, shows its feedback dialog once and is
        // cleared, so returning from the chat app shows the matching question a single time.
        if (SPUtil.getInstance().getBoolean("addWeChat", false)) {
            // 老师发起微信弹窗相关
            XPopup.Builder(this)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onShow(popupView: BasePopupView) {
                        // The "1" and "2" labels tell the personal-account dialog, type 1, apart
                        // from the company-account dialog, type 3, in the statistics events.
                        CmHelper.sendAskAddTeacherAlertEvent(this@SourceSpaceActivity, "1")
                    }
                })
                .asCustom(CommonDialog(this, 1, object : CommonDialog.IControlListener {
                    override fun onLeftButtonClick(leftButton: View) {
                        toastSuccess(com.melberix.lunarb2c.R.string.cr_receive_feedback)
                        CmHelper.sendAskProblemAddTeacherEvent(this@SourceSpaceActivity, "1")
                    }

                    override fun onRightButtonClick(rightButton: View) {
                        CmHelper.sendAskSuccessAddTeacherEvent(this@SourceSpaceActivity, "1")
                    }
                }).apply {
                    setTitle(string(com.melberix.lunarb2c.R.string.cr_had_add_teacher_wx))
                    setDetail(string(com.melberix.lunarb2c.R.string.cr_add_teacher_wx_method))
                    setLARButtonText(
                        string(com.melberix.lunarb2c.R.string.cr_add_teacher_problem_tips),
                        string(com.melberix.lunarb2c.R.string.cr_add_teacher_success_tips)
                    )
                })
                .show()

            // Cleared right after showing, so the next resume does not show the dialog again.
            SPUtil.getInstance().put("addWeChat",false)
        }
        if (SPUtil.getInstance().getBoolean("addCompanyWeChat", false)) {
            // 老师发起微信弹窗相关

            XPopup.Builder(this)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onShow(popupView: BasePopupView) {
                        CmHelper.sendAskAddTeacherAlertEvent(this@SourceSpaceActivity, "2")
                    }
                })
                .asCustom(CommonDialog(this, 3, object : CommonDialog.IControlListener {
                    override fun onLeftButtonClick(leftButton: View) {
                        toastSuccess(string(com.melberix.lunarb2c.R.string.cr_receive_feedback))
                        CmHelper.sendAskProblemAddTeacherEvent(this@SourceSpaceActivity, "2")
                    }

                    override fun onRightButtonClick(rightButton: View) {
                        CmHelper.sendAskSuccessAddTeacherEvent(this@SourceSpaceActivity, "2")
                    }

                }).apply {
                    setTitle(string(com.melberix.lunarb2c.R.string.cr_add_teacher_company_wx))
                    setDetail(string(com.melberix.lunarb2c.R.string.cr_add_teacher_company_wx_method))
                    setLARButtonText(
                        string(com.melberix.lunarb2c.R.string.cr_add_teacher_problem_tips),
                        string(com.melberix.lunarb2c.R.string.cr_add_teacher_success_tips)
                    )
                })
                .show()

            SPUtil.getInstance()
                .put("addCompanyWeChat", false)
        }
    }

    // 选课popup
    @Suppress("UNCHECKED_CAST")
    @SuppressLint("CheckResult")
    private fun updateCourseList(courseList: List<Course>) {
        // Wraps the courses in one head-sticky group, parses it, and on the main thread refills
        // the course list of the existing head sticky cell in place. It then copies the new card's
        // extras onto that cell. Without a head sticky cell, the thrown error goes only to the
        // printing consumer.
        mCompositeDisposable.add(
            Observable.create<JSONArray> {
                val list = mutableListOf<BaseCell2>()
                list.add(
                    SsHeadStickyCell2(
                        items = listOf(SsCourseListItem(courseList = courseList))
                    )
                )
                val jsonArray = JSONArray(gson.toJson(list))
                it.onNext(jsonArray)
                it.onComplete()
            }
                .flatMap { jsonArray ->
                    Observable.fromIterable((0 until jsonArray.length()).map { i -> jsonArray.getJSONObject(i) })
                }
                .map { ParseSingleGroupOp(it, mEngine) }
                .compose(mEngine?.singleGroupTransformer)
                .filter { it.isValid }
                .observeOn(AndroidSchedulers.mainThread())
                .map { newCard ->
                    val components = this.mEngine?.groupBasicAdapter?.components
                        ?: throw RuntimeException("列表数据为空，更新失败")
                    var findCell: SsHeadStickyItemCell? = null
                    for (item in components) {
                        if (item !is SsHeadStickyItemCell) continue
                        findCell = item
                        (findCell.courseListItem?.courseList as? MutableList<Course>)?.clear()
                        (findCell.courseListItem?.courseList as? MutableList<Course>)?.addAll(courseList)
                        // The existing cell keeps its identity; only its extras come from the
                        // freshly parsed card.
                        findCell.extras = newCard.extras
                        break
                    }
                    if (findCell == null) throw RuntimeException("更新课程列表数据失败")
                    return@map UpdateCellOp(findCell)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(mEngine?.asUpdateCellConsumer(),
                    Consumer { obj: Throwable -> obj.printStackTrace() }))
    }


    /**
     * 数据发生变化的时候
     */
    override fun feedsTitleStatusChange(status: Int) {
        // Switches the feeds tab. It resets paging and drops every group after the feeds title,
        // adds a large bottom padding so the title can reach the top, then reloads page 1 of the
        // new tab.
        mCompositeDisposable.size()
        mViewModel.feedsTitleStatus = status
        mViewModel.dynamicList = null
        // The LiveData's list is cleared in place, so observers are not notified.
        mViewModel.dynamicCellList.value?.clear()
        var feedsTitle = false
        val groupBasicAdapter = mEngine?.groupBasicAdapter
        if (groupBasicAdapter != null) {
            var index = 0
            while (groupBasicAdapter.getCardRange(index) != null && groupBasicAdapter.getCardRange(
                    index
                ).second != null
            ) {
                // Once the title has been seen, each later group is removed and the index steps
                // back so the shifted group is checked next. For example, with [head, video,
                // title, f1, f2], f1 and then f2 are removed at index 3.
                val baseCell = groupBasicAdapter.getCardRange(index).second.cells[0]
                if (feedsTitle) {
                    groupBasicAdapter.removeGroup(index)
                    index -= 1
                }
                if (baseCell is SsFeedsTitleCell) {
                    feedsTitlePosition = index
                    feedsTitle = true
                }
                index += 1
            }
            // Consumed by addFeedsList once the reloaded feeds have been appended.
            isFeedsTitleStatusChange = true
            stopVideoPlay()
            // The padding is 75% of the screen height on a pad and 85% otherwise; the completion
            // steps in addFeedsList and initDetail set it back to 0.
            if (SystemUtil.isPad(this)) {
                findViewById<RecyclerView>(R.id.ssContent)
                    .setPadding(0, 0, 0, (MainApplication.getScreenHeight() * 0.75).toInt())
            } else {
                findViewById<RecyclerView>(R.id.ssContent)
                    .setPadding(0, 0, 0, (MainApplication.getScreenHeight() * 0.85).toInt())
            }

        }
        // dynamicList was set to null above, so the page size here is always 10. currentSsData
        // must be loaded, or the !! throws.
        mViewModel.obtainDynamicList(
            mViewModel.currentSsData.value!!.ssTermId, 1,
            mViewModel.dynamicList?.pageSize ?: 10, status,
            findViewById<SmartRefreshLayout>(R.id.ssSecondRefresh)
        )
    }

    /**
     * Taps within 500 ms of an accepted tap are ignored; the flag is reset on weakHandler. Action
     * 1 is sent to the view model.
     */
    override fun clickLike(data: FeedsCellItem, view: SsVideoFeedItemView) {
        if (isDoClickLike) {
            isDoClickLike = false
            weakHandler.postDelayed(
                {
                    isDoClickLike = true
                },
                500
            )
            mViewModel.doLikeOrForWard(1, data, view)
        }
    }

    /**
     * Debounced like clickLike. Type 1 opens the work share page, and types 2 to 4 open the same
     * certificate share dialog built from the ceremony fields. Every accepted tap, any type, still
     * sends action 2.
     */
    override fun clickForWard(data: FeedsCellItem, view: SsVideoFeedItemView) {
        if (isDoClickForWard) {
            isDoClickForWard = false
            weakHandler.postDelayed(
                {
                    isDoClickForWard = true
                },
                500
            )
            when (data.feedsType) {
                // 作品
                1 -> {
                    ShareProductActivity.startActivity(
                        this,
                        CourseAtta(
                            data.avatarUrl,
                            "",
                            data.workName,
                            data.nickname,
                            data.shareH5Url,
                            work_preview = data.previewUrl,
                            courseId = data.courseId,
                            packageId = currentSsData?.ssPackageId,
                            term_id = data.termId,
                            sharePage = 2
                        ), true
                    )
                }
                2 -> {
                    // The dialog is built on the top activity from ActivityUtils. ceremonyTime
                    // must be non-null for types 2 to 4, or the !! throws.
                    XPopup.Builder(ActivityUtils.get().topActivity)
                        .dismissOnBackPressed(true)
                        .asCustom(
                            ShareCertificateDialog(
                                this,
                                CertificateBean(
                                    0, 5, 0, 0,
                                    data.ceremonyTime!!,
                                    SsVideoFeedItemView.feedsTypeToCeremonyType(
                                        data.feedsType
                                    ),
                                    data.ceremonyAddress,
                                    data.shareH5Url
                                ),
                                2
                            )
                        )
                        .show()
                }
                3 -> {
                    XPopup.Builder(ActivityUtils.get().topActivity)
                        .dismissOnBackPressed(true)
                        .asCustom(
                            ShareCertificateDialog(
                                this,
                                CertificateBean(
                                    0, 5, 0, 0,
                                    data.ceremonyTime!!,
                                    SsVideoFeedItemView.feedsTypeToCeremonyType(
                                        data.feedsType
                                    ),
                                    data.ceremonyAddress,
                                    data.shareH5Url
                                ),
                                2
                            )
                        )
                        .show()
                }
                4 -> {
                    XPopup.Builder(ActivityUtils.get().topActivity)
                        .dismissOnBackPressed(true)
                        .asCustom(
                            ShareCertificateDialog(
                                this,
                                CertificateBean(
                                    0, 5, 0, 0,
                                    data.ceremonyTime!!,
                                    SsVideoFeedItemView.feedsTypeToCeremonyType(
                                        data.feedsType
                                    ),
                                    data.ceremonyAddress,
                                    data.shareH5Url
                                ),
                                2
                            )
                        )
                        .show()
                }
            }
            mViewModel.doLikeOrForWard(2, data, view)
        }
    }

    /**
     * Debounce flag for playComment, reset 500 ms after each accepted tap.
     */
    var canClick = true

    /**
     * Status 1 means idle. Tapping an idle item stops feed video, starts its audio, resets the
     * previous item, and marks this one playing with 0. Tapping a playing item stops the audio.
     * When playback completes, the item goes back to 1 and playingView is cleared.
     */
    override fun playComment(url: String, view: SsVideoWorkItemView) {
        if (!canClick) return
        canClick = false
        weakHandler.postDelayed(
            {
                canClick = true
            },
            500
        )
        // 点击的是播放状态
        if (view.status == 1) {
            stopVideoPlay()
            audioPlayer.startPlay(
                url,
                { player ->
                    view.setPlayStatus(1)
                    playingView = null
                }
            )

            // 暂停上一个播放
            playingView?.setPlayStatus(1)

            this.playingView = view
            // 播放点击的Item
            view.setPlayStatus(0)
        } else {
            audioPlayer.stop()
            view.setPlayStatus(1)
            this.playingView = null
        }
    }

    /**
     * true scrolls to the top of the list. false scrolls to the first feeds title and offsets it
     * by the measured height of the head cell's honor wall, or by a fixed dp_17 on a pad and dp_30
     * otherwise, then collapses the app bar with animation.
     */
    @SuppressLint("SensorsDataTrackViewOnClick")
    override fun clickHeadSticky(isExoandToolbar: Boolean) {
        if (isExoandToolbar) {
            findViewById<RecyclerView>(R.id.ssContent).scrollToPosition(0)
        } else {
            val groupBasicAdapter = mEngine?.groupBasicAdapter
            if (groupBasicAdapter != null) {
                val components = groupBasicAdapter.components
                // The component index is used directly as the adapter position for the scroll.
                if (components != null) components.forEachIndexed { index, item ->
                    if (item is SsFeedsTitleCell) {
                        if (SystemUtil.isPad(this)) {
                            (findViewById<RecyclerView>(R.id.ssContent).layoutManager as LinearLayoutManager)
                                .scrollToPositionWithOffset(
                                    index,
                                    (components[0] as? SsHeadStickyItemCell)?.view?.honorWall?.measuredHeight
                                        ?: dimen(cn.melberix.cv.imview.R.dimen.dp_17)
                                )
                        } else {
                            (findViewById<RecyclerView>(R.id.ssContent).layoutManager as LinearLayoutManager)
                                .scrollToPositionWithOffset(
                                    index,
                                    (components[0] as? SsHeadStickyItemCell)?.view?.honorWall?.measuredHeight
                                        ?: dimen(com.melberix.lunarb2c.R.dimen.dp_30)
                                )
                        }
                        findViewById<AppBarLayout>(R.id.ssAppBar).setExpanded(false, true)
                        return
                    }
                }
            }
        }
    }

    /**
     * The first call builds the lazy popup.
     */
    override fun showCourseSelector() {
        selectorPopup.show()
    }

    /**
     * Writes the course id into the current data object itself; the LiveData does not post a
     * change, so the observer in initDetail does not reload. The rank list prefers the launch
     * course id, but the video works always use the chosen one.
     */
    override fun onRefreshCourseData(courseId: Long) {
        CmHelper.sendNemoEvent(this, "class_list_history", hashMapOf<String, String>())
        MLog.d(TAG, "courseId = $courseId")

        // 当前课程ID
        val currentCourseId = courseId
        val currentSsData = mViewModel.currentSsData.value ?: return
        currentSsData.ssCourseId = currentCourseId

        mViewModel.updateCourseListPopupData(currentCourseId)
        mViewModel.obtainCourseRankList(
            currentSsData.ssTermId,
            currentSsData.ssClassId,
            if (mCourseId == 0L) currentCourseId else mCourseId
        )
        mViewModel.obtainVideoWorkList(currentSsData.ssTermId, currentSsData.ssClassId, currentCourseId)

        // 重置语音播放
        stopPlayComment()
    }

    /**
     * Reloads only the rank list, with the launch course id taking precedence over the current one
     * when non-zero.
     */
    override fun onRefreshRankList() {
        val currentSsData = mViewModel.currentSsData.value ?: return
        mViewModel.obtainCourseRankList(
            currentSsData.ssTermId,
            currentSsData.ssClassId,
            if (mCourseId == 0L) currentSsData.ssCourseId else mCourseId
        )
    }

    /**
     * 重置视频
     */
    fun stopVideoPlay() {
        // Releases the shared video view only while a video is playing.
        if (UiVideoController.isVideoPlaying()) {
            UiVideoController.releaseVideoView()
        }
    }

    /**
     * 重置语音播放
     */
    fun stopPlayComment() {
        // Stops only when audio is playing; the call creates the lazy player if it did not exist.
        with(audioPlayer) {
            if (this?.isPlaying() == true) {
                this.stop()
            }
        }
    }

    /**
     * Scans from the first completely visible item to the last visible one and starts the first
     * feed video found, stopping any voice comment first. For example, with positions 3 to 6 and a
     * feed at 5, item 5 plays. If no feed is found, video playback stops.
     */
    @SuppressLint("CheckResult")
    fun autoPlayVideo(linearLayoutManager: LinearLayoutManager) {
        var firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        var endPosition = linearLayoutManager.findLastVisibleItemPosition()
        if (firstPosition == RecyclerView.NO_POSITION) return
        // Without a last visible position, the range becomes first plus the child count.
        endPosition = if (endPosition == RecyclerView.NO_POSITION) firstPosition + linearLayoutManager.childCount else endPosition
        if (firstPosition <= endPosition) {
            for (i in firstPosition..endPosition) {
                val itemCell = mEngine?.groupBasicAdapter?.getItemByPosition(i)
                if (itemCell is SsDynamicItemCell) {
                    stopPlayComment()
                    itemCell.startPlay()
                    return
                }
                if (i == endPosition) break
            }
        }
        stopVideoPlay()
    }


    /**
     * Tells the head sticky cell whether the list end is outside the feed area. The flag is true
     * unless the last visible item is a feed, the no-more footer, or a null-list placeholder past
     * position 4. For example, a placeholder at 3 gives true and one at 7 gives false.
     */
    fun updateStickHead() {
        val layoutManager: LinearLayoutManager =
            findViewById<RecyclerView>(R.id.ssContent).layoutManager as? LinearLayoutManager
                ?: return
        val endPosition = layoutManager.findLastVisibleItemPosition()
        if (endPosition > 0) {
            val groupBasicAdapter = mEngine?.groupBasicAdapter ?: return
            val components = groupBasicAdapter.components ?: return
            // The last visible position is also used as a component index, so it must be inside
            // the list.
            if (components.size <= endPosition) return
            val lastItem = components[endPosition]
            var flag = false
            if (components[0] is SsHeadStickyItemCell) {
                val headStickyItemCell = components[0] as? SsHeadStickyItemCell ?: return
                val view = headStickyItemCell.view
                // The cell is updated only while its view is attached to the window.
                if (view?.isAttachedToWindow == true) {
                    flag = true
                }
                if (flag) {
                    (components[0] as? SsHeadStickyItemCell)?.updateUI(
                    lastItem !is SsDynamicItemCell &&
                            (lastItem !is SsNullListCell || endPosition <= 4) &&
                            lastItem !is SsNoMoreFeedsCell)
                }
            }

        }
    }

    /**
     * Walks the cards like the red-dot observer and updates the title of the first feeds title
     * card only.
     */
    fun updateHeadTitle(status: Int) {
        val groupBasicAdapter = mEngine?.groupBasicAdapter
        if (groupBasicAdapter != null) {
            var index = 0
            while (groupBasicAdapter.getCardRange(index) != null && groupBasicAdapter.getCardRange(index).second != null) {
                val baseCell = groupBasicAdapter.getCardRange(index).second.cells[0]
                if (baseCell is SsFeedsTitleCell) {
                    baseCell.updateTitle(status)
                    break
                }
                index += 1
            }
        }
    }

    /**
     * Returning from the chat app lands here, which is where the pending add-teacher feedback
     * dialogs are shown.
     */
    override fun onResume() {
        super.onResume()
        showAddWxDialogIfNeed()
        Log.d(TAG, "onResume: height = ${mDataBinding.ssCollapsingToolbar.height}")

    }

    /**
     * Debounce flags for the like and forward taps, each reset 500 ms after an accepted tap.
     */
    var isDoClickLike = true
    var isDoClickForWard = true

    /**
     * Delivered on the main thread. Every feed video cell in the list refreshes its mute state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventArrive(event: UpdateMuteFlagEvent) {
        val groupBasicAdapter = mEngine?.groupBasicAdapter

        groupBasicAdapter?.components?.forEach {
            if (it is SsDynamicItemCell) it.updateMuteStatus()
        }
    }

    /**
     * The term id is captured in a local that the currentSsData observer updates and the
     * invitation observer reads. Each new base data requests the invitation guide for its term.
     */
    private fun obtainInvitation() {
        var ssTermId = 0L
        mViewModel.currentSsData.observe(this) { data ->
            ssTermId = data.ssTermId
            mViewModel.obtainInvitationGuide(data.ssTermId)
        }
        mViewModel.invitationData.observe(this) { invitationBean ->
            showInvitationDialog(invitationBean, ssTermId)
        }
    }

    /**
     * The type chooses the title and text; any other type leaves both empty. The dialog shows only
     * when wasAlert is set and the key made of the term id and title was never stored. The key is
     * written false first, so each invitation shows once per term; for example, term 42 with type
     * 1 uses "42开学典礼".
     */
    private fun showInvitationDialog(invitationBean: InvitationBean?, ssTermId: Long) {
        var title = ""
        var details = ""
        when (invitationBean?.type) {
            1 -> {
                title = "开学典礼"
                details = "诚邀您参加\n源码学院开学典礼"
            }
            2 -> {
                title = "学习讲座"
                details = "诚邀您参加\n源码学院学习讲座"
            }
            3 -> {
                title = "毕业典礼"
                details = "诚邀您参加\n源码学院毕业典礼"
            }
        }
        if (invitationBean != null && invitationBean.wasAlert && SPUtil.getInstance()
                .getBoolean(ssTermId.toString() + title, true)
        ) {
            SPUtil.getInstance().put(ssTermId.toString() + title, false)
            // ceremonyTime is multiplied by 1000, so it is treated as seconds and passed to
            // getTimeByLong as milliseconds.
            val invitationDialog = InvitationDialog(this@SourceSpaceActivity)
                .setTime(TimeUtil.getTimeByLong(invitationBean.ceremonyTime * 1000))
                .setAddress(invitationBean.ceremonyAddress)
                .setTitle(title)
                .setContent(details)
            XPopup.Builder(this).asCustom(invitationDialog).show()
            CmHelper.sendInvitationAppearEvent(this, invitationBean.type.toString())
        }
    }

}
