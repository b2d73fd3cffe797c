/*
 * Full-screen action menu whose labels and actions depend on two flags fixed at construction, with
 * isAssistor checked before isAssistBcm. initPopupContent points every action view at the single
 * onClick. onClick maps the tapped id to an IVCSMenuListener callback and then dismisses. A help
 * dot stays visible until help is first tapped, tracked by the KEY_HAS_SHOW_BCM_HELP preference.
 * The host can toggle a separate assist dot with showAssistDot.
 */
package com.dranorel.creativecenter.vcs.pop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.melberix.android.sketch.utils.UiUtil
import com.dranorel.creativecenter.R
import com.dranorel.creativecenter.utils.CreativeSprefUtil
import com.melberix.creativecenter.vcs.listener.IVCSMenuListener
import com.dranorel.creativestore.CreativeStoreUtils
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * @PackAge: com.dranorel.creativecenter.vcs.pop
 */
@SuppressLint("ViewConstructor")
class VCSMenuPop(val ctx: Context, private val isAssistor: Boolean, private val isAssistBcm: Boolean, val mListener:IVCSMenuListener) : FullScreenPopupView(ctx), View.OnClickListener {

    /**
     * Assigned only when the help flag is unset at setup, and read only under that same unset-flag
     * check in onClick.
     */
    private lateinit var helpDot: View

    override fun getImplLayoutId(): Int {
        return if (CreativeStoreUtils.getInstance().ispad) {
            R.layout.robotcreative_pop_vcs_menu_pad
        } else {
            R.layout.robotcreative_pop_vcs_menu
        }
    }


    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.cv_root).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // This listener only tracks the tap, so tapping cv_top does nothing, whereas tapping
        // cv_root dismisses.
        findViewById<View>(R.id.cv_top).setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<ImageView>(R.id.iv_quit).apply {
            setOnClickListener(this@VCSMenuPop)
        }

        val quitTv = findViewById<TextView>(R.id.tv_quit).apply{
            setOnClickListener(this@VCSMenuPop)
        }

        val assistIcon = findViewById<ImageView>(R.id.iv_assist).apply {
            setOnClickListener(this@VCSMenuPop)
        }

        val assistTv = findViewById<TextView>(R.id.tv_assist).apply{
            setOnClickListener(this@VCSMenuPop)
        }

        val helpTv = findViewById<TextView>(R.id.tv_help).apply {
            setOnClickListener(this@VCSMenuPop)
        }
        val helpIcon = findViewById<ImageView>(R.id.iv_help).apply {
            setOnClickListener(this@VCSMenuPop)
        }

        // An assistor gets exit and sync-upload labels with help hidden. Otherwise, isAssistBcm
        // gives exit and apply labels with help hidden, and with neither flag the default labels
        // stay and help is shown. onClick branches the same way, so the two must change together.
        if(isAssistor){
            helpTv.visibility = View.GONE
            helpIcon.visibility = View.GONE
            quitTv.setText(R.string.creative_nemo_exit_confirm)
            assistIcon.setImageResource(R.drawable.creative_icon_nav_sync)
            assistTv.setText(R.string.creative_sync_upload)
        }else{
            if(isAssistBcm){
                quitTv.setText(R.string.creative_nemo_exit_confirm)
                assistIcon.setImageResource(R.drawable.creative_icon_nav_apply)
                assistTv.setText(R.string.creative_apply_bcm)
                helpTv.visibility = View.GONE
                helpIcon.visibility = View.GONE
            }else{
                helpTv.visibility = View.VISIBLE
                helpIcon.visibility = View.VISIBLE
            }
        }

        // The default of false means the dot appears until the first help tap stores true.
        if(!CreativeSprefUtil.getValue("KEY_HAS_SHOW_BCM_HELP", false)){
            helpDot = findViewById<View>(R.id.v_help_indicator).apply {
                visibility = View.VISIBLE
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Fast repeat taps and null views are tracked but skip both the listener callback and the
        // dismiss.
        if (UiUtil.isFastClick() || v==null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        when(v.id){
            R.id.iv_quit,R.id.tv_quit->{
                mListener.onClickExit()
            }

            R.id.iv_assist,R.id.tv_assist->{
                if(isAssistor){
                    mListener.onClickSyncUpload()
                }else{
                    if(isAssistBcm){
                        mListener.onClickApply()
                    }else{
                        mListener.onClickAssistDebug()
                    }

                }
            }

            R.id.tv_help,R.id.iv_help->{
                // Only the first help tap stores the flag and hides the dot; later taps just call
                // onClickHelp.
                if(!CreativeSprefUtil.getValue("KEY_HAS_SHOW_BCM_HELP", false)){
                    CreativeSprefUtil.putValue("KEY_HAS_SHOW_BCM_HELP", true)
                    helpDot.visibility = View.GONE
                }
                mListener.onClickHelp()
            }
        }

        // Every action dismisses the menu after its listener callback has run.
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * post defers the lookup and the visibility change to the view's UI queue, so the change
     * happens later rather than during the call.
     */
    fun showAssistDot(show:Boolean){
        post {
            findViewById<View>(R.id.v_assist_indicator).visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
