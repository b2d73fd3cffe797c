/*
 * Binds one partner card in a horizontal list. It sets the card's margins by position and sizes
 * the image width and name text as fractions of the screen width, using smaller fractions on pads.
 * It then sets the name and loads the image with rounded corners. isPad and screenWidth are read
 * once, when the binder is built. A weak cache keyed by view stores each card root's original
 * layout margins, so recycled cards can be reset.
 */
package com.melberix.lunar.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.util.WeakHashMap

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.cv.imview.R

import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.PartnersItem
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView

class HomePartnersItemViewBinder : CmItemViewBinder<PartnersItem>() {
    private val isPad = ScreenUtils.isPad(MainApplication.context)
    override fun getLayoutId(): Int
        = com.melberix.lunarb2c.R.layout.item_partner
    private val screenWidth = ScreenUtils.getScreenWidth()
    // Margins each item root had from its layout, so reused views can return to them.
    private val defaultMargins = WeakHashMap<View, Pair<Int, Int>>()
    override fun onBindData(holder: LayoutContainerViewHolder, data: PartnersItem, position: Int): Unit = holder.run {
        val itemRoot = containerView.findViewById<ConstraintLayout>(com.melberix.lunar.R.id.item_root)
        // The margins must be recorded on a view's first bind, before the position-0 branch
        // changes them. Otherwise the cache could store the first-item margins. The weak keys let
        // discarded views be collected.
        val (defaultLeft, defaultRight) = defaultMargins.getOrPut(itemRoot) {
            val lp = itemRoot.layoutParams as ViewGroup.MarginLayoutParams
            lp.leftMargin to lp.rightMargin
        }
        // Views are recycled, so the else branch must restore the stored margins. Without it, a
        // card first used at position 0 would keep the 16dp/8dp insets wherever it is reused.
        if (position == 0) {
            itemRoot
                .margin(leftMargin = dimen(R.dimen.dp_16), rightMargin = dimen(R.dimen.dp_8))
        } else {
            itemRoot.margin(leftMargin = defaultLeft, rightMargin = defaultRight)
        }
        if (isPad) {
            // For example, at a pad width of 2048 px the image gets 409 px (409.6 truncated) and
            // the text 51.2 px. On a phone 1080 px wide, the image gets 302 px and the text 37.8
            // px. COMPLEX_UNIT_PX sets raw pixels, so the user's font scale is not applied.
            containerView.findViewById<ImageView>(com.melberix.lunar.R.id.image).layoutParams.width = (screenWidth * 0.2).toInt()
            containerView.findViewById<FontTextView>(com.melberix.lunar.R.id.name)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 0.025).toFloat())
        } else {
            containerView.findViewById<ImageView>(com.melberix.lunar.R.id.image).layoutParams.width = (screenWidth * 0.28).toInt()
            containerView.findViewById<FontTextView>(com.melberix.lunar.R.id.name)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 0.035).toFloat())
        }

        containerView.findViewById<FontTextView>(com.melberix.lunar.R.id.name).text = data.name
        containerView.findViewById<ImageView>(com.melberix.lunar.R.id.image)
            .load(data.imgUrl, radius = dimen(R.dimen.dp_8))
    }
}
