/*
 * Runs the second stage of stage setup once a cloud download finishes. Every step reads the
 * NewBcmFragment held by the DelayInitRunnable. It starts the load timeout, sets up video and
 * landscape modes, prepares the web view and workspace, then loads the BCM data. It also wires the
 * current-actor bar to open a CurrentActorsPop. If the fragment's createUtils has no BcmVO, the
 * load is reported as an error.
 */
package com.melberix.creativecenter

import android.view.View
import com.melberix.creativecenter.pop.CurrentActorsPop
import com.melberix.creativecenter.utils.CreativeScreenUtils
import com.melberix.creativecenter.utils.WebUtil
import com.melberix.creativestore.listener.BaseCloudDownloadListener
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class DelayInitDownloadListener : BaseCloudDownloadListener {
    private var runnable: DelayInitRunnable? = null

    constructor(runnable: DelayInitRunnable?) {
        this.runnable = runnable
    }

    override fun onCompleted() {
        // && binds tighter than ||, so setup runs when there is no activity, or when the activity
        // is neither finishing nor destroyed. Otherwise the completion is ignored.
        if (runnable?.getFragment()?.activity == null || !runnable?.getFragment()?.activity?.isFinishing!! && !runnable?.getFragment()?.activity?.isDestroyed!!) {
            // The timeout starts before any loading, so a stalled load below is still caught.
            runnable?.getFragment()?.startLoadTimeout(runnable?.getFragment()?.loadTimeoutMills!!)
            if (runnable?.getFragment()?.hasVideo()!!) {
                if (runnable?.getFragment()?.sideBarInterface != null) {
                    runnable?.getFragment()?.sideBarInterface?.hasVideo()
                }
            }
            // Landscape stages switch the side bar to landscape and clear the top tools' screen
            // selection. They also hand the top tools' screen list, delete button and layout to
            // the middle view.
            if (runnable?.getFragment()?.worksEvent != null && runnable?.getFragment()?.worksEvent?.isLandscapeStage!!) {
                if (runnable?.getFragment()?.sideBarInterface != null) {
                    runnable?.getFragment()?.sideBarInterface?.setLandscapeMode()
                }
                runnable?.getFragment()?.webTopToolsView?.setScreenSelect(false)
                runnable?.getFragment()?.binding?.middle?.initScreenSelectViews(
                    runnable?.getFragment()?.webTopToolsView?.rvScreens,
                    runnable?.getFragment()?.webTopToolsView?.ivDelScreen,
                    runnable?.getFragment()?.webTopToolsView?.flScreenLayout
                )
            }
            // The order matters here: layout, then web view setup, then workspace load, all before
            // the BCM data check.
            runnable?.getFragment()?.changeLayout()
            WebUtil.initBcmWeb(
                runnable?.getFragment()?.activity,
                runnable?.getFragment()?.bcmWeb
            )
            runnable?.getFragment()?.loadWorkspace()
            // The middle view is set up and the BCM loaded only when createUtils exists and holds
            // a BcmVO.
            if (runnable?.getFragment()?.createUtils != null && runnable?.getFragment()?.createUtils?.getBcmVO() != null) {
                runnable?.getFragment()?.binding?.middle?.init(
                    runnable?.getFragment()?.createUtils,
                    runnable?.getFragment()?.mHelper,
                    runnable?.getFragment(),
                    runnable?.getFragment()?.binding?.flCover
                )
                runnable?.getFragment()?.createUtils?.loadBcm(false)
                runnable?.getFragment()?.actorScrollTo(0)
                // Clicking the current-actor bar logs an event, works out a vertical offset and
                // shows the actor popup anchored at the clicked view.
                runnable?.getFragment()?.binding?.llCurrentActor?.setOnClickListener(View.OnClickListener {
                    CreativeCenterUtils.getInstance()
                        .sendEventLog("舞台编辑-全屏", "舞台全屏-切换角色", null)
                    val isLandscapeStage = runnable?.getFragment()?.worksEvent != null &&
                            runnable?.getFragment()?.worksEvent?.isLandscapeStage!!
                    var offsetY = 0
                    if (isLandscapeStage) {
                        // Landscape offset is the screen height minus the view's top minus the
                        // bottom content padding, with missing values taken as 0. Example: 1080 −
                        // 900 − 40 = 140.
                        offsetY =
                            ((runnable?.getFragment()?.landScreenHeight
                                ?: 0) - it.top - (runnable?.getFragment()?.fullScreenWebViewContentPadding?.bottom
                                ?: 0))
                    } else {
                        // In portrait, the top of the cfbv root is used when reachable. Otherwise
                        // the offset is minus the view's top minus 6dp. Example: top 100 and 6dp =
                        // 18px gives −118.
                        val cfbvTop =
                            if (runnable?.getFragment()?.binding?.cfbv?.root?.top != null) runnable?.getFragment()?.binding?.cfbv?.root?.top else (0 - it.top - CreativeScreenUtils.dp2px(
                                runnable?.getFragment()?.context,
                                6f
                            ))
                        offsetY = cfbvTop ?: 0
                    }
                    // The popup has no shadow and no animation, and ignores outside touches and
                    // back presses. It is positioned at the view's left and top. With no context,
                    // asCustom gets null.
                    XPopup.Builder(runnable?.getFragment()?.context)
                        .hasShadowBg(false)
                        .offsetY(it.top)
                        .offsetX(it.left)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .asCustom(
                            runnable?.getFragment()?.context?.let { context ->
                                CurrentActorsPop(
                                    context,
                                    it.width, offsetY,
                                    runnable?.getFragment()?.createUtils,
                                    runnable?.getFragment(),
                                    runnable?.getFragment()?.binding?.llCurrentActor
                                )
                            }
                        )
                        .show()
                    // The click is reported to auto-tracking only after the popup is shown.
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                })
            } else {
                // A missing BcmVO is passed to the fragment's error path instead of being thrown.
                runnable?.getFragment()?.onLoadBcmError(java.lang.RuntimeException("The instance of BcmVO in DataStore is null."))
            }
        }
    }
}
