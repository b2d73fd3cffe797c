/*
 * Shows a vertical list holding one homework component, loads its entries page by page from the
 * view model, and auto-plays the video of whichever entry's player lies in the middle band of the
 * screen. onCreate sets up the views, registers the component factory and the workList observer,
 * then attaches listeners before asking for the first page. The observer builds the component on
 * the first load and appends to its list on later pages. Scrolling that comes to rest retries
 * auto-play and reports exposure, and pausing releases the video. isFirstLoad and
 * mViewModel.homeWorksComponent carry state between these paths.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.R
import com.melberix.lunar.adapter.HomeWorksUiComponent
import com.melberix.lunar.base.BaseActivity
import com.melberix.lunar.bean.HomeWorkItem
import com.melberix.lunar.bean.HomeWorksComponent
import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.componentbase.uicomponent.UiAdapter
import com.melberix.lunar.componentbase.uicomponent.UiPageFactory
import com.melberix.lunar.databinding.ActivityHomeWorkBinding
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.ui.test.IndexPrepareView
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.UiVideoController
import com.melberix.lunar.util.drawable
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.view.coordinaterecylerView.AppBarStateChangeListener
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.melberix.lunar.view.swipe.HomeWorkFooter
import com.melberix.lunar.viewmodel.home.HomeWorkVM
import com.drakeet.multitype.MultiTypeAdapter
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.SPUtil
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.math.abs

class HomeWorkActivity : BaseActivity<ActivityHomeWorkBinding, HomeWorkVM>() {
    /**
     * Built on first use, which also adds it as a lifecycle observer. Both factory lambdas in
     * initComp return this one instance.
     */
    private val homeWorksUiComponent: HomeWorksUiComponent by lazy {
        HomeWorksUiComponent(false).also {
            lifecycle.addObserver(it)
        }
    }
    /**
     * Upper edge of the band where a player's top must sit to start playing. For a 2400 px screen
     * this is 600 minus the dp_50 dimension.
     */
    private val playAreaTop: Float by lazy {
        ScreenUtils.getScreenHeight() / 4 - this.resources.getDimension(com.melberix.lunarb2c.R.dimen.dp_50)
    }
    /**
     * Lower edge of the same band. For a 2400 px screen this is 1600 plus the dp_50 dimension.
     */
    private val playAreaBottom: Float by lazy {
        ScreenUtils.getScreenHeight() / 3 * 2 + this.resources.getDimension(com.melberix.lunarb2c.R.dimen.dp_50)
    }

    /**
     * ViewModelProvider.get with only a class uses that class's default key in this activity's
     * store, so it returns any HomeWorkVM already stored there under that key.
     */
    val viewModel by lazy { ViewModelProvider(this).get(HomeWorkVM::class.java) }

    private val mAdapter by lazy {
        UiAdapter(this, vm = viewModel)
    }
    /**
     * While true, the next non-empty workList emission replaces the adapter data instead of
     * appending. A pull-to-refresh sets it back to true.
     */
    private var isFirstLoad = true

    private fun initUi() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        val title = intent.getStringExtra("title")
        // Without a title extra, the title text from the layout stays.
        title?.let {
            findViewById<FontTextView>(R.id.uiTitle).text = it
        }
        val rvContent = findViewById<LoadMoreRecyclerView>(R.id.uiContent)
        rvContent.vertical()
        (rvContent.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvContent.adapter = mAdapter
        // The home footer is both assigned and switched on so that the list draws it at the end.
        rvContent.homeFooter =
            HomeWorkFooter(rvContent.context)
        rvContent.setIsHomeFooter(true)
        // Only the loading view's background is changed, and only when loadingView is non-null.
        findViewById<LoadView2>(R.id.uiLoadView).loadingView?.run {
            background = drawable(com.melberix.boxtool.R.color.white)
        }
    }

    override fun createViewModel(): HomeWorkVM {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeWorkVM::class.java)
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        mDataBinding.ssAppBar.addOnOffsetChangedListener(AppBarListener())
        findViewById<LoadMoreRecyclerView>(R.id.uiContent).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Each time scrolling stops: off Wi-Fi, auto-play needs the KEY_IS_AUTO_PLAY
                // preference (true by default) and a non-empty list. On Wi-Fi it always runs.
                // Exposure is dispatched in every case.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!NetworkHelper.isWiFi(MainApplication.get())) {
                        if (SPUtil.getInstance(SPUtil.NAME_COURSE)
                                .getBoolean(SPUtil.KEY_IS_AUTO_PLAY, true)
                        ) {
                            if (!mViewModel.homeWorksComponent.homeWorkList.isNullOrEmpty()) {
                                autoPlayVideo()
                            }
                        }
                    } else {
                        autoPlayVideo()
                    }
                    dispatchExposure()
                }
            }
        })
        // Page argument 0 reloads from the start. The flag is reset after the request is issued,
        // so the rebuild applies to emissions that arrive after this listener returns.
        findViewById<SmartRefreshLayout>(R.id.uiRefresh).setOnRefreshListener {
            mViewModel.obtainWorks(0) {
                findViewById<SmartRefreshLayout>(R.id.uiRefresh).finishRefresh()
            }
            isFirstLoad = true
        }
        findViewById<LoadMoreRecyclerView>(R.id.uiContent).setLoadingListener(object :
            LoadMoreRecyclerView.LoadingListener {
            // Passes 1 where the refresh passes 0. The footer is released in the callback whatever
            // the outcome.
            override fun onLoadMore() {
                mViewModel.obtainWorks(1) {
                    findViewById<LoadMoreRecyclerView>(R.id.uiContent).loadMoreComplete()
                }
            }
        })
    }

    private fun initComp() {
        // The key matches the type string given to HomeWorksComponent in initDetail, which is how
        // the adapter links that component to this UI component.
        UiPageFactory.register("homeWorks", {
            homeWorksUiComponent
        }) {
            homeWorksUiComponent
        }
    }

    private fun initDetail() {
        mViewModel.workList.observe(this) {
            // Null or empty means the end of the data. The error view appears only when nothing
            // has been shown yet, so an empty later page just stops loading more.
            if (it.isNullOrEmpty()) {
                findViewById<LoadMoreRecyclerView>(R.id.uiContent).setNoMore(true)
                if (isFirstLoad) {
                    findViewById<LoadView2>(R.id.uiLoadView).showError()
                }
            } else {
                // A short page ends paging. With a limit of 10, a page of 7 sets no-more, and a
                // page of 10 keeps it open.
                findViewById<LoadMoreRecyclerView>(R.id.uiContent).setNoMore(it.size < mViewModel.limit)
                if (isFirstLoad) {
                    val result: MutableList<CommonUiComponent> = mutableListOf<CommonUiComponent>()
                    // Stored in the view model so that appending and auto-play can reach the same
                    // list later.
                    mViewModel.homeWorksComponent = HomeWorksComponent(
                        "homeWorks",
                        0,
                        title = "",
                        homeWorkList = it,
                    )
                    result.add(mViewModel.homeWorksComponent)
                    isFirstLoad = false
                    val rvContent = findViewById<LoadMoreRecyclerView>(R.id.uiContent)
                    with(rvContent) {
                        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        (this.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
                        // result always holds one component at this point, so the setNewData
                        // branch is the one taken.
                        if (result.size == 0 && mAdapter.getDataSize() == 0) {
                            this@HomeWorkActivity.findViewById<LoadView2>(R.id.uiLoadView).showError()
                        } else {
                            mAdapter.setNewData(result)
                        }
                    }
                } else {
                    // Appending: the new page is merged into the existing component's list, and
                    // the inner adapter is told of the rows inserted after the old size.
                    val firstContainer = findViewById<LoadMoreRecyclerView>(R.id.uiContent).getChildAt(0)
                    // Example: 10 items held gives 10, so adding 5 inserts positions 10 to 14. A
                    // null list gives 0.
                    val old = mViewModel.homeWorksComponent.homeWorkList?.size ?: 0
                    (mViewModel.homeWorksComponent.homeWorkList as? MutableList)?.addAll(it)
                    // The inner list is searched only inside the outer list's first child. If that
                    // child or view is missing, the data still grows but no insert is announced.
                    val content = firstContainer?.findViewById<RecyclerView>(com.melberix.lunarb2c.R.id.homeListContent)
                    content?.adapter?.notifyItemRangeInserted(old, it.size)
                }
                // Runs after every non-empty emission, whether it replaced or appended.
                autoPlayVideo()
            }
        }
    }

    private fun dispatchExposure() {
        // Logs the first and last visible outer positions, then forwards to the component's
        // exposure helper when it exists.
        if (findViewById<LoadMoreRecyclerView>(R.id.uiContent).layoutManager is LinearLayoutManager) {
            val llm =
                findViewById<LoadMoreRecyclerView>(R.id.uiContent).layoutManager as LinearLayoutManager
            MLog.i("HomeExposureTAG","home scroll position" + llm.findFirstVisibleItemPosition() + "--" + llm.findLastVisibleItemPosition())
            homeWorksUiComponent.recyclerViewExposureHelper?.onScroll()
        }
    }

    /**
     * Scans the inner list from the top and plays the first entry that has a video and whose
     * player is inside the play band, then stops. Each entry checked before it that is outside the
     * band releases the current video.
     */
    private fun autoPlayVideo() {
        if (findViewById<LoadMoreRecyclerView>(R.id.uiContent) == null) {
            return
        }
        val llm =
            findViewById<LoadMoreRecyclerView>(R.id.uiContent).layoutManager as? LinearLayoutManager
                ?: return
        val firstContainer = findViewById<LoadMoreRecyclerView>(R.id.uiContent).getChildAt(0) ?: return
        // Continues only when the outer list's first child is the homework wrapper, so nothing
        // plays once that wrapper has scrolled out of the layout.
        if (firstContainer.id != com.melberix.lunarb2c.R.id.homeListWrap) return
        val content = firstContainer.findViewById<RecyclerView>(com.melberix.lunarb2c.R.id.homeListContent)
        val llm2 = content.layoutManager as? LinearLayoutManager ?: return
        val adapter = content.adapter as? MultiTypeAdapter
        if (adapter == null) return
        if(adapter!!.items[0] !is HomeWorkItem) return
        val firstPosition = 0
        // The upper bound is the inner adapter's item count. Positions are used both to index the
        // model list and to get children of the inner list.
        val lastPosition = llm2.itemCount
        for (position in firstPosition until lastPosition) {
            // Entries without a list item or a video URL are skipped, not ended on.
            val item = mViewModel.homeWorksComponent.homeWorkList?.get(position) ?: continue
            val videoUrl = item.workVideoUrl ?: continue
            val itemView = content.getChildAt(position) ?: continue
            if (itemView.id != com.melberix.lunarb2c.R.id.itemHwWrap) return //说明这里否是需要播放的内容==视频
            val location = Rect()
            val playerContainer = itemView.findViewById<FrameLayout>(com.melberix.lunarb2c.R.id.itemHwPlayerContainer)
            val playerPrepareView = itemView.findViewById<IndexPrepareView>(com.melberix.lunarb2c.R.id.itemHwPlayerPrepareView)
            playerContainer.getGlobalVisibleRect(location)
            // Compares the container's on-screen top with the band. On a 2400 px screen, a top at
            // 900 falls inside 600 − dp_50 … 1600 + dp_50 and starts playing.
            if (location.top > playAreaTop && location.top < playAreaBottom    // 开始播
            ) {
                val curComponent = mViewModel.homeWorksComponent
                // A video owned by a different component is released before this one takes over
                // the controller.
                if (!UiVideoController.isSameComponent(curComponent)) {
                    UiVideoController.releaseVideoView()
                }
                UiVideoController.startPlay(
                    position,
                    videoUrl,
                    itemView,
                    playerContainer,
                    playerPrepareView,
                    curComponent,
                )
                return
            } else { // 不播
                UiVideoController.releaseVideoView()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The observer is registered before the first request, so the first emission is handled as
        // the first load.
        super.onCreate(savedInstanceState)
        initUi()
        initComp()
        initDetail()
        initListener()
        findViewById<LoadView2>(R.id.uiLoadView).visibility = View.VISIBLE
        // The loading view is hidden once the request reports back, and it turns into the error
        // view when the result flag is false.
        mViewModel.obtainWorks(0) {
            findViewById<LoadView2>(R.id.uiLoadView).visibility = View.GONE
            if (!it) {
                findViewById<LoadView2>(R.id.uiLoadView).showError()
            }
        }
        CmHelper.sendWorkPageListEvent(this)
    }

    override fun contentViewId() = com.melberix.lunarb2c.R.layout.activity_home_work

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the activity leaves the foreground.
        UiVideoController.releaseVideoView()
    }

    /**
     * Maps app bar states to the title's visibility. Only IDLE changes anything, through
     * showState.
     */
    private inner class AppBarListener : AppBarStateChangeListener() {
        override fun onStateChanged(
            appBarLayout: AppBarLayout?,
            state: State?,
            verticalOffset: Int
        ) {
            val offset = abs(verticalOffset).toFloat()
            // For an offset of −120 and a scroll range of 200, alpha is 0.6, which is not above
            // the threshold, so the title stays hidden.
            val alpha = offset / (appBarLayout!!.totalScrollRange * 1.0f)
            // Posting defers the visibility change to a later pass of the message loop instead of
            // running it inside the offset callback.
            mDataBinding.ssAppBar.post {
                when (state) {
                    State.EXPANDED -> showStateMax()
                    State.COLLAPSED -> showStateMin()
                    State.IDLE -> {
                        showState(alpha)
                    }
                    else -> {}
                }
            }
        }

        private fun showState(alpha: Float) {
            // The title appears only once more than 60% of the scroll range is used.
            if (alpha > 0.6) {
                findViewById<FontTextView>(R.id.uiTitle).visibility = View.VISIBLE
            } else {
                findViewById<FontTextView>(R.id.uiTitle).visibility = View.GONE
            }
        }

        private fun showStateMin() {
        }

        private fun showStateMax() {

        }
    }

    companion object {
        /**
         * Passes title through the "title" extra that initUi reads. A null title keeps the title
         * from the layout.
         */
        fun startActivity(context: Context, title: String?) {
            val intent = Intent(context, HomeWorkActivity::class.java)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
