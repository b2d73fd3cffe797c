/*
 * Turns the CvShape XML attributes of one view into a new AttributeSetData; every absent attribute
 * keeps a default, and the CvShape views pass the result on to ShapeBuilder.
 */
package com.melberix.shapeableui.helper

import android.content.Context
import android.util.AttributeSet
import com.melberix.shapeableui.R
import com.melberix.shapeableui.data.AttributeSetData

class AttributeSetHelper {
    fun loadFromAttributeSet(context: Context, attributeSet: AttributeSet?): AttributeSetData {
        val data = AttributeSetData()
        // With a null attributeSet, every read below returns its default.
        context.obtainStyledAttributes(attributeSet, R.styleable.CvShape).run {
            try {
                data.solidColor = getColor(R.styleable.CvShape_cv_shape_solidColor, data.solidColor)
                data.strokeColor = getColor(R.styleable.CvShape_cv_shape_strokeColor, data.strokeColor)
                // Stroke width is rounded to whole pixels, while the radii stay fractional.
                data.strokeWidth = getDimensionPixelSize(R.styleable.CvShape_cv_shape_strokeWidth, data.strokeWidth)
                data.cornersRadius = getDimension(R.styleable.CvShape_cv_shape_cornersRadius, data.cornersRadius)
                // -1 marks a corner as unset, and ShapeBuilder replaces it with cornersRadius.
                data.cornersTopLeftRadius = getDimension(R.styleable.CvShape_cv_shape_cornersTopLeftRadius, -1f)
                data.cornersTopRightRadius = getDimension(R.styleable.CvShape_cv_shape_cornersTopRightRadius, -1f)
                data.cornersBottomLeftRadius = getDimension(R.styleable.CvShape_cv_shape_cornersBottomLeftRadius, -1f)
                data.cornersBottomRightRadius = getDimension(R.styleable.CvShape_cv_shape_cornersBottomRightRadius, -1f)
                data.gradientStartColor = getColor(R.styleable.CvShape_cv_shape_gradientStartColor, 0)
                data.gradientEndColor = getColor(R.styleable.CvShape_cv_shape_gradientEndColor, 0)
                data.showShadow = getBoolean(R.styleable.CvShape_cv_shape_showShadow, false)
                data.shadowColor = getColor(R.styleable.CvShape_cv_shape_shadowColor, data.shadowColor)
                data.shadowRadius = getDimension(R.styleable.CvShape_cv_shape_shadowRadius, 0f)
            } finally {
                // recycle returns the TypedArray for reuse; finally makes it run even when a read
                // throws, and the array must not be read afterwards.
                recycle()
            }
        }
        return data
    }
}
