/*
 * Handles the response to a course calendar request for a CurriculumFragment, and fills the
 * fragment's progress bar, progress text and chapter list when the request succeeds. The index
 * decides where errors show up. Index 0 posts a ShowErrorPageEvent to switch a page-wide error
 * page on or off, while other indices change only the fragment's cpLoadView. Server failures and
 * network errors take one shared path: it shows a retry for code 429 and otherwise logs the
 * failure and shows an error. Load timing is reported under all_course_list with the given
 * trackParams.
 */
package com.melberix.lunar.fragment

import android.text.TextUtils
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.CourseCalendar
import com.melberix.lunar.bean.ShowErrorPageEvent
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.LoadView2
import com.melberix.lunarb2c.R
import org.greenrobot.eventbus.EventBus

class CourseCalendarSubscriber(
    private val trackParams: HashMap<String, String>,
    private val index: Int,
    private val fragment: CurriculumFragment
) : CommonSubcriber<CourseCalendar>() {

    override fun onSuccess(result: CourseCalendar?) {
        SensorsTimerReport.trackNetLoadFinish("all_course_list",trackParams)
        // A null result stops here, after the network timer is reported but before the page-load
        // report.
        result ?: return
        if (!result.chapters.isNullOrEmpty()) {
            if (index == 0) {
                EventBus.getDefault().post(ShowErrorPageEvent(false))
            }
            fragment.requireView().findViewById<LoadView2>(R.id.cpLoadView).hide()
            fragment.cp?.max = result.totalCourses
            fragment.cp?.progress = result.countHaveBeenStudying
            // Progress is set on cp before the values are checked for the text. With 3 studied of
            // 10, the template is formatted with 3 and 10, while a negative count or a total of 0
            // shows the error string instead.
            if (result.countHaveBeenStudying < 0 || result.totalCourses <= 0) {
                fragment.cpText?.text = fragment.getString(R.string.course_progress_error)
            } else {
                fragment.cpText?.let {
                    it.text = String.format(
                        fragment.getString(R.string.course_progress_template),
                        result.countHaveBeenStudying, result.totalCourses
                    )
                }
            }
            fragment.handleChapter(result.chapters)
            SensorsTimerReport.trackPageLoadFinish("all_course_list",trackParams)
        } else {
            // Empty chapters on the first calendar are logged together with the serialized result,
            // and the whole page switches to its error state.
            if (index == 0) {
                CMLog.createCustomLog().addIndex("result", GsonUtil.parseGson(result))
                    .addIndex("msg","第一个课表数据为空~").commitLogAndException("课表","课表页面出错~")
                EventBus.getDefault().post(ShowErrorPageEvent(true))
            } else {
                fragment.requireView().findViewById<LoadView2>(R.id.cpLoadView).showError()
            }

        }
    }

    override fun onFailure(code: String?, msg: String?) {
        onNetError(code, msg)
    }

    override fun onNetError(code: String?, msg: String?) {
        SensorsTimerReport.trackNetLoadFinish("all_course_list",trackParams)

        // Code 429 is not logged; the first calendar clears the page error, and the loader offers
        // a retry.
        if (TextUtils.equals(code, "429")) {
            if (index == 0) {
                EventBus.getDefault().post(ShowErrorPageEvent(false))
            }
            fragment.requireView().findViewById<LoadView2>(R.id.cpLoadView).showRetry()
        } else {
            CMLog.createCustomLog().addIndex("code",code).addIndex("errorMsg",msg)
                .addIndex("mPackageId",fragment.mPackageId.toString()).addIndex("mTermId",fragment.mTermId.toString())
                .addIndex("msg","课表详情页调用失败").commitLogAndException("课表","课表页面出错~")
            if (index == 0) {
                EventBus.getDefault().post(ShowErrorPageEvent(true))
            }
            fragment.requireView().findViewById<LoadView2>(R.id.cpLoadView).showError()
        }
        SensorsTimerReport.trackPageLoadFinish("all_course_list",trackParams)
    }
}
