/*
 * Guide panel that plays a spoken guide clip when it is shown and when its audio button is tapped,
 * and that rounds its background corners by its position. Unlike CheckFinishView, it wires the
 * audio button in init, so no setup call is needed.
 */
package com.melberix.lunar.assist.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R

class GuideView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    i: Int = 0,
) : ConstraintLayout(context, attributeSet, i), IAssistPopInterface {

    private val mConer = dimen(R.dimen.dp_12).toFloat()

    init {
        inflate(context, R.layout.layout_assist_guide, this)
        findViewById<ImageView>(R.id.playAuido).click {
            playMedia()
        }
    }

    /**
     * Each position code zeroes one radius argument: 3 the second, 0 the first, 1 the fourth, 2
     * the third; other codes leave the rounding unchanged.
     */
    override fun onViewLoactionChange(type: Int) {
        when (type) {
            3 -> {
                findViewById<RoundImageView>(R.id.bgView).setRound(mConer, 0F, mConer, mConer)
            }
            0 -> {
                findViewById<RoundImageView>(R.id.bgView).setRound(0F, mConer, mConer, mConer)
            }
            1 -> {
                findViewById<RoundImageView>(R.id.bgView).setRound(mConer, mConer, mConer, 0F)
            }
            2 -> {
                findViewById<RoundImageView>(R.id.bgView).setRound(mConer, mConer, 0F, mConer)
            }
        }
    }

    private fun playMedia() {
        // Uses the same shared SingleAudioPlayer as the finish panel, with the guide clip.
        SingleAudioPlayer.player.startPlay(R.raw.assist_guide)
    }

    override fun onViewShow() {
        playMedia()
    }
}
