/*
 * Runs a course tool inside a ToolsWebView driven by the shared CMPlayerHelper object, with a
 * bottom bar for quit, replay, virtual keyboard and edit. The two companion startActivity
 * overloads fill the intent either from a router URI (FROM_ROUTER true) or from a CourseWebBean
 * plus an optional CourseDetailLink. initData reads those extras into courseWebBean and
 * detailLink, registers CMPlayerHelper as a lifecycle observer, binds the web view and callbacks,
 * and wires the click listeners. Only after all that does it ask CMPlayerHelper to load the work
 * by id. The loading overlay shown at start is hidden by the load success or failure callback,
 * activity results are forwarded to CMPlayerHelper, and onDestroy calls its destroy.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat

import com.melberix.lunar.R
import com.melberix.lunar.bean.CourseWebBean
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.utils.CMPlayerHelper
import com.melberix.lunar.coursemodule.utils.DefaultToolsCallback
import com.melberix.lunar.presenter.CourseNavigationHelper
import com.melberix.lunar.util.load
import com.melberix.lunar.view.LoadView2
import com.melberix.toolssdk.view.ToolsWebView

class ToolsPlayerActivity : BaseActivity2() {

    /**
     * Non-null only when the intent carries a detailLink extra; when set, the edit button opens
     * NewCourseStepActivity instead of entering the lesson.
     */
    private var detailLink: CourseDetailLink? = null
    /**
     * Built from the URL on router launches or read from the intent otherwise; its workId is what
     * gets loaded and its showBottom decides bar visibility and button enabling.
     */
    private var courseWebBean: CourseWebBean? = null

    override fun contentViewId(): Int {
        return com.melberix.lunarb2c.R.layout.activity_tools_player
    }

    override fun needShowStatus(): Boolean {
        return false
    }

    override fun viewName(): String {
        return ""
    }

    /**
     * parseData must run before loadWork because the work id comes from courseWebBean, and
     * initTools binds the web view before loading starts; a null courseWebBean passes a null id to
     * loadWork.
     */
    override fun initData() {
        showLoading()

        parseData()

        lifecycle.addObserver(CMPlayerHelper)

        initTools()
        initListener()

        CMPlayerHelper.loadWork(courseWebBean?.workId?.toString())
    }

    private fun parseData() {
        detailLink = intent.getParcelableExtra("detailLink")

        // Defaults to true, so an intent without this extra is treated as a router launch.
        val isFromRouter = intent.getBooleanExtra("FROM_ROUTER", true)
        if (isFromRouter) {
            val url = intent.getStringExtra("url") ?: ""
            // For a url ending in "?workId=42" this yields 42L; a missing parameter, a non-numeric
            // value or a parse exception all end at 0L.
            val workId = try {
                Uri.parse(url)?.getQueryParameter("workId")
            } catch (e: Exception) {
                ""
            }?.toLongOrNull() ?: 0L
            // Router launches always show the bar, and isTeacher false keeps the edit button
            // hidden.
            courseWebBean = CourseWebBean(url = url, showBottom = true, workId = workId)
            showBottom(true, false)
        } else {
            courseWebBean = intent.getParcelableExtra("courseWebBean")
            // The bar shows only when the bean exists and its showBottom is true; the edit button
            // follows it because isTeacher defaults to true.
            showBottom(courseWebBean?.showBottom == true)
        }
    }

    private fun initTools() {
        CMPlayerHelper.init(this, findViewById<ToolsWebView>(R.id.courseWebContent), object : DefaultToolsCallback() {

            // After a successful load, edit and replay are enabled according to showBottom and the
            // controller gets setPlayer(false, false).
            override fun loadSuccess() {
                hideLoading()
                updateUI(courseWebBean?.showBottom == true)
                CMPlayerHelper.getToolController()?.setPlayer(false, false)
            }

            override fun loadFail(errorCode: Int, errorMsg: String) {
                hideLoading()
            }

        }).setVirtualKeyBoardStatusCallback {
            findViewById<ImageView>(R.id.ivVirtualKeyboard)?.apply {
                visibility = if (it) View.VISIBLE else View.GONE
                isSelected = it
            }
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.courseWebBottomQuit)?.click {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.courseWebBottomReplay)?.click {
            CMPlayerHelper.getToolController()?.resetPlayer()
        }
        // Toggles the selected state first and hands the new value to the controller, so the icon
        // and the keyboard button setting stay in step.
        findViewById<ImageView>(R.id.ivVirtualKeyboard)?.click { view ->
            view.isSelected = !view.isSelected
            CMPlayerHelper.getToolController()?.enableVirtualKeyBoardBtn(view.isSelected)
        }
        findViewById<ImageView>(R.id.courseWebBottomEdit)?.click {
            // With a detail link, opens the step screen with the link's showCommentStepId and the
            // "H5" tag; otherwise builds an EnterClassBean from courseWebBean and enters the
            // lesson through CourseNavigationHelper.
            detailLink?.let { link ->
                NewCourseStepActivity.start(
                    this,
                    link,
                    link.staticLink?.showCommentStepId,
                    "H5"
                )
            } ?: run {
                CourseNavigationHelper(this).enterLesson(getEnterClassBean(courseWebBean))
            }
        }
    }

    /**
     * Copies field by field, turning null numbers into 0, null booleans into false and a null
     * workName into "", so a null bean still gives a filled bean; source is fixed at 1 and
     * isFromDetailPage at false.
     */
    private fun getEnterClassBean(bean: CourseWebBean?): EnterClassBean {
        return EnterClassBean().apply {
            courseType = bean?.courseType ?: 0
            courseName = bean?.courseName
            courseId = bean?.courseId ?: 0
            packageId = bean?.packageId ?: 0
            termId = bean?.termId ?: 0
            linkId = bean?.linkId ?: 0
            linkName = bean?.linkName
            bcmUrl = bean?.bcmUrl
            taskUrl = bean?.taskUrl
            taskType = bean?.taskType ?: 0
            workName = bean?.workName ?: ""
            workState = bean?.workState ?: 0
            workId = bean?.workId ?: 0
            workBcmUrl = bean?.workBcmUrl
            workPreview = bean?.workPreview
            toolType = bean?.toolType ?: 0
            processRecord = bean?.processRecord
            starNum = bean?.starNum ?: 0
            stepId = bean?.stepId
            stepType = bean?.stepType ?: 0
            completeCourse = bean?.completeCourse ?: false
            wasDone = bean?.wasDone == true
            resource = bean?.resource
            isChallenge = bean?.linkType == 4 //是否为练习题
            source = 1
            isFromDetailPage = false
            bcmVersion = bean?.bcmVersion
            coursePreviewUrl = bean?.coursePreviewUrl
            shareDescription = bean?.shareDescription
            packageName = bean?.packageName
            work_source = ""
        }
    }

    /**
     * Background, replay and quit follow isShow alone; edit is visible only when isShow and
     * isTeacher are both true.
     */
    private fun showBottom(isShow: Boolean, isTeacher: Boolean = true) {
        findViewById<View>(R.id.courseWebBottomBg).visibility =
            if (isShow) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.courseWebBottomEdit).visibility =
            if (isShow) {
                if (isTeacher) View.VISIBLE else View.GONE
            } else View.GONE
        findViewById<ImageView>(R.id.courseWebBottomReplay).visibility =
            if (isShow) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.courseWebBottomQuit).visibility =
            if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Enables or disables edit and replay together and swaps each icon between its lock and unlock
     * image to match.
     */
    private fun updateUI(isShow: Boolean) {
        findViewById<ImageView>(R.id.courseWebBottomEdit).apply {
            val isEnabled = isShow
            this.isEnabled = isEnabled
            load(if (isEnabled) com.melberix.lunarb2c.R.mipmap.course_web_edit_unlock else com.melberix.lunarb2c.R.mipmap.course_web_edit_lock)
        }
        findViewById<ImageView>(R.id.courseWebBottomReplay).apply {
            val isEnabled = isShow
            this.isEnabled = isEnabled
            load(if (isEnabled) com.melberix.lunarb2c.R.mipmap.course_web_replay_unlock else com.melberix.lunarb2c.R.mipmap.course_web_replay_lock)
        }
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread; it sets the overlay background
     * and tip text (cs_loading when content is null), then shows it.
     */
    fun showLoading(content: String? = null) {
        runOnUiThread {
            findViewById<LoadView2>(R.id.loading)?.apply {
                this@ToolsPlayerActivity.findViewById<LoadView2>(R.id.loading)?.getView<View>(cn.melberix.cv.imview.R.id.view_bg)?.background =
                    ResourcesCompat.getDrawable(resources, com.melberix.lunarb2c.R.drawable.main_ic_loding_bg, null)
                setText(cn.melberix.cv.imview.R.id.ftv_tip, content ?: getString(com.melberix.lunarb2c.R.string.cs_loading))
                showLoading()
            }
        }
    }

    fun hideLoading() {
        runOnUiThread {
            findViewById<LoadView2>(R.id.loading)?.hide()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passed on after super so CMPlayerHelper can handle results of screens the tool launched.
        CMPlayerHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        CMPlayerHelper.destroy()
    }

    companion object {

        private fun getUrlFormRouter(uri: String): String {
            val index = uri.indexOf("url=")
            return if (index == -1) "" else uri.substring(index + 4)
        }

        /**
         * A null uri becomes the string "null", which has no "url=", so the activity opens with an
         * empty url and work id 0.
         */
        fun startActivity(context: Context, uri: Uri?, viewName: String) {
            val intent = Intent(context, ToolsPlayerActivity::class.java).apply {
                putExtra("url", getUrlFormRouter(uri.toString()))
                putExtra("FROM_ROUTER", true)
                putExtra("view_name", viewName)
            }

            context.startActivity(intent)
        }

        fun startActivity(
            context: Context,
            courseWebBean: CourseWebBean,
            link: CourseDetailLink?,
            viewName: String
        ) {
            // The bean and link are read back in parseData with getParcelableExtra under the same
            // keys, and FROM_ROUTER false selects that path.
            val intent = Intent(context, ToolsPlayerActivity::class.java).apply {
                putExtra("view_name", viewName)
                putExtra("courseWebBean", courseWebBean)
                putExtra("detailLink", link)
                putExtra("FROM_ROUTER", false)
            }
            context.startActivity(intent)
        }
    }
}
