/*
 * Shows the user's C++ works as a paged RecyclerView list with an "add new work" header, and runs
 * the per-row actions open, delete, share, submit, copy and rename. Rename, copy, submit, delete
 * and list loading each send a CommonService request through ThreadScheduler and bindRxLifeCycle
 * and update the adapter in CommonSubcriber callbacks. startIndex is the paging offset shared by
 * these methods: onResume and a successful copy reset it to 0 and reload, each loaded page adds
 * the server's limit, and each delete subtracts one. loadData treats offset 0 as a first page that
 * replaces the list and any other offset as a load-more that appends and sets the footer state.
 */
package com.melberix.lunar.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.activity.CppActivity
import com.melberix.lunar.adapter.CppWorksAdapter
import com.melberix.lunar.bean.CppRequestBean
import com.melberix.lunar.bean.CppSaveBean
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.GetCppListResponse
import com.melberix.lunar.bean.RenameWorkRequest
import com.melberix.lunar.bean.RenameWorkResponse
import com.melberix.lunar.bean.SaveCppResponse
import com.melberix.lunar.coursemodule.utils.CppShareWorkPopupHelper
import com.melberix.lunar.event.RefreshEvent
import com.melberix.lunar.pop.EditTextBottomPop
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.StringUtil
import com.melberix.lunar.util.addFuzzyInputFilter
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.view.WrapLinearLayoutmanager
import com.melberix.lunar.router
import com.melberix.lunarb2c.R
import com.melberix.cmlog.CMLog
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus

class CppHomeworkFragment : BaseFragment2() {
    /**
     * Built on first use, so no Retrofit service exists until the first request.
     */
    private val mCommonService: CommonService by lazy { RetrofitManager.get().create(CommonService::class.java) }
    internal var mAdapter: CppWorksAdapter? = null
    private var rvContainer: RecyclerView? = null
    internal var loading: LoadView2? = null
    /**
     * Offset of the next page. With pages of 20, it is 20 after the first load. Deleting one row
     * lowers it to 19, so the next request starts at the item that moved down into index 19
     * instead of skipping it.
     */
    internal var startIndex: Long = 0
    private var dataLimit: Long = 20
    private var shareWorkPopupHelper: CppShareWorkPopupHelper? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvContainer = view.findViewById(R.id.rvContainer)
        loading = view.findViewById(R.id.uiLoadView)
        // The adapter setup needs rvContainer and loading, so the view lookups must run first.
        initAdapter()
    }

    override fun contentViewId(): Int {
        return R.layout.fragment_cpp_project
    }

    override fun initData() {

    }

    private fun initAdapter() {
        rvContainer?.layoutManager = WrapLinearLayoutmanager(context)
        // Without an item animator, row updates from setData and removeAt are redrawn in place
        // with no animation.
        rvContainer?.itemAnimator = null

        mAdapter = CppWorksAdapter(mutableListOf())
        //创建header
        val headerView = initHeaderView()
        // The inflated header's margins are read here, before the header is attached, so the pre-N
        // branch below can copy them back onto the attached header's params.
        val lp = (headerView.layoutParams as? ViewGroup.MarginLayoutParams)

        mAdapter?.setHeaderView(headerView)

        //Android 7.0 以下把原有外边距重新设置到 header 上
        mAdapter?.headerLayout?.children?.takeIf { Build.VERSION.SDK_INT < Build.VERSION_CODES.N }
            ?.filter { it == headerView }?.elementAtOrNull(0)?.let { child ->
                val params = child.layoutParams as ViewGroup.MarginLayoutParams
                lp?.let { params.setMargins(it.marginStart, it.topMargin, it.marginEnd, it.bottomMargin) }
                child.layoutParams = params
            }

        //loadmore
        mAdapter?.loadMoreModule?.setOnLoadMoreListener {
            // startIndex has already been advanced by earlier pages, so this asks for the page
            // after the rows already shown.
            loadData(startIndex, dataLimit)
        }

        mAdapter?.setOnItemClickListener { _, _, position ->
            if (!NetworkHelper.isConnect(context)) {
                ToastUtil.showNetErrorToast(context)
                return@setOnItemClickListener
            }
            // Only the id, as a string, and the name are passed; workUrl and courseUrl are left
            // null.
            CppActivity.startActivity(context, mAdapter?.getItem(position)?.workId?.toString(), workUrl = null, workName = mAdapter?.getItem(position)?.workName, courseUrl = null)
        }

        mAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view?.id) {
                // Switches the row into its delete-confirm state; passing -1 on cancel clears that
                // state.
                R.id.iv_delete -> mAdapter?.switchDeleteStatus(position)
                R.id.remove_confirm -> {
                    // The confirm state is cleared before the request, so no row stays in confirm
                    // mode while the delete is in flight.
                    mAdapter?.resetDeleteStatus()
                    deleteWork(position)
                }
                R.id.remove_cancel -> mAdapter?.switchDeleteStatus(-1)
                R.id.iv_share -> shareWork(position)
                R.id.iv_submit -> submitWork(position)
                R.id.iv_copy -> copyWork(position)
                R.id.iv_edit_name -> showRenamePop(position)
            }
        }
        rvContainer?.adapter = mAdapter
        // The retry button in the load view does not reload directly; it posts a RefreshEvent on
        // the default EventBus.
        loading?.setOnClickListener({ EventBus.getDefault().post(RefreshEvent()) }, R.id.ftv_action)
    }

    private fun initHeaderView(): View {
        // Inflated against rvContainer without attaching, so the header gets layout params of the
        // parent's type while the adapter decides where it goes.
        val header = layoutInflater.inflate(R.layout.layout_add_project, rvContainer, false)
        header.findViewById<FrameLayout>(R.id.fl_add_new_work)?.setBackgroundResource(R.drawable.main_shape_solid_fdc838_r30)
        header.findViewById<TextView>(R.id.add_new_work)?.setText(R.string.main_add_cpp_work)
        header.setOnClickListener {
            if (!NetworkHelper.isConnect(header.context)) {
                ToastUtil.showNetErrorToast(header.context)
                return@setOnClickListener
            }
            // Creating a new work goes through the app router with a deep link, not a direct
            // activity start.
            router(it.context, "melberix://lunarb2c/openTart")
        }
        return header
    }

    private fun showRenamePop(position: Int) {
        // The popup opens the keyboard, fills in the current name, and limits input to the
        // StringUtil filter plus at most 20 characters.
        XPopup.Builder(context).autoOpenSoftInput(true).moveUpToKeyboard(true)
            .asCustom(
                EditTextBottomPop(requireContext())
                    .setContent(mAdapter?.getItem(position)?.workName)
                    .setEdHintText("请输入作品名称")
                    .setInputFilter(
                        arrayOf(
                            addFuzzyInputFilter { charSequence ->
                                StringUtil.getChineseEnglishNumberLineFilter(charSequence.toString())
                            },
                            InputFilter.LengthFilter(20)
                        )
                    )
                    .setHintText(getString(R.string.mine_edit_work_tip))
                    .listenSubmit { name ->
                        renameWorkName(name, position)
                    }
            ).show()
    }

    /**
     * A null or empty name, a missing row or a row without a workId ends here and sends no
     * request.
     */
    private fun renameWorkName(name: String?, position: Int) {
        val newName = name ?: return
        if (newName.isEmpty()) return
        val bean = mAdapter?.getItem(position) ?: return
        val workId = bean.workId ?: return
        // The loading view covers the list until one of the callbacks below hides it.
        loading?.showLoading()
        mCommonService.renameWork(workId, RenameWorkRequest(newName, 16L))
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<RenameWorkResponse>() {
                override fun onSuccess(renameWorkResponse: RenameWorkResponse?) {
                    loading?.hide()

                    mAdapter?.run {
                        val adBean = getItem(position) ?: return@run
                        // The new name is applied locally only if the server echoes it back. Any
                        // other reply shows the rename-failed toast even though the call itself
                        // succeeded.
                        if (renameWorkResponse?.name == newName) {
                            //更新列表中的作品名称
                            adBean.workName = newName
                            // The row is rebound with the renamed bean.
                            setData(position, adBean)
                        } else {
                            toastError(getString(R.string.main_rename_work_failed))
                        }
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    loading?.hide()
                    toastError(getString(R.string.course_rename_fail))
                }

                override fun onNetError(code: String?, msg: String?) {
                    // Network errors are handled the same way as server failures.
                    onFailure(code, msg)
                }
            })
    }

    /**
     * Copies the row's work on the server under its name with the "-副本" suffix, then reloads the
     * list.
     */
    private fun copyWork(i: Int) {
        loading?.showLoading()
        val item = mAdapter?.getItem(i)
        mCommonService.copySharedTartWork(
            CppSaveBean(
                item?.workId?.toString(),
                item?.workUrl,
                "${item?.workName}-副本"
            )
        ).compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<SaveCppResponse>() {
                override fun onSuccess(t: SaveCppResponse?) {
                    loading?.hide()
                    toastSuccess("作品复制成功")
                    // After a successful copy, the list is reloaded from offset 0 so the new copy
                    // appears in server order.
                    startIndex = 0
                    loading?.showLoading()
                    loadData(startIndex, dataLimit)
                }

                override fun onFailure(code: String?, msg: String?) {
                    loading?.hide()
                    toastError("作品复制失败，${msg ?: ""}")
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    private fun submitWork(position: Int) {
        loading?.showLoading()
        val item = mAdapter?.getItem(position)
        // Missing ids are sent as 0 and a missing stepId as an empty string, so the request is
        // always built.
        mCommonService.commitCppWork(CppRequestBean(item?.workId ?: 0, item?.termId ?: 0, item?.courseId ?: 0, item?.linkId ?: 0, item?.stepId ?: ""))
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<ResponseBody>(){
                override fun onSuccess(t: ResponseBody?) {
                    loading?.hide()
                    toastSuccess(R.string.bcm_submit_success)
                    // The local row is marked as submitted and rebound, without reloading the
                    // list.
                    item?.run {
                        submit = true
                        mAdapter?.setData(position, this)
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    loading?.hide()
                    toastError(getString(R.string.main_work_submit_failed))
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    private fun deleteWork(position: Int) {
        loading?.showLoading()
        val item = mAdapter?.getItem(position)

        // With no item or no workId, the loading view shown above is hidden again and nothing is
        // sent.
        if (item == null || item.workId == null) {
            loading?.hide()
            return
        }
        // deleteTartWork can return null. The trailing elvis then hides the loading view, because
        // no callback will run.
        mCommonService.deleteTartWork(item.workId!!)
            ?.compose(ThreadScheduler.compose())
            ?.compose(bindRxLifeCycle())
            ?.subscribe(object : CommonSubcriber<ResponseBody>() {
                override fun onSuccess(t: ResponseBody?) {
                    loading?.hide()
                    // On success only the local row is removed; the list is not refetched.
                    mAdapter?.removeAt(position)
                    // Keeps the paging offset in step with the server after one item is gone,
                    // never going below 0.
                    if (startIndex > 0) startIndex--

                    if(mAdapter?.data?.isEmpty() == true) {
                        loading?.showEmpty(false)
                    }
                }
                override fun onFailure(code: String?, msg: String?) {
                    loading?.hide()
                    toastError(getString(R.string.course_delete_fail))
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            }) ?: loading?.hide()
    }

    private fun shareWork(i: Int) {
        // Builds the share payload from the row. Null course, term and link ids become 0.
        val data = CreateData()

        val item = mAdapter?.getItem(i)
        item?.run {
            data.work_id = workId.toString()
            data.worksName = workName
            data.coverPath = previewUrl

            data.template_id = courseId ?: 0

            data.term_id = termId ?: 0

            data.linkId = linkId ?: 0

            data.stepId = stepId

        }

        context?.let {
            // A new helper is created for each share and kept in the field so onActivityResult can
            // forward results to it.
            shareWorkPopupHelper = CppShareWorkPopupHelper()
            shareWorkPopupHelper?.showShare(it,data,item?.isShared,"作品列表")
        }

    }

    override fun onResume() {
        // Every resume reloads from the first page, so changes made in other screens show up on
        // return.
        startIndex = 0
        loading?.showLoading()
        loadData(startIndex, dataLimit)
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the most recent share helper, if one exists.
        shareWorkPopupHelper?.onActivityResult(requestCode, resultCode, data)
    }

    private fun loadData(start: Long, limit: Long) {
        // Only offset 0 counts as a first page, so that case replaces the list instead of
        // appending.
        val isLoadMore = start > 0
        mCommonService.getCppWorkList(offset = start, limit = limit)
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<GetCppListResponse>() {
                override fun onSuccess(t: GetCppListResponse?) {
                    t?.run {
                        // The offset grows by the limit the server reports, not by the number of
                        // items returned. A first page reporting limit 20 moves startIndex from 0
                        // to 20.
                        this.limit?.run { startIndex += this }
                    }
                    // A first page hides the loading view and replaces the whole list. Load-more
                    // pages set the footer state and then append.
                    if (!isLoadMore) {
                        loading?.hide()
                        setData(t)
                    } else {
                        // Paging ends once the server's window reaches the total: with total 45,
                        // offset 40 and limit 20, 40 + 20 = 60 >= 45, so the footer switches to
                        // "no more". A null response also counts as the last page.
                        if (t == null || (t.total ?: 0L) <= (t.offset ?: 0L) + (t.limit ?: 0L)) {
                            mAdapter?.loadMoreModule?.loadMoreEnd()
                        } else {
                            mAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                        // Items are appended after the footer state is set; a null or empty page
                        // only triggers a full refresh.
                        addData(t)
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    if (!isLoadMore) {
                        // Only first-page failures are logged through CMLog. A failed load-more
                        // just puts the footer into its failed state.
                        CMLog.createCustomLog()
                            .addIndex("code", code)
                            .addIndex("msg", msg)
                            .commitLogAndException("我的作品", "Cpp列表加载异常")
                        loading?.hide()
                    }else{
                        mAdapter?.loadMoreModule?.loadMoreFail()
                    }
                    // Both kinds of failure show the network error toast.
                    ToastUtil.showNetErrorToast(context)
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(t: GetCppListResponse?) {
        // With a non-empty list, the activity is asked to select fragment 5 and the adapter gets
        // the new list. A null or empty response shows the empty state instead.
        t?.items?.takeIf { it.isNotEmpty() }?.run {
            (activity as? MainActivityV2)?.selectFragment(5)
            mAdapter?.setNewInstance(this)
        } ?: loading?.showEmpty(true)
        // The full refresh runs in both cases, including after the empty state is shown.
        mAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun addData(t: GetCppListResponse?) {
        // Appends a non-empty page. A null or empty page causes a full refresh with no data
        // change.
        t?.items?.takeIf { it.isNotEmpty() }?.run {
            mAdapter?.addData(this)
        } ?: mAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
