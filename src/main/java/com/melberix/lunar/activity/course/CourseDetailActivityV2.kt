/*
 * Hosts the course detail screen. It reads a course bean from the launching intent, asks
 * CourseDetailViewModel for the course's static data, and adds a CourseDetailFragmentV2 once that
 * data loads. A LoadView2 shows progress while loading, and on failure an error state with retry
 * and back buttons. The loading state chosen on success (scan live, preview or initial) is stored
 * and later decides whether onResume refreshes dynamic course data. On destroy it tears down
 * SynergyHelper, the CvIMManager session if it was initialized, and the zip pre-download.
 */
package com.melberix.lunar.activity.course

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.melberix.cv.imview.CvIMManager

import com.melberix.cmlog.CMLog
import com.melberix.lunar.activity.BaseActivity2
import com.melberix.lunar.bean.course.CourseLoadingState
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.coursemodule.data.CourseMode
import com.melberix.lunar.coursemodule.data.KidsWorkIdCacheHelper
import com.melberix.lunar.coursemodule.data.KnWorkIdCacheHelper
import com.melberix.lunar.coursemodule.data.PythonWorkIdCacheHelper
import com.melberix.lunar.coursemodule.im.IMCatGuideHelper
import com.melberix.lunar.coursemodule.live.SynergyHelper
import com.melberix.lunar.festival.FestivalPopManager
import com.melberix.lunar.fragment.course.CourseDetailFragmentV2
import com.melberix.lunar.model.repository.Result
import com.melberix.lunar.model.repository.Status
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.addNext
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.manager.CMToolsManager
import com.prinetia.xzz.http.RetrofitManager

class CourseDetailActivityV2 : BaseActivity2() {
    private var mCourseId: Long = 0L

    private var mLoadView: LoadView2? = null
    private var viewModel: CourseDetailViewModel? = null
    private var mPageFrom = ""

    private var mode: CourseMode = CourseMode.TYPE_NORMAL

    /**
     * Written only in the SUCCESS branch of the observer and read by isFillMode, so it stays
     * INITIAL until the first successful load.
     */
    private var mCurrentState: CourseLoadingState = CourseLoadingState.INITIAL

    companion object {
        private const val TAG = "CourseDetailActivityV2"

        /**
         * Logs the single course id wrapped in a one-element LongArray, then starts the activity
         * with the bean under "intent_course_data" and the source under "page_from", the same keys
         * initData reads back.
         */
        fun launch(ctx: Context, pageFrom: String, courseBean: CourseDownloadRelativeBean) {
            val ls = LongArray(1)
            ls[0] = courseBean.courseId
            CMLog.createCustomLog()
                .addIndex("courseIdList", GsonUtil.parseGson(ls))
                .addIndex("pageFrom", pageFrom)
                .commitLog("启动环节列表页")

            val intent = Intent(ctx, CourseDetailActivityV2::class.java).apply {
                putExtra("viewName", "课程详情页V2.6")
                putExtra("intent_course_data", courseBean)
                putExtra("page_from", pageFrom)
            }
            ctx.startActivity(intent)
        }
    }

    override fun viewName(): String {
        return getString(R.string.course_detail)
    }

    override fun contentViewId() = R.layout.activity_fragment_container

    override fun darkStatus() = true

    @SuppressLint("CommitTransaction")
    override fun initData() {
        // The three work-id caches and the IM guide helper are cleared every time the screen
        // initializes, before any course data is requested.
        KidsWorkIdCacheHelper.clearData()
        KnWorkIdCacheHelper.clearData()
        PythonWorkIdCacheHelper.clearData()
        IMCatGuideHelper.clear()
        SynergyHelper.getInstance().init(RetrofitManager.get().retrofit)
        SynergyHelper.getInstance().initStylesSynergy()
        // Without a bean there is nothing to load. The loading view is looked up here as well,
        // because showStaticError does nothing while mLoadView is null. The observer and the data
        // request are never set up on this path.
        val courseDownloadRelativeBean = intent.getParcelableExtra<CourseDownloadRelativeBean>("intent_course_data") ?: run {
            mLoadView = findViewById(R.id.loading_view)
            showStaticError()
            return
        }

        mCourseId = courseDownloadRelativeBean.courseId
        mPageFrom = intent.getStringExtra("page_from") ?: ""

        mLoadView = findViewById(R.id.loading_view)
        mLoadView?.showLoading()

        // NewInstanceFactory builds the view model through its no-argument constructor. Because
        // the provider is scoped to this activity, the same instance survives configuration
        // changes.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[CourseDetailViewModel::class.java]

        // Stored on the view model so the retry button and onResume can read termId, packageId and
        // courseName back from it.
        viewModel?.setCourseDownloadRelativeInfo(courseDownloadRelativeBean)

        viewModel?.currentCourseLiveData?.observe(this, Observer {
            MLog.i(TAG, "currentCourseLiveData = ${it.data} + status = ${it.status}")
            // Only ERROR and SUCCESS are handled; any other status leaves the loading view as it
            // is.
            when (it.status) {
                Status.ERROR -> {
                    showStaticError()
                }
                Status.SUCCESS -> {
                    mLoadView?.hide()
                    CmHelper.sendPageVisitEventWithWhereFrom(this, "课程详情页V2.6", intent.getStringExtra("page_from"))

                    // A zero in either id counts as preview. For example, termId 0 with packageId
                    // 5 gives true.
                    val isPreview = courseDownloadRelativeBean.termId == 0L || courseDownloadRelativeBean.packageId == 0L
                    // Scan-live mode is checked first, so a TYPE_SCAN_LIVE bean with termId 0
                    // still yields SCAN_LIVE rather than PREVIEW.
                    mCurrentState = if ( courseDownloadRelativeBean.mode == CourseMode.TYPE_SCAN_LIVE) {
                        CourseLoadingState.SCAN_LIVE
                    } else if (courseDownloadRelativeBean.mode == CourseMode.TYPE_PRE_VIEW || isPreview) {
                        CourseLoadingState.PREVIEW
                    } else {
                        CourseLoadingState.INITIAL
                    }

                    // SUCCESS can arrive again after a retry, so any detail or download fragment
                    // already under these tags is removed before the new detail fragment is added.
                    // commitAllowingStateLoss lets the removal run even after state is saved.
                    val curFragment = supportFragmentManager.findFragmentByTag("CourseDetailFragmentV2")
                    if (curFragment != null) {
                        supportFragmentManager.beginTransaction().remove(curFragment)
                            .commitAllowingStateLoss()
                    }

                    val downloadFragment = supportFragmentManager.findFragmentByTag("CourseDownloadFragment")
                    if (downloadFragment != null) {
                        supportFragmentManager.beginTransaction().remove(downloadFragment)
                            .commitAllowingStateLoss()
                    }
                    jumpDetailFragment(courseDownloadRelativeBean, mCurrentState)
                }
                else -> {
                }
            }
        })

        // The page-load timer starts just before the static data request is sent.
        SensorsTimerReport.trackPageLoadStart("course_detail")
        viewModel?.obtainStaticData(courseDownloadRelativeBean.termId, mCourseId)
    }

    /**
     * Turns the loading view into a network-error page. The cartoon is pinned toward the top with
     * vertical bias 0 and a 220dp top margin, and the retry and back buttons are shown and wired.
     */
    private fun showStaticError() {
        val v = mLoadView ?: return
        v.showError()
        val ivCartoon = v.getView(R.id.iv_cartoon) as ImageView
        (ivCartoon.layoutParams as? ConstraintLayout.LayoutParams)?.verticalBias = 0f
        (ivCartoon.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.topMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_220)
        }
        v.getView<View>(R.id.ivBack).addClickScale().visibility = View.VISIBLE
        v.getView<View>(R.id.ftv_action).addClickScale().visibility = View.VISIBLE
        v.setOnClickListener({
            mLoadView?.showLoading()
            // Retry repeats the initial request, falling back to termId 0 when the view model
            // holds no bean.
            viewModel?.obtainStaticData(viewModel?.getCourseDownloadRelativeInfo()?.termId
                ?: 0, mCourseId)
        }, R.id.ftv_action)
        v.setOnClickListener({ finish() }, R.id.ivBack)
        ivCartoon.setImageResource(R.mipmap.load_net_error)
        v.setText(R.id.ftv_hint, R.string.course_download_fail)
        v.setText(R.id.ftv_action, R.string.course_download_try_again)
    }

    /**
     * The fragment is built with the bean, the page source and the chosen loading state, and added
     * under the tag that initData and onActivityResult look up.
     */
    private fun jumpDetailFragment(bean: CourseDownloadRelativeBean, mode: CourseLoadingState) {
        supportFragmentManager.beginTransaction()
            .addNext(CourseDetailFragmentV2.instance(bean, mPageFrom, mode), "CourseDetailFragmentV2", false, false)
    }

    /**
     * Each result is forwarded to the detail fragment if one is attached under its tag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentByTag("CourseDetailFragmentV2")
            ?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * PREVIEW and SCAN_LIVE count as fill mode; INITIAL does not.
     */
    private fun isFillMode() = CourseLoadingState.PREVIEW == mCurrentState || CourseLoadingState.SCAN_LIVE == mCurrentState

    override fun onResume() {
        super.onResume()
        FestivalPopManager.getInstance().showCoursePop(this, mCourseId)
        // Dynamic data is refreshed on each resume only after downloadResult is true and outside
        // fill mode. For example, a preview course never refreshes here. Missing bean fields fall
        // back to 0 or null.
        if (viewModel?.downloadResult?.value == true && !isFillMode()) {
            viewModel?.let {
                it.obtainDynamicCourse(
                    termId = it.getCourseDownloadRelativeInfo()?.termId ?: 0,
                    packageId = it.getCourseDownloadRelativeInfo()?.packageId ?: 0,
                    courseId = mCourseId,
                    courseName = it.getCourseDownloadRelativeInfo()?.courseName
                )

                // Live class info is requested again only if it was loaded before; the callback is
                // left empty.
                if (it.liveClassBeginLiveData.value != null) {
                    it.obtainLiveClassBeginInfo {  }
                }
            }
        }
    }

    /**
     * SynergyHelper is destroyed before super.onDestroy. The CvIMManager session goes offline,
     * logs out and is destroyed only when it was initialized.
     */
    override fun onDestroy() {
        SynergyHelper.getInstance().destroy()
        super.onDestroy()
        CvIMManager.let {
            if (it.isInitialized()) {
                it.sendIMOffline()
                it.logout()
                it.destroy()
            }
        }
        CMToolsManager.destroyZipPreDownload()
    }
}
