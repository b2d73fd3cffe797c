/*
 * Gates entry to a course: it checks the app version and network, reconciles dynamic course info
 * with cached static course data, then downloads the course resources with a progress bar or shows
 * an error screen with one action button. handleInit reads the arguments and the view model's
 * cached data, registers LiveData observers, then checkNeedUpdateData either builds placeholder
 * dynamic data (preview or scan-live "fill mode") or requests dynamic info. A successful dynamic
 * result compares courseInfoVersion with the static data. A changed version clears saved progress
 * and refetches; otherwise the flow goes through checkSmallLiveStatus into downloadResList.
 * showError records the displayed state in mCurrentStatus, and onClick uses it to pick the retry
 * action; on download success the fragment removes itself and sets downloadResult to true.
 */
package com.melberix.lunar.fragment.course

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.melberix.cmappupdate.CMAppUpdate
import com.melberix.lunar.activity.mine.RunCheckActivity
import com.melberix.lunar.base.BaseFragment
import com.melberix.lunar.bean.course.CourseLoadingState
import com.melberix.lunar.bean.course.DynamicCourses
import com.melberix.lunar.bean.course.DynamicLink
import com.melberix.lunar.bean.course.StaticCourse
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.coursemodule.utils.CourseProgressManager
import com.melberix.lunar.databinding.FragmentCourseDownloadBinding
import com.melberix.lunar.model.repository.Result
import com.melberix.lunar.model.repository.Status
import com.melberix.lunar.util.SDCardUtils
import com.melberix.lunar.util.checkNeedUpdateVersion
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper

class CoursePreLoadFragment : BaseFragment<FragmentCourseDownloadBinding, CourseDetailViewModel>(), View.OnClickListener {

    /**
     * The view model is scoped to the host activity, so its LiveData and counters are shared with
     * other fragments of that activity. NewInstanceFactory needs a no-argument constructor.
     */
    override fun createViewModel(): CourseDetailViewModel {
        return ViewModelProvider(
            requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        ).get(CourseDetailViewModel::class.java)
    }

    /**
     * Filled in obtainArgs from mViewModel.getCourseDownloadRelativeInfo(); it stays null when
     * that returns null, and downloadResList then fails at courseBean!!.
     */
    private var courseBean: CourseDownloadRelativeBean? = null

    /**
     * State that the error screen currently shows; onClick branches on it.
     */
    private var mCurrentStatus: CourseLoadingState? = null
    /**
     * Keeps the launch state, so isFillMode still sees PREVIEW or SCAN_LIVE after showError has
     * overwritten mCurrentStatus.
     */
    private var mInitialStatus: CourseLoadingState? = null
    /**
     * Stays 0 when no relative info is available.
     */
    private var mTermId: Long = 0L
    private var mPackageId: Long = 0L
    private var mPackageName: String? = null

    override fun handleInit() {
        // Arguments must be read first because checkAppUpdate uses the appVersion set here. The
        // Boolean from checkAppUpdate is ignored, so the remaining steps still run after it shows
        // EMPTY.
        obtainArgs()
        //检测App版本号
        checkAppUpdate()
        initDownload()
        checkNeedUpdateData()
    }

    private var pageFrom: String? = null
    private var appVersion: String? = null //从静态数据默认解析appVersion

    private fun obtainArgs() {
        // Null when static course data has not been loaded yet; the static observer and
        // handDynamicData refresh it later.
        appVersion = mViewModel.currentCourseLiveData.value?.data?.appVersion //静态接口数据

        val arguments = arguments
        mCurrentStatus =
            arguments?.getParcelable("intent_current_status")
        // Copied before any showError call, which is the only place that changes mCurrentStatus
        // afterwards.
        mInitialStatus = mCurrentStatus

        pageFrom = arguments?.getString("page_from")

        val result = mViewModel.getCourseDownloadRelativeInfo()
        // With a null result, the ids keep their default 0 and mPackageName stays null.
        result?.let {
            mPackageId = it.packageId
            mTermId = it.termId
            mPackageName = it.packageName
        }
        courseBean = result
    }

    private fun checkAppUpdate(): Boolean {
        // A negative result from checkNeedUpdateVersion starts CMAppUpdate.checkUpdate() and shows
        // the EMPTY screen, which has no action button. Returns true so downloadResList can stop.
        if (checkNeedUpdateVersion(version = appVersion) < 0) {
            CMAppUpdate.checkUpdate()
            showError(CourseLoadingState.EMPTY)
            return true
        }
        return false
    }

    /**
     * Each observer is tied to the fragment's own lifecycle, with `this` as owner. The dynamic
     * observers are later removed by that owner in handDynamicData.
     */
    private fun initDownload() {
        //静态数据监听
        mViewModel.currentCourseLiveData.observe(this, staticObserver)
        //动态课程数据监听
        mViewModel.currentDynamicCourseLiveData.observe(this) { result ->
            handDynamicData(result)
        }
        //下载状态监听
        mViewModel.downloadStatusLiveData.observe(this) { result ->
            activity?.runOnUiThread {
                when (result.status) {
                    Status.START -> {
                        //进度条
                        mDataBinding.progressBar.progress = 0
                        mDataBinding.downloadTv.text = string(R.string.course_download_progress, 0)
                    }

                    Status.SUCCESS -> {
                        SensorsTimerReport.trackNetLoadFinish("course_detail_download")
                        //取消加载动画 移除当前fragment
                        mDataBinding.downloadIv.cancelAnimation()
                        // Removes this fragment before publishing downloadResult = true.
                        fragmentManager?.beginTransaction()?.remove(this)?.commit()
                        mViewModel.downloadResult.value = true
                    }

                    Status.LOADING -> {
                        // A null progress value shows as 0; a value such as 45 sets the bar to 45,
                        // and the same number is formatted into downloadTv.
                        mDataBinding.progressBar.progress = result.data ?: 0
                        mDataBinding.downloadTv.text = string(
                            R.string.course_download_progress,
                            mDataBinding.progressBar.progress
                        )
                    }

                    Status.ERROR -> {
                        SensorsTimerReport.trackNetLoadFinish("course_detail_download")
                        mDataBinding.downloadIv.cancelAnimation()
                        // Records an error in the shared counter that onClick and downloadResList
                        // compare with 3.
                        mViewModel.getErrorCount(true)
                        mViewModel.interruptDownload()
                        // Connectivity at the moment of failure decides between a download failure
                        // and a dropped network.
                        if (NetworkHelper.isConnect(context)) {
                            showError(CourseLoadingState.DOWNLOAD_FAIL)
                        } else {
                            showError(CourseLoadingState.NETWORK_DISCONNECT)
                        }
                    }

                    else -> {}
                }
            }
        }
        //错误状态直接显示
        if (mCurrentStatus != null && (mCurrentStatus == CourseLoadingState.DOWNLOAD_FAIL
                || mCurrentStatus == CourseLoadingState.EMPTY)
        ) {
            showError(mCurrentStatus!!)
            return
        }
    }


    /**
     * Lazy, so observe and removeObserver in handDynamicData get the same Observer instance.
     * Results that arrive while the fragment is not RESUMED are ignored by the state check.
     */
    private val staticObserver by lazy {
        Observer<Result<StaticCourse>> { result ->
            MLog.i("CourseDownloadFragment", "currentCourseLiveData = ${result.data} + status = ${result.status}")
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                when (result.status) {
                    Status.SUCCESS -> {
                        // A successful static load refreshes appVersion before downloadResList
                        // re-checks it.
                        appVersion = result.data?.appVersion
                        checkSmallLiveStatus()
                    }

                    Status.ERROR -> {
                        // Counts the failure, then shows the retryable DOWNLOAD_FAIL screen.
                        mViewModel.getErrorCount(true)
                        showError(CourseLoadingState.DOWNLOAD_FAIL)
                    }

                    else -> {}
                }
            }
        }
    }

    private fun handDynamicData(result: Result<DynamicCourses>) {
        MLog.i("CourseDownloadFragment", "currentDynamicCourseLiveData = ${result.data}")
        // Cached static data, compared below against the dynamic version.
        val currentData = mViewModel.currentCourseLiveData.value?.data
        when (result.status) {
            Status.START -> {
                mDataBinding.loadingView.showLoading()
            }

            Status.SUCCESS -> {
                //没有静态数据
                if (currentData == null) {
                    // No static data yet, so it is requested again. reloadFail stops this loop
                    // once the error count reaches 2.
                    if (reloadFail(true)) {
                        return
                    }
                    mViewModel.obtainStaticData(mTermId, courseBean?.courseId ?: 0L, false)
                    return
                }
                val dynamicCourseInfoVersion = result.data?.courseInfoVersion
                val staticCourseInfoVersion = currentData.courseInfoVersion
                // A null dynamic version always counts as an update. For example, static 3 and
                // dynamic 4 gives true, while 3 and 3 gives false.
                val hasUpdate =
                    if (dynamicCourseInfoVersion == null) true else (staticCourseInfoVersion != dynamicCourseInfoVersion)
                mViewModel.isCourseHasUpdate = hasUpdate

                // Fill mode never takes this branch: its dynamic data is a placeholder built from
                // the static data.
                if (hasUpdate && !isFillMode()) {
                    MLog.i("CourseDownloadFragment", "courseInfoVersion changed delete progress ")
                    val progressManager = CourseProgressManager(
                        courseItem = courseBean
                    )
                    val linkList = currentData.linkList
                    val size = linkList?.size
                    // Clears the stored progress of every link and the video progress of every
                    // step in that link.
                    linkList?.forEach {
                        progressManager.clearProgressByLinkId(it.id)
                        it.normalDetail?.stepList?.forEach { step ->
                            progressManager.removeNormalVideoProgress(it.id, step.id, true)
                        }
                    }
                    // After progress is cleared, the static data is refetched unless the error
                    // limit is reached.
                    if (reloadFail(true)) {
                        return
                    }
                    mViewModel.obtainStaticData(mTermId, courseBean?.courseId ?: 0L, false)
                    // Stops both observers so that the refetch does not re-enter this handler. The
                    // fragment tagged CourseDetailFragmentV2 in the parent manager is then
                    // removed, if present.
                    mViewModel.currentCourseLiveData.removeObserver(staticObserver)
                    mViewModel.currentDynamicCourseLiveData.removeObservers(this)

                    val fragment =
                        parentFragmentManager.findFragmentByTag("CourseDetailFragmentV2")
                    removeFragment(fragment)
                } else {
                    // Versions match, so the flow continues with the static appVersion.
                    appVersion = currentData.appVersion
                    checkSmallLiveStatus()
                }
            }

            Status.ERROR -> {
                showError(CourseLoadingState.DOWNLOAD_FAIL)
            }

            else -> {}
        }
    }

    private fun checkSmallLiveStatus() {
        // downloadResList runs either at once or in the callback of obtainLiveClassBeginInfo,
        // never both for one call.
        if (mViewModel.needRequestSmallLiveInfo()) {
            mViewModel.obtainLiveClassBeginInfo {
                downloadResList()
            }
        } else {
            downloadResList()
        }
    }

    /**
     * Returns whether a removal was committed; commit() applies the transaction asynchronously.
     */
    private fun removeFragment(fragment: Fragment?): Boolean {
        if (fragment != null) {
            parentFragmentManager.beginTransaction().remove(fragment).commit()
            return true
        }
        return false
    }

    /**
     * Both operands are enum constants, so === and == give the same result here.
     */
    private fun isFillMode() = CourseLoadingState.PREVIEW === mInitialStatus
            || CourseLoadingState.SCAN_LIVE == mInitialStatus

    private fun reloadFail(isRecord: Boolean): Boolean {
        // Records an error when isRecord is true, then fails once the counter is 2 or more. The
        // caller must return when this gives true, because the error screen is already showing.
        mViewModel.getErrorCount(isRecord)
        if (mViewModel.getErrorCount() >= 2) {
            showError(CourseLoadingState.DOWNLOAD_FAIL)
            return true
        }
        return false
    }

    /**
     * force is true only for retries from onClick; it skips the visit report and always requests
     * fresh dynamic data.
     */
    private fun checkNeedUpdateData(force: Boolean = false) {
        // Without a connection, nothing is requested; the NETWORK_DISABLE screen retries this
        // method.
        if (!NetworkHelper.isConnect(context)) {
            showError(CourseLoadingState.NETWORK_DISABLE)
            return
        }
        val isFillMode = isFillMode()
        if (isFillMode) {
            // Fill mode does not request dynamic info. It stores the placeholder built from static
            // data, which reaches handDynamicData through the observer from initDownload.
            mViewModel.currentDynamicCourseLiveData.value = getDefaultDynamicCourseData()
            val dynamicCoursesResult = mViewModel.currentDynamicCourseLiveData.value
            val value = dynamicCoursesResult?.data

            if (!force) {
                // Reported only on the first, unforced call, so retries do not count as new
                // visits.
                SensorsCustomReport.courseVisit(
                    pageFrom.orEmpty(),
                    mTermId.toString(),
                    mPackageId.toString(),
                    value?.packageName,
                    value?.chapterSort,
                    value?.chapterName,
                    courseBean?.courseId?.toString(),
                    value?.courseSort,
                    courseBean?.courseName,
                    courseFromCurrent = courseBean?.classType?.toString(),
                    value?.unlockTime ?: 0
                )
            }

            return
        }


        //先加载动态课程信息 -》 用来判断时间和状态
        if (mViewModel.currentDynamicCourseLiveData.value == null || force) {
            // Runs when nothing is cached or a retry forces it; the result arrives through the
            // dynamic observer.
            mViewModel.obtainDynamicCourse(
                termId = mTermId,
                packageId = mPackageId,
                courseId = courseBean?.courseId ?: 0,
                courseName = courseBean?.courseName,
                courseType = courseBean?.classType?.toString()
            )
        } else {
            val dynamicCoursesResult = mViewModel.currentDynamicCourseLiveData.value
            if (dynamicCoursesResult != null) {
                // A cached result is handled again only while downloadResult is false; a null or
                // true value skips it.
                if (mViewModel.downloadResult.value == false) {
                    handDynamicData(dynamicCoursesResult)
                }
            }
        }
    }

    /**
     * 下载资源
     *
     * @param force 跳转移动网络提示弹窗继续下载
     */
    private fun downloadResList(force: Boolean = false) {
        //检测App版本号
        if (checkAppUpdate()) {
            return
        }
        // Resources already present: the fragment removes itself and reports success without
        // downloading.
        if (mViewModel.checkDownloadRes(courseBean?.courseId ?: 0L)) {
            removeFragment(this)
            mViewModel.downloadResult.value = true
            return
        }
        val availableMemorySize = SDCardUtils.getAvailableMemorySize()
        // The threshold is 100 * 1024 * 1024 = 104857600 bytes. Each shortage is counted, and from
        // a count of 3 the FEEDBACK_ERROR screen replaces MEMORY_SCANTY.
        if (availableMemorySize < 100 * 1024 * 1024) {
            if (mViewModel.getErrorCount(true) >= 3) {
                showError(CourseLoadingState.FEEDBACK_ERROR)
            } else {
                showError(CourseLoadingState.MEMORY_SCANTY)
            }
            return
        }
        //是否移动网络
        if (NetworkHelper.isMobile(context) && !force && mViewModel.getResTotalLength() > 0L) {
            // On mobile data with a non-empty download, the user is asked first; the
            // MOBILE_NETWORK button calls back with force = true to skip this check.
            showError(CourseLoadingState.MOBILE_NETWORK)
            return
        }
        // Swaps the loading view for the progress group; the downloadStatusLiveData observer then
        // drives the bar.
        mDataBinding.loadingView.hide()
        mDataBinding.downloadGroup.visibility = View.VISIBLE
        mDataBinding.downloadIv.playAnimation()
        mViewModel.downloadRes(courseBean!!)
    }


    private fun showError(error: CourseLoadingState) {
        // Every error screen ends the page-load timer. mCurrentStatus is set here, so onClick acts
        // on the screen last shown.
        SensorsTimerReport.trackPageLoadFinish("course_detail")
        val loadView: LoadView2 = mDataBinding.loadingView
        loadView.showError()
        mCurrentStatus = error
        val ivCartoon =
            loadView.getView<ImageView>(R.id.iv_cartoon)
        val params = ivCartoon.layoutParams as? ConstraintLayout.LayoutParams
        // Pins the cartoon image to the top with a 120dp margin instead of centring it.
        params?.verticalBias = 0f
        params?.topMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_120)

        // Every call first makes the action button visible; EMPTY hides it again below.
        loadView.getView<View>(R.id.ftv_action).addClickScale().visibility = View.VISIBLE
        loadView.setOnClickListener(this, R.id.ftv_action)

        when (error) {
            // Both network states share the disconnect hint; only DOWNLOAD_FAIL uses a different
            // text, and all three offer "try again".
            CourseLoadingState.NETWORK_DISABLE, CourseLoadingState.NETWORK_DISCONNECT, CourseLoadingState.DOWNLOAD_FAIL -> {
                ivCartoon.setImageResource(R.mipmap.load_net_error)
                when (error) {
                    CourseLoadingState.NETWORK_DISABLE -> loadView.setText(
                        R.id.ftv_hint, R.string.course_download_disconnect
                    )

                    CourseLoadingState.NETWORK_DISCONNECT -> loadView.setText(
                        R.id.ftv_hint, R.string.course_download_disconnect
                    )

                    CourseLoadingState.DOWNLOAD_FAIL -> loadView.setText(
                        R.id.ftv_hint, R.string.course_download_fail
                    )

                    else -> {}
                }
                loadView.setText(R.id.ftv_action, R.string.course_download_try_again)
            }

            CourseLoadingState.MEMORY_SCANTY -> {
                ivCartoon.setImageResource(R.drawable.loading_menory_scanty)
                loadView.setText(R.id.ftv_hint, R.string.course_download_memory_scanty)
                loadView.setText(R.id.ftv_action, R.string.course_download_try_again)
            }

            CourseLoadingState.FEEDBACK_ERROR -> {
                ivCartoon.setImageResource(R.drawable.load_retry)
                loadView.setText(R.id.ftv_hint, R.string.course_download_fail_feedback)
                loadView.setText(R.id.ftv_action, R.string.contact_teacher)
            }

            CourseLoadingState.MOBILE_NETWORK -> {
                ivCartoon.setImageResource(R.mipmap.load_net_error)
                // The hint includes the formatted download size from the view model.
                loadView.setText(
                    R.id.ftv_hint,
                    string(R.string.course_download_mobile_network, mViewModel.getDownloadFileSizeTrim())
                )
                loadView.setText(R.id.ftv_action, R.string.course_download)
            }

            CourseLoadingState.EMPTY -> {
                ivCartoon.setImageResource(R.mipmap.load_contact_teacher)
                loadView.setText(R.id.ftv_hint, R.string.cd_empty_tips)
                loadView.setVisible(R.id.ftv_action, false)
            }

            else -> {}
        }
    }

    /**
     * Builds placeholder dynamic data from static data for fill mode. It returns an error Result
     * when no static value exists.
     */
    private fun getDefaultDynamicCourseData(): Result<DynamicCourses> {
        val staticData = mViewModel.currentCourseLiveData.value
        if (staticData == null) {
            return Result.error("静态接口为空", null)
        }
        val linkList = staticData.data?.linkList
        val courseInfoVersion = staticData.data?.courseInfoVersion
        val linkListBean: MutableList<DynamicLink> = arrayListOf()
        // Each static link becomes a DynamicLink with the same fixed flags, keyed by the link id.
        linkList?.forEach {
            linkListBean.add(DynamicLink(it.id, false, false, null, false, true, null))
        }
        // Version falls back to 0 when the static data has none; the other fields are fixed
        // defaults.
        val dynamicCourse = DynamicCourses(
            linkListBean,
            0L,
            false,
            0,
            "UNUPLOAD",
            courseInfoVersion ?: 0,
            ""
        )
        return Result.success(dynamicCourse)
    }

    override fun contentViewId(): Int {
        return R.layout.fragment_course_download
    }


    override fun onClick(v: View) {
        // Dispatch depends on the displayed state, not on which view was clicked. For example,
        // DOWNLOAD_FAIL with an error count of 3 moves to FEEDBACK_ERROR, while a count of 2
        // retries with checkNeedUpdateData(true).
        when (mCurrentStatus) {
            CourseLoadingState.NETWORK_DISABLE -> {
                checkNeedUpdateData(true)
            }
            CourseLoadingState.NETWORK_DISCONNECT, CourseLoadingState.DOWNLOAD_FAIL -> {
                if (mViewModel.getErrorCount() >= 3) {
                    showError(CourseLoadingState.FEEDBACK_ERROR)
                } else {
                    checkNeedUpdateData(true)
                }
            }

            CourseLoadingState.MEMORY_SCANTY -> {
                // Re-runs the whole download path, including the version and storage checks.
                downloadResList()
            }

            CourseLoadingState.FEEDBACK_ERROR -> {
                RunCheckActivity.startActivity(requireContext())
            }

            CourseLoadingState.MOBILE_NETWORK -> {
                // force = true skips the mobile-network prompt on this pass.
                downloadResList(true)
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Packs the relative bean, page_from and the initial status into the arguments. obtainArgs
         * reads page_from and intent_current_status back.
         */
        fun instance(
            relativeBean: CourseDownloadRelativeBean?,
            currentStatus: CourseLoadingState, pageFrom: String?
        ): CoursePreLoadFragment {
            val fragment = CoursePreLoadFragment()
            val bundle = Bundle()
            bundle.putParcelable("intent_course_data", relativeBean)
            bundle.putString("page_from", pageFrom)
            bundle.putParcelable("intent_current_status", currentStatus)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
