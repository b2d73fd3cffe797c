/*
 * An AppCompatEditText subclass with no added behaviour; the two-argument constructor passes 0 as
 * the default style attribute to the three-argument one.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

open class FontEditText : AppCompatEditText {
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr)
}
