/*
 * A transparent guide overlay with two exits. The close image calls jumpOver and the nGuideKnown
 * text calls close on a listener assigned by the host. Both handlers read listener at tap time, so
 * it may be set after the view is built. With no listener set, neither tap has any effect.
 */
package com.melberix.lunar.coursemodule.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.interact_video.utils.click
import com.melberix.lunar.util.drawable
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

/**
 *  点击屏幕右侧切换卡片
 */
class GuideToRight @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    var listener: IGuideToRightClickListener? = null

    private var mGuideToRightClose: ImageView? = null
    private var mGuideKnown: FontTextView? = null


    /**
     * Each method matches one view in the layout, so the host can tell which exit the user chose.
     */
    interface IGuideToRightClickListener {
        fun close()
        fun jumpOver()
    }

    init {
        inflate(context, R.layout.nemo_guide_to_right, this)
        background = drawable(R.color.true_transparent)

        mGuideToRightClose = findViewById(R.id.nGuideToRightClose)
        mGuideKnown = findViewById(R.id.nGuideKnown)

        // The close icon calls jumpOver, not close. Hosts must handle the two callbacks
        // separately.
        mGuideToRightClose?.click {
            listener?.jumpOver()
        }

        mGuideKnown?.click {
            listener?.close()
        }


    }


}
