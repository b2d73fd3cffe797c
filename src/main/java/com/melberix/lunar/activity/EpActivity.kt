/*
 * Settings screen with two switches, soft light and distance, both stored in the SPUtil
 * NAME_COURSE file under keySoftLight and keyDistance, defaulting to false. Tapping a row flips
 * its switch. The switch's state listener then saves the new state and sends a stat event. Soft
 * light also calls SoftLightManager. The distance row flips its switch only after camera
 * permission is granted. initData restores both switches before initListener attaches the
 * listeners, so restoring the saved state neither writes prefs nor sends events.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.R
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.SoftLightManager
import com.melberix.lunar.util.applyStatusPadding
import com.melberix.lunar.util.string
import com.melberix.lunar.view.SwitchView
import com.prinetia.xzz.utils.SPUtil
import com.gyf.immersionbar.ImmersionBar

class EpActivity : BaseActivity2() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, EpActivity::class.java))
        }
    }

    override fun initData() {
        val epWrap=findViewById<ConstraintLayout>(R.id.epWrap)
        applyStatusPadding(epWrap)
        // Sets dark status bar icons so they stay readable on a light background.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        // No state listeners exist yet at this point, so restoring the saved value here cannot
        // trigger the save-and-report callbacks below.
        findViewById<SwitchView>(R.id.epSoftLightSwitch).toggleSwitch(SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean("keySoftLight", false))
        findViewById<SwitchView>(R.id.epDistanceSwitch).toggleSwitch(SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean("keyDistance", false))
        initListener()
    }

    override fun viewName() = string(com.melberix.lunarb2c.R.string.ep_title)
    override fun contentViewId() = com.melberix.lunarb2c.R.layout.ep_activity

    private fun initListener() {
        findViewById<ImageView>(R.id.epBack).click {
            finish()
        }

        findViewById<View>(R.id.epSoftLight).click {
            // The row only flips the switch. Saving and the stat event happen in the listener
            // registered further down.
            findViewById<SwitchView>(R.id.epSoftLightSwitch).toggleSwitch(findViewById<SwitchView>(R.id.epSoftLightSwitch).isOpened.not())
        }

        findViewById<View>(R.id.epDistance).click {
            // The permission check guards both turning on and turning off. If the callback gets
            // false, the switch stays as it was and nothing is saved.
            RequestPermissionHelper.checkPermission(
                this, "打开摄像头权限", "开启护眼模式需要摄像头权限",
                arrayOf("android.permission.CAMERA")
            ) {
                if(it){
                    findViewById<SwitchView>(R.id.epDistanceSwitch).toggleSwitch(findViewById<SwitchView>(R.id.epDistanceSwitch).isOpened.not())
                }
            }
        }

        findViewById<SwitchView>(R.id.epSoftLightSwitch).setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView?) {
                SPUtil.getInstance(SPUtil.NAME_COURSE).put("keySoftLight", true)
                toggleSlMode(true)
            }

            override fun toggleToOff(view: SwitchView?) {
                SPUtil.getInstance(SPUtil.NAME_COURSE).put("keySoftLight", false)
                toggleSlMode(false)
            }

        })
        findViewById<SwitchView>(R.id.epDistanceSwitch).setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView?) {
                SPUtil.getInstance(SPUtil.NAME_COURSE).put("keyDistance", true)
                // toogleDistanceMode only sends the stat event. Apart from the saved flag, this
                // screen takes no other action for distance mode.
                toogleDistanceMode(true)
            }

            override fun toggleToOff(view: SwitchView?) {
                SPUtil.getInstance(SPUtil.NAME_COURSE).put("keyDistance", false)
                toogleDistanceMode(false)
            }
        })
    }

    private fun toogleDistanceMode(open:Boolean){
        CmHelper.sendEyeShieldEvent(this,"distance_click",if (open) "on" else "off")
    }

    private fun toggleSlMode(open:Boolean){
        // The soft light manager is switched before the event is sent, and it gets this activity
        // as its context.
        SoftLightManager.get().toggleSlMode(this,open)
        CmHelper.sendEyeShieldEvent(this,"softlight_click",if (open) "on" else "off")
    }

}
