/*
 * Offers to link a WeChat account to the current account, with skip and back exits. The login flag
 * and whether the user came from one-key login arrive as intent extras and decide where each exit
 * leads. Without the flag, exits continue to checkIsNeedFillInfo. With it, backing out clears user
 * info and goes back. A successful bind posts BindResultEvent(true) on EventBus and continues the
 * same way as a skip.
 */
package com.melberix.lunar.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.lunar.event.BindResultEvent
import com.melberix.lunar.goLoginWithUri
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.EventBus

class BindWechatActivity : BaseEditActivity(), View.OnClickListener {
    private var logged = false
    private var fromOneKey = false

    var bindWxView: View? = null


    override fun viewName(): String {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_wx)
        bindWxView = findViewById(R.id.bind_wx)
        val back = findViewById<ImageView>(R.id.iv_back)
        val jump: TextView = findViewById<TextView>(R.id.tv_jump)
        findViewById<FontTextView>(R.id.tv_tips).text = "请后续关注《科创校园训练营》公众号"
        jump.setOnClickListener(this)
        back.setOnClickListener(this)
        fromOneKey = intent.getBooleanExtra("fromOneKey", false)
        logged = intent.getBooleanExtra(INTENT_LOGIN_STATUS, false)
        if (bindWxView != null) {
            bindWxView!!.setOnClickListener(this)
        }

    }

    override fun darkStatus(): Boolean {
        return true
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {

        when (v?.id) {
            //跳过
            R.id.tv_jump -> if (logged) {
                // Calls the platform back handling directly. This skips this class's
                // onBackPressed, so neither its clearUserInfo nor its goNext step runs.
                super.onBackPressed()
            } else {
                logged = true
                goNext()
                finish()
            }

            R.id.iv_back -> {
                onBackPressed()
            }

            R.id.bind_wx -> {
                MelbeRixAccount.bindWechat(this@BindWechatActivity,
                    { EventBus.getDefault().post(BindResultEvent(true)); goNext() },
                    { code, message -> if (!isDestroy(this@BindWechatActivity)) {
                        // The literal on the left keeps a null code from throwing. This code gets
                        // its own message, and every other failure gets the generic retry message.
                        // Toasts are skipped once the activity is destroyed, because the callback
                        // can arrive after the screen is gone.
                        if ("AC3_20".equals(code)) {
                            toastError("绑定失败，该微信已绑定别的账号")
                        } else {
                            toastError("绑定失败，请重试")
                        }
                    } }
                )
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onBackPressed() {
        // With the logged flag, backing out clears user info and, for a one-key entry, reopens
        // login with uri. Otherwise it proceeds as a skip would. Either way the screen then closes
        // through the platform back handling.
        if (logged) {
            clearUserInfo()
            if (fromOneKey) {
                goLoginWithUri(this, uri)
            }
        } else {
            goNext()
        }
        super.onBackPressed()
    }

    private fun goNext() {
        checkIsNeedFillInfo()
    }

    companion object {
        /**
         * Intent key for the login flag, read by both this screen and BindWechatWithCodeActivity.
         */
        val INTENT_LOGIN_STATUS = "intent_login_status"
    }
}
