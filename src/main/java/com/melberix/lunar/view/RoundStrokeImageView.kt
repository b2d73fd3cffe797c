package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import com.melberix.creativecenter.customview.CreativeRoundStrokeImageView2

/**
 * Round-cornered (or circle) image with an outline: the creative center's view under the app's name.
 */
open class RoundStrokeImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : CreativeRoundStrokeImageView2(context, attrs, defStyleAttr)
