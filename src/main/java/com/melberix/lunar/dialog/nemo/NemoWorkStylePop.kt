/*
 * Full-screen popup offering landscape or portrait; picking one dismisses it and passes the
 * matching ActivityInfo orientation constant to the callback, while cancel only dismisses and
 * never calls it.
 */
package com.melberix.lunar.dialog.nemo

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@SuppressLint("ViewConstructor")
class NemoWorkStylePop(context: Context, var callBack: (Int) -> Unit) :
        FullScreenPopupView(context) {
    
    override fun getImplLayoutId(): Int {
        // Tablets get the pad layout unless the configuration orientation is undefined; phones
        // always get the standard one. Both layouts must define the three ids looked up below, or
        // setting their listeners throws.
        return if (ScreenUtils.isPad(context) && resources.configuration.orientation != Configuration.ORIENTATION_UNDEFINED) {
            R.layout.dialog_nemo_work_style_pad
        } else {
            R.layout.dialog_nemo_work_style
        }
    }
    
    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.iv_cancel).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        
        findViewById<View>(R.id.cl_landscape_screen).setOnClickListener {
            dismiss()
            // Dismiss runs before the callback, so the popup is already closing when the caller
            // acts on the orientation.
            callBack.invoke(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        
        findViewById<View>(R.id.cl_portrait_screen).setOnClickListener {
            dismiss()
            callBack.invoke(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
