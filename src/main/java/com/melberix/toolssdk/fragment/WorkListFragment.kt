/*
 * Shows a work-list web page in a full-screen fragment, turns the page's events into native
 * actions and swaps in an empty view when the network is down. onCreate adjusts the host
 * activity's window, and onViewCreated then wires the web view callback, sets up the environment
 * checkboxes and loads the page. Every load, reload and resume goes through checkIsConnect, which
 * decides whether the web view or the empty view is visible. The checkboxes act as a single-choice
 * group that changes CMToolsManager's environment and reloads the page.
 */
package com.melberix.toolssdk.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.melberix.toolssdk.R
import com.melberix.toolssdk.activity.CreateBcmActivity
import com.melberix.toolssdk.manager.CMTEnvMode
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.manager.StageType
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.utils.NetWorkHelper
import com.melberix.toolssdk.view.WorksListWebView

/**
 * Declared open, together with openCreateBcmActivity, so a subclass can change how a work is
 * opened.
 */
open class WorkListFragment : Fragment() {
    companion object {
        /**
         * Takes no arguments and builds a new instance on every call.
         */
        fun get(): WorkListFragment {
            return WorkListFragment()
        }
    }

    private var worksListWebView: WorksListWebView? = null
    private var emptyViewStub: ViewStub? = null
    /**
     * Stays null until the stub is first inflated, and showEmptyView uses that null to choose
     * between inflating and just showing it.
     */
    private var emptyView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideBottomUIMenu()
        fullScreen()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing null as the parent means the layout's root gets no layout params from the
        // container.
        return inflater.inflate(R.layout.toolsdk_fragment_work_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        worksListWebView = view.findViewById(R.id.webView)
        emptyViewStub = view.findViewById(R.id.empty_viewStub)
        worksListWebView?.eventCallback = object : WorksListWebView.EventCallback {
            override fun onEventCallBack(arg: ToolsEvent) {
                // Events with any other target id, or with other names under this target, are
                // ignored.
                if (arg.target.id == "NEKO") {
                    if (arg.name == "OPEN_NEKO") {

                        // The value counts only when it is a Double. For example, 123.0 gives 123,
                        // a missing or non-Double value gives 0, and an exception gives -1.
                        val workId: Long = try {
                            arg.value?.get("workId").let { if (it is Double) it else null }?.toLong() ?: 0
                        } catch (e: Exception) {
                            -1
                        }

                        // A missing stageType gives null, which never equals the landscape type,
                        // so the result is false.
                        val isLandscape =try {
                            arg.value?.get("stageType").let { if (it is Double) it else null }?.toInt() == StageType.Landscape.type
                        } catch (e: Exception) {
                            false
                        }
                        // The tool type, the mode and autoOpen are fixed here, and only the work
                        // id and orientation come from the page.
                        openCreateBcmActivity(
                            activity,
                            workId,
                            isLandscape,
                            "KN",
                            "normal",
                            true
                        )
                    } else if (arg.name == "EXIT") {
                        activity?.finish()
                    }
                }
            }
        }
        // Both calls need the views found above, so they run only after the view exists.
        initCheckBox()
        loadPage()
    }

    open fun openCreateBcmActivity(
        activity: Activity?,
        workId: Long,
        isLandscape: Boolean?,
        toolType: String,
        toolMode: String,
        autoOpen: Boolean
    ) {
        CreateBcmActivity.startActivity(activity, workId, isLandscape, toolType, toolMode, autoOpen)
    }

    private fun showEmptyView() {
        worksListWebView?.visibility = View.GONE

        if (emptyView != null) {
            emptyView?.visibility = View.VISIBLE
        } else {
            // A ViewStub can inflate only once, so the result is cached, and the listeners below
            // are attached a single time.
            emptyView = emptyViewStub?.inflate()
            val reloadTextV = view?.findViewById<TextView>(R.id.reload_textV)
            val ivBack = view?.findViewById<ImageView>(R.id.ivBack)
            ivBack?.setOnClickListener { activity?.finish() }
            // Reload goes back through loadPage, so it shows the web view again only once a
            // connection is found.
            reloadTextV?.setOnClickListener { loadPage() }
        }
    }

    private fun hideEmptyView() {
        worksListWebView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    private fun loadPage() {
        // When offline, checkIsConnect has already shown the empty view, so nothing is loaded.
        if (checkIsConnect()) {
            worksListWebView?.loadUrl()
        }
    }

    private fun initCheckBox() {
        val btn01 = view?.findViewById<CheckBox>(R.id.btn_test)
        val btn02 = view?.findViewById<CheckBox>(R.id.btn_test01)
        val btn03 = view?.findViewById<CheckBox>(R.id.btn_test02)
        val btn04 = view?.findViewById<CheckBox>(R.id.btn_test03)
        val btn05 = view?.findViewById<CheckBox>(R.id.btn_test04)
        val btn06 = view?.findViewById<CheckBox>(R.id.btn_test05)
        val btn07 = view?.findViewById<CheckBox>(R.id.btn_test06)
        val arrays = arrayListOf(btn01, btn02, btn03, btn04, btn05, btn06, btn07)

        // The tags carry each box's environment, and the listener reads it back by casting.
        btn01?.tag = CMTEnvMode.TEST
        btn02?.tag = CMTEnvMode.TEST01
        btn03?.tag = CMTEnvMode.TEST02
        btn04?.tag = CMTEnvMode.TEST03
        btn05?.tag = CMTEnvMode.TEST04
        btn06?.tag = CMTEnvMode.TEST05
        btn07?.tag = CMTEnvMode.TEST06

        // The environment switches are only offered outside release, staging and dev
        if (CMToolsManager.envMode != CMTEnvMode.RELEASE && CMToolsManager.envMode != CMTEnvMode.STAGING && CMToolsManager.envMode != CMTEnvMode.DEV) {

            // Checking one box sets its environment, unchecks the others and reloads. The
            // unchecked boxes fire this listener with false, which the if skips, so the reload
            // happens once.
            val listener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    CMToolsManager.envMode(buttonView.tag as CMTEnvMode)
                    for (temp in arrays) {

                        if (temp != buttonView) {
                            temp?.isChecked = false
                        }
                    }
                    loadPage()
                }
            }
            btn01?.setOnCheckedChangeListener(listener)
            btn02?.setOnCheckedChangeListener(listener)
            btn03?.setOnCheckedChangeListener(listener)
            btn04?.setOnCheckedChangeListener(listener)
            btn05?.setOnCheckedChangeListener(listener)
            btn06?.setOnCheckedChangeListener(listener)
            btn07?.setOnCheckedChangeListener(listener)

            // A box that is already checked sets the environment without a reload, because
            // onViewCreated calls loadPage right after this.
            val button = arrays.find { it?.isChecked == true }
            if (button != null) {
                CMToolsManager.envMode(button.tag as CMTEnvMode)
            }
        } else {
            for (temp in arrays) {
                temp?.isChecked = false
                temp?.visibility = View.GONE
            }
            val scroll_view = view?.findViewById<View>(R.id.scroll_view)
            scroll_view?.visibility = View.GONE
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for this request code refreshes the list whatever the resultCode is.
        if (requestCode == 1001) {
            worksListWebView?.let {
                it.updateWorkList()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only toggles between the web view and the empty view and does not reload the page.
        checkIsConnect()
    }

    private fun checkIsConnect(): Boolean {
        return if (NetWorkHelper.isConnect(context)) {
            hideEmptyView()
            true
        } else {
            showEmptyView()
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is released here, in onDestroy rather than onDestroyView.
        worksListWebView?.destroy()
    }

    private fun hideBottomUIMenu() { // lay content out into the display cutout
        val attributes = this.activity?.window?.attributes
        // The cutout mode field exists only from API level P.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && attributes != null) { // for new api versions.
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // Assigning the attributes back to the window applies the change.
        activity
            ?.window
            ?.attributes = attributes
    }

    private fun fullScreen() {
        val decorView = activity?.window?.decorView
        // These layout flags let the content extend under the system bars with stable insets, but
        // they do not hide the bars.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView?.systemUiVisibility = uiOptions
    }
}
