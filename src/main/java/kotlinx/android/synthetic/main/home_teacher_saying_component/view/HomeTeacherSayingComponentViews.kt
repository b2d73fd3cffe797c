// Replacement for the Kotlin Android Extensions' generated views of layout home_teacher_saying_component (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.home_teacher_saying_component.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.horizontalrefreshlayout.HorizontalRefreshLayout
import com.melberix.lunarb2c.R

/**
 * Each getter searches the receiver's subtree on every read. The short names here, such as title
 * and content, are top-level extensions, so a member of the same name on the receiver's class
 * would win over them.
 */
val View.root_view: ConstraintLayout get() = findViewById(R.id.root_view)
val View.title: TextView get() = findViewById(R.id.title)
val View.getMore: View get() = findViewById(R.id.getMore)
val View.getMoreTx: FontTextView get() = findViewById(R.id.getMoreTx)
val View.getMoreArrow: ImageView get() = findViewById(R.id.getMoreArrow)
/**
 * Typed as HorizontalRefreshLayout; the id must name that type or the read throws
 * ClassCastException.
 */
val View.test: HorizontalRefreshLayout get() = findViewById(R.id.test)
val View.content: RecyclerView get() = findViewById(R.id.content)
