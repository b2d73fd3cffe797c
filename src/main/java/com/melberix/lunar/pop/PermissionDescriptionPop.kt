/*
 * Displays a permission explanation made of an icon, a title and a content text. The layout is
 * chosen from the screen orientation at the moment the layout id is requested: a landscape variant
 * or the default one.
 */
package com.melberix.lunar.pop

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import cn.melberix.cv.popup.core.BasePopupView
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeTextView
import com.melberix.utils.util.CuScreenUtils

@SuppressLint("ViewConstructor")
class PermissionDescriptionPop(
    context: Context,
    @DrawableRes val iconRes: Int,
    val title: String,
    val content: String,
) : BasePopupView(context) {
    override fun getInnerLayoutId(): Int {
        return if (CuScreenUtils.isLandscape()) {
            R.layout.dialog_permission_description_landscape
        } else {
            R.layout.dialog_permission_description
        }
    }

    override fun initPopupContent() {
        super.initPopupContent()
        if (CuScreenUtils.isPortrait()) {
            // The icon is set only in portrait, and the lookup tolerates a missing ImageView. The
            // id comes from another module's R class.
            findViewById<ImageView?>(cn.melberix.cv.imview.R.id.iv_icon)?.setImageResource(iconRes)
        }
        findViewById<CvShapeTextView>(R.id.tv_title).text = title
        findViewById<CvShapeTextView>(R.id.tv_content).text = content
    }
}
