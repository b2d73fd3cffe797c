/*
 * Adds two optional entries, backpack and history, to the quit popup, and shows each one only when
 * its PickCatQuitPopConfig flag is set. The publish flags from the config go to the parent
 * constructor. A tap on either entry passes the tapped view to the matching callback, closes the
 * popup, and then reports the click to analytics.
 */
package com.melberix.toolssdk.view.dialog

import android.content.Context
import android.view.View
import com.melberix.toolssdk.R
import com.melberix.toolssdk.model.pickcat.PickCatQuitPopConfig
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PickCatQuitPop(
    context: Context,
    private val pickCatConfig: PickCatQuitPopConfig,
    private val callBack: CreateBcmPageQuitePop.CallBack?
) : CreateBcmPageQuitePop(
    context,
    pickCatConfig.showPublishButton,
    pickCatConfig.published,
    callBack
) {
    override fun onCreate() {
        super.onCreate()
        // The safe call skips this entry entirely if the layout has no view with this id.
        findViewById<View>(R.id.backpack_container)?.let {
            it.visibility = if (pickCatConfig.showBackpack) View.VISIBLE else View.GONE
            it.setOnClickListener {
                callBack?.backpack(it)
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        findViewById<View>(R.id.history_container)?.let {
            it.visibility = if (pickCatConfig.showHistory) View.VISIBLE else View.GONE
            it.setOnClickListener {
                callBack?.openHistoryBackupDialog(it)
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}
