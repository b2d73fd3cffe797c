/*
 * Animated invitation popup. Text is filled from fields set by chained setters, and a gradient
 * shader is applied to the content text. In `onCreate` the texts and button start transparent,
 * timed handlers play the opening animation and sound and then fade the views in, and the button
 * plays the closing animation, fades everything out and dismisses.
 */
package com.melberix.lunar.dialog.pop

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Handler
import android.text.TextPaint
import android.widget.Button
import androidx.core.view.ViewCompat
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.R
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.SoundPoolManager
import com.melberix.lunar.view.FontTextView
import com.lxj.xpopup.core.CenterPopupView

class InvitationDialog(context: Context) : CenterPopupView(context) {

    /**
     * These fields are read only in `initPopupContent`, so set them before the popup is shown for
     * the text to appear.
     */
    var timeString: String? = ""
    var placeString: String? = ""
    var titleString: String? = ""
    var contentString: String? = ""

    override fun initPopupContent() {
        super.initPopupContent()

        findViewById<FontTextView>(R.id.invitation_time)?.text = timeString
        findViewById<FontTextView>(R.id.invitation_place)?.text = placeString
        findViewById<FontTextView>(R.id.invitation_title)?.text = titleString
        findViewById<FontTextView>(R.id.invitation_content)?.apply {
            text = contentString
            // Gradient width is estimated as text size times character count. For example, a 40px
            // size with 10 characters spans 400px. CLAMP keeps the end color for anything past
            // that width.
            val shader = LinearGradient(
                0f, 0f,
                this.paint.textSize * this.text.length,//文字宽度
                this.measuredHeight.toFloat(),//文字高度
                Color.parseColor("#D9FBFF"),//渐变颜色起始值
                Color.parseColor("#71F1FF"),//渐变颜色最终值
                Shader.TileMode.CLAMP
            )
            val textPaint: TextPaint = this.paint
            textPaint.shader = shader
        }

    }

    /**
     * Timeline after creation: at 300 ms the animation and opening sound start, at 1700 ms the
     * button fades in, and at 1950 ms the four texts fade in over 200 ms.
     */
    override fun onCreate() {
        findViewById<FontTextView>(R.id.invitation_time).alpha = 0f
        findViewById<FontTextView>(R.id.invitation_place).alpha = 0f
        findViewById<FontTextView>(R.id.invitation_title).alpha = 0f
        findViewById<FontTextView>(R.id.invitation_content).alpha = 0f
        findViewById<Button>(R.id.btn_know).alpha = 0f
        // A `Handler` with no arguments posts to the looper of the calling thread.
        Handler().postDelayed({
            findViewById<LottieAnimationView>(R.id.invitation).playAnimation()
            SoundPoolManager.instance.play(com.melberix.lunarb2c.R.raw.invite_close)
        }, 300)
        Handler().postDelayed({
            ViewCompat.animate(findViewById<FontTextView>(R.id.invitation_time)).setDuration(200).alpha(1f).start()
            ViewCompat.animate(findViewById<FontTextView>(R.id.invitation_place)).setDuration(200).alpha(1f).start()
            ViewCompat.animate(findViewById<FontTextView>(R.id.invitation_title)).setDuration(200).alpha(1f).start()
            ViewCompat.animate(findViewById<FontTextView>(R.id.invitation_content)).setDuration(200).alpha(1f).start()
            findViewById<FontTextView>(R.id.invitation_time).alpha = 1f
            findViewById<FontTextView>(R.id.invitation_place).alpha = 1f
            findViewById<FontTextView>(R.id.invitation_title).alpha = 1f
            findViewById<FontTextView>(R.id.invitation_content).alpha = 1f
        }, 1950)
        Handler().postDelayed({
            ViewCompat.animate(findViewById<Button>(R.id.btn_know)).setDuration(200).alpha(1f).start()
            findViewById<Button>(R.id.btn_know).alpha = 1f
        }, 1700)
        val button = findViewById<Button>(R.id.btn_know)
        // Closing swaps in the close animation, fades all five views over 200 ms and dismisses
        // after 200 ms, so the fade ends before the popup goes away.
        button.click {
            SoundPoolManager.instance.play(com.melberix.lunarb2c.R.raw.invite_open)
            findViewById<LottieAnimationView>(R.id.invitation).setAnimation("lottie/invitation_close.json")
            findViewById<LottieAnimationView>(R.id.invitation).playAnimation()
            ViewCompat.animate(findViewById<FontTextView>(R.id.invitation_time)).setDuration(200).alpha(0f).start()
            ViewCompat.animate(findViewById<FontTextView>(R.id.invitation_place)).setDuration(200).alpha(0f).start()
            ViewCompat.animate(findViewById<FontTextView>(R.id.invitation_title)).setDuration(200).alpha(0f).start()
            ViewCompat.animate(findViewById<FontTextView>(R.id.invitation_content)).setDuration(200).alpha(0f).start()
            ViewCompat.animate(findViewById<Button>(R.id.btn_know)).setDuration(200).alpha(0f).start()

            postDelayed({
                dismiss()
            }, 200)
        }
    }

    override fun getImplLayoutId() = com.melberix.lunarb2c.R.layout.invitation_dialog

    /**
     * Stores the value only; there is no view update, so it must be called before
     * `initPopupContent`.
     */
    fun setTime(timeString: String?): InvitationDialog {
        this.timeString = timeString
        return this
    }

    fun setAddress(placeString: String?): InvitationDialog {
        this.placeString = placeString
        return this
    }

    fun setTitle(titleString: String?): InvitationDialog {
        this.titleString = titleString
        return this
    }

    fun setContent(contentString: String?): InvitationDialog {
        this.contentString = contentString
        return this
    }
}
