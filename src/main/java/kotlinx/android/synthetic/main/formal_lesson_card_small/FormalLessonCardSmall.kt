// Replacement for the Kotlin Android Extensions' generated views of layout formal_lesson_card_small (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.formal_lesson_card_small

import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunarb2c.R

/**
 * Each getter searches the holder's containerView on every read rather than caching, so bind code
 * for many items pays one tree search per read; keep the result in a local when it is used several
 * times in one bind.
 */
val LayoutContainerViewHolder.iv_ads: ImageView get() = containerView.findViewById(R.id.iv_ads)
val LayoutContainerViewHolder.formal_class: TextView get() = containerView.findViewById(R.id.formal_class)
val LayoutContainerViewHolder.tvPricePrefix: TextView get() = containerView.findViewById(R.id.tvPricePrefix)
val LayoutContainerViewHolder.tvPriceSuffix: TextView get() = containerView.findViewById(R.id.tvPriceSuffix)
/**
 * Same name and id as tv_price in item_mine_course_order.view, but on a different receiver type,
 * so both can be imported without a clash.
 */
val LayoutContainerViewHolder.tv_price: TextView get() = containerView.findViewById(R.id.tv_price)
val LayoutContainerViewHolder.tv_tip: TextView get() = containerView.findViewById(R.id.tv_tip)
val LayoutContainerViewHolder.tv_tip2: TextView get() = containerView.findViewById(R.id.tv_tip2)
val LayoutContainerViewHolder.tv_tip3: TextView get() = containerView.findViewById(R.id.tv_tip3)
