// Replacement for the Kotlin Android Extensions' generated views of layout item_home_excellent_student (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.item_home_excellent_student

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

/**
 * Same name, receiver type and id as item_root in the item_home_course_title package, so importing
 * both packages makes the name ambiguous and one needs an alias. Each getter here searches the
 * holder's containerView anew on every read.
 */
val LayoutContainerViewHolder.item_root: ConstraintLayout get() = containerView.findViewById(R.id.item_root)
/**
 * The getters ending in 1 and 2 form two parallel sets, each with a picture, a name, an award text
 * and a container; code that fills both must keep the suffixes matched.
 */
val LayoutContainerViewHolder.student_pic1: ImageView get() = containerView.findViewById(R.id.student_pic1)
/**
 * Typed as FontTextView, as are the other name, award and awards_name getters; the id must name a
 * view of that type or the read throws ClassCastException.
 */
val LayoutContainerViewHolder.student_name1: FontTextView get() = containerView.findViewById(R.id.student_name1)
val LayoutContainerViewHolder.use_award1: FontTextView get() = containerView.findViewById(R.id.use_award1)
val LayoutContainerViewHolder.student1: View get() = containerView.findViewById(R.id.student1)
val LayoutContainerViewHolder.student_pic2: ImageView get() = containerView.findViewById(R.id.student_pic2)
val LayoutContainerViewHolder.student_name2: FontTextView get() = containerView.findViewById(R.id.student_name2)
val LayoutContainerViewHolder.use_award2: FontTextView get() = containerView.findViewById(R.id.use_award2)
val LayoutContainerViewHolder.student2: View get() = containerView.findViewById(R.id.student2)
val LayoutContainerViewHolder.awards_name: FontTextView get() = containerView.findViewById(R.id.awards_name)
val LayoutContainerViewHolder.center_view: View get() = containerView.findViewById(R.id.center_view)
val LayoutContainerViewHolder.bg_bottom_view: View get() = containerView.findViewById(R.id.bg_bottom_view)
val LayoutContainerViewHolder.medal: ImageView get() = containerView.findViewById(R.id.medal)
