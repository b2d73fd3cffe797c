/*
 * Shows one course's detail screen: a collapsing header with the course name and preview image, an
 * optional study-report image, and a RecyclerView of link cards that handleListData builds from a
 * course overview fetched over the network. initData reads the launch extras, registers the card
 * binders and starts the first fetch. Each later onResume reads the stored link id from SPUtil
 * files named per cached user id, then either uploads a locally saved progress record or fetches
 * again. An upload success triggers a fetch, and that fetch's success clears isUploading and
 * removes the stored record keys. Ad data from the view model is kept as the list's last item, and
 * EventBus events change card state in place.
 */
package com.melberix.lunar.activity.course

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions

import com.melberix.cmadview.CmAdData
import com.melberix.cmappupdate.CMAppUpdate
import com.melberix.cmlog.CMLog
import com.melberix.interact_video.utils.NetworkUtils
import com.melberix.lunarb2c.R
import com.melberix.lunar.activity.BaseActivity2
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.adapter.CdDoubleViewBinder
import com.melberix.lunar.adapter.CdSingleViewBinder
import com.melberix.lunar.adapter.course.CmAdItemBinder
import com.melberix.lunar.bean.CdDoubleLink
import com.melberix.lunar.bean.CdLinkCommon
import com.melberix.lunar.bean.CdSingleLink
import com.melberix.lunar.bean.CourseItemWasClickEvent
import com.melberix.lunar.bean.CourseOverall
import com.melberix.lunar.bean.CourseParams
import com.melberix.lunar.bean.CourseRecordReq
import com.melberix.lunar.bean.CourseWebBean
import com.melberix.lunar.bean.InteractiveVideo
import com.melberix.lunar.bean.InteractiveVideoRecord
import com.melberix.lunar.bean.Link
import com.melberix.lunar.bean.NemoDetail
import com.melberix.lunar.bean.NormalDetail
import com.melberix.lunar.bean.Resource
import com.melberix.lunar.bean.Step
import com.melberix.lunar.bean.StudyReportDetail
import com.melberix.lunar.bean.UpdateCourseDetailEV
import com.melberix.lunar.bean.UpdatePackageProgress
import com.melberix.lunar.bean.UpdateUserClickBehavior
import com.melberix.lunar.bean.VideoDetail
import com.melberix.lunar.bean.WorkDetail
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.event.WorkUplodSuccessEV
import com.melberix.lunar.festival.FestivalPopManager
import com.melberix.lunar.interact.keyByLink
import com.melberix.lunar.interact.keyForLinkId
import com.melberix.lunar.pop.GeneralPop
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.AESUtils
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.applyStatusPadding
import com.melberix.lunar.util.checkNeedUpdateVersion
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel
import com.drakeet.multitype.MultiTypeAdapter
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.SPUtil
import com.prinetia.xzz.utils.StatusBarUtil
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.cd_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Screen whose state comes from the course, package and term ids passed in the Intent. The upload
 * flag, the stored link id and the last fetched overview tie the card clicks, onResume and the
 * network callbacks together.
 */
class CourseDetailActivity : BaseActivity2() {

    companion object {
        /**
         * Builds the launch Intent with every key that initData and viewName read back. Note that
         * the pageName argument is stored under the "packageName" key. isFreeCourse defaults to
         * false, which selects the non-free overview request.
         */
        fun startActivity(
            context: Context,
            courseId: Long,
            packageId: Long,
            termId: Long,
            pageFrom: String,
            isFreeCourse: Boolean = false,
            pageName: String
        ) {
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.run {
                // viewName() returns this extra, so the base class gets the page name from the
                // Intent instead of a hard-coded override.
                putExtra("viewName", "课程详情页")
                putExtra("courseId", courseId)
                putExtra("packageId", packageId)
                putExtra("packageName", pageName)
                putExtra("termId", termId)
                putExtra("page_from", pageFrom)
                putExtra("isFreeCourse", isFreeCourse)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Read once, on first access, from the cached user's authlevel, and 0 when no user is cached.
     * It is not refreshed if the user changes while the screen is open. Every check compares it
     * against 2 together with isFreeCourse.
     */
    private val userState: Int by lazy { loadUserState() }
    /**
     * Scoped to this activity through ViewModelProvider. It supplies the ad LiveData and the ad
     * request used on the free-course path.
     */
    private val viewModel: CourseDetailViewModel by lazy {
        ViewModelProvider(this)[CourseDetailViewModel::class.java]
    }

    /**
     * Picks which overview endpoint is called. Together with userState it can force CdDoubleLink
     * cards to locked and make homework clicks return true.
     */
    private var isFreeCourse = false
    private var listAdapter: MultiTypeAdapter? = null

    /**
     * The three ids form the CourseParams used for every stored-record key and every request.
     * onDestroy posts its refresh event only when the term and course ids are both non-zero.
     */
    internal var mCourseId: Long = 0
    internal var mPackageId: Long = 0
    internal var mTermId: Long = 0
    /**
     * The last successful overview. onResume searches its linkList for the stored link id to
     * decide between uploading and fetching again.
     */
    private var overall: CourseOverall? = null
    private var mPackageName = ""

    private var pageFrom = ""

    private val composite = CompositeDisposable()
    /**
     * The id of the link last recorded in storage for this course. The value -1 means none, and
     * localRecord and localInteractiveRecord return null while it holds -1. onResume reloads it,
     * and the overview success path uses it to build the keys it removes.
     */
    private var linkId = -1L

    /**
     * Last known check status of a type 3 link. It starts as "" so the first build never posts the
     * status-change event. It may hold null after a type 3 link without a status.
     */
    private var videoPunchStatus: String? = ""
    /**
     * Set while a stored record is being uploaded, so further card clicks are blocked. It is
     * cleared by the next overview success or by an upload error.
     */
    private var isUploading = false
    /**
     * The header's original scroll flags, saved once the first time an empty link list disables
     * scrolling. They are restored when a later load has links.
     */
    private var headerScrollFlags: Int? = null

    /**
     * 首次加载完数据之后 onResume 不需要继续请求网络
     */
    private var isFirstLoadDatat = true

    /**
     * Falls back to "" when the activity was started without the viewName extra.
     */
    override fun viewName() = intent.getStringExtra("viewName") ?: ""

    override fun contentViewId() = R.layout.cd_activity

    /**
     * Runs the first load: read the extras, build the adapter, wire the listeners, then fetch the
     * overview without waiting for onResume.
     */
    override fun initData() {
        applyStatusPadding(cdWrap)
        StatusBarUtil.setStatusBarDark(this, false, 0)

        // Missing extras read as 0. A zero course or term id also stops onDestroy from posting its
        // event.
        mCourseId = intent.getLongExtra("courseId", 0)
        mPackageId = intent.getLongExtra("packageId", 0)
        mTermId = intent.getLongExtra("termId", 0)
        isFreeCourse = intent.getBooleanExtra("isFreeCourse", false)
        // This local shadows the pageFrom field. Only the double-card binder receives it.
        val pageFrom = intent.getStringExtra("page_from") ?: ""

        mPackageName = intent?.getStringExtra("packageName").toString()

        // Two card kinds plus ads share one MultiTypeAdapter. Each click listener returns a
        // Boolean to its binder, and true comes back whenever checkRecordUploadStatus found
        // something to block or upload.
        listAdapter = MultiTypeAdapter().also {
            it.register(CmAdItemBinder())
            val doubleViewBinder = CdDoubleViewBinder(pageFrom = pageFrom)
            doubleViewBinder.listener = (object : CdDoubleViewBinder.DoubleViewClickListener {
                // Before a course card opens, any stored record for the current link is uploaded
                // first. With nothing pending this returns false.
                override fun onCourseClick(data: CdDoubleLink): Boolean {
                    return checkRecordUploadStatus()
                }

                // For a free course whose userState is not 2, this returns true at once without
                // checking records. This matches the forced isUnlock = false on the double cards.
                override fun onHomeworkClick(data: CdDoubleLink): Boolean {
                    return if (isFreeCourse && userState != 2) {
                        true
                    } else {
                        checkRecordUploadStatus()
                    }
                }

                override fun onUploadUserBehavior(
                    packageId: Long,
                    termId: Long,
                    courseId: Long,
                    type: String
                ) {
                    uploadUserBehavior(packageId, termId, courseId, type)
                }
            })
            // Both binders get isNemo set to true before they are registered. Their handling of
            // the flag is inside the binder classes.
            doubleViewBinder.isNemo = true
            it.register(CdDoubleLink::class.java, doubleViewBinder)
            val singleViewBinder = CdSingleViewBinder()
            singleViewBinder.listener = (object : CdSingleViewBinder.SingleViewClickListener {
                override fun onItemClick(data: CdSingleLink): Boolean {
                    return checkRecordUploadStatus()
                }

                override fun onUploadUserBehavior(
                    packageId: Long,
                    termId: Long,
                    courseId: Long,
                    type: String
                ) {
                    uploadUserBehavior(packageId, termId, courseId, type)
                }

                override fun onLiveTypeClick(data: CdSingleLink) {
                    toH5Live(data)
                }
            })
            singleViewBinder.isNemo = true
            it.register(CdSingleLink::class.java, singleViewBinder)
        }
        // Set before handleListData assigns items, so the list can lay out as soon as data
        // arrives.
        cdContent.layoutManager = LinearLayoutManager(this) // 主要生成一个线性布局给RecycleView
        cdContent.adapter = listAdapter // 将自定义的适配器绑定到RecycleView上
        cdAppBar.setExpanded(true)

        // The ad LiveData observer is attached here, before the first fetch, so an ad result that
        // comes back early is not missed.
        initListener()

        // false is passed for refresh on the first load, though the request path below is the same
        // for both values.
        obtainCourseOverall(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent after super.onCreate, which is where the base class runs its setup. The page_from
        // extra may be null here.
        CmHelper.sendPageVisitEventWithWhereFrom(this, "课程详情页", intent.getStringExtra("page_from"))
    }

    /**
     * Gives 0 when no user is cached or the cached user has no authlevel.
     */
    private fun loadUserState() = MelbeRixHelper.getCachedUserInfo()?.authlevel ?: 0

    /**
     * The server-time call only gates on reachability: its value is ignored, and the web view
     * opens only on success. The returned Disposable is not stored, which is what the CheckResult
     * suppression covers, so this request is not cleared in onDestroy.
     */
    @SuppressLint("CheckResult")
    private fun toH5Live(link: CdSingleLink) {
        // A network check runs first so the user sees an error toast and no request is sent.
        if (!NetUtils.isNetworkAvailable(this)) {
            toastError(R.string.net_error)
            return
        }
        RetrofitManager.get().create(CommonService::class.java).obtainServerTime()
            .compose(ThreadScheduler.compose()).subscribe(
                {
                    // 进入直播页
                    CourseWebViewActivity.startActivity(
                        this,
                        CourseWebBean(url = link.url, courseName = link.courseName, linkName = link.name),
                        link.name
                    )
                },
                { MLog.e("CourseDetailActivity", "toH5Live", it) })
    }

    /**
     * A dismissible popup with one confirm button and no title. showClose decides whether the
     * close control is shown.
     */
    fun showLivePop(context: Context, content: String?, showClose: Boolean = true) {
        CvPopup.with(context).config(PopupOptions().dismissOnTouchOutside(true))
            .asCustom(GeneralPop(context).showTitle(false).contentText(content)
                .setConfirmBtnDrawable(R.drawable._7245ff_circle).showLeft(false)
                .rightText("知道了").dismissWhenClickBtn(true).showClose(showClose)).show()
    }

    /**
     * Returns true when the click must be consumed: no network, an upload already running, or a
     * stored record just sent for upload. It returns false only when the current linkId has no
     * stored normal or interactive record. The follow-up fetch after a successful upload refreshes
     * the list.
     */
    private fun checkRecordUploadStatus(): Boolean {
        // This check uses NetworkUtils, while obtainCourseOverall uses NetworkHelper.isConnect.
        // Both gate on connectivity before any upload is queued.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastError(R.string.check_net_status)
            return true
        }
        // Prevents a second upload of the same stored record while the first is still in flight.
        if (isUploading) {
            toastError(getString(R.string.lr_handling_business))
            return true
        }
        // The ids are copied into CourseParams because the storage key helpers build their keys
        // from it.
        val courseParams = CourseParams().apply {
            packageId = mPackageId
            term_id = mTermId
            course_id = mCourseId
        }
        val record = localRecord(courseParams)
        val interactiveVideoRecord = localInteractiveRecord(courseParams)
        // Both lookups return null while linkId is -1, so before onResume has read a stored link
        // id every click passes straight through.
        if (null == record && null == interactiveVideoRecord) return false
        // Set before the uploads start. Whichever request finishes first either triggers the fetch
        // whose success clears it, or clears it on error.
        isUploading = true
        toastError(getString(R.string.lr_handling_business))
        record?.let { uploadRecord(it) }
        interactiveVideoRecord?.let {
            uploadInteractiveVideoRecord(it)
        }
        return true
    }

    /**
     * Wires the ad observer, the back and refresh buttons, and the header collapse behaviour. The
     * collapsed toolbar title only appears after the app bar scrolls past a threshold.
     */
    private fun initListener() {
        // Each ad emission goes through handAdData, which replaces any ad list already in the
        // items.
        viewModel.cmAdDataLiveData.observe(this) {
            handAdData()
        }
        cdHeadBack.click {
            finish()
        }
        // The retry action simply fetches the overview again.
        ftv_action.click {
            obtainCourseOverall()
        }
        // Tapping the collapsed toolbar expands the header again.
        cdToolbar.click {
            cdAppBar.setExpanded(true)
        }
        cdToolbarBack.click {
            finish()
        }
        // verticalOffset is 0 when fully expanded and gets more negative as the bar collapses. The
        // visibility checks make each animation play only on a change of state, not on every
        // scroll frame.
        cdAppBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Collapsing past the dp_30 dimension shows the toolbar. For example, if dp_30
                // resolves to 90 px, an offset of -100 gives -10, so the toolbar slides in, while
                // an offset of -80 gives 10 and nothing changes.
                if (resources.getDimensionPixelOffset(R.dimen.dp_30) + verticalOffset < 0) {
                    if (cdHeadTitle.visibility == View.VISIBLE) {
                        cdHeadTitle.visibility = View.INVISIBLE
                        cdToolbar.visibility = View.VISIBLE
                        val slideInTop = AnimationUtils.loadAnimation(
                            this@CourseDetailActivity, R.anim.slide_in_top
                        )
                        cdToolbar.startAnimation(slideInTop)
                    }
                } else if (cdHeadTitle.visibility == View.INVISIBLE) {
                    // Scrolling back within the threshold brings back the large title and hides
                    // the toolbar with GONE.
                    cdHeadTitle.visibility = View.VISIBLE
                    cdToolbar.visibility = View.GONE
                    val slideInBottom = AnimationUtils.loadAnimation(
                        this@CourseDetailActivity, R.anim.slide_in_bottom
                    )
                    cdHeadTitle.startAnimation(slideInBottom)
                }
            }
        })
    }

    /**
     * Keeps at most one ad list, as the last item. If the last item is already a List it is taken
     * to be the previous ad list and replaced. For example, [A, B, oldAds] becomes [A, B, newAds],
     * while [A, B] becomes [A, B, newAds]. It notifies a full data change even when no ads are
     * added.
     */
    private fun handAdData() {
        listAdapter?.apply {
            // Ads are only appended to a non-empty list, so an empty course shows no ad card.
            if (hasAdData() && this.items?.isNotEmpty() == true) {
                val adData = getAdData()
                if (!adData.isNullOrEmpty()) {
                    // A new list is built and assigned instead of the existing items being changed
                    // in place.
                    val newItems = this.items.toMutableList()
                    if (newItems.last() is List<*>) {
                        newItems.removeAt(newItems.lastIndex)
                    }
                    newItems.add(adData)
                    items = newItems
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Returns true only when the LiveData holds a value whose data list has at least one entry.
     */
    private fun hasAdData(): Boolean {
        // A missing value or null data counts as no ads.
        val adResult = viewModel.cmAdDataLiveData.value
        val adSize =
            adResult?.let { _ ->
                adResult.data?.let { it.size } ?: 0
            } ?: 0
        return adSize > 0
    }

    /**
     * Returns the raw ad list, null when there is no value or no data.
     */
    private fun getAdData(): ArrayList<CmAdData>? {
        return viewModel.cmAdDataLiveData.value?.data
    }

    /**
     * Fetches the overview, with the free-course endpoint plus an ad request when isFreeCourse is
     * set. Both branches run the same success handling: finish a pending upload, fill the header,
     * build the list and check the app version. Without a connection, the error view offers finish
     * as its action.
     */
    private fun obtainCourseOverall(refresh: Boolean = true) {
        if (NetworkHelper.isConnect(this)) {
            if (isFreeCourse) {
                // Only the free-course path asks for ads, so handAdData adds nothing for paid
                // courses unless the LiveData already holds data.
                viewModel.requestAdDetail()
                RetrofitManager.get().create(CommonService::class.java)
                    .obtainFreeCourseOverall(mCourseId, mPackageId, mTermId)
                    .compose(ThreadScheduler.compose()).compose(bindRxLifeCycle())
                    .subscribe(object : CommonSubcriber<CourseOverall>() {
                        // This callback is the common end point after an upload success, so any
                        // stored record for the current linkId is removed here once the server has
                        // returned fresh data.
                        override fun onSuccess(overAll: CourseOverall) {
                            // Only after an upload do the three stored keys get deleted. A plain
                            // refresh leaves stored records in place for onResume to find.
                            if (isUploading) {
                                isUploading = false
                                // Inside this apply block, keyByLink gets the CourseParams as its
                                // receiver. The record files are named by the cached user id, or
                                // by an empty suffix when no user is cached.
                                CourseParams().apply {
                                    course_id = mCourseId
                                    packageId = mPackageId
                                    term_id = mTermId
                                    // Removes the normal record for the current link, the stored
                                    // link id key for this course, and the interactive record.
                                    // Together these make onResume and checkRecordUploadStatus
                                    // find nothing pending next time.
                                    SPUtil.getInstance("course_link_record_${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}")
                                        .remove(keyByLink(linkId.toString(), this))
                                    SPUtil.getInstance("course_link_record_${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}")
                                        .remove(keyForLinkId(mPackageId, mTermId, mCourseId))
                                    SPUtil.getInstance("interactive_link_record_${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}")
                                        .remove(keyByLink(linkId.toString(), this))
                                }
                            }
                            // Stored before the null check, so onResume can use it even when its
                            // linkList is null.
                            this@CourseDetailActivity.overall = overAll
                            // Inside run, this is the link list, which is passed to handleData. A
                            // null linkList shows the error view instead.
                            overAll?.linkList?.run {
                                cdHeadTitle.text =
                                    overAll.courseName
                                // The toolbar shows at most 11 characters plus "...". For example,
                                // a 14-character name shows its first 11 characters followed by
                                // "...", while an 11-character name is shown whole.
                                cdToolbarContent.text =
                                    if (overAll.courseName.length > 11) "${
                                        overAll.courseName.substring(
                                            0, 11
                                        )
                                    }..." else overAll.courseName
                                // Falls back to the avatar placeholder image, with corners rounded
                                // by the dp_4 dimension.
                                cdHeadIcon.load(
                                    overAll.previewUrl,
                                    errorImg = R.mipmap.ic_loading_user_avatar,
                                    radius = resources.getDimension(R.dimen.dp_4).toInt()
                                )
                                handleData(
                                    overAll.courseName,
                                    overAll.avatarUrl,
                                    overAll.nickname,
                                    this,
                                    overAll.resourceList,
                                    overAll.completeCourse,
                                    overAll.starNum,
                                    overAll.previewUrl
                                )
                                // A negative result from the version comparison starts the app
                                // update check after the list is built.
                                if (checkNeedUpdateVersion(version = overAll.appVersion) < 0) {
                                    CMAppUpdate.checkUpdate()
                                }
                            } ?: run {
                                // An overview without a link list is treated like a load failure.
                                cdLoadView.showError(true, {
                                    finish()
                                })
                            }
                        }

                        // Business failures follow the same path as network errors.
                        override fun onFailure(code: String?, msg: String?) {
                            onNetError(code, msg)
                        }

                        override fun onNetError(code: String?, msg: String?) {
                            MLog.e("CourseDetailActivity", "CourseDetailActivity: ${msg ?: ""}")
                            // Only the code "429" offers a retry in place. Every other code shows
                            // the error view, whose action closes the screen.
                            if (TextUtils.equals(code, "429")) {
                                cdLoadView.showRetry(true)
                            } else {
                                cdLoadView.showError(true, {
                                    finish()
                                })
                            }
                        }
                    })
            } else {
                // The same flow as the free-course branch, without the ad request.
                RetrofitManager.get().create(CommonService::class.java)
                    .obtainCourseOverall(mCourseId, mPackageId, mTermId)
                    .compose(ThreadScheduler.compose()).compose(bindRxLifeCycle())
                    .subscribe(object : CommonSubcriber<CourseOverall>() {
                        // Same as the free-course success path: clear a finished upload's stored
                        // keys, then rebuild the header and list.
                        override fun onSuccess(overAll: CourseOverall) {
                            if (isUploading) {
                                isUploading = false
                                CourseParams().apply {
                                    course_id = mCourseId
                                    packageId = mPackageId
                                    term_id = mTermId
                                    SPUtil.getInstance("course_link_record_${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}")
                                        .remove(keyByLink(linkId.toString(), this))
                                    SPUtil.getInstance("course_link_record_${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}")
                                        .remove(keyForLinkId(mPackageId, mTermId, mCourseId))
                                    SPUtil.getInstance("interactive_link_record_${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}")
                                        .remove(keyByLink(linkId.toString(), this))
                                }
                            }
                            this@CourseDetailActivity.overall = overAll
                            overAll?.linkList?.run {
                                cdHeadTitle.text =
                                    overAll.courseName
                                cdToolbarContent.text =
                                    if (overAll.courseName.length > 11) "${
                                        overAll.courseName.substring(
                                            0, 11
                                        )
                                    }..." else overAll.courseName
                                cdHeadIcon.load(
                                    overAll.previewUrl,
                                    errorImg = R.mipmap.ic_loading_user_avatar,
                                    radius = resources.getDimension(R.dimen.dp_4).toInt()
                                )
                                handleData(
                                    overAll.courseName,
                                    overAll.avatarUrl,
                                    overAll.nickname,
                                    this,
                                    overAll.resourceList,
                                    overAll.completeCourse,
                                    overAll.starNum,
                                    overAll.previewUrl
                                )
                                if (checkNeedUpdateVersion(version = overAll.appVersion) < 0) {
                                    CMAppUpdate.checkUpdate()
                                }
                            } ?: run {
                                cdLoadView.showError(true, {
                                    finish()
                                })
                            }
                        }

                        // Same handling as the free-course branch, except the message is logged
                        // without a null fallback.
                        override fun onNetError(code: String?, msg: String?) {
                            MLog.e("CourseDetailActivity", "CourseDetailActivity: $msg")
                            if (TextUtils.equals(code, "429")) {
                                cdLoadView.showRetry(true)
                            } else {
                                cdLoadView.showError(true, {
                                    finish()
                                })
                            }
                        }

                        override fun onFailure(code: String?, msg: String?) {
                            onNetError(code, msg)
                        }
                    })
            }
        } else {
            // Offline on entry or on refresh: the error view's action closes the screen.
            cdLoadView.showError(true, {
                finish()
            })
        }
    }

    /**
     * Reports a card click to the server. Only courseId and type are sent, and packageId and
     * termId are only used in the event posted on success. The request is added to composite so
     * onDestroy clears it.
     */
    private fun uploadUserBehavior(packageId: Long, termId: Long, courseId: Long, type: String) {
        // Does nothing when offline, with no retry later.
        if (!NetworkHelper.isConnect(this)) return
        composite.add(
            RetrofitManager.get().create(CommonService::class.java)
                .uploadOverallClickBehavior(
                    UpdateUserClickBehavior(
                        courseId,
                        type
                    )
                ).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({
                    MLog.d("CourseDetailActivity", "uploadUserBehavior success")
                    // Every successful report except STUDY_REPORT posts CourseItemWasClickEvent.
                    // The study-report click in handleStudyReport therefore reaches the server
                    // without posting that event.
                    if (type != "STUDY_REPORT") {
                        EventBus.getDefault().post(
                            CourseItemWasClickEvent(
                                packageId, termId, courseId
                            )
                        )
                    }
                }) { MLog.e("CourseDetailActivity", "uploadUserBehavior", it) }
        )
    }

    /**
     * From the second resume on, this picks between uploading a pending record and fetching again,
     * then asks FestivalPopManager to show its course popup. The first resume skips all of it,
     * popup included, because initData has already started a fetch.
     */
    override fun onResume() {
        super.onResume()
        // 如果是首次加载 就不转圈请求网络
        if (isFirstLoadDatat) {
            // Cleared before returning, so every later resume, such as coming back from a link
            // page, runs the check below.
            isFirstLoadDatat = false
            return
        }

        // The stored link id is read again on each resume, because pages opened from the cards may
        // have written a new one.
        val courseParams = CourseParams().apply {
            packageId = mPackageId
            term_id = mTermId
            course_id = mCourseId
        }
        // This sets the field that localRecord, localInteractiveRecord and the overview success
        // path all use.
        linkId = SPUtil.getInstance("course_link_record_${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}")
            .getLong(keyForLinkId(courseParams))

        // 这里如果是第一次 就直接走刷新
        if (linkId != -1L) {
            // With no earlier overview, or a link id not found in it, the screen fetches again
            // instead of uploading.
            overall?.run {
                // Null entries in the list are skipped while searching for the stored id.
                val linkEntity = linkList?.firstOrNull { it != null && it.id == linkId }
                if (linkEntity != null) {
                    val record = localRecord(courseParams)
                    val interactiveVideoRecord = localInteractiveRecord(courseParams)
                    // With nothing stored, or with no network, this branch ends without uploading
                    // or fetching.
                    if ((null != record || null != interactiveVideoRecord) &&
                        NetworkUtils.isNetworkAvailable(this@CourseDetailActivity)
                    ) {
                        // Same sequence as checkRecordUploadStatus: mark uploading, then send each
                        // record that exists.
                        isUploading = true
                        record?.let { uploadRecord(it) }
                        interactiveVideoRecord?.let {
                            uploadInteractiveVideoRecord(it)
                        }
                    }
                } else {
                    // The stored id refers to a link not in the current overview, so the list is
                    // fetched again.
                    obtainCourseOverall()
                }
            } ?: kotlin.run {
                obtainCourseOverall()
            }
        } else {
            // With -1, nothing has been recorded for this course, so a fresh fetch is enough.
            obtainCourseOverall()
        }

        // 进入课程详情页后弹窗
        FestivalPopManager.getInstance().showCoursePop(this, mCourseId)
    }

    /**
     * Sends a stored normal record. Success fetches the overview again, and that fetch clears
     * isUploading and the stored keys. Failure only clears isUploading, so the record stays stored
     * for a later attempt.
     */
    private fun uploadRecord(courseRecordReq: CourseRecordReq) {
        // Returns early when offline, and isUploading keeps the value the caller set.
        if (!NetworkUtils.isNetworkAvailable(this)) return
        MLog.d("CourseDetailActivity", courseRecordReq.toString())
        composite.add(
            RetrofitManager.get().create(CommonService::class.java)
                .uploadNormalLink(courseRecordReq).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({
                    // The fetch also rebuilds the list so it shows the uploaded progress.
                    obtainCourseOverall()
                }, {
                    MLog.e("CourseDetailActivity", "uploadRecord", it)
                    // Resetting here lets the next click or resume try the upload again.
                    isUploading = false
                })
        )
    }

    /**
     * The interactive-video version of uploadRecord, with the same success and failure handling.
     */
    private fun uploadInteractiveVideoRecord(interactiveVideoRecord: InteractiveVideoRecord) {
        if (!NetworkUtils.isNetworkAvailable(this)) return
        MLog.d("rout", "videoRecord info is_----->: $interactiveVideoRecord")
        composite.add(
            RetrofitManager.get().create(CommonService::class.java)
                .uploadInteractVideoRecord(interactiveVideoRecord).subscribeOn(Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({
                    MLog.d("rout", "uploadInteractiveVideoRecord: success------------>")
                    // When both record kinds exist, each success triggers its own fetch.
                    obtainCourseOverall()
                }, {
                    MLog.e("CourseDetailActivity", "uploadInteractiveVideoRecord", it)
                    // Keeps the interactive record stored and allows another attempt.
                    isUploading = false
                })
        )
    }

    /**
     * Reads the stored normal record for the current linkId from the cached user's course record
     * file and parses it with Gson. Returns null for linkId -1 or for an empty stored string.
     */
    private fun localRecord(courseParams: CourseParams): CourseRecordReq? {
        // linkId is set only in onResume, so this stays null until the first resume after the
        // initial load.
        if (linkId == -1L) {
            return null
        }
        SPUtil.getInstance("course_link_record_${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}")
            .getString(keyByLink(linkId.toString(), courseParams)).run {
                // An empty string means nothing is stored, so only a non-empty value is parsed.
                if (this.isNotEmpty()) {
                    MLog.d("CourseDetailActivity", this)
                    // Gson throws if the stored text is not valid JSON for CourseRecordReq, and
                    // nothing here catches it.
                    return Gson().fromJson(this, CourseRecordReq::class.java)
                }
            }
        return null
    }

    /**
     * Same lookup as localRecord, but in the interactive record file and parsed as
     * InteractiveVideoRecord.
     */
    private fun localInteractiveRecord(courseParams: CourseParams): InteractiveVideoRecord? {
        if (linkId == -1L) {
            return null
        }
        // Uses the same keyByLink key as the normal record, but a different file, so both can
        // exist for one link.
        SPUtil.getInstance("interactive_link_record_${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}")
            .getString(keyByLink(linkId.toString(), courseParams)).run {
                if (this.isNotEmpty()) {
                    MLog.d("CourseDetailActivity", this)
                    return Gson().fromJson(this, InteractiveVideoRecord::class.java)
                }
            }
        return null
    }

    /**
     * Hides the loader, switches between the empty state and the list, then splits the links: type
     * 2 links feed only the study-report image, and all others become cards.
     */
    private fun handleData(
        courseName: String,
        avatarUrl: String,
        nickname: String,
        linkList: List<Link>,
        resourceList: List<Resource>,
        completeCourse: Boolean,
        starNum: Int,
        previewUrl: String
    ) {
        // The loader is hidden on every success, including one that leads to the empty state.
        cdLoadView.hide()

        // An empty course pins the header by clearing the first app bar child's scroll flags, and
        // shows the empty view in place of the list.
        if (linkList.isEmpty()) {
            val firstChild = cdAppBar.getChildAt(0)
            val lp = firstChild.layoutParams as AppBarLayout.LayoutParams
            // Saved only once, so a second empty load does not overwrite the original flags with
            // 0.
            if (headerScrollFlags == null) headerScrollFlags = lp.scrollFlags
            // Setting the flags to 0 stops the header from collapsing while there is nothing to
            // scroll.
            lp.scrollFlags = 0
            firstChild.layoutParams = lp
            cdEmpty.visibility = View.VISIBLE
            cdContent.visibility = View.INVISIBLE
            return
        }
        // Runs only if an empty load saved flags earlier. That is also the only path that makes
        // the list visible again after the empty view was shown.
        headerScrollFlags?.let { flags ->
            val firstChild = cdAppBar.getChildAt(0)
            val lp = firstChild.layoutParams as AppBarLayout.LayoutParams
            lp.scrollFlags = flags
            firstChild.layoutParams = lp
            cdEmpty.visibility = View.GONE
            cdContent.visibility = View.VISIBLE
        }
        // Null entries are dropped before splitting. For example, links of types [1, 2, null, 3]
        // give srList [type 2] and rList [type 1, type 3].
        val nnLinkList = linkList.filterNotNull()
        val srList = nnLinkList.filter {
            it.type == 2
        }
        val rList = nnLinkList.filter {
            it.type != 2
        }
        MLog.d("CourseDetailActivity", "srList.size = ${srList.size}, rList.size = ${rList.size}")
        // The study report is handled before the cards are built. Its URL is also passed into
        // handleListData for the cards.
        handleStudyReport(courseName, srList)
        handleListData(
            courseName,
            avatarUrl,
            nickname,
            rList,
            srList,
            resourceList,
            completeCourse,
            starNum,
            previewUrl
        )
    }

    /**
     * Turns each non-report link into a CdSingleLink or CdDoubleLink, assigns the list to the
     * adapter, and adds ads back. Which card is built depends on the link type, the normal-detail
     * type and the first step's type, and for most branches on isComplete.
     */
    private fun handleListData(
        courseName: String,
        avatarUrl: String,
        nickname: String,
        linkList: List<Link>,
        srList: List<Link>,
        resourceList: List<Resource>,
        completeCourse: Boolean,
        starNum: Int,
        previewUrl: String
    ) {
        // The first report link's URL with the current user id appended, or "" when the course has
        // no report link.
        val myStudyReportUrl = if (srList.isNotEmpty()) srList[0].studyReportDetail?.url + "&userId=" + MelbeRixHelper.userId else ""
        // 未设置开始时间的直播环节不展示
        val filteredList = linkList.filter {
            // Type 9 links are dropped when their begin time is missing or 0. All other types pass
            // the filter.
            if (it.type == 9) {
                val beginTime = (it.liveDetail?.beginTime ?: 0)
                beginTime != 0L
            } else {
                true
            }
        }
        // Sized to the filtered count, since exactly one card is added per remaining link.
        val list = ArrayList<CdLinkCommon>(filteredList.size)
        // Holds the most recent completed double card from the step-type-6 branch or the
        // interactive branch. Type 3 links read it when they are built, and all type 3 cards are
        // given the last one after the loop.
        var doubleLink: CdDoubleLink? = null
        // isFirst marks index 0 of the filtered list, not of the original one.
        for ((index, it) in filteredList.withIndex()) {
            // The default holds an empty step list, so firstStep below falls back to the empty Step.
            val normalDetail =
                it.normalDetail ?: NormalDetail(null, arrayListOf(), 0)

            val liveDetail = it.liveDetail

            // Uses the first step, or an empty Step when the list is null or empty, so the step
            // fields below never come from a null.
            val firstStep =
                normalDetail.stepList?.run {
                    if (this.isNotEmpty()) {
                        this[0]
                    } else {
                        null
                    }
                } ?: Step(null, "", "", null, 0)
            // Missing details are replaced with empty defaults, so the card constructors always
            // get non-null strings and numbers.
            val nDetail = it.workDetail
                ?: WorkDetail("", 0L, "", "", "", "", "", "")
            val nemoDetail =
                firstStep.nemoDetail ?: NemoDetail("", 0, "")
            val interactiveVideo =
                normalDetail.interactiveVideo ?: InteractiveVideo("", "", "", 0)
            val videoDetail =
                it.videoDetail ?: VideoDetail("", "")
            // Only the first card in the filtered order gets isFirst set to true.
            val isFirst = index == 0

            // Branches on the link type: 1 splits further by the normal detail's type, 3 and 9
            // always build single cards, and any other type falls back to a plain card.
            val link = when (it.type) {
                1 -> {
                    // Within type 1, detail type 1 splits on the first step's type, detail type 2
                    // is the interactive-video case, and other detail types get plain cards.
                    when (normalDetail.type) {
                        1 -> {
                            MLog.d("CourseDetailActivity", "firstStep.type = ${firstStep.type}")
                            // Step type 6 builds the full card. Step type 7 builds a single card
                            // with the step's H5 URL. Any other step type builds a plain card that
                            // depends on completion.
                            when (firstStep.type) {
                                // A completed link becomes a double card with both course and
                                // homework fields. An incomplete one becomes a single card of
                                // linkType 4 with the same content.
                                6 -> {
                                    if (it.isComplete) {
                                        // Assigned to the outer variable, so later type 3 links
                                        // can refer to this card.
                                        doubleLink = CdDoubleLink(
                                            type = 1,
                                            courseName = courseName,
                                            courseType = 1,
                                            courseId = mCourseId,
                                            packageId = mPackageId,
                                            termId = mTermId,
                                            linkId = it.id,
                                            linkName = it.name,
                                            previewUrl = it.previewUrl,
                                            cardUrl = it.cardUrl,
                                            isComplete = it.isComplete,
                                            completeCourse = completeCourse,
                                            wasDone = it.wasDone,
                                            wasClick = it.wasClick,
                                            isUnlock = if (isFreeCourse && userState != 2) false else it.isUnlock,
                                            version = it.version,
                                            stepId = firstStep.id,
                                            stepType = firstStep.type,
                                            stepName = firstStep.name,
                                            bcmUrl = nemoDetail.bcmUrl,
                                            videoUrl = handleVideoUrlDecrypt(nemoDetail),
                                            taskType = nemoDetail.taskType,
                                            bcmName = nemoDetail.name,
                                            workState = nDetail.workState,
                                            workId = nDetail.workId,
                                            workBcmUrl = nDetail.workBcmUrl,
                                            workPreview = nDetail.workPreview,
                                            workPlayerUrl = nDetail.workPlayerUrl,
                                            totalBlocks = nDetail.totalBlocks,
                                            totalRoles = nDetail.totalRoles,
                                            teacherName = nDetail.teacherName,
                                            teacherAvatar = nDetail.teacherAvatar,
                                            avatarUrl = avatarUrl,
                                            nickname = nickname,
                                            myStudyReportUrl = myStudyReportUrl,
                                            comment = nDetail.comment,
                                            useAliyunVod = nemoDetail.useAliVod,
                                            vid = nemoDetail.vid,
                                            starNum = starNum,
                                            showComment = it.showComment,
                                            showCommentStepId = it.showCommentStepId,
                                            normalIconUrl = it.normalIconUrl,
                                            grayIconUrl = it.grayIconUrl,
                                            version2 = nDetail.bcmVersion,
                                            description = nemoDetail.description,
                                            coverPic = previewUrl,
                                            isFirst = isFirst,
                                            packageName = mPackageName
                                        )
                                        // Returned as this branch's value, which is the card added
                                        // to the list.
                                        doubleLink
                                    } else {
                                        // The incomplete version keeps the server's isUnlock
                                        // without the free-course override used on the double
                                        // card.
                                        CdSingleLink(
                                            linkType = 4,
                                            courseName = courseName,
                                            linkType2 = 1,
                                            courseId = mCourseId,
                                            packageId = mPackageId,
                                            termId = mTermId,
                                            linkId = it.id,
                                            linkName = it.name,
                                            previewUrl = it.previewUrl,
                                            cardUrl = it.cardUrl,
                                            isComplete = it.isComplete,
                                            completeCourse = completeCourse,
                                            wasDone = it.wasDone,
                                            wasClick = it.wasClick,
                                            isUnlock = it.isUnlock,
                                            version = it.version,
                                            stepId = firstStep.id,
                                            stepType = firstStep.type,
                                            stepName = firstStep.name,
                                            bcmUrl = nemoDetail.bcmUrl,
                                            videoUrl = handleVideoUrlDecrypt(nemoDetail),
                                            taskType = nemoDetail.taskType,
                                            bcmName = nemoDetail.name,
                                            workState = nDetail.workState,
                                            workId = nDetail.workId,
                                            workBcmUrl = nDetail.workBcmUrl,
                                            workPreview = nDetail.workPreview,
                                            workPlayerUrl = nDetail.workPlayerUrl,
                                            totalBlocks = nDetail.totalBlocks,
                                            totalRoles = nDetail.totalRoles,
                                            teacherName = nDetail.teacherName,
                                            teacherAvatar = nDetail.teacherAvatar,
                                            avatarUrl = avatarUrl,
                                            nickname = nickname,
                                            myStudyReportUrl = myStudyReportUrl,
                                            comment = nDetail.comment,
                                            useAliyunVod = nemoDetail.useAliVod,
                                            vid = nemoDetail.vid,
                                            starNum = starNum,
                                            showComment = it.showComment,
                                            showCommentStepId = it.showCommentStepId,
                                            normalIconUrl = it.normalIconUrl,
                                            grayIconUrl = it.grayIconUrl,
                                            version2 = nDetail.bcmVersion,
                                            description = nemoDetail.description,
                                            coverPic = previewUrl,
                                            isFirst = isFirst,
                                            packageName = mPackageName
                                        )
                                    }
                                }
                                // Step type 7 builds a single card of linkType 5 with the step's
                                // H5 URL, or "" when the step has no H5 detail, whether or not the
                                // link is complete.
                                7 -> {
                                    // No work, step or user fields are passed here, so the card's
                                    // constructor defaults fill them.
                                    CdSingleLink(
                                        linkType = 5,
                                        courseName = courseName,
                                        linkId = it.id,
                                        linkName = it.name,
                                        previewUrl = it.previewUrl,
                                        cardUrl = it.cardUrl,
                                        isComplete = it.isComplete,
                                        wasDone = it.wasDone,
                                        wasClick = it.wasClick,
                                        isUnlock = it.isUnlock,
                                        h5Url = firstStep.H5Detail?.url ?: "",
                                        version = it.version,
                                        courseId = mCourseId,
                                        packageId = mPackageId,
                                        termId = mTermId,
                                        showComment = it.showComment,
                                        showCommentStepId = it.showCommentStepId,
                                        normalIconUrl = it.normalIconUrl,
                                        grayIconUrl = it.grayIconUrl,
                                        isFirst = isFirst,
                                        packageName = mPackageName
                                    )
                                }
                                else -> {
                                    // Completed links of unknown step type become a minimal double
                                    // card. It is not stored in doubleLink, so type 3 links do not
                                    // refer to it.
                                    if (it.isComplete) {
                                        // Only names, ids, unlock and icon fields are filled. The
                                        // free-course rule still forces isUnlock to false.
                                        CdDoubleLink(
                                            type = 1,
                                            courseName = courseName,
                                            courseId = mCourseId,
                                            packageId = mPackageId,
                                            termId = mTermId,
                                            linkName = it.name,
                                            isComplete = it.isComplete,
                                            isUnlock = if (isFreeCourse && userState != 2) false else it.isUnlock,
                                            showComment = it.showComment,
                                            showCommentStepId = it.showCommentStepId,
                                            normalIconUrl = it.normalIconUrl,
                                            grayIconUrl = it.grayIconUrl,
                                            isFirst = isFirst,
                                            packageName = mPackageName
                                        )
                                    } else {
                                        // The fallback single card of linkType 0 carries only
                                        // display fields.
                                        CdSingleLink(
                                            linkType = 0,
                                            courseName = courseName,
                                            linkName = it.name,
                                            isComplete = it.isComplete,
                                            isUnlock = it.isUnlock,
                                            courseId = mCourseId,
                                            packageId = mPackageId,
                                            termId = mTermId,
                                            showComment = it.showComment,
                                            showCommentStepId = it.showCommentStepId,
                                            normalIconUrl = it.normalIconUrl,
                                            grayIconUrl = it.grayIconUrl,
                                            isFirst = isFirst,
                                            packageName = mPackageName
                                        )
                                    }
                                }
                            }
                        }
                        // Interactive-video links look up their resource by matching the
                        // interactive video's path, which can give null.
                        2 -> {
                            // The first resource with an equal path wins. An empty list or no
                            // match leaves the card's resource null.
                            val resource = resourceList.run {
                                if (this.isNotEmpty()) {
                                    this.firstOrNull {
                                        interactiveVideo.path == it.path
                                    }
                                } else {
                                    null
                                }
                            }
                            // Like step type 6: completed links become a double card of type 2
                            // that is stored in doubleLink, and incomplete ones a single card of
                            // linkType 4 with linkType2 set to 2.
                            if (it.isComplete) {
                                // courseType is set to 2, which a later type 3 card copies into
                                // its linkType2.
                                doubleLink = CdDoubleLink(
                                    type = 2,
                                    courseName = courseName,
                                    courseType = 2,
                                    courseId = mCourseId,
                                    packageId = mPackageId,
                                    termId = mTermId,
                                    linkId = it.id,
                                    linkName = it.name,
                                    previewUrl = it.previewUrl,
                                    cardUrl = it.cardUrl,
                                    isComplete = it.isComplete,
                                    completeCourse = completeCourse,
                                    wasDone = it.wasDone,
                                    wasClick = it.wasClick,
                                    isUnlock = if (isFreeCourse && userState != 2) false else it.isUnlock,
                                    version = it.version,
                                    bcmUrl = interactiveVideo.bcmUrl,
                                    path = interactiveVideo.path,
                                    toolType = interactiveVideo.toolType,
                                    processRecord = interactiveVideo.processRecord,
                                    bcmName = interactiveVideo.bcmName,
                                    workState = nDetail.workState,
                                    workId = nDetail.workId,
                                    workBcmUrl = nDetail.workBcmUrl,
                                    workPreview = nDetail.workPreview,
                                    workPlayerUrl = nDetail.workPlayerUrl,
                                    totalBlocks = nDetail.totalBlocks,
                                    totalRoles = nDetail.totalRoles,
                                    teacherName = nDetail.teacherName,
                                    teacherAvatar = nDetail.teacherAvatar,
                                    avatarUrl = avatarUrl,
                                    nickname = nickname,
                                    myStudyReportUrl = myStudyReportUrl,
                                    comment = nDetail.comment,
                                    starNum = starNum,
                                    resource = resource,
                                    showComment = it.showComment,
                                    showCommentStepId = it.showCommentStepId,
                                    version2 = nDetail.bcmVersion,
                                    description = interactiveVideo.description,
                                    coverPic = previewUrl,
                                    isFirst = isFirst,
                                    packageName = mPackageName
                                )
                                // This value is added to the list, and it also stays in doubleLink
                                // for the type 3 cards.
                                doubleLink
                            } else {
                                // The video URL and task type still come from the first step's
                                // nemo detail, which is an empty default when the step has none.
                                CdSingleLink(
                                    linkType = 4,
                                    courseName = courseName,
                                    linkType2 = 2,
                                    courseId = mCourseId,
                                    packageId = mPackageId,
                                    termId = mTermId,
                                    linkId = it.id,
                                    linkName = it.name,
                                    previewUrl = it.previewUrl,
                                    cardUrl = it.cardUrl,
                                    isComplete = it.isComplete,
                                    completeCourse = completeCourse,
                                    wasDone = it.wasDone,
                                    wasClick = it.wasClick,
                                    isUnlock = it.isUnlock,
                                    version = it.version,
                                    stepId = firstStep.id,
                                    stepType = firstStep.type,
                                    stepName = firstStep.name,
                                    bcmUrl = interactiveVideo.bcmUrl,
                                    videoUrl = handleVideoUrlDecrypt(nemoDetail),
                                    taskType = nemoDetail.taskType,
                                    bcmName = interactiveVideo.bcmName,
                                    workState = nDetail.workState,
                                    workId = nDetail.workId,
                                    workBcmUrl = nDetail.workBcmUrl,
                                    workPreview = nDetail.workPreview,
                                    workPlayerUrl = nDetail.workPlayerUrl,
                                    totalBlocks = nDetail.totalBlocks,
                                    totalRoles = nDetail.totalRoles,
                                    teacherName = nDetail.teacherName,
                                    teacherAvatar = nDetail.teacherAvatar,
                                    avatarUrl = avatarUrl,
                                    nickname = nickname,
                                    myStudyReportUrl = myStudyReportUrl,
                                    comment = nDetail.comment,
                                    path = interactiveVideo.path,
                                    starNum = starNum,
                                    toolType = interactiveVideo.toolType,
                                    processRecord = interactiveVideo.processRecord,
                                    resource = resource,
                                    showComment = it.showComment,
                                    showCommentStepId = it.showCommentStepId,
                                    normalIconUrl = it.normalIconUrl,
                                    grayIconUrl = it.grayIconUrl,
                                    version2 = nDetail.bcmVersion,
                                    description = interactiveVideo.description,
                                    coverPic = previewUrl,
                                    isFirst = isFirst,
                                    packageName = mPackageName
                                )
                            }
                        }
                        else -> {
                            // Other detail types get the minimal double or single card. This
                            // double card uses type 2 but is not stored in doubleLink.
                            if (it.isComplete) {
                                CdDoubleLink(
                                    type = 2,
                                    courseName = courseName,
                                    courseId = mCourseId,
                                    packageId = mPackageId,
                                    termId = mTermId,
                                    linkName = it.name,
                                    isComplete = it.isComplete,
                                    isUnlock = if (isFreeCourse && userState != 2) false else it.isUnlock,
                                    showComment = it.showComment,
                                    showCommentStepId = it.showCommentStepId,
                                    normalIconUrl = it.normalIconUrl,
                                    grayIconUrl = it.grayIconUrl,
                                    isFirst = isFirst,
                                    packageName = mPackageName
                                )
                            } else {
                                CdSingleLink(
                                    linkType = 0,
                                    courseName = courseName,
                                    linkName = it.name,
                                    isComplete = it.isComplete,
                                    isUnlock = it.isUnlock,
                                    courseId = mCourseId,
                                    packageId = mPackageId,
                                    termId = mTermId,
                                    showComment = it.showComment,
                                    showCommentStepId = it.showCommentStepId,
                                    normalIconUrl = it.normalIconUrl,
                                    grayIconUrl = it.grayIconUrl,
                                    isFirst = isFirst,
                                    packageName = mPackageName
                                )
                            }
                        }
                    }
                }
                // Type 3 links update the stored check status and build a single card of linkType
                // 3. Its linkType2 copies the courseType of the last double card built before it,
                // or 0 when there is none yet.
                3 -> {
                    // Compares the new status with the one from the previous build before the
                    // field is overwritten on the next line.
                    handleVideoCheckStatus(videoDetail.checkStatus ?: "")
                    // This overwrites the value handleVideoCheckStatus just stored with the raw
                    // status, which may be null. A null here means the next build skips the status
                    // comparison.
                    videoPunchStatus = videoDetail.checkStatus
                    // doubleLink is not passed here. Every linkType 3 card is given it after the
                    // loop, once all links have been seen.
                    CdSingleLink(
                        linkType = 3,
                        courseName = courseName,
                        linkType2 = doubleLink?.courseType ?: 0,
                        courseId = mCourseId,
                        packageId = mPackageId,
                        termId = mTermId,
                        linkId = it.id,
                        linkName = it.name,
                        previewUrl = it.previewUrl,
                        cardUrl = it.cardUrl,
                        isComplete = it.isComplete,
                        wasDone = it.wasDone,
                        wasClick = it.wasClick,
                        isUnlock = it.isUnlock,
                        version = it.version,
                        checkStatus = videoDetail.checkStatus,
                        h5Url = videoDetail.url,
                        showComment = it.showComment,
                        showCommentStepId = it.showCommentStepId,
                        normalIconUrl = it.normalIconUrl,
                        grayIconUrl = it.grayIconUrl,
                        isFirst = isFirst,
                        packageName = mPackageName
                    )
                }
                // Only type 9 links with a non-zero begin time reach this branch. Missing live
                // fields become "" or 0.
                9 -> {
                    CdSingleLink(
                        linkType = 9,
                        courseName = courseName,
                        linkType2 = 1,
                        courseId = mCourseId,
                        packageId = mPackageId,
                        termId = mTermId,
                        linkId = it.id,
                        linkName = it.name,
                        previewUrl = it.previewUrl,
                        cardUrl = it.cardUrl,
                        isComplete = it.isComplete,
                        completeCourse = completeCourse,
                        wasDone = it.wasDone,
                        wasClick = it.wasClick,
                        isUnlock = it.isUnlock,
                        version = it.version,
                        avatarUrl = avatarUrl,
                        nickname = nickname,
                        myStudyReportUrl = myStudyReportUrl,
                        showComment = it.showComment,
                        showCommentStepId = it.showCommentStepId,
                        normalIconUrl = it.normalIconUrl,
                        grayIconUrl = it.grayIconUrl,
                        coverPic = previewUrl,
                        id = liveDetail?.id ?: "",
                        url = liveDetail?.url ?: "",
                        name = liveDetail?.name ?: "",
                        liveTeacherName = liveDetail?.teacherName ?: "",
                        beginTime = liveDetail?.beginTime ?: 0,
                        endTime = liveDetail?.endTime ?: 0,
                        isFirst = isFirst,
                        packageName = mPackageName
                    )
                }
                else -> {
                    // Any unknown link type gets the same minimal double or single card as the
                    // other fallbacks, with courseType left out.
                    if (it.isComplete) {
                        CdDoubleLink(
                            type = 1,
                            courseName = courseName,
                            courseId = mCourseId,
                            packageId = mPackageId,
                            termId = mTermId,
                            linkName = it.name,
                            isComplete = it.isComplete,
                            isUnlock = if (isFreeCourse && userState != 2) false else it.isUnlock,
                            showComment = it.showComment,
                            showCommentStepId = it.showCommentStepId,
                            normalIconUrl = it.normalIconUrl,
                            grayIconUrl = it.grayIconUrl,
                            isFirst = isFirst,
                            packageName = mPackageName
                        )
                    } else {
                        CdSingleLink(
                            linkType = 0,
                            courseName = courseName,
                            linkName = it.name,
                            isComplete = it.isComplete,
                            isUnlock = it.isUnlock,
                            courseId = mCourseId,
                            packageId = mPackageId,
                            termId = mTermId,
                            showComment = it.showComment,
                            showCommentStepId = it.showCommentStepId,
                            normalIconUrl = it.normalIconUrl,
                            grayIconUrl = it.grayIconUrl,
                            isFirst = isFirst,
                            packageName = mPackageName
                        )
                    }
                }
            }
            // Exactly one card is added per filtered link, in server order.
            list.add(link)
        }
        // Runs after the loop, so every type 3 card gets the last completed double card, even one
        // that comes after it in the list. For example, in [video(type 3), course(complete, type
        // 2)] the video card gets the type 2 double card, although its linkType2 was already set
        // to 0.
        list.run {
            filterIsInstance<CdSingleLink>().forEach {
                if (it.linkType == 3) {
                    it.doubleLink = doubleLink
                }

            }
        }
        // Replacing the items drops any earlier ad list. The next line adds ads back and notifies
        // the adapter.
        listAdapter?.items = list
        // Adds ads back to the new list, and also sends the one full notify for this rebuild.
        handAdData()
    }

    /**
     * Returns the step's task URL, decrypted with AES when the detail flags it as encrypted, and
     * otherwise unchanged.
     */
    private fun handleVideoUrlDecrypt(detail: NemoDetail): String {
        // The check is against true, so both false and null leave the URL as it is.
        return if (detail.encryptUrl == true) {
            val setting = SettingConfigHelper.currentSetting
            val aesInfo = setting.aesInfo
            // The key and IV come from the current settings. A missing IV is passed as "", while a
            // missing key is passed as null to AESUtils.
            AESUtils.decrypt(detail.taskUrl, aesInfo?.key, aesInfo?.iv.orEmpty())
        } else {
            detail.taskUrl
        }
    }

    /**
     * 打卡类型的 当状态由 未提交 变为 其他状态的时候 就要刷新课程详情页
     */
    private fun handleVideoCheckStatus(status: String?) {
        // With a null last status nothing is posted, and the new status is still stored below.
        videoPunchStatus?.let {
            // Posts only when the status moves away from "UNUPLOAD". For example, "UNUPLOAD"
            // followed by any other value, including "" from a missing status, posts the event,
            // while "UNUPLOAD" twice does not.
            if (("UNUPLOAD" == it && status != "UNUPLOAD")) {
                // 当状态由 未提交 变为 其他状态的时候 就要刷新课程详情页
                EventBus.getDefault().post(UpdateCourseDetailEV(mTermId, mCourseId))
            }
        }
        // handleListData overwrites this right after the call with the raw, possibly null, status.
        videoPunchStatus = status
    }

    /**
     * Shows the first report link as an image, locked or unlocked. A click logs the visit, then
     * either explains why the report is locked or opens it in the course web view.
     */
    private fun handleStudyReport(courseName: String, srList: List<Link>) {
        // Without a report link the image is hidden, and any click handler set by an earlier load
        // can no longer be reached.
        if (srList.isEmpty()) {
            cdStudyReport.visibility = View.GONE
            return
        }
        // Only the first type 2 link is used, and any others are ignored.
        val link = srList[0]
        val detail = link.studyReportDetail ?: StudyReportDetail("")
        cdStudyReport.visibility = View.VISIBLE
        // The image reflects the link's isUnlock from this load. The click handler below captures
        // the same link object.
        cdStudyReport.load(
            if (link.isUnlock) R.mipmap.cd_study_report_unlock else R.mipmap.cd_study_report_lock
        )
        // The click handler is set again on each load, so it always uses the latest report link.
        cdStudyReport.click {
            // The visit is reported before the lock check, so clicks on a locked report are
            // counted too.
            SensorsCustomReport.courseLinkVisit(
                mTermId.toString(),
                mPackageId.toString(),
                mPackageName,
                mCourseId.toString(),
                courseName,
                "",
                link.id.toString(),
                "学习报告",
                link.isComplete
            )
            CmHelper.sendEnterLinkEvent(
                this,
                "学习报告",
                link.id,
                link.isUnlock,
                mCourseId,
            )
            // For a locked report, the first double card that fails a check decides the toast:
            // course not complete, then NOT_COMMIT, then NOT_REVIEW. If no double card matches,
            // the click ends without any message.
            if (!link.isUnlock) {
                // Returning from the click lambda on the first match stops the loop, so at most
                // one toast is shown.
                listAdapter?.items!!.forEach {
                    if (it is CdDoubleLink) {
                        // The course-complete check comes before the work-state checks, so an
                        // unfinished course always shows the not-unlocked message.
                        if (!it.completeCourse) {
                            toastError(string(R.string.link_not_unlock))
                            return@click
                        }
                        if (it.workState == "NOT_COMMIT") {
                            // 未提交
                            toastError(string(R.string.unsubmit_not_unlock))
                            return@click
                        }
                        if (it.workState == "NOT_REVIEW") {
                            // 提交未通过
                            toastError(string(R.string.submit_not_unlock))
                            return@click
                        }
                    }
                }
                // A locked report never opens, whatever the loop found.
                return@click
            }
            // The click is reported only the first time. Because the type is STUDY_REPORT,
            // uploadUserBehavior does not post CourseItemWasClickEvent.
            if (!link.wasClick) {
                uploadUserBehavior(mPackageId, mTermId, mCourseId, "STUDY_REPORT")
            }
            // Logs the report URL under a fixed tag before opening it.
            CMLog.createCustomLog().add("url", detail.url)
                .commitLog("老课学习报告")
            // Opens the report with a header and no back button, passing linkType 6 and the ids so
            // the web page knows its course and link.
            CourseWebViewActivity.startActivity(
                this, CourseWebBean(
                    url = detail.url,
                    showHead = true,
                    showBack = false,
                    linkType = 6,
                    courseName = courseName,
                    courseId = mCourseId,
                    packageId = mPackageId,
                    packageName = mPackageName,
                    termId = mTermId,
                    linkId = link.id,
                    linkName = "学习报告",
                    wasDone = link.wasDone,
                ),
                "学习报告"
            )
        }
    }

    /**
     * Tells listeners to refresh this course when both ids are set. After super.onDestroy it
     * clears composite, which disposes the upload and behaviour requests still running.
     */
    override fun onDestroy() {
        // A screen opened without a course or term id posts nothing.
        if (mTermId != 0L && mCourseId != 0L) {
            EventBus.getDefault().post(UpdateCourseDetailEV(mTermId, mCourseId))
        }
        super.onDestroy()
        // clear disposes the tracked requests, so their callbacks do not run on the destroyed
        // screen. Requests outside composite, such as toH5Live's, are not affected.
        composite.clear()
    }

    /**
     * When work is uploaded elsewhere, the first double card for that link whose state is
     * NOT_COMMIT or empty moves to NOT_REVIEW and is redrawn. Only that one card changes.
     */
    @Subscribe
    fun onEventArrived(ev: WorkUplodSuccessEV?) {
        if (ev == null) return
        // Matching is done by the link id of the event's enterClassBean. A null bean matches no
        // card that has a link id.
        listAdapter?.items?.forEachIndexed { index, it ->
            if (it is CdDoubleLink && (ev.enterClassBean?.linkId == it.linkId)) {
                // Cards already in another state, such as NOT_REVIEW, are left alone.
                if (it.workState == "NOT_COMMIT" || it.workState.isEmpty()) {
                    it.workState = "NOT_REVIEW"
                    listAdapter?.notifyItemChanged(index)
                    // This return leaves onEventArrived itself, so later cards are not checked.
                    return
                }
            }
        }
    }

    /**
     * A package progress update marks every incomplete double card as complete course and unlocks
     * every single card. Each changed card gets a partial redraw with an animation payload.
     */
    @Subscribe
    fun onEventArrived(progress: UpdatePackageProgress?) {
        if (progress == null) return
        // Double cards that are already complete get no payload, but every single card is
        // notified, even one that was already unlocked.
        listAdapter?.items?.forEachIndexed { index, any ->
            if (any is CdDoubleLink && any.completeCourse.not()) {
                // The flag is changed on the card object itself, and the payload asks the binder
                // for a partial rebind.
                any.completeCourse = true
                listAdapter?.notifyItemChanged(index, "doCompleteAnim")
            }
            // No type or lock check is made before unlocking each single card.
            if (any is CdSingleLink) {
                any.isUnlock = true
                listAdapter?.notifyItemChanged(index, "doUnlockAnim")
            }
        }
    }
}
