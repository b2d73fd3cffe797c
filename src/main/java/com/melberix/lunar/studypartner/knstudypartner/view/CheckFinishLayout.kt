/*
 * A pop-up view for a passed check. It inflates its layout into itself and plays a success sound
 * both when it is shown and when its animation view is tapped. Taps on its two text buttons go to
 * the callbacks given to setClickCallback, and those buttons have no handlers until that call.
 */
package com.melberix.lunar.studypartner.knstudypartner.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.R
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.view.FontTextView

class CheckFinishLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr),
        IAssistPopInterface {
    init {
        inflate(getContext(), com.melberix.lunarb2c.R.layout.view_study_partner_check_pass, this)
        findViewById<LottieAnimationView>(R.id.playAuido).click {
            playMedia()
        }
    }

    /**
     * Both handlers are attached here rather than in init, so the two buttons respond only after
     * this method has been called.
     */
    fun setClickCallback(
        onDismiss: () -> Unit,
        onRunWork: () -> Unit
    ) {
        findViewById<FontTextView>(R.id.dismiss).click {
            onDismiss()
        }
        findViewById<FontTextView>(R.id.runWork).click {
            onRunWork()
        }
    }

    private fun playMedia() {
        SingleAudioPlayer.player.startPlay(com.melberix.lunarb2c.R.raw.assist_check_success)
    }

    override fun onViewShow() {
        playMedia()
    }

    override fun onViewLoactionChange(reverseType: Int) {
    }
}
