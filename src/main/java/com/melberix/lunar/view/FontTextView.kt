package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet

/**
 * The app's text view: the one in cn.melberix.mediaplayer.view under the app's package name.
 */
open class FontTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : cn.melberix.mediaplayer.view.FontTextView(context, attrs, defStyleAttr)
