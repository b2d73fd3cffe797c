package com.melberix.lunar.coursemodule.step

import android.os.Bundle
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.coursemodule.CourseStepHelper
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser

/**
 * Runs the creation editor as a course step; every ICourseStep call except showUploadButton and
 * the empty showVideo is forwarded to stepHelper.
 */
class CSNemoFragment : NewBcmFragment(), ICourseStep {



    override fun showVideo() {
    }

    /**
     * This step never offers an upload button.
     */
    override fun showUploadButton(): Boolean {
        return false
    }

    override fun showReward(result: String, listener: (() -> Unit)?) {
        stepHelper.showReward(result, listener)
    }

    override fun setStepHasReport(hasReport: Boolean) {
        stepHelper.setStepHasReport(hasReport)
    }

    override fun setLoading(isLoading: Boolean) {
        stepHelper.setLoading(isLoading)
    }

    override fun togglePlayVideo(isPlay: Boolean) {
        stepHelper.togglePlayVideo(isPlay)
    }

    override fun setParser(parser: ICourseStepParser?) {
        stepHelper.setParser(parser)
    }

    override fun setLoadSuccessCallback(callback: (() -> Unit)?) {
        stepHelper.setLoadSuccessCallback(callback)
    }

    /**
     * Built with the fragment, so it exists before any forwarded call arrives.
     */
    private val stepHelper = CourseStepHelper()

    companion object {

        // Both values go into the fragment's arguments, under the keys "worksEvent" and
        // "enterClassBean".
        fun newInstance(worksEvent: WorksEvent, lessonInfo: EnterClassBean): CSNemoFragment {
            val bundle = Bundle()
            bundle.putSerializable("worksEvent", worksEvent)
                .also {
                    bundle.putParcelable("enterClassBean", lessonInfo)
                }
            val fragment = CSNemoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    enum class PublishWorkEnum {

        /**
         * 作品提交
         */
        SUBMIT_WORK_TYPE,

        /**
         * 分享编程卡片
         */
        SHARE_MIAOCODE_CARD_TYPE,

        /**
         * 提交课堂反馈
        */
        SUBMIT_FEEDBACK
    }
}
