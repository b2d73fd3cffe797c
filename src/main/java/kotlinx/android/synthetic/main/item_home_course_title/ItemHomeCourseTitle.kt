// Replacement for the Kotlin Android Extensions' generated views of layout item_home_course_title (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.item_home_course_title

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunarb2c.R

val LayoutContainerViewHolder.item_root: ConstraintLayout get() = containerView.findViewById(R.id.item_root)
val LayoutContainerViewHolder.course_title: TextView get() = containerView.findViewById(R.id.course_title)
val LayoutContainerViewHolder.graphTitleTips: TextView get() = containerView.findViewById(R.id.graphTitleTips)
val LayoutContainerViewHolder.course: View get() = containerView.findViewById(R.id.course)
