/*
 * Shows a local PDF file and deletes that file when the user leaves through the click handler or
 * the back key. startActivity writes the path, a report flag and a course link into both the
 * Intent and the companion fields. initData copies any Intent values back over the fields and
 * loads the PDF vertically from the first page. When reporting is wanted and a link is present, it
 * also attaches a ClassBoardReportHelper to the lifecycle.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.util.ClassBoardReportHelper
import com.melberix.lunarb2c.R
import com.github.barteksc.pdfviewer.PDFView
import java.io.File

class PDFActivity : BaseActivity2() {

    override fun contentViewId(): Int {
        return R.layout.activity_pdfactivity
    }

    override fun viewName() = "PDF页面"

    /**
     * Path, report flag and link live in the companion and are shared by every instance. They are
     * also carried in the Intent, so initData restores them when the system recreates the page.
     */
    companion object {
        private const val EXTRA_PDF_PATH = "pdf_path"
        private const val EXTRA_NEED_CLASS_BOARD_REPORT = "need_class_board_report"
        private const val EXTRA_COURSE_DETAIL_LINK = "course_detail_link"
        private var mPdfPath = ""
        private var mNeedClassBoardReport = false
        var mCourseDetailLink: CourseDetailLink? = null

        fun startActivity(
            ctx: Context,
            pdfPath: String,
            needClassBoardReport: Boolean = false,
            courseDetailLink: CourseDetailLink? = null
        ) {
            val intent = Intent(ctx, PDFActivity::class.java)
            intent.putExtra(EXTRA_PDF_PATH, pdfPath)
            intent.putExtra(EXTRA_NEED_CLASS_BOARD_REPORT, needClassBoardReport)
            intent.putExtra(EXTRA_COURSE_DETAIL_LINK, courseDetailLink)
            ctx.startActivity(intent)
            // The fields are set after startActivity returns. The new page reads them later in
            // initData, where the Intent extras override them.
            setMPdfPath(pdfPath)
            mNeedClassBoardReport = needClassBoardReport
            mCourseDetailLink = courseDetailLink
        }

        fun setMPdfPath(mPdfPath: String) {
            this.mPdfPath = mPdfPath
        }
    }

    override fun initData() {
        // A missing extra leaves the field as it was, so a value from an earlier start of any
        // instance can remain.
        intent.getStringExtra(EXTRA_PDF_PATH)?.let { mPdfPath = it }
        if (intent.hasExtra(EXTRA_NEED_CLASS_BOARD_REPORT)) {
            mNeedClassBoardReport = intent.getBooleanExtra(EXTRA_NEED_CLASS_BOARD_REPORT, false)
        }
        intent.getParcelableExtra<CourseDetailLink>(EXTRA_COURSE_DETAIL_LINK)?.let { mCourseDetailLink = it }
        findViewById<PDFView>(R.id.pdfView).fromFile(File(mPdfPath)).enableSwipe(true) // allows to block changing pages using swipe
            .swipeHorizontal(false).enableDoubletap(true).defaultPage(0)
            .enableAnnotationRendering(false)
            .password(null).scrollHandle(null).enableAntialiasing(true) // improve rendering a little bit on low-res screens
            // spacing between pages in dp. To define spacing color, set view background
            .spacing(0).load()

        if (mNeedClassBoardReport && mCourseDetailLink != null) {
            // The lambdas read mCourseDetailLink each time they are called, so they see the shared
            // field's current value rather than a value captured here.
            val helper = ClassBoardReportHelper(courseReportInfo = {
                ClassBoardReportHelper.CourseReportInfo(mCourseDetailLink?.courseInfo?.termId, mCourseDetailLink?.staticCourse?.courseId, mCourseDetailLink?.staticLink?.id)
            }, heartbeatInterval = {
                mCourseDetailLink?.staticCourse?.heartbeatInterval
            })
            lifecycle.addObserver(helper)
        }
    }

    fun click(view: View) {
        // The same path is deleted here and in onBackPressed, so the file is removed whichever of
        // the two routes closes the page.
        File(mPdfPath).delete()
        this.finish()
    }

    override fun onBackPressed() {
        File(mPdfPath).delete()
        super.onBackPressed()
    }
}
