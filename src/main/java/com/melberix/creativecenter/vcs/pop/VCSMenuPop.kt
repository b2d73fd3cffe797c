/*
 * Full-screen menu popup whose quit and assist items change with two flags. isAssistor turns
 * assist into sync upload, otherwise isAssistBcm turns it into apply, otherwise it stays assist
 * debug with the help item shown. Every item view routes its clicks to this class's onClick, which
 * calls the matching IVCSMenuListener method and then dismisses. A help indicator stays visible
 * until help is first used, tracked by a shared-preference flag, and showAssistDot toggles a
 * separate assist indicator.
 */
package com.melberix.creativecenter.vcs.pop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.melberix.android.sketch.utils.UiUtil
import com.melberix.creativecenter.R
import com.melberix.creativecenter.utils.CreativeSprefUtil
import com.melberix.creativecenter.vcs.listener.IVCSMenuListener
import com.dranorel.creativestore.CreativeStoreUtils
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@SuppressLint("ViewConstructor")
class VCSMenuPop(
    val ctx: Context,
    private val isAssistor: Boolean,
    private val isAssistBcm: Boolean,
    val mListener: IVCSMenuListener,
) : FullScreenPopupView(ctx), View.OnClickListener {

    override fun getImplLayoutId(): Int {
        return if (CreativeStoreUtils.getInstance().ispad) R.layout.creative_pop_vcs_menu_pad
        else R.layout.creative_pop_vcs_menu
    }

    /**
     * Assigned in initPopupContent only when KEY_HAS_SHOW_BCM_HELP is false, and read in onClick
     * only under that same check.
     */
    private lateinit var helpDot: View

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.cv_root).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<View>(R.id.cv_top).setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<ImageView>(R.id.iv_quit).setOnClickListener(this)
        val tvQuit = findViewById<TextView>(R.id.tv_quit).apply { setOnClickListener(this@VCSMenuPop) }
        val ivAssist = findViewById<ImageView>(R.id.iv_assist).apply { setOnClickListener(this@VCSMenuPop) }
        val tvAssist = findViewById<TextView>(R.id.tv_assist).apply { setOnClickListener(this@VCSMenuPop) }
        val tvHelp = findViewById<TextView>(R.id.tv_help).apply { setOnClickListener(this@VCSMenuPop) }
        val ivHelp = findViewById<ImageView>(R.id.iv_help).apply { setOnClickListener(this@VCSMenuPop) }

        // isAssistor is checked first, so with both flags true the menu shows the sync upload
        // variant. onClick uses the same order.
        if (isAssistor) {
            tvHelp.visibility = View.GONE
            ivHelp.visibility = View.GONE
            tvQuit.setText(R.string.midi_exit)
            ivAssist.setImageResource(R.drawable.creative_icon_nav_sync)
            tvAssist.setText(R.string.creative_sync_upload)
        } else if (isAssistBcm) {
            tvQuit.setText(R.string.midi_exit)
            ivAssist.setImageResource(R.drawable.creative_icon_nav_apply)
            tvAssist.setText(R.string.creative_apply_bcm)
            tvHelp.visibility = View.GONE
            ivHelp.visibility = View.GONE
        } else {
            tvHelp.visibility = View.VISIBLE
            ivHelp.visibility = View.VISIBLE
        }

        // This check ignores the variant, so the dot can appear even when the help item itself is
        // hidden.
        if (!CreativeSprefUtil.getValue("KEY_HAS_SHOW_BCM_HELP", false)) {
            helpDot = findViewById<View>(R.id.v_help_indicator)
            helpDot.visibility = View.VISIBLE
        }
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A fast click is tracked and dropped before any listener call or dismiss.
        if (UiUtil.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // A null view skips dispatch and dismiss but is still passed to tracking.
        if (v != null) {
            when (v.id) {
                R.id.iv_quit, R.id.tv_quit -> {//退出
                    mListener.onClickExit()
                }

                // Same flag priority as initPopupContent: sync upload first, then apply, then
                // assist debug.
                R.id.iv_assist, R.id.tv_assist -> {
                    if (isAssistor) {
                        mListener.onClickSyncUpload()
                    } else if (isAssistBcm) {
                        mListener.onClickApply()
                    } else {
                        mListener.onClickAssistDebug()
                    }
                }

                R.id.tv_help, R.id.iv_help -> {
                    // First use of help sets the flag and hides the dot, so later popups read true
                    // at init and never show it.
                    if (!CreativeSprefUtil.getValue("KEY_HAS_SHOW_BCM_HELP", false)) {
                        CreativeSprefUtil.putValue("KEY_HAS_SHOW_BCM_HELP", true)
                        helpDot.visibility = View.GONE
                    }
                    mListener.onClickHelp()
                }
                else -> {}
            }
            // Each non-null click that got past the fast-click check dismisses the popup after its
            // listener call.
            dismiss()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun showAssistDot(isShow: Boolean) {
        // View.post queues the lookup and update to run on the UI thread, so with several calls
        // the last one to run decides visibility.
        post {
            val view = findViewById<View>(R.id.v_assist_indicator)
            view.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

}
