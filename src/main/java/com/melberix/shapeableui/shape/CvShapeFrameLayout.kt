/*
 * FrameLayout whose background comes from its CvShape XML attributes: they are read once in the
 * constructor and applied through ShapeBuilder, whose setters followed by into(this) change it
 * later.
 */
package com.melberix.shapeableui.shape

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.melberix.shapeableui.data.AttributeSetData
import com.melberix.shapeableui.helper.AttributeSetHelper
import com.melberix.shapeableui.helper.ShapeBuilder

class CvShapeFrameLayout : FrameLayout {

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
    }

    /**
     * LayoutInflater calls this two-argument form, which delegates with defStyle 0.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
}
