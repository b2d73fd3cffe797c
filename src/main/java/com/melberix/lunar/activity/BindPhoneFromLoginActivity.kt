/*
 * Runs the screen where a user binds a phone number by requesting a verification code and then
 * submitting it. The value of source decides which account calls run: THIRD_PARTY uses
 * wechatLoginResultVO, picking the oauth_ticket calls when the ticket is non-empty; FROM_ROUTER
 * and UPDATE_INFORMATION use the plain bind calls. Text listeners on the phone and code inputs
 * enable the code and bind buttons. Server error codes lead to a toast, the failure popup or the
 * other-account dialog. Back presses and successful binds may first route the uri.
 */
package com.melberix.lunar.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.WechatLoginResultVO
import com.melberix.lunar.bean.BindingPhoneEV
import com.melberix.lunar.checkForceBind
import com.melberix.lunar.checkNeedBind
import com.melberix.lunar.dialog.pop.BindPhoneFailedDialogKt
import com.melberix.lunar.isBindAction
import com.melberix.lunar.isLoginAction
import com.melberix.lunar.listener.ITextChangelistener
import com.melberix.lunar.router.notifyLoginEvent
import com.melberix.lunar.routerImmediate
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.StringUtil
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.setDialogWindow
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.FontTexCaptureLayout
import com.melberix.lunar.view.FontTextInputLayout
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

class BindPhoneFromLoginActivity : BaseEditActivity() {
    /**
     * Filled only by initData from the EXTRA_WECHAT extra; while it is null, both third-party
     * paths return without making a request.
     */
    private var wechatLoginResultVO: WechatLoginResultVO? = null

    // 绑定手机的来源（第三方登录而来的，或者补充信息而来的）
    private var source = "THIRD_PARTY"

    // 用户类型
    val userType by lazy {
        // Read once on first access, which is the exposure event in onResume, and then reused for
        // every later stat event.
        SettingConfigHelper.userType
    }

    // 获取来源 用于埋点
    private fun getFromSource(): String {
        // Maps source and uri to the stat code. For example, FROM_ROUTER with a uri whose fragment
        // is "informal" gives "2", FROM_ROUTER with no uri gives "1", and THIRD_PARTY falls to the
        // else branch and gives "3".
        return when (source) {
            "UPDATE_INFORMATION" -> "0"
            "FROM_ROUTER" -> {
                if (uri == null) {
                    "1"
                } else {
                    if (TextUtils.equals("informal", uri?.fragment)) {
                        "2"
                    } else {
                        "3"
                    }
                }
            }
            else -> "3"
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only when the screen first opens.
        CmHelper.sendBindPhoneExposeEvent(this, getFromSource(), userType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone_from_login)
        outsideHideKeyboard(
            R.id.rootId,
            listOf(R.id.til_phone, R.id.til_pwd)
        )
        // initData must run before any click can reach the source branches, and initView must come
        // before initEditFocus, initTextChange and clearBG, because those steps use fields that
        // initView assigns. If initView ran later, those steps would silently do nothing through
        // the null-safe calls.
        initData()
        initView()
        initEditFocus()
        initTextChange()

        mEtUsesrname?.clearBG()
        mEtPassword?.clearBG()
    }

    private fun initData() {
        wechatLoginResultVO = intent.getSerializableExtra("EXTRA_WECHAT") as? WechatLoginResultVO
        // A missing or null extra falls back to THIRD_PARTY, which matches the default used by
        // start.
        source = intent.getStringExtra("EXTRA_SOURCE") ?: "THIRD_PARTY"
    }

    /**
     * 获取验证码
     */
    fun getCode(view: View?) {
        // 判断网络
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }
        val phone = mEtUsesrname?.getText()
        if (!StringUtil.isPhoneNum(phone)) {
            toastError("请输入正确的手机号")
            return
        }
        // Any source value other than the three listed sends no request.
        when (source) {
            "THIRD_PARTY" -> bindPhoneCaptchaFromThirdParty(phone)
            "FROM_ROUTER", "UPDATE_INFORMATION" -> bindPhoneCaptchaFromUpdateInformation(
                phone
            )
        }
    }

    /**
     * 修改个人信息中，进行绑定手机时，获取验证码的调用
     */
    private fun bindPhoneCaptchaFromUpdateInformation(phone: String?) {
        showLoading(getString(R.string.login_obtaining))
        MelbeRixAccount.getBindPhoneCaptcha(phone, {
            hideLoading()
            mEtPassword?.startCountDown()
            toastSuccess("验证码已发送")
        }, { code: String?, _: String? ->
            hideLoading()
            // The error callback hides the loading indicator before this check, so the indicator
            // is cleared even when the screen is being destroyed.
            if (isDestroy(this)) {
                return@getBindPhoneCaptcha
            }
            // A_5 gives the wrong-number toast, and AC_7 or AC3_0 open the failure popup; every
            // other code falls through to the generic retry toast below.
            when (code) {
                "A_5" -> {
                    toastError("请输入正确的手机号")
                    return@getBindPhoneCaptcha
                }
                "AC_7",
                "AC3_0" -> {
                    // 显示绑定手机失败的 Dialog
                    handleBindPhoneFail()
                    return@getBindPhoneCaptcha
                }
            }
            toastError("验证码发送失败，请重试")
        })
    }

    /**
     * 第三方登录进行绑定手机时，获取验证码的调用
     */
    private fun bindPhoneCaptchaFromThirdParty(phone: String?) {
        if (wechatLoginResultVO == null) {
            return
        }
        showLoading(getString(R.string.login_obtaining))
        // An empty oauth_ticket uses the same captcha call as the update-information path. A
        // non-empty ticket is sent together with the phone. Both branches map AC3_18 and AC3_26 in
        // the same way.
        if (wechatLoginResultVO!!.oauth_ticket.isEmpty()) {
            MelbeRixAccount.getBindPhoneCaptcha(phone, {
                hideLoading()
                mEtPassword?.startCountDown()
                toastSuccess("验证码已发送")
            }, { code: String?, _: String? ->
                hideLoading()
                if (isDestroy(this)) {
                    return@getBindPhoneCaptcha
                }
                if (code == "AC3_18") {
                    toastError("验证码发送失败，请重新操作")
                } else if (code == "AC3_26") {
                    showBindedOtherWxDialog()
                } else {
                    toastError("验证码发送失败，请重试")
                }
            })
        } else {
            MelbeRixAccount.bindPhoneCaptchaByOauth(
                wechatLoginResultVO!!.oauth_ticket,
                phone,
                {
                    hideLoading()
                    mEtPassword?.startCountDown()
                    toastSuccess("验证码已发送")
                },
                { code: String?, _: String? ->
                    hideLoading()
                    if (isDestroy(this)) {
                        return@bindPhoneCaptchaByOauth
                    }
                    if (code == "AC3_18") {
                        toastError("验证码发送失败，请重新操作")
                    } else if (code == "AC3_26") {
                        showBindedOtherWxDialog()
                    } else {
                        toastError("验证码发送失败，请重试")
                    }
                }
            )
        }
    }

    override fun onBackPressed() {
        // Only UPDATE_INFORMATION, plus any other unknown source, goes straight back here;
        // FROM_ROUTER and THIRD_PARTY check the uri first.
        if (source != "FROM_ROUTER" && source != "THIRD_PARTY") {
            super.onBackPressed()
        } else {
            val uri = uri
            if (uri != null) {
                // Routes the uri before leaving only when checkNeedBind is true, checkForceBind is
                // false and isBindAction is false. In that case super.onBackPressed runs inside
                // the routing callback, so the activity closes after routing.
                if (checkNeedBind(uri) && !checkForceBind(uri) && !isBindAction(uri)) {
                    // 需要绑定但不强制绑定时，返回前先执行路由
                    routerImmediate(this, uri) {
                        super.onBackPressed()
                    }
                } else {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * 登录时，“点击登录”按钮的响应
     *
     * @param view 点击登录按钮对象
     */
    fun login(view: View) {
        CmHelper.sendBindPhoneClickBindEvent(this, userType)
        // 判断网络
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }

        // 获取各种参数
        val username = mEtUsesrname?.getText()
        // Holds the verification code, which is read from the capture input.
        val pwd = mEtPassword?.text

        // The loading indicator is shown before the source branch, so each branch's callbacks and
        // early returns must hide it.
        showLoading("绑定中...")
        // 根据来源提交参数
        when (source) {
            "THIRD_PARTY" -> loginFromThirdParty(username, pwd)
            "FROM_ROUTER", "UPDATE_INFORMATION" -> loginFromUpdateInformation(
                username,
                pwd
            )
        }
    }

    /**
     * router或者个人信息里，进行绑定手机的请求
     */
    private fun loginFromUpdateInformation(username: String?, pwd: String?) {
        // In this callback the destroyed check comes before hideLoading, unlike the captcha
        // callbacks.
        MelbeRixAccount.bindPhone(username, pwd, {
            if (isDestroy(this)) {
                return@bindPhone
            }
            hideLoading()
            CmHelper.sendBindPhoneSuccessEvent(this, userType)
            toastSuccess("绑定成功")
            if (username != null) {
                // The event carries the phone as typed, and it is posted only when the phone text
                // is non-null.
                EventBus.getDefault().post(BindingPhoneEV(username))
            }
            notifyLoginEvent(this)
            if (source == "FROM_ROUTER") {
                val uri = uri
                if (uri != null) {
                    // Skips routing when the uri is a login or bind action, so a successful bind
                    // does not open another login or bind screen. finish then runs in every
                    // success case.
                    if (!isLoginAction(uri) && !isBindAction(uri)) {
                        routerImmediate(this, uri)
                    }
                }
            }
            finish()
        }, { code: String?, _: String? ->
            if (isDestroy(this)) {
                return@bindPhone
            }
            hideLoading()
            // AC3 and any unlisted code both show the wrong-code toast; only AC3_0 and AC_7 open
            // the failure popup.
            if ("AC3" == code) {
                toastError("验证码输入错误")
            } else if (code == "AC3_0" || code == "AC_7") {
                // 显示绑定手机失败的 Dialog
                handleBindPhoneFail()
            } else {
                toastError("验证码输入错误")
            }
        })
    }

    /**
     * 第三方登录的请求
     */
    private fun loginFromThirdParty(username: String?, pwd: String?) {
        if (wechatLoginResultVO == null) {
            hideLoading()
            return
        }
        if (wechatLoginResultVO!!.oauth_ticket.isEmpty()) {
            // On success this path calls queryUserRole without hiding the loading indicator here,
            // whereas every failure path hides it.
            MelbeRixAccount.bindPhone(username, pwd, {
                if (isDestroy(this)) {
                    return@bindPhone
                }
                queryUserRole()
            }, { code: String?, _: String? ->
                if (isDestroy(this)) {
                    return@bindPhone
                }
                // 关闭对话框
                hideLoading()
                when (code) {
                    "AC_7",
                    "AC3_0" -> {
                        // 显示绑定手机失败的 Dialog
                        handleBindPhoneFail()
                        return@bindPhone
                    }
                    "AC3_13" -> {
                        toastError("校验码验证失败")
                        return@bindPhone
                    }
                    "AC3_21" -> {
                        showBindedOtherWxDialog()
                        return@bindPhone
                    }
                }
                toastError("绑定失败，请重试")
            })
        } else {
            // With a ticket, only the ticket and the code are sent; the phone is not part of this
            // call. The error codes are mapped in the same way as in the branch above.
            MelbeRixAccount.activateByOauth(
                wechatLoginResultVO!!.oauth_ticket,
                pwd,
                {
                    if (isDestroy(this)) {
                        return@activateByOauth
                    }
                    queryUserRole()
                },
                { code: String?, _: String? ->
                    if (isDestroy(this)) {
                        return@activateByOauth
                    }
                    // 关闭对话框
                    hideLoading()
                    when (code) {
                        "AC_7",
                        "AC3_0" -> {
                            // 显示绑定手机失败的 Dialog
                            handleBindPhoneFail()
                            return@activateByOauth
                        }
                        "AC3_13" -> {
                            toastError("校验码验证失败")
                            return@activateByOauth
                        }
                        "AC3_21" -> {
                            showBindedOtherWxDialog()
                            return@activateByOauth
                        }
                    }
                    toastError("绑定失败，请重试")
                }
            )
        }
    }

    override fun viewName(): String = "绑定手机页面"

    /**
     * 获取控件，并让手机号输入框获取焦点
     */
    override fun initView() {
        super.initView()
        mEtUsesrname = findViewById(R.id.til_phone)
        mEtPassword = findViewById(R.id.til_pwd)
        mBLogin = findViewById(R.id.tv_login)
        // Gives focus to the phone field. initEditFocus then posts the keyboard opening so it runs
        // after the view is laid out.
        mEtUsesrname?.etContent?.requestFocus()
    }

    private fun initEditFocus() {
        mEtUsesrname?.etContent?.let {
            it.post { openSoftInput(it) }
        }
    }

    /**
     * 验证码按钮状态的控制
     */
    private fun getCodeControl() {
        // Uses the untrimmed length. For example, ten digits plus a trailing space count as 11
        // here and enable the code button, while buttonControl trims the text to 10 and keeps the
        // bind button disabled.
        mEtPassword?.setOutClickStatus(mEtUsesrname?.getText()?.length == 11)
    }

    /**
     * 登录按钮可点击状态的控制
     */
    private fun buttonControl() {
        mBLogin?.let { login ->
            login.isEnabled = mEtUsesrname?.getText()?.trim()?.length == 11 && mEtPassword?.text?.length == 6
        }
    }

    /**
     * 对手机号编辑框进行监听，实现文本改变的回调
     */
    private fun initTextChange() {
        mEtUsesrname?.addChangeListener(object : ITextChangelistener {
            override fun afterText(text: Editable?) {
                // Phone edits refresh both buttons, while code edits below refresh only the bind
                // button, because only the phone length controls the code button.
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
                // The capture layout's own get-code tap goes through getCode, so it gets the same
                // network and phone checks as a direct click.
                getCode(mEtPassword)
            }
        })
    }

    /**
     * 显示 [R.layout.dialog_binded_other_wx]
     */
    private fun showBindedOtherWxDialog() {
        // The screen may already be closing when a server callback arrives, and building a Dialog
        // on a destroyed activity is skipped.
        if (isDestroy(this)) {
            return
        }
        val contentView: View = View.inflate(this, R.layout.dialog_binded_other_wx, null)
        val closeBtn = contentView.findViewById<ImageView>(R.id.closeBtn)
        val loginBtn = contentView.findViewById<TextView>(R.id.tv_login)
        val builder = Dialog(this)
        builder.setContentView(contentView)
        builder.setDialogWindow(builder.context)
        builder.show()
        closeBtn.setOnClickListener {
            builder.dismiss()
        }
        loginBtn.setOnClickListener {
            builder.dismiss()
            // 清理并下线上一个账号
            MelbeRixAccount.clearAccountCache()
            // 返回上一个Activity
            onBackPressed()
        }
    }

    /**
     * 弹出 “绑定失败”的弹框
     */
    fun handleBindPhoneFail() {
        // Auto-focus of the popup's edit text is turned off, so the keyboard is not raised when
        // the popup appears.
        XPopup.Builder(this)
            .autoFocusEditText(false)
            .asCustom(BindPhoneFailedDialogKt(this))
            .show()
    }

    companion object {
        /**
         * source can be passed as null, in which case initData still resolves it to THIRD_PARTY.
         * The uri is always stored under the "uri" key, even when it is null.
         */
        fun start(
            ctx: Context,
            wechatLoginResultVO: WechatLoginResultVO? = null,
            source: String? = "THIRD_PARTY",
            uri: Uri? = null
        ) {
            ctx.startActivity(
                Intent(
                    ctx,
                    BindPhoneFromLoginActivity::class.java
                ).apply {
                    if (wechatLoginResultVO != null) {
                        putExtra("EXTRA_WECHAT", wechatLoginResultVO)
                    }
                    putExtra("EXTRA_SOURCE", source)
                    putExtra("uri", uri)
                }
            )
        }
    }

    /**
     * These three views stay null until initView assigns them, which is why every use goes through
     * safe calls.
     */
    private var mEtUsesrname: FontTextInputLayout? = null
    private var mEtPassword: FontTexCaptureLayout? = null
    private var mBLogin: FontTextView? = null
}
