/*
 * Parses the XML attribute set into AttributeSetData, then passes that data and the button to a
 * new ShapeBuilder during construction; this class makes no later calls to the builder.
 */
package com.melberix.shapeableui.shape

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.melberix.shapeableui.data.AttributeSetData
import com.melberix.shapeableui.helper.AttributeSetHelper
import com.melberix.shapeableui.helper.ShapeBuilder

class CvShapeButton : AppCompatButton {

    var shapeBuilder: ShapeBuilder? = null
    var attributeSetData = AttributeSetData()

    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attributeSet,
        defStyle
    ) {
        // This replaces the field's default AttributeSetData, and it must run before init, which
        // is given this data.
        attributeSetData = AttributeSetHelper().loadFromAttributeSet(context, attributeSet)
        shapeBuilder = ShapeBuilder()
        shapeBuilder?.init(this, attributeSetData)
    }

    /**
     * XML inflation uses this two-argument form, which passes a default style of 0.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

}
