/*
 * Drives the account-and-password login screen: it enables the login button only when both fields
 * are non-blank, builds a tappable agreement line from up to three protocol entries, and submits
 * credentials through MelbeRixAccount. onCreate must call initView before initTextChange and
 * initPrivateText, because those work on the views that initView looks up. A login attempt passes
 * an agreement check and then a connectivity check before it shows a loading dialog. The failure
 * callback hides that dialog and maps the error code to a message. EventBus events drive the rest
 * of the lifecycle: HomeEV decides whether the next onResume hides the loading dialog, and
 * LoginEvent closes the screen.
 */
package com.melberix.lunar.activity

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
import android.widget.ImageView
import androidx.core.content.ContextCompat
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.interact_video.utils.click
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.goWeb
import com.melberix.lunar.listener.ITextChangelistener
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.FontTextInputLayout
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountLoginActivity : BaseEditActivity() {

    private var hasAgree = false // 是否同意协议

    private var isFinished = false

    private var mBLogin: FontTextView? = null

    private var mEtUsesrname: FontTextInputLayout? = null

    private var mEtPassword: FontTextInputLayout? = null

    /**
     * Starts true so the first onResume, which follows onCreate, only clears the flag and leaves
     * any loading dialog alone; after that, only onHomeEV sets it.
     */
    private var isBackToForground: Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_login)
        outsideHideKeyboard(R.id.rootId, listOf(R.id.til_phone, R.id.til_pwd))
        initView()
        initTextChange()
        initPrivateText()
        // Copy and paste are blocked only on the password's inner edit text; the username field is
        // not passed here.
        canNotCopyPaste(mEtPassword?.etContent)
        // When uri has no fragment, the literal text "null" is reported instead of a null value.
        CmHelper.sendLoginPageVisit(this, uri?.fragment ?: "null", 4, false)
    }

    private var tv_quick_login: FontTextView? = null

    /**
     * Enables the button only when both trimmed fields are non-empty, so whitespace-only input
     * such as "  " keeps it disabled; the agreement state is not part of this check and is
     * enforced in login.
     */
    private fun buttonControl() {
        mBLogin?.isEnabled =
            (mEtUsesrname?.getText()?.trim()?.isNotEmpty() == true && mEtPassword?.getText()?.trim()?.isNotEmpty() == true)
    }

    /**
     * Both listeners recompute the button state after every edit, so clearing either field
     * disables login again.
     */
    private fun initTextChange() {
        mEtUsesrname?.addChangeListener(object : ITextChangelistener {
            override fun afterText(editable: Editable?) {
                buttonControl()
            }
        })
        mEtPassword?.addChangeListener(object : ITextChangelistener {
            override fun afterText(editable: Editable?) {
                buttonControl()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // The flag is used up on a single resume: if it was true, this pass returns early, and
        // later resumes hide the loading dialog until HomeEV sets it true again.
        if (isBackToForground) {
            isBackToForground = false
            return
        }
        hideLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEV(ev: HomeEV) {
        // Copies the event's foreground flag, which the next onResume reads to decide whether to
        // skip hiding the loading dialog.
        isBackToForground = ev.isForeground
    }

    override fun onDestroy() {
        isFinished = true
        MelbeRixAccount.onDestroy()
        super.onDestroy()
    }

    override fun initView() {
        super.initView()
        mEtUsesrname = findViewById(R.id.til_phone)
        tv_quick_login = findViewById(R.id.tv_quick_login)
        mEtPassword = findViewById(R.id.til_pwd)
        mBLogin = findViewById(R.id.tv_login)
        mEtUsesrname?.etContent?.requestFocus()
        // Opening the soft keyboard is posted to the field's message queue, so it runs after
        // onCreate has finished rather than during it.
        mEtUsesrname?.etContent?.let { etContent ->
            etContent.post {
                openSoftInput(etContent)
            }
        }
        cb_agree = findViewById(R.id.cb_agree)
        tv_private = findViewById(R.id.tv_private)
        // The checkbox image uses its selected state as the checked flag, starting from hasAgree;
        // each tap toggles it and copies the result back before the button state is rechecked.
        cb_agree?.isSelected = hasAgree
        cb_agree?.click {
            it.isSelected = !it.isSelected
            hasAgree = it.isSelected
            buttonControl()
        }
    }

    private var cb_agree: ImageView? = null

    private var tv_private: FontTextView? = null


    private fun initPrivateText() {
        // Returning true consumes long presses on the agreement text, so no default long-press
        // handling starts there.
        tv_private?.setOnLongClickListener { return@setOnLongClickListener true }
        tv_private?.append(SpannableString("阅读并同意").apply {
            // The span covers exactly the five characters of the prefix, so indices 0 to 5 must
            // change along with that text.
            this.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@AccountLoginActivity, R.color._FF8B8BB0)),
                0, 5,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        })
        //协议条目
        val protocolInfos = MelbeRixHelper.protocolInfos
        // The three blocks below append the first, second and third protocol entries as links, and
        // entries after the third are never shown. A null entry renders as 《null》 and calls goWeb
        // with a null address.
        if (protocolInfos.isNotEmpty()) {
            val protocolInfo = protocolInfos[0]
            val str = "《${protocolInfo?.protocolName}》"
            val protocolAddress = protocolInfo?.protocolAddress
            tv_private?.append(SpannableString(str).apply {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        goWeb(widget.context, protocolAddress)
                    }

                    // Because super is not called, only the colour is set, and ClickableSpan's
                    // default link colour and underline are not applied.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(this@AccountLoginActivity, R.color._FF444466)
                    }
                }, 0, str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            })
            // LinkMovementMethod routes taps on the text to the ClickableSpan onClick handlers;
            // without it the links would not respond.
            tv_private?.movementMethod = LinkMovementMethod.getInstance()
        }
        //协议条目
        if (protocolInfos.size > 1) {
            val protocolInfo = protocolInfos[1]
            val str = "《${protocolInfo?.protocolName}》"
            val protocolAddress = protocolInfo?.protocolAddress
            tv_private?.append(SpannableString(str).apply {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        goWeb(widget.context, protocolAddress)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(this@AccountLoginActivity, R.color._FF444466)
                    }
                }, 0, str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            })
            tv_private?.movementMethod = LinkMovementMethod.getInstance()
        }
        //协议条目
        if (protocolInfos.size > 2) {
            // Same pattern for the third entry: the span covers the whole bracketed name, so a
            // name "A" gives 《A》 with a span from 0 to 3.
            val protocolInfo = protocolInfos[2]
            val str = "《${protocolInfo?.protocolName}》"
            val protocolAddress = protocolInfo?.protocolAddress
            tv_private?.append(SpannableString(str).apply {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        goWeb(widget.context, protocolAddress)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(this@AccountLoginActivity, R.color._FF444466)
                    }
                }, 0, str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            })
            tv_private?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Checks run in order, agreement and then connectivity, and only after both pass is the click
     * reported and the loading dialog shown, so an early return never leaves a dialog open.
     */
    fun login(view: View) {
        if (!hasAgree) { // 未同意，toast提示
            val sb = StringBuilder()
            // Agreement names are joined with no separator and appended to the formatted tip, so
            // names X and Y produce the tip text followed by XY.
            for (name in MelbeRixHelper.agreementNames) {
                sb.append(name)
            }
            toastError("${getString(R.string.login_agreement_tips_format)}$sb")
            return
        }
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }
        SensorsCustomReport.loginButtonClick()
        val mAccount = mEtUsesrname?.getText()?.trim()?.toString()
        val mPWD = mEtPassword?.getText()?.trim()?.toString()
        showLoading("正在登录...", ScreenUtils.isPad(this))
        // On success, the login event is reported and the flow continues with
        // queryUserRoleAndCheckWxBindStatus without hiding the loading dialog here; on failure,
        // the dialog is hidden and the error code picks the message.
        MelbeRixAccount.loginByAccount(this, mAccount, mPWD, {
            CmHelper.sendLoginEvent(this, "4", false)
            queryUserRoleAndCheckWxBindStatus()
        }, { code, throwable ->
            hideLoading()
            // AC3_2 shows the find-password hint through setError, AC3_77 shows the device-limit
            // toast, and every other code shows a generic retry error through setError.
            when (code) {
                "AC3_2" -> {
                    val err = getString(R.string.find_password_tips)
                    setError(err)
                }

                "AC3_77" -> {
                    toastError("您已超过登录设备数，请用已登录设备上课或解绑其他设备")
                }

                else -> {
                    setError("登录失败 请重试")
                }
            }
        })
    }

    fun findPassword(view: View) {
        // The incoming uri is forwarded under the "uri" extra, so the recovery screen receives the
        // same entry value.
        startActivity(Intent(this, FindPasswordActivity::class.java).apply {
            putExtra("uri", uri)
        })
    }

    override fun viewName(): String {
        return "账号登录页面"
    }

    override fun darkStatus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(ev: LoginEvent) {
        // Any LoginEvent delivered on the main thread closes this screen, whatever sent it.
        finish()
    }
}
