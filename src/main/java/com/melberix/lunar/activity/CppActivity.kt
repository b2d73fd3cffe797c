/*
 * Runs one work's tools screen full-screen by hosting a TartFragment in fl_root. initData reads
 * the work id, URLs, name and screen-record flag from the launch intent, creates the fragment,
 * passes it the decoded URLs and sidebar settings, and sets its listeners. Loading waits until the
 * fragment's view exists: the fragment lifecycle callback calls loadCppTools, and the retry
 * callback calls it again. The companion builds the launch intent either from explicit values or
 * from a Uri's query parameters. onDestroy tears down CppToolsHelper, clears the handler's queue
 * and unregisters the lifecycle callback.
 */
package com.melberix.lunar.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.melberix.lunar.bean.LoadingConfig
import com.melberix.lunar.coursemodule.utils.DefaultButtonCallback
import com.melberix.lunar.coursemodule.utils.cpp.CppToolsHelper
import com.melberix.lunar.decode
import com.melberix.lunar.fragment.CppToolListener
import com.melberix.lunar.fragment.TartFragment
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.utils.util.CuUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

class CppActivity : BaseActivity2() {

    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private var tartFragment: TartFragment? = null
    private var workName: String? = null
    private var isScreenRecord = false

    private val fragmentLifecycleCallbacks =
        object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(
                fm: FragmentManager,
                f: Fragment,
                v: View,
                savedInstanceState: Bundle?
            ) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState)
                // The manager reports every fragment's view creation, so this check limits loading
                // to the hosted tool fragment, once its view is ready.
                if (f == tartFragment) {
                    tartFragment?.loadCppTools(this@CppActivity)
                }
            }
        }

    override fun contentViewId(): Int = R.layout.activity_python

    override fun needShowStatus(): Boolean = false

    override fun viewName(): String = ""

    @SuppressLint("NewApi")
    private fun immersion() {
        val decorView = window.decorView
        // STICKY lets a swipe show the bars for a moment without clearing these flags for good.
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.systemUiVisibility = uiOptions
        // If the fullscreen bit comes back cleared, for example when visibility is 0, the full
        // flag set is written again to hide the bars.
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = uiOptions
            }
        }
        // ImmersionBar hides the status and navigation bars as well, on top of the flags above.
        ImmersionBar.with(this).run {
            hideBar(BarHide.FLAG_HIDE_BAR)
            init()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, so the bars are hidden again whenever the screen returns to
        // the foreground.
        immersion()
    }

    override fun initData() {
        // 注册监听器
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            fragmentLifecycleCallbacks,
            false
        )

        val workId = intent?.getStringExtra("work_id")
        val workUrl = intent?.getStringExtra("work_url")
        val courseUrl = intent?.getStringExtra("course_url")
        // A missing name falls back to the app's new-works string.
        workName = intent?.getStringExtra("work_name") ?: CuUtils.getApp().getString(R.string.new_works)
        isScreenRecord = intent.getBooleanExtra("isScreenRecord", false)

        tartFragment = TartFragment.newInstance(workId, workName, workUrl, courseUrl, true)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        tartFragment?.let { fragmentTransaction.replace(R.id.fl_root, it) }
        // The commit runs later, so the setters below reach the fragment before its view exists,
        // and loading is left to the lifecycle callback.
        fragmentTransaction.commitAllowingStateLoss()

        // Unlike newInstance, which gets the raw values, this call gets URLs passed through
        // decode.
        tartFragment?.setCppWorkInfo(workId, decode(workUrl), decode(courseUrl))
        // The two flags are always opposite: screen-record mode gives (false, true), and normal
        // mode gives (true, false).
        tartFragment?.setSidebarButtons(!isScreenRecord, isScreenRecord)

        tartFragment?.setCppToolListener(object : CppToolListener {
            override fun onCppLoadFinish(view: WoodWebView?) {
                onCppLoadResult(true)
            }

            override fun onCppLoadFailed(errorCode: Int, errorMessage: String) {
                onCppLoadResult(false)
            }

            override fun onCppSessionEvent(event: ToolsEvent) {}
            
        })

        // 添加重试回调
        tartFragment?.setRetryCallback {
            // A retry calls the same loadCppTools entry that the lifecycle callback uses.
            tartFragment?.loadCppTools(this)
        }

        setLeftBarClick()
    }

    private fun setLeftBarClick() {
        tartFragment?.setButtonCallback(object : DefaultButtonCallback() {
            override fun onReturn() {
            }

            override fun onExit() {
                // Exit opens the fragment's top menu and does not finish the activity.
                tartFragment?.showTopMenu()
            }
        })
    }

    /**
     * CPP 加载结果
     */
    fun onCppLoadResult(success: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        CppToolsHelper.destroy()
        handler.removeCallbacksAndMessages(null)
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
    }

    /**
     * Since super is not called, the system back action does not close this screen.
     */
    override fun onBackPressed() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes to every fragment in the manager first, and then to CppToolsHelper.
        supportFragmentManager.fragments.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        CppToolsHelper.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        /**
         * 通过链接启动作品
         */
        fun startActivity(context: Context?, data: Uri?) {
            // Any missing query parameter becomes null, and isScreenRecord keeps its default of
            // false. The arguments follow the parameter order, so name comes before course URL.
            startActivity(
                context,
                data?.getQueryParameter("work_id"),
                data?.getQueryParameter("work_url"),
                data?.getQueryParameter("work_name"),
                data?.getQueryParameter("course_url")
            )
        }

        /**
         * 启动作品
         */
        fun startActivity(
            context: Context?,
            workId: String?,
            workUrl: String?,
            workName: String?,
            courseUrl: String?,
            isScreenRecord: Boolean = false,
            termId: String? = null,
            courseId: String? = null,
            linkId: String? = null,
            stepId: String? = null,
            loadingConfig: LoadingConfig? = null
        ) {
            // With a null context, nothing is launched and no error is reported.
            if (context == null) {
                return
            }
            val intent = Intent(context, CppActivity::class.java).apply {
                putExtra("work_id", workId)
                putExtra("work_url", workUrl)
                putExtra("course_url", courseUrl)
                putExtra("work_name", workName)
                putExtra("term_id", termId)
                putExtra("course_id", courseId)
                putExtra("link_id", linkId)
                putExtra("step_id", stepId)
                putExtra("isScreenRecord", isScreenRecord)
                // The loading_config extra is left out entirely when no config is given.
                if (loadingConfig != null) {
                    this.putExtra("loading_config", loadingConfig)
                }
            }
            context.startActivity(intent)
        }
    }

}
