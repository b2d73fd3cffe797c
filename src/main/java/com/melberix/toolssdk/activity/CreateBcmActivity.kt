/*
 * Hosts one CreateBcmFragment in a full-screen container built in code, and picks which fragment
 * factory to use from the launch intent extras. startActivity packs the extras and launches for
 * result. onCreate reads the extras back, then either reuses a fragment already restored into the
 * container or builds a new one through the open get* factories, which subclasses can override.
 * finish always reports RESULT_OK, and activity results are passed on to the fragment.
 */
package com.melberix.toolssdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.melberix.toolssdk.R
import com.melberix.toolssdk.fragment.CreateBcmFragment

open class CreateBcmActivity : AppCompatActivity() {

    private var fragment: CreateBcmFragment? = null
    /**
     * Defaults used when the intent carries no ToolsData or ToolMode extra.
     */
    private var toolType: String = "KN"
    private var toolMode: String = "normal"

    companion object {

        /**
         * Key of the test-URL extra; the other extra keys are inline literals that must match
         * between startActivity and onCreate.
         */
        val WORK_TEST_FULL_URL = "workTestFullUrl"

        fun startActivity(
            activity: Activity?,
            workId: Long,
            isLandscape: Boolean?,
            toolType: String,
            toolMode: String,
            showPublishButton: Boolean
        ) {
            // A null activity makes this a no-op. isLandscape is put only when it is non-null, and
            // onCreate reads a missing value as false.
            activity?.let {
                val intent = Intent(it, CreateBcmActivity::class.java)
                intent.putExtra("workId", workId)
                intent.putExtra("ToolsData", toolType)
                intent.putExtra("ToolMode", toolMode)
                isLandscape?.let {
                    intent.putExtra("isLandscape", isLandscape)
                }
                intent.putExtra("showPublishButton", showPublishButton)
                // Request code 1001 comes back in the caller's onActivityResult together with
                // RESULT_OK set in finish.
                activity.startActivityForResult(intent, 1001)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val frameLayout = FrameLayout(this)
        frameLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // The container needs a fixed resource id so that, after recreation, findFragmentById can
        // find the fragment the FragmentManager restored.
        val frameLayoutId = R.id.toolsdk_frameLayout
        frameLayout.id = frameLayoutId
        setContentView(frameLayout)

        // -1 means no workId was given. startActivity sets only workId, ToolsData, ToolMode,
        // isLandscape and showPublishButton; the URL, course, template, Miao code and test URL
        // extras must be put by whoever builds the intent.
        val workId = intent.getLongExtra("workId", -1L)
        val workUrl = intent.getStringExtra("workUrl")
        val workCourse = intent.getStringExtra("workCourse")
        val workTemplateId = intent.getStringExtra("workTemplateId")
        val workNemoMiaoCode = intent.getStringExtra("workNemoMiaoCode")
        val workTestFullUrl = intent.getStringExtra(WORK_TEST_FULL_URL)
        toolType = intent.getStringExtra("ToolsData") ?: toolType
        toolMode = intent.getStringExtra("ToolMode") ?: toolMode
        val isLandscape = intent.getBooleanExtra("isLandscape", false)
        val showComplete = intent.getBooleanExtra("showPublishButton", false)

        // Branch order sets precedence: a URL is used only without a workId, a non-empty course
        // beats workId, then come template, Miao code and test URL. For example, workId 5 plus
        // workTemplateId "t" loads work 5. With nothing set, the else branch calls the workId
        // factory with -1.
        fragment = (supportFragmentManager.findFragmentById(frameLayoutId) as? CreateBcmFragment) ?: when {
            (workId == -1L && workUrl != null) -> getCreateBcmFragment(workUrl, isLandscape, toolType, toolMode, showComplete)
            !workCourse.isNullOrEmpty() -> getCreateBcmCourseFragment(workCourse, isLandscape, toolType, toolMode, showComplete)
            (workId != -1L) -> getCreateBcmFragment(workId, isLandscape, toolType, toolMode, showComplete)
            workTemplateId != null -> getCreateBcmTemplateFragment(workTemplateId, isLandscape, toolType, toolMode, showComplete)
            workNemoMiaoCode != null -> getCreateBcmMiaoCodeFragment(workNemoMiaoCode, isLandscape, toolType, toolMode, showComplete)
            workTestFullUrl != null -> getCreateBcmTestFullUrlFragment(workTestFullUrl, isLandscape, toolType, toolMode, showComplete)
            else -> getCreateBcmFragment(workId, isLandscape, toolType, toolMode, showComplete)
        }


        // Skipped when the restored fragment is already attached, so the container never gets a
        // second copy.
        if (fragment?.isAdded != true) supportFragmentManager.beginTransaction()
            .add(frameLayoutId, fragment!!)
            .commit()
    }


    open fun getCreateBcmFragment(workId: Long, isLandscape: Boolean?, toolType: String, toolMode: String, showPublishButton: Boolean): CreateBcmFragment {
        return CreateBcmFragment.get(workId, isLandscape, toolType, toolMode, showPublishButton)
    }

    open fun getCreateBcmFragment(workUrl: String, isLandscape: Boolean?, toolType: String, toolMode: String, showPublishButton: Boolean): CreateBcmFragment {
        return CreateBcmFragment.get(workUrl, isLandscape, toolType, toolMode, showPublishButton)
    }

    open fun getCreateBcmCourseFragment(courseUrl: String, isLandscape: Boolean?, toolType: String, toolMode: String, showPublishButton: Boolean): CreateBcmFragment {
        return CreateBcmFragment.getCourse(courseUrl, isLandscape, toolType, toolMode, showPublishButton)
    }

    open fun getCreateBcmTemplateFragment(templateId: String, isLandscape: Boolean?, toolType: String, toolMode: String, showPublishButton: Boolean): CreateBcmFragment {
        return CreateBcmFragment.getTemplate(templateId, isLandscape, toolType, toolMode, showPublishButton)
    }

    open fun getCreateBcmMiaoCodeFragment(miaoCode: String, isLandscape: Boolean?, toolType: String, toolMode: String, showPublishButton: Boolean): CreateBcmFragment {
        return CreateBcmFragment.getMiaoCode(miaoCode, isLandscape, toolType, toolMode, showPublishButton)
    }

    open fun getCreateBcmTestFullUrlFragment(testFullUrl: String, isLandscape: Boolean?, toolType: String, toolMode: String, showPublishButton: Boolean): CreateBcmFragment {
        return CreateBcmFragment.getTestFullUrl(testFullUrl, isLandscape, toolType, toolMode, showPublishButton)
    }

    /**
     * Every exit, including back, reports RESULT_OK, so the launcher cannot tell a cancel from a
     * completion.
     */
    override fun finish() {
        setResult(RESULT_OK)
        super.finish()
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result to the hosted fragment, so requests the fragment started through the
        // activity reach it as well.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

}
