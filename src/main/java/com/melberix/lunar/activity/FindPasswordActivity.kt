/*
 * First step of password recovery: the user enters a phone number and an SMS captcha. Text
 * listeners enable the get-code control only when the trimmed phone has 11 characters. The submit
 * button is enabled only when that holds and the captcha has exactly 6 characters. getCode asks
 * MelbeRixAccount for a reset captcha and starts the countdown on success. login exchanges the
 * phone and captcha for a reset ticket and opens SetPasswordActivity with it as the "token" extra.
 * A ResetPasswordEvent finishes this screen.
 */
package com.melberix.lunar.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.TicketCheckoutVO
import com.melberix.lunar.event.ResetPasswordEvent
import com.melberix.lunar.http.HttpCode
import com.melberix.lunar.listener.ITextChangelistener
import com.melberix.lunar.util.StringUtil
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.FontTexCaptureLayout
import com.melberix.lunar.view.FontTextInputLayout
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper
import org.greenrobot.eventbus.Subscribe

class FindPasswordActivity : BaseEditActivity() {

    /**
     * 手机号输入框
     */
    private var mEtUsesrname: FontTextInputLayout? = null
    /**
     * 验证码输入框
     */
    private var mEtPassword: FontTexCaptureLayout? = null
    /**
     * 登录提交按钮
     */
    private var mBLogin: FontTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_findpassword)
        outsideHideKeyboard(R.id.rootId, listOf(R.id.til_phone, R.id.til_pwd))
        initView()
        // Must run after initView, because the listeners attach to the fields it looks up. If a
        // field were still null, the safe calls would silently attach nothing.
        initTextChange()
    }

    fun login(view: View) {
        // Without a connection, the user only gets a toast and no request is made.
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }
        // Every error code, known or not, shows the same wrong-captcha message.
        MelbeRixAccount.checkoutResetTicket({ response -> //可以跳转重置密码页面
            val intent = Intent(this@FindPasswordActivity, SetPasswordActivity::class.java)
            intent.putExtra("token", response.ticket)
            startActivity(intent)
        }, { errorCode, msg ->
            when (errorCode) {
                "AC3" -> setError("验证码输入不正确")
                "B_4" -> setError("验证码输入不正确")
                else -> setError("验证码输入不正确")
            }
        }, TicketCheckoutVO().apply {
            // The phone is sent untrimmed, although the button rule measured the trimmed length.
            phone_number = mEtUsesrname?.getText()
            captcha = mEtPassword?.text
        })
    }

    override fun onDestroy() {
        // The account SDK is released before the activity's own teardown.
        MelbeRixAccount.onDestroy()
        super.onDestroy()
    }

    override fun initView() {
        super.initView()
        mEtUsesrname = findViewById(R.id.til_phone)
        mEtPassword = findViewById(R.id.til_pwd)
        mBLogin = findViewById(R.id.tv_login)
        mEtUsesrname?.etContent?.requestFocus()
        // post delays the keyboard request until after the current main-thread work, once onCreate
        // has returned.
        mEtUsesrname?.etContent?.let { it.post { openSoftInput(it) } }
    }

    private fun getCodeControl() {
        // For example, " 13800138000 " trims to 11 characters, so getting a code is allowed.
        mEtPassword?.setOutClickStatus(mEtUsesrname?.getText()?.trim()?.length == 11)
    }


    /**
     * 如果 手机号，验证码符合要求，点亮提交按钮，能点击
     */
    private fun buttonControl() {
        mBLogin?.apply {
            val isPhone = mEtUsesrname?.getText()?.trim()?.length == 11
            // The captcha is not trimmed, so a 6-character value must be exactly six characters.
            val isPwd = mEtPassword?.text?.length == 6
            isEnabled = isPhone && isPwd
        }
    }

    /**
     * 手机号输入变化
     */
    private fun initTextChange() {
        mEtUsesrname?.addChangeListener(object : ITextChangelistener {
            override fun afterText(text: Editable?) {
                getCodeControl()
                buttonControl()
            }
        })
        mEtPassword?.addChangeListener(object : ITextChangelistener {
            override fun afterText(text: Editable?) {
                buttonControl()
            }
        })
        mEtPassword?.addCaptureChangeListener(object : FontTexCaptureLayout.ICaptureChangelistener {
            override fun onClickGetCode() {
                // The view argument passed here is not used by getCode.
                getCode(mEtPassword)
            }
        })
    }

    /**
     * 获取验证码
     */
    fun getCode(view: View?) {
        if (!NetworkHelper.isConnect(this@FindPasswordActivity)) {
            ToastUtil.showNetErrorToast(this@FindPasswordActivity)
            return
        }

        val phone = mEtUsesrname?.getText()
        // This check is separate from the 11-character rule that enabled the control, so it can
        // still reject an input.
        if (!StringUtil.isPhoneNum(phone)) {
            toastError("请输入正确的手机号")
            return
        }
        showLoading(getString(R.string.login_obtaining))

        MelbeRixAccount.getResetPasswordCaptcha(this, phone, { requestId ->
            hideLoading()
            // The countdown starts only after the captcha request succeeds.
            mEtPassword?.startCountDown()
            toastSuccess("已发送验证码")
        }, { errorCode, msg ->
            hideLoading()
            // Unrecognized codes fall back to the invalid-phone message. AC3_48 takes its text
            // from HttpCode.maps.
            when (errorCode) {
                "A_5" -> toastError("请输入正确的手机号")
                "AC3_1" -> toastError("该手机号还未完成绑定")
                "AC3_48" -> toastError(HttpCode.maps["AC3_48"])
                else -> toastError("请输入正确的手机号")
            }
        })
    }

    @Subscribe
    fun onResetSuccess(event: ResetPasswordEvent) {
        // Closes this step once the password has been reset further along the flow.
        finish()
    }

    override fun darkStatus(): Boolean {
        return true
    }

    override fun viewName(): String {
        return "找回密码页面"
    }
}
