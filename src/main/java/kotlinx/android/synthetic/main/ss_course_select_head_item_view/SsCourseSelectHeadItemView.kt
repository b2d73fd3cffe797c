// Replacement for the Kotlin Android Extensions' generated views of layout ss_course_select_head_item_view (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.ss_course_select_head_item_view

import android.widget.TextView
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunarb2c.R

val LayoutContainerViewHolder.ssCsItem: TextView get() = containerView.findViewById(R.id.ssCsItem)
