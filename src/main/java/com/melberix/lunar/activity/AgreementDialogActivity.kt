/*
 * Shows the user agreement as a screen with two buttons. Disagree finishes this screen and then
 * every activity tracked by ActivityCollectorUtils. Agree marks the AgreementBean passed under the
 * agree_bean extra as agreed and closes only this screen. Both buttons report the click to the
 * analytics tracker after acting.
 */
package com.melberix.lunar.activity

import android.os.Bundle
import com.callera.cutils.util.ActivityCollectorUtils
import com.melberix.lunar.R
import com.melberix.lunar.bean.AgreementBean
import com.melberix.lunar.view.FontTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AgreementDialogActivity : BaseEditActivity() {

    companion object {
        private const val AGREE_BEAN = "agree_bean"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.melberix.lunarb2c.R.layout.dialog_agreement)
        val activity = this
        findViewById<FontTextView>(R.id.b_disagree).setOnClickListener { view ->
            activity.finish()
            ActivityCollectorUtils.finishAll()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<FontTextView>(R.id.b_agree).setOnClickListener { view ->
            (activity.intent.getSerializableExtra(AGREE_BEAN) as AgreementBean).isHasAgreed = true
            activity.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun viewName() = "用户协议弹窗"
}
