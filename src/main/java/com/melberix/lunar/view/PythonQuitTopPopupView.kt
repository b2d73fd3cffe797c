/*
 * Builds a quit popup whose rows (quit, submit, share, redo, assist, feedback, refresh, setting)
 * and an optional ad banner are shown or hidden from constructor flags, then forwards row taps to
 * a BcmQuitCallback. All row visibility and listeners are set in onAttachedToWindow, so the flags
 * must be set before the view is attached. Ad data can arrive before or after attachment; adIsInit
 * ensures the banner is bound at most once. On detach the callback is cleared, so later taps do
 * nothing.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melberix.cmadview.CmAdData
import com.melberix.cmadview.CmAdView
import com.melberix.cmadview.RealAdView
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.dialog.pop.QuitePopView
import com.melberix.lunar.router
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SystemUtil
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R

/**
 * The var flags are read only when the view is attached; changing them afterwards has no effect
 * until the next attach.
 */
class PythonQuitTopPopupView(val mContext: Context,
                             var isLocalModel: Boolean = true,
                             var showPhotoCodeEnter: Boolean = true,
                             var showAssistButton: Boolean = false,
                             var showSetting: Boolean = false,
                             var showRefresh: Boolean = false,
                             var isSupportEngineerCourse : Boolean = false,
                             var showFeedback: Boolean = false,
                             var showRedo: Boolean = true,
                             var isShowIcon: Boolean = false,
                             var callback: BcmQuitCallback?) : QuitePopView(mContext), View.OnClickListener {

    companion object {}

    /**
     * Picks among four layouts from two axes, for example a pad with isShowIcon false gets
     * bcm_quit_view_pad, while a phone with isShowIcon true gets bcm_icon_quit_view.
     */
    override fun getLayoutResId(): Int {
        return if (SystemUtil.isPad(context)) {
            if (isShowIcon) R.layout.bcm_icon_quit_view_pad else R.layout.bcm_quit_view_pad
        } else if(isShowIcon) R.layout.bcm_icon_quit_view else R.layout.bcm_quit_view
    }

    /**
     * bcmChangeAssistVisible, bcmFeedback and bcmRefresh have empty defaults, so implementers need
     * to override only the rows they enable.
     */
    interface BcmQuitCallback {
        fun bcmQuit(view: View)
        fun bcmQuitSubmit(view: View)
        fun bcmQuitShare(view: View)
        fun bcmQuitRedo(view: View)
        fun bcmChangeAssistVisible(view: TextView){}
        fun bcmFeedback(view: View){}
        fun bcmRefresh(view: View){}
        fun onClickSetting(view: View)
    }

    private var adData : List<CmAdData>? = null
    /**
     * If the view is already attached and the banner is not yet bound, binds now; otherwise
     * onAttachedToWindow binds it. Once bound, later calls only store the list.
     */
    fun setAdData(adData : List<CmAdData>?){
        this.adData = adData
        if(isAttachedToWindow && !adIsInit){
            initAdView()
        }
    }
    /**
     * Guards initAdView so the banner is configured at most once per instance, even across
     * repeated attaches.
     */
    private var adIsInit = false
    /**
     * Sets the flag first, then builds the ad config with user id and slot, and binds the current
     * adData.
     */
    private fun initAdView() {
        adIsInit = true
        // Both close and click actions report through SensorsCustomReport.adClick; only a click
        // also routes to the ad's action.
        findViewById<RealAdView>(R.id.realAdView).bindCmAdViewConfig(CmAdView.builder(context?.applicationContext, "${MelbeRixHelper.userId}", "EXPLORE_CREATION_GRAPH_TOPBAR").listenAdCloseAction { data, map ->
            SensorsCustomReport.adClick(map)
        }.listenAdClickAction { data, map ->
            router(mContext, CmAdView.getAdAction(data))
            SensorsCustomReport.adClick(map)
        }.build()).apply {
            bindAdData((adData as? MutableList<CmAdData>))
            // A null or empty list hides the banner. If setAdData bound an empty list while
            // attached, the banner stays hidden, because adIsInit blocks rebinding.
            visibility = if ((this@PythonQuitTopPopupView.adData.isNullOrEmpty())) View.GONE else View.VISIBLE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<View>(R.id.bcmQuit).setOnClickListener(this)

        // Submit and its label are hidden in local model and shown otherwise.
        findViewById<View>(R.id.bcmQuitSubmit).visibility = if (isLocalModel) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.bcmQuitSubmitContent).apply {
            visibility = if (isLocalModel) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // The label text depends on isSupportEngineerCourse.
            text = if (isSupportEngineerCourse) "提交程序" else "提交作品"
        }
        findViewById<View>(R.id.bcmQuitSubmit).setOnClickListener(this)
        findViewById<View>(R.id.bcmQuitShare).setOnClickListener(this)

        findViewById<View>(R.id.bcmQuitRedo).visibility = if (showRedo) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<View>(R.id.bcmQuitRedoContent).visibility = if (showRedo) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<View>(R.id.bcmQuitRedo).setOnClickListener(this)
        // The assist row's listener is set even when hidden; setBcmChangeAssistVisible can reveal
        // it later.
        if (showAssistButton) {
            findViewById<View>(R.id.bcmChangeAssist).visibility = View.VISIBLE
            findViewById<View>(R.id.bcmChangeAssistContent).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.bcmChangeAssist).visibility = View.GONE
            findViewById<View>(R.id.bcmChangeAssistContent).visibility = View.GONE
        }
        findViewById<View>(R.id.bcmChangeAssist).setOnClickListener(this)
        findViewById<View>(R.id.bcmFeedback).apply {
            visibility = if (showFeedback) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.bcmFeedbackContent).apply {
            visibility = if (showFeedback) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.bcmFeedback).setOnClickListener(this)

        findViewById<View>(R.id.bcmQuitRefresh).apply {
            visibility = if (showRefresh) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.bcmQuitRefreshContent).apply {
            visibility = if (showRefresh) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.bcmQuitRefresh).setOnClickListener(this)

        if (showSetting) {
            findViewById<View>(R.id.bcmQuitSetting).apply {
                visibility = View.VISIBLE
                // Setting taps go straight to onClickSetting through the click helper, not through
                // onClick below.
                click { callback?.onClickSetting(it) }
            }
            findViewById<View>(R.id.bcmQuitSetting).visibility = View.VISIBLE
            findViewById<View>(R.id.bcmQuitSettingContent).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.bcmQuitSetting).visibility = View.GONE
            findViewById<View>(R.id.bcmQuitSettingContent).visibility = View.GONE
        }
        // Covers the case where setAdData ran before attachment; an empty list skips binding here.
        if(!adData.isNullOrEmpty() && !adIsInit) initAdView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MLog.d("BcmQuitTopPopupView", "quit dialog destroy")
        // Dropping the callback makes every later onClick branch a no-op, including after a
        // re-attach.
        callback = null
    }
    override fun onClick(view: View?) {
        view ?: return
        when (view.id) {
            R.id.bcmQuit -> {
                // The popup is dismissed before the callback runs; only this row dismisses.
                dismiss()
                callback?.bcmQuit(view)
            }
            R.id.bcmQuitSubmit -> {
                callback?.bcmQuitSubmit(view)
            }
            R.id.bcmQuitShare -> {
                callback?.bcmQuitShare(view)
            }
            R.id.bcmQuitRedo -> {
                callback?.bcmQuitRedo(view)
            }
            R.id.bcmChangeAssist -> {
                 // Passes the assist label TextView, not the tapped view, so the callback can
                 // change its text.
                 callback?.bcmChangeAssistVisible(findViewById(R.id.bcmChangeAssistContent))
            }
            R.id.bcmFeedback -> {
                 callback?.bcmFeedback(view)
            }
            R.id.bcmQuitRefresh -> {
                 callback?.bcmRefresh(view)
            }
        }
    }

    /**
     * Takes a raw View visibility constant and applies it to both the button and its label.
     */
    fun setBcmChangeAssistVisible(visible: Int) {
        findViewById<View>(R.id.bcmChangeAssist).visibility = visible
        findViewById<View>(R.id.bcmChangeAssistContent).visibility = visible
    }

    fun setBcmChangeAssistTest(text: String) {
        findViewById<TextView>(R.id.bcmChangeAssistContent)?.text = text
    }

    /**
     * Overrides the isLocalModel choice made at attach time for the submit row and its label.
     */
    fun setShowSubmitWorkBtn(show: Boolean){
        findViewById<View>(R.id.bcmQuitSubmit)?.visibility = if(show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.bcmQuitSubmitContent)?.visibility = if(show) View.VISIBLE else View.GONE
    }
}
