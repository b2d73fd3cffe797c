/*
 * Panel shown when a check finishes. It plays a success sound whenever it is shown or its audio
 * button is tapped, and it forwards taps on the run button to a callback passed to initView. It
 * also rounds its background corners according to where it sits. initView must be called before
 * either button responds.
 */
package com.melberix.lunar.assist.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.dimen
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class CheckFinishView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    i: Int = 0,
) : ConstraintLayout(context, attributeSet, i), IAssistPopInterface {

    /**
     * Corner radius in pixels, read once at construction.
     */
    private val coner = dimen(R.dimen.dp_12).toFloat()

    init {
        inflate(context, R.layout.assist_finish_check, this)
    }

    fun initView(callback: () -> Unit) {
        findViewById<FontTextView>(R.id.runWork).setOnClickListener {
            callback.invoke()
        }

        findViewById<LottieAnimationView>(R.id.playAuido).click {
            playMedia()
        }
    }

    override fun onViewLoactionChange(type: Int) {
        // Each position code zeroes one radius argument: 3 the second, 0 the first, 1 the third, 2
        // the fourth; any other code leaves the rounding as it was.
        when (type) {
            3 -> {
                findViewById<RoundImageView>(R.id.bgView).setRound(coner, 0F, coner, coner)
            }
            0 -> {
                findViewById<RoundImageView>(R.id.bgView).setRound(0F, coner, coner, coner)
            }
            1 -> {
                findViewById<RoundImageView>(R.id.bgView).setRound(coner, coner, 0F, coner)
            }
            2 -> {
                findViewById<RoundImageView>(R.id.bgView).setRound(coner, coner, coner, 0F)
            }
        }
    }

    private fun playMedia() {
        // Goes through the shared SingleAudioPlayer instance with the success clip.
        SingleAudioPlayer.player.startPlay(R.raw.assist_check_success)
    }

    override fun onViewShow() {
        playMedia()
    }
}
