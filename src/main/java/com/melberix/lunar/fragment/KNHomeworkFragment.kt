/*
 * Shows the user's KN works as a paged list under an add-new header, and lets each row be opened,
 * renamed, copied, submitted, shared or deleted through CommonService calls. onResume and a
 * successful copy reset startIndex to 0 and call loadData, whose result replaces the adapter list
 * through setData. The adapter's load-more listener calls loadData with the current startIndex,
 * and that result is appended through addData. startIndex is the paging offset that loadData
 * advances and deleteWork pulls back. Each subscriber's onNetError delegates to its onFailure, so
 * network errors and server failures are handled the same way.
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
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.activity.KNActivity
import com.melberix.lunar.adapter.KNWorksAdapter
import com.melberix.lunar.bean.CopyKnWorkReqBean
import com.melberix.lunar.bean.CopyKnWorkRespBean
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.GetKNListResponse
import com.melberix.lunar.bean.KnRequestBean
import com.melberix.lunar.bean.RenameWorkRequest
import com.melberix.lunar.bean.RenameWorkResponse
import com.melberix.lunar.coursemodule.utils.KnShareWorkPopupHelper
import com.melberix.lunar.event.RefreshEvent
import com.melberix.lunar.pop.EditTextBottomPop
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.rxlive.RxActivity
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.router
import com.melberix.lunar.util.StringUtil
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.addFuzzyInputFilter
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.view.WrapLinearLayoutmanager
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus

class KNHomeworkFragment : BaseFragment2() {
    private var rvContainer: RecyclerView? = null
    internal var loading: LoadView2? = null
    internal var mAdapter: KNWorksAdapter? = null
    /**
     * Offset sent as start to the next getKnWorkList call. It is set to 0 before each full reload,
     * raised by the limit the server echoes back on each successful page, and lowered by one for
     * each deleted row.
     */
    internal var startIndex = 0L
    /**
     * Created on first use from the shared Retrofit instance, so no service object exists until a
     * list or row action runs.
     */
    private val mCommonService: CommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }
    /**
     * Page size passed as limit to every getKnWorkList call.
     */
    private var dataLimit: Long = 20
    /**
     * Kept after shareWork so onActivityResult can forward results to the popup that started them.
     * Each share replaces it.
     */
    private var knShareWorkPopupHelper: KnShareWorkPopupHelper? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvContainer = view.findViewById(R.id.rvContainer)
        loading = view.findViewById(R.id.uiLoadView)
        // initAdapter needs rvContainer and loading already looked up, so it runs after both
        // findViewById calls.
        initAdapter()
    }

    private fun initAdapter() {
        rvContainer?.layoutManager = WrapLinearLayoutmanager(context)
        // Item animations are turned off, so setData on a single row after a rename or submit
        // redraws that row without an animation.
        rvContainer?.itemAnimator = null
        mAdapter = KNWorksAdapter(ArrayList())
        initHeaderView().apply {
            // Margins are read from the inflated params before setHeaderView, because the header
            // may hold different params once it sits in the adapter's header layout.
            val headerViewParams = (layoutParams as? ViewGroup.MarginLayoutParams)
            mAdapter?.setHeaderView(this)
            // Header margins are only re-applied below API 24
            val iterateOnHeader = mAdapter?.headerLayout?.children
                ?.takeIf { Build.VERSION.SDK_INT < Build.VERSION_CODES.N }
            // Finds this header among the header layout's children and writes the saved margins
            // onto the params it now holds. On API 24 and above the sequence is null, so nothing
            // here runs.
            iterateOnHeader?.filter { headerView ->
                headerView == this
            }?.elementAtOrNull(0)?.run {
                val catLayoutParams = (layoutParams as ViewGroup.MarginLayoutParams)
                headerViewParams?.run {
                    catLayoutParams.setMargins(marginStart, topMargin, marginEnd, bottomMargin)
                }
                layoutParams = catLayoutParams
            }
        }
        // Load-more pages continue from startIndex, which earlier successful pages have already
        // advanced.
        mAdapter?.loadMoreModule?.setOnLoadMoreListener { loadData(startIndex, dataLimit) }
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (!NetworkHelper.isConnect(context)) {
                ToastUtil.showNetErrorToast(context)
                return@setOnItemClickListener
            }
            // A null item still opens KNActivity, passing null for both workId and workName.
            mAdapter?.getItem(position).let { work ->
                KNActivity.startActivity(
                    context,
                    workId = work?.workId?.toString(),
                    workName = work?.workName
                )
            }
        }
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Toggles the delete confirmation on this row. remove_cancel passes -1 to clear
                // it, and remove_confirm resets it before deleting.
                R.id.iv_delete -> mAdapter?.switchDeleteStatus(position)
                R.id.iv_submit -> submitWork(position)
                R.id.iv_edit_name -> showRenamePop(position)
                R.id.iv_copy -> copyWork(position)
                R.id.iv_share -> shareWork(position)
                R.id.remove_cancel -> mAdapter?.switchDeleteStatus(-1)
                R.id.remove_confirm -> {
                    mAdapter?.resetDeleteStatus()
                    deleteWork(position)
                }
            }
        }
        rvContainer?.adapter = mAdapter
        // The action button of the loading view posts a RefreshEvent on the default EventBus
        // instead of calling loadData itself.
        loading?.setOnClickListener(View.OnClickListener {
            EventBus.getDefault().post(RefreshEvent())
        }, R.id.ftv_action)
    }

    private fun initHeaderView(): View {
        // Inflated against rvContainer with attachToRoot false, so the header gets layout params
        // from the RecyclerView without being attached to it. initAdapter later reads these params
        // for the margins.
        val headerView = layoutInflater.inflate(R.layout.layout_add_project, rvContainer, false)
        headerView?.findViewById<FrameLayout>(R.id.fl_add_new_work)
            ?.setBackgroundResource(R.drawable.main_shape_solid_4298f7_r30)
        headerView?.findViewById<TextView>(R.id.add_new_work)?.setText(R.string.main_add_kitten_n_work)
        headerView?.setOnClickListener { v ->
            if (!NetworkHelper.isConnect(headerView.context)) {
                ToastUtil.showNetErrorToast(headerView.context)
                return@setOnClickListener
            }
            // The tap only calls router with the fixed scheme path when the network is connected.
            router(v.context, "melberix://lunarb2c/openKittenN")
        }
        return headerView
    }

    private fun showRenamePop(position: Int) {
        // Positions outside the adapter's item count are ignored, as in every row action.
        if (!isSafeIndex(position)) {
            return
        }
        // The popup opens with the keyboard up and is prefilled with the current name. Input
        // passes the fuzzy filter built on StringUtil and is capped at 20 characters before
        // listenSubmit hands it to renameWorkName.
        XPopup.Builder(context).autoOpenSoftInput(true).moveUpToKeyboard(true).asCustom(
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
                .listenSubmit { requestStr ->
                    renameWorkName(requestStr, position)
                }
        ).show()
    }

    /** 重命名作品 */
    private fun renameWorkName(text: String?, position: Int) {
        // Empty or null input is dropped without a request. The position and workId are checked
        // again because this runs later, from the popup's submit callback.
        if (text.isNullOrEmpty()) {
            return
        }
        if (!isSafeIndex(position)) {
            return
        }
        val workBean = mAdapter?.getItem(position) ?: return
        val workId = workBean.workId ?: return
        loading?.showLoading()
        mCommonService.renameWork(workId, RenameWorkRequest(text, 15L))
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<RenameWorkResponse>() {
                override fun onFailure(code: String?, msg: String?) {
                    loading?.hide()
                    toastError(getString(R.string.course_rename_fail))
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }

                override fun onSuccess(response: RenameWorkResponse?) {
                    loading?.hide()
                    // The rename counts only when the server returns exactly the submitted name.
                    // Otherwise an error toast shows and the row keeps its old name; on a match
                    // the item is updated and written back at the same position.
                    val item = mAdapter?.getItem(position) ?: return
                    if (response?.name != text) {
                        toastError(getString(R.string.main_rename_work_failed))
                        return
                    }
                    item.workName = text
                    mAdapter?.setData(position, item)
                }
            })
    }

    private fun isSafeIndex(index: Int): Boolean {
        // Example: with 5 items, index 4 passes and 5 or -1 fail. A null adapter counts as 0
        // items, so every index fails.
        val count = mAdapter?.itemCount ?: 0
        return count > index && index >= 0
    }

    private fun copyWork(position: Int) {
        if (!isSafeIndex(position)) {
            return
        }
        loading?.showLoading()
        val item = mAdapter?.getItem(position)
        mCommonService.copyKnWork(CopyKnWorkReqBean(item?.workId))
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<CopyKnWorkRespBean?>() {
                override fun onSuccess(bean: CopyKnWorkRespBean?) {
                    loading?.hide()
                    // A copy counts as done only when the bean exists, status is 1 and workId is
                    // positive. A null workId is treated as 0 and fails. Failures show a toast and
                    // are logged with the returned status and workId.
                    if (bean == null || bean.status != 1 || (bean.workId ?: 0) <= 0) {
                        toastError("作品复制失败")
                        CMLog.createCustomLog()
                            .addIndex("from", "KNHomeworkFragment#copyWork")
                            .addIndex("status", "${bean?.status}")
                            .addIndex("workId", "${bean?.workId}")
                            .commitLogAndException("作品列表", "作品复制失败")
                        return
                    }
                    toastSuccess("作品复制成功")
                    // The new copy is fetched by reloading from offset 0, which replaces the whole
                    // list through setData.
                    startIndex = 0
                    loading?.showLoading()
                    loadData(startIndex, dataLimit)
                }

                override fun onFailure(code: String?, msg: String?) {
                    loading?.hide()
                    // The server message is appended to the toast when present, and both code and
                    // msg are logged.
                    toastError("作品复制失败，${msg ?: ""}")
                    CMLog.createCustomLog()
                        .addIndex("from", "KNHomeworkFragment#copyWork")
                        .addIndex("code", code)
                        .addIndex("msg", msg)
                        .commitLogAndException("作品列表", "作品复制失败")
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    private fun submitWork(position: Int) {
        if (!isSafeIndex(position)) {
            return
        }
        loading?.showLoading()
        val item = mAdapter?.getItem(position)
        // Missing ids on the item are sent as 0, and a missing stepId is sent as an empty string.
        mCommonService.commitKnWork(
            KnRequestBean(
                workId = item?.workId ?: 0,
                termId = item?.termId ?: 0,
                courseId = item?.courseId ?: 0,
                linkId = item?.linkId ?: 0,
                stepId = item?.stepId ?: ""
            )
        )
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<ResponseBody>() {
                override fun onFailure(code: String?, msg: String?) {
                    loading?.hide()
                    toastError(getString(R.string.main_work_submit_failed))
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }

                override fun onSuccess(response: ResponseBody?) {
                    loading?.hide()
                    // After a successful submit, works not yet shared are also put as shared. The
                    // result of that call is ignored.
                    if (item?.isShared != true) {
                        putShareWork(item?.workId)
                    }
                    toastSuccess(R.string.bcm_submit_success)
                    // Setting submit on the item and writing it back at its position refreshes
                    // only this row.
                    item?.submit = true
                    if (item != null) mAdapter?.setData(position, item)
                }
            })
    }

    private fun putShareWork(workId: Long?) {
        // The call is bound to the activity's lifecycle when the host is an RxActivity; otherwise
        // it runs unbound. Its success and failure callbacks do nothing.
        mCommonService.putKnShareWork(workId)
            .compose(ThreadScheduler.compose()).run {
                (context as? RxActivity)?.let {
                    compose(it.bindRxLifeCycle())
                } ?: this
            }
            .subscribe(object : CommonSubcriber<ResponseBody>() {
                override fun onSuccess(bean: ResponseBody?) {
                }

                override fun onFailure(code: String?, msg: String?) {
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    private fun deleteWork(position: Int) {
        if (!isSafeIndex(position)) {
            return
        }
        loading?.showLoading()
        val workBean = mAdapter?.getItem(position)
        // A row with no workId sends no request and only hides the loading view.
        workBean?.workId?.let { workId ->
            mCommonService.deleteKNWork(workId)
                .compose(ThreadScheduler.compose())
                .compose(bindRxLifeCycle())
                .subscribe(object : CommonSubcriber<ResponseBody?>() {
                    override fun onSuccess(bean: ResponseBody?) {
                        loading?.hide()
                        // On success the row is removed and startIndex drops by one, never below
                        // 0, so the next page starts where the shorter list ends. For example,
                        // after loading 40 rows and deleting one, load-more asks from 39.
                        mAdapter?.removeAt(position)
                        startIndex = (startIndex - 1).coerceAtLeast(0L)
                        // Once the last row is removed, the empty state is shown.
                        if (mAdapter?.data?.isEmpty() == true) {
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
                })
        } ?: run { loading?.hide() }
    }

    private fun shareWork(position: Int) {
        if (!isSafeIndex(position)) {
            return
        }
        // Builds share data from the row. If the item is null, the CreateData keeps its defaults;
        // null course, term and link ids become 0.
        val date = CreateData()
        val workBean = mAdapter?.getItem(position)
        workBean?.run {
            // When workId is null, toString on it yields the text "null".
            date.work_id = this.workId.toString()
            date.worksName = this.workName
            date.coverPath = this.previewUrl
            date.template_id = this.courseId ?: 0
            date.term_id = this.termId ?: 0
            date.linkId = this.linkId ?: 0
            date.stepId = this.stepId
        }
        context?.let {
            knShareWorkPopupHelper = KnShareWorkPopupHelper().apply {
                showShare(it, date, workBean?.isShared, "作品列表")
            }
        }
    }

    override fun onResume() {
        // Every resume reloads from offset 0 behind the loading view, so the list is rebuilt each
        // time the fragment returns to the foreground.
        startIndex = 0
        loading?.showLoading()
        loadData(startIndex, dataLimit)
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to the last share popup, if one was created.
        knShareWorkPopupHelper?.onActivityResult(requestCode, resultCode, data)
    }

    private fun loadData(start: Long, limit: Long) {
        // Only a start of 0 counts as a full reload; any positive start is a load-more.
        val isLoadMore = start > 0L
        mCommonService.getKnWorkList(start, limit)
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<GetKNListResponse?>() {
                override fun onSuccess(response: GetKNListResponse?) {
                    // startIndex grows by the limit the server returns, not by dataLimit or the
                    // item count. A null limit leaves it unchanged.
                    response?.limit?.let { startIndex += it }
                    if (!isLoadMore) {
                        loading?.hide()
                        setData(response)
                    } else {
                        // Paging ends when total is at most offset plus limit. Total 45, offset
                        // 40, limit 20 gives 45 <= 60, so loadMoreEnd runs; total 45, offset 0,
                        // limit 20 gives 45 > 20, so loadMoreComplete runs. A null response also
                        // ends paging.
                        if (response == null ||
                            (response.total ?: 0) <= ((response.offset
                                ?: 0) + (response.limit?.toLong() ?: 0))
                        ) {
                            mAdapter?.loadMoreModule?.loadMoreEnd()
                        } else {
                            mAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                        addData(response)
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    // A failed full reload is logged and hides the loading view. A failed page
                    // marks load-more as failed instead. Both cases show a network error toast.
                    if (!isLoadMore) {
                        CMLog.createCustomLog()
                            .addIndex("code", code)
                            .addIndex("msg", msg)
                            .commitLogAndException("我的作品", "KN列表加载异常")
                        loading?.hide()
                    } else {
                        mAdapter?.loadMoreModule?.loadMoreFail()
                    }
                    ToastUtil.showNetErrorToast(context)
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(response: GetKNListResponse?) {
        when {
            // A non-empty list replaces the adapter data and asks a MainActivityV2 host to select
            // fragment 2. Because setNewInstance returns Unit, the showEmpty after ?: runs only
            // when mAdapter is null.
            response != null && response.items?.isNotEmpty() == true -> {
                (activity as? MainActivityV2)?.selectFragment(2)
                mAdapter?.setNewInstance(response.items) ?: loading?.showEmpty(true)
            }

            else -> {
                // A null response or empty items show the empty state.
                loading?.showEmpty(true)
            }
        }
        // notifyDataSetChanged runs whichever branch was taken.
        mAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun addData(response: GetKNListResponse?) {
        when {
            // Items are appended only when present and the adapter exists. addData returns Unit,
            // so the notifyDataSetChanged after ?: runs only in the else case.
            response?.items?.isNotEmpty() == true && mAdapter != null -> {
                mAdapter?.addData(response.items)
            }

            else -> null
        } ?: mAdapter?.notifyDataSetChanged()
    }

    /**
     * Layout inflated for this fragment. onViewCreated looks up rvContainer and uiLoadView in it.
     */
    override fun contentViewId(): Int = R.layout.fragment_kn_project
    override fun initData() {
    }
}
