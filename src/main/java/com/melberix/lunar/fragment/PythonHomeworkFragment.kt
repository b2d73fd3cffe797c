package com.melberix.lunar.fragment

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.melberix.lunar.activity.PythonActivity
import com.melberix.lunar.activity.mine.MineWorkActivity
import com.melberix.lunar.bean.Item
import com.melberix.lunar.bean.PythonEntryBean
import com.melberix.lunar.delegates.CreatePythonDelegate
import com.melberix.lunar.delegates.PythonItemDelegate
import com.melberix.lunar.download.resourcedb.PythonDB
import com.melberix.lunar.pop.EditTextBottomPop
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.PadUtil
import com.melberix.lunar.util.StringUtil
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.addFuzzyInputFilter
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.view.WrapLinearLayoutmanager
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.melberix.lunar.viewmodel.LoadingState
import com.melberix.lunar.viewmodel.MergedPythonItem
import com.melberix.lunar.viewmodel.PythonWorkListViewModel
import com.melberix.lunarb2c.R
import com.prinetia.xzz.adapter.rv.RVListAdapter
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.EventBus

/**
 * Shows the user's Python works as one list driven by the view model's listData and loadingState,
 * with pull-to-refresh for a full reload and LoadMoreRecyclerView paging for cloud pages; item
 * actions are forwarded to the view model through the delegate callback.
 */
class PythonHomeworkFragment : BaseFragment2() {

    /**
     * viewModels() scopes the view model to this fragment rather than its view, so its data
     * outlives a view rebuild and the observers below simply re-attach with viewLifecycleOwner.
     */
    private val viewModel by viewModels<PythonWorkListViewModel>()

    /**
     * Set once the first list with more than one entry arrives, so the scroll-to-top and tab
     * selection run once per fragment instance; onDestroyView does not reset it, so a rebuilt view
     * will not repeat them.
     */
    private var hasSelectedTab = false

    /**
     * All four view references stay null until onViewCreated and every use goes through ?., so
     * calls made before that point do nothing instead of failing.
     */
    private var loading: LoadView2? = null
    private var mAdapter: RVListAdapter<Any>? = null
    private var rvContainer: LoadMoreRecyclerView? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null

    override fun contentViewId(): Int {
        return R.layout.fragment_python_project
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvContainer = view.findViewById(R.id.rvContainer)
        loading = view.findViewById(R.id.uiLoadView)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)

        // initAdapter must come before initObservers: LiveData hands an already-set value to a new
        // observer right away, and submitList on a null mAdapter would drop it.
        initAdapter()
        initSmartRefresh()
        initObservers()

        // 初始加载数据
        loadData()
    }

    override fun initData() {

    }

    override fun onStart() {
        super.onStart()
        // The isRegistered guard keeps a repeated onStart from registering twice, which EventBus
        // rejects with an exception; onStop mirrors it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so a fresh view gets loadAllData from
        // onViewCreated followed by this refresh.
        viewModel.refresh()
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun loadData() {
        // The loading view stays up until a listData or loadingState emission hides it or swaps it
        // for the empty or error view.
        loading?.showLoading()
        viewModel.loadAllData()
    }

    private fun initSmartRefresh() {

        // 设置下拉刷新
        smartRefreshLayout?.apply {
            // The layout's own load-more is off because paging comes from the LoadMoreRecyclerView
            // listener below; keeping both would produce two load-more triggers.
            setEnableLoadMore(false)  // 禁用内置加载更多
            setEnableRefresh(true)
            setReboundDuration(300)
            setOnRefreshListener {
                // A pull-to-refresh first ends any load-more in progress, so the two indicators
                // are never active together.
                rvContainer?.loadMoreComplete()  // 确保结束LoadMoreRecyclerView状态
                viewModel.refresh()
            }
        }

        rvContainer?.setLoadingListener(object : LoadMoreRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Likewise ends a pending pull-to-refresh before asking for the next cloud page.
                smartRefreshLayout?.finishRefresh()
                viewModel.loadMoreCloudData()  // 分页加载云端数据
            }
        })
    }

    private fun initObservers() {
        context?.let {
            // Passed before any data is observed, so the view model knows the device type when it
            // builds the list.
            viewModel.setIsPad(PadUtil.isPad(it))
        }

        viewModel.listData.observe(viewLifecycleOwner) { uiList ->
            if (uiList.size <= 1) {
                mAdapter?.submitList(uiList)
                // 空状态处理
                loading?.showEmpty(true)
            } else {
                // 数据加载完成
                loading?.hide()
                // 提交列表数据
                mAdapter?.submitList(uiList)

                // 仅在第一次获取到数据时执行
                if (!hasSelectedTab) {
                    // Runs on the first list with content: the list scrolls to the top and, when
                    // the host is MineWorkActivity, tab index 4 is selected there.
                    rvContainer?.scrollToPosition(0)

                    requireActivity().let { activity ->
                        if (activity is MineWorkActivity) {
                            activity.selectFragment(4)
                        }
                    }
                    hasSelectedTab = true  // 标记已执行
                }
                context?.let {
                    // Sent on every list with content, counting only MergedPythonItem entries; for
                    // a list of one other entry plus three merged items it reports 3.
                    CmHelper.sendEnterMineWorkAndCloud(
                        it,
                        uiList.count { item -> item is MergedPythonItem })
                }

            }
        }

        viewModel.loadingState.observe(viewLifecycleOwner) { state ->
            when (state) {
                // 数据加载成功
                LoadingState.SUCCESS -> {
                    // 完成刷新
                    smartRefreshLayout?.finishRefresh()
                    rvContainer?.loadMoreComplete()
                    // setNoMore(false) re-enables paging after an earlier COMPLETE had switched it
                    // off, for example after a refresh.
                    rvContainer?.setNoMore(false)
                    loading?.hide()
                }

                // 数据加载完成（没有更多数据）
                LoadingState.COMPLETE -> {
                    smartRefreshLayout?.finishRefresh()
                    // Marks the end of the cloud pages; SUCCESS is the only state that clears this
                    // again.
                    rvContainer?.setNoMore(true)
                    loading?.hide()
                }

                // 空状态
                LoadingState.EMPTY -> {
                    smartRefreshLayout?.finishRefresh()
                    loading?.showEmpty(true)
                }

                // 错误状态
                LoadingState.ERROR,
                LoadingState.LOCAL_ERROR,
                LoadingState.CLOUD_ERROR,
                LoadingState.NETWORK_ERROR -> {
                    smartRefreshLayout?.finishRefresh()
                    rvContainer?.loadMoreComplete()

                    // When items are already shown they stay and only a toast appears; otherwise
                    // the error view replaces the list, and its ftv_action button calls refresh.
                    if (viewModel.hasData()){
                        // 显示Toast网络异常提示
                        ToastUtil.showNetErrorToast(context)
                    }else{
                        //展示网络异常视图
                        loading?.showError(false)
                    }

                }

                else -> {
                }
            }
        }
    }

    private fun initAdapter() {
        mAdapter = RVListAdapter(
            context,
            object : DiffUtil.ItemCallback<Any>() {
                // Merged items match by local uuid when both sides have one, otherwise by cloud
                // work_id; for example, an old item with uuid "a" and cloud id 7 and a new item
                // with only cloud id 7 match. If either id is missing on either side the result is
                // false, so the row is treated as new.
                override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                    return when {
                        oldItem is MergedPythonItem && newItem is MergedPythonItem -> {
                            // 优先通过localData的uuid比较，其次通过cloudData的work_id
                            val oldLocalUuid = oldItem.localData?.uuid
                            val newLocalUuid = newItem.localData?.uuid
                            when {
                                oldLocalUuid != null && newLocalUuid != null -> oldLocalUuid == newLocalUuid
                                else -> {
                                    val oldCloudId = oldItem.cloudData?.work_id
                                    val newCloudId = newItem.cloudData?.work_id
                                    oldCloudId != null && newCloudId != null && oldCloudId == newCloudId
                                }
                            }
                        }
                        oldItem is PythonDB && newItem is PythonDB -> oldItem.uuid == newItem.uuid
                        // Lists match only when equal, which makes a changed list a remove plus an
                        // insert rather than an update.
                        oldItem is ArrayList<*> && newItem is ArrayList<*> -> oldItem == newItem
                        else -> false
                    }
                }

                // Contents rely on each type's equals, so a type whose equals only checks identity
                // counts as changed every time a new list is built.
                override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                    return when {
                        oldItem is MergedPythonItem && newItem is MergedPythonItem -> {
                            oldItem == newItem
                        }
                        oldItem is PythonDB && newItem is PythonDB -> oldItem == newItem
                        oldItem is ArrayList<*> && newItem is ArrayList<*> -> oldItem == newItem
                        else -> false
                    }
                }
            }
        )

        // 创建Python项目委托
        mAdapter?.addItemViewDelegate(CreatePythonDelegate())

        // 添加作品项委托
        mAdapter?.addItemViewDelegate(
            PythonItemDelegate(
                itemDelegateCallback(), mAdapter
            )
        )

        // 设置布局管理器
        var layoutManger: LinearLayoutManager = WrapLinearLayoutmanager(context)
        // On a pad the grid uses two columns: position 0 and position getItemCount() take both
        // spans. With 5 items, positions 0 and 5 span 2 and positions 1 to 4 span 1.
        if (PadUtil.isPad(requireContext())) {
            layoutManger = GridLayoutManager(context, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (position == 0 || (position == mAdapter?.getItemCount() && position > 0)) {
                            2
                        } else {
                            1
                        }
                    }
                }
            }
        }

        rvContainer?.setLayoutManager(layoutManger)
        rvContainer?.setAdapter(mAdapter)
        // Without an animator, rows rebound by submitList change in place with no change
        // animation.
        rvContainer?.setItemAnimator(null)

        // 重试按钮点击事件
        loading?.setOnClickListener({
            viewModel.refresh()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }, R.id.ftv_action)
    }

    private fun itemDelegateCallback(): PythonItemDelegate.Callback {
        return object : PythonItemDelegate.Callback {
            override fun upload(
                basicPython: PythonDB,
                pos: Int,
                callback: (Boolean, Long) -> Unit
            ) {
                // When offline it shows a toast and returns without calling callback, so the
                // caller receives no result for that attempt.
                if (!NetworkHelper.isConnect(context)) {
                    ToastUtil.showNetErrorToast(context)
                    return
                }
                loading?.showLoading()
                // The loading view is shown before the call and hidden only through onLoadingHide,
                // so the view model must call it on every outcome.
                viewModel.uploadPythonWork(
                    basicPython,
                    callback = callback,
                    onLoadingHide = {
                        loading?.hide()
                    }
                )
            }

            override fun copy(basicPython: PythonDB, pos: Int) {
                CmHelper.sendClickPythonCopy(context)
                viewModel.copyPythonWork(basicPython)
            }

            override fun del(basicPython: PythonDB, pos: Int) {
                CmHelper.sendClickPythonDelete(context)
                viewModel.deletePythonWork(basicPython)
            }

            override fun enter(basicPython: PythonDB, pos: Int) {
                if (!NetworkHelper.isConnect(context)) {
                    ToastUtil.showNetErrorToast(context)
                    return
                }
                // Built from the local record: workId is sent as courseId, and a fixed source
                // label is attached.
                val bean = PythonEntryBean(
                    uuid = basicPython.uuid,
                    courseId = basicPython.workId,
                    workUrl = basicPython.pythonFileUrl,
                    workName = basicPython.title,
                    work_source = "课堂作业"
                )
                PythonActivity.Companion.start(context, bean)
            }

            override fun rename(basicPython: PythonDB, pos: Int) {
                // The view model is only asked to rename after the popup submits a name that is
                // not empty.
                showRenamePop(basicPython.title) { newName ->
                    viewModel.renameLocalWork(basicPython, newName)
                }
            }

            override fun copyCloud(cloudItem: Item, pos: Int) {
                // Copying a cloud work toasts both outcomes; delete and rename below only report
                // failure.
                viewModel.copyCloudWork(cloudItem) { success ->
                    if (success) {
                        toastSuccess("作品复制成功")
                    } else {
                        toastError("作品复制失败")
                    }
                }
            }

            override fun delCloud(cloudItem: Item, pos: Int) {
                viewModel.deleteCloudWork(cloudItem) { success ->
                    if (!success) {
                        toastError(R.string.tip_delete_cloud_works_failure)
                    }
                }
            }

            override fun renameCloud(cloudItem: Item, pos: Int) {
                showRenamePop(cloudItem.name) { newName ->
                    viewModel.renameCloudWork(
                        date = cloudItem,
                        newName = newName
                    ) { success ->
                        if (!success) {
                            toastError(getString(R.string.main_rename_work_failed))
                        }
                    }
                }
            }

            override fun openCloud(cloudItem: Item, pos: Int) {
                // 进入Python项目
                val bean = PythonEntryBean(
                    courseId = cloudItem.work_id.toString(),
                    workName = cloudItem.name,
                )

                PythonActivity.Companion.start(context, bean)
            }
        }
    }

    private fun showRenamePop(
        initialName: String,
        onCommit: (newName: String) -> Unit
    ) {
        // Does nothing when the fragment is detached. The popup opens the keyboard and moves up
        // with it, and input goes through the fuzzy filter built on StringUtil's check, then a
        // 20-character limit.
        context?.let { ctx ->
            XPopup.Builder(ctx)
                .autoOpenSoftInput(true).moveUpToKeyboard(true)
                .asCustom(
                    EditTextBottomPop(ctx).setContent(initialName)
                        .setEdHintText("请输入作品名称").setInputFilter(
                            arrayOf(addFuzzyInputFilter { text ->
                                StringUtil.getChineseEnglishNumberLineFilter(
                                    text.toString()
                                )
                            }, InputFilter.LengthFilter(20))
                        )
                        .setHintText(getString(R.string.mine_edit_work_tip))
                        .listenSubmit { newName ->
                            if (!newName.isNullOrEmpty()) {
                                // Only null or empty input is dropped; a name made only of spaces,
                                // if the filter lets it through, still reaches onCommit.
                                onCommit(newName)
                            }
                        }).show()
        }
    }
}
