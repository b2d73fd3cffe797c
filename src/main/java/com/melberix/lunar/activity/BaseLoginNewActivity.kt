/*
 * Runs a login screen that offers phone plus SMS code, WeChat, account and QR-scan login, and
 * every one of them is gated by an agreement checkbox. onCreate reads intent extras in doInit,
 * binds views in initView, then wires handlers in initListener. The phone flow has two steps:
 * hideCapture starts true, the first button press asks for a code, and a successful send reveals
 * the code field so the next press calls login. The shared flags hasAgree, hideCapture, isFinished
 * and isBackToForground link the click handlers, the delayed callbacks and the lifecycle methods,
 * and EventBus events feed the last flag and can close the screen.
 */
package com.melberix.lunar.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.UserInfoVO
import cn.melberix.android.account.bean.WechatLoginResultVO
import cn.melberix.android.account.listener.NetSuccessResultListener
import cn.melberix.android.account.util.PlatformConfig

import com.melberix.lunar.MainApplication
import com.melberix.lunar.checkForceLogin
import com.melberix.lunar.checkNeedLogin
import com.melberix.lunar.goWeb
import com.melberix.lunar.isLoginAction
import com.melberix.lunar.routerImmediate
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.dialog.CustomDialogTypeOne
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.http.HttpCode
import com.melberix.lunar.listener.ITextChangelistener
import com.melberix.lunar.pop.QrcodeCenterPop
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.setDialogWindow
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.StringUtil
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.view.FontTexCaptureLayout
import com.melberix.lunar.view.FontTextInputLayout
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseLoginNewActivity : BaseEditActivity() {
    /**
     * Mirrors the checkbox selection. checkHasAgree and login both read it before any login path
     * continues.
     */
    private var hasAgree = false
    /**
     * Set only from WeChat results that report an existing user.
     */
    open var mUserInfoVO: UserInfoVO? = null
    /**
     * Set in onDestroy so the WeChat callback, posted 100 ms earlier, can see that the screen is
     * gone and stop.
     */
    open var isFinished = false

    /**
     * Read from the template_type extra. The value 2 opens the forbidden-login dialog as soon as
     * the screen starts.
     */
    private var type = 0
    private var errorString = ""
    private var customDialogTypeOne: CustomDialogTypeOne? = null
    /**
     * Starts true so the first onResume leaves the loading indicator alone. After that onHomeEV
     * overwrites it, and whenever it is false onResume hides loading.
     */
    private var isBackToForground = true
    open var cb_agree: ImageView? = null
    open var til_phone: FontTextInputLayout? = null
    open var til_capture: FontTexCaptureLayout? = null
    open var tv_login: FontTextView? = null
    open var view_wx_bg: ImageView? = null
    open var iv_scan: ImageView? = null
    open var iv_account: ImageView? = null
    open var iv_arrow_right: ImageView? = null
    open var tv_private: FontTextView? = null
    /**
     * Stays true until the first code request succeeds. It decides whether tv_login requests a
     * code or logs in, and which enable rule buttonControl applies.
     */
    private var hideCapture = true
    override fun viewName(): String {
        return getString(R.string.login_page)
    }

    /**
     * initView must run before initListener, because the listeners are attached to the view fields
     * that initView fills. The visit event sends the uri fragment, or the literal text null, and
     * passes true unless the user came from one-key login.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_new)
        doInit()
        initView()
        initListener()
        CmHelper.sendLoginPageVisit(
            this,
            uri?.fragment ?: "null",
            1,
            !LoginNewActivity.isFromOneKeyLogin()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only these two request codes are passed on to MelbeRixAccount so it can finish its own
        // flow. Other results are not forwarded.
        if (requestCode == 10102 || requestCode == 11101) {
            MelbeRixAccount.onActivityResult(requestCode, resultCode, data)
        }
        // Request code 99 closes this screen after the ordinary forwarding above.
        if (requestCode == 99) {
            finish()
        }
    }

    override fun onDestroy() {
        // Set first so any callbacks still pending see the flag before teardown. The dialog is
        // dismissed here so it does not outlive the activity.
        isFinished = true
        EventBus.getDefault().unregister(this)
        hideLoading()
        customDialogTypeOne?.dismiss()
        super.onDestroy()
    }

    private fun doInit() {
        // An empty errorString falls back to the login_forbidden text in the dialog below.
        type = intent.getIntExtra("template_type", 0)
        errorString = intent.getStringExtra("errorString") ?: ""
        if (type == 2) {
            customDialogTypeOne = CustomDialogTypeOne(this)
                .setRightTextVisible(false)
                .titleStr("")
                .contentStr(if (errorString.isEmpty()) getString(R.string.login_forbidden) else errorString)
                .leftBtnStr(getString(R.string.login_known))
            customDialogTypeOne?.show()
        }
        outsideHideKeyboard(
            R.id.rootId, listOf(
                R.id.ll_agreement,
                R.id.til_phone,
                R.id.til_capture
            )
        )
    }


    override fun onBackPressed() {
        // When the target uri needs login, is not forced and is not itself a login action, back
        // first routes there and only runs super inside the routing callback. In every other case,
        // including a null uri, it is a plain back.
        val routerUrl = uri
        routerUrl?.let { routerImmediate->
            val needLogin = checkNeedLogin(routerImmediate)
            val forceLogin = checkForceLogin(routerImmediate)
            val isLoginAction = isLoginAction(routerImmediate)
            if (needLogin && !forceLogin && !isLoginAction) {
                routerImmediate(this, routerImmediate) {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }

    override fun initView() {
        super.initView()
        cb_agree = findViewById(R.id.cb_agree)
        til_phone = findViewById(R.id.til_phone)
        til_capture = findViewById(R.id.til_capture)
        tv_login = findViewById(R.id.tv_login)
        view_wx_bg = findViewById(R.id.view_wx_bg)
        iv_scan = findViewById(R.id.iv_scan)
        iv_account = findViewById(R.id.iv_account)
        iv_arrow_right = findViewById(R.id.iv_arrow_right)
        tv_private = findViewById(R.id.tv_private)
    }

    open fun initListener() {
        // Tapping the checkbox flips its selection, stores it in hasAgree and recomputes whether
        // the login button is enabled.
        cb_agree?.isSelected = hasAgree
        cb_agree?.click {
            it.isSelected = !it.isSelected
            hasAgree = it.isSelected
            buttonControl()
        }
        til_phone?.addChangeListener(object : ITextChangelistener {
            // Every phone edit refreshes both the get-code button and the login button.
            override fun afterText(editable: Editable?) {
                getCodeControl()
                buttonControl()
            }

        })
        til_capture?.addChangeListener(object : ITextChangelistener {
            override fun afterText(editable: Editable?) {
                buttonControl()
            }

        })
        til_capture?.addCaptureChangeListener(object : FontTexCaptureLayout.ICaptureChangelistener {
            // The code layout's own get-code button reuses the same request path as the first
            // press of tv_login.
            override fun onClickGetCode() {
                requestCapture()
            }
        })
        initPrivateText()
        view_wx_bg?.setOnClickListener {
            if (!checkHasAgree()) {
                return@setOnClickListener
            }
            // Analytics are sent before the network check, so a click is counted even when
            // offline. Loading stays visible until handWxLoginResult or handWxLoginError runs.
            SensorsCustomReport.loginButtonClick()
            CmHelper.sendOtherLoginClick(this, uri?.fragment ?: "null", 2)
            if (!NetworkHelper.isConnect(this)) {
                ToastUtil.showNetErrorToast(this)
                return@setOnClickListener
            }
            showLoading()
            MelbeRixAccount.loginByWeChat(this,
                MelbeRixHelper.agreementIds,
                object : NetSuccessResultListener<WechatLoginResultVO> {
                    override fun onSuccess(vo: WechatLoginResultVO?) {
                        handWxLoginResult(vo, "2", "wechat")
                    }
                },
                { s, _ -> handWxLoginError(s) })
        }
        iv_account?.setOnClickListener {
            if (!checkHasAgree()) {
                return@setOnClickListener
            }
            if (!NetUtils.isNetworkAvailable(this)) {
                toastError(R.string.net_error)
                return@setOnClickListener
            }
            CmHelper.sendOtherLoginClick(this, uri?.fragment ?: "null", 4)
            // This retargets the activity's own intent, so its extras, such as template_type,
            // carry over to AccountLoginActivity.
            intent.setClass(this, AccountLoginActivity::class.java)
            startActivity(intent)
        }
        iv_scan?.setOnClickListener {
            if (!checkHasAgree()) {
                return@setOnClickListener
            }
            CmHelper.sendOtherLoginClick(this, uri?.fragment ?: "null", 6)
            if (!NetworkHelper.isConnect(this)) {
                ToastUtil.showNetErrorToast(this)
            } else {
                XPopup.Builder(this)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .asCustom(QrcodeCenterPop(this, uri, {
                        onBackPressed()
                    }, {
                        queryUserRole(it)
                    })).show()
            }
        }
        tv_login?.setOnClickListener {
            if (!checkHasAgree()) {
                return@setOnClickListener
            }
            // The same button requests a code in step one and submits the login in step two.
            if (hideCapture) {
                requestCapture()
            } else {
                login()
            }
        }
        // Posted so the focus is cleared only after the view is attached.
        til_phone?.post {
            til_phone?.etContent?.clearFocus()
        }
    }

    private fun showCapture() {
        // Moves to step two: the code field appears, the arrow hides and the button is relabelled.
        til_capture?.isVisible = true
        iv_arrow_right?.isVisible = false
        tv_login?.text = "登录"

    }

    open fun handWxLoginError(s:String?){
        hideLoading()
        // The code 800034 opens the WeChat failure dialog and AC3_77 reports the device limit. Any
        // other code shows a generic retry toast.
        if ("800034" == s) {
            showWxOpenFailureDialog()
        } else if ("AC3_77" == s) {
            toastError("您已超过登录设备数，请用已登录设备上课或解绑其他设备")
        } else {
            toastError("登录失败 请重试")
        }
    }

    open fun handWxLoginResult(vo:WechatLoginResultVO?,type:String,from:String){
        // An existing user is stored, and 100 ms later loginFail checks the cached user before
        // queryUserRole runs. Any other result, including a null vo, goes to BindPhoneActivity as
        // THIRD_PARTY. In this branch existed is true, so the event's new-user flag is !(true),
        // which is false.
        if (vo != null && vo.existed == true) {
            mUserInfoVO = vo.user_info
            view_wx_bg?.postDelayed({
                if (loginFail()) {
                    hideLoading()
                    return@postDelayed
                }
                if (isFinished) {
                    return@postDelayed
                }
                queryUserRole(vo)
            }, 100)
            CmHelper.sendLoginEvent(this, type, !(vo.existed ?: false))
        } else {
            BindPhoneActivity.start(this@BaseLoginNewActivity, vo,               "THIRD_PARTY",
                uri, from)
        }
    }

    private fun requestCapture() {
        // The network is checked first, then the phone format, and only then is the SMS code
        // requested.
        val phoneNum = til_phone?.getText()?.trim()
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }
        if (!StringUtil.isPhoneNum(phoneNum)) {
            toastError(
                R.string.login_phone_tips
            )
            return
        }
        val loadingText = getString(R.string.login_obtaining)
        showLoading(loadingText)
        MelbeRixAccount.getSilentLoginCapcha(this, phoneNum, {
            // Both callbacks hide loading before the destroy check, so the indicator clears even
            // if they stop there.
            hideLoading()
            if (isDestroy(this)) {
                return@getSilentLoginCapcha
            }
            // The countdown restarts on every successful send. The step switch happens only once,
            // and buttonControl is recomputed first because it reads hideCapture.
            til_capture?.startCountDown()
            if (hideCapture) {
                hideCapture = false
                buttonControl()
                showCapture()
            }
            toastSuccess(R.string.login_send_code)
        }, { code, msg ->
            hideLoading()
            if (isDestroy(this)) {
                return@getSilentLoginCapcha
            }
            // AC3_48 uses the shared message table, and the cast expects a String there.
            if ("AC3_48" == code) {
                toastError(HttpCode.maps["AC3_48"] as String)
            } else {
                toastError(R.string.login_obtain_code_fail)
            }
        })
    }

    private fun initPrivateText() {
        // Long presses are consumed here and do nothing.
        tv_private?.setOnLongClickListener {
            true
        }
        tv_private?.let {
            // Builds a grey lead-in, then appends up to three entries from protocolInfos, indexes
            // 0 to 2. Each entry is wrapped in 《》 and, when clicked, opens its address through
            // goWeb.
            val agress = SpannableString("阅读并同意")
            agress.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(
                    this,
                    R.color._FF8B8BB0
                )),
                0,
                agress.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.append(agress)
        }
        val protocolInfos = MelbeRixHelper.protocolInfos
        if (protocolInfos.isNotEmpty()) {
            val protocolsItemInfo = protocolInfos[0]
            val name = "《" + protocolsItemInfo?.protocolName + "》"
            val url = protocolsItemInfo?.protocolAddress
            tv_private?.let {
                val verySpannable = SpannableString(name)
                verySpannable.setSpan(object : ClickableSpan() {
                    // super is not called, so the link takes only this colour and the span sets no
                    // underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(
                            this@BaseLoginNewActivity,
                            R.color._FF444466
                        )
                    }

                    override fun onClick(widget: View) {
                        goWeb(widget.context, url)
                    }
                }, 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.append(verySpannable)
            }
            // A LinkMovementMethod is required for the ClickableSpan onClick to fire.
            tv_private?.movementMethod = LinkMovementMethod.getInstance()
        }
        if (protocolInfos.size > 1) {
            val protocolsItemInfo = protocolInfos[1]
            val name = "《" + protocolsItemInfo?.protocolName + "》"
            val url = protocolsItemInfo?.protocolAddress
            tv_private?.let {
                val verySpannable = SpannableString(name)
                verySpannable.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(
                            this@BaseLoginNewActivity,
                            R.color._FF444466
                        )
                    }

                    override fun onClick(widget: View) {
                        goWeb(widget.context, url)
                    }
                }, 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.append(verySpannable)
            }
            tv_private?.movementMethod = LinkMovementMethod.getInstance()
        }
        if (protocolInfos.size > 2) {
            val protocolsItemInfo = protocolInfos[2]
            val name = "《" + protocolsItemInfo?.protocolName + "》"
            val url = protocolsItemInfo?.protocolAddress
            tv_private?.let {
                val verySpannable = SpannableString(name)
                verySpannable.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(
                            this@BaseLoginNewActivity,
                            R.color._FF444466
                        )
                    }

                    override fun onClick(widget: View) {
                        goWeb(widget.context, url)
                    }
                }, 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.append(verySpannable)
            }
            tv_private?.movementMethod = LinkMovementMethod.getInstance()
        }
    }


    override fun onResume() {
        // When the screen returns while isBackToForground is false, any loading left from a login
        // attempt is hidden.
        super.onResume()
        if (isBackToForground) {
            isBackToForground = false
        } else {
            hideLoading()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEV(ev: HomeEV) {
        isBackToForground = ev.isForeground
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(ev: LoginEvent) {
        finish()
    }

    /**
     * The no-argument form shows the logining text and is used by the WeChat path.
     */
    open fun showLoading() {
        val loadingText = getString(R.string.logining)
        showLoading(loadingText)
    }

    /**
     * 显示微信渠道打开指定页面异常弹窗
     */
    private fun showWxOpenFailureDialog() {
        // This returns early when the activity is already destroyed, because no dialog can be
        // shown then.
        if (isDestroy(this)) {
            return
        }
        val contentView =
            View.inflate(this, R.layout.dialog_wx_open_failure, null)
        val dialog = Dialog(this)
        dialog.setContentView(contentView)
        dialog.setDialogWindow(dialog.context)
        contentView.findViewById<TextView>(cn.melberix.cv.imview.R.id.tv_confirm).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * No cached user after a WeChat login counts as a failure. The method toasts, logs out with
     * empty callbacks, clears PlatformConfig and session cookies, then returns true so the caller
     * stops.
     */
    open fun loginFail(): Boolean {
        if (MelbeRixHelper.getCachedUserInfo() == null) {
            ToastUtil.showCenterShortToast(this, getString(R.string.login_fail))
            MelbeRixAccount.logout({ }, { _, _ -> })
            PlatformConfig.clear()
            clearCookie()
            return true
        }
        return false
    }

    private fun clearCookie() {
        // createInstance must run before getInstance can be called. Only session cookies are
        // removed.
        CookieSyncManager.createInstance(MainApplication.get())
        CookieManager.getInstance().removeSessionCookie()
        CookieSyncManager.getInstance().sync()
    }

    private fun getCodeControl() {
        // The get-code button is enabled only when the trimmed phone text is exactly 11
        // characters. For example, " 13800000000 " trims to 11 and enables it.
        til_capture?.setOutClickStatus(til_phone?.getText()?.trim()?.length == 11)
    }

    private fun buttonControl() {
        // Step one needs an 11-character phone. Step two also needs a 6-character code, so a phone
        // of 11 characters with a code of 5 leaves the button disabled.
        if (hideCapture) {
            tv_login?.setEnabled(til_phone?.getText()?.trim()?.length == 11)
        } else {
            tv_login?.setEnabled(til_phone?.getText()?.trim()?.length == 11 && til_capture?.text?.length == 6)
        }
    }

    private fun showErrorToast(code: String, msg: String) {
        // Known codes map to local strings. Any other code shows the server msg as it is.
        when (code) {
            "AC3_1" -> toastError(getString(R.string.login_never_register))
            "800003" -> toastError(getString(R.string.login_network_error))
            "AC3_23" -> toastError(getString(R.string.login_send_code_much))
            "AC3_48" -> toastError(HttpCode.maps["AC3_48"] as String)
            "AC3_77" -> toastError("您已超过登录设备数，请用已登录设备上课或解绑其他设备")
            else -> toastError(msg)
        }
    }


    fun login() {
        // The network and the agreement are checked again here, because login can be called
        // without the click handler's check.
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }
        if (!hasAgree) {
            // The agreement names are joined with no separator.
            val builder = StringBuilder()
            for (protocolName in MelbeRixHelper.agreementNames) {
                builder.append(protocolName)
            }
            toastError(getString(R.string.login_agreement_tips_format) + builder)
            return
        }
        SensorsCustomReport.loginButtonClick()
        showLoading(getString(R.string.login_logining))
        val phone_num = til_phone?.getText()
        val code = til_capture?.text
        CmHelper.sendClickEvent(
            this,
            getString(R.string.login_page),
            getString(R.string.login_phone)
        )
        MelbeRixAccount.silentLogin(phone_num, code, MelbeRixHelper.agreementIds, { vo ->
            if (isDestroy(this)) {
                return@silentLogin
            }
            CmHelper.sendLoginEvent(this, "1", vo.isIs_first_login)
            queryUserRoleAndCheckWxBindStatus()
        }, { code, msg ->
            if (isDestroy(this)) {
                return@silentLogin
            }
            showErrorToast(code, msg)
            hideLoading()
        })
    }

    open fun checkHasAgree(): Boolean {
        // Shows the same agreement reminder as login and returns the current hasAgree, so callers
        // only have to stop when it is false.
        if (!hasAgree) {
            val builder = StringBuilder()
            for (protocolName in MelbeRixHelper.agreementNames) {
                builder.append(protocolName)
            }
            toastError(getString(R.string.login_agreement_tips_format) + builder)
        }
        return hasAgree
    }

}
