// Replacement for the Kotlin Android Extensions' generated views of layout ss_dynamic_list_item (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.ss_dynamic_list_item

import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunarb2c.R

/**
 * Each getter searches the holder's containerView anew on every read and casts to its declared
 * type, so the id must name a view of that type or the read throws ClassCastException.
 */
val LayoutContainerViewHolder.dynamic_content_tv: TextView get() = containerView.findViewById(R.id.dynamic_content_tv)
val LayoutContainerViewHolder.user_head_iv: ImageView get() = containerView.findViewById(R.id.user_head_iv)
/**
 * The counts and the icons sit under separate ids (like_num and like_iv, forward_num and
 * forward_iv), so text and image are set on different views.
 */
val LayoutContainerViewHolder.like_num: TextView get() = containerView.findViewById(R.id.like_num)
val LayoutContainerViewHolder.forward_num: TextView get() = containerView.findViewById(R.id.forward_num)
val LayoutContainerViewHolder.like_iv: ImageView get() = containerView.findViewById(R.id.like_iv)
val LayoutContainerViewHolder.play_work_tv: TextView get() = containerView.findViewById(R.id.play_work_tv)
val LayoutContainerViewHolder.forward_iv: ImageView get() = containerView.findViewById(R.id.forward_iv)
