/*
 * Runs the countdown header of a small-class live course that has not started yet. handleInit
 * binds the shared CourseDetailViewModel, sets the title, back button and tablet sizing, and
 * starts the view model's countdown. Each seconds value from liveCountDownLiveData is split into
 * day, hour, minute and second fields. A notification tip icon either shows an opened state or
 * opens notification settings with request code 256. The icon is kept in tipNotiView so that
 * onActivityResult can restyle it on return.
 */
package com.melberix.lunar.fragment.course

import android.content.Intent
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.melberix.lunar.MainApplication
import com.melberix.lunar.base.BaseFragment
import com.melberix.lunar.bean.course.isPrepare
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.databinding.FragmentCourseDetailV2HeadLiveCountdownBinding
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.StatusBarUtil
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.notify.NotificationUtil

class CourseLiveSmallTopCountDownFragment : BaseFragment<FragmentCourseDetailV2HeadLiveCountdownBinding, CourseDetailViewModel>() {
    companion object {
        fun instance(): CourseLiveSmallTopCountDownFragment {
            return CourseLiveSmallTopCountDownFragment()
        }
    }

    private var courseInfo: CourseDownloadRelativeBean? = null
    private var isPrePare: Boolean = false

    override fun createViewModel(): CourseDetailViewModel =
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
            CourseDetailViewModel::class.java)

    override fun handleInit() {
        // Setting the vm and a lifecycle owner lets layout expressions bound to view model
        // LiveData update automatically.
        mDataBinding.setVm(mViewModel)
        mDataBinding.lifecycleOwner = this
        courseInfo = mViewModel.getCourseDownloadRelativeInfo()
        // Read from the view model's live detail once; a null detail counts as not preparing.
        isPrePare = mViewModel.zeGoLiveDetail?.isPrepare() == true

        // Starts the countdown whose values arrive through the observer registered at the end of
        // handleInit.
        mViewModel.startSmallLiveCountDown()

        mDataBinding.apply {
            with(liveCoverBg) {

            }

            val detailBarBack = detailBarBack
            detailBarBack.click {
                // The back button closes the whole host activity, not just this fragment.
                this@CourseLiveSmallTopCountDownFragment.activity?.finish()
            }

            // On tablets the cover is made 300dp tall and the calendar's top margin is set to
            // 12dp.
            if (ScreenUtils.isPad(context)) {
                (liveCoverBg.layoutParams as? ConstraintLayout.LayoutParams)?.height =
                    dimen(cn.melberix.cv.imview.R.dimen.dp_300)
                (bgCalendar.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                    dimen(cn.melberix.cv.imview.R.dimen.dp_12)
            }

            headTitle.text = courseInfo?.courseName

            // The status bar height is added as a top margin so the back button sits below the
            // status bar.
            detailBarBack.margin(topMargin = StatusBarUtil.getStatusBarHeight(context))

            classTip.apply {
                // When notifications are already on, the icon gets the opened background, a 28dp
                // width and a toast-only click. Otherwise a tap opens the system notification
                // settings with request code 256, which onActivityResult matches.
                if (NotificationUtil.enabledNotification(MainApplication.get())) {
                    this.setBackgroundResource(R.drawable.bg_live_noti_opened)
                    layoutParams?.apply { width = dimen(cn.melberix.cv.imview.R.dimen.dp_28) }
                    click {
                        toastNormal(string(R.string.cs_noti_tip))
                    }
                } else {
                    addClickScale()
                    click {
                        NotificationUtil.openNotificationSettings(requireActivity(), 256)
                    }
                }
            }
            tipNotiView = classTip
        }
        // Values are not zero-padded. For example, 90061 seconds gives day 1, hour 25 % 24 = 1,
        // minute 1501 % 60 = 1 and second 1.
        mViewModel.liveCountDownLiveData.observe(this, {
            val second = it
            val day = second / (24 * 60 * 60)
            val hour = (second / (60 * 60)) % 24
            val minute = (second / 60) % 60
            val s = second % 60
            mDataBinding.liveDay.text = day.toString()
            mDataBinding.liveHour.text = hour.toString()
            mDataBinding.liveMinute.text = minute.toString()
            mDataBinding.liveSecond.text = s.toString()
        })
    }

    /**
     * Null until handleInit assigns classTip, so an earlier result callback leaves nothing to
     * update.
     */
    private var tipNotiView: ImageView? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from settings marks the icon as opened and makes it unclickable whatever
        // resultCode is, once notification status is re-checked and found enabled.
        if (requestCode == 256 && NotificationUtil.enabledNotification(MainApplication.get())) {
            tipNotiView?.also {
                it.isClickable = false
                it.setBackgroundResource(R.drawable.bg_live_noti_opened)
                it.layoutParams?.apply { width = dimen(cn.melberix.cv.imview.R.dimen.dp_28) }
            }

        }
    }

    /**
     * Always uses the countdown header layout, unlike the bottom panel, which chooses its layout
     * at runtime.
     */
    override fun contentViewId(): Int = R.layout.fragment_course_detail_v2_head_live_countdown

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
