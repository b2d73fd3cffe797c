/*
 * Collects a new password twice, checks it locally, and submits it with the verification ticket
 * from the launching intent to MelbeRixAccount.resetPassword. onCreate assigns the view fields
 * first, then adds focus and text listeners. Each text change toggles the matching clear icon and
 * recomputes whether the submit button is enabled. On success it posts a ResetPasswordEvent on the
 * default EventBus and closes shortly after. On failure it maps two known error codes to specific
 * messages and otherwise shows the server message.
 */
package com.melberix.lunar.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.ResetPasswordVO

import com.melberix.lunar.event.ResetPasswordEvent
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper

import org.greenrobot.eventbus.EventBus

class SetPasswordActivity : BaseEditActivity() {
    private var mEtUsesrname: EditText? = null
    private var mIvUsernameClear: ImageView? = null
    private var mEtPassword: EditText? = null
    private var mIvPassswordClear: ImageView? = null
    private var mBLogin: Button? = null

    private var token: String? = null
    private var isFinished: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setpassword)

        outsideHideKeyboard(
            R.id.rootId,
            listOf(R.id.iv_username_clear, R.id.iv_password_clear)
        )
        // initView must run before the focus and text setup and before canNotCopyPaste, since they
        // all read the fields it assigns; run earlier, they would see null and do nothing through
        // the safe calls.
        initView()
        initEditFocus()
        initTextChange()

        canNotCopyPaste(mEtUsesrname)
        canNotCopyPaste(mEtPassword)

        // Null when the extra is missing; it is only read later in login, where it becomes the
        // request ticket.
        token = intent.getStringExtra("token")

    }


    fun clearUsername(view: View) {
        mEtUsesrname?.setText("")
    }


    /**
     * 清除密码
     */
    fun clearPassword(view: View) {
        mEtPassword?.setText("")
    }


    /**
     * 设置密码
     */
    fun login(view: View) {
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }

        // mEtUsesrname holds the repeated entry: it must equal the password and is sent as
        // confirm_password. Length is checked before the match, so for "abc12" (5 characters) only
        // the length error appears, even if the two entries also differ.
        val username = mEtUsesrname?.text.toString()
        val password = mEtPassword?.text.toString()
        if (password.length > 20 || password.length < 6) {
            setError("请输入6-20位密码")
            return
        } else if (password != username) {
            setError("两次输入的密码不一致哦")
            return
        }

        showLoading("密码设置中...")
        val resetPasswordVO = ResetPasswordVO().apply {
            this.ticket = token
            this.password = password
            this.confirm_password = username
        }
        // The first lambda handles success and the second receives an error code plus message;
        // both first hide the loading indicator shown above.
        MelbeRixAccount.resetPassword({
            hideLoading()
            toastSuccess(resources.getString(R.string.reset_password_success))
            EventBus.getDefault().post(ResetPasswordEvent.obtain())
            // finish is queued 800 ms later on the view's handler instead of being called at once,
            // after the toast and event have been issued.
            mEtUsesrname?.postDelayed({
                finish() //关闭当前页面
            }, 800)
        }, { error, msg ->
            hideLoading()
            // "AC_39" gets a fixed message asking for phone verification again. "AC3_53" shows the
            // weak-password tip as a toast instead of the inline error. Any other code shows the
            // server's own message.
            if ("AC_39" == error) { //ticket失效
                setError("手机验证已失效，请重新完成验证")
            } else if ("AC3_53" == error) {
                toastError(string(R.string.login_weak_pwd_tips))
            } else {
                setError(msg)
            }
        }, resetPasswordVO)

    }


    override fun onDestroy() {
        isFinished = true
        MelbeRixAccount.onDestroy()
        super.onDestroy()
    }


    override fun initView() {
        super.initView()
        back()
        mEtUsesrname = findViewById(R.id.et_username)
        mIvUsernameClear = findViewById(R.id.iv_username_clear)
        mEtPassword = findViewById(R.id.et_password)
        mIvPassswordClear = findViewById(R.id.iv_password_clear)
        mBLogin = findViewById(R.id.b_login)
    }

    /**
     * 当输入栏有焦点时，图标显示
     */
    private fun initEditFocus() {
        editFocusClear(mEtUsesrname, mIvUsernameClear)
        editFocusClear(mEtPassword, mIvPassswordClear)
    }


    private fun buttonControl() {
        // Enabled only when both fields hold a non-whitespace character; "  " trims to length 0
        // and keeps the button disabled, while its clear icon, which tests isEmpty without
        // trimming, is still shown.
        mBLogin?.let { button ->
            val usernameBl = (mEtUsesrname?.text?.trim()?.length ?: 0) > 0 //用户名非空
            val passwordBl = (mEtPassword?.text?.trim()?.length ?: 0) > 0//密码非空
            button.isEnabled = usernameBl && passwordBl
        }

    }

    /**
     * 输入内容变化时更新清除图标和按钮状态
     */
    private fun initTextChange() {
        mEtUsesrname?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    mIvUsernameClear?.visibility = View.GONE
                } else {
                    mIvUsernameClear?.visibility = View.VISIBLE
                }
                buttonControl()
            }
        })

        mEtPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    mIvPassswordClear?.visibility = View.GONE
                } else {
                    mIvPassswordClear?.visibility = View.VISIBLE
                }
                buttonControl()
            }

        })

        setErrorTextGone(mEtUsesrname)
        setErrorTextGone(mEtPassword)
    }

    override fun viewName(): String {
        return "设置密码页面"
    }


}
