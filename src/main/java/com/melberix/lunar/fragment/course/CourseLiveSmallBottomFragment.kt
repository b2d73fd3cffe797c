/*
 * Renders the bottom panel of a small-class live course detail screen. It shows either a
 * delayed-class layout or a begin/preview layout, based on live data read from the activity-scoped
 * CourseDetailViewModel. contentViewId snapshots the view model's course, begin and live detail
 * values and fixes isTimeOutBlock before inflation; handleInit then casts mDataBinding to the
 * binding of that same layout, so the two choices must stay in step. In the begin layout,
 * setHeadIcon builds the attendee avatar row and wires the class button to enterClassRoom.
 * enterClassRoom passes the permission dialog check, rejects x86 devices, flags the room as joined
 * and launches NewCourseStepActivity; a permission grant for request code 101 reaches the same
 * launch through onPermissionsGranted.
 */
package com.melberix.lunar.fragment.course

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.base.BaseFragment
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.course.LiveCourseBeginBean
import com.melberix.lunar.bean.course.ZegoLiveDetail
import com.melberix.lunar.bean.course.isComing
import com.melberix.lunar.bean.course.isDelay
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.coursemodule.utils.CSDialogHelper
import com.melberix.lunar.databinding.FragmentCourseDetailLiveBeginBinding
import com.melberix.lunar.databinding.FragmentCourseDetailLiveDelayBinding
import com.melberix.lunar.dialog.pop.LiveClassPopUtil
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel
import com.melberix.lunarb2c.R
import pub.devrel.easypermissions.EasyPermissions

/**
 * Fragment:展示小班直播 上课、预习模块
 */
class CourseLiveSmallBottomFragment : BaseFragment<ViewDataBinding, CourseDetailViewModel>(),
    EasyPermissions.PermissionCallbacks {
    /**
     * Plain factory; the fragment takes no arguments and reads everything from the shared view
     * model.
     */
    companion object {
        fun instance(): CourseLiveSmallBottomFragment {
            return CourseLiveSmallBottomFragment()
        }


        /**
         * Single launch point used by both enterClassRoom and onPermissionsGranted; it starts
         * NewCourseStepActivity for result with request code 1 and a fixed filePath label.
         */
        fun normalJumpLiveCourse(
            smallLiveDetail: CourseDetailLink,
            context: Activity,
        ) {
            NewCourseStepActivity.startForResult(
                context = context,
                requestCode = 1,
                detail = smallLiveDetail,
                filePath = "小班课直播"
            )

        }
    }

    /**
     * These three fields are filled once in contentViewId and are not refreshed afterwards, so
     * later view model changes do not reach this panel.
     */
    private var courseInfo: CourseDownloadRelativeBean? = null
    private var courseBeginInfo: LiveCourseBeginBean? = null
    private var liveDetail: ZegoLiveDetail? = null

    /**
     * Decides both the inflated layout and the binding class cast in handleInit; it must be set
     * before handleInit runs.
     */
    private var isTimeOutBlock: Boolean = false
    /**
     * Reads the view model here, so mViewModel must already exist when the base class asks for the
     * layout id.
     */
    override fun contentViewId(): Int {
        courseInfo = mViewModel.getCourseDownloadRelativeInfo()
        courseBeginInfo = mViewModel.liveClassBeginLiveData.value
        liveDetail = mViewModel.getLiveDynamicDetail()
        // A null liveDetail counts as not delayed and selects the begin layout.
        isTimeOutBlock = liveDetail?.isDelay() ?: false
        return if (isTimeOutBlock) R.layout.fragment_course_detail_live_delay else R.layout.fragment_course_detail_live_begin
    }

    override fun createViewModel(): CourseDetailViewModel =
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
            CourseDetailViewModel::class.java)

    override fun handleInit() {
        //上课 预习
        if (isTimeOutBlock) {
            with(mDataBinding as FragmentCourseDetailLiveDelayBinding) {
                // On tablets the whole detail block is shrunk to 80% and the cover's top margin is
                // set to 48dp.
                if (ScreenUtils.isPad(context)) {
                    detailContainer.scaleX = 0.8f
                    detailContainer.scaleY = 0.8f
                    (coverIv.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                        dimen(cn.melberix.cv.imview.R.dimen.dp_48)
                }
                tvStatus.text = string(R.string.live_class_delay_status)

                val teacherName = mViewModel.currentDynamicCourseLiveData.value?.data?.teacherName


                // A null or empty teacher name is replaced by an empty string so the tip format
                // always receives a value.
                if (teacherName.isNullOrEmpty()) {
                    tvTip.text = string(R.string.live_class_detail_delay_tip, "")
                } else {
                    tvTip.text = string(R.string.live_class_detail_delay_tip, teacherName)
                }
            }
        } else {
            with(mDataBinding as FragmentCourseDetailLiveBeginBinding) {
                // Tablet scaling matches the delay branch, but the cover's top margin is set to 0
                // instead.
                if (ScreenUtils.isPad(context)) {
                    detailContainer.scaleX = 0.8f
                    detailContainer.scaleY = 0.8f
                    (coverIv.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = 0
                }
                // Only the status and button texts differ between the preview and begin states;
                // both states build the same avatar row and click handler.
                if (liveDetail?.isComing() == true) {
                    tvStatus.text = string(R.string.live_class_pre_status)
                    tvGoClass.text = string(R.string.home_go_course)
                    setHeadIcon(headList, tvGoClass)
                } else {
                    tvStatus.text = string(R.string.live_class_begin_status)
                    tvGoClass.text = string(R.string.enter_classroom)
                    setHeadIcon(headList, tvGoClass)
                }
            }
        }


    }

    /**
     * Adds one 28dp circular ImageView per attendee, with 2dp left and right margins. Attendees
     * whose onlineState is not 1 get an empty URL instead of their avatar. A null attendeeList
     * adds no icons, but the button is still wired. Views are appended, not cleared, on each call.
     */
    private fun setHeadIcon(headList: LinearLayout, tvGoClass: View) {
        courseBeginInfo?.attendeeList?.forEach { heads ->
            val url =
                when (heads.onlineState) {
                    1 -> {
                        heads.avatarUrl
                    }
                    else -> ""
                }
            val headIconIv = ImageView(context)
            headIconIv.load(url, placeholder = R.drawable.ic_live_user_default, isCircle = true)
            headList.addView(headIconIv,
                LinearLayout.LayoutParams(dimen(cn.melberix.cv.imview.R.dimen.dp_28),
                    dimen(cn.melberix.cv.imview.R.dimen.dp_28)))

            dimen(cn.melberix.cv.imview.R.dimen.dp_2).let { margin ->
                headIconIv.margin(leftMargin = margin, rightMargin = margin)
            }
        }

        // Wired after the loop, so the button works even when there are no attendees.
        tvGoClass.apply {
            addClickScale()
            click {
                enterClassRoom()
            }
        }
    }

    private fun enterClassRoom() {
        // Always passes true as the enter state to the permission dialog check.
        val enterCampState = true
        if (LiveClassPopUtil.checkLivePermissionDialog(requireActivity(),
                enterCampState)) {
            val smallLiveDetailLink = mViewModel.getSmallLiveDetailLink()
            // Without a detail link, the click does nothing.
            smallLiveDetailLink ?: return
            // Devices whose primary ABI string contains x86 get an unsupported-device dialog
            // instead of entering the room.
            if (Build.CPU_ABI.contains("x86")) {
                CSDialogHelper.unSupportDialog(requireActivity())
            } else {
                // Marks the shared live detail as joined (if it exists) before launching the
                // classroom.
                mViewModel.zeGoLiveDetail?.hasJoinRoom = 1
                normalJumpLiveCourse(smallLiveDetail = smallLiveDetailLink,
                    context = requireActivity())
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Lets EasyPermissions dispatch the result to onPermissionsGranted or onPermissionsDenied
        // on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Only request code 101 launches the classroom. This path skips the x86 check and does not
        // set hasJoinRoom.
        if (requestCode == 101) {
            val smallLiveDetailLink = mViewModel.getSmallLiveDetailLink()
            smallLiveDetailLink ?: return
            normalJumpLiveCourse(smallLiveDetail = smallLiveDetailLink,
                context = requireActivity())
        }
    }


    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A denial is only logged; the user stays on this screen.
        MLog.w("CourseLiveSmallBottomFragment", "onPermissionsDenied = $perms")
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
