package com.melberix.lunar.fragment.course

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import com.melberix.lunar.base.BaseFragment
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.databinding.FragmentCourseDetailV2HeadLiveBinding
import com.melberix.lunar.util.StatusBarUtil
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel
import com.melberix.lunarb2c.R

class CourseLiveSmallTopFragment : BaseFragment<FragmentCourseDetailV2HeadLiveBinding, CourseDetailViewModel>() {

    private var courseInfo: CourseDownloadRelativeBean? = null

    override fun contentViewId() = R.layout.fragment_course_detail_v2_head_live // Lunarb2c视图id，用于绑定视图

    /**
     * Scoped to the activity, so this header shares one CourseDetailViewModel, and its
     * courseDownloadRelativeInfo, with other fragments that use the same activity scope.
     */
    override fun createViewModel(): CourseDetailViewModel =
            ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get()

    override fun handleInit() {
        // 视图绑定vm且支持DataBinding
        mDataBinding.vm = mViewModel
        // Without a lifecycle owner, LiveData bound in the layout through vm would not refresh the
        // views.
        mDataBinding.lifecycleOwner = this

        mViewModel.startSmallLiveCountDown()

        courseInfo = mViewModel.getCourseDownloadRelativeInfo()

        mDataBinding.detailBarBack.click {
            activity?.finish()
        }

        mDataBinding.headTitle.text = courseInfo?.courseName
        // A top margin equal to the status bar height keeps the back button from sitting under the
        // status bar.
        mDataBinding.detailBarBack.margin(topMargin = StatusBarUtil.getStatusBarHeight(context))
    }

    companion object {
        fun instance(): CourseLiveSmallTopFragment {
            return CourseLiveSmallTopFragment()
        }
    }
}
