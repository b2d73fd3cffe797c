/*
 * Demo page that shows a CSNemoFragment full screen for one fixed work. initData hides the status
 * and navigation bars and keeps them hidden by reapplying immersive flags whenever the system
 * shows them again. It then adds the fragment with a hard-coded WorksEvent.
 */
package com.melberix.lunar.activity

import android.view.View
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.coursemodule.step.CSNemoFragment
import com.melberix.lunarb2c.R
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hideStatusBar

class LunarBcmDemoActivity: BaseActivity2() {
    override fun contentViewId() = R.layout.activity_lunar_bcm_demo

    override fun viewName() = "bcm fragment demo"
    override fun initData() {
        // The bars are hidden twice, through ImmersionBar and through the raw decor view flags
        // below. The listener re-sets only the raw flags.
        ImmersionBar.with(this).apply {
            hideStatusBar()
            hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            init()
        }
        val decor = window.decorView
        decor.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decor.setOnSystemUiVisibilityChangeListener {
            // This runs when the fullscreen bit is cleared, as happens when the user swipes the
            // bars back in, and restores the same flag set as above.
            if(it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0)
                decor.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        val data = WorksEvent().apply {
            name = "追击飞电鼠（下）"
            srcPath = "/data/user/0/com.melberix.lunar/files/nemo_users_db/1000012126/user_works/2029139217/2029139217.bcm"
            type = 1
            workId = "31002950"
        }
        val transaction = supportFragmentManager.beginTransaction()
        // The fragment fills R.id.page and receives a default EnterClassBean.
        transaction.add(R.id.page, CSNemoFragment.newInstance(data, EnterClassBean()))
                .commit()
    }

    companion object
}
