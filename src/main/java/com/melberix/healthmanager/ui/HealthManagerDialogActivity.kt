/*
 * Study-limit reminder that HealthManager opens once studiedMillis reaches the configured limit.
 */
package com.melberix.healthmanager.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.melberix.healthmanager.HealthManager
import com.melberix.healthmanager.HealthManagerHelper
import com.melberix.healthmanager.R

/** 学习时长提醒：点“知道了”后重新计时并关闭，返回键不关闭 */
class HealthManagerDialogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain a tv_tips_ok view for the listener below.
        setContentView(HealthManagerHelper.config!!.layoutDialog)
        findViewById<View>(R.id.tv_tips_ok).setOnClickListener {
            // Resetting before finish means check sees a fresh study count when the previous
            // activity resumes.
            HealthManager.resetStudy()
            finish()
        }
    }

    override fun onBackPressed() {}
}
