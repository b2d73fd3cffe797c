/*
 * Shows the user's kids works as a paged list, with a header card at the top for creating a new
 * work. Every onResume resets startIndex and reloads page one. The adapter's load-more listener
 * then asks for further pages starting at startIndex. Each item's rename, delete, submit, enter
 * and share actions either call CommonService or open another activity. After a successful call,
 * the shared bean and the single adapter row are updated in place. onViewCreated builds the
 * adapter before onResume starts loading, so the first results always find it ready.
 */
package com.melberix.lunar.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.activity.ShareProductActivity
import com.melberix.lunar.adapter.KidWorksAdapter
import com.melberix.lunar.bean.GetKidWorkListResponse
import com.melberix.lunar.bean.KidsListBean
import com.melberix.lunar.bean.KidsRequestBean
import com.melberix.lunar.event.RefreshEvent
import com.melberix.lunar.pop.EditTextBottomPop
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.ui.KidsActivity
import com.melberix.lunar.util.PadUtil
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

class KidsHomeworkFragment : BaseFragment2() {
    var loading: LoadView2? = null
    private var rvContainer: RecyclerView? = null
    /**
     * Offset for the next load-more request. It is reset to 0 on resume and advanced by the limit
     * echoed in each successful response. Each successful delete lowers it by one, so the next
     * page does not skip the row that moved up.
     */
    var startIndex: Long = 0

    var mAdapter: KidWorksAdapter? = null
    /**
     * The service is built on first use, which is the first loadData call from onResume.
     */
    private val mCommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }
    /**
     * Page size, sent as the limit for the first page and for every load-more.
     */
    private var dataLimit: Long = 20

    override fun initData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvContainer = view.findViewById(R.id.rvContainer)
        loading = view.findViewById(R.id.uiLoadView)
        initAdapter()
    }

    override fun contentViewId(): Int {
        return R.layout.fragment_kids_project
    }

    /**
     * The loader is shown and the offset is reset before the request, so a resume always replaces
     * the list rather than appending to it.
     */
    override fun onResume() {
        loading?.showLoading()
        startIndex = 0
        loadData(0, dataLimit)
        super.onResume()
    }

    private fun loadData(offset: Long, limit: Long) {
        // Only the offset decides the mode. If startIndex is still 0 when load-more fires (for
        // example, the response had no limit), that request replaces the list instead of
        // appending.
        val isLoadMore = offset > 0
        mCommonService.kidsList2(offset, limit)
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<GetKidWorkListResponse?>() {
                override fun onSuccess(t: GetKidWorkListResponse?) {
                    // The offset grows by the response's limit, not by the number of items
                    // received. A first page answering limit 20 moves startIndex from 0 to 20,
                    // which becomes the next request's offset; a null limit leaves it unchanged.
                    t?.limit?.let { startIndex += it }
                    if (!isLoadMore) {
                        loading?.hide()
                        // A null items list skips setData, so the loader is hidden but the empty
                        // view is not shown.
                        t?.items?.let { setData(it) }
                    } else {
                        // The end test uses the offset and limit echoed in the response, not the
                        // requested ones: total 45, offset 40, limit 20 gives 45 <= 60, so paging
                        // stops. A null response also counts as the last page.
                        val isEnd = t == null || (t?.total?.toLong() ?: 0L) <= (t?.offset?.toLong() ?: 0L) + (t?.limit?.toLong()
                            ?: 0L)
                        // loadMoreEnd(false) stops further load-more calls; loadMoreComplete
                        // allows the next one.
                        if (isEnd) {
                            mAdapter?.loadMoreModule?.loadMoreEnd(false)
                        } else {
                            mAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                        // The items are appended after the end state is set. This happens even on
                        // the last page, whose items still need showing.
                        addData(t)
                    }
                }

                // A first-page failure hides the loader and writes a log entry. A load-more
                // failure instead marks the module as failed, so the list keeps its rows and the
                // user can retry. Both cases show the network-error toast.
                override fun onFailure(code: String?, msg: String?) {
                    if (!isLoadMore) {
                        loading?.hide()
                        CMLog.createCustomLog().addIndex("code", code).addIndex("msg", msg)
                            .commitLogAndException(
                                "我的作品", "KIDS列表加载异常"
                            );
                    } else {
                        mAdapter?.loadMoreModule?.loadMoreFail()
                    }
                    ToastUtil.showNetErrorToast(context)
                }

                override fun onNetError(code: String?, msg: String?) {
                    // Network errors are handled exactly like server failures.
                    onFailure(code, msg)
                }
            })
    }

    /**
     * 设置数据
     */
    fun setData(list: List<KidsListBean>?) {
        // Null and empty lists both end in the empty state, and the adapter keeps whatever rows it
        // held before.
        if (list.isNullOrEmpty()) {
            loading?.showEmpty(true)
        } else {
            (activity as? MainActivityV2)?.selectFragment(3)
            if (mAdapter != null) {
                mAdapter?.setNewInstance(list as MutableList<KidsListBean?>)
            } else {
                loading?.showEmpty(true)
            }
        }
        // This runs on every branch, including after setNewInstance.
        mAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(t: GetKidWorkListResponse?) {
        // Only a non-empty page is appended. When nothing is appended, the whole list is redrawn
        // instead.
        if (t?.items.isNullOrEmpty().not() && mAdapter != null) {
            mAdapter?.addData(t?.items ?: listOf())
            return
        }
        mAdapter?.notifyDataSetChanged()
    }

    private fun initAdapter() {
        // Tablets get two columns. Position 0, where the header added below sits, takes both
        // spans, and every work card takes one.
        val layoutManager = if (PadUtil.isPad(requireContext())) {
            GridLayoutManager(context, 2)
                .also {
                    it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (position == 0) 2 else 1
                        }
                    }
                }
        } else {
            WrapLinearLayoutmanager(context);
        }

        mAdapter = KidWorksAdapter(R.layout.kids_homework_card, ArrayList())
        rvContainer?.layoutManager = layoutManager
        rvContainer?.adapter = mAdapter
        // With no item animator, the notifyItemChanged calls after rename or submit redraw the row
        // without a change animation.
        rvContainer?.itemAnimator = null
        // The listener reads startIndex when it fires, so it picks up the latest offset, including
        // any decrements from deletes.
        mAdapter?.loadMoreModule?.setOnLoadMoreListener {
            loadData(startIndex, dataLimit)
        }

        val headerView = initHeaderView()
        // The params are read before setHeaderView so that the margins from the inflated layout
        // are still available for the copy below. A null result leaves the child's params
        // unchanged.
        val headerParams = headerView.layoutParams as? ViewGroup.MarginLayoutParams
        mAdapter?.setHeaderView(headerView)
        // Below API 24 the header's margins are copied onto the view inside the header layout
        mAdapter?.headerLayout?.children
            ?.takeIf { Build.VERSION.SDK_INT < Build.VERSION_CODES.N }
            ?.filter { it == headerView }
            ?.elementAtOrNull(0)
            ?.also {
                it.layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams)
                    .apply {
                        headerParams?.let { params ->
                            setMargins(params.marginStart, params.topMargin, params.marginEnd, params.bottomMargin)
                        }
                    }
            }

        // 条目点击
        mAdapter?.setOnItemClickListener { _, _, position -> mAdapter?.getItem(position)?.let { enterWork(it, position) } }

        mAdapter?.setItemOperateCallback(object : KidWorksAdapter.Callback {
            override fun rename(data: KidsListBean, i: Int) {
                context?.let { showRenamePop( it, data, i) }
            }

            override fun del(data: KidsListBean, i: Int) {
                deleteKidWork(data, i)
            }

            override fun submit(data: KidsListBean, i: Int) {
                submitRename(data, i)
            }

            override fun enter(data: KidsListBean, i: Int) {
                enterWork(data, i)
            }

            override fun share(data: KidsListBean, i: Int) {
                shareWork(data, i)
            }
        })

        // The retry button on the loading view only posts a RefreshEvent; this class reacts to
        // nothing on that event.
        loading?.setOnClickListener({
            EventBus.getDefault().post(RefreshEvent())
        }, R.id.ftv_action)
    }

    private fun submitRename(bean: KidsListBean, i: Int) {
        // The connectivity check happens before any request, so offline taps only show a toast.
        if (!NetworkHelper.isConnect(context)) {
            ToastUtil.showNetErrorToast(context)
            return
        }
        // Any null id in the bean is sent as 0.
        mCommonService.commitKidsWork(
            KidsRequestBean(
                bean.workId?: 0,
                bean.termId?: 0,
                bean.courseId?: 0,
                bean.linkId?: 0,
                bean.stepId.toString()
            )
        ).compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<ResponseBody?>() {
                override fun onSuccess(t: ResponseBody?) {
                    toastSuccess(R.string.bcm_submit_success)
                    // The bean is changed in place, and only row i is redrawn, with no reload from
                    // the server.
                    bean.submit = true
                    mAdapter?.notifyItemChanged(i)
                }

                override fun onFailure(errorCode: String?, msg: String?) {
                    toastError(getString(R.string.course_submit_fail))
                }

                override fun onNetError(errorCode: String?, msg: String?) {
                    onFailure(errorCode, msg)
                }
            })
    }

    private fun deleteKidWork(data: KidsListBean, i: Int) {
        // Sends putKids for the work with -100 as its second argument, using the same endpoint
        // that rename uses with 0.
        mCommonService.putKids(data.workId, -100)
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<ResponseBody?>() {
                override fun onSuccess(t: ResponseBody?) {
                    // The row is removed by object, not by index, so the position i passed in is
                    // not used here.
                    mAdapter?.remove(data)
                    // With 20 rows loaded, one delete drops startIndex to 19. The guard keeps it
                    // from going below 0.
                    if (startIndex > 0) startIndex--
                    if ((mAdapter?.data?.size ?: 0) <= 0) {
                        loading?.showEmpty(false)
                    }
                }

                override fun onFailure(errorCode: String?, msg: String?) {
                    toastError(getString(R.string.course_delete_fail))
                }

                override fun onNetError(errorCode: String?, msg: String?) {
                    onFailure(errorCode, msg)
                }
            })
    }

    private fun enterWork(bean: KidsListBean, i: Int) {
        if (!NetworkHelper.isConnect(context)) {
            ToastUtil.showNetErrorToast(context)
            return
        }
        // workId is passed as a string, so a null id arrives as the text "null".
        KidsActivity.start(requireActivity(), bean.workName, bean.workId.toString(), bean.bcmUrl, bean.materialsUrl)
    }

    private fun shareWork(bean: KidsListBean, i: Int) {
        if (!NetworkHelper.isConnect(context)) {
            ToastUtil.showNetErrorToast(context)
            return
        }
        // The bean and its list position are handed to the share screen.
        ShareProductActivity.startActivityFromKids(context, bean, i)
    }

    private fun showRenamePop(context: Context, bean: KidsListBean, i: Int) {
        // The dialog opens the keyboard and moves up above it. It starts with the current name
        // filled in.
        XPopup.Builder(context)
            .autoOpenSoftInput(true)
            .moveUpToKeyboard(true)
            .asCustom(
                EditTextBottomPop(context)
                    .setContent(bean.workName)
                    .setEdHintText("请输入作品名称")
                    .setInputFilter(
                        arrayOf(
                            addFuzzyInputFilter {
                                // Input passes through the character filter first and then a
                                // 20-character cap.
                                StringUtil.getChineseEnglishNumberLineFilter(it.toString())
                            },
                            InputFilter.LengthFilter(20)
                        )
                    )
                    .setHintText(getString(R.string.mine_edit_work_tip))
                    .listenSubmit { edit ->
                        if (edit.isNullOrEmpty()) {
                            // An empty or null submission sends nothing, and the old name stays.
                            return@listenSubmit
                        }
                        mCommonService.putKids(bean.workId, 0, edit)
                            .compose(ThreadScheduler.compose())
                            .compose(bindRxLifeCycle())
                            .subscribe(object : CommonSubcriber<ResponseBody>() {
                                override fun onSuccess(t: ResponseBody) {
                                    // After a successful rename, the new name is written onto the
                                    // shared bean and row i is redrawn. Row i is the position
                                    // captured when the dialog opened.
                                    bean.workName = edit
                                    mAdapter?.notifyItemChanged(i)
                                }

                                override fun onFailure(errorCode: String?, msg: String?) {
                                    toastError(getString(R.string.course_rename_fail))
                                }

                                override fun onNetError(errorCode: String?, msg: String?) {
                                    onFailure(errorCode, msg)
                                }
                            })
                    }
            ).show()
    }

    private fun initHeaderView(): View {
       // Passing rvContainer as the parent with attachToRoot set to false makes the inflater build
       // layout params from the parent. This keeps the layout's margins, which initAdapter later
       // reads as MarginLayoutParams.
       return layoutInflater.inflate(R.layout.layout_add_project, rvContainer, false).also {
           it.findViewById<FrameLayout>(R.id.fl_add_new_work)?.setBackgroundResource(R.drawable.bg_rectangle_purple_b4534_30t)
           it.findViewById<TextView>(R.id.add_new_work)?.setText(R.string.mine_add_create_kids_product)
           it.setOnClickListener(View.OnClickListener { v: View? ->
               if (!NetworkHelper.isConnect(it.context)) {
                   ToastUtil.showNetErrorToast(it.context)
                   return@OnClickListener
               }
               // Offline, the header tap stops at a toast; online, it opens KidsActivity with only
               // a title, for a new work.
               KidsActivity.start(it.context, it.context.getString(R.string.new_works))
           })
       }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
