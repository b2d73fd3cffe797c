/*
 * Shows a floating help panel with three image buttons: get help, check, and replay an audio tip.
 * After construction, the layout is inflated into this view. A caller then passes a listener to
 * initView so the help and check taps reach it. refreshViewByStatus picks which of those two
 * buttons is visible. The pop interface callbacks adjust the background corners and replay the tip
 * each time the panel is shown. Audio goes through the shared SingleAudioPlayer.player.
 */
package com.melberix.lunar.assist.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.R
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.util.dimen

class HelpView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), IAssistPopInterface {

    /**
     * A 12dp dimension turned into a float, used as the radius of the three rounded background
     * corners.
     */
    private val coner = dimen(cn.melberix.cv.imview.R.dimen.dp_12).toFloat()
    init {
        // Inflating into this attaches the layout's children here, so every later findViewById
        // call resolves against them.
        inflate(context, com.melberix.lunarb2c.R.layout.assist_help_view, this)
    }

    /**
     * Until this runs the buttons have no click handlers; each one is registered through the click
     * extension with 1000L.
     */
    fun initView(listener: HelpViewClickListener) {
        findViewById<ImageView>(R.id.toHelp).click(1000L) { listener.onClickGetHelp() }
        findViewById<ImageView>(R.id.toCheck).click(1000L) { listener.onClickCkeckBlock() }
        findViewById<ImageView>(R.id.playAuido).click(1000L) { playMedia() }
    }

    // The location (0..3) decides which corner of the background stays square
    override fun onViewLoactionChange(type: Int) {
        // setRound takes tl, tr, bl, br: 0 zeroes tl, 1 br, 2 bl, 3 tr. Any other value keeps the
        // previous shape.
        when (type) {
            0 -> findViewById<RoundImageView>(R.id.bgView).setRound(0f, coner, coner, coner)
            1 -> findViewById<RoundImageView>(R.id.bgView).setRound(coner, coner, coner, 0f)
            2 -> findViewById<RoundImageView>(R.id.bgView).setRound(coner, coner, 0f, coner)
            3 -> findViewById<RoundImageView>(R.id.bgView).setRound(coner, 0f, coner, coner)
        }
    }

    /**
     * Status 3 shows both buttons, 1 only help, 2 only check; any other value leaves visibility
     * unchanged. It returns this so calls can chain.
     */
    fun refreshViewByStatus(status: Int): HelpView {
        when (status) {
            3 -> {
                findViewById<ImageView>(R.id.toHelp).visible()
                findViewById<ImageView>(R.id.toCheck).visible()
            }
            1 -> {
                findViewById<ImageView>(R.id.toHelp).visible()
                findViewById<ImageView>(R.id.toCheck).gone()
            }
            2 -> {
                findViewById<ImageView>(R.id.toHelp).gone()
                findViewById<ImageView>(R.id.toCheck).visible()
            }
        }
        return this
    }

    private fun playMedia() {
        SingleAudioPlayer.player.startPlay(com.melberix.lunarb2c.R.raw.assist_tip_help)
    }

    /**
     * Each show replays the same clip as the playAuido button.
     */
    override fun onViewShow() {
        playMedia()
    }

    interface HelpViewClickListener {
        fun onClickGetHelp()
        fun onClickCkeckBlock()
    }
}
