/*
 * Binds a phone number to the account through an SMS captcha: the user enters a number, requests a
 * code, types the six-digit code and submits. The source extra passed to start decides which
 * account call runs. The third-party flow uses the WeChat result's oauth ticket when it has one,
 * and the router or update-information flows call bindPhone directly. Text-change listeners enable
 * the get-code action and the submit button only for an 11-character number and a 6-character
 * code. A failure dialog built in initView is filled with a teacher WeChat name and QR image
 * fetched in initData, and several error codes open it.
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

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.WechatLoginResultVO

import com.callera.cutils.util.ClipboardManagerUtils
import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.bean.TeacherContact
import com.melberix.lunar.dialog.pop.BindPhoneFailedDialogKt
import com.melberix.lunar.event.WebLoginEvent
import com.melberix.lunar.listener.ITextChangelistener
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.StringUtil
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.click
import com.melberix.lunar.view.FontTexCaptureLayout
import com.melberix.lunar.view.FontTextInputLayout
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup

import org.greenrobot.eventbus.EventBus

class BindPhoneActivity : BaseEditActivity() {
    /**
     * Set from the EXTRA_WECHAT extra and null when the launcher passed none; in that case the
     * third-party captcha and bind paths return early.
     */
    private var wechatLoginResultVO: WechatLoginResultVO? = null
    /**
     * Chooses the branch in getCode and login; only THIRD_PARTY, FROM_ROUTER and
     * UPDATE_INFORMATION are matched, and any other value runs neither branch.
     */
    private var source: String = "THIRD_PARTY"

    /**
     * Login channel taken from the from extra; only reportLoginEvent reads it.
     */
    private var from = ""

    /**
     * Read once on first access and reused for every statistics event sent from this page.
     */
    val userType by lazy {
        SettingConfigHelper.userType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        // Taps outside the phone and code fields hide the soft keyboard.
        outsideHideKeyboard(
            R.id.rootId,
            listOf(R.id.til_phone, R.id.til_pwd)
        )
        // initView must run before initEditFocus and initTextChange, which use the field views it
        // assigns. The teacher request started in initData reports back through a subscriber, and
        // qrImage?.load skips the image while qrImage is still null.
        initData()
        initView()
        initEditFocus()
        initTextChange()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so each return to the page is counted again.
        CmHelper.sendBindPhoneExposeEvent(this, getFromSource(), userType)
    }

    /**
     * Returns 3 by default and 2 only when uri has the fragment informal; a null uri keeps 3.
     */
    private fun getFromSource(): String {
        var source = "3"
        uri?.let {
            if (TextUtils.equals("informal", it.fragment)) {
                source = "2"
            }
        }
        return source
    }

    private fun initData() {
        // The as? cast yields null instead of throwing when the extra is missing or has another
        // type.
        wechatLoginResultVO = intent.getSerializableExtra("EXTRA_WECHAT") as? WechatLoginResultVO
        source = intent.getStringExtra("EXTRA_SOURCE") ?: "THIRD_PARTY"
        from = intent.getStringExtra("from") ?: ""

        val commonService =
            com.prinetia.xzz.http.RetrofitManager.get().create(CommonService::class.java)
        // Fetches the teacher contact shown in the bind-failure dialog; bindRxLifeCycle ties the
        // subscription to this activity.
        commonService.obtainTeacherCode()
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<TeacherContact>() {
                override fun onSuccess(contact: TeacherContact?) {
                    // Guards against a late response reaching a destroyed activity.
                    if (!isDestroy(this@BindPhoneActivity)) {
                        if (contact == null) {
                            // A null contact goes through onFailure into the empty onNetError, so
                            // wx stays empty and no QR image is loaded.
                            onFailure(null, null)
                            return
                        }
                        wx = contact.wxName
                        qrImage?.load(contact.url)
                    }
                }

                override fun onNetError(errCode: String?, errMessage: String?) {}

                override fun onFailure(errCode: String?, errMessage: String?) {
                    onNetError(errCode, errMessage)
                }
            })
    }

    /**
     * Click handler for the get-code action, also called from the capture layout's onClickGetCode.
     * It checks connectivity, then the number's format with StringUtil.isPhoneNum, before asking
     * the account SDK for a code.
     */
    fun getCode(v: View?) {
//        确认网络畅通
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }
        val phoneNum = mEtUsesrname?.getText()
        //        确认手机号格式正确
        if (!StringUtil.isPhoneNum(phoneNum)) {
            toastError("请输入正确的手机号")
            return
        }

        when (source) {
            "THIRD_PARTY" -> bindPhoneCaptchaFromThirdParty(phoneNum)
            "FROM_ROUTER", "UPDATE_INFORMATION" -> bindPhoneCaptchaFromUpdateInformation(phoneNum)
        }
    }

    /**
     * Used for FROM_ROUTER and UPDATE_INFORMATION. On success the code field starts its countdown;
     * on failure handleErrorMsg maps the error to a message.
     */
    private fun bindPhoneCaptchaFromUpdateInformation(phoneNum: String?) {
        val msg = getString(R.string.login_obtaining)
        showLoading(msg)
        MelbeRixAccount.getBindPhoneCaptcha(phoneNum, {
            hideLoading()
            mEtPassword?.startCountDown()
            toastSuccess("验证码已发送")
        }, { errCode, errMessage ->
            hideLoading()
            if (!isDestroy(this)) {
                handleErrorMsg(errCode, errMessage)
            }
        })
    }

    private fun bindPhoneCaptchaFromThirdParty(phoneNum: String?) {
        // Returns before any loading indicator is shown when there is no WeChat result.
        var params = wechatLoginResultVO ?: return
        val msg = getString(R.string.login_obtaining)
        showLoading(msg)
        // An empty oauth_ticket falls back to the same plain captcha request as the
        // update-information flow; otherwise the ticket is sent along with the number.
        if (params.oauth_ticket.isEmpty()) {
            MelbeRixAccount.getBindPhoneCaptcha(phoneNum, {
                hideLoading()
                mEtPassword?.startCountDown()
                toastSuccess("验证码已发送")
            }, { errCode, errMessage ->
                hideLoading()
                if (!isDestroy(this)) {
                    handleErrorMsg(errCode, errMessage)
                }
            })
        } else {
            MelbeRixAccount.bindPhoneCaptchaByOauth(params.oauth_ticket, phoneNum, {
                hideLoading()
                mEtPassword?.startCountDown()
                toastSuccess("验证码已发送")
            }, { errCode, errMessage ->
                hideLoading()
                if (!isDestroy(this)) {
                    handleErrorMsg(errCode, errMessage)
                }
            })
        }

    }

    /**
     * Submit handler. The click event is recorded before the network check, so offline clicks are
     * counted too. Each path's callbacks are responsible for hiding the loading indicator shown
     * here.
     */
    fun login(v: View) {
        CmHelper.sendBindPhoneClickBindEvent(this, userType)
        //        确认网络畅通
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }
        val phoneNum = mEtUsesrname?.getText()
        val code = mEtPassword?.text
        showLoading("绑定中...")
        when (source) {
            "THIRD_PARTY" -> loginFromThirdParty(phoneNum, code)
            "FROM_ROUTER", "UPDATE_INFORMATION" -> loginFromUpdateInformation(phoneNum, code)
        }

    }

    private fun loginFromThirdParty(phoneNum: String?, code: String?) {
        // Hides the loading indicator that login showed, since no callback will run on this path.
        var params = wechatLoginResultVO ?: run {
            hideLoading()
            return
        }
        // With an empty ticket the number and code are bound and reported as false. With a ticket,
        // activateByOauth receives only the ticket and code, not the typed number, and the event
        // is reported as true.
        if (params.oauth_ticket.isEmpty()) {
            MelbeRixAccount.bindPhone(phoneNum, code, {
                if (!isDestroy(this)) {
                    reportLoginEvent(false)
                    // Success leaves the loading indicator visible and hands over to
                    // queryUserRole.
                    queryUserRole()
                }
            }, { errCode, errMessage ->
                if (!isDestroy(this)) {
                    hideLoading()
                    handleErrorMsg(errCode, errMessage)
                }
            })
        } else {
            MelbeRixAccount.activateByOauth(params.oauth_ticket, code, {
                if (!isDestroy(this)) {
                    reportLoginEvent(true)
                    queryUserRole()
                }
            }, { errCode, errMessage ->
                if (!isDestroy(this)) {
                    hideLoading()
                    handleErrorMsg(errCode, errMessage)
                }
            })
        }
    }

    /**
     * Turns the from value into a channel code for CmHelper.sendLoginEvent; for example, huawei
     * sends 8. Any other value, including the empty default, sends nothing.
     */
    private fun reportLoginEvent(isBind: Boolean) {
        when (from) {
            "wechat" -> CmHelper.sendLoginEvent(this, "2", isBind)
            "huawei" -> CmHelper.sendLoginEvent(this, "8", isBind)
            "scan" -> CmHelper.sendLoginEvent(this, "6", isBind)
        }
    }

    /**
     * On success it hides loading, reports the event and shows a toast. It then posts
     * WebLoginEvent when isWebLogin is set, otherwise opens MainActivityV2, and finishes in both
     * cases.
     */
    private fun loginFromUpdateInformation(phoneNum: String?, code: String?) {
        MelbeRixAccount.bindPhone(phoneNum, code, {
            if (!isDestroy(this)) {
                hideLoading()
                CmHelper.sendBindPhoneSuccessEvent(this, userType)
                toastSuccess("绑定成功")
                if (isWebLogin) {
                    EventBus.getDefault().post(WebLoginEvent())
                } else {
                    startActivity(Intent(this, MainActivityV2::class.java))
                }
                finish()
            }
        }, { errCode, errMessage ->
            if (!isDestroy(this)) {
                hideLoading()
                // Unlike handleErrorMsg, only AC3_0 opens the teacher dialog here and AC_7 opens
                // the XPopup failure dialog. AC3 and every unmatched code show the wrong-code
                // toast.
                when (errCode) {
                    "AC3" -> toastError("验证码输入错误")
                    "AC3_0" -> mDialog?.show()
                    "AC_7" -> handleBindPhoneFail()
                    else -> toastError("验证码输入错误")
                }
            }
        })

    }

    override fun viewName(): String {
        return "绑定手机页面"
    }

    private var mEtUsesrname: FontTextInputLayout? = null
    private var mEtPassword: FontTexCaptureLayout? = null
    private var mBLogin: FontTextView? = null
    override fun initView() {
        super.initView()
        mEtUsesrname = findViewById<FontTextInputLayout>(R.id.til_phone)
        mEtPassword = findViewById<FontTexCaptureLayout>(R.id.til_pwd)
        mBLogin = findViewById<FontTextView>(R.id.tv_login)

        mEtUsesrname?.etContent?.requestFocus()
        // Built once and kept in mDialog; error handling shows it later and onDestroy dismisses
        // it.
        val dialog = Dialog(this, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_bind_failure)

        dialog.findViewById<View>(R.id.bindCloseBtn).click {
            mDialog?.dismiss()
        }
        dialog.findViewById<View>(R.id.bindCopyWx).click {
            ToastUtil.toast(string(R.string.login_copt_wx_success))
            // Copies whatever wx holds at click time, which stays empty until the teacher request
            // succeeds.
            ClipboardManagerUtils.clipText(this, wx)
        }
        qrImage = dialog.findViewById(R.id.bindQrCode)
        mDialog = dialog
    }

    private fun initEditFocus() {
        mEtUsesrname?.etContent?.run {
            // Posted so the keyboard opens only after the field has been laid out.
            this.post { openSoftInput(this) }
        }
    }

    /**
     * 根据输入手机号，控制获取验证码是否能够点击
     */
    private fun getCodeControl() {
        mEtPassword?.run {
            // Enabled at exactly 11 untrimmed characters; for example, 13800000000 enables it and
            // typing a twelfth digit disables it again.
            this.setOutClickStatus(mEtUsesrname?.getText()?.length == 11)
        }
    }

    /**
     * 根据输入情况，控制登录是否能够操作
     */
    private fun buttonControl() {
        mBLogin?.run {
            // The button needs an 11-character trimmed number and a 6-character code; for example,
            // 11 digits with a 5-digit code keep it disabled.
            val phoneEnable = (mEtUsesrname?.getText()?.trim()?.length) == 11
            val passwordEnable = (mEtPassword?.text?.length) == 6
            isEnabled = phoneEnable && passwordEnable
        }
    }

    private fun initTextChange() {
        mEtUsesrname?.run {
            this.addChangeListener(object : ITextChangelistener {
                override fun afterText(editable: Editable?) {
                    // Phone edits refresh both the get-code state and the button, while code edits
                    // below refresh only the button.
                    getCodeControl()
                    buttonControl()
                }
            })
        }
        mEtPassword?.run {
            this.addChangeListener(object : ITextChangelistener {
                override fun afterText(editable: Editable?) {
                    buttonControl()
                }
            })
            this.addCaptureChangeListener(object :
                FontTexCaptureLayout.ICaptureChangelistener {
                override fun onClickGetCode() {
                    getCode(mEtPassword)
                }
            })
        }
    }


    private var wx = ""
    private var mDialog: Dialog? = null
    private var qrImage: ImageView? = null


    /**
     * Maps account SDK error codes to toasts; AC3_0, AC3_21 and AC3_26 open the teacher dialog
     * instead. Unmatched codes show the server message, or a generic send-error string when that
     * message is empty.
     */
    private fun handleErrorMsg(errCode: String, errMessage: String) {
        when (errCode) {
            "A_5" -> ToastUtil.showDefaultShortToast(this, getString(R.string.login_tips_correct_phone))
            "AC3_0", "AC3_21", "AC3_26" -> mDialog?.show()
            "AC3_13" -> ToastUtil.showDefaultShortToast(this, getString(R.string.login_tips_verify_fail))
            "AC3_18" -> ToastUtil.showDefaultShortToast(this, getString(R.string.login_tips_retry))
            "AC3_23" -> ToastUtil.showDefaultShortToast(this, getString(R.string.login_tips_often))
            "AC3_48" -> ToastUtil.showDefaultShortToast(this, getString(R.string.login_tips_limit))
            else -> ToastUtil.showDefaultShortToast(this, errMessage.ifEmpty { getString(R.string.login_tips_send_error) })
        }
    }

    /**
     * Shows BindPhoneFailedDialogKt through XPopup without auto-focusing its edit text; reached
     * from the AC_7 case.
     */
    fun handleBindPhoneFail() {
        XPopup.Builder(this)
            .autoFocusEditText(false)
            .asCustom(BindPhoneFailedDialogKt(this))
            .show()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        mDialog?.dismiss()
        super.onDestroy()
    }

    fun skip(view: View) {
    }

    companion object {
        /**
         * The WeChat extra is added only when data is non-null, while source, uri and from are
         * always put. A null source therefore reaches initData, which falls back to THIRD_PARTY.
         */
        fun start(ctx: Context, data: WechatLoginResultVO? = null, source: String? = "THIRD_PARTY",uri:Uri?=null,from:String="") {
            val intent = Intent(ctx, BindPhoneActivity::class.java)
            data?.let {
                intent.putExtra("EXTRA_WECHAT", it)
            }
            intent.putExtra("EXTRA_SOURCE", source)
            intent.putExtra("uri",uri)
            intent.putExtra("from",from)
            ctx.startActivity(intent)
        }
    }

}
