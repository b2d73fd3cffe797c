/*
 * Shows a bottom sheet with one text field and a submit button that passes the entered text to a
 * callback and then dismisses the sheet. The chained setters only store values, so they must be
 * called before the content is initialised; initPopupContent then applies the hints, filters and
 * starting text. A text watcher keeps submit disabled while the field is empty. On HarmonyOS, the
 * keyboard height recorded in onKeyboardHeightChange is used there and in onShow to move the sheet
 * back down when it has been pushed above the window top.
 */
package com.melberix.lunar.pop

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.melberix.lunar.util.APPUtils
import com.melberix.lunar.util.StringUtil
import com.melberix.lunar.util.addFuzzyInputFilter
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.enums.PopupStatus
import com.lxj.xpopup.util.XPopupUtils

class EditTextBottomPop(context: Context) : BottomPopupView(context) {
    private var mCallback: ((text: String) -> Unit)? = null
    private var mName: String? = null
    private var etUsername: EditText? = null
    private var hintStr: String? = null
    private var edHintStr: String? = null
    private var inputFilter: Array<InputFilter>? = null
    private var keyboardHeight: Int = 0
    var tvSubmit: TextView? = null

    override fun initPopupContent() {
        super.initPopupContent()
        tvSubmit =
            findViewById<TextView>(R.id.tv_submit).apply { setOnClickListener { mCallback?.invoke(etUsername?.text.toString()).run { dismiss() } } }
        hintStr?.let { findViewById<TextView>(R.id.tv_hint).text = it }
        etUsername = findViewById<EditText>(R.id.et_username).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    // The update is posted to the button's queue, so it applies after the current
                    // edit. Null or empty text disables submit.
                    tvSubmit?.post { tvSubmit?.isEnabled = !(editable == null || editable.isEmpty()) }
                }
            })
            edHintStr?.let { hint = it }
            // A custom filter array replaces both defaults, including the 20-character limit.
            filters = inputFilter ?: arrayOf(
                addFuzzyInputFilter { input: CharSequence ->
                    StringUtil.getChineseEnglishNumberFilter(input.toString())
                },
                InputFilter.LengthFilter(20)
            )
            mName?.let {
                setText(it)
                // This moves the cursor to the end. The enabled state is set directly because the
                // watcher's update is posted.
                setSelection(text?.length ?: 0)
                tvSubmit?.isEnabled = it.isNotEmpty()
            }
        }
    }

    fun setInputFilter(inputFilter: Array<InputFilter>): EditTextBottomPop {
        this.inputFilter = inputFilter
        return this
    }

    fun setHintText(hintTip: String): EditTextBottomPop {
        this.hintStr = hintTip
        return this
    }

    fun setEdHintText(hintTip: String): EditTextBottomPop {
        this.edHintStr = hintTip
        return this
    }

    fun setContent(name: String?): EditTextBottomPop {
        this.mName = name
        return this
    }

    fun listenSubmit(listen: ((content: String) -> Unit)?): EditTextBottomPop {
        this.mCallback = listen
        return this
    }

    override fun onShow() {
        super.onShow()
        if (APPUtils.isHarmonyOs() && keyboardHeight > 0) {
            val location = IntArray(2)
            this.popupContentView.getLocationInWindow(location)
            // For example, with an 800 px keyboard, a top at y = -900 moves down, while a top at
            // -500 stays where it is.
            if (location[1] < -keyboardHeight) {
                XPopupUtils.moveDown(this)
            }
        }
    }

    override fun onKeyboardHeightChange(height: Int) {
        super.onKeyboardHeightChange(height)

        // The height is stored on every platform but is only read on HarmonyOS.
        keyboardHeight = height
        if (APPUtils.isHarmonyOs() && keyboardHeight > 0 && popupStatus == PopupStatus.Show) {
            // After 10 ms, the sheet moves down if its top is above the window at all.
            this.postDelayed({
                val location = IntArray(2)
                this.popupContentView.getLocationInWindow(location)
                if (location[1] < 0) {
                    XPopupUtils.moveDown(this)
                }
            }, 10)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_edit_user_name
}
