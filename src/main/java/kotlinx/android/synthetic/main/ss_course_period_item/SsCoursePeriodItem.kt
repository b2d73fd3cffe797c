// Replacement for the Kotlin Android Extensions' generated views of layout ss_course_period_item (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.ss_course_period_item

import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunarb2c.R

/**
 * Each getter searches the holder's containerView on every read; bind code that touches a view
 * several times can hold the result in a local to avoid repeated searches.
 */
val LayoutContainerViewHolder.ssCpItemBg: ImageView get() = containerView.findViewById(R.id.ssCpItemBg)
val LayoutContainerViewHolder.ssCpItemTitle: TextView get() = containerView.findViewById(R.id.ssCpItemTitle)
val LayoutContainerViewHolder.ssCpItemDesc: TextView get() = containerView.findViewById(R.id.ssCpItemDesc)
val LayoutContainerViewHolder.ssCpItemState: TextView get() = containerView.findViewById(R.id.ssCpItemState)
val LayoutContainerViewHolder.ssCpItemStateIcon: ImageView get() = containerView.findViewById(R.id.ssCpItemStateIcon)
/**
 * This getter has a distinct id and view from ssCpItemStateIcon, so changing one leaves the other
 * as it is.
 */
val LayoutContainerViewHolder.ssCpItemStateRunningIcon: ImageView get() = containerView.findViewById(R.id.ssCpItemStateRunningIcon)
