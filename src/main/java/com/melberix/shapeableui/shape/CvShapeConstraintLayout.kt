/*
 * Lays out children like ConstraintLayout and picks one styling helper at construction. If
 * showShadow is set, it uses ShadowHelper, and otherwise it uses ShapeBuilder, so exactly one of
 * the two fields is non-null. Only the shadow helper gets later work: it is told each new size and
 * draws around the children on every dispatch.
 */
package com.melberix.shapeableui.shape

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.shapeableui.data.AttributeSetData
import com.melberix.shapeableui.helper.AttributeSetHelper
import com.melberix.shapeableui.helper.ShadowHelper
import com.melberix.shapeableui.helper.ShapeBuilder

class CvShapeConstraintLayout : ConstraintLayout {

    var shapeBuilder: ShapeBuilder? = null
    var shadowHelper: ShadowHelper? = null
    var attributeSetData = AttributeSetData()

    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attributeSet,
        defStyle
    ) {
        attributeSetData = AttributeSetHelper().loadFromAttributeSet(context, attributeSet)

        // A shadow layout is drawn by the shadow helper instead of the shape builder
        if (attributeSetData.showShadow) {
            shadowHelper = ShadowHelper()
            shadowHelper?.init(this, attributeSetData)
        } else {
            shapeBuilder = ShapeBuilder()
            shapeBuilder?.init(this, attributeSetData)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // If no shadow was requested, shadowHelper is null and this call does nothing.
        shadowHelper?.onSizeChanged(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        shadowHelper?.drawBefore(canvas)
        // The children are drawn between the two helper passes, so drawBefore paints beneath them
        // and drawOver paints on top of them.
        super.dispatchDraw(canvas)
        shadowHelper?.drawOver(canvas)
    }
}
