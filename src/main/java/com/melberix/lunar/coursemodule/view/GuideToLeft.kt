/*
 * A transparent guide overlay that inflates its own layout and passes a tap on its nGuideKnown
 * text to a listener supplied by the host. The click handler reads listener when the tap happens,
 * so the host can assign it after construction. Taps made while no listener is set do nothing.
 */
package com.melberix.lunar.coursemodule.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.drawable
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

/**
 *  点击屏幕左侧显示上一张卡片
 */
class GuideToLeft @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The host assigns this. It is read on every tap, so replacing it takes effect at once.
     */
    var listener: IGuideToLeftClickListener? = null

    private var mGuideKnown: FontTextView? = null


    interface IGuideToLeftClickListener {
        fun close()
    }

    init {
        inflate(context, R.layout.nemo_guide_to_left, this)
        background = drawable(R.color.true_transparent)

        // This is null if the layout has no such id, and then no click is wired.
        mGuideKnown = findViewById(R.id.nGuideKnown)

        mGuideKnown?.click {
            listener?.close()
        }


    }


}
