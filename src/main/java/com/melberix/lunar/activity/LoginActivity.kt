/*
 * Runs the login chooser page: an agreement checkbox with protocol links, plus entry points for
 * WeChat app login, WeChat QR scan, one-key phone login, and hand-offs to the account and phone
 * login pages. WeChat and QR logins require the agreement first. Successful logins end in
 * queryUserRole, or in BindPhoneActivity when a phone number is still needed. One-key failures
 * fall back by clicking the phone-login button. startWithRouter must set the static
 * isFromOneKeyLogin flag before launch, because onCreate reads it both for the visit stat and as
 * the initial agreement state.
 */
package com.melberix.lunar.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.SilentLoginResultVO
import cn.melberix.android.account.bean.UserInfoVO
import cn.melberix.android.account.bean.WechatLoginResultVO
import cn.melberix.android.account.listener.NetSuccessResultListener
import cn.melberix.android.account.util.PlatformConfig
import cn.melberix.android.onekeylogin.listener.QuickLoginListener
import com.melberix.lunar.MainApplication
import com.melberix.lunarb2c.R
import com.melberix.lunar.bean.IsB2CSignUp
import com.melberix.lunar.checkForceLogin
import com.melberix.lunar.checkNeedLogin
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.dialog.CustomDialogTypeOne
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.goWeb
import com.melberix.lunar.isLoginAction
import com.melberix.lunar.pop.QrcodeCenterPop
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.router.notifyLoginEvent
import com.melberix.lunar.router.showLoading
import com.melberix.lunar.routerImmediate
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.getActivityFromContext
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.setDialogWindow
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.FontTextView
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseEditActivity() {

    /**
     * Filled only by a successful WeChat login for an existing account, from the returned
     * user_info.
     */
    var mUserInfoVO: UserInfoVO? = null

    /**
     * Created only when template_type is 2. onDestroy dismisses it so the dialog does not outlive
     * the window.
     */
    private var customDialogTypeOne: CustomDialogTypeOne? = null

    override fun viewName(): String {
        return getString(R.string.login_page)
    }

    /**
     * 是否已经同意协议
     * 初始值取 isFromOneKeyLogin
     */
    private var hasAgree: Boolean = false

    companion object {
        /**
         * Lives in the companion object, so it is shared by all instances and keeps its last value
         * until the next setFromOneKeyLogin call.
         */
        private var isFromOneKeyLogin = false
        fun setFromOneKeyLogin(fromOneKeyLogin: Boolean) {
            isFromOneKeyLogin = fromOneKeyLogin
        }

        fun startWithRouter(
            context: Context?,
            uri: Uri?,
            fromOneKeyLogin: Boolean
        ) {
            // A null context does nothing, and in that case the static flag is not updated either.
            context?.apply {
                val intent = Intent(this, LoginActivity::class.java)
                // The flag is set before startActivity so that the new instance already sees it in
                // onCreate and doInit.
                setFromOneKeyLogin(fromOneKeyLogin)
                intent.putExtra("uri", uri)
                startActivity(intent)
            }
        }
    }

    /**
     * Read from the template_type extra; missing means 0, and only 2 changes behavior.
     */
    private var type: Int = 0
    /**
     * Empty when the errorString extra is absent; doInit then falls back to the login_forbidden
     * string.
     */
    private var errorString: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        doInit()
        initListener()
        // The last argument is true unless the page was opened from one-key login, which marks
        // this as a direct visit in the stat.
        CmHelper.sendLoginPageVisit(this, uri?.fragment ?: "null", 1, !isFromOneKeyLogin)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 第三方登录 SDK 的回调请求码
        if (requestCode == 10102 || requestCode == 11101) {
            MelbeRixAccount.onActivityResult(requestCode, resultCode, data)
        }
        // Request code 99 finishes this page whatever the resultCode is.
        if (requestCode == 99) {
            finish()
        }
    }


    override fun onDestroy() {
        // Loading is hidden and the dialog dismissed before super.onDestroy, while the window
        // still exists; the account SDK is released last.
        isFinished = true
        EventBus.getDefault().unregister(this)
        hideLoading()
        customDialogTypeOne?.dismiss()
        super.onDestroy()
        MelbeRixAccount.onDestroy()
    }

    private fun doInit() {
        type = intent.getIntExtra("template_type", 0)
        errorString = intent.getStringExtra("errorString") ?: String()
        // Template 2 opens a notice dialog at once, showing the passed errorString if non-empty or
        // the default forbidden text otherwise; every other value shows nothing.
        when (type) {
            2 -> {
                customDialogTypeOne = CustomDialogTypeOne(this)
                    .setRightTextVisible(false)
                    .titleStr("")
                    .contentStr(
                        if (errorString.isEmpty()) getString(
                            R.string.login_forbidden
                        ) else errorString
                    )
                    .leftBtnStr(
                        getString(R.string.login_known)
                    )
                customDialogTypeOne?.show()
            }
            else -> {}
        }
        // Taps outside the agreement row hide the keyboard; the agreement row is excluded so
        // tapping the checkbox or links does not count as outside.
        outsideHideKeyboard(R.id.rootId, listOf(R.id.ll_agreement))
        hasAgree = isFromOneKeyLogin
    }

    override fun onBackPressed() {
        uri?.let {
            // Only when checkNeedLogin is true and both checkForceLogin and isLoginAction are
            // false is the uri routed before leaving; the real back action then runs inside the
            // routing callback. With no uri, or in any other case, back behaves normally.
            if (checkNeedLogin(it) && !checkForceLogin(it) && !isLoginAction(it)) {
                routerImmediate(this, it) { _ ->
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.cb_agree).isSelected = hasAgree
        // Flips the checkbox and copies the new state into hasAgree, so checkHasAgree always reads
        // what the user sees.
        findViewById<ImageView>(R.id.cb_agree).click {
            findViewById<ImageView>(R.id.cb_agree).isSelected =
                !findViewById<ImageView>(R.id.cb_agree).isSelected
            hasAgree = findViewById<ImageView>(R.id.cb_agree).isSelected
        }
        initPrivateText()

        findViewById<ImageView>(R.id.loginSelfWeChat).setOnClickListener {

            if (!checkHasAgree()) {
                return@setOnClickListener
            }
            // Stat type 2 marks the WeChat app login; it is sent after the agreement check but
            // before the network check.
            CmHelper.sendOtherLoginClick(this, uri?.fragment ?: "null", 2)
            if (!NetworkHelper.isConnect(this)) {
                ToastUtil.showNetErrorToast(this)
                return@setOnClickListener
            }
            showLoading()

            // Error callback: 800034 opens the WeChat-open failure dialog, and any other code
            // shows a generic retry toast; both hide the loading indicator first.
            MelbeRixAccount.loginByWeChat(this, MelbeRixHelper.agreementIds,
                object : NetSuccessResultListener<WechatLoginResultVO> {
                    override fun onSuccess(vo: WechatLoginResultVO?) {
                        if (vo?.existed == true) {
                            this@LoginActivity.mUserInfoVO = vo.user_info
                            // The 100 ms post delays the cached-user check below; if loginFail
                            // finds no cached user it resets the session and stops here.
                            findViewById<ImageView>(R.id.loginSelfWeChat).postDelayed({
                                if (loginFail()) {
                                    hideLoading()
                                    return@postDelayed
                                }
                                // The request is bound to this activity's lifecycle. Result 1 goes
                                // straight to queryUserRole; any other result sends the user to
                                // bind a phone only when the WeChat auth has no phone number.
                                RetrofitManager.get().create(CommonService::class.java).isB2CSignUp()
                                    .compose(ThreadScheduler.compose())
                                    .compose(bindRxLifeCycle())
                                    .subscribe(object : CommonSubcriber<IsB2CSignUp>() {
                                        override fun onSuccess(ret: IsB2CSignUp?) {
                                            if (isDestroy(this@LoginActivity)) {
                                                return
                                            }
                                            if (ret == null) {
                                                // A null body is handled as a failure, and onFailure
                                                // forwards to onNetError.
                                                onFailure(null, null)
                                                return
                                            }
                                            if (ret.result == 1) {
                                                MLog.d("LoginActivity", "微信登录，是来自 b2c")
                                                queryUserRole()
                                            } else {
                                                if (TextUtils.isEmpty(vo.auth.phone_number)) {
                                                    MLog.d("LoginActivity", "微信登录，要绑手机号")
                                                    BindPhoneActivity.start(
                                                        this@LoginActivity,
                                                        vo,
                                                        "THIRD_PARTY"
                                                    )
                                                } else {
                                                    MLog.d("LoginActivity", "微信登录，不用绑手机号，直接登录")
                                                    queryUserRole()
                                                }
                                            }
                                        }

                                        override fun onFailure(
                                            errorCode: String?,
                                            errorMessage: String?
                                        ) {
                                            onNetError(errorCode, errorMessage)
                                        }

                                        override fun onNetError(
                                            errorCode: String?,
                                            errorMessage: String?
                                        ) {
                                            if (isDestroy(this@LoginActivity)) {
                                                return
                                            }
                                            // Even when the sign-up check fails, the flow
                                            // continues to queryUserRole; it just skips the
                                            // phone-binding decision.
                                            hideLoading()
                                            queryUserRole()
                                        }
                                    })
                            }, 100L)
                        } else {
                            // Reached when vo is null or existed is not true. Unlike the
                            // existing-user branch, the uri is passed along here.
                            BindPhoneActivity.start(this@LoginActivity, vo, "THIRD_PARTY", uri)
                        }
                        // The new-user flag is true whenever existed is not true, and that
                        // includes a null vo.
                        CmHelper.sendLoginEvent(
                            this@LoginActivity,
                            "2",
                            !(vo?.existed ?: false)
                        )
                        MelbeRixHelper.getCachedUserInfo()
                    }
                }) { errorCode, errorMessage ->
                hideLoading()
                if ("800034" == errorCode) {
                    showWxOpenFailureDialog()
                } else {
                    toastError("登录失败 请重试")
                }
            }

        }
        // Stat type 4. The activity's own Intent object is retargeted, so its extras (uri,
        // template_type, errorString) travel to AccountLoginActivity.
        findViewById<ImageView>(R.id.iv_account).setOnClickListener {
            if (!NetUtils.isNetworkAvailable(this)) {
                toastError(R.string.net_error)
                return@setOnClickListener
            }
            CmHelper.sendOtherLoginClick(this, uri?.fragment ?: "null", 4)
            val intent = this.intent
            intent.setClass(this, AccountLoginActivity::class.java)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.loginSelfPhone).setOnClickListener {
            oneKeyLogin()
        }

        findViewById<ImageView>(R.id.loginSelfWeChatScan).setOnClickListener {
            if (!checkHasAgree()) {
                return@setOnClickListener
            }
            CmHelper.sendOtherLoginClick(this, uri?.fragment ?: "null", 6)
            if (!NetworkHelper.isConnect(this)) {
                ToastUtil.showNetErrorToast(this)
                return@setOnClickListener
            }
            // The first callback runs this page's back logic and the second runs queryUserRole;
            // the popup decides when to call each.
            XPopup.Builder(this)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(
                    QrcodeCenterPop(
                        this,
                        uri,
                        { onBackPressed() },
                        { queryUserRole() }
                    )
                )
                .show()
        }

        // Same Intent reuse as the account button. The one-key failure branches also trigger this
        // by performClick, and the network check still applies to them.
        findViewById<ImageView>(R.id.iv_phone).setOnClickListener {
            if (!NetUtils.isNetworkAvailable(this)) {
                toastError(R.string.net_error)
                return@setOnClickListener
            }
            val intent = this.intent
            intent.setClass(this, LoginNewActivity::class.java)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
    }


    private fun oneKeyLogin() {
        MelbeRixAccount.openOnekeyLoginPage(this, MelbeRixHelper.agreementIds,
            object : QuickLoginListener() {
                // loading toggles this page's indicator with an empty message, and visit sends a
                // page-visit stat with source 0. Both are wrapped so that an exception in the
                // callback is only printed.
                override fun onAuthPageOpen(loading: Boolean, visit: Boolean) {
                    super.onAuthPageOpen(loading, visit)
                    try {
                        if (loading) {
                            this@LoginActivity.showLoading("")
                        } else {
                            this@LoginActivity.hideLoading()
                        }
                        if (visit) {
                            CmHelper.sendLoginPageVisit(
                                this@LoginActivity,
                                uri?.fragment ?: "null",
                                0,
                                true
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun loginSuccess(
                    versionName: String?,
                    vo: SilentLoginResultVO?,
                    extra: String?
                ) {
                    SensorsCustomReport.loginButtonClick()
                    // Login type "0" with the SDK's first-login flag; nothing is sent when vo is
                    // null.
                    vo?.let {
                        CmHelper.sendLoginEvent(
                            this@LoginActivity,
                            "0",
                            it.isIs_first_login
                        )
                    }
                    //一键登录成功
                    val activityFromContext = this@LoginActivity.getActivityFromContext()
                    // With an activity available, loading is shown and user roles are queried.
                    // Otherwise, if there is a uri, a login event is broadcast and the uri is
                    // routed unless it is a login action.
                    if (activityFromContext != null) {
                        activityFromContext.showLoading()
                        this@LoginActivity.queryUserRole()
                    } else {
                        this@LoginActivity.uri?.let {
                            notifyLoginEvent(this@LoginActivity)
                            if (!isLoginAction(it)) {
                                routerImmediate(this@LoginActivity, it)
                            }
                        }
                    }
                }

                override fun loginFail(
                    token: String?,
                    code: Int,
                    sdkCode: Int,
                    msg: String?,
                    extra: String?,
                    failedCode: String?
                ) {
                    SensorsCustomReport.loginButtonClick()
                    when (code) {
                        // Uses the same routing condition as onBackPressed and logs a user-cancel
                        // message. No fallback click happens here.
                        14000 -> {
                            this@LoginActivity.uri?.let {
                                if (checkNeedLogin(it) && !checkForceLogin(it) && !isLoginAction(it)) {
                                    routerImmediate(this@LoginActivity, it)
                                }
                            }
                            MLog.e("LoginRouter", "用户取消登录")
                        }
                        // Opens LoginNewActivity through the phone button and sends a one-key
                        // click stat with value 1.
                        14001 -> {
                            MLog.e("LoginRouter", "用户点击了其他方式登录")
                            this@LoginActivity.findViewById<ImageView>(R.id.iv_phone).performClick()
                            CmHelper.sendOneKeyLoginClick(
                                this@LoginActivity,
                                this@LoginActivity.uri?.fragment ?: "null",
                                1
                            )
                        }
                        in 13001..13003 -> {
                            // failedCode AC3_77 gets a dedicated device-limit toast; all other
                            // codes in 13001..13003 get the generic one-key failure string.
                            if (failedCode == "AC3_77") {
                                toastError("您已超过登录设备数，请用已登录设备上课或解绑其他设备")
                            } else {
                                toastError(R.string.onkey_login_faile)
                            }

                            CmHelper.sendOnekeyLoginError(
                                this@LoginActivity,
                                msg ?: "null"
                            )
                            MLog.e(
                                "LoginRouter",
                                "登录失败 本地code：" + code + "，sdkCode：" + sdkCode + "，msg：" + msg + ",failedCode = $failedCode"
                            )
                            this@LoginActivity.findViewById<ImageView>(R.id.iv_phone).performClick()
                        }
                        else -> {
                            CmHelper.sendOnekeyLoginError(
                                this@LoginActivity,
                                msg ?: "null"
                            )
                            MLog.e(
                                "LoginRouter",
                                "登录失败 本地code：" + code + "，sdkCode：" + sdkCode + "，msg：" + msg + ",failedCode = $failedCode"
                            )
                            this@LoginActivity.findViewById<ImageView>(R.id.iv_phone).performClick()
                        }
                    }


                }

            })
    }

    private fun initPrivateText() {
        // The prefix has five characters, so the span range 0..5 colours all of it.
        val span = SpannableString("阅读并同意")
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color._A7BBF1)),
            0,
            5,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<FontTextView>(R.id.tv_private).append(span)

        val protocolInfos = MelbeRixHelper.protocolInfos
        // Up to three protocols are appended as white clickable 《name》 links, each opening its
        // protocolAddress through goWeb; entries past the third are ignored. A null entry renders
        // as 《null》, because a Kotlin template prints null that way.
        if (protocolInfos.isNotEmpty()) {
            val spanprotocolName1 = SpannableString("《${protocolInfos[0]?.protocolName}》")
            val userAgreementUrl = protocolInfos[0]?.protocolAddress
            spanprotocolName1.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@LoginActivity, R.color._FFFFFF)
                }

                override fun onClick(widget: View) {
                    goWeb(widget.context, userAgreementUrl)
                }
            }, 0, spanprotocolName1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<FontTextView>(R.id.tv_private).append(spanprotocolName1)
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod, so it is
            // set after each append.
            findViewById<FontTextView>(R.id.tv_private).movementMethod = LinkMovementMethod.getInstance()
        }
        if (protocolInfos.size > 1) {
            val spanprotocolName2 = SpannableString("《${protocolInfos[1]?.protocolName}》")
            val privateAgreementUrl = protocolInfos[1]?.protocolAddress
            spanprotocolName2.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@LoginActivity, R.color._FFFFFF)
                }

                override fun onClick(widget: View) {
                    goWeb(widget.context, privateAgreementUrl)
                }
            }, 0, spanprotocolName2.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<FontTextView>(R.id.tv_private).append(spanprotocolName2)
            findViewById<FontTextView>(R.id.tv_private).movementMethod = LinkMovementMethod.getInstance()
        }
        if (protocolInfos.size > 2) {
            val spanprotocolName2 = SpannableString("《${protocolInfos[2]?.protocolName}》")
            val childPrivateAgreementUrl = protocolInfos[2]?.protocolAddress
            spanprotocolName2.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@LoginActivity, R.color._FFFFFF)
                }

                override fun onClick(widget: View) {

                    goWeb(widget.context, childPrivateAgreementUrl)
                }
            }, 0, spanprotocolName2.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<FontTextView>(R.id.tv_private).append(spanprotocolName2)
            findViewById<FontTextView>(R.id.tv_private).movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private var isFinished = false

    override fun onResume() {
        super.onResume()
        // The flag starts true, so the first onResume after onCreate keeps any loading shown and
        // clears the flag. Later resumes hide loading unless a HomeEV has set the flag back to
        // true.
        if (isBackToForground) {
            isBackToForground = false
            return
        }
        hideLoading()
    }

    private var isBackToForground = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEV(ev: HomeEV) {
        // Copies the event's foreground state, which the next onResume consumes.
        isBackToForground = ev.isForeground
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(ev: LoginEvent) {
        // Any LoginEvent closes this page, including one sent by notifyLoginEvent after a one-key
        // login.
        finish()
    }

    /**
     * Overload without arguments used by the WeChat flow; it supplies the logining text as the
     * message.
     */
    private fun showLoading() {
        val message = getString(R.string.logining)
        showLoading(message)
    }


    private var hideCapture = true

    private fun showWxOpenFailureDialog() {
        // Skips the dialog when the activity is already destroyed, since the error callback may
        // arrive late.
        if (isDestroy(this)) {
            return
        }
        val inflate = View.inflate(this, R.layout.dialog_wx_open_failure, null)
        val dialog = Dialog(this)
        dialog.setContentView(inflate)
        dialog.setDialogWindow(dialog.context)
        inflate.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 登录失败
     */
    fun loginFail(): Boolean {
        // Returns true and resets the session when the account SDK has no cached user: it toasts,
        // logs out (ignoring both callbacks), clears PlatformConfig and removes session cookies.
        // It returns false otherwise.
        return if (MelbeRixAccount.getCachedUserInfo() == null) {
            ToastUtil.showCenterShortToast(
                this, getString(R.string.login_fail)
            )
            MelbeRixAccount.logout({

            }, { errorCode: String?, errorMessage: String? ->

            })
            PlatformConfig.clear()
            clearCookie()
            true
        } else {
            false
        }
    }

    /**
     * 清除 WebView 的会话 cookie
     */
    private fun clearCookie() {
        // CookieSyncManager.getInstance requires a prior createInstance call, and sync pushes the
        // removal through. Only session cookies are removed; persistent cookies remain.
        CookieSyncManager.createInstance(MainApplication.get())
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeSessionCookie()
        CookieSyncManager.getInstance().sync()
    }

    private fun checkHasAgree(): Boolean {
        // Shows the agreement hint only on refusal; callers return early when this is false.
        if (!hasAgree) {
            toastError(R.string.login_agreement_tips)
        }
        return hasAgree
    }
}
