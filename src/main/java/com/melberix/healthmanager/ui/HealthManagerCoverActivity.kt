/*
 * Night cover that shows the configured layout; HealthManager opens it and finishes it once the
 * night window ends.
 */
package com.melberix.healthmanager.ui

import android.app.Activity
import android.os.Bundle
import com.melberix.healthmanager.HealthManagerHelper
import com.melberix.healthmanager.R

/** 夜间覆盖页：夜间时段结束前盖住应用，返回键把应用退到后台 */
class HealthManagerCoverActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // HealthManager.init must have set the config, or the !! throws.
        setContentView(HealthManagerHelper.config!!.layoutCover)
    }

    override fun onBackPressed() {
        // Back sends the whole task to the background instead of closing the cover.
        moveTaskToBack(true)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out)
    }
}
