/*
 * Shows a guide tip with a next-step button whose tap runs an action supplied by the caller. The
 * layout is inflated and attached in init, so setData can be called right after construction.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ViewNextStepGuideBinding

/**
 * 描述：下一步的引导
 */
class NextStepGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    i: Int = 0
) :
    ConstraintLayout(context, attrs, i) {

    private var binding: ViewNextStepGuideBinding? = null

    init {
        binding = ViewNextStepGuideBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Each call overwrites the tip and button text. A null function leaves the button tappable but
     * doing nothing.
     */
    fun setData(tip: String, btnText: String, function: (() -> Unit)?) {
        binding?.let {
            it.tvGuideTip.text = tip
            it.tvNextstep.apply {
                text = btnText
                click {
                    function?.invoke()
                }
            }
        }
    }
}
