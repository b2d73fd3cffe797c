/*
 * Runs a WeChat QR-code login inside a full-screen popup. initPopupContent registers the popup on
 * the default EventBus and starts a login at once, and doAfterDismiss unregisters it, so the two
 * must stay paired. login asks MelbeRixAccount for a QR code and shows its bytes as a bitmap. It
 * then routes the result: a new account goes to phone binding, an existing one goes to the success
 * callback, and errors show a toast, a dialog or an error image. Any LoginEvent posted while the
 * popup is registered closes it.
 */
package com.melberix.lunar.pop

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.WechatLoginResultVO
import cn.melberix.android.account.listener.WechatCodeListener

import com.melberix.lunar.activity.BindPhoneActivity
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.setDialogWindow
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView
import com.tencent.mm.opensdk.diffdev.OAuthErrCode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QrcodeCenterPop(
    context: Context,
    val uri: Uri?,
    val close:((isWxScanSuccess: Boolean) -> Unit)?,
    val scanSuccess: ((data: WechatLoginResultVO) -> Unit)?
) :
        FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_wechat_code
    }
    private var mIvQrCode: ImageView? = null

    override fun initPopupContent() {
        super.initPopupContent()
        EventBus.getDefault().register(this)
        mIvQrCode = findViewById(R.id.ivQrcode)
        findViewById<View>(R.id.closeBtn).setOnClickListener {
            dismiss()
        }
        login()
        // Tapping the image starts a fresh login, which is how the user retries after the error
        // image is shown.
        mIvQrCode?.setOnClickListener {
            login()
        }
    }

    /**
     * Delivered on the main thread; a login completing anywhere that posts LoginEvent closes this
     * popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        dismiss()
    }

    /**
     * Each call, retries included, also calls SensorsCustomReport.loginButtonClick() before
     * requesting a new code.
     */
    fun login() {
        SensorsCustomReport.loginButtonClick()
        MelbeRixAccount.loginByWechatCode(object : WechatCodeListener {
            override fun onAuthGotQrcode(bytes: ByteArray) {
                // Uses !!, so this relies on initPopupContent having set mIvQrCode before login
                // runs.
                mIvQrCode!!.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            }

            override fun onAuthFinish(oAuthErrCode: OAuthErrCode) {
                if (OAuthErrCode.WechatAuth_Err_NetworkErr == oAuthErrCode) {
                    mIvQrCode!!.setImageDrawable(context.getDrawable(R.drawable.wechat_code_error))
                }
            }
        }, { wechatLoginResultVO: WechatLoginResultVO ->
            if (wechatLoginResultVO.existed.not()) {
                BindPhoneActivity.start(context, wechatLoginResultVO, "THIRD_PARTY",uri,"scan")
                close?.invoke(false)
            } else {
                // For an existing account, a login event is sent and cached user info is refreshed
                // before the result goes to scanSuccess; dismissal is left to the caller or to a
                // LoginEvent.
                CmHelper.sendLoginEvent(context, "6", false)
                MelbeRixHelper.getCachedUserInfo()
                scanSuccess?.invoke(wechatLoginResultVO)
            }
        }) { s: String, s1: String? ->
            when (s) {
                "800003" -> {
                    ToastUtil.showCenterShortToast(context, "网络错误")
                    // Shows the error image. The user can tap it to retry.
                    mIvQrCode?.setImageDrawable(context.getDrawable(R.drawable.wechat_code_error))
                }
                "800034" -> {
                    // This code opens a separate failure dialog and leaves the QR image as it is.
                    showWxOpenFailureDialog()
                }
                "AC3_77" -> {
                    toastError("您已超过登录设备数，请用已登录设备上课或解绑其他设备")
                }
                else -> {
                    // Unlisted codes only swap in the error image, with no toast.
                    mIvQrCode?.setImageDrawable(context.getDrawable(R.drawable.wechat_code_error))
                }
            }
        }
    }

    private fun showWxOpenFailureDialog() {
        // Returns when isDestroy reports the context as destroyed, so no Dialog is built on it.
        if (isDestroy(context)) return
        val dialogLayout = View.inflate(context, R.layout.dialog_wx_open_failure, null)
        // The id comes from another module's R class; if the inflated layout lacks it, tvConfirm
        // is null and the listener call below throws.
        val tvConfirm = dialogLayout.findViewById<TextView>(cn.melberix.cv.imview.R.id.tv_confirm)
        val dialog = Dialog(context)
        dialog.setContentView(dialogLayout)
        dialog.setDialogWindow(context, 0.5F)
        tvConfirm.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Matches the registration in initPopupContent, so the EventBus drops its reference once
        // the popup is gone.
        EventBus.getDefault().unregister(this)
    }

}
