/*
 * Builds the quit/top popup menu: it picks a pad or phone layout, with or without icons, then
 * wires its buttons once it is attached to a window. Each click goes to the host callback and also
 * posts a numbered click event to clickVM. The show flags and the submit label are read only when
 * the view is attached, so they must be set before it is shown. The ad banner is set up once, by
 * setAdData or by attaching, whichever happens last with data present. The callback is cleared on
 * detach.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.cmadview.CmAdData
import com.melberix.cmadview.CmAdView
import com.melberix.cmadview.RealAdView
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.dialog.pop.QuitePopView
import com.melberix.lunar.router
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SystemUtil
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.viewmodel.BcmQuiteTopVM
import com.melberix.lunarb2c.R

/**
 * The constructor flags and the three setters only take effect through getLayoutResId and
 * onAttachedToWindow. Changing a flag after the view is attached leaves the visible buttons as
 * they are.
 */
class BcmQuitTopPopupView(
    val mContext: Context,
    private var isLocalModel: Boolean = true,
    var showPhotoCodeEnter: Boolean = true,
    var showAssistButton: Boolean = false,
    var showSetting: Boolean = false,
    var showShare: Boolean = true,
    var showRefresh: Boolean = false,
    var showFeedback: Boolean = false,
    private var isShowIcon: Boolean = false,
    private var isSupportEngineerCourse: Boolean = false,
    var callback: BcmQuitCallback?,
    var clickVM: BcmQuiteTopVM? = null
) : QuitePopView(mContext), View.OnClickListener {

    companion object

    /**
     * The setter is renamed on the JVM so that it does not clash with the public
     * setAdData(List<CmAdData>?) method below, which would have the same JVM signature.
     */
    @set:JvmName("storeAdData")
    private var adData: List<CmAdData>? = null
    /**
     * Guards initAdView so it runs at most once. It is set before binding, so a later setAdData or
     * re-attach never binds the banner again.
     */
    private var adIsInit: Boolean = false

    fun setLocalModel(isLocalModel: Boolean) {
        this.isLocalModel = isLocalModel
    }

    fun setShowIcon(isShowIcon: Boolean) {
        this.isShowIcon = isShowIcon
    }

    fun setSupportEngineerCourse(isSupportEngineerCourse: Boolean) {
        this.isSupportEngineerCourse = isSupportEngineerCourse
    }

    /**
     * For example, a pad with isShowIcon true gets bcm_icon_quit_view_pad, and a phone with
     * isShowIcon false gets bcm_quit_view.
     */
    override fun getLayoutResId(): Int {
        return when {
            SystemUtil.isPad(context) -> if (isShowIcon) {
                R.layout.bcm_icon_quit_view_pad
            } else {
                R.layout.bcm_quit_view_pad
            }
            else -> if (isShowIcon) {
                R.layout.bcm_icon_quit_view
            } else {
                R.layout.bcm_quit_view
            }
        }

    }

    /**
     * The data is always stored. The banner is built now only if the view is already attached and
     * not yet initialized; otherwise onAttachedToWindow builds it. Once the banner is initialized,
     * later calls only replace the stored list.
     */
    fun setAdData(adData: List<CmAdData>?) {
        this.adData = adData
        if (isAttachedToWindow && !adIsInit) {
            initAdView()
        }
    }

    /**
     * The banner is built with the application context, the user id as a string and a fixed
     * placement key. Both the close and click actions report through SensorsCustomReport.adClick,
     * and a click also routes to the ad's action.
     */
    private fun initAdView() {
        adIsInit = true
        findViewById<RealAdView>(R.id.realAdView).apply {
            bindCmAdViewConfig(CmAdView.builder(this@BcmQuitTopPopupView.context?.applicationContext, MelbeRixHelper.userId.toString(), "EXPLORE_CREATION_GRAPH_TOPBAR")
                .listenAdCloseAction { data, map ->
                    SensorsCustomReport.adClick(map)
                }
                .listenAdClickAction { data, map ->
                    mContext.router(CmAdView.getAdAction(data))
                    SensorsCustomReport.adClick(map)
                }
                .build())
            bindAdData(adData as? MutableList)
            // A null or empty list hides the banner, and it stays hidden because adIsInit is
            // already true.
            visibility = if (adData.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<View>(R.id.bcmQuit).setOnClickListener(this)
        // Picks one of two submit labels from isSupportEngineerCourse.
        findViewById<TextView>(R.id.bcmQuitSubmitContent).text = if (isSupportEngineerCourse) "提交程序" else "提交作品"
        findViewById<View>(R.id.bcmQuitSubmit).setOnClickListener(this)
        findViewById<View>(R.id.bcmQuitShare).apply {
            visibility = if (showShare) View.VISIBLE else View.GONE
            setOnClickListener(this@BcmQuitTopPopupView)
        }
        findViewById<View>(R.id.bcmQuitShareContent).apply {
            visibility = if (showShare) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.bcmQuitRedo)
            .setOnClickListener(this)
        if (showAssistButton) {
            findViewById<View>(R.id.bcmChangeAssist).visibility = View.VISIBLE
            findViewById<View>(R.id.bcmChangeAssistContent).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.bcmChangeAssist).visibility = View.GONE
            findViewById<View>(R.id.bcmChangeAssistContent).visibility = View.GONE
        }
        findViewById<View>(R.id.bcmChangeAssist)
            .setOnClickListener(this)
        findViewById<View>(R.id.bcmFeedback).visibility = if (showFeedback) View.VISIBLE else View.GONE
        findViewById<View>(R.id.bcmFeedbackContent).visibility = if (showFeedback) View.VISIBLE else View.GONE
        findViewById<View>(R.id.bcmFeedback)
            .setOnClickListener(this)

        findViewById<View>(R.id.bcmQuitRefresh).apply {
            visibility = if (showRefresh) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.bcmQuitRefreshContent)
            .apply {
                visibility = if (showRefresh) View.VISIBLE else View.GONE
            }
        findViewById<View>(R.id.bcmQuitRefresh)
            .setOnClickListener(this)
        // The setting button uses the click extension instead of onClick. It posts event 7, and it
        // gets no listener at all when hidden.
        if (showSetting) {
            findViewById<View>(R.id.bcmQuitSetting).apply {
                visibility = View.VISIBLE
                click {
                    callback?.onClickSetting(it)
                    clickVM?.postClickEvent(7)
                }
            }
            findViewById<View>(R.id.bcmQuitSetting).visibility = View.VISIBLE
            findViewById<View>(R.id.bcmQuitSettingContent).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.bcmQuitSetting).visibility = View.GONE
            findViewById<View>(R.id.bcmQuitSettingContent).visibility = View.GONE
        }
        // Covers the case where setAdData ran before the view was attached.
        if (!adData.isNullOrEmpty() && !adIsInit) {
            initAdView()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MLog.d("BcmQuitTopPopupView", "quit dialog destroy")
        // After detach every callback?. call does nothing, but clickVM still receives events.
        // Re-attaching does not restore the callback.
        callback = null
    }

    override fun onClick(view: View?) {
        // The event codes are: quit 0, submit 1, share 2, redo 3, assist 4, refresh 5, setting 7
        // (set in onAttachedToWindow) and feedback 8. No code 6 is posted from this view.
        when (view?.id) {
            R.id.bcmQuit -> {
                callback?.bcmQuit(view)
                clickVM?.postClickEvent(0)
            }
            R.id.bcmQuitSubmit -> {
                callback?.bcmQuitSubmit(view)
                clickVM?.postClickEvent(1)
            }
            R.id.bcmQuitRedo -> {
                callback?.bcmQuitRedo(view)
                clickVM?.postClickEvent(3)
            }
            R.id.bcmQuitShare -> {
                callback?.bcmQuitShare(view)
                clickVM?.postClickEvent(2)
            }
            R.id.bcmChangeAssist -> {
                // This passes the assist label TextView, not the clicked view, so the callback can
                // change its text or visibility.
                callback?.bcmChangeAssistVisible(findViewById(R.id.bcmChangeAssistContent))
                clickVM?.postClickEvent(4)
            }
            R.id.bcmFeedback -> {
                callback?.bcmFeedback(view)
                clickVM?.postClickEvent(8)
            }
            R.id.bcmQuitRefresh -> {
                callback?.bcmRefresh(view)
                clickVM?.postClickEvent(5)
            }
        }
    }

    /**
     * Only the first four methods must be implemented; the assist, refresh, feedback and setting
     * hooks default to doing nothing.
     */
    interface BcmQuitCallback {
        fun bcmQuit(view: View)
        fun bcmQuitSubmit(view: View)
        fun bcmQuitRedo(view: View)
        fun bcmQuitShare(view: View)
        fun bcmChangeAssistVisible(view: TextView) {}

        fun bcmRefresh(view: View) {}
        fun bcmFeedback(view: View) {}
        fun onClickSetting(view: View) {}
    }

    /**
     * This sets the assist button and its label together. It also anchors the ad banner's start to
     * the assist button's end with an 8dp start margin, so the banner sits after the button.
     */
    fun setBcmChangeAssistVisible(visibility: Int) {
        findViewById<View>(R.id.bcmChangeAssist).visibility = visibility
        findViewById<View>(R.id.bcmChangeAssistContent).visibility = visibility
        findViewById<RealAdView>(R.id.realAdView)?.apply {
            layoutParams = (layoutParams as? ConstraintLayout.LayoutParams).apply {
                this?.startToEnd = R.id.bcmChangeAssist
                this?.marginStart = dimen(cn.melberix.cv.imview.R.dimen.dp_8)
            }
        }
    }

    /**
     * Replaces the assist label text directly; onAttachedToWindow does not reset it.
     */
    fun setBcmChangeAssistTest(text: String) {
        findViewById<TextView>(R.id.bcmChangeAssistContent)?.text = text
    }
}
