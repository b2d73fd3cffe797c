/*
 * Links a WeChat account by showing a QR code to scan. bindWechat is called once on open and again
 * on each tap of the code image. Its listener draws the code from the returned image bytes and
 * swaps in an error image when authorisation fails. The success callback posts
 * BindResultEvent(true) and continues to checkIsNeedFillInfo, while the failure callback shows a
 * toast. Skip and back follow the same logged and fromOneKey rules as BindWechatActivity, reading
 * its INTENT_LOGIN_STATUS key.
 */
package com.melberix.lunar.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.listener.WechatCodeListener
import com.melberix.lunar.event.BindResultEvent
import com.melberix.lunar.goLoginWithUri
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import org.greenrobot.eventbus.EventBus

class BindWechatWithCodeActivity : BaseEditActivity(), View.OnClickListener {
    private var logged = false
    private var fromOneKey = false
    var wxScan: ImageView? = null
        private set

    override fun viewName(): String {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_wx_code)
        wxScan = findViewById(R.id.iv_scan)
        val jump: TextView = findViewById(R.id.tv_jump)
        val back: ImageView = findViewById(R.id.iv_back)
        findViewById<FontTextView>(R.id.tv_tips).text = "请后续关注《科创校园训练营》公众号"
        jump.setOnClickListener(this)
        back.setOnClickListener(this)
        if (wxScan != null) {
            wxScan!!.setOnClickListener(this)
        }
        fromOneKey = intent.getBooleanExtra("fromOneKey", false)
        logged = intent.getBooleanExtra(BindWechatActivity.INTENT_LOGIN_STATUS, false)
        // Requests the first QR code as soon as the views exist, so wxScan is already assigned
        // when the callbacks arrive.
        bindWechat()
    }


    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            //跳过
            R.id.tv_jump -> if (logged) {
                // Bypasses this class's onBackPressed, so no clearUserInfo or goNext runs.
                super.onBackPressed()
            } else {
                // Without the logged flag, skipping only continues to goNext. The logged flag
                // stays unchanged, and this branch does not call finish.
                goNext()
            }
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.iv_scan -> {
                // Tapping the code image starts a new request, which is how the user retries after
                // the error image appears.
                bindWechat()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onBackPressed() {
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

    /**
     * 微信绑定
     */
    private fun bindWechat() {
        MelbeRixAccount.bindByWechatCode(object : WechatCodeListener {
            override fun onAuthGotQrcode(bytes: ByteArray) {
                // Every callback checks isDestroy first, because the response can arrive after the
                // screen is closed.
                if (isDestroy(this@BindWechatWithCodeActivity)) {
                    return
                }
                if (wxScan != null) {
                    // The bytes are decoded as an image. decodeByteArray returns null for data it
                    // cannot decode, and setting null clears the image.
                    wxScan?.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                }
            }

            override fun onAuthFinish(oAuthErrCode: OAuthErrCode) {
                if (isDestroy(this@BindWechatWithCodeActivity)) {
                    return
                }
                // A network error only shows the error image, without a toast. Any other result
                // except OK also shows a toast. OK does nothing here, because the success callback
                // handles it.
                if (OAuthErrCode.WechatAuth_Err_NetworkErr == oAuthErrCode) {
                    if (wxScan != null) {
                        wxScan!!.setImageDrawable(getDrawable(R.drawable.wechat_code_error))
                    }
                    return
                }
                if (OAuthErrCode.WechatAuth_Err_OK != oAuthErrCode) {
                    toastError("绑定失败，请重试")
                    if (wxScan != null) {
                        wxScan!!.setImageDrawable(
                            AppCompatResources.getDrawable(
                                this@BindWechatWithCodeActivity,
                                R.drawable.wechat_code_error
                            )
                        )
                    }
                }
            }
        }, {
            // The event is posted even when the screen is already destroyed; only goNext depends
            // on the screen still being alive.
            EventBus.getDefault().post(BindResultEvent(true))
            if (!isDestroy(this@BindWechatWithCodeActivity)) {
                goNext()
            }
        }, { code, message -> if (!isDestroy(this@BindWechatWithCodeActivity)) {
                // Both failure branches show the error image so the user can tap to retry. Only
                // the message differs, with this code getting its own.
                if ("AC3_20".equals(code)) {
                    toastError("绑定失败，该微信已绑定别的账号")
                    if (wxScan != null) {
                        wxScan?.setImageDrawable(AppCompatResources.getDrawable(this@BindWechatWithCodeActivity, R.drawable.wechat_code_error))
                    }
                } else {
                    toastError("绑定失败，请重试")
                    if (wxScan != null) {
                        wxScan?.setImageDrawable(AppCompatResources.getDrawable(this@BindWechatWithCodeActivity, R.drawable.wechat_code_error))
                    }
                }
            } })
    }

    private fun goNext() {
        checkIsNeedFillInfo()
    }

    override fun darkStatus(): Boolean {
        return true
    }
}
