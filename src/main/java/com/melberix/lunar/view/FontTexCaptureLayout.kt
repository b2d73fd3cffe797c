/*
 * Combines a code input field with a get-code button that counts down for 60 seconds. While the
 * countdown runs, the button shows the seconds left and stays disabled. The button is enabled only
 * when no countdown runs and the outer flag from setOutClickStatus is true; refreshGetCodeState
 * joins the two flags. Taps on the button go to captureChangeListener and text edits go to
 * textChangeListener. The tap handler does not start the countdown, so startCountDown must be
 * called separately.
 */
package com.melberix.lunar.view

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.listener.ITextChangelistener
import com.melberix.lunarb2c.R

class FontTexCaptureLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attributeSet, defStyleAttr) {
    private var isCountDown = false
    var etContent: FontEditText
    var tvSendCode: TextView
    var textChangeListener: ITextChangelistener? = null
    var captureChangeListener: ICaptureChangelistener? = null
    /**
     * Starts false, but the button's enabled state is recomputed only in setOutClickStatus and at
     * countdown end, so until then the button keeps the state set by the layout.
     */
    var outState = false//外层是否满足条件

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_font_carpture_input, this)

        etContent = view.findViewById(R.id.et_code)
        tvSendCode = view.findViewById(R.id.tv_get_code)
        setListener()
    }

    fun clearBG() {
        val root = findViewById<View>(R.id.ll_root)
        root.background = null
    }

    /**
     * Built on first use and then reused, so every countdown is this same 60000 ms timer ticking
     * every 1000 ms.
     */
    private val mCountDownTimer: CountDownTimer by lazy {
        object : CountDownTimer(60000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                onTickTock(millisUntilFinished)
            }

            override fun onFinish() {
                onCountFinish()
            }
        }
    }

    /**
     * 设置外层状态
     */
    fun setOutClickStatus(outState: Boolean) {
        this.outState = outState
        refreshGetCodeState()
    }

    fun onTickTock(millisUntilFinished: Long) {
        // Integer division truncates, so 59500 ms left shows 59. Each tick disables the button
        // whatever outState is.
        tvSendCode.text =
            String.format(context.getString(R.string.login_reobtain), millisUntilFinished / 1000)
        tvSendCode.isEnabled = false
    }

    private fun refreshGetCodeState() {
        tvSendCode.isEnabled = !isCountDown && outState
    }

    /**
     * Restores the label, clears the countdown flag and re-applies outState, so the button is
     * enabled again only if outState is still true.
     */
    private fun onCountFinish() {
        tvSendCode.text = context.getString(R.string.login_reobtain_code)
        isCountDown = false
        refreshGetCodeState()
    }

    private fun setListener() {
        // Mirrors input focus into this layout's selected state.
        etContent.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            isSelected = hasFocus
        }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                textChangeListener?.afterText(editable)
            }
        })
        // Forwards button taps to captureChangeListener; a tap does nothing when no listener is
        // set.
        findViewById<FontTextView>(com.melberix.lunar.R.id.tv_get_code).click(1500) {
            captureChangeListener?.onClickGetCode()
        }
    }

    var text: String?
        get() {
            return etContent.text.toString()
        }
        set(content) {
            etContent.setText(content)
        }

    fun startCountDown() {
        // The flag is set before the timer starts so that a setOutClickStatus call during the
        // countdown keeps the button disabled.
        isCountDown = true
        mCountDownTimer?.let { it.start() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // cancel does not invoke onFinish, so onFinish is called directly to reset the label and
        // the countdown flag when the view leaves the window.
        mCountDownTimer.cancel()
        mCountDownTimer.onFinish()
    }

    fun addChangeListener(listener: ITextChangelistener?) {
        this.textChangeListener = listener
    }

    fun addCaptureChangeListener(listener: ICaptureChangelistener?) {
        this.captureChangeListener = listener
    }

    interface ICaptureChangelistener {
        fun onClickGetCode()
    }
}
