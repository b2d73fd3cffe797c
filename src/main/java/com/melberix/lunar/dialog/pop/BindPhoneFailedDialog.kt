/*
 * Full-screen popup that asks why binding a phone failed, accepting either one of four preset
 * reason chips or free text typed into a field, and sends that choice to the server. onCreate
 * wires the chips, close button, text field and submit button. Chips and text are kept mutually
 * exclusive: picking a chip clears the field, and typing or focusing the field clears every chip.
 * On submit it checks the network, resolves the reason index, posts a BindPhoneResultBean through
 * Retrofit and RxJava, dismisses itself, and records a stat event with the index.
 */
package com.melberix.lunar.dialog.pop

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.melberix.lunar.bean.BindPhoneResultBean
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.view.FontEditText
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.lxj.xpopup.impl.FullScreenPopupView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BindPhoneFailedDialogKt(context: Context) : FullScreenPopupView(context), View.OnClickListener {
    override fun getImplLayoutId(): Int {
        // Tablets get a separate layout, but both layouts must contain the same view ids that
        // onCreate looks up.
        return if (ScreenUtils.isPad(context))
            R.layout.bind_phone_failed_for_pad else R.layout.bind_phone_failed
    }

    /**
     * Parallel to reasonBooleanList: index i in both refers to chip reason(i+1). Both lists are
     * filled in onCreate, so onClick and resetItemState rely on onCreate having run first.
     */
    private val reasonList = mutableListOf<TextView>()
    private var reasonBooleanList = mutableListOf<Boolean>()
    /**
     * Submit overwrites this with the highest selected chip index. If no chip is set, it keeps its
     * last value, which starts at 4 and makes the typed text the one sent.
     */
    private var reason = 4 //0-3 对应 reason1~reason4，4 表示输入框中的其他原因

    override fun onCreate() {
        super.onCreate()
        CmHelper.sendBindPhoneFailedDialogExposeEvent(context, SettingConfigHelper.userType)

        findViewById<FontTextView>(R.id.reason1).setOnClickListener(this)
        findViewById<FontTextView>(R.id.reason2).setOnClickListener(this)
        findViewById<FontTextView>(R.id.reason3).setOnClickListener(this)
        findViewById<FontTextView>(R.id.reason4).setOnClickListener(this)
        findViewById<FontTextView>(R.id.submit_btn).setOnClickListener(this)

        reasonList.add(findViewById(R.id.reason1))
        reasonList.add(findViewById(R.id.reason2))
        reasonList.add(findViewById(R.id.reason3))
        reasonList.add(findViewById(R.id.reason4))
        // Seeds four false flags so that the indexed writes in onReasonClick and resetItemState
        // stay in range.
        for (i in 0..3) {
            reasonBooleanList.add(false)
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        findViewById<FontEditText>(R.id.other_reason_input)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    val editText = findViewById<FontEditText>(R.id.other_reason_input)
                    // Any non-empty text clears all chip selections, so only the typed reason
                    // stays active.
                    if (editText.text?.isNotEmpty() == true) resetItemState()

                    val text = findViewById<FontEditText>(R.id.other_reason_input).text?.length
                    // Shows the current length against 20; for example, typing "abc" shows "3/20".
                    findViewById<FontTextView>(R.id.word_count).text = "$text/20"
                    // Submit is enabled only while the field holds at least one character.
                    findViewById<FontTextView>(R.id.submit_btn).isEnabled = text!! > 0
                }
            })

        //获得焦点时清空提示文字，失去焦点时恢复提示文字。
        findViewById<FontEditText>(R.id.other_reason_input).setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Focusing the field drops any chip choice, so submit then depends only on whether
                // text is present.
                resetItemState()
                findViewById<FontTextView>(R.id.submit_btn).isEnabled =
                    findViewById<FontEditText>(R.id.other_reason_input).text?.isNotEmpty() == true
                findViewById<FontEditText>(R.id.other_reason_input).hint = ""
            } else {
                findViewById<FontEditText>(R.id.other_reason_input).hint = "其他原因"
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.reason1 -> {
                onReasonClick(findViewById(R.id.reason1), 0)
            }
            R.id.reason2 -> {
                onReasonClick(findViewById(R.id.reason2), 1)

            }
            R.id.reason3 -> {
                onReasonClick(findViewById(R.id.reason3), 2)

            }
            R.id.reason4 -> {
                onReasonClick(findViewById(R.id.reason4), 3)

            }
            R.id.submit_btn -> {
                //提交反馈。
                if (!NetUtils.isNetworkAvailable(context)) {
                    toastError("网络无连接")
                    return
                }
                // Scans every flag, so if several were set the last true index would win.
                // onReasonClick keeps at most one set.
                for (i in 0..3) {
                    if (reasonBooleanList[i]) {
                        reason = i
                    }
                }

                // An index below 4 sends the chip's own label; 4 sends the field's text.
                val text =
                    if (reason < 4) reasonList[reason].text.toString() else findViewById<FontEditText>(
                        R.id.other_reason_input
                    ).text.toString()
                val bindPhoneResultBean = BindPhoneResultBean(text)
                val completable = RetrofitManager.get().create(CommonService::class.java)
                    .submitBindPhoneResult(bindPhoneResultBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                completable.subscribe(
                    {
                        toastSuccess("已成功反馈，请使用其他手机号绑定或者联系班主任")
                    },
                    {
                        MLog.d("bindPhone", it.message)
                        toastError("反馈失败，请稍后重试")
                    }
                )
                // The popup closes right away; the success toast comes later from the main thread,
                // and failures are logged and shown as an error toast.
                dismiss()
                // Runs after dismiss and does not wait for the request, so the stat event is sent
                // whatever the network result.
                CmHelper.sendBindPhoneFailedClickSubmitEvent(
                    context,
                    SettingConfigHelper.userType,
                    reason
                )
            }
            R.id.other_reason_input -> {
                resetItemState()
            }
        }
    }

    private fun onReasonClick(textView: TextView, position: Int) {
        // Clearing focus and the text first stops the field's focus and text listeners from
        // counting as a typed reason while a chip is chosen.
        findViewById<FontEditText>(R.id.other_reason_input).clearFocus()
        hideInputMethod(context)
        findViewById<FontEditText>(R.id.other_reason_input).setText("")
        // Resets all chips before marking the new one, so exactly one chip is highlighted and
        // flagged.
        resetItemState()
        reasonBooleanList[position] = true
        textView.setTextColor(Color.parseColor("#FFBF00"))
        textView.background = context.getDrawable(R.drawable._ffbf00_corner_4)
        findViewById<FontTextView>(R.id.submit_btn).isEnabled =
            reasonBooleanList[0] || reasonBooleanList[1] || reasonBooleanList[2] || reasonBooleanList[3] || TextUtils.isEmpty(
                findViewById<FontEditText>(R.id.other_reason_input).text
            )
    }

    /**
     * Restores every chip to its grey unselected style and clears all four flags. This is shared
     * by chip clicks, typing and focusing the text field.
     */
    private fun resetItemState() {
        for (i in 0..3) {
            val item = reasonList[i]
            item.setTextColor(Color.parseColor("#6C667F"))
            item.background = ContextCompat.getDrawable(context, R.drawable._ededed_corner_4)
        }
        for (i in 0..3) {
            reasonBooleanList[i] = false
        }
    }

    private fun hideInputMethod(context: Context) {
        val imm =
            context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses this popup's window token, so only the keyboard opened for this window is hidden.
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}
