/*
 * Runs the screen for moving the account to a new phone number, using an old-number field, a
 * new-number field and a field that takes the verification code and holds its get-code control.
 * Text listeners re-check the inputs on every edit: one check enables the get-code control and
 * another enables the submit button. getCode asks MelbeRixAccount to send a code for the old and
 * new numbers. login then sends the new number with that code, posts a BindingPhoneEV and leaves
 * the screen on success. Both requests check the network first and reject invalid or identical
 * numbers.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.lunar.bean.BindingPhoneEV
import com.melberix.lunar.dialog.pop.BindPhoneFailedDialogKt
import com.melberix.lunar.http.HttpCode
import com.melberix.lunar.listener.ITextChangelistener
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.checkPhoneNumberValidate
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.FontTexCaptureLayout
import com.melberix.lunar.view.FontTextInputLayout
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

class ChangePhoneActivity : BaseEditActivity() {

    private var mEtOldPhone: FontTextInputLayout? = null
    private var mEtNewPhone: FontTextInputLayout? = null
    private var mEtPassword: FontTexCaptureLayout? = null
    private var mBLogin: FontTextView? = null
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, ChangePhoneActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_phone)
        outsideHideKeyboard(R.id.rootId, listOf(R.id.til_phone, R.id.til_pwd))
        // initView must run before the next two calls, because they read the fields it assigns.
        initView()
        initEditFocus()
        initTextChange()

    }

    override fun onResume() {
        super.onResume()
        CmHelper.sendChangePhoneExposeEvent(this)
    }

    override fun initView() {
        super.initView()

        mEtOldPhone = findViewById(R.id.til_phone)
        mEtOldPhone?.clearBG()
        mEtNewPhone = findViewById(R.id.til_new_phone)
        mEtNewPhone?.clearBG()
        mEtPassword = findViewById(R.id.til_pwd)
        mEtPassword?.clearBG()
        mBLogin = findViewById(R.id.tv_login)
        mEtOldPhone?.etContent?.requestFocus()
    }

    private fun initEditFocus() {
        mEtOldPhone?.etContent?.apply {
            // The call is posted, so the keyboard opens only after onCreate has returned and the
            // focused field is set up.
            post {
                openSoftInput(this)
            }
        }
    }

    private fun getCodeControl(layout: FontTextInputLayout?, str: String?) {
        // A non-empty entry that does not start with '1' loses its first character. For example,
        // "9" becomes empty and "21" becomes "1". The isEmpty check keeps get(0) from running on
        // an empty or null string.
        if (!TextUtils.isEmpty(str) && str?.get(0) != '1') {
            layout?.setText(str?.substring(1))
        }

        // The get-code control is enabled only when both numbers are exactly 11 characters long.
        // Here the length is counted untrimmed, unlike in buttonControl.
        val isPhoneOK = mEtOldPhone?.getText()?.length == 11
        val isCodeOK = mEtNewPhone?.getText()?.length == 11
        mEtPassword?.setOutClickStatus(isPhoneOK && isCodeOK)
    }

    private fun buttonControl() {
        val isPhoneOK = mEtOldPhone?.getText()?.trim()?.length == 11
        val isWebOK = mEtNewPhone?.getText()?.trim()?.length == 11
        // Submit needs both trimmed numbers at 11 characters and a code of exactly 6 characters.
        mBLogin?.isEnabled = isPhoneOK && isWebOK && mEtPassword?.text?.length == 6
    }


    /**
     * 获取验证码
     */
    fun getCode() {
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }

        // The error shows when either number is not a valid phone number. A null field gives null
        // here, not false, so it passes this check.
        if (mEtOldPhone?.checkPhoneNumberValidate() == false ||
            mEtNewPhone?.checkPhoneNumberValidate() == false
        ) {
            toastError(R.string.login_phone_tips)
            return
        }
        // Asking for a code for the same number as the current one is refused before any request
        // is sent.
        if (mEtOldPhone?.getText() == mEtNewPhone?.getText()) {
            toastError("不能绑定原手机号")
            return
        }

        showCommonLoading()

        MelbeRixAccount.getChangePhoneNumberCaptcha(mEtOldPhone?.getText(), mEtNewPhone?.getText(), {
            hideLoading()
            toastSuccess(R.string.login_send_code)
            // The countdown on the code field starts only after the server accepts the send.
            mEtPassword?.startCountDown()
        }, { s: String, msg: String ->

            hideLoading()

            // Loading is hidden first, then the rest is skipped if the activity is already gone.
            if (isDestroyed) return@getChangePhoneNumberCaptcha

            // These two codes show a failure dialog as well as the toast, instead of the generic
            // message.
            if ("AC3_0" == s || "AC_7" == s) {
                toastError(R.string.bind_failure_with_phone)
                XPopup.Builder(this).asCustom(BindPhoneFailedDialogKt(this)).show()
                return@getChangePhoneNumberCaptcha
            }

            // The message comes from the first that exists: the HttpCode.maps entry for the code,
            // then the server's msg, then a fixed fallback.
            toastError(HttpCode.maps[s] ?: (if (TextUtils.isEmpty(msg)) "验证码发送失败" else msg))
        })
    }


    fun login(view: View) {

        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }

        if (mEtOldPhone?.checkPhoneNumberValidate() == false ||
            mEtNewPhone?.checkPhoneNumberValidate() == false
        ) {
            toastError(R.string.login_phone_tips)
            return
        }

        if (mEtOldPhone?.getText() == mEtNewPhone?.getText()) {
            toastError("不能绑定原手机号")
            return
        }
        mEtPassword?.etContent?.let { hideSoftInput(it) }

        showCommonLoading()

        // Only the new number and the code are sent. The old number is used only in the local
        // checks above.
        MelbeRixAccount.changeBindPhoneNumber(
            mEtNewPhone?.getText(),
            mEtPassword?.text, {
                hideLoading()
                if (isDestroyed) return@changeBindPhoneNumber
                // Subscribers get the new number through the event bus before the screen closes.
                mEtNewPhone?.getText()?.let { BindingPhoneEV(it) }?.let { EventBus.getDefault().post(it) }
                toastSuccess("更换成功")

                onBackPressed()
            }, { s: String, msg: String ->
                hideLoading()
                if (isDestroyed) return@changeBindPhoneNumber

                // This code always shows the wrong-code text, even when the map or msg holds other
                // text.
                if ("AC3_13" == s) {
                    toastError("验证码错误")
                    return@changeBindPhoneNumber
                }

                toastError(HttpCode.maps[s] ?: (if (TextUtils.isEmpty(msg)) "验证码错误" else msg))
            })
    }

    override fun onDestroy() {
        MelbeRixAccount.onDestroy()
        super.onDestroy()
    }

    override fun darkStatus(): Boolean = true

    override fun viewName(): String = "更换手机页面"

    private fun initTextChange() {
        // Editing either number re-runs both checks. Editing the code re-runs only the submit
        // check.
        mEtOldPhone?.addChangeListener(object : ITextChangelistener {
            override fun afterText(s: Editable?) {
                getCodeControl(mEtOldPhone, s?.toString())
                buttonControl()
            }
        })
        mEtNewPhone?.addChangeListener(object : ITextChangelistener {
            override fun afterText(s: Editable?) {
                getCodeControl(mEtNewPhone, s?.toString())
                buttonControl()
            }
        })
        mEtPassword?.addChangeListener(object : ITextChangelistener {
            override fun afterText(s: Editable?) {
                buttonControl()
            }
        })
        // Tapping get-code on the code field goes through getCode, so it gets the same validation.
        mEtPassword?.addCaptureChangeListener(object : FontTexCaptureLayout.ICaptureChangelistener {
            override fun onClickGetCode() {
                getCode()
            }

        })
    }

    fun skip(view: View){

    }
}
