/*
 * Styles a text view through ShapeBuilder, then reads an optional drawable width and height from
 * the CvShapeTextView styleable. It resizes all compound drawables to that size, applying it at
 * once in the layout editor and otherwise posting it to run after construction.
 */
package com.melberix.shapeableui.shape

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melberix.shapeableui.R
import com.melberix.shapeableui.data.AttributeSetData
import com.melberix.shapeableui.helper.AttributeSetHelper
import com.melberix.shapeableui.helper.ShapeBuilder

class CvShapeTextView : AppCompatTextView {

    var shapeBuilder: ShapeBuilder? = null
    var attributeSetData = AttributeSetData()

    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attributeSet,
        defStyle
    ) {
        attributeSetData = AttributeSetHelper().loadFromAttributeSet(context, attributeSet)
        shapeBuilder = ShapeBuilder()
        shapeBuilder?.init(this, attributeSetData)

        context.obtainStyledAttributes(attributeSet, R.styleable.CvShapeTextView).run {
            try {
                val width = getDimensionPixelSize(R.styleable.CvShapeTextView_drawableSizeWidth, 0)
                val height =
                    getDimensionPixelSize(R.styleable.CvShapeTextView_drawableSizeHeight, 0)
                if (isInEditMode) setDrawableSize(width, height)
                else post { setDrawableSize(width, height) }
            } finally {
                // Width and height are copied out before this point, so the posted lambda never
                // reads the recycled array.
                recycle()
            }
        }
    }

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    private fun setDrawableSize(width: Int, height: Int) {
        // Both sizes default to 0 when unset. For example, width 24 with height 0 leaves every
        // drawable unchanged.
        if (width > 0 && height > 0) {
            compoundDrawables.forEach { it?.setBounds(0, 0, width, height) }
            // The same drawables are passed back so the view applies their new bounds.
            // setCompoundDrawables keeps the bounds it is given.
            setCompoundDrawables(
                compoundDrawables[0],
                compoundDrawables[1],
                compoundDrawables[2],
                compoundDrawables[3]
            )
        }
    }
}
