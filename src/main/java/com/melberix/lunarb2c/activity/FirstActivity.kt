/*
 * Marks the app status as normal, then either shows the agreement popup, which back and outside
 * taps cannot dismiss, or goes straight on. goMain forwards this intent's action, data and extras
 * to MainActivityV2 and finishes this page.
 */
package com.melberix.lunarb2c.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.melberix.lunar.AppStatusManager
import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.bean.AgreementBean
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.dialog.pop.AgreementPop
import com.melberix.lunar.relaunch.AppRelaunchStatusManager

/**
 * 启动页：桌面图标、推送（action push，内容在 extra）、进程重建、外部链接与健康管理都从这里进入。
 * 协议版本（用户 80、隐私 81、儿童隐私 82）未同意时先弹协议，同意后进入首页，拒绝则退出；
 * 推送的 action、extra 与链接交给首页，外部链接由首页从 MainApplication.outJumUri 取。
 */
class FirstActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 经过了启动页，之后恢复的页面不再视为进程被回收后的重建
        AppStatusManager.getInstance().setCurrentAppStatus(AppRelaunchStatusManager.STATUS_NORMAL)
        // The same three ids are passed to AgreementBean, so the popup covers the versions checked
        // here.
        if (LocalPreferences.needShowAgreementDialog(80, 81, 82)) {
            XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(AgreementPop(this, AgreementBean(80, 81, 82), false).listenClick { agree ->
                    if (agree) goMain() else finish()
                })
                .show()
        } else {
            goMain()
        }
    }

    private fun goMain() {
        startActivity(Intent(this, MainActivityV2::class.java).apply {
            // Copying the action, data and extras lets the main page handle pushes and links as if
            // it had been launched directly.
            action = intent.action
            data = intent.data
            intent.extras?.let { putExtras(it) }
        })
        // Finished so that pressing back on the main page does not return here.
        finish()
    }
}
